/*
 * Holds one recorded video row for the upload list and converts it to and from the stored upload
 * records. dealVideoExtInfo copies the business and time fields into a VideoExtInfo,
 * dealUploadBean wraps that as JSON inside a new UploadBean, and conVertVideoExtInfo reads both
 * back into the fields. The list UI reads the status through getUploadStatus and the text through
 * getTimeShowInfo.
 */
package com.calrato.wps.application.video.list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.db.beans.UploadBean;
import com.calrato.wps.application.db.beans.VideoExtInfo;
import com.calrato.wps.application.http.GsonUtils;
import com.calrato.wps.application.utils.SettingSPUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 数据
 */
public class VideoItemBean  implements MultiItemEntity {

    /**
     * Upload percentage that the holder shows while the status is 2; conVertVideoExtInfo fills it
     * from the UploadBean's upload count.
     */
    public int progress;

    public boolean isShowTitle = false;

    //上传任务队列 的数据封装
    public UploadBean uploadBean;

    public String businessNo;
    public String businessType;
    public String businessTitle;

    public String uuid;
    public String signature;

    public String remark;

    public long timeStart;
    public long timeEnd;
    public long timeTotal;

    public String videoPath;
    public String videoCoverPath;

    public long fileSize;

    /**
     * Length in milliseconds; zero makes getTimeShowInfo fall back to timeEnd minus timeStart.
     */
    public long duration;

    //文件是否存在
    public boolean fileExist;

    //数据库存的数据
    public VideoExtInfo videoExtInfo;



    public VideoItemBean(){

    }

    public VideoItemBean(String businessNo,  String businessType){
        this.businessNo = businessNo;
        this.businessType = businessType;
    }

    public VideoItemBean(String businessNo,String uuid, String businessType,String videoPath,String videoCoverPath){
        this.businessNo = businessNo;
        this.uuid = uuid;
        this.businessType = businessType;
        this.videoPath = videoPath;
        this.videoCoverPath = videoCoverPath;
    }



    /**
     * Rebuilds videoExtInfo first so the JSON ext matches the current fields, then replaces
     * uploadBean. The uuid goes into the watertime slot and the duration into the limit size,
     * which conVertVideoExtInfo reads back as duration.
     */
    public UploadBean dealUploadBean(){
        dealVideoExtInfo();
        String account = SettingSPUtils.getInstance().getAdAccount();
        uploadBean =new UploadBean(account,videoPath,0,System.currentTimeMillis());
        uploadBean.setFileSize(fileSize);
        uploadBean.setLimitSize(duration);
        uploadBean.setWatertime(uuid);
        uploadBean.setExt(GsonUtils.toJson(videoExtInfo));
        return uploadBean;
    }


    public VideoExtInfo dealVideoExtInfo(){
        videoExtInfo =new VideoExtInfo();
        videoExtInfo.businessNo = businessNo;
        videoExtInfo.uuid = uuid;
        videoExtInfo.signature = signature;
        videoExtInfo.businessType = businessType;
        videoExtInfo.businessTitle = businessTitle;
        videoExtInfo.remark = remark;
        videoExtInfo.videoPath = videoPath;
        videoExtInfo.videoCoverPath = videoCoverPath;
        videoExtInfo.timeStart = timeStart;
        videoExtInfo.timeEnd = timeEnd;
        videoExtInfo.timeTotal = timeTotal;

        return videoExtInfo;
    }

    /**
     * Inverse of dealUploadBean: fileSize and duration come from the UploadBean, and the other
     * fields come from the ext info.
     */
    public void conVertVideoExtInfo(VideoExtInfo videoExtInfo,UploadBean uploadBean){
        this.businessNo = videoExtInfo.businessNo;
        this.businessType = videoExtInfo.businessType;
        this.businessTitle = videoExtInfo.businessTitle;
        this.uuid = videoExtInfo.uuid;
        this.remark = videoExtInfo.remark;
        this.videoPath = videoExtInfo.videoPath;
        this.videoCoverPath = videoExtInfo.videoCoverPath;

        this.timeStart = videoExtInfo.timeStart;
        this.timeEnd = videoExtInfo.timeEnd;

        this.signature = videoExtInfo.signature;

        progress = uploadBean.getUploadCount();
        this.fileSize = uploadBean.getFileSize();
        this.duration = uploadBean.getLimitSize();
    }

    public String getTimeShowInfo() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

        long duration = this.duration;
        if (duration == 0) {
            //录像结束时间戳 - 开始时间戳 = 录像视频时间
            duration = timeEnd - timeStart;
        }

        return simpleDateFormat.format(timeStart) + " " +  MyApp.getLanguageChange().getStr("duration","时长")
                + ": " + getTimeStr(duration);
    }


    /*将毫秒时长格式化为 秒 或 分:秒*/
    public String getTimeStr(long milliSecond) {
        // Example: 125000 ms gives min 2 and sec 125, shown as "02:05"; 45000 ms gives min 0 and
        // shows 45 followed by the seconds label. sec % 60 drops the whole minutes, and hours stay
        // counted in min.
        long min = TimeUnit.MILLISECONDS.toMinutes(milliSecond);
        long sec = TimeUnit.MILLISECONDS.toSeconds(milliSecond);
        if (min == 0){
            return String.format(Locale.getDefault(), "%d"+ MyApp.getLanguageChange().getStr("seconds","秒"), sec % 60);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", min, sec % 60);
        }
    }
    @Override
    public int getItemType() {
        // Fixed view type that the multi-item adapter uses to choose this row's layout.
        return 100;
    }

    public long getID(){
        return uploadBean.getId();
    }

    public int getUploadStatus(){
        // Without an attached upload record the status is 0, which the holder shows as not yet
        // uploaded.
        if(uploadBean !=null){
            return uploadBean.getUploadStatus();
        }
        return 0;
    }

}
