/*
 * One photo taken by the camera: the saved file, its compressed copy for upload, and the watermark
 * details stamped on it (shooting account and name, time, address).
 */
package com.media.photocamera.imagelist;

import java.io.Serializable;

public class CameraImageBean implements Serializable {
    public String path;
    public String compressPath;
    public String shoot_account;
    public String shoot_name;
    public String timeStr;
    public String address;
}
