/*
 * Flags one screen raises so that another reloads its list the next time it shows.
 */
package com.calrato.wps.application.watermark.bean;

public class RefreshFlag {
    public static boolean isNeedRefreshLocallist = false;
    public static boolean isNeedRefreshOnlineList = false;
    public static boolean isNeedRefreshGroupLevel1 = false;
    public static boolean isNeedRefreshShareList = false;
}
