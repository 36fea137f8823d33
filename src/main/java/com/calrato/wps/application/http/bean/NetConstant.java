/*
 * The three base URLs the Retrofit instances are built on: the home (web and business) server, the
 * upload server and the open-API server. They come from the saved settings, which fall back to
 * MyApp's defaults, once when the class is first used and again on each initBaseUrl.
 */
package com.calrato.wps.application.http.bean;

import com.calrato.wps.application.utils.SettingSPUtils;

public class NetConstant {

    public static String homeBaseUrl;
    public static String uploadURL;
    public static String openApiURL;

    static {
        initBaseUrl();
    }

    public static void initBaseUrl() {
        SettingSPUtils settings = SettingSPUtils.getInstance();
        homeBaseUrl = settings.getHomeUrl();
        uploadURL = settings.getUPFile_URL();
        openApiURL = settings.getApiURL();
    }

    public static String getHomeBaseUrl() {
        return homeBaseUrl;
    }
}
