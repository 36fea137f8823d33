/*
 * Location answer handed to the page's JavaScript: coordinates, the map that gave them and an error type.
 */
package com.calrato.wps.application.entity;

public class LocationMap {
    private double lng;
    private double lat;
    private int mapLocationType;
    private int errorCodeType;

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setMapLocationType(int mapLocationType) {
        this.mapLocationType = mapLocationType;
    }

    public void setErrorCodeType(int errorCodeType) {
        this.errorCodeType = errorCodeType;
    }
}
