/*
 * Response wrapper from BaseVO whose data holds one MessageSwitchQueryResponseEntity.
 */
package com.calrato.wps.application.entity;

public class MessageSwitchQueryResponseVO extends BaseVO {
    private MessageSwitchQueryResponseEntity data;

    public MessageSwitchQueryResponseEntity getData() {
        return data;
    }

    public void setData(MessageSwitchQueryResponseEntity data) {
        this.data = data;
    }
}
