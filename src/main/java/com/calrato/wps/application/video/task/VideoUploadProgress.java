/*
 * Mutable holder that pairs a video item with an upload status code and a progress value; the
 * no-argument constructor leaves Status at 0.
 */
package com.calrato.wps.application.video.task;

import com.calrato.wps.application.video.list.bean.VideoItemBean;

public class VideoUploadProgress {
    public int Status;
    public VideoItemBean videoItemBean;
    public int progress;

    public VideoUploadProgress(){

    }
    public VideoUploadProgress(int uploadStatus){
        Status=uploadStatus;
    }
}
