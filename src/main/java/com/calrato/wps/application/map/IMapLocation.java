/*
 * A location service the camera screens use without knowing the provider: they register a
 * listener under a key, start a request and remove the listener when they close.
 */
package com.calrato.wps.application.map;

public interface IMapLocation {
    void addOnLocationComplete(String key, OnLocationComplete onLocationComplete);

    void removeOnLocationComplete(String key);

    /** When true, a failed provider hands the request on to the next one. */
    void setEnableAutoTryNext(boolean enableAutoTryNext);

    /** Starts a request with the given provider; -1 means the provider chosen in the settings. */
    void startLocation(int mapType);

    default void startLocation() {
        startLocation(-1);
    }
}
