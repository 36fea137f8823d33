/*
 * Runs the camera screens end to end on Robolectric's device camera and the stub server. launch
 * captures the intent CameraStart builds without starting it, and the test builds the camera
 * screen from that intent. gpsOn and locate hand the screen a GPS fix, and shoot feeds one preview
 * frame and presses the shutter. The tests then wait for the screen to finish and check its
 * result, the queued rows, the server album or the answer given to a JS callback. setUp signs in,
 * grants permissions, clears the rows and resets the location singleton; tearDown drops process
 * state and clears the rows again.
 */
package com.calrato.wps.application.watermark

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.media.ExifInterface
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calrato.wps.R
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.ProcessStart
import com.calrato.wps.application.base.DSBaseActivity
import com.calrato.wps.application.base.UploadImageParams
import com.calrato.wps.application.dsbridge.CompletionHandler
import com.calrato.wps.application.dsbridge.DSInterface
import com.calrato.wps.application.entity.UploadImageModel
import com.media.photocamera.activity.CameraXActivity
import com.calrato.wps.application.camera.WaterMarkActivity
import com.calrato.wps.application.map.MapLocationForNative
import com.calrato.wps.application.utils.JumpUtils
import com.calrato.wps.application.utils.SettingSPUtils
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.bean.WaterMarkParams
import com.calrato.wps.application.watermark.camera.WaterMarkNewActivity
import com.media.photocamera.CameraStart
import com.media.photocamera.fragment.CameraXFragment
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration
import java.util.Locale

/** The watermark cameras and the watermark options page, with the device camera of Robolectric. */
@RunWith(RobolectricTestRunner::class)
class WaterMarkCameraJobsTest {
    private lateinit var server: StubServer
    /**
     * The process application: permissions are granted to it, and gpsOn reads its location
     * service.
     */
    private val app = MyApp.instance()

    @Before
    fun setUp() {
        server = PhotoTestSupport.start()
        SettingSPUtils.getInstance().setIsAgreePrivacy(true)
        SettingSPUtils.getInstance().mapLocationType = 1
        app.checkInit()
        // Granted up front through the shadow, so the screens find camera, location and storage
        // permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Cleared so that rows() counts only the photos this test takes.
        PhotoTestSupport.clearRows()
        // the location source is a process singleton: its Baidu client listens on the app of the test that built it
        MapLocationForNative.getInstance().run { stopBaiduMapLocation(); baiduLocationClient = null }
    }

    @After
    fun tearDown() {
        ProcessStart.dropProcessState()
        PhotoTestSupport.clearRows()
        server.stop()
    }

    /** A JS callback that keeps the answer. */
    private fun js(answer: (String?) -> Unit) = object : CompletionHandler<String> {
        override fun complete() {}
        // Only a completion that carries a value reaches answer; the other callbacks are ignored.
        override fun complete(retValue: String?) = answer(retValue)
        override fun setProgressData(value: String?) {}
    }

    /**
     * Polls for up to 8 seconds: each round advances the main looper by 100 ms, then sleeps 20 ms
     * so background work can run. It returns the last check, so a condition that is never met
     * gives false after about 8000 ms, which the caller can assert on.
     */
    private fun await(check: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 8000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        return check()
    }

    /** The intent CameraStart sends to the camera screen. */
    private fun launch(builder: CameraStart.CameraStartBuilder, target: Class<*>): Intent {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The plain host only collects the start request; the captured intent is what the camera
        // screen is then built from.
        builder.build().startActivityForResultByCustomerClass(host, 404, target)
        return shadowOf(host).nextStartedActivityForResult.intent
    }

