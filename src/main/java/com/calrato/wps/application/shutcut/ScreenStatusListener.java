/*
 * Callbacks for the screen turning on, turning off, and the user becoming present.
 */
package com.calrato.wps.application.shutcut;

public interface ScreenStatusListener {
    void onScreenOn();
    void onScreenOff();
    void userPresent();
}
