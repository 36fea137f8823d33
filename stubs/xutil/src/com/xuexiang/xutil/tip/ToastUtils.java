/* Stand-in for XUtil's ToastUtils (not served): a short Toast, shown on the main thread from any thread. */
package com.xuexiang.xutil.tip;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.xuexiang.xutil.XUtil;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void toast(String msg) {
        Runnable show = () -> Toast.makeText(XUtil.getContext(), msg, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
