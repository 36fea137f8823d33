/*
 * Shared constants for the photo watermark features: key names, two sets of upload status codes,
 * import and grouping limits, a default scene, and selection warning messages. The messages are
 * looked up on every call rather than stored, so a language change shows on the next call.
 */
package com.calrato.wps.application.watermark.bean;

import com.BaseApp;

public class WaterMarkContants {
    /**
     * Key names are compared exactly, and their case varies (for example "ocrType" and "uuid"), so
     * each must be used exactly as written.
     */
    public static final String WaterMarkParams = "WaterMarkParams";
    public static final String imageList = "imageList";
    public static final String videoCountTAG = "videoCountTAG";
    public static final String selectPosition = "selectPosition";
    public static final String selectMaxCount = "selectMaxCount";
    public static final String needRefresh = "needRefresh";
    public static final String isSelectModel = "isSelectModel";
    public static final String isSelectShare = "isSelectShare";
    public static final String uuidList = "uuidList";
    public static final String OCRType = "ocrType";
    public static final String isOCRSuccess = "isOCRSuccess";
    public static final String isOCRfinish = "isOCRfinish";
    public static final String OnlineBean = "onlineBean";
    public static final String UUID = "uuid";
    public static final String backgrouckUploadTAG = "backgrouckupload";
    public static final String backgrouckUploadVideoTAG = "backgrouckuploadvideo";
    public static final String GROUPCode = "GROUPCode";
    public static final String TIME_DESC = "TIME_DESC";
    /**
     * The local import source is kept as the string "100", not as an int.
     */
    public static final String Local_source_Import = "100";

    /**
     * Stored per-record states: -1 for success, then 0 to 3 for not uploaded, pre-upload,
     * uploading and failed.
     */
    public static final int db_UploadSuccess = -1;
    public static final int db_noUpload = 0;
    public static final int db_UploadPre = 1;
    public static final int db_Uploading = 2;
    public static final int db_UploadFailed = 3;

    /**
     * Upload event codes run from 1 to 8. Codes 1 to 3 match the db_ states of the same meaning,
     * but success is 8 here and -1 above, so the two sets cannot be swapped for each other.
     */
    public static final int Upload_UPStart = 1;
    public static final int Upload_UPloading = 2;
    public static final int Upload_UPFailed = 3;
    public static final int Upload_UPEnd = 4;
    public static final int Upload_AddSuccess = 5;
    public static final int Upload_AllFinish = 6;
    public static final int Upload_OneFinish = 7;
    public static final int Upload_UPloadSuccess = 8;

    public static final int DefaultImportlimit = 20;
    public static final int groupSizeBg = 1;
    public static final int groupSize= 1;
    /**
     * Milliseconds in one day: 1000 * 60 * 60 * 24 = 86,400,000, which fits in an int.
     */
    public static final int groupTime = 1000 * 60 * 60 * 24;
    public static final String sceneCode = "BASIC_SCENE";
    public static final String sceneName = "基础场景";

    /**
     * Each message method looks up its language key when called and passes the Chinese text as the
     * default.
     */
    public static final String tipSelectModelSelectAll(){
        return BaseApp.getLanguageChange().getStr("Xhr_notSupportedForSelectingAll","不支持全选");

    }
    public static final String tipOcrSelectAll(){
        return BaseApp.getLanguageChange().getStr("Xhr_OCRNotSupportSelectingAll","OCR 识别不支持全选");

    }
    public static final String tipOcrSelectMore(){
        return BaseApp.getLanguageChange().getStr("Xhr_OCRRecognitionOnlySupportsSelectingASinglePhoto","OCR 识别仅支持选择单张照片");

    }
    public static final String disSelecttip(){
        return BaseApp.getLanguageChange().getStr("Xhr_thisTypeOfPhotoCannotBeSelected","不可选择此类型照片");

    }
}
