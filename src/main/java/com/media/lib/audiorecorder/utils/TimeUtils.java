/*
 * Formats millisecond durations as zero-padded clock strings for display, and builds a timestamp
 * string from the current time for file names. Each formatter converts the whole duration with
 * TimeUnit and takes remainders for the smaller fields.
 */
package com.media.lib.audiorecorder.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Built once when the class loads, with the default locale at that moment, and reused by every
     * formatFileNameVariant call.
     */
    private static SimpleDateFormat dateTimeFormatfileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());

    /**
     * 获取时间段 分：秒 显示，如 01:23
     *
     * @param milis 毫秒
     * @return 时间格式
     */
    public static String formatTimeIntervalMinSec(long milis) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milis);
        // Seconds is the total, so % 60 keeps only the remainder. Minutes is not wrapped, so
        // 3,723,000 ms gives "62:03".
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milis);
        String minutSec = String.format(
                Locale.getDefault(), "%02d:%02d",
                minutes, seconds % 60);
        return minutSec;
    }

    /**
     * 获取时间段 时：分 显示，如 1h:23；不足一小时时按 分：秒 显示
     *
     * @param milis 毫秒
     * @return 时间格式
     */
    public static String formatTimeIntervalHourMin(long milis) {
        // The threshold is 3,600,000 ms, one hour. For example, 5,400,000 ms gives "1h:30", while
        // 59 minutes falls through to min:sec.
        if (milis >= 60 * 60000) {
            long hours = TimeUnit.MILLISECONDS.toHours(milis);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(milis);
            String hoursMin = String.format(
                    Locale.getDefault(), "%sh:%02d",
                    String.valueOf(hours), minutes % 60);
            return hoursMin;
        } else {
            return formatTimeIntervalMinSec(milis);
        }
    }

    /**
     * 获取时间段 时：分：秒 显示，如 01:23:45
     *
     * @param milis 毫秒
     * @return 时间格式
     */
    public static String formatTimeIntervalHourMinSec2(long milis) {
        // Hours are not wrapped at a day, so 90,000,000 ms gives "25:00:00".
        long hours = TimeUnit.MILLISECONDS.toHours(milis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milis);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milis);
        String hoursMinSec = String.format(
                Locale.getDefault(), "%02d:%02d:%02d",
                hours, minutes % 60, seconds % 60);

        return hoursMinSec;
    }

    /**
     * 获取时间段 时：分：秒.毫秒 显示，如 01:23:45.67；毫秒位总是显示为两位
     *
     * @param milis 毫秒
     * @return 时间格式
     */
    public static String formatTimeIntervalHourMinSecMill(long milis) {
        long hours = TimeUnit.MILLISECONDS.toHours(milis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milis);
        // This is the same as minutes % 60: 3,723,450 ms gives 1 hour and 62 - 60 = 2 minutes.
        minutes = hours > 0 ? minutes - hours * 60 : minutes;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milis);
        String hoursMinSec = String.format(
                Locale.getDefault(), "%02d:%02d:%02d.%02d",
                hours, minutes, seconds % 60, milis % 1000 / 10);

        return hoursMinSec;
    }

    /**
     * 根据当前时间生成文件名
     *
     * @return 文件名
     */
    public static String formatFileNameVariant() {
        // The resolution is one second, so two calls in the same second return the same name.
        return dateTimeFormatfileName.format(new Date(System.currentTimeMillis()));
    }
}
