/*
 * Keeps the application context for the recorder's views and converts dp to pixels with it.
 */
package com.media.lib.audiorecorder.utils;

import android.content.Context;

public class AndroidUtils {

    private static Context appContext;

    private AndroidUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static float dpToPx(float dp) {
        return dp * appContext.getResources().getDisplayMetrics().density;
    }
}
