/*
 * Image upload response: BaseVO's fields plus an UploadImageModel in data, null until set.
 */
package com.calrato.wps.application.entity;

public class UploadImageVO extends BaseVO {

    private UploadImageModel data;

    public UploadImageModel getData() {
        return data;
    }

    public void setData(UploadImageModel data) {
        this.data = data;
    }
}
