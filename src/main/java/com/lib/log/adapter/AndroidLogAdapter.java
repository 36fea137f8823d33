/*
 * Writes every log line to Android's logcat at its own level.
 */
package com.lib.log.adapter;

import android.util.Log;

public class AndroidLogAdapter implements LogAdapter {

    @Override
    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
