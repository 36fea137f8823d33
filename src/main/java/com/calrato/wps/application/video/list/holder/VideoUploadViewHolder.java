/*
 * Binds one VideoItemBean to a row of the upload list. The constructor looks up each child view
 * once. showInfo then sets the business number, time and remark, picks the status label, colours
 * and control icons from the upload status, and finally lets a missing file override the icons and
 * the progress line. Because rows are recycled, showInfo resets the progress line and the delete
 * icon before it branches.
 */
package com.calrato.wps.application.video.list.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.video.list.bean.VideoItemBean;

/**
 * 视频任务上传 UI
 */
public class VideoUploadViewHolder extends BaseViewHolder {
    public CardView cv_view;
    public ImageView image;
    public ImageView iv_tag;
    public ImageView iv_control;
    public ImageView iv_delete;

    public TextView tv_time;
    public TextView tv_videobusinessNo;
    public TextView tv_title;
    public TextView tv_status_progress;
    public TextView tv_status;

    private Drawable controlDefaultDrawable;

    /**
     * Each lookup assumes the row layout holds these ids; tv_title is bound to the tv_videotitle
     * view.
     */
    public VideoUploadViewHolder(View itemView) {
        super(itemView);
        cv_view = itemView.findViewById(R.id.cv_view);
        image = itemView.findViewById(R.id.image);
        iv_tag = itemView.findViewById(R.id.iv_tag);
        iv_control = itemView.findViewById(R.id.iv_control);
        controlDefaultDrawable = iv_control.getDrawable();
        iv_delete = itemView.findViewById(R.id.iv_delete);
        tv_time = itemView.findViewById(R.id.tv_time);
        tv_videobusinessNo = itemView.findViewById(R.id.tv_videobusinessNo);
        tv_title = itemView.findViewById(R.id.tv_videotitle);
        tv_status_progress = itemView.findViewById(R.id.tv_status_progress);
        tv_status = itemView.findViewById(R.id.tv_status);
    }

    public void showInfo(VideoItemBean videoItemBean){
        try{
            this.tv_videobusinessNo.setVisibility(View.VISIBLE);
            this.tv_videobusinessNo.setText(videoItemBean.businessNo);

            // Hidden first because only the uploading state and the missing-file case show this
            // line, and a recycled row may still display it.
            this.tv_status_progress.setVisibility(View.GONE);
            iv_delete.setVisibility(View.GONE);
            tv_time.setText(videoItemBean.getTimeShowInfo());
            tv_title.setText(videoItemBean.remark);
            // Status 0, which is also returned when no upload record is attached, shows the
            // not-uploaded label with the control icon and no tag.
            if(videoItemBean.getUploadStatus() == 0){
                tv_status.setText(MyApp.getLanguageChange().getStr("notuploadyet","未上传"));
                tv_status.setBackgroundResource(R.drawable.ca_shape_bg_text_blue);
                tv_status.setTextColor(tv_status.getResources().getColor(R.color.mainColor));
                iv_control.setImageDrawable(controlDefaultDrawable);
                iv_control.setVisibility(View.VISIBLE);
                iv_tag.setVisibility(View.GONE);

            }else if(videoItemBean.getUploadStatus() == 1){
                // Status 1 is waiting to upload; it uses the replay control image and the
                // pre-upload tag.
                tv_status.setText(MyApp.getLanguageChange().getStr("toUploaded","待上传"));
                tv_status.setBackgroundResource(R.drawable.ca_shape_bg_text_blue);
                tv_status.setTextColor(tv_status.getResources().getColor(R.color.mainColor));
                iv_control.setImageResource(R.mipmap.ca_ic_uploading_replay);
                iv_tag.setImageResource(R.mipmap.ca_ic_uploading_tag_uploadpre);
                iv_control.setVisibility(View.VISIBLE);
                iv_tag.setVisibility(View.VISIBLE);

            }else if(videoItemBean.getUploadStatus() == -1){
                // Status -1 is finished: the label is green and only the delete icon remains.
                tv_status.setText(MyApp.getLanguageChange().getStr("uploadsuccessful","上传完成"));
                tv_status.setBackgroundResource(R.drawable.ca_shape_bg_text_green);
                tv_status.setTextColor(tv_status.getResources().getColor(R.color.color4BC651));

                iv_delete.setVisibility(View.VISIBLE);
                iv_control.setVisibility(View.GONE);
                iv_tag.setVisibility(View.GONE);
            }else if(videoItemBean.getUploadStatus() == 2){
                // Status 2 is uploading and is the only state that shows the percentage; for
                // example, progress 45 appends "45%" to the progress label.
                tv_status.setText(MyApp.getLanguageChange().getStr("uploading","上传中"));
                tv_status.setBackgroundResource(R.drawable.ca_shape_bg_text_blue);
                tv_status.setTextColor(tv_status.getResources().getColor(R.color.mainColor));
                iv_tag.setImageResource(R.mipmap.ca_ic_uploading_tag_upload);
                iv_control.setImageDrawable(controlDefaultDrawable);

                iv_control.setVisibility(View.VISIBLE);
                iv_tag.setVisibility(View.VISIBLE);


                tv_status_progress.setText(MyApp.getLanguageChange().getStr("uploadprogress","上传进度")+videoItemBean.progress+"%");
                tv_status_progress.setVisibility(View.VISIBLE);
                tv_status_progress.setTextColor(tv_status_progress.getResources().getColor(R.color.mainColor));
            }else if(videoItemBean.getUploadStatus() == 3){
                // Status 3 is failed: the label is orange and the replay control shows, without a
                // tag.
                tv_status.setText(MyApp.getLanguageChange().getStr("uploadfailed","上传失败"));
                tv_status.setBackgroundResource(R.drawable.ca_shape_bg_text_orange);
                tv_status.setTextColor(tv_status.getResources().getColor(R.color.colorE7610F));
                iv_control.setImageResource(R.mipmap.ca_ic_uploading_replay);
                iv_control.setVisibility(View.VISIBLE);
                iv_tag.setVisibility(View.GONE);

            }else{
                // Any other status leaves the label text unchanged and hides both icons.
                iv_tag.setVisibility(View.GONE);
                iv_control.setVisibility(View.GONE);
            }


            //文件不存在
            if(!videoItemBean.fileExist){
                // Runs after the status branch so a missing file overrides it. The progress line
                // turns red with the message, delete is offered, and the control and tag are
                // hidden whatever the status.
                this.tv_status_progress.setText(MyApp.getLanguageChange().getStr("fileDoesNotExist","文件不存在"));
                this.tv_status_progress.setVisibility(View.VISIBLE);
                this.tv_status_progress.setTextColor(tv_status_progress.getResources().getColor(R.color.red_start));
                iv_delete.setVisibility(View.VISIBLE);
                iv_control.setVisibility(View.GONE);
                iv_tag.setVisibility(View.GONE);
            }



        }catch (Exception e){
            // An exception here leaves the row partly bound; it is only logged.
            e.printStackTrace();
        }
    }


}
