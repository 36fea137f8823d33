/*
 * Shows the counted objects drawn on the photo with their number; a tap on a box drops it. Saving stores the
 * kept points, files the scan under the chosen label, uploads the marked photo and answers with it
 * (call_back_aicount).
 */
package com.ixletra.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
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
import com.ixletra.bean.EditPointRequest
import com.ixletra.bean.ScanInfo
import com.ixletra.bean.ScanPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.io.FileOutputStream

/**
 * Holds the scan and its decoded photo. Every change to the points redraws the marked copy and the
 * count. Saving sends the edit, the label and the marked picture in that order and stops at the
 * first failure.
 */
class ScanResultFragment : Fragment() {
    private var info: ScanInfo? = null
    /**
     * The original decoded photo, kept unmarked; each draw works on a fresh copy, so removed boxes
     * disappear.
     */
    private var source: Bitmap? = null
    private var image: ImageView? = null
    private var tvCount: TextView? = null
    /**
     * Null until the label is tapped at least once; while it is null, save skips the label
     * request.
     */
    private var tagCode: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.ca_fragment_scan_result, container, false)

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        image = view.findViewById(R.id.iv_scan_result)
        tvCount = view.findViewById(R.id.tv_scan_count)
        val tvTag = view.findViewById<TextView>(R.id.tv_scan_tag)
        view.findViewById<View>(R.id.tv_scan_save).setOnClickListener { save() }
        tvTag.setOnClickListener {
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    // Fetches the labels again on every tap; a null or empty list changes nothing.
                    val tags = CameraApiNetWork.newInstance().getHomeServie().getAllTag(HashMap()).data ?: return@launch
                    if (tags.isEmpty()) return@launch
                    // Cycles through the labels. indexOfFirst gives -1 when no label matches, so
                    // that tap picks index 0. From the last label it wraps around: with 3 labels
                    // and the current one at index 2, (2+1) % 3 = 0.
                    val next = tags[(tags.indexOfFirst { it.tagCode == tagCode } + 1) % tags.size]
                    tagCode = next.tagCode
                    tvTag.text = next.tagName
                } catch (e: Exception) {
                    XToastUtils.toast(ExceptionHandle.handleException(e).errMsg)
                }
            }
        }
        // Scales the tap from view pixels to picture pixels; with no decoded photo both
        // coordinates become 0.
        image?.setOnTouchListener { v, e ->
            if (e.action == MotionEvent.ACTION_UP && v.width > 0) dropAt(e.x * (source?.width ?: 0) / v.width, e.y * (source?.height ?: 0) / v.height)
            true
        }
        // A missing "ScanInfo" argument, or one of another type, leaves the screen empty.
        show(arguments?.getSerializable("ScanInfo") as? ScanInfo)
    }

    /**
     * Lets the host hand over a new scan, which replaces the one shown.
     */
    fun onNewIntent(intent: Intent) {
        show(intent.getSerializableExtra("ScanInfo") as? ScanInfo)
    }

    private fun show(scanInfo: ScanInfo?) {
        // A null scan keeps whatever is shown already.
        info = scanInfo ?: return
        source = BitmapFactory.decodeFile(scanInfo.path)
        draw()
    }

    private fun dropAt(x: Float, y: Float) {
        val points = info?.points ?: return
        // Removes every box that contains the tap, edges included, so overlapping boxes go
        // together. The list is changed in place, and save sends it later. The screen redraws only
        // when something was removed.
        if (points.removeAll { x >= it.x && x <= it.x + it.width && y >= it.y && y <= it.y + it.height }) draw()
    }

    /** The photo with a numbered box per point. */
    private fun marked(): Bitmap? {
        // A mutable ARGB copy to draw on. It is null when the photo did not decode.
        val bitmap = source?.copy(Bitmap.Config.ARGB_8888, true) ?: return null
        val canvas = Canvas(bitmap)
        val box = Paint().apply { style = Paint.Style.STROKE; color = Color.RED; strokeWidth = 3f }
        val text = Paint().apply { color = Color.YELLOW; textSize = 24f }
        info?.points?.forEachIndexed { i, p: ScanPoint ->
            canvas.drawRect(p.x.toFloat(), p.y.toFloat(), (p.x + p.width).toFloat(), (p.y + p.height).toFloat(), box)
            // Numbers run from 1 in list order and are drawn at each box's centre, so after a drop
            // the later numbers shift down.
            canvas.drawText("${i + 1}", p.centerX.toFloat(), p.centerY.toFloat(), text)
        }
        return bitmap
    }

    private fun draw() {
        image?.setImageBitmap(marked())
        // Counts the points kept, not the server's original count.
        tvCount?.text = "数量：${info?.points?.size ?: 0}"
    }

    private fun save() {
        val scan = info ?: return
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val service = CameraApiNetWork.newInstance().getHomeServie()
                val edit = EditPointRequest()
                edit.uuid = scan.uuid
                // A null point list is sent as an empty list.
                edit.points = scan.points ?: ArrayList()
                val edited = service.editPointRequest(edit)
                if (!edited.isSuccess) {
                    XToastUtils.toast(edited.msg())
                    return@launch
                }
                val tag = tagCode
                if (tag != null) {
                    val tagged = service.updateScanResultTag(hashMapOf("uuid" to (scan.uuid ?: ""), "tagCode" to tag))
                    if (!tagged.isSuccess) {
                        XToastUtils.toast(tagged.msg())
                        return@launch
                    }
                }
                // The name comes from the scan's uuid, so saving the same scan again overwrites
                // this cache file.
                val file = File(requireContext().cacheDir, "scan_${scan.uuid}.jpg")
                // Writes the marked picture as JPEG at quality 90; use closes the stream before
                // the upload reads the file.
                FileOutputStream(file).use { marked()?.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("image/jpeg"), file)).build()
                val uploaded = service.saveFile(body)
                if (!uploaded.isSuccess || uploaded.data == null) {
                    XToastUtils.toast(uploaded.msg())
                    return@launch
                }
                // Reached only when every request succeeds. Steps already done stay done when a
                // later step fails, for example the edited points after a failed upload.
                activity?.setResult(Activity.RESULT_OK, Intent().putExtra("call_back_aicount", uploaded.data))
                activity?.finish()
            } catch (e: Exception) {
                XToastUtils.toast(ExceptionHandle.handleException(e).errMsg)
            }
        }
    }
}
