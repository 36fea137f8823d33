/*
 * Drives the AI counting flow end to end under Robolectric. A route opens the camera screen, a
 * built preview frame is fed through the camera shadow and shot, and the crop screen takes the
 * parameter dialog's thresholds and a dragged box. Counting then runs against the stub server, and
 * the result screen shows the count and saves. A second test checks that the dialog keeps its
 * slider values, and a third that saving a scan the server lacks keeps the result screen open.
 * setUp starts the server and a back camera for every test, and await polls for whatever settles
 * on background work.
 */
package com.ixletra

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.R
import com.calrato.wps.application.entity.UploadImageModel
import com.calrato.wps.application.utils.JumpUtils
import com.calrato.wps.application.utils.SettingSPUtils
import com.calrato.wps.application.watermark.PhotoTestSupport
import com.ixletra.activity.CropImageActivity
import com.ixletra.activity.CropIntent
import com.ixletra.activity.ScanObjectActivity
import com.ixletra.activity.ScanResultActivity
import com.ixletra.bean.ScanInfo
import com.ixletra.fragment.dialog.ScanParameterSettingDialog
import com.media.photocamera.fragment.CameraXFragment
import com.qmuiteam.qmui.widget.QMUISlider
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** wps://aicount shoots, the crop screen boxes and counts on stubs/server with the dialog's thresholds, the result shows the points. */
@RunWith(RobolectricTestRunner::class)
class AiCountJobsTest {
    /**
     * Started for each test in setUp and stopped in tearDown; its baseUrl is also called directly
     * to read back the stored scan.
     */
    private lateinit var server: StubServer
    private val app = MyApp.instance()

