/*
 * The Printer LogUtilsLib uses: formats a line (String.format when arguments are given, the
 * throwable's stack trace on a new line) and hands it to every adapter. Lines of e(Throwable, ...)
 * carry Config.LogTAG as their tag.
 */
package com.lib.log.printer;

import com.lib.log.Config;
import com.lib.log.LogHelper;
import com.lib.log.adapter.LogAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every call ends in log, which fills in a missing message or tag. It then gives the same line to
 * each adapter in the order they were added.
 */
public class LoggerPrinter implements Printer {

    /**
     * A copy-on-write list, so an adapter can be added while another thread is looping over the
     * list in log.
     */
    private final List<LogAdapter> adapters = new CopyOnWriteArrayList<>();

    @Override
    public void addAdapter(LogAdapter adapter) {
        adapters.add(LogHelper.checkNotNull(adapter));
    }

    @Override
    public void v(String tag, String message) {
        log(Config.VERBOSE, tag, message, null);
    }

    @Override
    public void v(String tag, String format, Object... args) {
        log(Config.VERBOSE, tag, format(format, args), null);
    }

    @Override
    public void d(String tag, String message) {
        log(Config.DEBUG, tag, message, null);
    }

    @Override
    public void d(String tag, String format, Object... args) {
        log(Config.DEBUG, tag, format(format, args), null);
    }

    @Override
    public void i(String tag, String message) {
        log(Config.INFO, tag, message, null);
    }

    @Override
    public void i(String tag, String format, Object... args) {
        log(Config.INFO, tag, format(format, args), null);
    }

    @Override
    public void w(String tag, String message) {
        log(Config.WARN, tag, message, null);
    }

    @Override
    public void w(String tag, String format, Object... args) {
        log(Config.WARN, tag, format(format, args), null);
    }

    @Override
    public void e(String tag, String message) {
        log(Config.ERROR, tag, message, null);
    }

    @Override
    public void e(Throwable throwable, String format, Object... args) {
        // This variant takes no tag, so its lines are always tagged Config.LogTAG.
        log(Config.ERROR, Config.LogTAG, format(format, args), throwable);
    }

    private static String format(String format, Object... args) {
        // A null format is logged as the text "null".
        if (format == null) return "null";
        try {
            // With no arguments the text is used as is, so a "%" in it is never parsed. If
            // formatting throws, the raw format is returned: format("%d items", "x") fails on the
            // conversion and gives "%d items".
            return args == null || args.length == 0 ? format : String.format(format, args);
        } catch (Exception e) {
            return format;
        }
    }

    private void log(int priority, String tag, String message, Throwable throwable) {
        String text = message == null ? "null" : message;
        // The trace is appended on its own line only when LogHelper reports it as non-empty.
        String trace = LogHelper.getStackTraceString(throwable);
        if (!LogHelper.isEmpty(trace)) text = text + "\n" + trace;
        // An empty or missing tag falls back to Config.LogTAG.
        String t = LogHelper.isEmpty(tag) ? Config.LogTAG : tag;
        for (LogAdapter adapter : adapters) {
            adapter.log(priority, t, text);
        }
    }
}
