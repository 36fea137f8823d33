/*
 * Callback reporting a download's state, path, percent and byte counts.
 */
package com.calrato.wps.application.download;

public interface OnFileDownListener {
    void onFileDownStatus(int state, Object filePath, int percent, long downloadedSize, long totalSize);
}
