/*
 * Request body for refreshing a token, with device details in public fields.
 */
package com.calrato.wps.application.entity;

public class RefreshTokenReqV2 {
    public String identifier;
    public String refreshToken;
    public String platCode;
    /**
     * Defaults to ANDROID; fields the constructor does not set stay null until assigned.
     */
    public String source="ANDROID";
    public String device;
    public String deviceVersion;//设备型号
    public String sourceVersion;//来源版本
    public String simCard;//sim卡序列号
    public String loginIp;//设备ip

    /**
     * The only constructor, so refreshToken and platCode must both be supplied.
     */
    public RefreshTokenReqV2(String refreshToken, String platCode) {
        this.refreshToken = refreshToken;
        this.platCode = platCode;
    }
}
