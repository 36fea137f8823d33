/* Stand-in for the JPush Android SDK (cn.jpush.android.api), which no registry serves: no push service runs, so the device never registers. */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

/** Hooks the vendor push channels into the screen's start and stop; there are none to hook. */
public class JPluginPlatformInterface {
    public JPluginPlatformInterface(Context context) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }
}
