/*
 * One photo cell of the local and shared grids (layout ca_item_localimage).
 */
package com.calrato.wps.application.watermark.local.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrato.wps.R;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;

/**
 * Looks up the views of one photo cell once, when the holder is created, so binding can reuse them
 * as cells are recycled. Every field is public so the adapter can set it directly.
 */
public class ImageViewHolder extends BaseWaterMarkViewHolder {
    public QMUIFrameLayout layout_for_test;
    public ImageView image;
    public ImageView iv_share;
    public FrameLayout fl_select;
    public ImageView iv_icon_select;
    public TextView tv_select;

    /**
     * Each lookup returns null if the inflated layout has no view with that id.
     */
    public ImageViewHolder(View itemView) {
        super(itemView);
        layout_for_test = itemView.findViewById(R.id.layout_for_test);
        image = itemView.findViewById(R.id.image);
        iv_share = itemView.findViewById(R.id.iv_share);
        fl_select = itemView.findViewById(R.id.fl_select);
        iv_icon_select = itemView.findViewById(R.id.iv_icon_select);
        tv_select = itemView.findViewById(R.id.tv_select);
    }
}
