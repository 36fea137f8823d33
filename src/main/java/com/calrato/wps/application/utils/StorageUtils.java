/*
 * Keeps WebView cookies and storage in step with the login state and collects device context from
 * launch extras and the EMM SDK. loginSuccess, which SettingSPUtils calls on a non-empty access
 * token, writes the access_token and accountName cookies for the home URL's host. loginout
 * reverses the session in order: push unbind, cache delete, token clear, cookie and storage wipe,
 * then routing to the login page. getArgument and getWorkPhoneParams fill MyApp's static user and
 * IMEI fields, with intent extras taking precedence and the SDK filling gaps.
 */
package com.calrato.wps.application.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;

import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.wps.application.Constants;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.home.DiskCacheManager;
import com.calrato.wps.application.jpush.BadgeNumberUtils;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.gardatia.emm.android.emmsdk.EmmSdkApi;

import java.net.URL;

import org.json.JSONObject;

/**
 * 缓存工具类
 *
 */
public class StorageUtils {

    private static String TAG = "syncCookie";

    /**
     * 清除WebView缓存
     */
    public static void clearCookieAndWebStorage() {
        //清除缓存
        WebStorage.getInstance().deleteAllData();
        // CookieSyncManager here is Tencent's class; it is created before the older branch calls
        // its getInstance().sync().
        CookieSyncManager.createInstance(MyApp.instance());
        CookieManager cookieManager = CookieManager.getInstance();
        // Both branches clear session and persistent cookies. API 21+ persists the removal with
        // flush, while older versions sync through CookieSyncManager.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    public static void getArgument(Activity thiz, String TAG, Intent intent) {
        try {
            Bundle params = intent.getExtras();
            Log.d("MyApp", thiz + " " + TAG + " params:" + params);
            // With no extras, the MyApp fields keep their previous values and only the SDK lookup
            // below runs.
            if (params == null) {
            } else {
                String orgCode = params.getString("orgCode");
                if (!TextUtils.isEmpty(orgCode)) {
                    // Any non-empty orgCode in the extras marks the launch as coming from a work
                    // phone.
                    MyApp.isFromWorkPhone = true;
                } else {
                    MyApp.isFromWorkPhone = false;
                }
                // Overwritten from the extras even when absent, in which case they may become null
                // and getWorkPhoneParams tries to fill them.
                MyApp.username = params.getString("username");
                MyApp.imei1 = params.getString("imei1");
                MyApp.imei2 = params.getString("imei2");
                Log.d("MyApp", thiz + " " + TAG + " orgCode:" + orgCode + " username:" + MyApp.username + " imei1:" + MyApp.imei1 + " imei2:" + MyApp.imei2
                        + " isFromWorkPhone：" + MyApp.isFromWorkPhone);
            }
            // Runs after the extras are read, so the SDK only supplies values the intent left
            // empty.
            getWorkPhoneParams(MyApp.instance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getWorkPhoneParams(Application application) {
        try {
            // Each SDK lookup has its own try, so one failing call does not stop the others.
            if (!MyApp.isFromWorkPhone) {
                //判断是否开启了管控
                try {
                    MyApp.isFromWorkPhone = EmmSdkApi.getActiveStatus(application.getApplicationContext());
                    Log.d(TAG, "isFromWorkPhone: " + MyApp.isFromWorkPhone);
                } catch (Exception e) {
                }
            }
            if (TextUtils.isEmpty(MyApp.username)) {
                //获取管控后台设置的用户名
                try {
                    String mbsInfo = EmmSdkApi.getMbsInfo(application.getApplicationContext()).getString("mbsInfo");
                    // optString gives "" when loginName is missing, so the username ends up empty
                    // rather than null.
                    MyApp.username = new JSONObject(mbsInfo).optString("loginName");
                    Log.d(TAG, "mbsInfo: " + mbsInfo);
                } catch (Exception e) {
                }
            }

            if (TextUtils.isEmpty(MyApp.imei1)) {
                //获取管控后台设置的imei1、imei2
                try {
                    String deviceId = EmmSdkApi.getDeviceId(application.getApplicationContext());
                    JSONObject jsonObject = new JSONObject(deviceId);
                    MyApp.imei1 = jsonObject.optString("imei");
                    MyApp.imei2 = jsonObject.optString("imei2");
                    Log.d(TAG, "deviceId: " + deviceId);
                } catch (Exception e) {
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除WebView缓存
     */
    public static void clearCookie() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // removeAllCookies is asynchronous; the callback only logs the result, and flush
            // follows at once without waiting for it.
            cookieManager.removeAllCookies(new ValueCallback() {
                @Override
                public void onReceiveValue(Object o) {
                    LogUtil.d(TAG, "removeAllCookies:" + o);
                }
            });
            cookieManager.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void syncTokenCookie(String url) {
        try {

            // Does nothing without a token, so no cookie is written with an empty access_token
            // value.
            if (TextUtils.isEmpty(SettingSPUtils.getInstance().getAccessToken())) {
                return;
            }
            CookieManager cookieManager = CookieManager.getInstance();

            if (Constants.isDebug) {
                // 获取cookie
                String cookie = cookieManager.getCookie(url);
                LogUtil.d(TAG, "URL:" + url + " cookie:" + cookie);
            }

            cookieManager.setAcceptCookie(true);
            // Each setCookie call adds one name=value pair, so the token and the account name are
            // set separately for the same URL.
            cookieManager.setCookie(url, "access_token=" + SettingSPUtils.getInstance().getAccessToken());
            cookieManager.setCookie(url, "accountName=" + SettingSPUtils.getInstance().getAdAccount());
            // flush persists the new cookies to disk right away.
            cookieManager.flush();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void syncTokenCookieOnlytoken(String url) {
        try {

            // Same early return and the same two cookies as syncTokenCookie, but with no debug
            // read and no flush.
            if (TextUtils.isEmpty(SettingSPUtils.getInstance().getAccessToken())) {

                return;
            }
            CookieManager cookieManager = CookieManager.getInstance();
            LogUtil.d(TAG, "URL:" + url);
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, "access_token=" + SettingSPUtils.getInstance().getAccessToken());
            cookieManager.setCookie(url, "accountName=" + SettingSPUtils.getInstance().getAdAccount());


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void loginSuccess() {
        try {
            String url = MyApp.instance().getHomeUrl();
            URL mUrl = new URL(url);
            LogUtil.d(TAG, "loginSuccess URL:" + url + " mUrl:" + mUrl.getHost());
            // Only the host of the home URL is passed as the cookie URL. A malformed home URL
            // throws and is caught, so no cookie is set.
            syncTokenCookie(mUrl.getHost());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 清除 用户数据
     */
    public static void loginout() {
        try {
            // Unbinding uses the AD account, which clearToken does not erase, so the account is
            // still available here.
            MyApp.instance().bindOrUnBindJPushRequest(SettingSPUtils.getInstance().getAdAccount(), 2);

            DiskCacheManager.getInstance().delete();

            // The token is cleared before cookies and web storage are wiped and before routing to
            // the login page. An exception at any step skips all the steps after it.
            SettingSPUtils.getInstance().clearToken();
            clearCookieAndWebStorage();


            JumpUtils.toRoutePage(JumpUtils.Login);

            // 登出清除badgenumber
            BadgeNumberUtils.clearNumber(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
