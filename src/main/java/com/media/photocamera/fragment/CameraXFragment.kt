/*
 * The camera library's shooting screen. It reads the CameraStart options from its arguments,
 * opens the device camera (the front one first when asked), shows the preview with the live
 * watermark (time, address, shooter), and on each capture makes the photo from the picture the
 * camera delivers (or, when it delivers none, from the last preview frame): turned and mirrored as
 * asked, cut to the face, scaled to the size limits, watermarked, saved as a JPEG and added to the
 * photo strip. Done returns the photos to the caller; a single-photo camera returns at once.
 */
package com.media.photocamera.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.hardware.Camera
import android.media.ExifInterface
import android.media.FaceDetector
import android.media.MediaScannerConnection
import android.os.Bundle
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.BaseApp
import com.CameraInit
import com.calrato.wps.R
import com.media.photocamera.CameraStart
import com.media.photocamera.WaterMarkCallBack
import com.media.photocamera.imagelist.CameraImageBean
import com.media.photocamera.imagelist.PreviewImageAdapter
import com.media.photocamera.imagelist.preview.PreviewBigImageFragment
import com.media.photocamera.imagelist.preview.PreviewCallback
import com.media.photocamera.utils.CameraFileUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Open, with open and protected members, so a subclass can change how marks refresh, how capture
 * starts, and how the screen finishes or returns photos. As a SurfaceHolder.Callback it attaches
 * the preview once the surface exists.
 */
open class CameraXFragment : Fragment(), SurfaceHolder.Callback {

    /**
     * Exposed as a plain field for Java callers. setWaterMarkCallBack additionally refreshes the
     * watermark views.
     */
    @JvmField
    var waterMarkCallBack: WaterMarkCallBack? = null

    protected var mustNeedLocation = false
    /**
     * One photo until the arguments say otherwise.
     */
    protected var maxCount = 1
    protected var hasWaterMark = false
    protected var sizeLimit = 0
    protected var maxSide = 0
    private var faceCut = false
    private var faceScale = 0.0
    private var faceWidthScale = 0.0
    private var light = false
    private var frontFirst = false
    private var mirror = false
    private var canRotate = false
    private var saveToAlbum = false

    /**
     * Non-null only between a successful openCamera() and releaseCamera(), which runs on every
     * pause.
     */
    private var camera: Camera? = null
    /**
     * True only when a front camera was both asked for and found. Rotation, mirroring and
     * cameraInfo() depend on it.
     */
    private var cameraFront = false
    /**
     * The newest NV21 preview frame. makePhoto falls back to it when the camera delivers no
     * picture.
     */
    private var lastFrame: ByteArray? = null
    /**
     * Blocks a second capture until onPicture finishes. Both onPicture and releaseCamera clear it.
     */
    private var taking = false
    /**
     * The camera permission is requested at most once per fragment, so after a denial later
     * resumes do not ask again.
     */
    private var permissionAsked = false
    /**
     * Device rotation snapped to 0, 90, 180 or 270 by the listener below.
     */
    private var orientation = 0
    private var orientationListener: OrientationEventListener? = null
    private var surfaceView: SurfaceView? = null
    private var tvTime: TextView? = null
    private var tvAddress: TextView? = null
    private var tvUser: TextView? = null
    private var btnDone: TextView? = null
    private var btnLight: ImageView? = null
    protected var adapter: PreviewImageAdapter? = null

