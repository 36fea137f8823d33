/* Stand-in for the Tencent LiteAV short-video SDK (com.tencent.ugc, com.tencent.rtmp.ui), which no registry serves here: its licence check stays in force and always refuses. */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Where the SDK draws the camera preview. */
public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
