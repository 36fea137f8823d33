/*
 * Reads the installed packages from the package manager and builds AppInfo entries for them.
 * getAllApps keeps every app without the system flag. The three-argument FilterApp keeps apps
 * whose package name matches a given list or whose label contains a given text. The other two
 * variants only supply fixed package and label lists to that FilterApp, so all matching rules live
 * there.
 */
package com.media.runtime.scapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用信息工具类
 */
public class AppUtils {

    /**
     * 获取所有非系统应用
     *
     * @param context Context
     * @return List<AppInfo>
     */
    public static List<AppInfo> getAllApps(Context context) {
        List<AppInfo> list = new ArrayList<>();
        List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfoList) {
            // FLAG_SYSTEM is a single bit, so the masked value is either zero or the flag itself;
            // zero means the app is not a system app and is kept.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                String realName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                AppInfo appinfo = new AppInfo(packageInfo.packageName, realName,packageInfo.versionName);
                list.add(appinfo);
            }
        }
        return list;
    }

    public static List<AppInfo> FilterApp(Context context, List<String> checkAppList, List<String> checkNameList) {
        List<AppInfo> list = new ArrayList<>();
        List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfoList) {
            // The label is loaded for every package, including ones that are not kept, because the
            // label check below needs it.
            String realName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            boolean needAdd = false;
            if (checkAppList != null) {
                for (String tmpPack : checkAppList) {
                    // Package names must match in full, ignoring case, and the first match ends
                    // the loop.
                    if (packageInfo.packageName.equalsIgnoreCase(tmpPack)) {
                        needAdd = true;
                        break;
                    }
                }
            }

            // Skipping the label check after a package match keeps each package in the result at
            // most once.
            if (checkNameList != null && !needAdd) {
                for (String tmpName : checkNameList) {
                    // Labels match by case-sensitive substring, so a label that holds the text
                    // anywhere qualifies.
                    if (realName.contains(tmpName)) {
                        needAdd = true;
                        break;
                    }
                }
            }

            if (needAdd) {
                AppInfo appinfo = new AppInfo(packageInfo.packageName, realName,packageInfo.versionName);
                list.add(appinfo);
            }
        }

        return list;
    }

    public static List<AppInfo> FilterApp(Context context) {
        List<String> checkAppList = new ArrayList<>();
        //virtual
        checkAppList.add("com.qihoo.magic");
        checkAppList.add("com.excean.maid");
        checkAppList.add("top.xuante.moloc");
        checkAppList.add("com.goku.daydayup");
        checkAppList.add("info.red.virtual");
        checkAppList.add("com.bly.dkplat");
        checkAppList.add("com.droi.adocker.pro");

        List<String> checkNameList = new ArrayList<>();
        checkNameList.add("分身");

        List<AppInfo> list =  FilterApp(context,checkAppList,checkNameList);

        return list;
    }

    public static List<AppInfo> FilterAppV2(Context context) {
        List<String> checkAppList = new ArrayList<>();
        checkAppList.add("top.a1024bytes.mockloc.ca.prp");
        checkAppList.add("com.tencen.mobileinside");

        // Passing null for the label list turns off the label check, so only package-name matches
        // count.
        List<AppInfo> list = FilterApp(context,checkAppList,null);
        return list;
    }
}
