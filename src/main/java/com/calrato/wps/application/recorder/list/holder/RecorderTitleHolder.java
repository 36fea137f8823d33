/*
 * Holder for a title row in the record list. The title TextView is looked up once at construction
 * for later binding.
 */
package com.calrato.wps.application.recorder.list.holder;

import android.view.View;
import android.widget.TextView;

import com.calrato.wps.application.R;
import com.calrato.wps.application.watermark.local.viewholder.BaseWaterMarkViewHolder;

public class RecorderTitleHolder extends BaseWaterMarkViewHolder {
    public TextView title;


    public RecorderTitleHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);

    }
}
