package com.calrato.wps.application.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.activity.DetailActivity;
import com.calrato.wps.application.activity.JhTipV2Activity;
import com.calrato.wps.application.activity.ReportShowOrEditActivity;
import com.calrato.wps.application.activity.ScanNormalActivity;
import com.calrato.wps.application.shutcut.AppShutcutManagerActivity;
import com.calrato.wps.application.video.list.VideoFileListActivity;
import com.calrato.wps.application.watermark.EditMyWaterMarkActivity;
import com.calrato.wps.application.watermark.WaterMarkStart;
import com.calrato.wps.application.watermark.camera.WaterMarkNewActivity;
import com.calrato.wps.application.watermark.online.OnlinePicActivity;
import com.talvelor.list.LockListActivity;
import com.media.photocamera.CameraStart;
import com.ixletra.activity.ScanObjectActivity;

import java.io.Serializable;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class JumpUtils {

    /*
      scheme跳转格式为wps://XXX。
    */
    public static String Schema = "wps://";

    public static String projectcamera = Schema + "projectcamera/entry";
    public static String projectcameraalbum = Schema + "projectcamera/album";
    public static String projectcameracamera = Schema + "projectcamera/camera";
    public static String recordvideolist = Schema + "listoflocalvideos";
    public static String jumpBluetoothLock = Schema + "jumpbluetoothlock";
    public static String aicount = Schema + "aicount";
    public static String report = Schema + "reportpage";
    public static String reportedit = Schema + "reportpageedit";
    public static String scanqrcode = Schema + "scanqrcode";
    public static String Login = Schema + "login";
    public static String Main = Schema + "main";
    public static String AppShutcatManager = Schema + "appshutcatmanager";

    /**
     * Set once init has registered the default route; the checks before and inside the lock keep
     * addMap() from running twice.
     */
    public static Boolean isInit = false;

    /**
     * Keys are matched exactly, case and all, against the address with its query removed, unlike
     * the fixed routes, which ignore case.
     */
    static HashMap<String, Class> schemaClass = new HashMap<>();

    public static void addMap() {
        schemaClass.put(projectcamera, EditMyWaterMarkActivity.class);
    }

    /**
     * Registering a key again replaces its earlier class.
     */
    public static void addMap(String schema, Class activityClass) {
        schemaClass.put(schema, activityClass);
    }

    public static void init() {
        if (!isInit) {
            synchronized (JumpUtils.class) {
                if (!isInit) {
                    addMap();
                    isInit = true;
                }
            }
        }
    }

    /**
     * Starts from the application context, so the NEW_TASK flag is required; the path is both the
     * page url and the routing key.
     */
    public static void toRoutePage(String path) {
        Intent intent = new Intent();
        // 从Application上下文启动，需要新任务栈
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        toActivity(MyApp.instance(), path, path, -1, -1, intent, null);
    }

    public static void toRoutePage(Context context, String url) {
        toActivity(context, url, url, -1);
    }

    public static void toRoutePage(Context context, String url, int flag, Intent intent, Bundle bundle) {
        toActivity(context, url, url, -1, flag, intent, bundle);
    }

    public static void toActivity(Context context, String url, String requestUrl) {
        toActivity(context, url, requestUrl, -1);
    }

    public static void toActivity(Context context, String url, String requestUrl, int flag) {
        toActivity(context, url, requestUrl, -1, flag, null, null);
    }

    /**
     * A requestCode of -1 means none, and in the shown routes flag reaches only the album route.
     * Only the DetailActivity branch and the schemaClass branch add extras.
     */
    public static void toActivity(Context context, String url, String requestUrl, int requestCode, int flag, Intent intent, Bundle extras) {
        if (!isInit)
            JumpUtils.init();
        if (requestUrl.startsWith(Schema) && !scanqrcode.equalsIgnoreCase(requestUrl)) {
            toWpsSchema(context, requestUrl, requestCode, flag, intent, extras);
        } else if (TextUtils.equals("ScanLearningResources", requestUrl)) {
            if (intent == null) {
                intent = new Intent(context, ScanNormalActivity.class);
            } else {
                intent.setClass(context, ScanNormalActivity.class);
            }
            intent.putExtra("scan_type", "need_server_redirect");
            context.startActivity(intent);
        } else if (scanqrcode.equalsIgnoreCase(requestUrl)) {
            // Needs an Activity to receive result code 276; from any other context nothing is
            // started.
            if (context instanceof Activity) {
                Intent scanintent = new Intent(context, ScanNormalActivity.class);
                ((Activity) context).startActivityForResult(scanintent, 276);
            }
        } else {

            if (intent == null) {
                intent = new Intent(context, DetailActivity.class);
            } else {
                intent.setClass(context, DetailActivity.class);
            }

            // Extras go in before the two page extras, so a webview_url_extra inside them is
            // overwritten by url.
            if (extras != null) intent.putExtras(extras);

            // The page loads url, while requestUrl only chose the route; toRoutePage passes the
            // same string for both.
            intent.putExtra("webview_url_extra", url);
            intent.putExtra("page_from_name", "DetailActivity");
            context.startActivity(intent);
        }
    }

    private static void toWpsSchema(Context context, String requestUrl, int requestCode, int flag, Intent intent, Bundle extras) {
        String rUrl = requestUrl.contains("?") ? requestUrl.substring(0, requestUrl.indexOf("?")) : requestUrl;
        if (projectcameracamera.equalsIgnoreCase(rUrl)) {
            // Starts only from an Activity, with request code 404, up to 9 shots and
            // WaterMarkNewActivity as the screen.
            if (context instanceof Activity) {
                CameraStart cameraStart = new CameraStart.CameraStartBuilder()
                        .setFaceCut(false)//裁剪模式
                        .setMaxCount(9)//最大数
                        .setLight(true)//灯光控制
                        .setHasWaterMarkt(true)//是否是加水印
                        .needMirrorHandle(true)//是否处理水印/镜像
                        .setCanAngularRotation(true)//是否可以横向旋转
                        .setIsFrontFirst(false)//是否前置摄像头开
                        .setMustNeedLocation(false)//是否开启定位
                        .setIsSaveToAlbum(false) //设置是否保存到相册
                        .setSizeLimit(1024)//设置最大拍摄大小
                        .build();
                cameraStart.startActivityForResultByCustomerClass((Activity) context, 404, WaterMarkNewActivity.class);
            }
        } else if (projectcameraalbum.equalsIgnoreCase(rUrl)) {
            WaterMarkStart.WaterMarkStartBuilder waterMarkStartBuilder = new WaterMarkStart.WaterMarkStartBuilder();
            waterMarkStartBuilder.isSelectModel(false).setSelectMaxCount(-1);
            HashMap<String, Serializable> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("isSelectShare", requestUrl);
            waterMarkStartBuilder.setExt(stringStringHashMap);
            waterMarkStartBuilder.setFlag(flag);
            WaterMarkStart build = waterMarkStartBuilder.build();
            // With no request code given, -1 becomes 404.
            build.startActivityForResultByCustomerClass(context, requestCode == -1 ? 404 : requestCode, OnlinePicActivity.class);
        } else if (recordvideolist.equalsIgnoreCase(rUrl)) {
            Intent intent1 = new Intent(context, VideoFileListActivity.class);
            // Starting an activity from a non-Activity context requires NEW_TASK, so it is added
            // only then.
            if (!(context instanceof Activity)) intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (jumpBluetoothLock.equalsIgnoreCase(rUrl)) {
            LockListActivity.Companion.start(context,null,null,true);
        } else if (aicount.equalsIgnoreCase(rUrl)) {
            // Single-shot capture into ScanObjectActivity with request code 404; from a
            // non-Activity context nothing starts.
            if (context instanceof Activity) {
                CameraStart cameraStart = new CameraStart.CameraStartBuilder()
                        .setIsSelectModel(false)
                        .setFaceCut(false)//裁剪模式
                        .setMaxCount(1)//最大数
                        .setLight(true)//灯光控制
                        .setHasWaterMarkt(true)//是否是加水印
                        .setCanAngularRotation(false)//是否可以横向旋转
                        .needMirrorHandle(true)//是否处理水印/镜像
                        .setIsFrontFirst(false)//是否前置摄像头开
                        .setMustNeedLocation(false)//是否开启定位
                        .setIsSaveToAlbum(false) //设置是否保存到相册
                        .setSizeLimit(600)//设置最大拍摄大小
                        .build();
                cameraStart.startActivityForResultByCustomerClass((Activity) context, 404, ScanObjectActivity.class);
            }

        } else if (report.equalsIgnoreCase(rUrl)) {
            ReportShowOrEditActivity.start(true, context);
        } else if (reportedit.equalsIgnoreCase(rUrl)) {
            ReportShowOrEditActivity.start(false, context);
        } else if (AppShutcatManager.equalsIgnoreCase(rUrl)) {
            context.startActivity(new Intent(context, AppShutcutManagerActivity.class));
        } else if (schemaClass.get(rUrl) != null) {
            Class aClass = schemaClass.get(rUrl);
            if (intent == null) {
                intent = new Intent(context, aClass);
            } else {
                intent.setClass(context, aClass);
            }

            if (extras != null) intent.putExtras(extras);
            context.startActivity(intent);
        }
    }

    /**
     * This goes straight to toWpsSchema without calling init, so schemaClass routes resolve only
     * if init has already run; when addRSASecret returns null nothing opens.
     */
    public static void toDetailActivityADRSASecret(Context context, String requestUrl) {
        if (requestUrl.startsWith(Schema)) {
            toWpsSchema(context, requestUrl, -1, -1, null, null);
        } else {
            String gotoUrl = addRSASecret(requestUrl);
            if (gotoUrl != null) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("webview_url_extra", gotoUrl);
                intent.putExtra("page_from_name", "NormalActivity");
                context.startActivity(intent);
            }
        }
    }


    /**
     * Any exception while building or starting the intent is printed, and nothing opens.
     */
    public static void toJHTip(Context context, String url) {
        try {
            Intent intent = new Intent(context, JhTipV2Activity.class);
            intent.putExtra("webview_url_extra", getTargetUrl(url));
            intent.putExtra("page_from_name", "NormalActivity");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getTargetUrl(String url) {
        if (!url.startsWith("http")) {
            url = MyApp.instance().getHomeUrl() + url;
        }
        return url;
    }

    public static void jumpWebView(Context context, String url) {
        JumpUtils.toRoutePage(context, url);
    }


    public static String addRSASecret(String url) {
        if (TextUtils.isEmpty(url)) return null;
        String token = MyApp.instance().encryptByPublicKey(null);
        if (TextUtils.isEmpty(token)) return null;
        String encodedToken = null;
        try {
            encodedToken = URLEncoder.encode(token, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String gotoUrl = url + (url.contains("?") ? "&" : "?") + "ssoToken=" + encodedToken;
        try {
            // The cookie sync takes only the host of the final url; if parsing or syncing fails,
            // the error is printed and the url is still returned.
            URL url1 = new URL(gotoUrl);
            StorageUtils.syncTokenCookieOnlytoken(url1.getHost());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gotoUrl;
    }

    /**
     * Opens the url unchanged, with no token and no home-url prefix.
     */
    public static void toDetailActivity(Context context, String requestUrl) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("webview_url_extra", requestUrl);
        intent.putExtra("page_from_name", "NormalActivity");
        context.startActivity(intent);
    }
}
