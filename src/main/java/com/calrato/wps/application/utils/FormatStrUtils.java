/*
 * Display texts of the recorder: a file size ("512B", "1.50KB", "3.20MB", "1.05GB") and a
 * duration in milliseconds ("mm:ss", "H:mm:ss" from one hour on).
 */
package com.calrato.wps.application.utils;

import java.util.Locale;

public class FormatStrUtils {

    public static String getFormatDiskSizeStr(long bytes) {
        if (bytes < 1024) return bytes + "B";
        if (bytes < 1024L * 1024) return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
        if (bytes < 1024L * 1024 * 1024) return String.format(Locale.US, "%.2fMB", bytes / 1024.0 / 1024);
        return String.format(Locale.US, "%.2fGB", bytes / 1024.0 / 1024 / 1024);
    }

    public static String getFormatTimeStr(long millis) {
        long s = Math.max(0, millis) / 1000;
        if (s >= 3600) return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
