/*
 * Callbacks FileDownloadManager fires for one download: onStart on the blocking path only,
 * onProgress per chunk, then onSuccess or onError.
 */
package com.calrato.wps.application.download;

import java.io.File;

public interface DownloadProgressListener {

    void onStart(DownloadKey downloadKey);

    void onProgress(DownloadKey downloadKey, float progress, long downloadSize, long allSize);

    void onSuccess(DownloadKey downloadKey, File file);

    void onError(DownloadKey downloadKey, Exception e, String errorStatus);
}
