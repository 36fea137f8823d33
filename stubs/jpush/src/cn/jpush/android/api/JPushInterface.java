/* Stand-in for the JPush Android SDK (cn.jpush.android.api), which no registry serves: no push service runs, so the device never registers. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /** The extra under which an opened notification's custom fields (JSON) reach the screen it opens. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** The id the push service gave this device: empty, as no registration has been made. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /** Reports an opened notification to the push service: there is none, so the report goes nowhere. */
    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
    }
}
