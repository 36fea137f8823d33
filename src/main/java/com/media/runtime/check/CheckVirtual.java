/*
 * Multi-open (virtual app container) probe: a container app's files mapped into this process.
 */
package com.media.runtime.check;

import java.io.BufferedReader;
import java.io.FileReader;

public class CheckVirtual {

    /** Package names of app-cloning containers. */
    public static final String[] VIRTUAL_PACKAGES = {
            "com.qihoo.magic", "com.excean.maid", "com.lbe.parallel", "com.parallel.space",
            "com.bly.dkplat", "io.va.exposed", "com.lody.virtual", "com.dual.dualspace",
            "com.excelliance.dualaid", "info.red.virtual", "com.x8zs.morgoo", "com.by.chaos"
    };

    /**
     * Mapped files are read line by line, and the scan stops at the first line that contains a
     * container package. An unreadable maps file gives false.
     */
    public static boolean isRunInVirtual() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (containsVirtualPackage(line)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * This is a plain substring test shared with VirtualApkCheckUtil. A path such as
     * /data/data/com.lody.virtual/lib matches, and so does any longer name that begins with a
     * listed package, e.g. "com.lbe.parallel.x".
     */
    public static boolean containsVirtualPackage(String text) {
        for (String pkg : VIRTUAL_PACKAGES) {
            if (text.contains(pkg)) {
                return true;
            }
        }
        return false;
    }
}
