/*
 * Static logging facade. Callers fill Config through init, choose outputs with debug, then log
 * through the v/d/i/w/e methods, which forward to one shared LoggerPrinter. Every logging method
 * checks isLogEnable first, so nothing reaches the printer until debug has run with at least one
 * flag true. The message-only v, d, i and w variants use Config.LogTAG as their tag.
 */
package com.lib.log;

import com.lib.log.adapter.AndroidLogAdapter;
import com.lib.log.adapter.DiskLogAdapter;
import com.lib.log.adapter.LogAdapter;
import com.lib.log.printer.LoggerPrinter;
import com.lib.log.printer.Printer;

public class LogUtilsLib {
    private static Printer printer = new LoggerPrinter();

    private static boolean isLogEnable = false;


    public static void addLogAdapter(LogAdapter adapter) {
        if (adapter == null) {
            return;
        }
        printer.addAdapter(adapter);
    }


    /**
     * Only assigns Config fields; it neither enables logging nor adds adapters, so debug must also
     * be called. day becomes milliseconds, e.g. 4 gives 345600000.
     */
    public static void init(String diskPath, String logDirName, String TAG, int day) {
        Config.diskPath = diskPath;
        Config.setLogFileSaveTime(day);
        Config.LogDirName = logDirName;
        Config.LogTAG = TAG;

    }

    /**
     * isLogEnable is true when either flag is true. Each call hands new adapters to
     * printer.addAdapter and nothing here removes earlier ones, so turning both flags off later
     * only clears isLogEnable.
     */
    public static void debug(boolean isDebug, boolean isSave) {
        if(!isDebug && !isSave){
            isLogEnable = false;
        }else {
            isLogEnable = true;
        }

        if (isDebug) {
            LogUtilsLib.addLogAdapter(new AndroidLogAdapter());
        }

        if (isSave) {
            LogUtilsLib.addLogAdapter(new DiskLogAdapter());
        }
    }

    public static void v(String message) {
        v(Config.LogTAG, message);
    }


    public static void v(String tag, String message) {
        if (isLogEnable) {
            printer.v(tag, message);
        }

    }

    public static void vF(String tag, String format, Object... args){
        if (isLogEnable) {
            printer.v(tag, format, args);
        }
    }

    public static void d(String message) {
        d(Config.LogTAG, message);
    }

    public static void d(String tag, String message) {
        if (isLogEnable) {
            printer.d(tag, message);
        }

    }


    public static void dF(String tag, String format, Object... args){
        if (isLogEnable) {
            printer.d(tag, format, args);
        }
    }

    public static void i(String message) {
        i(Config.LogTAG, message);
    }

    public static void i(String tag, String message) {

        if (isLogEnable) {
            printer.i(tag, message);
        }
    }

    public static void iF(String tag, String format, Object... args) {

        if (isLogEnable) {
            printer.i(tag, format, args);
        }
    }


    public static void w(String message) {
        w(Config.LogTAG, message);
    }

    public static void w(String tag, String message) {

        if (isLogEnable) {
            printer.w(tag, message);
        }
    }


    public static void wF(String tag, String format, Object... args){

        if (isLogEnable) {
            printer.w(tag, format, args);
        }
    }

    public static void e(String tag, String message) {

        if (isLogEnable) {
            printer.e(tag, message);
        }
    }

    public static void e(String errorMsg) {

        // Unlike the other message-only methods, this one passes no Config.LogTAG; it goes through
        // et with a null throwable.
        et(null, errorMsg);
    }

    public static void et(Throwable t, String errorMsg) {

        if (isLogEnable) {
            // errorMsg takes the position eF uses for its format, followed by an empty-string
            // argument.
            printer.e(t, errorMsg,"");
        }

    }



    public static void eF(Throwable t, String format, String errorMsg){

        if (isLogEnable) {
            printer.e(t, format, errorMsg);
        }
    }

    /**
     * Writes through Throwable.printStackTrace rather than the adapters, only while logging is
     * enabled; null is ignored.
     */
    public static void printStackTrace(Throwable e) {

        if (isLogEnable && e != null) {
            e.printStackTrace();
        }
    }

}
