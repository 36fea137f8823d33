/*
 * Static helpers for shortcut requests that need only a shortcut id, plus a query for package
 * names. Each request goes through EmmSdkApi.call with the same action strings and Bundle keys
 * that Shortcut uses, so both classes talk to the same provider actions.
 */
package com.gardatia.emm.android.emmsdk;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public class ShortcutApi {

    /**
     * Same string values as the constants in Shortcut; the receiver matches on the value.
     */
    public static final String ACTION_REMOVE_SHORTCUT = "ACTION_REMOVE_SHORTCUT";
    public static final String ACTION_UPDATE_INDICATOR = "ACTION_UPDATE_INDICATOR";

    public static final String ACTION_GET_SHORTCUT_PKG_NAME = "ACTION_GET_SHORTCUT_PKG_NAME";

    public static void remove(Context context, String shortcutId) {
        Bundle bundle = new Bundle();
        bundle.putString("shortcutId", shortcutId);
        EmmSdkApi.call(context, ACTION_REMOVE_SHORTCUT, bundle);
    }

    public static void updateIndicator(Context context, String shortcutId, int indicatorNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("shortcutId", shortcutId);
        bundle.putInt("indicatorNumber", indicatorNumber);
        EmmSdkApi.call(context, ACTION_UPDATE_INDICATOR, bundle);
    }

    public static ArrayList<String> getLauncherShortcutPkgList(Context context) {
        Bundle bundle = EmmSdkApi.call(context, ACTION_GET_SHORTCUT_PKG_NAME, null);
        // The result is whatever the provider stored under "pkgNameList", or null if that key is
        // absent.
        return bundle.getStringArrayList("pkgNameList");
    }

    public static void add(Shortcut shortcut) {
        // Delegates to Shortcut.add, so the same intent, bitmap and shortcutId checks throw here.
        shortcut.add();
    }
}
