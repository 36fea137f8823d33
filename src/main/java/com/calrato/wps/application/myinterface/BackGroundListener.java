/*
 * Told when the whole app comes back to the foreground (true) or goes to the background (false).
 */
package com.calrato.wps.application.myinterface;

public interface BackGroundListener {
    void backGround(boolean isFront);
}
