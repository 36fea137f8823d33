/*
 * Starts the app's shared periodic timer (TimeTask) once per process. The screens that show the
 * time call init() whenever they come up or the network returns; only the first call starts it.
 */
package com.calrato.wps.application.manager

import com.calrato.wps.application.utils.TimeTask

object TimerTaskHelper {

    private var started = false

    /** Returns true when the timer was already running, false when this call started it. */
    @Synchronized
    fun init(): Boolean {
        if (started) {
            return true
        }
        TimeTask.startTime()
        started = true
        return false
    }
}
