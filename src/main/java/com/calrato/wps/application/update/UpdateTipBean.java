/*
 * Holds an upgrade notice: text fields for display plus a start and end time that decide whether
 * the update window is open now.
 */
package com.calrato.wps.application.update;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpdateTipBean {

    public XhrappDTO xhrapp;

    public static class XhrappDTO implements Serializable {
        public String title;
        public String content;
        public String reason;
        public String startTime;
        public String endTime;

        // True while the current time lies within (startTime, endTime]
        public boolean isUpdateIng() {
            return isRightDate("yyyy-MM-dd HH:mm", startTime, endTime);
        }

        /**
         * Parses both bounds with the given pattern in the default locale and compares them with
         * the current time; any parse failure, including a null bound, gives false. Example: with
         * bounds 10:00 and 12:00, now at 10:00 gives false and now at 12:00 gives true.
         */
        public boolean isRightDate(String format, String start, String end) {
            long startMillis;
            long endMillis;
            long nowMillis;
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
                startMillis = dateFormat.parse(start).getTime();
                endMillis = dateFormat.parse(end).getTime();
                nowMillis = new Date().getTime();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return nowMillis > startMillis && nowMillis <= endMillis;
        }
    }


}
