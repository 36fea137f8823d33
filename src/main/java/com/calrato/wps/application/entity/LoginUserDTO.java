/*
 * Login request body that sets the login method to "account" and the platform to "HCM", and may
 * attach work-phone identity fields.
 */
package com.calrato.wps.application.entity;

import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.utils.StorageUtils;

/**
 * 用户登录调用接口的request对象
 *
 */
public class LoginUserDTO extends UserDTO{
    private String deviceVersion;
    private String simCard;//SIM卡序列号
    private String workPhoneUsername;//工作电话系统里的账号
    private String imei1;//IMEI1
    private String imei2;//IMEI2

    /**
     * Every new instance starts with loginMethodCode "account" and platform "HCM"; these fields
     * come from UserDTO, and setters there can override them.
     */
    public LoginUserDTO() {
        this.loginMethodCode = "account";
        this.platform = "HCM";

        // Called before MyApp.isFromWorkPhone is checked. The username and IMEI fields below are
        // read from MyApp only when that flag is true.
        StorageUtils.getWorkPhoneParams(MyApp.instance());
        // When the flag is false, workPhoneUsername, imei1 and imei2 stay null. deviceVersion and
        // simCard are never set here and must be filled through their setters.
        if (MyApp.isFromWorkPhone){
            this.workPhoneUsername = MyApp.username;
            this.imei1 = MyApp.imei1;
            this.imei2 = MyApp.imei2;
        }
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getSimCard() {
        return simCard;
    }

    public void setSimCard(String simCard) {
        this.simCard = simCard;
    }

    public String getWorkPhoneUsername() {
        return workPhoneUsername;
    }

    public void setWorkPhoneUsername(String workPhoneUsername) {
        this.workPhoneUsername = workPhoneUsername;
    }

    public String getImei1() {
        return imei1;
    }

    public void setImei1(String imei1) {
        this.imei1 = imei1;
    }

    public String getImei2() {
        return imei2;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }
}
