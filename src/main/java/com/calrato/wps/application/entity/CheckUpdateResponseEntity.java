/*
 * One version record of the upgrade check: download address, notes, version name and code, and the
 * force flag (0 normal, 1 forced, 2 skip this version).
 */
package com.calrato.wps.application.entity;

public class CheckUpdateResponseEntity {
    private String apkUrl;
    private String descInfo;
    private String versionName;
    private long version;
    private int forceFlag;

    public String getApkUrl() {
        return apkUrl;
    }

    public String getDescInfo() {
        return descInfo;
    }

    public String getVersionName() {
        return versionName;
    }

    public long getVersion() {
        return version;
    }

    public int getForceFlag() {
        return forceFlag;
    }
}
