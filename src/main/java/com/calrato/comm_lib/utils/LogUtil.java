/*
 * The app's debug and error log calls. They go through the log library's LogUtilsLib, so they
 * print or are saved only as MyApp set that library up; a null message is logged as "null".
 */
package com.calrato.comm_lib.utils;

import com.lib.log.LogUtilsLib;

public class LogUtil {

    public static void d(String tag, String msg) {
        LogUtilsLib.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        LogUtilsLib.e(tag, String.valueOf(msg));
    }
}
