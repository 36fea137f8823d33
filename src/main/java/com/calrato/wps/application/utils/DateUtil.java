/*
 * Small text helpers of the login and request code: the device's time zone as "GMT+08:00" (sent as
 * the hxtimezone header), now as "yyyy-MM-dd HH:mm:ss", a phone number with its middle four digits
 * masked, and the digits-only check of a verification code.
 */
package com.calrato.wps.application.utils;

import android.text.TextUtils;

import com.lib.log.utils.DateUtils;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /** The current offset, daylight saving included. */
    public static String getCurrentZoneStr() {
        return getCurrentZoneStr(true);
    }

    /** withDaylight false gives the zone's standard offset, even while daylight saving is on. */
    public static String getCurrentZoneStr(boolean withDaylight) {
        TimeZone tz = TimeZone.getDefault();
        int offset = tz.getRawOffset();
        if (withDaylight && tz.inDaylightTime(new Date())) offset += tz.getDSTSavings();
        int minutes = Math.abs(offset) / 60000;
        return String.format(Locale.US, "GMT%s%02d:%02d", offset < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }

    public static String getCurrentData() {
        return DateUtils.format("yyyy-MM-dd HH:mm:ss");
    }

    /** "13812345678" gives "138****5678"; numbers shorter than 11 characters come back as they are. */
    public static String replaceStr(String mobile) {
        if (mobile == null || mobile.length() < 11) return mobile;
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    public static boolean isNumer(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }
}
