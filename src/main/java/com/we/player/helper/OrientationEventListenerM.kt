/*
 * Receives the throttled orientation readings forwarded by OrientationEventListenerHelper.
 */
package com.we.player.helper

interface OrientationEventListenerM {
    fun onOrientationChanged(orientation: Int)
}
