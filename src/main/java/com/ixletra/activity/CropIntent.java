/*
 * What the AI-count screens share for one run: the scene the result is filed under and the thresholds the
 * parameter dialog sets (used instead of the server's when isCustomConfEnable).
 */
package com.ixletra.activity;

public class CropIntent {
    public static String senceNo;
    public static String senceName;
    public static boolean isCustomConfEnable;
    public static CustomConf customConf = new CustomConf();

    /** Ends the run: scene and thresholds back to their defaults. */
    public static void clearObject() {
        senceNo = null;
        senceName = null;
        isCustomConfEnable = false;
        customConf = new CustomConf();
    }

    public static class CustomConf {
        public double conf = 0.45;
        public double iou = 0.45;
    }
}
