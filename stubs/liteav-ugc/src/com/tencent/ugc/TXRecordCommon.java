/* Stand-in for the Tencent LiteAV short-video SDK (com.tencent.ugc, com.tencent.rtmp.ui), which no registry serves here: its licence check stays in force and always refuses. */
package com.tencent.ugc;

import android.os.Bundle;

public class TXRecordCommon {
    /** How a recording reports its events, its progress and its end. */
    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    /** The end of a recording: retCode below 0 is a failure told by descMsg. */
    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }

    /** The preview and recording settings; durations in ms. */
    public static class TXUGCSimpleConfig {
        public int videoQuality;
        public boolean isFront;
        public boolean touchFocus;
        public boolean needEdit;
        public int minDuration;
        public int maxDuration;
    }
}
