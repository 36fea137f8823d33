/* Stand-in for the Tencent LiteAV short-video SDK (com.tencent.ugc, com.tencent.rtmp.ui), which no registry serves here: its licence check stays in force and always refuses. */
package com.tencent.ugc;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The recorder. Its licence check refuses, so startRecord returns -5 (licence verification failed) and no
 * recording, progress or completion ever happens; the camera, torch and music calls change nothing.
 */
public class TXUGCRecord {
    private static final int START_LICENCE_FAILED = -5;
    private static TXUGCRecord instance;
    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();
    private TXRecordCommon.ITXVideoRecordListener listener;

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord();
        }
        return instance;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    public void startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView videoView) {
    }

    public void stopCameraPreview() {
    }

    public void setAspectRatio(int ratio) {
    }

    public void switchCamera(boolean isFront) {
    }

    public void toggleTorch(boolean enable) {
    }

    public int startRecord(String videoPath, String partsPath, String coverPath) {
        return START_LICENCE_FAILED;
    }

    public void pauseRecord() {
    }

    public void resumeRecord() {
    }

    public void stopRecord() {
    }

    public void stopBGM() {
    }

    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }

    public void release() {
        listener = null;
    }
}
