/*
 * Password reset request adding an account, the new password and a platform to BaseDTO's fields.
 */
package com.calrato.wps.application.entity;

public class ResetPwDTO extends BaseDTO{
    /**
     * Protected unlike the others, so subclasses, including those in other packages, can read and
     * write it directly.
     */
    protected String platform;
    private String account;
    private String resetPwd;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getResetPwd() {
        return resetPwd;
    }

    public void setResetPwd(String resetPwd) {
        this.resetPwd = resetPwd;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
