/*
 * One watermark photo of the local album and upload queue (table image_info): the shooting account,
 * the file, its upload state (1 = uploading, as LocalPicDao's queries read it), and the shooting
 * details sent with the upload.
 */
package com.calrato.wps.application.db.beans;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.calrato.wps.application.watermark.preview.PreviewBean;

/**
 * The table name must stay image_info, the name AppDataBase_Impl creates, drops and clears.
 */
@Entity(tableName = "image_info")
public final class LocalPicBean implements PreviewBean {
    /**
     * Matches the table, where shoot_account is NOT NULL, so a row cannot be stored without an
     * account.
     */
    @NonNull
    private String shoot_account;
    @ColumnInfo(name = "filepath")
    @NonNull
    private String filePath;
    /**
     * Primitive, so its column is NOT NULL and a bean that was never set still holds 0.
     */
    private int uploadStatus;
    private long created_time;
    private String shoot_name;
    private String created_timeStr;
    private String originfilepath;
    private String shoot_phone;
    private String filenameSha1;
    /**
     * Starts at 0. On insert Room treats 0 as unset and lets SQLite assign the next AUTOINCREMENT
     * id.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    /**
     * Boxed Long, so the column may be NULL and the getter can then return null.
     */
    private Long uploadsuccesstime;
    private String uuid;
    private String original_url;
    private String watermark_url;
    private String province;
    private String city;
    private String district;
    private String address;
    private String scene_code;
    private String scene_name;
    private String longitude;
    private String latitude;
    private String altitude;
    private String location_source;
    private String shoot_device;
    private String device_version;
    private String app_version;
    private String upload_time;
    /**
     * Stored as INTEGER 0 or 1; null stays NULL.
     */
    private Boolean online;
    private String ext;
    private String filename;
    /**
     * The column names are the lowercase forms used in image_info. The same holds for filesize and
     * limitsize below.
     */
    @ColumnInfo(name = "uploadcount")
    private Integer uploadCount;
    @ColumnInfo(name = "filesize")
    private Long fileSize;
    @ColumnInfo(name = "limitsize")
    private Long limitSize;
    /**
     * The last three fields are boxed, so each can hold null and unboxing it throws
     * NullPointerException.
     */
    private Integer timeAbnormal;
    private Long serverTime;
    private Integer sourceType;

    /**
     * Room can build rows through this constructor because its parameter names match fields. It
     * fills every other column through the setters. New photos supply the two required texts and
     * the two primitive values here.
     */
    public LocalPicBean(String shoot_account, String filePath, int uploadStatus, long created_time) {
        this.shoot_account = shoot_account;
        this.filePath = filePath;
        this.uploadStatus = uploadStatus;
        this.created_time = created_time;
    }

    public String getShoot_account() {
        return shoot_account;
    }

    public void setShoot_account(String shoot_account) {
        this.shoot_account = shoot_account;
    }

    /**
     * The same path _local_getPath hands to the preview.
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * image_info declares filepath NOT NULL, so a null set here cannot be stored.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    /**
     * Changes only this object. The row keeps its old status until the bean is written back to the
     * database.
     */
    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public String getShoot_name() {
        return shoot_name;
    }

    public void setShoot_name(String shoot_name) {
        this.shoot_name = shoot_name;
    }

    public String getCreated_timeStr() {
        return created_timeStr;
    }

    public void setCreated_timeStr(String created_timeStr) {
        this.created_timeStr = created_timeStr;
    }

    public String getOriginfilepath() {
        return originfilepath;
    }

    public void setOriginfilepath(String originfilepath) {
        this.originfilepath = originfilepath;
    }

    public String getShoot_phone() {
        return shoot_phone;
    }

    public void setShoot_phone(String shoot_phone) {
        this.shoot_phone = shoot_phone;
    }

    public String getFilenameSha1() {
        return filenameSha1;
    }

    public void setFilenameSha1(String filenameSha1) {
        this.filenameSha1 = filenameSha1;
    }

    /**
     * Returns 0 for a bean not yet inserted.
     */
    public long getId() {
        return id;
    }

