/*
 * Holds an account name and a platform code, which both constructors set to "HCM".
 */
package com.calrato.wps.application.entity;

public class Account {

    /**
     * 用户账号
     */
    private String account;
    private String platform;

    public String getPlatform() {
        return platform;
    }

    /**
     * The only way to change the platform from its "HCM" default.
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Account() {
        this.platform = "HCM";
    }

    public Account(String account) {
        this.account = account;
        this.platform = "HCM";
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

}
