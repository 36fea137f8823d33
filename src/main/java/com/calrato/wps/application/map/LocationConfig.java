/*
 * Holds location config: a URL replacement switch and a separate switch for each map provider, all
 * stored as ints.
 */
package com.calrato.wps.application.map;

public class LocationConfig {
    public SpecialConfig specialConfig;

    public MapConfigResp mapConfig;

    public static final class SpecialConfig {
        public int urlReplaceSwitch;
    }

    public static final class MapConfigResp {
        public int googleSwitch;
        public int baiduSwitch;
        public int tencentSwitch;
        public int lbsAmapSwitch;

    }

}
