/*
 * The app's cache in the settings screen: its size (internal and external cache folders) as a
 * display text, and clearing both folders' contents.
 */
package com.calrato.wps.application.android_and_js_interface;

import android.content.Context;

import com.calrato.wps.application.utils.FormatStrUtils;

import java.io.File;

public class MyDataCleanManager {

    public static String getTotalCacheSize(Context context) {
        return FormatStrUtils.getFormatDiskSizeStr(size(context.getCacheDir()) + size(context.getExternalCacheDir()));
    }

    public static void clearAllCache(Context context) {
        clear(context.getCacheDir());
        clear(context.getExternalCacheDir());
    }

    private static long size(File f) {
        if (f == null || !f.exists()) return 0;
        if (f.isFile()) return f.length();
        long sum = 0;
        File[] children = f.listFiles();
        if (children != null) for (File c : children) sum += size(c);
        return sum;
    }

    /** Deletes what is inside dir, keeping dir itself. */
    private static void clear(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File c : children) {
            clear(c);
            c.delete();
        }
    }
}
