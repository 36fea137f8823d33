/*
 * A date title row of the local and shared grids (layout ca_item_local_title).
 */
package com.calrato.wps.application.watermark.local.viewholder;

import android.view.View;
import android.widget.TextView;

import com.calrato.wps.R;

public class ImageViewTitleHolder extends BaseWaterMarkViewHolder {
    public TextView title;

    public ImageViewTitleHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
    }
}