    /** Feeds the opened camera one preview frame, then presses the shutter. */
    private fun shoot(a: FragmentActivity) {
        val f = a.supportFragmentManager.findFragmentById(R.id.container) as CameraXFragment
        // The fragment keeps its camera in a private field, so reflection is used to reach the
        // shadow camera.
        val field = CameraXFragment::class.java.getDeclaredField("camera").apply { isAccessible = true }
        // 640 * 480 * 3 / 2 = 460800 bytes, the size of one 640x480 frame at 1.5 bytes per pixel.
        shadowOf(field.get(f) as Camera).invokePreviewCallback(ByteArray(640 * 480 * 3 / 2))
        a.findViewById<View>(R.id.camerax_btn_take)!!.performClick()
        // Runs the main-thread work that the shutter click posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** GPS on for this test's app, whose location service the location source asks. */
    private fun gpsOn(): LocationManager = app.getSystemService(LocationManager::class.java)
        .also { shadowOf(it).setProviderEnabled(LocationManager.GPS_PROVIDER, true) }

    private fun locate(lm: LocationManager, lat: Double = 31.23, lon: Double = 121.47) {
        // The fix is timed at the current moment rather than left at zero.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lon; time = System.currentTimeMillis() }
        shadowOf(lm).simulateLocation(fix)
        // Idling delivers the fix to the listeners before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun watermarkCameraSavesTheStampedPhotoQueuesItAndReturnsItsUpload() {
        // Asks for one watermarked photo in select mode that cannot be taken without a fix, with a
        // size limit of 240 that the check below finds on the shorter edge.
        val i = launch(CameraStart.CameraStartBuilder().setMaxCount(1).setIsSelectModel(true).setHasWaterMarkt(true)
            .setMustNeedLocation(true).setSizeLimit(240), WaterMarkNewActivity::class.java)
        val lm = gpsOn()
        val a = Robolectric.buildActivity(WaterMarkNewActivity::class.java, i).setup().get()
        locate(lm)
        // The fix must land before the shutter is pressed, since this launch requires a location.
        assertTrue(a.userInfoBean.isLocationSuccess)
        shoot(a)
        assertTrue(await { a.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        @Suppress("UNCHECKED_CAST")
        val back = shadowOf(a).resultIntent.getSerializableExtra("call_back_watermark") as ArrayList<OnlineBean>
        assertEquals(1, back.size)
        assertTrue(back[0].targetUrl.startsWith(server.baseUrl()))
        val rows = PhotoTestSupport.rows()
        assertEquals(1, rows.size)
        // The single row is already marked as uploaded (-1).
        assertEquals(-1, rows[0].uploadStatus)
        val o = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(rows[0].filePath, o)
        // The stored photo's shorter edge equals the size limit of 240.
        assertEquals(240, Math.min(o.outWidth, o.outHeight))
        val mark = ExifInterface(rows[0].filePath).getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION)
        // The EXIF description must hold the signed-in user's name and the row's shot time; the
        // assertion message shows the description if it fails.
        assertTrue(mark, mark.contains("zhangsan") && mark.contains(rows[0].created_timeStr))
    }

    /** The device's geocoder names a fix by its coordinates. */
    @Implements(Geocoder::class)
    class NamingGeocoder {
        /**
         * Names any fix by its coordinates, so 31.23, 121.47 becomes the address line
         * "31.23,121.47".
         */
        @Implementation
        fun getFromLocation(lat: Double, lon: Double, max: Int) = listOf(Address(Locale.CHINA).apply { setAddressLine(0, "$lat,$lon") })
        /**
         * isPresent returns true, so the code treats the geocoder as available.
         */
        companion object { @JvmStatic @Implementation fun isPresent() = true }
    }

    @Test
    @Config(shadows = [NamingGeocoder::class])
    fun cameraRoutePhotosAreQueuedAndUploadWorkerUploadsThem() {
        ProcessStart.createProviders()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // This route must open WaterMarkNewActivity, as checked below.
        JumpUtils.toRoutePage(host, JumpUtils.projectcameracamera)
        val i = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(WaterMarkNewActivity::class.java.name, i.component!!.className)
        val lm = gpsOn()
        val c = Robolectric.buildActivity(WaterMarkNewActivity::class.java, i).setup()
        val a = c.get()
        locate(lm)
        shoot(a)
        c.pause().resume() // back on the screen: it locates again, and the user has moved
        locate(lm, 39.9, 116.4)
        // The second photo is stamped at the second fix.
        shoot(a)
        a.findViewById<View>(R.id.camerax_btn_done)!!.performClick()
        assertTrue(await { a.isFinishing })
        // Both photos end up queued and uploaded at -1. Below, each row is reduced to its address
        // plus its rounded latitude: 31.23 rounds to 31 and 39.9 to 40, and the addresses come
        // from NamingGeocoder.
        assertTrue(await { PhotoTestSupport.rows().run { size == 2 && all { it.uploadStatus == -1 } } })
        // each photo keeps the place it was stamped with
        assertEquals(setOf("31.23,121.47@31", "39.9,116.4@40"), PhotoTestSupport.rows().map { it.address + "@" + it.latitude?.toDouble()?.let(Math::round) }.toSet())
        assertEquals(2, PhotoTestSupport.album().other.total)
    }

    @Test
    fun faceCameraFromJsCutsThePhotoAndAnswersWithItsUpload() {
        val ds = Robolectric.buildActivity(DSBaseActivity::class.java).setup().get()
        var answer: String? = null
        // Asks for a front face photo 300 wide with a height-to-width scale of 1.5.
        DSInterface(ds, ds).openFaceCamera(JSONObject("{\"scale\":1.5,\"isFront\":1,\"limit\":300}"), js { answer = it })
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(ds).nextStartedActivityForResult
        // This call uses request code 400, unlike the 404 of the watermark cameras.
        assertEquals(400, started.requestCode)
        val cam = Robolectric.buildActivity(CameraXActivity::class.java, started.intent).setup().get()
        shoot(cam)
        assertTrue(await { cam.isFinishing })
        val o = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(shadowOf(cam).resultIntent.getStringExtra("call_back_facephoto"), o)
        assertEquals(300, o.outWidth)
        // 300 * 1.5 = 450, so with a delta of 0.01 on the ratio the height must fall between 447
        // and 453.
        assertEquals(1.5, o.outHeight / 300.0, 0.01)
        // Hands the camera's result back to the bridge host, which then answers the JS callback.
        shadowOf(ds).receiveResult(started.intent, shadowOf(cam).resultCode, shadowOf(cam).resultIntent)
        assertTrue(await { answer != null })
        assertTrue(answer, JSONObject(answer!!).getJSONArray("data").getJSONObject(0).getString("filePath").startsWith(server.baseUrl()))
    }

    @Test
    fun watermarkShootWithAnOcrTypeFromJsAnswersWithTheOcrOfTheUploadedPhoto() {
        val ds = Robolectric.buildActivity(DSBaseActivity::class.java).setup().get()
        var answer: String? = null
        // Asks for one watermark photo with OCR of type idCard, side 1, limited to 300.
        DSInterface(ds, ds).uploadWatermarkImage(JSONObject("{\"type\":1,\"count\":1,\"limit\":300,\"discriminateType\":\"idCard\",\"side\":\"1\"}"), js { answer = it })
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(ds).nextStartedActivityForResult
        assertEquals(404, started.requestCode)
        val cam = Robolectric.buildActivity(WaterMarkNewActivity::class.java, started.intent).setup().get()
        shoot(cam)
        assertTrue(await { cam.isFinishing })
        shadowOf(ds).receiveResult(started.intent, shadowOf(cam).resultCode, shadowOf(cam).resultIntent)
        assertTrue(await { answer != null })
        val photo = JSONObject(answer!!).getJSONArray("data").getJSONObject(0)
        // The OCR must come under ocrResult, not under a _OCR_result key.
        assertTrue(answer, photo.getString("targetUrl").startsWith(server.baseUrl()) && !photo.has("_OCR_result"))
        val ocr = photo.getJSONArray("ocrResult").getJSONObject(0)
        // The OCR entry names the uploaded file by the photo's uuid plus .jpg.
        assertEquals(photo.getString("uuid") + ".jpg", ocr.getString("fileName"))
        assertEquals(300, Math.min(ocr.getInt("width"), ocr.getInt("height")))
        assertEquals("idCard/1", ocr.getString("type") + "/" + ocr.getString("side"))
    }

    @Test
    fun legacyCameraPhotosUploadToFilesSaveAndAnswerTheJsCall() {
        val ds = Robolectric.buildActivity(DSBaseActivity::class.java).setup().get()
        var answer: String? = null
        // The legacy path starts from showShoot on the bridge host rather than from a JS call.
        ds.showShoot(js { answer = it }, UploadImageParams(0, 300, 1, 1, 0, 0, 0, "", ""))
        val started = shadowOf(ds).nextStartedActivityForResult
        assertEquals(WaterMarkActivity::class.java.name, started.intent.component!!.className)
        val cam = Robolectric.buildActivity(WaterMarkActivity::class.java, started.intent).setup().get()
        shoot(cam)
        assertTrue(await { cam.isFinishing })
        shadowOf(ds).receiveResult(started.intent, shadowOf(cam).resultCode, shadowOf(cam).resultIntent)
        assertTrue(await { answer != null })
        val json = JSONObject(answer!!)
        // The answer carries code 200 and the uploaded file's server path.
        assertEquals(200, json.getInt("code"))
        assertTrue(json.getJSONArray("data").getJSONObject(0).getString("filePath").startsWith(server.baseUrl()))
    }

    @Test
    fun mustNeedLocationWithoutAFixRefusesToShoot() {
        // There is no gpsOn or locate here, so the screen never gets a fix.
        val i = launch(CameraStart.CameraStartBuilder().setMaxCount(1).setHasWaterMarkt(true).setMustNeedLocation(true), WaterMarkActivity::class.java)
        val a = Robolectric.buildActivity(WaterMarkActivity::class.java, i).setup().get()
        shoot(a)
        // The exact toast text is asserted, and the screen must stay open.
        assertEquals("请确保定位成功，才能拍照", ShadowToast.getTextOfLatestToast())
        assertTrue(!a.isFinishing)
    }

    @Test
    fun legacyCameraStillTakesTheFixAfterTheUserComesBack() {
        val i = launch(CameraStart.CameraStartBuilder().setMaxCount(1).setHasWaterMarkt(true).setMustNeedLocation(true), WaterMarkActivity::class.java)
        val lm = gpsOn()
        val c = Robolectric.buildActivity(WaterMarkActivity::class.java, i).setup()
        c.pause().stop().restart().start().resume() // e.g. back from the location settings
        locate(lm)
        // The fix arrives only after the stop and restart, so the screen must still be listening
        // at that point.
        assertTrue(c.get().userInfoBean.isLocationSuccess)
    }

    @Test
    fun entryRouteWithParametersOpensTheOptionsPage() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A route with query parameters opens the options page.
        JumpUtils.toRoutePage(host, JumpUtils.projectcamera + "?from=home")
        assertEquals(EditMyWaterMarkActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun optionsPageLaunchesTheCameraWithItsChoices() {
        val a = Robolectric.buildActivity(EditMyWaterMarkActivity::class.java).setup().get()
        // These choices must reach the camera intent as maxCount 5 and isSelectModel true.
        a.findViewById<android.widget.EditText>(R.id.et_number)!!.setText("5")
        a.findViewById<CheckBox>(R.id.cb_check)!!.isChecked = true
        a.findViewById<View>(R.id.ll_camera)!!.performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(WaterMarkNewActivity::class.java.name, started.intent.component!!.className)
        assertEquals(404, started.requestCode)
        assertEquals(5, started.intent.getIntExtra("maxCount", 0))
        assertTrue(started.intent.getBooleanExtra("isSelectModel", false))
        assertTrue(started.intent.getSerializableExtra("WaterMarkParams") is WaterMarkParams)
    }

    @Test
    fun optionsPageShowsTheScanResultAsCodeDataAndMsg() {
        val a = Robolectric.buildActivity(EditMyWaterMarkActivity::class.java).setup().get()
        // With cb_sc checked, the result the camera sends back is shown in the info text.
        a.findViewById<CheckBox>(R.id.cb_sc)!!.isChecked = true
        a.findViewById<View>(R.id.ll_camera)!!.performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        // The camera's result is delivered by hand, carrying an empty UploadImageModel.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("call_back_aicount", UploadImageModel()))
        val shown = JSONObject(a.findViewById<TextView>(R.id.info)!!.text.toString())
        // The shown text is JSON holding code 200 and its message.
        assertEquals("200 获取成功", shown.getInt("code").toString() + " " + shown.getString("msg"))
    }
}