    @Before
    fun setUp() {
        server = PhotoTestSupport.start()
        // The privacy agreement is stored before checkInit() runs, so initialisation sees it as
        // given.
        SettingSPUtils.getInstance().setIsAgreePrivacy(true)
        app.checkInit()
        // the back camera, mounted upright (the photo is the preview frame as it is)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 0 })
        // Granting through the application shadow makes permission checks for the camera and fine
        // location report granted to every activity in the test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @After
    fun tearDown() {
        // clearObject() is a static call, so whatever CropIntent holds lives across tests; it is
        // dropped here before the server stops.
        CropIntent.clearObject()
        server.stop()
    }

    /**
     * Polls check for at most 8000 ms of wall time. Each round advances the main looper's clock by
     * 100 ms so posted callbacks and delays run, then sleeps 20 ms so background threads can
     * progress. It returns one last check() instead of failing, so callers assert on the result.
     */
    private fun await(check: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 8000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        return check()
    }

    /** A dark 640×480 NV21 preview frame: three bright squares and a bright plus (filling 5/9 of its box) at the top, a square at the bottom. */
    private fun frame(): ByteArray {
        // NV21 layout: 640 × 480 = 307200 luma bytes set to 16 (dark), then 153600 chroma bytes
        // set to -128 (0x80 unsigned, no colour), 460800 bytes in all.
        val f = ByteArray(640 * 480 * 3 / 2) { if (it < 640 * 480) 16 else -128 }
        // Writes luma only, at index y * 640 + x, as 235 (bright); x1 and y1 are exclusive.
        fun fill(x0: Int, y0: Int, x1: Int, y1: Int) { for (y in y0 until y1) for (x in x0 until x1) f[y * 640 + x] = 235.toByte() }
        // Three 60×60 squares at x 40, 160 and 280, on rows 40 to 99.
        for (x in listOf(40, 160, 280)) fill(x, 40, x + 60, 100)
        // This 90×30 bar and the 30×90 bar below overlap in a 30×30 square. The union is 2700 +
        // 2700 − 900 = 4500 pixels of a 90×90 = 8100 box, so 5/9 ≈ 0.56, which lies above 0.45 and
        // below 0.7.
        fill(420, 70, 510, 100)
        fill(450, 40, 480, 130)
        // Rows 380 to 439 start below 0.6 × 480 = 288, so the first test's crop box leaves this
        // square out.
        fill(300, 380, 360, 440)
        return f
    }

    @Test
    fun shootCropCountAndShowThePoints() {
        // A bare host activity, so the route's startActivityForResult can be read back from its
        // shadow.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        JumpUtils.toActivity(host, "wps://aicount", "wps://aicount")
        // Robolectric does not launch started activities, so each screen is built from the intent
        // its predecessor started.
        val cam = Robolectric.buildActivity(ScanObjectActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        val f = cam.supportFragmentManager.findFragmentById(R.id.container) as CameraXFragment
        // Reads the fragment's private camera field by reflection so the shadow can deliver a
        // preview frame to it.
        val camera = CameraXFragment::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(f) as Camera
        // The frame is delivered before the shutter is pressed, so the shot has content to count.
        shadowOf(camera).invokePreviewCallback(frame())
        cam.findViewById<View>(R.id.camerax_btn_take).performClick()
        // Idling the main looper lets the shot's posted work finish and start the crop screen.
        shadowOf(Looper.getMainLooper()).idle()
        // 重拍 finishes back to the camera, which takes the next shot
        val first = Robolectric.buildActivity(CropImageActivity::class.java, shadowOf(cam).nextStartedActivityForResult.intent).setup().get()
        // The camera screen stays open while the first crop screen finishes, and it is used again
        // for the second shot.
        first.findViewById<View>(R.id.tv_crop_retake).performClick()
        assertTrue(first.isFinishing)
        cam.findViewById<View>(R.id.camerax_btn_take).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Only this second crop screen is carried on to counting.
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, shadowOf(cam).nextStartedActivityForResult.intent).setup().get()
        // the parameter dialog: own thresholds on, confidence 0.7, overlap 0.3
        ScanParameterSettingDialog(crop).apply {
            show()
            // ll_checkout switches the dialog to its own thresholds. Slider progress maps to
            // hundredths, so 70 and 30 become the 0.7 and 0.3 the server records below.
            findViewById<View>(R.id.ll_checkout).performClick()
            findViewById<QMUISlider>(R.id.slider1)!!.setCurrentProgress(70)
            findViewById<QMUISlider>(R.id.slider2)!!.setCurrentProgress(30)
            findViewById<View>(R.id.tv_dialog_confirm).performClick()
        }
        // the box: the photo's upper 60 %, without the bottom square
        val image = crop.findViewById<ImageView>(R.id.iv_crop_image)
        // A drag from the image view's top left to its full width and 60 % of its height draws the
        // box.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, image.width.toFloat(), image.height * 0.6f, 0))
        crop.findViewById<View>(R.id.tv_crop_confirm).performClick()
        // Counting finishes off the main thread, so await keeps idling until the crop screen
        // starts the result screen for result.
        assertTrue(await { shadowOf(crop).peekNextStartedActivityForResult() != null })
        val toResult = shadowOf(crop).nextStartedActivityForResult
        // The ScanInfo extra carries the count and the server's uuid for this scan.
        val info = toResult.intent.getSerializableExtra("ScanInfo") as ScanInfo
        // the plus (counted at the default 0.45) fills too little of its box for 0.7: the three squares remain
        assertEquals(3, info.count)
        val result = Robolectric.buildActivity(ScanResultActivity::class.java, toResult.intent).setup().get()
        // The count label shows the same 3 the intent carried.
        assertEquals("数量：3", result.findViewById<TextView>(R.id.tv_scan_count).text.toString())
        // the server counted with the dialog's thresholds
        val held = Request.Builder().url(server.baseUrl() + "api-data-interface/api/pipe/open/coordinate/allList")
            .header("Authorization", "Bearer " + SettingSPUtils.getInstance().accessToken)
            .post(RequestBody.create(MediaType.parse("application/json"), JSONObject().put("uuid", info.uuid).toString())).build()
        // The request uses the bearer token the app stored; the first element of data is this
        // scan, with the conf and iou the server counted with.
        val scan = JSONObject(OkHttpClient().newCall(held).execute().body()!!.string()).getJSONArray("data").getJSONObject(0)
        assertEquals(0.7, scan.getDouble("conf"), 1e-6)
        assertEquals(0.3, scan.getDouble("iou"), 1e-6)
        // saving uploads the marked photo and answers with it, back through the crop screen
        result.findViewById<View>(R.id.tv_scan_save).performClick()
        // The save goes through the server, so the finish arrives asynchronously.
        assertTrue(await { result.isFinishing })
        // Results are not routed between separately built activities, so the result screen's code
        // and intent are handed to the crop screen by hand; that hand-off makes the crop screen
        // set its own result and finish.
        shadowOf(crop).receiveResult(toResult.intent, shadowOf(result).resultCode, shadowOf(result).resultIntent)
        val saved = shadowOf(crop).resultIntent.getSerializableExtra("call_back_aicount") as UploadImageModel
        assertTrue(crop.isFinishing && saved.filePath.isNotEmpty())
    }

    @Test
    fun theParameterDialogReopensOnTheStoredThresholds() {
        // The dialog needs only a plain activity; no camera or crop screen is involved.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScanParameterSettingDialog(host).apply {
            show()
            findViewById<View>(R.id.ll_checkout).performClick()
            // 29 and 58 differ from the first test's values, so the second dialog can show them
            // only if they were stored.
            findViewById<QMUISlider>(R.id.slider1)!!.setCurrentProgress(29)
            findViewById<QMUISlider>(R.id.slider2)!!.setCurrentProgress(58)
            findViewById<View>(R.id.tv_dialog_confirm).performClick()
        }
        // The second dialog is never shown; its sliders already hold the stored progress once it
        // is constructed.
        val again = ScanParameterSettingDialog(host)
        assertEquals(29, again.findViewById<QMUISlider>(R.id.slider1)!!.currentProgress)
        assertEquals(58, again.findViewById<QMUISlider>(R.id.slider2)!!.currentProgress)
    }

    @Test
    fun savingAScanTheServerNoLongerHoldsDoesNotAnswerWithThePhoto() {
        // A real 40×30 JPEG in the cache gives the result screen an existing file at the path it
        // reads.
        val photo = File(app.cacheDir, "gone.jpg")
        FileOutputStream(photo).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The stub server holds no scan for uuid gone; with an empty points list, nothing is
        // drawn.
        val info = ScanInfo().apply { path = photo.path; uuid = "gone"; points = ArrayList() }
        val result = Robolectric.buildActivity(ScanResultActivity::class.java, Intent(app, ScanResultActivity::class.java).putExtra("ScanInfo", info)).setup().get()
        result.findViewById<View>(R.id.tv_scan_save).performClick()
        // The server's refusal arrives asynchronously, so await waits for the toast the screen
        // shows.
        assertTrue(await { ShadowToast.showedToast("扫描记录不存在") })
        // Unlike the save in the first test, the screen stays open.
        assertFalse(result.isFinishing)
    }
}
