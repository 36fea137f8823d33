/*
 * Request body of the message-switch query: the account whose switches are read.
 */
package com.calrato.wps.application.entity;

public class MessageSwitchStatusQueryRequestEntity {
    private String account;

    public void setAccount(String account) {
        this.account = account;
    }
}
