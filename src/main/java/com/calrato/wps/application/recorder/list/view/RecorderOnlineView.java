/*
 * List view with drag support that passes its context, scroll view and drag view straight to
 * RecyclerViewDragHolder.
 */
package com.calrato.wps.application.recorder.list.view;

import android.content.Context;
import android.view.View;

public class RecorderOnlineView extends RecyclerViewDragHolder {

    public RecorderOnlineView(Context context, View scrollView, View dragerView) {
        super(context, scrollView,dragerView);
    }
}
