/*
 * Reports either that every download succeeded or an error message.
 */
package com.calrato.wps.application.skin;

public interface CheckDownloadCallBack {
    void allDownloadSuccess();

    void error(String msg);
}
