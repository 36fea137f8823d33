/*
 * Sub-token request built on UserDTO, adding device version and SIM card fields. Its platform,
 * account and loginMethodCode accessors and constructor read and write fields inherited from
 * UserDTO directly.
 */
package com.calrato.wps.application.entity;

public class SubTokenDTO extends UserDTO {

    private String deviceVersion;
    private String simCard;
    @Override
    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Kept explicit because declaring the two-argument constructor removes Java's implicit
     * no-argument one.
     */
    public SubTokenDTO() {
    }

    /**
     * Sets only account and loginMethodCode; platform and the device fields keep their defaults
     * until set.
     */
    public SubTokenDTO(String account, String loginMethodCode) {
        this.account = account;
        this.loginMethodCode = loginMethodCode;
    }

    @Override
    public String getLoginMethodCode() {
        return loginMethodCode;
    }

    @Override
    public void setLoginMethodCode(String loginMethodCode) {
        this.loginMethodCode = loginMethodCode;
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
}
