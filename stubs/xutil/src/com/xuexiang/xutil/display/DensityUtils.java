/* Stand-in for XUtil's DensityUtils (not served): dp to pixels at the screen's density. */
package com.xuexiang.xutil.display;

import android.content.res.Resources;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
