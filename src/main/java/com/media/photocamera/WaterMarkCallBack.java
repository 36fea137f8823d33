/*
 * What a camera screen asks of its host: the shooting user's details for the watermark, a fresh
 * location, whether photos get the watermark, and a last drawing pass over each photo.
 */
package com.media.photocamera;

import android.graphics.Bitmap;

import com.media.photocamera.bean.UserInfo;

public interface WaterMarkCallBack {
    UserInfo getUserInfo();

    void refreshInfo();

    boolean addWaterMark();

    Bitmap addWaterMarkbitmap(Bitmap bitmap);
}
