/* Stand-in for XUtil's ActivityUtils (not served): starts an activity from the application context. */
package com.xuexiang.xutil.app;

import android.content.Intent;

import com.xuexiang.xutil.XUtil;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static void startActivity(Class<?> clazz) {
        startActivity(new Intent(XUtil.getContext(), clazz));
    }

    public static void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        XUtil.getContext().startActivity(intent);
    }
}
