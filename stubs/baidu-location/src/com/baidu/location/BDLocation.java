/* Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: it locates through Android's LocationManager. */
package com.baidu.location;

/** One location result: a fix (GPS or network type) or an error type with no coordinates. */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    int locType;
    double latitude;
    double longitude;
    double altitude;
    boolean hasAltitude;
    float speed;
    int satelliteNumber;
    int locationWhere;
    String addrStr;
    String province;
    String city;
    String district;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public boolean hasAltitude() {
        return hasAltitude;
    }

    /** km/h. */
    public float getSpeed() {
        return speed;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    /** 0: unknown. */
    public int getGpsAccuracyStatus() {
        return 0;
    }

    /** 0: unknown. */
    public int getOperators() {
        return 0;
    }

    /** 1 in China, 0 outside. */
    public int getLocationWhere() {
        return locationWhere;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
