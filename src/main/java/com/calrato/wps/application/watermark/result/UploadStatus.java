/*
 * The state of an upload started from the album screens, as UploadFileViewModel posts it. Status
 * takes the WaterMarkContants Upload_ codes: 1 started, 2 uploading, 3 failed, 4 ended (with the
 * counts and the server's photos), 5 queued for the background, 7 one batch finished.
 */
package com.calrato.wps.application.watermark.result;

import com.calrato.wps.application.watermark.bean.OnlineBean;
import com.calrato.wps.application.watermark.bean.UploadResponse;

import java.util.ArrayList;

public class UploadStatus {
    public int Status;
    public String uploadingTip;
    public int successCount;
    public int failedCount;
    public boolean isUploadSuccess;
    public UploadResponse uploadResponse;
    public ArrayList<OnlineBean> uploadSuccesslist = new ArrayList<>();

    public UploadStatus(int Status) {
        this.Status = Status;
    }

    public String getUploadingTip() {
        return uploadingTip;
    }
}
