/*
 * Client description that HeaderUtil sends, as URL-encoded JSON, in the clientInfo header of the
 * login and account requests: the device maker and model, the system and its version, and an
 * optional extra value from the caller.
 */
package com.calrato.wps.application.entity;

import android.os.Build;

public class CommHeader {
    private String brand;
    private String model;
    private String os;
    private String osVersion;
    private String ext;

    /**
     * Builds the description of this device; ext is sent as given, and null leaves it out.
     */
    public static CommHeader getCommHeaderBean(String ext) {
        CommHeader commHeader = new CommHeader();
        commHeader.brand = Build.BRAND;
        commHeader.model = Build.MODEL;
        commHeader.os = "Android";
        commHeader.osVersion = Build.VERSION.RELEASE;
        commHeader.ext = ext;
        return commHeader;
    }
}
