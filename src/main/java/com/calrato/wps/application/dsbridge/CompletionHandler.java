/*
 * Callback for a bridge call: finish with or without a value, or push progress data.
 */
package com.calrato.wps.application.dsbridge;

public interface CompletionHandler<T> {
    void complete();
    void complete(T retValue);
    void setProgressData(T value);
}
