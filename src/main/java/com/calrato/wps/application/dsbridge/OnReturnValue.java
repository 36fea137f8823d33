/*
 * Callback that receives a single value of type T.
 */
package com.calrato.wps.application.dsbridge;

public interface OnReturnValue<T> {
    /**
     * 返回值
     * @param retValue 返回值
     */
    void onValue(T retValue);
}
