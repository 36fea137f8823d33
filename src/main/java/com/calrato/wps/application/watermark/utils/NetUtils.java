/*
 * Describes the phone's connection for the run-time check screen: network type, Wi-Fi name and
 * the SIM's and network's operators.
 */
package com.calrato.wps.application.watermark.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class NetUtils {

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return "mobile " + info.getSubtypeName();
        return info.getTypeName();
    }

    public static String getConnectWifiSsid(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null ? "" : info.getSSID().replace("\"", "");
    }

    /** The MCC+MNC of the SIM, e.g. "46000". */
    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimOperator();
    }

    /** The operator an MCC+MNC code belongs to. */
    public static String getSimOperatorNameByCode(String code) {
        if (code == null) return "";
        switch (code) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "中国移动";
            case "46001": case "46006": case "46009":
                return "中国联通";
            case "46003": case "46005": case "46011":
                return "中国电信";
            case "46015":
                return "中国广电";
            default:
                return code;
        }
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }
}
