/*
 * One AI category cell: its cover and its name with the photo count.
 */
package com.calrato.wps.application.watermark.online.ai.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrato.wps.R;
import com.calrato.wps.application.utils.GlideUtils;
import com.calrato.wps.application.watermark.local.viewholder.BaseWaterMarkViewHolder;
import com.calrato.wps.application.watermark.online.ai.AIBean;

/**
 * Finds the image and title views once, when the holder is built, and setData fills them on each
 * bind. The title is the name followed by the count in brackets, for example "Cats(12)", and
 * GlideUtils loads the cover from coverUrl into the image.
 */
public class GroupHolder extends BaseWaterMarkViewHolder {
    public ImageView image;
    public TextView title;

    public GroupHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        title = itemView.findViewById(R.id.title);
    }

    public void setData(Context context, AIBean bean) {
        // A null name shows as the text null, because Java string concatenation turns null into
        // "null".
        title.setText(bean.name + "(" + bean.count + ")");
        GlideUtils.load(context, bean.coverUrl, image);
    }
}
