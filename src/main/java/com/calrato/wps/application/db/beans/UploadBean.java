/*
 * One recorded video of the video upload queue (table upload_filepath): the account, the file, its
 * upload state (1 queued, 2 uploading, then what UploadVideoWorker reports), the upload percentage
 * (progress column) and the video's details as VideoExtInfo JSON in ext. VideoItemBean keeps the
 * video's uuid in watertime and its duration in limitSize.
 */
package com.calrato.wps.application.db.beans;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * This entity has no superclass, so its eleven fields are the whole row, and the DAO binds them in
 * declaration order.
 */
@Entity(tableName = "upload_filepath")
public final class UploadBean {
    /**
     * The column is NOT NULL. The DAO's insert binds a null account as NULL, which then makes the
     * insert fail.
     */
    @NonNull
    private String account;
    @ColumnInfo(name = "filepath")
    @NonNull
    private String filePath;
    private int uploadStatus;
    private long createdtime;
    /**
     * Stays 0 until the row is read back. The DAO's insert sends 0 as NULL, so SQLite assigns the
     * id.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    /**
     * The only nullable number here. The two-argument status update leaves it as it is, and the
     * three-argument one always writes a time.
     */
    private Long uploadSuccessTime;
    /**
     * Holds the upload percentage written by updateUploadBeanProgress, which touches no other
     * column.
     */
    @ColumnInfo(name = "progress")
    private int uploadCount;
    @ColumnInfo(name = "filesize")
    private long fileSize;
    @ColumnInfo(name = "limitsize")
    private long limitSize;
    private String watertime;
    private String ext;

    /**
     * The DAO's cursor converter calls this with the account, filepath, uploadStatus and
     * createdtime columns and sets the rest through setters.
     */
    public UploadBean(String account, String filePath, int uploadStatus, long createdtime) {
        this.account = account;
        this.filePath = filePath;
        this.uploadStatus = uploadStatus;
        this.createdtime = createdtime;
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

    public long getCreatedtime() {
        return createdtime;
    }

    public void setCreatedtime(long createdtime) {
        this.createdtime = createdtime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getUploadSuccessTime() {
        return uploadSuccessTime;
    }

    public void setUploadSuccessTime(Long uploadSuccessTime) {
        this.uploadSuccessTime = uploadSuccessTime;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getLimitSize() {
        return limitSize;
    }

    public void setLimitSize(long limitSize) {
        this.limitSize = limitSize;
    }

    public String getWatertime() {
        return watertime;
    }

    public void setWatertime(String watertime) {
        this.watertime = watertime;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
