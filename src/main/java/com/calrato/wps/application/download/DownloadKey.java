/*
 * Identifies one download by URL, optional tag, wanted file name, root directory and optional
 * subdirectory. FileDownloadManager uses it to build the save path and as a map key, where
 * equality is object identity because equals is not overridden.
 */
package com.calrato.wps.application.download;

import android.text.TextUtils;

public class DownloadKey {
    public DownloadKey(String tag, String downloadurl, String fileanme, String rootPath, String parentDir) {
        this.tag = tag;
        this.downloadurl = downloadurl;
        this.fileanme = fileanme;
        this.rootPath = rootPath;
        this.parentDir = parentDir;
    }

    public DownloadKey(String downloadurl, String fileanme, String rootPath, String parentDir) {
        this.downloadurl = downloadurl;
        this.fileanme = fileanme;
        this.rootPath = rootPath;
        this.parentDir = parentDir;
    }

    String rootPath;
    String parentDir;
    String tag;
    String downloadurl;
    String fileanme;
    int index;


    /**
     * Falls back to the URL when the tag is null or empty, so keys built without a tag are found
     * by their URL.
     */
    public String getTAG() {
        if (TextUtils.isEmpty(tag)) {
            return downloadurl;
        }
        return tag;
    }

    public String getDownloadUrl() {
        return downloadurl;
    }
}
