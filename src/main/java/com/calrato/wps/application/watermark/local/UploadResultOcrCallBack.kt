/*
 * Ends the local grid's select mode once the uploaded photos went through OCR: they go back to the
 * caller under "call_back_watermark", with isOCRfinish.
 */
package com.calrato.wps.application.watermark.local

import android.app.Activity
import android.content.Intent
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.ocr.DealOcrInstance
import java.io.Serializable

class UploadResultOcrCallBack(val dealOcrInstance: DealOcrInstance, val fragment: LocalPicFragment) : DealOcrInstance.OcrCallBack {
    override fun success(list: ArrayList<OnlineBean>?) {
        val activity = fragment.activity ?: return
        activity.setResult(
            Activity.RESULT_OK,
            Intent().putExtra("call_back_watermark", list as Serializable?).putExtra("isOCRfinish", true)
        )
        activity.finish()
    }
}
