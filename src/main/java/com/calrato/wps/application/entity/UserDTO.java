/*
 * Login request body shared by the password, bind and token-swap requests; the subclasses preset
 * loginMethodCode and platform.
 */
package com.calrato.wps.application.entity;

public class UserDTO {
    /**
     * With a default Gson such as GsonUtils uses, any field left null is omitted from the JSON
     * rather than sent as null.
     */
    protected String account;
    protected String password;
    /**
     * Has a setter but no getter; it reaches the request body only through field-based
     * serialization such as Gson's.
     */
    protected String confirmPassword;
    protected String identifier;
    /**
     * Preset by the subclasses, but the public setter lets a caller overwrite that preset.
     */
    protected String loginMethodCode;
    /**
     * No setter exists, so only subclasses or code in this package can assign it; a plain UserDTO
     * keeps it null.
     */
    protected String platform;
    protected String loginIp;
    protected String source;
    protected String sourceVersion;
    protected String device;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getLoginMethodCode() {
        return loginMethodCode;
    }

    /**
     * Calling this after a subclass constructor ran sends a different login method together with
     * that subclass's platform.
     */
    public void setLoginMethodCode(String loginMethodCode) {
        this.loginMethodCode = loginMethodCode;
    }

    public String getPlatform() {
        return platform;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceVersion() {
        return sourceVersion;
    }

    public void setSourceVersion(String sourceVersion) {
        this.sourceVersion = sourceVersion;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
