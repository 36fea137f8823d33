/*
 * One result row of the import dialog (layout ca_dialog_import_item).
 */
package com.calrato.wps.application.watermark.online.dialog;

import android.view.View;
import android.widget.TextView;

import com.calrato.wps.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Looks up the reason, tip, check and line views of one import row once, when the holder is built,
 * and exposes them as public fields. This class writes nothing into them.
 */
public class ImportViewHolder extends BaseViewHolder {
    public TextView tv_reason;
    public TextView tip;
    public TextView tv_check;
    public View tv_line;

    public ImportViewHolder(View itemView) {
        super(itemView);
        tv_reason = itemView.findViewById(R.id.tv_reason);
        tip = itemView.findViewById(R.id.tip);
        tv_check = itemView.findViewById(R.id.tv_check);
        tv_line = itemView.findViewById(R.id.tv_line);
    }
}
