/*
 * Told by MyApp when the app moves between foreground and background: true when it comes back to
 * the foreground, false when its last visible screen goes away.
 */
package com.calrato.wps.application.myinterface;

public interface BackGroundListener {

    void backGround(boolean isForeground);
}
