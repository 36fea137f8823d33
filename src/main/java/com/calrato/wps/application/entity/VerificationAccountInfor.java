/*
 * Result of an account verification: the AD account, a mobile number and a verifyRs flag, which is
 * false when never set.
 */
package com.calrato.wps.application.entity;

public class VerificationAccountInfor {
    private String adAccount;
    private String mobile;
    private boolean verifyRs;

    public String getAdAccount() {
        return adAccount;
    }

    public void setAdAccount(String adAccount) {
        this.adAccount = adAccount;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isVerifyRs() {
        return verifyRs;
    }

    public void setVerifyRs(boolean verifyRs) {
        this.verifyRs = verifyRs;
    }
}
