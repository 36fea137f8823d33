/*
 * Opens a web address in the phone's browser (a toast says so when no app can open it), and tells
 * whether any installed app answers an intent.
 */
package com.calrato.wps.application.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.BaseApp;
import com.xuexiang.xutil.XUtil;

public class OpenBrowserUtil {

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isInstall(intent)) {
            context.startActivity(intent);
        } else {
            XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_noBrowser", "未找到可打开链接的浏览器"));
        }
    }

    public static boolean isInstall(Intent intent) {
        return intent.resolveActivity(XUtil.getPackageManager()) != null;
    }
}
