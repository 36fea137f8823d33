/*
 * One event of the background upload on the "backgrouckupload" bus. Status takes the
 * WaterMarkContants Upload_ codes (2 group started, 4 task ended, 6 nothing left, 7 group done).
 */
package com.calrato.wps.application.watermark.bean;

import com.calrato.wps.application.db.beans.LocalPicBean;

import java.util.ArrayList;

public class BackUploadProgress {
    public int Status;
    public int sum;
    public int currentIndex;
    public boolean isUploadSuccess;
    public ArrayList<LocalPicBean> currentUploadLocalPicBean;
    public ArrayList<OnlineBean> uploadSuccesslist;

    public BackUploadProgress(int Status) {
        this.Status = Status;
    }
}
