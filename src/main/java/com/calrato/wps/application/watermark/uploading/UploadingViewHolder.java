/*
 * One row of the upload queue (layout ca_item_uploading_localbean): the photo, its shooting time
 * and its state, with the control that pauses (waiting) or retries (failed) it.
 */
package com.calrato.wps.application.watermark.uploading;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BaseApp;
import com.calrato.wps.R;
import com.calrato.wps.application.db.beans.LocalPicBean;
import com.calrato.wps.application.watermark.bean.WaterMarkContants;

/**
 * The constructor finds each view once. showInfo sets only tv_time, tv_status and iv_control;
 * image and iv_delete are left to the code that binds the row.
 */
public class UploadingViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public ImageView iv_control;
    public ImageView iv_delete;
    public TextView tv_time;
    public TextView tv_status;

    public UploadingViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        iv_control = itemView.findViewById(R.id.iv_control);
        iv_delete = itemView.findViewById(R.id.iv_delete);
        tv_time = itemView.findViewById(R.id.tv_time);
        tv_status = itemView.findViewById(R.id.tv_status);
    }

    /**
     * Turns uploadStatus into a label. Each of the three queue codes has its own text, and any
     * other value gets the not-uploaded text. Each label comes from the language table, with the
     * Chinese string as its fallback.
     */
    public void showInfo(LocalPicBean bean) {
        tv_time.setText(bean.getCreated_timeStr());
        // Read once, so the label and the control's visibility below test the same value.
        int status = bean.getUploadStatus();
        if (status == WaterMarkContants.db_UploadPre) {
            tv_status.setText(BaseApp.getLanguageChange().getStr("toUploaded", "待上传"));
        } else if (status == WaterMarkContants.db_Uploading) {
            tv_status.setText(BaseApp.getLanguageChange().getStr("uploading", "上传中"));
        } else if (status == WaterMarkContants.db_UploadFailed) {
            tv_status.setText(BaseApp.getLanguageChange().getStr("uploadFailed", "上传失败"));
        } else {
            // Reached by every status outside the three queue codes, and iv_control stays hidden
            // for these as well.
            tv_status.setText(BaseApp.getLanguageChange().getStr("notuploadyet", "未上传"));
        }
        // Only a waiting or failed photo can be paused or retried.
        iv_control.setVisibility(status == WaterMarkContants.db_UploadPre || status == WaterMarkContants.db_UploadFailed ? View.VISIBLE : View.GONE);
    }
}
