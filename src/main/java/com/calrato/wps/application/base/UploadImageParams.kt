/*
 * Holds the settings for one image-capture request: integer flags and scene strings passed to the
 * constructor, plus OCR string flags that are set afterwards. setOcrVersionData overwrites five of
 * those OCR fields in one call. buildWaterMarkParams then turns the string flags into a new
 * WaterMarkParams. The secondary constructor fills the scene with the fixed basic scene code and
 * name.
 */
package com.calrato.wps.application.base

import com.calrato.wps.application.watermark.bean.WaterMarkParams

/**
 * 图片上传参数
 */
data class UploadImageParams(
    /**
     *  是否保存相册，1保存相册、0不保存
     */
    var isSaveToAlbum: Int,

    /**
     *  质量压缩大小
     */
    var limit: Int,

    /**
     *  最大拍摄张数
     */
    var count: Int,

    /**
     *  1 拍照水印,2 图片水印 0 或者null不加水印
     */
    var watermark: Int,

    /**
     *  是否需要获取在拍照中的地址照片水印,1是,
     */
    var needLocationInfo: Int,

    /**
     *  前置摄像头 :1、后置摄像头：0
     */
    var isFront: Int,

    /**
     *  是否不需要镜像处理 1:不需要 0:需要
     */
    var needMirrorHandle: Int,

    /**
     *  场景code
     */
    var sceneCode: String,

    /**
     *  场景名称
     */
    var sceneName: String,

) {

    // 未指定场景时使用基础场景
    constructor(
        isSaveToAlbum: Int,
        finalLimit: Int,
        count: Int,
        watermark: Int,
        needLocationInfo: Int,
        isFront: Int,
        needMirrorHandle: Int
    ) : this(isSaveToAlbum, finalLimit, count, watermark, needLocationInfo, isFront, needMirrorHandle, "BASIC_SCENE", "基础场景")

    // OCR合成需要的参数：是否使用外部唤起相册和拍照【1使用系统相册和拍照、0使用基础水印相册和拍照】
    var needSysAlbum: String? = null

    // OCR合成需要的参数：是否角度旋转【1可以角度旋转、0不可以角度旋转】
    var canAngularRotation = 1

    // OCR合成需要的参数：证件类型【身份证，护照】
    var discriminateType: String? = null

    // OCR合成需要的参数：身份证正反面【正面:FRONT,反面:BACK】
    var side: String? = null

    // OCR合成需要的参数：外部传入的水印
    var outsideUrl: String? = null

    // OCR合成需要的参数：是否显示基础水印在相机或相册上【是否显示基础水印在相机上1是0否】默认显示
    var showAlbumInCamera: String? = "1"

    // OCR合成需要的参数：是否显示倒入相册图片【0不显示基础水印倒入图片，1显示基础水印倒入图片】
    var showImportOnAlbum: String? = "1"

    // OCR合成需要的参数：追加水印产生源：1拍照，2相册
    var displayAlbumSource: String? = null

    // 是否拍摄扫码，1是，0否
    @JvmField
    var isScanCamera = 0

    /**
     * 是否需要隐藏OCR识别页面 0否
     */
    var needHideOCRCommitPage: Int?=null
    /**
     * 设置ocr合成的数据
     * @param needSysAlbum                  是否使用外部唤起相册和拍照【1使用系统相册和拍照、0使用基础水印相册和拍照】
     * @param canAngularRotation            是否角度旋转【1可以角度旋转、0不可以角度旋转】
     * @param discriminateType              证件类型【身份证，护照】
     * @param side                          身份证正反面【正面:FRONT,反面:BACK】
     * @param outsideUrl                    是否配置OCR合成水印【配置了该字段均为合成OCR图片，未配置自动】
     */
    fun setOcrVersionData(
        needSysAlbum: String,
        canAngularRotation: Int,
        discriminateType: String?,
        side: String?,
        outsideUrl: String?){
        // needSysAlbum is non-null here, but buildWaterMarkParams only treats the exact string "1"
        // as true.
        this.needSysAlbum = needSysAlbum
        // This overwrites the default of 1 that canAngularRotation has when this method is never
        // called.
        this.canAngularRotation = canAngularRotation
        this.discriminateType = discriminateType
        this.side = side
        this.outsideUrl = outsideUrl
    }

    /**
     * Builds a new WaterMarkParams on every call, and only the fields set below are carried over.
     * The other OCR fields stay on this object.
     */
    fun buildWaterMarkParams() : WaterMarkParams {
        return WaterMarkParams()
            .also {
                // The equality check is written as "0".equals(...), so a null flag gives false
                // instead of throwing. Only an exact "0" turns the option off. The default "1",
                // null or any other string leaves the WaterMarkParams default in place.
                if ("0".equals(showImportOnAlbum)) {
                    it.showImportOnAlbum = false
                }

                if ("0".equals(showAlbumInCamera)) {
                    it.showAlbumInCamera = false
                }

                // Only an exact "1" sets needSysAlbum to true. Null, "0" or other text leaves the
                // WaterMarkParams default.
                if ("1".equals(needSysAlbum)) {
                    it.needSysAlbum = true
                }

                // These values are copied as they are, including null, so they replace whatever
                // WaterMarkParams had set.
                it.displayAlbumSource = displayAlbumSource
                it.outsideUrl = outsideUrl
                it.isScanCamera = isScanCamera
            }
    }
}
