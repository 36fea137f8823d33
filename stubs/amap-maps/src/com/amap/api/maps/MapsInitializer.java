/* Stand-in for the AMap 3D map SDK (com.amap.api.maps): the served 3dmap 8.0.0 lacks the privacy calls; coordinates are converted here. */
package com.amap.api.maps;

import android.content.Context;

/** Takes the user's answers to the map privacy notice; nothing here sends anything anywhere. */
public class MapsInitializer {
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
