/*
 * Converts density-independent pixels to pixels for the given context's screen.
 */
package com.calrato.comm_lib.utils;

import android.content.Context;

public class UiUtil {

    public static int dip2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
