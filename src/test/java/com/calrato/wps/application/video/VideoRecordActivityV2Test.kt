/*
 * Starts the recorder with a business number and type, then reads the time limit its view model
 * fetches from the stub server. Pressing record meets the short-video SDK's licence refusal, which
 * shows a toast and leaves the button label as it was. A second test starts it with no extras and
 * expects it to close with a message.
 */
package com.calrato.wps.application.video

import android.Manifest
import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.calrato.wps.application.R
import com.calrato.wps.application.TestBackend
import com.calrato.wps.application.video.list.VideoListViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** The recorder asks stubs/server for the time limit, then meets the short-video SDK's licence refusal. */
@RunWith(RobolectricTestRunner::class)
class VideoRecordActivityV2Test {
    private lateinit var server: StubServer
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = TestBackend.start()
        VideoTestSupport.signIn(server)
        // Camera and audio are granted first so the screen goes past its permission request to the
        // record button.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun asksTheTimeLimitAndReportsTheLicenceRefusal() {
        val intent = Intent(context, VideoRecordActivityV2::class.java)
            .putExtra("businessNo", "B-100").putExtra("businessType", "INSPECT")
        val screen = Robolectric.buildActivity(VideoRecordActivityV2::class.java, intent).setup().get()
        // The provider is scoped to this activity, so it returns the activity's instance and the
        // test watches the same LiveData the screen fills.
        val model = ViewModelProvider(screen).get(VideoListViewModel::class.java)
        VideoTestSupport.await { model.vodTimeLimitLD.value != null }
        // The limit is 600_000, held as a Long.
        assertEquals(600_000L, model.vodTimeLimitLD.value)

        screen.findViewById<android.view.View>(R.id.bt_startRecord)!!.performClick()
        assertEquals("licence 验证失败", ShadowToast.getTextOfLatestToast())
        // The label stays 拍摄 because recording never began.
        assertEquals("拍摄", screen.findViewById<TextView>(R.id.tv_startRecord)!!.text.toString())
    }

    @Test
    fun withoutABusinessTheRecorderCloses() {
        val screen = Robolectric.buildActivity(VideoRecordActivityV2::class.java).setup().get()
        assertTrue(screen.isFinishing)
        assertTrue(ShadowToast.showedToast("缺少必要参数"))
    }
}
