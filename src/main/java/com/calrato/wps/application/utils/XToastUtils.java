/*
 * Short app-wide toasts. show takes an optional Toast duration (Toast.LENGTH_SHORT or
 * Toast.LENGTH_LONG); toast is show with the short duration. Callable from any thread: the toast
 * is shown on the main thread. Empty texts show nothing.
 */
package com.calrato.wps.application.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.xuexiang.xutil.XUtil;

public class XToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void toast(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void show(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void show(String message, int duration) {
        if (TextUtils.isEmpty(message)) return;
        Runnable r = () -> Toast.makeText(XUtil.getContext(), message, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }
}
