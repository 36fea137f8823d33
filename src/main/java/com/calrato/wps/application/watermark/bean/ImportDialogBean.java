/*
 * Data for one entry in the import result dialog, built either from an upload response or from a
 * share whose photos were already imported. Each constructor fills its own set of fields and
 * leaves the rest at their defaults. Both build their text by language key, with a Chinese
 * default.
 */
package com.calrato.wps.application.watermark.bean;

import com.BaseApp;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.garmedor.LanguageFormatUtils;

import java.util.ArrayList;

/**
 * 添加导入的dialog数据
 */
public class ImportDialogBean implements MultiItemEntity {

    /**
     * Every instance reports item type 0, so a multi-type adapter treats all entries alike.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public Boolean isTop = false;
    //导入成成功数量
    public int successCount;
    //导入失败数量
    public int failCount;
    //重复导入的照片
    public ArrayList<OnlineBean> imageInfoDuplicateRespVOS;
    //导入结果提示
    public String tip;
    //导入失败原因
    public String reasonStr;

    public String shareCode;
    public String shareName;
    public ArrayList<OnlineBean> imageInfoList;

    /**
     * Marks the entry as the top one and fills {0} and {1} with the success and fail counts; for
     * example, 3 and 1 give a tip of 3 imported and 1 failed.
     */
    public ImportDialogBean(UploadResponse uploadResponse) {
        this.successCount = uploadResponse.successCount;
        this.failCount = uploadResponse.failCount;
        this.imageInfoDuplicateRespVOS = uploadResponse.imageInfoDuplicateRespVOS;
        this.isTop = true;
        this.tip = LanguageFormatUtils.format(BaseApp.getLanguageChange().getStr("Xhr_successfullyImportedSheets_430","导入成功{0}张，失败{1}张。"),successCount,failCount);
        this.reasonStr = BaseApp.getLanguageChange().getStr("Xhr_reasonForFailureNoImportRepeatedly","失败原因：你已导入过以下照片。无需重复导入。");
    }

    /**
     * Leaves both counts at 0 and tip null; {0} and {1} in the reason become the share name and
     * the code.
     */
    public ImportDialogBean(String share, String code, ArrayList<OnlineBean> piclist) {
        this.shareName = share;
        this.shareCode = code;
        this.imageInfoList = piclist;
        this.reasonStr = LanguageFormatUtils.format(BaseApp.getLanguageChange().getStr("Xhr_reasonForFailureNoImportRepeatedlyCheckList_430","失败原因：【{0} {1}】已导入过以下照片,无需重复导入。已自动将该照片分享给你。请在“分享给我”列表中查看。"), shareName,shareCode);
    }
}
