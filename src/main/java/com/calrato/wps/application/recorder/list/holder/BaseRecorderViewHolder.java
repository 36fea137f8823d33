/*
 * Shared base holder for recorder list rows; it adds nothing beyond BaseViewHolder's constructor.
 */
package com.calrato.wps.application.recorder.list.holder;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class BaseRecorderViewHolder extends BaseViewHolder {

    public BaseRecorderViewHolder(View view) {
        super(view);
    }
}