    /**
     * Room sets this when reading a row. An update or delete finds its row by this key, so
     * changing it makes them address another row.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns null while the column is NULL.
     */
    public Long getUploadsuccesstime() {
        return uploadsuccesstime;
    }

    public void setUploadsuccesstime(Long uploadsuccesstime) {
        this.uploadsuccesstime = uploadsuccesstime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getOriginal_url() {
        return original_url;
    }

    public void setOriginal_url(String original_url) {
        this.original_url = original_url;
    }

    public String getWatermark_url() {
        return watermark_url;
    }

    public void setWatermark_url(String watermark_url) {
        this.watermark_url = watermark_url;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getScene_code() {
        return scene_code;
    }

    public void setScene_code(String scene_code) {
        this.scene_code = scene_code;
    }

    public String getScene_name() {
        return scene_name;
    }

    public void setScene_name(String scene_name) {
        this.scene_name = scene_name;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getLocation_source() {
        return location_source;
    }

    public void setLocation_source(String location_source) {
        this.location_source = location_source;
    }

    public String getShoot_device() {
        return shoot_device;
    }

    public void setShoot_device(String shoot_device) {
        this.shoot_device = shoot_device;
    }

    public String getDevice_version() {
        return device_version;
    }

    public void setDevice_version(String device_version) {
        this.device_version = device_version;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getUpload_time() {
        return upload_time;
    }

    public void setUpload_time(String upload_time) {
        this.upload_time = upload_time;
    }

    /**
     * Can return null, so testing it directly as a boolean throws on such a row.
     */
    public Boolean getOnline() {
        return online;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Returns null, not 0, for a row whose uploadcount column is NULL.
     */
    public Integer getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(Integer uploadCount) {
        this.uploadCount = uploadCount;
    }

    /**
     * Returns null when the filesize column is NULL.
     */
    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Returns null when the limitsize column is NULL.
     */
    public Long getLimitSize() {
        return limitSize;
    }

    public void setLimitSize(Long limitSize) {
        this.limitSize = limitSize;
    }

    public Integer getTimeAbnormal() {
        return timeAbnormal;
    }

    public void setTimeAbnormal(Integer timeAbnormal) {
        this.timeAbnormal = timeAbnormal;
    }

    public Long getServerTime() {
        return serverTime;
    }

    public void setServerTime(Long serverTime) {
        this.serverTime = serverTime;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    // Display fields of the local grid, never stored: the row type (0 photo, 1 date title), the
    // photo's index among the photos, and the title texts of this row and of the one before it.
    @Ignore
    private int _local_Type;
    @Ignore
    private int _local_index;
    @Ignore
    private String _local_time_Str;
    @Ignore
    private String _local_time_Str_last;

    /**
     * Set by the grid code, never read from the database, so a freshly loaded bean holds 0 here,
     * the photo type.
     */
    public int get_local_Type() {
        return _local_Type;
    }

    public void set_local_Type(int _local_Type) {
        this._local_Type = _local_Type;
    }

    /**
     * Returns 0 until the grid assigns the index.
     */
    public int get_local_index() {
        return _local_index;
    }

    public void set_local_index(int _local_index) {
        this._local_index = _local_index;
    }

    /**
     * Returns null on a fresh bean until the grid sets the title text.
     */
    public String get_local_time_Str() {
        return _local_time_Str;
    }

    public void set_local_time_Str(String _local_time_Str) {
        this._local_time_Str = _local_time_Str;
    }

    /**
     * Returns null until the grid copies in the previous row's title.
     */
    public String get_local_time_Str_last() {
        return _local_time_Str_last;
    }

    public void set_local_time_Str_last(String _local_time_Str_last) {
        this._local_time_Str_last = _local_time_Str_last;
    }

    /**
     * Every bean of this table counts as a local picture in the preview.
     */
    @Override
    public boolean _local_isLocal() {
        return true;
    }

    /**
     * The preview opens the file stored in the filepath column.
     */
    @Override
    public String _local_getPath() {
        return filePath;
    }
}
