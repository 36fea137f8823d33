/*
 * Turns dp into pixels by screen density, rounded: 94 dp at density 2.75 gives 259.
 */
package com.valravel.soft.gridviewpager;

import android.content.Context;

public class Utils {
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
