/*
 * Holds the result of one location fix: the provider that produced it, coordinates, altitude,
 * address parts, and Tencent's error code and reason.
 */
package com.calrato.wps.application.map;

public class LocationAddress {
    /**
     * Only the provider type is set here. Coordinates stay 0.0 and address strings stay null until
     * a caller fills them in.
     */
    public LocationAddress(int locationType) {
        this.locationType = locationType;
    }

    public static final int LocationType_Sys = -1;
    public static final int LocationType_GaoDe = 0;
    public static final int LocationType_Baidu = 1;
    public static final int LocationType_Tencent = 2;
    public static final int LocationType_Google = 3;

    /**
     * Stays 0 unless a caller sets it.
     */
    public int tencent_errorCode = 0;//腾讯错误码
    public String tencent_failReason;//失败原因

    public int locationType;//1:百度 0:高德 2 腾讯 3 google, -1 系统
    public double longitude;
    public double altitude;
    public double latitude;
    public String province;
    public String city;
    public String district;
    public String address;

    /**
     * Lists every field for logging. Unset strings print as null, and unset numbers print as 0 or
     * 0.0.
     */
    @Override
    public String toString() {
        return "LocationAddress{, tencent_errorCode=" + tencent_errorCode + ", tencent_failReason='" + tencent_failReason + '\'' +
                ", locationType=" + locationType +
                ", longitude=" + longitude +
                ", altitude=" + altitude +
                ", latitude=" + latitude +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
