/*
 * What the upload tells the server about one photo (the "params" part, one entry per file, in the
 * order of the files): the shooting details kept in its image_info row.
 */
package com.calrato.wps.application.watermark.local;

import com.calrato.wps.application.db.beans.LocalPicBean;

/**
 * Copies one image_info row into the flat record sent for that photo in an upload.
 * getInstanceByUploadBean maps each LocalPicBean getter to the field of matching meaning.
 * UploadFileViewModel builds one record per row for an immediate upload and serializes the whole
 * list with JsonUtil.toJson.
 */
public class UploadRequest {
    public String uuid;
    public String fileName;
    public String fileSha;
    public String shootAccount;
    public String shootName;
    public String shootPhone;
    public String shootTime;
    public String sceneCode;
    public String sceneName;
    public String province;
    public String city;
    public String district;
    public String address;
    public String longitude;
    public String latitude;
    public String altitude;
    public String locationSource;
    public String shootDevice;
    public String deviceVersion;
    public String appVersion;
    public String ext;
    public Integer timeAbnormal;
    public Long serverTime;
    public Integer sourceType;

    /**
     * Reads only the row's stored values and never opens the file, which travels as its own
     * multipart part. shootTime takes the row's text time created_timeStr, not its millisecond
     * created_time.
     */
    public static UploadRequest getInstanceByUploadBean(LocalPicBean bean) {
        UploadRequest r = new UploadRequest();
        r.uuid = bean.getUuid();
        r.fileName = bean.getFilename();
        r.fileSha = bean.getFilenameSha1();
        r.shootAccount = bean.getShoot_account();
        r.shootName = bean.getShoot_name();
        r.shootPhone = bean.getShoot_phone();
        r.shootTime = bean.getCreated_timeStr();
        r.sceneCode = bean.getScene_code();
        r.sceneName = bean.getScene_name();
        // The location fields stay null for a row saved without a fix, because the camera fills
        // them only when it had one.
        r.province = bean.getProvince();
        r.city = bean.getCity();
        r.district = bean.getDistrict();
        r.address = bean.getAddress();
        r.longitude = bean.getLongitude();
        r.latitude = bean.getLatitude();
        r.altitude = bean.getAltitude();
        r.locationSource = bean.getLocation_source();
        r.shootDevice = bean.getShoot_device();
        r.deviceVersion = bean.getDevice_version();
        r.appVersion = bean.getApp_version();
        r.ext = bean.getExt();
        r.timeAbnormal = bean.getTimeAbnormal();
        r.serverTime = bean.getServerTime();
        r.sourceType = bean.getSourceType();
        return r;
    }
}
