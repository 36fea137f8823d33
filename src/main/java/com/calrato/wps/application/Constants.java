/*
 * Build-wide switches: isDebug marks a debug build (HTTP bodies logged, the test signing key for
 * the test hosts, debug-only screens and logs); this build is a release build.
 */
package com.calrato.wps.application;

public class Constants {

    public static boolean isDebug = false;

    /** Request code under which the login screen gets the WeChat user's openId and unionId back. */
    public static final int WEIXIN_USERINFOR_GAT = 1001;
}
