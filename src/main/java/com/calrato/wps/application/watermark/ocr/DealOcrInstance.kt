/*
 * Runs certificate OCR over chosen photos: each photo is fetched from its URL and sent with the
 * OCR type and side to the OCR endpoint, and the answer is kept in the photo's _OCR_result as JSON
 * text. A photo the OCR refuses keeps an empty result. The loader shows while it runs, and the
 * callback then gets the photos.
 */
package com.calrato.wps.application.watermark.ocr

import android.app.Activity
import android.content.Intent
import com.calrato.wps.application.http.RetrofitClient
import com.calrato.wps.application.http.api.CUPFileApi
import com.calrato.wps.application.http.GsonUtils
import com.calrato.wps.application.view.ProgressDialogLoader
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class DealOcrInstance {

    fun startOCR(activity: Activity?, loader: ProgressDialogLoader?, list: ArrayList<out OnlineBean?>, ocrType: OCRTypeBean?,
                 callBack: OcrCallBack) {
        if (activity == null || activity.isFinishing) return
        loader?.showLoading()
        GlobalScope.launch(Dispatchers.Main) {
            for (bean in list) {
                if (bean == null || ocrType == null) continue
                bean._OCR_result = try {
                    withContext(Dispatchers.IO) { parse(bean, ocrType) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            loader?.dismissLoading()
            callBack.success(ArrayList(list.filterNotNull()))
        }
    }

    private suspend fun parse(bean: OnlineBean, ocrType: OCRTypeBean): String? {
        val bytes = OkHttpClient().newCall(Request.Builder().url(bean.targetUrl).build()).execute().use { it.body()!!.bytes() }
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", bean.uuid + ".jpg", RequestBody.create(MediaType.parse("image/jpeg"), bytes))
            .addFormDataPart("type", ocrType.type ?: "")
            .addFormDataPart("side", ocrType.side ?: "")
            .build()
        val result = RetrofitClient.instance.createFileRetrofit(CUPFileApi::class.java).uploadOcrParse(body)
        return if (result.isSuccess && result.data != null) GsonUtils.toJson(result.data) else null
    }

    /** What the caller does with the photos once their OCR is done. */
    interface OcrCallBack {
        fun success(list: ArrayList<OnlineBean>?) {}
        fun success(intent: Intent) {}
    }
}
