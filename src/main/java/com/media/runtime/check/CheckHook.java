/*
 * Hook-framework probe: an installed Xposed/Substrate manager, a hook frame on the current call
 * stack, or a hook library mapped into this process.
 */
package com.media.runtime.check;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.FileReader;

public class CheckHook {

    /**
     * If any one of these packages is installed, isHook returns true. getPackageInfo throws
     * NameNotFoundException for a package that is missing, and the loop then moves on to the next
     * one.
     */
    private static final String[] HOOK_PACKAGES = {
            "de.robv.android.xposed.installer", "com.saurik.substrate", "org.lsposed.manager",
            "org.meowcat.edxposed.manager", "io.va.exposed"
    };
    private static final String[] HOOK_MARKS = {"XposedBridge", "com.saurik.substrate", "libsubstrate", "frida"};

    public static boolean isHook(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : HOOK_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        // A new Throwable holds the frames of the current call chain, so a hook class among the
        // callers shows up by its class name. The three checks run in order and stop at the first
        // hit.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (containsMark(element.getClassName())) {
                return true;
            }
        }
        // Each line of /proc/self/maps names something mapped into this process, such as a library
        // path. A read failure is swallowed and the result falls through to false.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (containsMark(line)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * The match is a case-sensitive substring test. "de.robv.android.xposed.XposedBridge" matches,
     * but "xposedbridge" would not.
     */
    private static boolean containsMark(String text) {
        for (String mark : HOOK_MARKS) {
            if (text.contains(mark)) {
                return true;
            }
        }
        return false;
    }
}
