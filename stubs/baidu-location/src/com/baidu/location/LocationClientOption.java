/* Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: it locates through Android's LocationManager. */
package com.baidu.location;

/**
 * How the client locates. It acts on the coordinate type, scan span, GPS, altitude, address and time-out;
 * the options about the SDK's own service, caches, simulated-GPS filter, notify rate, describe text and
 * address version have no effect here.
 */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    String coorType = "gcj02";
    int scanSpan;
    boolean openGps;
    boolean isNeedAltitude;
    boolean isNeedAddress;
    int timeOut = 10000;

    public void setLocationMode(LocationMode mode) {
    }

    /** "gcj02" gives GCJ-02 coordinates in China; any other type gives WGS-84. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Under 1000 ms: one fix a start; else a fix every scanSpan ms until stop. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAltitude(boolean isNeedAltitude) {
        this.isNeedAltitude = isNeedAltitude;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /** How long to wait for a fix before reporting TypeCriteriaException, in ms. */
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setLocationNotify(boolean locationNotify) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    public void setWifiCacheTimeOut(int wifiCacheTimeOut) {
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }

    public void setNeedNewVersionRgc(boolean needNewVersionRgc) {
    }
}
