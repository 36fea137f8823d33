/*
 * Callback contract for reporting one file upload's progress, identified by an int uid, with byte
 * counts and an estimated time.
 */
package com.calrato.wps.application.video.task;

public interface OnUploadProgressListener {

    /**
     *
     * @param uploadPro  上传进度
     * @param isComplete 是否完成
     * @param uid        上传文件uuid
     * @param uptotal    已上传总字节数
     * @param upremain   剩余上传字节数
     * @param uptime      预计时间
     */
    void onProgress(int uploadPro, boolean isComplete,int uid, long uptotal, long upremain, long uptime);
}
