/*
 * Ends the album's select mode once the chosen photos went through OCR: they go back to the caller
 * under "call_back_watermark", with isOCRfinish.
 */
package com.calrato.wps.application.watermark.online

import android.app.Activity
import android.content.Intent
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.ocr.DealOcrInstance
import java.io.Serializable

class OnlinePicOcrCallBack(val dealOcrInstance: DealOcrInstance, val fragment: OnlinePicFragment) : DealOcrInstance.OcrCallBack {
    override fun success(list: ArrayList<OnlineBean>?) {
        val activity = fragment.activity ?: return
        activity.setResult(
            Activity.RESULT_OK,
            Intent().putExtra("call_back_watermark", list as Serializable?).putExtra("isOCRfinish", true)
        )
        activity.finish()
    }
}
