/*
 * Emulator probe from the build properties an emulator image carries.
 */
package com.media.runtime.check;

import android.content.Context;
import android.os.Build;

public class EmulatorDetector {

    public static boolean isEmulator(Context context) {
        // String.valueOf turns a null field into "null", so none of the tests below throws; a null
        // field simply fails to match.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        String hardware = String.valueOf(Build.HARDWARE);
        // Any single match gives true. Brand and device count only together, when both start with
        // "generic". Every test is case-sensitive, so "Emulator" in the model matches but
        // "emulator" there does not.
        return fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk") || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))
                || product.contains("sdk") || product.contains("vbox86p") || product.contains("emulator")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86");
    }
}
