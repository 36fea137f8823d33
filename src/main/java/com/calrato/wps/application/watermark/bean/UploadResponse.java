/*
 * The reply data of imageInfo/save and imageDuplicate/save: the photos the server stored, those it
 * already had, and the counts. finalResult is what the phone hands on to the caller after an upload.
 */
package com.calrato.wps.application.watermark.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UploadResponse implements Serializable {
    public int successCount;
    public int failCount;
    public ArrayList<OnlineBean> imageInfoRespVOS;
    public ArrayList<OnlineBean> imageInfoDuplicateRespVOS;
    public ArrayList<OnlineBean> finalResult;
}
