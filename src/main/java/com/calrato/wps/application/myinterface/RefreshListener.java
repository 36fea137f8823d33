/*
 * Called when the user picks "refresh" in a screen's top-right menu.
 */
package com.calrato.wps.application.myinterface;

public interface RefreshListener {
    void onRefresh();
}
