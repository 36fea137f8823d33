/*
 * Holds login state for the whole process in one lazily created instance: open id, mobile, login
 * type, forget-password flag, user object, AD account and remember-password fields. The string
 * setters return the instance so calls can be chained, while the boolean and user setters return
 * nothing. Values live only in memory here, and nothing in this class persists or clears them.
 */
package com.calrato.wps.application.manager;

import com.calrato.wps.application.entity.UserDTO;

public class OpenIdManager {


    private static volatile OpenIdManager sInstance;

    private String openId;
    private String logintype;
    private String mobile;
    private boolean isForgetPW = false;
    private UserDTO userDTO;
    public String adAccount;//ad账号

    private OpenIdManager() {
    }

    /**
     * The outer null test skips locking once the instance exists. The inner test stops two threads
     * that both saw null from each building one.
     */
    public static OpenIdManager getInstance() {
        if (sInstance == null) {
            synchronized (OpenIdManager.class) {
                if (sInstance == null) {
                    sInstance = new OpenIdManager();
                }
            }
        }
        return sInstance;
    }

    public OpenIdManager setOpenId(String openId, String mobile) {
        this.mobile = mobile;
        this.openId = openId;
        return this;
    }

    public OpenIdManager setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public String getLogintype() {
        return logintype;
    }

    public OpenIdManager setLogintype(String logintype) {
        this.logintype = logintype;
        return this;
    }

    public OpenIdManager setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getOpenId() {
        return openId;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isForgetPW() {
        return isForgetPW;
    }

    public void setForgetPW(boolean forgetPW) {
        isForgetPW = forgetPW;
    }

    public UserDTO getUserDTO() {
        return userDTO;
    }

    public void setUserDTO(UserDTO userDTO) {
        this.userDTO = userDTO;
    }

    public void setAdAccount(String adAccount) {
        this.adAccount = adAccount;
    }

    public boolean isRemPassword = false;
    public String pwd="";
}
