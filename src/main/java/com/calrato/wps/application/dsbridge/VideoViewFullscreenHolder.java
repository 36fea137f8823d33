/*
 * The black full-screen frame that holds a page's video while it plays full screen; it keeps the
 * touches so they don't reach the page below.
 */
package com.calrato.wps.application.dsbridge;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class VideoViewFullscreenHolder extends FrameLayout {

    public VideoViewFullscreenHolder(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
