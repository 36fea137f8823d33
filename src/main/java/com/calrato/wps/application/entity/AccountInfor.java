/*
 * Account result of a login, bind, SMS check or token check: the tokens, the account's names and the
 * server's verdicts (code 10000/10001 asks for an SMS check, 10008 for a face check).
 */
package com.calrato.wps.application.entity;

public class AccountInfor {
    private int code;
    private String mobile;
    private String userNameOrAdount;
    private String refresh_token;
    private String access_token;
    private String accountSetCode;
    private String username;
    private String adAccount;
    private boolean verifyResult;
    private boolean relogin;
    public boolean faceSearchRs;

    public int getCode() {
        return code;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserNameOrAdount() {
        return userNameOrAdount;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getAccountSetCode() {
        return accountSetCode;
    }

    public String getUsername() {
        return username;
    }

    public String getAdAccount() {
        return adAccount;
    }

    public boolean isVerifyResult() {
        return verifyResult;
    }

    public boolean isRelogin() {
        return relogin;
    }
}
