/*
 * Tests of ScanNormalActivity that replace the camera frame with a PNG. picture writes the PNG to
 * the cache directory, and scan hands its path over through CaptureActivity.EXTRA_FRAME_IMAGE and
 * runs the main looper, so the decode and the routing have happened when scan returns.
 * codeIsRoutedByScanType follows three ways into the scanner: a drawer entry, an intent with a
 * scan_type, and a page's JavaScript request for a result. The second test feeds undecodable
 * pictures from the camera and from the gallery. Camera and storage permissions are granted before
 * every test, and the stub server supplies the base URL that the redirect is built on.
 */
package com.calrato.wps.application.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.R
import com.calrato.wps.application.TestBackend
import com.calrato.wps.application.base.DSBaseActivity
import com.calrato.wps.application.dsbridge.CompletionHandler
import com.calrato.wps.application.utils.JumpUtils
import com.calrato.wps.application.utils.QRCodeUtil
import com.king.zxing.CaptureActivity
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.net.URLEncoder

/** The QR scan screen decodes the camera's picture (or a gallery one) and routes the text by scan_type. */
@RunWith(RobolectricTestRunner::class)
class ScanQrJobsTest {
    /**
     * The application under Robolectric, used for its cache directory and as the target of the
     * permission grants.
     */
    private val app = MyApp.instance()
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TestBackend.start()
        // The grants go through the shadow application, so the scanner's permission checks pass
        // without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() = server.stop()

    /** A picture holding the QR code of text, or a plain white one when text is null. */
    private fun picture(text: String?): String {
        // nanoTime keeps each picture in its own file, so the several pictures written in one test
        // never overwrite each other.
        val f = File(app.cacheDir, "qr${System.nanoTime()}.png")
        if (text != null) QRCodeUtil.createQRImage(text, 240, 240, null, f.path)
        else f.outputStream().use { Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return f.path
    }

    /** The scan screen started by intent, its camera showing the picture at path. */
    private fun scan(intent: Intent, path: String): ScanNormalActivity {
        // The extra makes the capture screen read this file rather than a camera frame.
        val a = Robolectric.buildActivity(ScanNormalActivity::class.java, intent.putExtra(CaptureActivity.EXTRA_FRAME_IMAGE, path)).setup().get()
        // Idling runs the queued decode and the routing, so callers can check started activities
        // and results at once.
        shadowOf(Looper.getMainLooper()).idle()
        return a
    }

    @Test
    fun codeIsRoutedByScanType() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // the drawer's scan: the server redirects the text
        JumpUtils.toActivity(host, "ScanLearningResources", "ScanLearningResources")
        // JumpUtils only records the start on the host; the recorded intent is then launched for
        // real through scan(). The text holds a space and an ampersand so that its encoding is
        // tested.
        var a = scan(shadowOf(host).nextStartedActivity, picture("WPS-7 a&b"))
        var detail = shadowOf(a).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        // URLEncoder turns the space into + and the ampersand into %26, so the expected URL ends
        // in url=WPS-7+a%26b.
        assertEquals(server.baseUrl() + "api/loginAuth/scanRedirect?url=" + URLEncoder.encode("WPS-7 a&b", "UTF-8"), detail.getStringExtra("webview_url_extra"))
        assertTrue(a.isFinishing)
        // another scan_type opens the text itself
        a = scan(Intent(host, ScanNormalActivity::class.java).putExtra("scan_type", "text"), picture("hello 1"))
        detail = shadowOf(a).nextStartedActivity
        // Even text that is opened directly is form-encoded, so "hello 1" arrives as "hello+1".
        assertEquals("hello+1", detail.getStringExtra("webview_url_extra"))
        // JS scanQRCode with needResult: qr_code_extra comes back (275) and answers the page
        val ds = Robolectric.buildActivity(DSBaseActivity::class.java).setup().get()
        var answer: String? = null
        // Only complete(retValue) records anything, because the test needs just the final answer
        // sent to the page.
        ds.scanQRCode(object : CompletionHandler<String> {
            override fun complete() {}
            override fun complete(retValue: String?) { answer = retValue }
            override fun setProgressData(value: String?) {}
        }, 1, 0)
        val started = shadowOf(ds).nextStartedActivityForResult
        assertEquals(276, started.requestCode)
        a = scan(started.intent, picture("code-42"))
        // The scanner answers with result code 275, and the raw text is in the qr_code_extra
        // extra.
        assertEquals(275, shadowOf(a).resultCode)
        assertEquals("code-42", shadowOf(a).resultIntent.getStringExtra("qr_code_extra"))
        // Passing the result back to the page's activity plays the role of the system delivering
        // it, which is what makes the handler fire.
        shadowOf(ds).receiveResult(started.intent, 275, shadowOf(a).resultIntent)
        // The page's answer is JSON that carries the scanned text at data.resultStr.
        assertEquals("code-42", JSONObject(answer!!).getJSONObject("data").getString("resultStr"))
        // wps://scanqrcode opens the scanner for a result too
        JumpUtils.toActivity(ds, "wps://scanqrcode", "wps://scanqrcode")
        // The URL route starts the scanner with the same request code, 276, as the JavaScript
        // call.
        val routed = shadowOf(ds).nextStartedActivityForResult
        assertEquals(ScanNormalActivity::class.java.name, routed.intent.component!!.className)
        assertEquals(276, routed.requestCode)
    }

    @Test
    fun pictureWithoutCodeShowsParsingFailed() {
        val a = scan(Intent(app, ScanNormalActivity::class.java), picture(null))
        // A failed decode of the camera picture leaves the scanner open.
        assertFalse(a.isFinishing)
        a.findViewById<View>(R.id.iv_gallery).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val pick = shadowOf(a).nextStartedActivityForResult
        // The gallery button asks for a picture with request code 274.
        assertEquals(274, pick.requestCode)
        // A white gallery picture gives the 解析失败 toast and keeps the screen open.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(picture(null)))))
        assertEquals("解析失败", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        // a gallery picture with a code goes back as the camera's would
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(picture("from album")))))
        assertEquals("from album", shadowOf(a).resultIntent.getStringExtra("qr_code_extra"))
    }
}
