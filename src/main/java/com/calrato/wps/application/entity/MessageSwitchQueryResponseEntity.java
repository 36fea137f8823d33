/*
 * Response data from BaseVO giving an account and its three message switch values as ints.
 */
package com.calrato.wps.application.entity;

public class MessageSwitchQueryResponseEntity extends BaseVO {
    private String account;

    /**
     * The int switches default to 0 when the response leaves a field out, so a missing value reads
     * the same as 0.
     */
    private int feishuSwitch ;
    private int wechatSwitch;
    private int fehorizonSwitch;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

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

    public int getFeishuSwitch() {
        return feishuSwitch;
    }

    public void setFeishuSwitch(int feishuSwitch) {
        this.feishuSwitch = feishuSwitch;
    }
}
