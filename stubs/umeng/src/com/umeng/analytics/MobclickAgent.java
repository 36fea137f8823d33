// Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics): no analytics service here, so the calls record nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onPageStart(String page) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
    }
}
