/*
 * Request body of the SMS code check: the mobile number and the code typed.
 */
package com.calrato.wps.application.entity;

public class VerificationCode {
    private String mobile;
    private String authCode;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
