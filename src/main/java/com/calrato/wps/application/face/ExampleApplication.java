/*
 * Shared state of the face verification flow: the liveness actions, quality level and sound and
 * random-order switches the start screen hands to the face SDK's config, and the flow's open
 * screens, registered by name so that the end of a capture can close them all at once.
 */
package com.calrato.wps.application.face;

import android.app.Activity;

import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExampleApplication {
    /** The actions the liveness check asks for, in order. */
    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();
    /** Index of the level in the quality config file (see QualityConfigManager). */
    public static int qualityLevel = 0;
    public static boolean isLivenessRandom = false;
    public static boolean isOpenSound = true;

    private static final Map<String, Activity> destroyMap = new LinkedHashMap<>();

    /** Registers a screen to be finished by destroyActivity; a second one of the same name replaces the first. */
    public static void addDestroyActivity(Activity activity, String name) {
        destroyMap.put(name, activity);
    }

    /** Finishes every registered screen that is still open, and forgets them. */
    public static void destroyActivity() {
        for (Activity activity : destroyMap.values()) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        destroyMap.clear();
    }
}
