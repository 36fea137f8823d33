/*
 * Callback fired once a page finishes loading.
 */
package com.calrato.wps.application.dsbridge;

public interface PageLoadCallBack {
    void loadFinish();
}
