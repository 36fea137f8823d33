/*
 * File record returned by the file upload: the stored path, which callers join to the home URL. It
 * travels as a Serializable intent extra.
 */
package com.calrato.wps.application.entity;

import java.io.Serializable;

public class UploadImageModel implements Serializable {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}
