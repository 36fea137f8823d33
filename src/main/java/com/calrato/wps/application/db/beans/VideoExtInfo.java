/*
 * The business details of one recorded video, kept as JSON in UploadBean's ext column so the upload
 * worker and the list can rebuild a VideoItemBean from a stored row.
 */
package com.calrato.wps.application.db.beans;

public class VideoExtInfo {
    public String businessNo;
    public String businessType;
    public String businessTitle;
    public String uuid;
    public String signature;
    public String remark;
    public String videoPath;
    public String videoCoverPath;
    public long timeStart;
    public long timeEnd;
    public long timeTotal;
}
