/* Stand-in for XUtil's ClickUtils (not served): "press twice to exit". */
package com.xuexiang.xutil.common;

import android.os.SystemClock;

public final class ClickUtils {
    private static long sLastClick;

    private ClickUtils() {
    }

    /** A second call within intervalMillis of the first calls onExit; any other call calls onRetry. */
    public static void exitBy2Click(long intervalMillis, OnClick2ExitListener listener) {
        long now = SystemClock.elapsedRealtime();
        if (sLastClick != 0 && now - sLastClick < intervalMillis) {
            sLastClick = 0;
            listener.onExit();
        } else {
            sLastClick = now;
            listener.onRetry();
        }
    }

    public interface OnClick2ExitListener {
        void onRetry();

        void onExit();
    }
}
