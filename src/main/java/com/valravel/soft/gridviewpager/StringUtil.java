package com.valravel.soft.gridviewpager;

public class StringUtil {
    /**
     * Drops the zeros after a decimal point and then a trailing point: "12.50" gives "12.5",
     * "3.00" gives "3"; text without a point and null come back as they are.
     */
    public static String subZeroAndDot(String s) {
        if (s != null && s.indexOf('.') > 0) {
            s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return s;
    }
}
