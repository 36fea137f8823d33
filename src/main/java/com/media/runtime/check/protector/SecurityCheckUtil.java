/*
 * Charging and debugger probes.
 */
package com.media.runtime.check.protector;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Debug;

public class SecurityCheckUtil {

    /**
     * Created eagerly, the instance holds no state, so getSingleInstance returns the same object
     * on every call.
     */
    private static final SecurityCheckUtil INSTANCE = new SecurityCheckUtil();

    private SecurityCheckUtil() {
    }

    public static SecurityCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    /** True when the sticky battery broadcast says the device is plugged into USB. */
    public boolean checkIsUsbCharging(Context context) {
        // Registering a null receiver for the sticky battery broadcast returns the last battery
        // intent without subscribing to later ones. A null intent gives false.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Only USB counts. AC or wireless power gives false, and so does a missing extra, which
        // reads as -1.
        return battery != null
                && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_USB;
    }

    public boolean checkIsDebuggerConnected() {
        return Debug.isDebuggerConnected();
    }
}
