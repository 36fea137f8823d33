/*
 * Formats epoch milliseconds into date strings and parses date strings back into Date or Calendar
 * objects, with getCalendarByStr built on getDateByStr and both format overloads ending in the
 * two-argument one.
 */
package com.lib.log.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具类
 */
public class DateUtils {

    public static String format(String pattern) {

        return format(pattern, System.currentTimeMillis());
    }

    public static String format(String pattern, long time) {

        if (TextUtils.isEmpty(pattern)) { // 默认格式
            pattern = "yyyy-MM-dd HH:mm:ss";
        }

        // A time of 0 is taken as now, so the epoch instant itself cannot be formatted.
        if (0 == time) {
            time = System.currentTimeMillis();
        }
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        return formatter.format(new Date(time));
    }


    public static Calendar getCalendarByStr(String strDate, String format) {
        Date date = getDateByStr(strDate, format);
        if (date == null) return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static Date getDateByStr(String strDate, String format) {
        // Empty input yields the current date, not null; only a parse failure returns null, which
        // callers must check for.
        if (TextUtils.isEmpty(strDate) || TextUtils.isEmpty(format)) {
            return new Date();
        }

        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
        try {
            return formatter.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
