/*
 * Extends Account with a login method code, which stays null until it is set.
 */
package com.calrato.wps.application.entity;

public class AccountLoginType extends Account {
    private String loginMethodCode;

    public String getLoginMethodCode() {
        return loginMethodCode;
    }

    public void setLoginMethodCode(String loginMethodCode) {
        this.loginMethodCode = loginMethodCode;
    }

}
