/*
 * Hands a destination to a map app installed on the phone (AMap, Baidu Maps, Tencent Maps) through
 * the app's public route-planning link, after checking that the app is there. The coordinates are
 * GCJ-02.
 */
package com.calrato.wps.application.android_and_js_interface;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LocalMapUtil {

    /**
     * Returns true when the package manager knows the package. getPackageInfo throws for an
     * unknown name, and any exception is read as not installed, so callers check this before
     * calling the open methods.
     */
    public static boolean checkMapAppsIsExist(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openGaoDeMap(Context context, double lat, double lng, String address) {
        // Latitude and longitude go into the link as Java's text of the doubles, so 31.23 stays
        // "31.23". Only the place name is URL-encoded.
        open(context, "com.autonavi.minimap", "amapuri://route/plan/?sourceApplication=" + context.getPackageName()
                + "&dlat=" + lat + "&dlon=" + lng + "&dname=" + Uri.encode(address) + "&dev=0&t=0");
    }

    public static void openBaiduMap(Context context, double lat, double lng, String address) {
        // The whole destination value, including the "|" between the position and the name, is
        // encoded as one query value.
        open(context, "com.baidu.BaiduMap", "baidumap://map/direction?destination="
                + Uri.encode("latlng:" + lat + "," + lng + "|name:" + address)
                + "&coord_type=gcj02&mode=driving&src=" + context.getPackageName());
    }

    public static void openTencentMap(Context context, double lat, double lng, String address) {
        open(context, "com.tencent.map", "qqmap://map/routeplan?type=drive&to=" + Uri.encode(address)
                + "&tocoord=" + lat + "," + lng + "&referer=" + context.getPackageName());
    }

    private static void open(Context context, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Pinning the package keeps the link from opening in another app. When that app is absent,
        // startActivity throws ActivityNotFoundException.
        intent.setPackage(packageName);
        // Starting an activity from a context that is not an Activity needs a new task, or
        // startActivity throws.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
