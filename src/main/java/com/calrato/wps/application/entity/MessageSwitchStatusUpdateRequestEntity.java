/*
 * Request body for updating message switches, with the same account and three int switch fields as
 * the query entity but without BaseVO.
 */
package com.calrato.wps.application.entity;

public class MessageSwitchStatusUpdateRequestEntity {
    /**
     * Any switch not set before sending goes out as 0, because int fields default to 0.
     */
    private int wechatSwitch ;
    private int fehorizonSwitch ;
    private String account ;
    private int feishuSwitch ;

    public int getWechatSwitch() {
        return wechatSwitch;
    }

    public void setWechatSwitch(int wechatSwitch) {
        this.wechatSwitch = wechatSwitch;
    }

    public int getFehorizonSwitch() {
        return fehorizonSwitch;
    }

    public void setFehorizonSwitch(int fehorizonSwitch) {
        this.fehorizonSwitch = fehorizonSwitch;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getFeishuSwitch() {
        return feishuSwitch;
    }

    public void setFeishuSwitch(int feishuSwitch) {
        this.feishuSwitch = feishuSwitch;
    }
}
