/*
 * Serializable display options for the album and camera screens. The defaults show import and
 * album entries, leave the system album off, set isScanCamera to 0, and leave the source and URL
 * null.
 */
package com.calrato.wps.application.watermark.bean;

import java.io.Serializable;

/**
 * 相册与相机的显示参数，是否从系统相册选择图片
 */
public class WaterMarkParams implements Serializable {
    public static final long serialVersionUID = -5355658165245474890L;
    public String displayAlbumSource = null;
    public boolean showImportOnAlbum = true;
    public boolean showAlbumInCamera = true;
    public String outsideUrl = null;
    //设置是否可以从系统相册选择照片
    public boolean needSysAlbum = false;
    public int isScanCamera = 0;
}
