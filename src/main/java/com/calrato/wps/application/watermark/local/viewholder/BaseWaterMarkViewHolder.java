/*
 * Base of the holders of the photo, category and record lists, so one multi-type adapter can hold
 * them all.
 */
package com.calrato.wps.application.watermark.local.viewholder;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class BaseWaterMarkViewHolder extends BaseViewHolder {
    public BaseWaterMarkViewHolder(View itemView) {
        super(itemView);
    }
}
