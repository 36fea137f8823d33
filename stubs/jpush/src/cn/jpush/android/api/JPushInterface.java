/* Stand-in for the JPush Android SDK (cn.jpush.android.api), which no registry serves: no push service runs, so the device never registers. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /** The id the push service gave this device: empty, as no registration has been made. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
