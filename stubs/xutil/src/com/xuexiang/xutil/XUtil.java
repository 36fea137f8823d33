/* Stand-in for XUtil's XUtil (not served): holds the application context that the other utilities use. */
package com.xuexiang.xutil;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

public final class XUtil {
    private static volatile Application sContext;

    private XUtil() {
    }

    /** Called once by the app's Application.onCreate. */
    public static void init(Application application) {
        sContext = application;
    }

    public static Context getContext() {
        return sContext;
    }

    public static PackageManager getPackageManager() {
        return sContext.getPackageManager();
    }
}
