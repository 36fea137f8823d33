/*
 * Shows the photo, lets the user draw the box to count in (the whole photo when none is drawn), uploads the
 * photo for counting and counts again inside the box with the thresholds in force.
 */
package com.ixletra.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calrato.wps.R
import com.calrato.wps.application.http.CameraApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.calrato.wps.application.utils.XToastUtils
import com.google.gson.Gson
import com.ixletra.activity.CropIntent
import com.ixletra.bean.ScanInfo
import com.ixletra.bean.ScanPointRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Reads the photo path from its arguments and keeps the box the user drags, in picture pixels.
 * Confirm then runs two requests in a row: an upload that stores the photo, then a count inside
 * the box on the stored scan's uuid. The finished ScanInfo goes to scanCallback.
 */
class CropImageFragment : Fragment() {
    /**
     * Set by the host through setScanCallback; while it is null, retake and the finished result go
     * nowhere.
     */
    private var scanCallback: ScanCallback? = null
    private var path: String? = null
    /**
     * Pixel size of the decoded photo. It stays 0 when the file does not decode, so every dragged
     * box scales to zero size and is dropped.
     */
    private var imageWidth = 0
    private var imageHeight = 0
    /**
     * In picture pixels, not view pixels; null means the whole picture.
     */
    private var crop: Rect? = null
    private var tvCrop: TextView? = null

    fun setScanCallback(callback: ScanCallback) {
        scanCallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.ca_fragment_crop_image, container, false)

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        path = arguments?.getString(EXTRA_PATH)
        val image = view.findViewById<ImageView>(R.id.iv_crop_image)
        tvCrop = view.findViewById(R.id.tv_crop_area)
        BitmapFactory.decodeFile(path)?.let {
            imageWidth = it.width
            imageHeight = it.height
            image.setImageBitmap(it)
        }
        // Kept in the listener's closure, so a box is formed from the last DOWN and the UP that
        // follows it.
        var downX = 0f
        var downY = 0f
        image.setOnTouchListener { v, e ->
            if (e.action == MotionEvent.ACTION_DOWN) {
                downX = e.x
                downY = e.y
            } else if (e.action == MotionEvent.ACTION_UP && v.width > 0 && v.height > 0) {
                // Maps the view's full width and height onto the picture's. For example, a
                // 4000×3000 photo in a 1000×750 view gives sx = sy = 4, so a drag from (100,50) to
                // (300,200) becomes Rect(400, 200, 1200, 800).
                val sx = imageWidth.toFloat() / v.width
                val sy = imageHeight.toFloat() / v.height
                // minOf and maxOf order the corners, so a drag in any direction gives a box with
                // positive width and height.
                val box = Rect((minOf(downX, e.x) * sx).toInt(), (minOf(downY, e.y) * sy).toInt(),
                    (maxOf(downX, e.x) * sx).toInt(), (maxOf(downY, e.y) * sy).toInt())
                // A plain tap gives a zero-size box, which clears the crop back to the whole
                // picture.
                crop = if (box.width() > 0 && box.height() > 0) box else null
                showCrop()
            }
            // Consuming every event makes the view keep sending this gesture, so the UP reaches
            // the listener after the DOWN.
            true
        }
        view.findViewById<View>(R.id.tv_crop_retake).setOnClickListener { scanCallback?.restartCamera() }
        view.findViewById<View>(R.id.tv_crop_confirm).setOnClickListener { scan() }
        showCrop()
    }

    private fun showCrop() {
        // Shows the box as "left,top width×height", or the whole-picture label when no box is
        // drawn.
        tvCrop?.text = crop?.let { "${it.left},${it.top} ${it.width()}×${it.height()}" } ?: "全图"
    }

    /** Uploads the photo (with scene and thresholds), then counts inside the box. */
    private fun scan() {
        // Without a path nothing is uploaded.
        val file = File(path ?: return)
        val conf = CropIntent.customConf
        val params = HashMap<String, Any?>()
        params["senceNo"] = CropIntent.senceNo
        params["senceName"] = CropIntent.senceName
        // The thresholds travel with the upload only when custom ones are enabled.
        if (CropIntent.isCustomConfEnable) {
            params["conf"] = conf.conf
            params["iou"] = conf.iou
        }
        // Runs on the main dispatcher, so the toasts and scanCallback are called on the main
        // thread.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val service = CameraApiNetWork.newInstance().getHomeServie()
                val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("image/jpeg"), file))
                    .addFormDataPart("params", Gson().toJson(params))
                    .build()
                val saved = service.uploadFileBodySCResult(body)
                // A failed upload, or one without data, ends here with the server's message, and
                // no count is requested.
                if (!saved.isSuccess || saved.data == null) {
                    XToastUtils.toast(saved.msg())
                    return@launch
                }
                val request = ScanPointRequest()
                request.uuid = saved.data.uuid
                // With no box drawn, the count covers the size the server reports for the stored
                // picture. For example, 4000×3000 gives x=0, y=0, width=4000 and height=3000.
                val box = crop ?: Rect(0, 0, saved.data.width, saved.data.height)
                request.x = box.left
                request.y = box.top
                request.width = box.width()
                request.height = box.height()
                // Without custom thresholds, both conf and iou are sent as 0.45.
                request.conf = if (CropIntent.isCustomConfEnable) conf.conf else 0.45
                request.iou = if (CropIntent.isCustomConfEnable) conf.iou else 0.45
                val result = service.scanImageByCrop(request)
                if (!result.isSuccess || result.data == null) {
                    XToastUtils.toast(result.msg())
                    return@launch
                }
                // Carries the local path together with the server's points, so the result screen
                // draws the boxes on the local file.
                val info = ScanInfo()
                info.path = path
                info.uuid = result.data.uuid
                info.count = result.data.count
                info.points = result.data.points
                scanCallback?.resultScanInfo(info)
            } catch (e: Exception) {
                // An exception from either request, or from building the body, becomes a toast,
                // and nothing is reported.
                XToastUtils.toast(ExceptionHandle.handleException(e).errMsg)
            }
        }
    }

    /** The result screen's answer (513) is the crop screen's. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as a cancel, leaves the crop screen open for another try.
        if (requestCode == 513 && resultCode == Activity.RESULT_OK) {
            activity?.setResult(Activity.RESULT_OK, data)
            activity?.finish()
        }
    }

    companion object {
        /**
         * The argument key for the photo path; ScanCameraFragment puts it as an intent extra.
         */
        const val EXTRA_PATH = "scan_image_path"
    }
}
