/*
 * Pairs a download key with its saved file; both public fields stay null after the no-argument
 * constructor.
 */
package com.calrato.wps.application.download;

import java.io.File;

public class DownloadResult {

    public DownloadResult() {

    }
    public DownloadResult(DownloadKey downloadKey, File file) {
        this.downloadKey = downloadKey;
        this.file = file;
    }

    public DownloadKey downloadKey;
    public File file;

}
