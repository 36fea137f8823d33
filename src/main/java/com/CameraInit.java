/*
 * Entry of the camera, upload and lock module. MyApp hands it the Application and a DataProvider
 * in onCreate and, once the user agreed to the privacy terms, the location source (mapLocation stays
 * null before that, and the module's screens then don't locate). The login values (token, AD account,
 * name, account set, language code) are read from the settings at each call, so a new login or a
 * renewed token is seen at once; the base URL comes from the data provider.
 */
package com;

import android.app.Application;

import com.calrato.wps.application.android_and_js_interface.ReloadPageEvent;
import com.calrato.wps.application.http.OkHttpDns;
import com.calrato.wps.application.map.IMapLocation;
import com.calrato.wps.application.utils.SettingSPUtils;

import org.greenrobot.eventbus.EventBus;

public class CameraInit {

    /** The photo screens offer sharing to other users of the app besides sharing to other apps. */
    public static boolean isEnableShare = true;

    private static final CameraInit INSTANCE = new CameraInit();

    public Application app;
    public IMapLocation mapLocation;
    private DataProvider dataProvider;

    public static CameraInit getInstance() {
        return INSTANCE;
    }

    public void init(Application app, DataProvider dataProvider) {
        this.app = app;
        this.dataProvider = dataProvider;
    }

    public DataProvider getDataProvider() {
        return dataProvider;
    }

    public String getHomeUrl() {
        return dataProvider.getHomeUrl();
    }

    public String getAccessToken() {
        return SettingSPUtils.getInstance().getAccessToken();
    }

    public String getAdAccount() {
        return SettingSPUtils.getInstance().getAdAccount();
    }

    public String getPersonName() {
        return SettingSPUtils.getInstance().getPersonName();
    }

    public String getAccountSetCode() {
        return SettingSPUtils.getInstance().getAccountSetCode();
    }

    /** The chosen language's code, "ZH_CN" by default (sent as the lang header). */
    public String getLangeCode() {
        return SettingSPUtils.getInstance().getLanguageIndex();
    }

    /** The token was renewed: the module's open pages (TokenRefreshActivity/Fragment) reload. */
    public void onRefreshTokenSuccess() {
        EventBus.getDefault().post(new ReloadPageEvent());
    }

    /** The network settings' HTTP-DNS switch, applied to the DNS of the app's HTTP clients. */
    public static void updateHttpDNSEnable(boolean enable) {
        OkHttpDns.getInstance().setHttpDNSEnable(enable);
    }

    /** What the module needs from the app. */
    public interface DataProvider {

        String getHomeUrl();

        boolean isNetConnected();

        /** Gives token renewal its full number of tries again. */
        void resetRefreshTokenCount();

        /** Writes a line of the module's own log. */
        void log(String fileName, String msg);
    }
}
