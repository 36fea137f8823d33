/* Stand-in for the UGCKit VOD upload module (com.tencent.qcloud.ugckit.module.upload), which no registry serves: it uploads over HTTP with OkHttp. */
package com.tencent.qcloud.ugckit.module.upload;

import com.tencent.qcloud.ugckit.module.upload.impl.UploadResumeDefaultController;

public class TXUGCPublishTypeDef {
    /** What to upload: the video and its cover, under the signature the app's back end gave. */
    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
        public String fileName;
        public UploadResumeDefaultController uploadResumeController;
    }

    /** The end of an upload: retCode 0 with the stored video's URL, else a failure told by descMsg. */
    public static class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoURL;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
