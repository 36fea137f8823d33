/* Stand-in for the UGCKit VOD upload module (com.tencent.qcloud.ugckit.module.upload), which no registry serves: it uploads over HTTP with OkHttp. */
package com.tencent.qcloud.ugckit.module.upload.impl;

import android.content.Context;

/** Where interrupted uploads would resume from; these uploads always start over. */
public class UploadResumeDefaultController {
    public UploadResumeDefaultController(Context context) {
    }
}
