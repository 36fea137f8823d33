/*
 * Null-tolerant helpers the log library uses to compare text, turn throwables and arbitrary
 * values, including arrays, into strings, and map numeric levels to short letters.
 */
package com.lib.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Objects;

public class LogHelper {
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
    /**
     * Same reference, including both null, is true. Exactly one null is false, and lengths are
     * compared before any characters.
     */
    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        } else if (cs1 != null && cs2 != null) {
            int length = cs1.length();
            if (length != cs2.length()) {
                return false;
            } else if (cs1 instanceof String && cs2 instanceof String) {
                return cs1.equals(cs2);
            } else {
                for(int i = 0; i < length; ++i) {
                    if (cs1.charAt(i) != cs2.charAt(i)) {
                        return false;
                    }
                }

                return true;
            }
        } else {
            return false;
        }
    }

    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        } else {
            // 网络不可用时不输出堆栈
            for(Throwable t = tr; t != null; t = t.getCause()) {
                if (t instanceof UnknownHostException) {
                    return "";
                }
            }

            StringWriter sw = null;
            PrintWriter pw = null;

            String result;
            try {
                sw = new StringWriter();
                pw = new PrintWriter(sw);
                tr.printStackTrace(pw);
                pw.flush();
                result = sw.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while printing returns null, not the empty string used for null or
                // host-lookup throwables, so callers may receive either.
                return null;
            } finally {
                try {
                    if (sw != null) {
                        sw.close();
                    }

                    if (pw != null) {
                        pw.close();
                    }
                } catch (Exception closeException) {
                    closeException.printStackTrace();
                }

            }

            return result;
        }
    }

    /**
     * null becomes "null", and non-arrays use their own toString. Primitive arrays go through the
     * matching Arrays.toString, and Object arrays use deepToString, so nested arrays print their
     * contents.
     */
    public static String toString(Object obj) {
        if (obj == null) {
            return "null";
        } else if (!obj.getClass().isArray()) {
            return obj.toString();
        } else if (obj instanceof boolean[]) {
            return Arrays.toString((boolean[]) obj);
        } else if (obj instanceof byte[]) {
            return Arrays.toString((byte[]) obj);
        } else if (obj instanceof char[]) {
            return Arrays.toString((char[]) obj);
        } else if (obj instanceof short[]) {
            return Arrays.toString((short[]) obj);
        } else if (obj instanceof int[]) {
            return Arrays.toString((int[]) obj);
        } else if (obj instanceof long[]) {
            return Arrays.toString((long[]) obj);
        } else if (obj instanceof float[]) {
            return Arrays.toString((float[]) obj);
        } else if (obj instanceof double[]) {
            return Arrays.toString((double[]) obj);
        } else {
            return obj instanceof Object[] ? Arrays.deepToString((Object[]) obj) : "Couldn't find a correct type for the object";
        }
    }

    /**
     * Objects.requireNonNull throws NullPointerException on null and otherwise returns the same
     * reference.
     */
    public static <T> T checkNotNull(T reference) {
        return Objects.requireNonNull(reference);
    }

    /**
     * Maps Config level codes 2 to 7 to one letter, e.g. Config.WARN (5) gives "w"; any other
     * value gives "un".
     */
    public static String logLevel(int value) {
        switch(value) {
            case 2:
                return "v";
            case 3:
                return "d";
            case 4:
                return "i";
            case 5:
                return "w";
            case 6:
                return "e";
            case 7:
                return "a";
            default:
                return "un";
        }
    }
}
