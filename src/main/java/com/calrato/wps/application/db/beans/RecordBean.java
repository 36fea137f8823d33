/*
 * One audio recording of the recorder's upload list (table recordlist): the account, the file, its
 * upload state and the details sent with the upload. duration is stored in the limitduration column.
 * It is also the local row of the recording lists (a RecorderItemBean).
 */
package com.calrato.wps.application.db.beans;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.calrato.wps.application.recorder.bean.RecorderItemBean;

@Entity(tableName = "recordlist")
public final class RecordBean extends RecorderItemBean {
    @NonNull
    private String account;
    @ColumnInfo(name = "filepath")
    @NonNull
    private String filePath;
    /**
     * Primitive, so the column can't hold NULL, and a bean starts with the status passed to the
     * constructor.
     */
    private int uploadStatus;
    @ColumnInfo(name = "createdtime")
    private long createdAt;
    /**
     * The constructor leaves id at 0. With autoGenerate, Room treats 0 as unset on insert, so
     * SQLite picks the row id, and a row that is read back gets it through setId.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    /**
     * The boxed Long and Integer fields from here on map to nullable columns and stay null until a
     * setter fills them.
     */
    private Long uploadsuccesstime;
    private Long recordtime;
    private String scene_code;
    private String scene_name;
    private String ext;
    private String filename;
    private String filesha1;
    @ColumnInfo(name = "uploadcount")
    private Integer uploadCount;
    @ColumnInfo(name = "filesize")
    private Long fileSize;
    @ColumnInfo(name = "limitduration")
    private Integer duration;
    @ColumnInfo(name = "limitsize")
    private Long limitSize;

    /**
     * Room can build rows through this constructor because its parameter names match the fields
     * account, filePath, uploadStatus and createdAt. Every other column is then set through its
     * setter.
     */
    public RecordBean(String account, String filePath, int uploadStatus, long createdAt) {
        this.account = account;
        this.filePath = filePath;
        this.uploadStatus = uploadStatus;
        this.createdAt = createdAt;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getUploadsuccesstime() {
        return uploadsuccesstime;
    }

    public void setUploadsuccesstime(Long uploadsuccesstime) {
        this.uploadsuccesstime = uploadsuccesstime;
    }

    public Long getRecordtime() {
        return recordtime;
    }

    public void setRecordtime(Long recordtime) {
        this.recordtime = recordtime;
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

    public String getFilesha1() {
        return filesha1;
    }

    public void setFilesha1(String filesha1) {
        this.filesha1 = filesha1;
    }

    public Integer getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(Integer uploadCount) {
        this.uploadCount = uploadCount;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Long getLimitSize() {
        return limitSize;
    }

    public void setLimitSize(Long limitSize) {
        this.limitSize = limitSize;
    }
}
