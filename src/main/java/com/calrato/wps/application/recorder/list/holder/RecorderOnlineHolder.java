/*
 * Row holder for an online recording. It looks up the title TextView once when it is built, so
 * binding code can set the title directly.
 */
package com.calrato.wps.application.recorder.list.holder;

import android.view.View;
import android.widget.TextView;

import com.calrato.wps.application.R;
import com.calrato.wps.application.watermark.local.viewholder.BaseWaterMarkViewHolder;

public class RecorderOnlineHolder extends BaseWaterMarkViewHolder {
    public TextView title;


    public RecorderOnlineHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);


    }
}
