/*
 * Reports one download event, with status set to one of the Download_ codes. Each constructor
 * fills only what that event needs: a message for a failure, the finished file for a success, or a
 * porgress value for an update.
 */
package com.calrato.wps.application.recorder.bean;

import java.io.File;

public class DownloadStatus {
    public int status;
    public int porgress;
    public File file;
    public String msg;

    public static final int Download_success = 1;
    public static final int Download_failed = 2;
    public static final int Download_Progress = 3;

    public DownloadStatus(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public DownloadStatus(int status, File file) {
        this.status = status;
        this.file = file;
    }

    public DownloadStatus(int status, int porgress) {
        this.status = status;
        this.porgress = porgress;
    }
}
