/*
 * What LogUtilsLib logs through: the adapters that take the lines, and one call per level, each
 * with a plain message or a format and its arguments; e also takes a throwable whose stack trace
 * is appended.
 */
package com.lib.log.printer;

import com.lib.log.adapter.LogAdapter;

public interface Printer {

    void addAdapter(LogAdapter adapter);

    void v(String tag, String message);

    void v(String tag, String format, Object... args);

    void d(String tag, String message);

    void d(String tag, String format, Object... args);

    void i(String tag, String message);

    void i(String tag, String format, Object... args);

    void w(String tag, String message);

    void w(String tag, String format, Object... args);

    void e(String tag, String message);

    void e(Throwable throwable, String format, Object... args);
}