    fun setWaterMarkCallBack(callBack: WaterMarkCallBack?) {
        waterMarkCallBack = callBack
        refreshMarkView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.camerax_fragment_camera, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            faceCut = it.getBoolean(CameraStart.FACE_CUT)
            maxCount = it.getInt(CameraStart.MAX_COUNT, 1)
            light = it.getBoolean(CameraStart.LIGHT)
            hasWaterMark = it.getBoolean(CameraStart.HAS_WATERMARK)
            mirror = it.getBoolean(CameraStart.MIRROR)
            canRotate = it.getBoolean(CameraStart.CAN_ROTATE)
            frontFirst = it.getBoolean(CameraStart.FRONT_FIRST)
            mustNeedLocation = it.getBoolean(CameraStart.MUST_NEED_LOCATION)
            saveToAlbum = it.getBoolean(CameraStart.SAVE_TO_ALBUM)
            sizeLimit = it.getInt(CameraStart.SIZE_LIMIT)
            maxSide = it.getInt(CameraStart.MAX_SIDE)
            faceScale = it.getDouble(CameraStart.FACE_SCALE)
            faceWidthScale = it.getDouble(CameraStart.FACE_WIDTH_SCALE)
        }
        surfaceView = view.findViewById(R.id.camerax_preview)
        surfaceView?.holder?.addCallback(this)
        tvTime = view.findViewById(R.id.camerax_tv_time)
        tvAddress = view.findViewById(R.id.camerax_tv_address)
        tvUser = view.findViewById(R.id.camerax_tv_user)
        // The live watermark overlay is shown only when photos get a watermark.
        view.findViewById<View>(R.id.camerax_watermark)!!.visibility = if (hasWaterMark) View.VISIBLE else View.GONE
        btnDone = view.findViewById(R.id.camerax_btn_done)
        btnDone?.setOnClickListener { complete() }
        btnLight = view.findViewById(R.id.camerax_btn_light)
        btnLight?.visibility = if (light) View.VISIBLE else View.GONE
        btnLight?.setOnClickListener { switchLight() }
        view.findViewById<View>(R.id.camerax_btn_back)!!.setOnClickListener { finishCameraXActivity() }
        view.findViewById<View>(R.id.camerax_btn_take)!!.setOnClickListener { takenPictureInternal() }
        val rv = view.findViewById<RecyclerView>(R.id.camerax_rv_images)!!
        rv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        adapter = PreviewImageAdapter(requireContext(), object : PreviewImageAdapter.ChangeCallBack {
            override fun countChange(count: Int) = showCount()
            override fun delete(iamgeBean: CameraImageBean) {
                CameraFileUtils.deleteCacheFileCameraImageBean(requireContext(), iamgeBean)
                showCount()
            }
            override fun preview(currentPosition: Int) = showBigPreview(currentPosition)
        })
        rv.adapter = adapter
        orientationListener = object : OrientationEventListener(requireContext()) {
            override fun onOrientationChanged(o: Int) {
                // Adding 45 before dividing rounds to the nearest quarter turn, and % 4 folds the
                // last range back to 0. For example, 300 gives 345/90 = 3, so 270; 350 gives
                // 395/90 = 4, so 0.
                if (o != ORIENTATION_UNKNOWN) orientation = ((o + 45) / 90 % 4) * 90
            }
        }
        refreshMarkView()
    }

    override fun onResume() {
        super.onResume()
        orientationListener?.enable()
        // The camera is opened on each resume and released on each pause, so it is not held while
        // the screen is in the background.
        openCamera()
        refreshMarkView()
    }

    override fun onPause() {
        orientationListener?.disable()
        releaseCamera()
        super.onPause()
    }

    /** Shows the watermark's time, address and shooter as they are now. */
    open fun refreshMarkView() {
        val info = waterMarkCallBack?.userInfo
        tvTime?.text = timeNow()
        // The address is shown only for a successful fix with a non-empty address. Otherwise the
        // localized no-location text is shown.
        tvAddress?.text = if (info != null && info.isLocationSuccess && !info.address.isNullOrEmpty()) info.address
        else BaseApp.getLanguageChange().getStr("Xhr_nolocationinfor", "暂无位置信息")
        tvUser?.text = info?.username ?: ""
    }

    /** Takes one photo, unless the count is reached or a capture is still running. */
    open fun takenPictureInternal() {
        // The count check comes first, so the user hears about the limit even when the camera is
        // not open. "%d" in the message is replaced by maxCount.
        if ((adapter?.data?.size ?: 0) >= maxCount) {
            toast(BaseApp.getLanguageChange().getStr("Xhr_maxPhotoCount", "最多拍摄%d张").replace("%d", maxCount.toString()))
            return
        }
        val cam = camera ?: return
        if (taking) return
        taking = true
        // Updates the time view now, so the time written on the photo and stored in its bean is
        // the moment of capture.
        refreshMarkView()
        try {
            // Only the JPEG callback is set. Its data may be null or empty, which makePhoto
            // handles with the preview frame.
            cam.takePicture(null, null, Camera.PictureCallback { data, _ -> onPicture(data) })
        } catch (e: Exception) {
            // If takePicture throws, no callback will arrive, so the flag must be cleared here or
            // no later capture could start.
            taking = false
            e.printStackTrace()
        }
    }

    /** Leaves the camera without returning photos. */
    open fun finishCameraXActivity() {
        activity?.setResult(Activity.RESULT_CANCELED)
        activity?.finish()
    }

    /** Hands the photos taken to the caller: the list, and for the face camera the single photo too. */
    protected open fun onComplete(list: ArrayList<CameraImageBean>) {
        val intent = Intent().putExtra("call_back_photolist", list)
        // For the face camera, the first photo's path and bean are added as well;
        // "call_back_photolist" is always present.
        if (faceCut && list.isNotEmpty()) {
            intent.putExtra("call_back_facephoto", list[0].compressPath)
            intent.putExtra("call_back_photo", list[0])
        }
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    private fun complete() {
        // The list is a copy, so later adapter changes do not touch what is returned. With no
        // photos, Done does nothing.
        val list = ArrayList(adapter?.data ?: arrayListOf())
        if (list.isEmpty()) return
        onComplete(list)
    }

    private fun onPicture(data: ByteArray?) {
        // The finally block runs even on the early returns, clearing the flag and restarting the
        // preview that takePicture stops.
        try {
            val photo = makePhoto(data)
            if (photo == null) {
                toast(BaseApp.getLanguageChange().getStr("Xhr_takePictureFail", "拍照失败，请重试"))
                return
            }
            val path = CameraFileUtils.getSaveFilePathWithFileName(requireContext())
            // A failed save ends the capture without adding a bean.
            if (!CameraFileUtils.savePictureByBitmap(path, photo)) {
                toast(BaseApp.getLanguageChange().getStr("Xhr_takePictureFail", "拍照失败，请重试"))
                return
            }
            if (hasWaterMark) {
                // The watermark's text also goes into the file's description, where readers of the file find it.
                val exif = ExifInterface(path)
                exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, markLines().joinToString(" | "))
                exif.saveAttributes()
            }
            if (saveToAlbum) {
                // Copies the file into the public directory and scans the copy so galleries list
                // it. A null result skips the scan.
                CameraFileUtils.copyFileToPublicDir(File(path), File(path).name)?.let {
                    MediaScannerConnection.scanFile(requireContext(), arrayOf(it.absolutePath), null, null)
                }
            }
            val info = waterMarkCallBack?.userInfo
            val bean = CameraImageBean().apply {
                this.path = path
                compressPath = path
                shoot_account = CameraInit.getInstance().adAccount
                shoot_name = CameraInit.getInstance().personName
                // Uses the same text as the on-screen time, so the bean matches the watermark.
                timeStr = tvTime?.text?.toString() ?: timeNow()
                address = if (info != null && info.isLocationSuccess) info.address else null
            }
            adapter?.addItem(bean)
            // A single-photo camera finishes as soon as its photo is in the list.
            if (maxCount == 1) complete()
        } finally {
            taking = false
            try {
                camera?.startPreview()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** The captured picture turned, mirrored, cut, scaled and watermarked; null when the camera gave nothing. */
    private fun makePhoto(data: ByteArray?): Bitmap? {
        // Decodes the JPEG. With no data, the last preview frame is used. Returns null when
        // neither yields a bitmap.
        var bmp = if (data != null && data.isNotEmpty()) BitmapFactory.decodeByteArray(data, 0, data.size)
        else lastFrame?.let { frameToBitmap(it) }
        bmp ?: return null
        val matrix = Matrix()
        var rotate = cameraRotation()
        // The device's turn is added for the back camera and subtracted for the front one. For
        // example, back sensor 90 held at 90 gives 180; front sensor 270 held at 90 gives
        // (270+270)%360 = 180.
        if (canRotate) rotate = (rotate + (if (cameraFront) 360 - orientation else orientation)) % 360
        matrix.postRotate(rotate.toFloat())
        // The horizontal flip applies after rotation, so it mirrors the upright photo.
        if (cameraFront && mirror) matrix.postScale(-1f, 1f)
        // Skips the copy when neither rotation nor mirroring changes anything.
        if (!matrix.isIdentity) bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
        if (faceCut) bmp = cutFace(bmp)
        if (maxSide > 0) bmp = CameraFileUtils.getScaledBitmap(bmp, maxSide)
        val minSide = Math.min(bmp.width, bmp.height)
        // Only scales down, and only for a positive limit below the shorter side. For example,
        // 3000×4000 with 1080 gives s = 0.36, so 1080×1440.
        if (sizeLimit in 1 until minSide) {
            val s = sizeLimit / minSide.toFloat()
            bmp = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.width * s)), Math.max(1, Math.round(bmp.height * s)), true)
        }
        val callBack = waterMarkCallBack
        // Drawn when watermarking is on and either no callback exists or it agrees. The callback
        // then gets the final drawing pass.
        if (hasWaterMark && (callBack == null || callBack.addWaterMark())) {
            bmp = drawWaterMark(bmp)
            if (callBack != null) bmp = callBack.addWaterMarkbitmap(bmp)
        }
        return bmp
    }

    /**
     * Order is time, address, shooter. Empty entries are dropped, so the band below is only as
     * tall as the lines it holds.
     */
    private fun markLines() = listOf(tvTime?.text?.toString() ?: timeNow(), tvAddress?.text?.toString() ?: "", tvUser?.text?.toString() ?: "")
        .filter { it.isNotEmpty() }

    /** Writes time, address and shooter in white on a dark band at the photo's lower left. */
    private fun drawWaterMark(src: Bitmap): Bitmap {
        // Canvas needs a mutable bitmap, so an immutable source is copied first.
        val out = if (src.isMutable) src else src.copy(Bitmap.Config.ARGB_8888, true)
        val lines = markLines()
        val canvas = Canvas(out)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Text size is one 24th of the shorter side, at least 12 px. A 1080-wide photo gets 45 px.
        val textSize = Math.max(12f, Math.min(out.width, out.height) / 24f)
        paint.textSize = textSize
        // Each line takes 1.4 text sizes, plus one text size of margin. Three lines at 45 px put
        // the band's top 189 + 45 = 234 px above the bottom.
        val top = out.height - textSize * 1.4f * lines.size - textSize
        paint.color = Color.argb(96, 0, 0, 0)
        canvas.drawRect(0f, top, out.width.toFloat(), out.height.toFloat(), paint)
        paint.color = Color.WHITE
        // Line i's baseline sits (i+1) line heights below the band's top, indented half a text
        // size.
        lines.forEachIndexed { i, line -> canvas.drawText(line, textSize / 2, top + textSize * 1.4f * (i + 1), paint) }
        return out
    }

    /**
     * Cuts the photo around the face found in it (or its centre when none is found): faceWidthScale
     * is the face's share of the cut's width and faceScale the cut's height to width.
     */
    private fun cutFace(src: Bitmap): Bitmap {
        // With no face found, the cut is centred and as wide as the photo.
        val face = PointF(src.width / 2f, src.height / 2f)
        var width = src.width.toFloat()
        try {
            // FaceDetector needs an RGB_565 bitmap, and the width check keeps it to the even
            // widths it accepts.
            val probe = src.copy(Bitmap.Config.RGB_565, false)
            val faces = arrayOfNulls<FaceDetector.Face>(1)
            if (probe.width % 2 == 0 && FaceDetector(probe.width, probe.height, 1).findFaces(probe, faces) > 0) {
                faces[0]!!.getMidPoint(face)
                // Face width is taken as 2.5 eye distances, divided by the share it should fill.
                // For example, 100 px eyes and a share of 0.5 give a 500 px cut.
                if (faceWidthScale > 0) width = faces[0]!!.eyesDistance() * 2.5f / faceWidthScale.toFloat()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        val ratio = if (faceScale > 0) faceScale.toFloat() else src.height / src.width.toFloat()
        // The width is capped at the photo's width. If the height then overflows, the height is
        // capped and the width recomputed. For example, 1000×800 with ratio 1 becomes 800×800.
        var w = Math.min(width, src.width.toFloat())
        var h = w * ratio
        if (h > src.height) {
            h = src.height.toFloat()
            w = h / ratio
        }
        // Both limits are at least 0 because w and h never exceed the photo, so the cut always
        // lies inside it.
        val left = (face.x - w / 2).coerceIn(0f, src.width - w)
        val top = (face.y - h / 2).coerceIn(0f, src.height - h)
        return Bitmap.createBitmap(src, left.toInt(), top.toInt(), Math.max(1, w.toInt()), Math.max(1, h.toInt()))
    }

    /** An NV21 preview frame as a bitmap. */
    private fun frameToBitmap(frame: ByteArray): Bitmap? {
        // Needs the open camera for the preview size; without it there is no bitmap.
        val size = camera?.parameters?.previewSize ?: return null
        val w = size.width
        val h = size.height
        // NV21 holds a full Y plane plus interleaved half-resolution V/U, 1.5 bytes per pixel.
        // 640×480 needs 460800 bytes.
        if (frame.size < w * h * 3 / 2) return null
        val argb = IntArray(w * h)
        for (y in 0 until h) {
            for (x in 0 until w) {
                val yy = (frame[y * w + x].toInt() and 0xff) - 16
                // Each chroma row of w bytes serves two pixel rows. x with its low bit cleared
                // finds the pair, with V first and U after it.
                val uv = w * h + (y shr 1) * w + (x and 1.inv())
                val v = (frame[uv].toInt() and 0xff) - 128
                val u = (frame[uv + 1].toInt() and 0xff) - 128
                // BT.601 limited-range conversion, with each channel clamped to 0–255.
                val c = 1.164f * Math.max(0, yy)
                val r = (c + 1.596f * v).toInt().coerceIn(0, 255)
                val g = (c - 0.813f * v - 0.391f * u).toInt().coerceIn(0, 255)
                val b = (c + 2.018f * u).toInt().coerceIn(0, 255)
                argb[y * w + x] = Color.rgb(r, g, b)
            }
        }
        // createBitmap from pixels gives an immutable bitmap; the copy is mutable for later
        // drawing.
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true)
    }

    private fun cameraRotation(): Int {
        // Uses 90 when no camera with the current facing is found.
        val info = cameraInfo() ?: return 90
        return info.orientation
    }

    private fun cameraInfo(): Camera.CameraInfo? {
        for (i in 0 until Camera.getNumberOfCameras()) {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(i, info)
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == cameraFront) return info
        }
        return null
    }

    private fun openCamera() {
        if (camera != null) return
        val ctx = context ?: return
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The answer comes to onRequestPermissionsResult, which retries openCamera.
            if (!permissionAsked) requestPermissions(arrayOf(Manifest.permission.CAMERA), 1)
            permissionAsked = true
            return
        }
        try {
            var id = -1
            for (i in 0 until Camera.getNumberOfCameras()) {
                val info = Camera.CameraInfo()
                Camera.getCameraInfo(i, info)
                // Picks the first camera whose facing matches frontFirst. If none matches,
                // Camera.open() takes the default back camera and cameraFront stays false.
                if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == frontFirst) {
                    id = i
                    break
                }
            }
            val cam = if (id >= 0) Camera.open(id) else Camera.open()
            cameraFront = id >= 0 && frontFirst
            // The front preview is counter-rotated because its display is mirrored. Sensor 270
            // gives 90.
            cam.setDisplayOrientation(if (cameraFront) (360 - cameraRotation()) % 360 else cameraRotation())
            cam.setPreviewCallback { frame, _ -> lastFrame = frame }
            camera = cam
            // Attaches the display only if the surface is already valid; otherwise surfaceCreated
            // does it.
            surfaceView?.holder?.let { if (it.surface?.isValid == true) cam.setPreviewDisplay(it) }
            cam.startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
            toast(BaseApp.getLanguageChange().getStr("Xhr_openCameraFail", "相机打开失败"))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Retries only on grant. A denial leaves the screen without a camera.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) openCamera()
    }

    private fun releaseCamera() {
        camera?.let {
            // Clears the frame callback before stopping, so no frame arrives for a released
            // camera.
            it.setPreviewCallback(null)
            it.stopPreview()
            it.release()
        }
        camera = null
        // Cleared so a capture cut short by pausing does not block captures after resume.
        taking = false
    }

    private fun switchLight() {
        val cam = camera ?: return
        try {
            val p = cam.parameters
            // Toggles between torch and off, and the icon shows the new state.
            val on = p.flashMode == Camera.Parameters.FLASH_MODE_TORCH
            p.flashMode = if (on) Camera.Parameters.FLASH_MODE_OFF else Camera.Parameters.FLASH_MODE_TORCH
            cam.parameters = p
            btnLight?.setImageResource(if (on) R.drawable.ca_camerax_flash_off else R.drawable.ca_camerax_flash_on)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showCount() {
        val n = adapter?.data?.size ?: 0
        btnDone?.visibility = if (n > 0) View.VISIBLE else View.GONE
        // Done appears once a photo exists and shows taken/allowed, for example (2/5).
        btnDone?.text = BaseApp.getLanguageChange().getStr("Xhr_finish", "完成") + "($n/$maxCount)"
    }

    private fun showBigPreview(position: Int) {
        // Without the preview container, nothing opens.
        val box = view?.findViewById<View>(R.id.camerax_big_preview) ?: return
        val fragment = PreviewBigImageFragment()
        fragment.arguments = Bundle().apply {
            putSerializable("imageList", ArrayList(adapter?.data ?: arrayListOf()))
            putInt("selectPosition", position)
        }
        fragment.previewCallback = object : PreviewCallback {
            override fun finish() {
                // Closing removes the preview fragment and hides its container.
                childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
                box.visibility = View.GONE
            }

            override fun bigImageDelete(bean: CameraImageBean) {
                // Matched by path rather than by object identity.
                adapter?.data?.removeAll { it.path == bean.path }
                adapter?.notifyDataSetChanged()
                CameraFileUtils.deleteCacheFileCameraImageBean(requireContext(), bean)
                showCount()
            }
        }
        box.visibility = View.VISIBLE
        childFragmentManager.beginTransaction().replace(R.id.camerax_big_preview, fragment).commitAllowingStateLoss()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            // Covers the case where the camera opened before the surface was ready.
            camera?.setPreviewDisplay(holder)
            camera?.startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {}

    protected fun toast(msg: String) {
        context?.let { android.widget.Toast.makeText(it, msg, android.widget.Toast.LENGTH_SHORT).show() }
    }

    /**
     * The date pattern is numeric, so the fixed locale keeps the digits and separators the same on
     * every device.
     */
    protected fun timeNow(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())
}
