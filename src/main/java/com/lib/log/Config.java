/*
 * Static logging settings shared by the log library: level codes equal to android.util.Log's, the
 * file size limit, directory, disk path, default tag and file retention period.
 */
package com.lib.log;

public class Config {
    public final static int LogFileSize = 512 * 1000;

    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    public static String LogDirName = "Log";
    public static String diskPath = "";
    public static String LogTAG = "Log";

    /**
     * Milliseconds per day. setLogFileSaveTime multiplies by it in long arithmetic, e.g. 7 gives
     * 604800000.
     */
    private final static long Day = 3600000 * 24;
    public static long logBefo = 4 * Day;

    public final static String LogDirName_Format = "yyyy-MM-dd-HH";

    public static long getLogBefo() {
        return logBefo;
    }

    public static void setLogFileSaveTime(int day) {
        logBefo = day * Day;
    }
}
