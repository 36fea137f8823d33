/*
 * Result of one location request: the address found, or on failure the address object carrying
 * what is known (the provider and its error).
 */
package com.calrato.wps.application.map;

public interface OnLocationComplete {
    void onLocationSuccess(LocationAddress locationAddress);

    void onLocationFail(LocationAddress locationAddress);
}
