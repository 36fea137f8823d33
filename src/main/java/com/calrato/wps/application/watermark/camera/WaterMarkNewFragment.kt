/*
 * The watermark camera of WaterMarkNewActivity: the library camera that keeps, for each photo, the
 * location fix it was stamped with, refreshes the watermark's time on request, and, when a location
 * is required, takes a picture only after a successful fix. Done puts the photos into the local album's
 * image_info table; in select mode they are uploaded at once (and read by OCR when asked) and the
 * uploaded photos go back as call_back_watermark, otherwise they are queued for the background
 * upload and the camera closes.
 */
package com.calrato.wps.application.watermark.camera

import android.app.Activity
import android.content.Intent
import android.os.Build
import androidx.lifecycle.ViewModelProvider
import com.CameraInit
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.db.AppDataBase
import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.map.LocationAddress
import com.calrato.wps.application.utils.SHAMD5Utils
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.bean.WaterMarkContants
import com.calrato.wps.application.watermark.local.UploadFileViewModel
import com.calrato.wps.application.watermark.ocr.DealOcrInstance
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.media.photocamera.CameraStart
import com.media.photocamera.fragment.CameraXFragment
import com.media.photocamera.imagelist.CameraImageBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.util.UUID

class WaterMarkNewFragment : CameraXFragment() {

    private var address: LocationAddress? = null
    /** The fix each photo (by path) was stamped with, kept when a new fix comes in. */
    private val places = HashMap<String, LocationAddress?>()

    fun setAddress(address: LocationAddress?) {
        adapter?.data?.forEach { places.putIfAbsent(it.path, this.address) }
        this.address = address
    }

    fun refreshTime() {
        refreshMarkView()
    }

    override fun takenPictureInternal() {
        if (mustNeedLocation && waterMarkCallBack?.userInfo?.isLocationSuccess != true) {
            XToastUtils.show(MyApp.languageChange.getStr("locationSuccessCanCamera", "请确保定位成功，才能拍照"))
            return
        }
        super.takenPictureInternal()
    }

    override fun onComplete(list: ArrayList<CameraImageBean>) {
        val args = arguments
        val selectModel = args?.getBoolean(CameraStart.SELECT_MODEL) == true
        val ocrType = args?.getSerializable(WaterMarkContants.OCRType) as? OCRTypeBean
        val viewModel = ViewModelProvider(this).get(UploadFileViewModel::class.java)
        viewModel.uploadState.observe(viewLifecycleOwner) { status ->
            when (status.Status) {
                WaterMarkContants.Upload_UPEnd, WaterMarkContants.Upload_AddSuccess, WaterMarkContants.Upload_UPFailed -> {
                    val uploaded = status.uploadSuccesslist
                    if (ocrType != null && uploaded.isNotEmpty()) {
                        DealOcrInstance().startOCR(activity, null, uploaded, ocrType, object : DealOcrInstance.OcrCallBack {
                            override fun success(list: ArrayList<OnlineBean>?) = finishWith(list ?: uploaded)
                        })
                    } else {
                        finishWith(uploaded)
                    }
                }
            }
        }
        val account = CameraInit.getInstance().adAccount
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val dao = AppDataBase.getInstanse().localPicDao
                for (bean in list) dao.insertLocalPicBean(toRow(account, bean))
                val paths = list.map { it.path }
                val rows = ArrayList(dao.getLocalPicBeanListAll(account).filter { it.filePath in paths })
                viewModel.uploadLocalFileBySelect(!selectModel, ocrType, rows)
            } catch (e: Exception) {
                e.printStackTrace()
                finishWith(ArrayList())
            }
        }
    }

    private fun finishWith(list: ArrayList<OnlineBean>) {
        activity?.setResult(Activity.RESULT_OK, Intent().putExtra("call_back_watermark", list))
        activity?.finish()
    }

    /** The image_info row of a photo: who took it, when and where, and the file. */
    private fun toRow(account: String, photo: CameraImageBean): LocalPicBean {
        val file = File(photo.path)
        val at = if (places.containsKey(photo.path)) places[photo.path] else address
        return LocalPicBean(account, photo.path, WaterMarkContants.db_noUpload, System.currentTimeMillis()).apply {
            shoot_name = photo.shoot_name
            created_timeStr = photo.timeStr
            uuid = UUID.randomUUID().toString()
            filename = file.name
            fileSize = file.length()
            filenameSha1 = SHAMD5Utils.getSHA1(photo.path)
            scene_code = arguments?.getString(CameraStart.SCENE_CODE)
            scene_name = arguments?.getString(CameraStart.SCENE_NAME)
            shoot_device = Build.MODEL
            device_version = Build.VERSION.RELEASE
            online = false
            if (at != null && photo.address != null) {
                address = at.address
                province = at.province
                city = at.city
                district = at.district
                longitude = at.longitude.toString()
                latitude = at.latitude.toString()
                altitude = at.altitude.toString()
                location_source = at.locationType.toString()
            }
        }
    }
}
