/*
 * Case-insensitive substring checks on URL strings; empty or null input always gives false.
 */
package com.calrato.wps.application.dsbridge;

import android.text.TextUtils;

public class UrlCheckUtils {

    /**
     * 地址非空且不是驾驶舱首页或qiankun页面
     */
    public static boolean checkUrl(String url){
        if (TextUtils.isEmpty(url)){
            return false;
        }
        // Lower-casing first means a URL like .../Cockpit/#/HomeNew is still rejected.
        String lowStr = url.toLowerCase();
        return !lowStr.contains("cockpit/#/homenew") && !lowStr.contains("qiankun");
    }

    /**
     * 是否加载水印的地址
     */
    public static boolean checkWaterMarkUrl(String url){
        if (TextUtils.isEmpty(url)){
            return false;
        }
        String lowStr = url.toLowerCase();
        // This is a plain substring test, so addXhrWaterMark=10 also matches.
        return lowStr.contains("addxhrwatermark=1");
    }
}
