/*
 * The title row of an AI category group, with its "more" and map buttons.
 */
package com.calrato.wps.application.watermark.online.ai.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrato.wps.R;
import com.calrato.wps.application.watermark.local.viewholder.BaseWaterMarkViewHolder;
import com.calrato.wps.application.watermark.online.ai.AIBean;

/**
 * Finds the title, icon_location_ai and more_click views once for each row. setData writes only
 * the title, from the bean's name. The icon and the more area are public fields that this class
 * never configures.
 */
public class GroupTitleHolder extends BaseWaterMarkViewHolder {
    public TextView title;
    public ImageView icon_location_ai;
    public View more_click;

    public GroupTitleHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        icon_location_ai = itemView.findViewById(R.id.icon_location_ai);
        more_click = itemView.findViewById(R.id.more_click);
    }

    public void setData(AIBean bean) {
        title.setText(bean.name);
    }
}
