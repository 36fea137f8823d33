/*
 * One output of the log library: writes a line of the given level and tag.
 */
package com.lib.log.adapter;

public interface LogAdapter {

    void log(int priority, String tag, String message);
}
