package com.calrato.wps.application.recorder

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.calrato.wps.application.R
import com.calrato.wps.application.TestBackend
import com.calrato.wps.application.db.AppDataBase
import com.calrato.wps.application.recorder.bean.RecordInfoRespVOS
import com.calrato.wps.application.recorder.service.RecordingService
import com.media.lib.audiorecorder.audio.AppRecorderImpl
import com.media.photocamera.helper.TipDialog
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** Jobs 27 and 28: record, stop, submit to recordInfo/save; the recording service; the length limit. */
@RunWith(RobolectricTestRunner::class)
class RecorderActivityTest {
    private lateinit var server: StubServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        RecorderTestKit.loadLame()
        RecorderTestKit.microphone()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        server = TestBackend.start()
        RecorderTestKit.login(server.baseUrl(), "zhangsan")
    }

    @After
    fun tearDown() {
        AppRecorderImpl.getInstance()?.release()
        server.stop()
    }

    private fun open(limitSeconds: Int): RecorderActivity {
        val intent = RecorderStart.RecorderStartBuilder().setFileType("mp3").setLimitduration(limitSeconds)
            .setSceneCodeSceneName("BASIC_SCENE", "基础场景").build().initIntnnt(Intent(app, RecorderActivity::class.java))
        return Robolectric.buildActivity(RecorderActivity::class.java, intent).setup().get()
    }

    private fun viewModel(a: RecorderActivity) =
        ViewModelProvider(a.supportFragmentManager.findFragmentById(R.id.container)!!)[RecorderViewModel::class.java]

    private fun stopped(a: RecorderActivity) = { viewModel(a).RecorderStatusLD.value?.status == 5 }

    @Test
    fun recordsAnMp3OfTheRecordedLengthAndSubmitHandsTheUploadBack() {
        val a = open(3600)
        a.findViewById<View>(R.id.bt_center)!!.performClick()
        val start = System.currentTimeMillis()
        RecorderTestKit.waitFor({ System.currentTimeMillis() - start > 1500 }, 5000)
        a.findViewById<View>(R.id.bt_center)!!.performClick()
        RecorderTestKit.waitFor(stopped(a), 5000)

        val status = viewModel(a).RecorderStatusLD.value!!
        assertEquals(5, status.status)
        assertTrue("${status.record.duration}", status.record.duration in 1300..4000)
        val mp3 = RecorderTestKit.mp3DurationMs(status.file)
        assertTrue("$mp3 / ${status.record.duration}", mp3 >= status.record.duration && mp3 <= status.record.duration + 350)

        val size = status.file.length()
        a.findViewById<View>(R.id.submit)!!.performClick()
        RecorderTestKit.waitFor({ a.isFinishing }, 10000)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        @Suppress("UNCHECKED_CAST")
        val sent = shadowOf(a).resultIntent.getSerializableExtra("call_back_recorder") as ArrayList<RecordInfoRespVOS>
        assertEquals(status.file.name, sent[0].recordFileName)
        assertEquals(size, sent[0].fileSize)
        assertTrue(sent[0].recordUrl.startsWith(server.baseUrl()))
        assertFalse(status.file.exists())
    }

    @Test
    fun theServiceStopActionStopsTheRecording() {
        val a = open(3600)
        a.findViewById<View>(R.id.bt_center)!!.performClick()
        RecorderTestKit.waitFor({ viewModel(a).RecorderStatusLD.value?.status == 6 }, 5000)
        assertEquals(RecordingService.ACTION_START_RECORDING_SERVICE, shadowOf(app).nextStartedService.action)
        assertTrue(AppRecorderImpl.getInstance().isRecording)

        val start = Intent(app, RecordingService::class.java).setAction(RecordingService.ACTION_START_RECORDING_SERVICE)
        val controller = Robolectric.buildService(RecordingService::class.java, start).create().startCommand(0, 1)
        val service = controller.get()
        assertTrue(shadowOf(service).lastForegroundNotification != null)
        controller.withIntent(Intent(start).setAction(RecordingService.ACTION_STOP_RECORDING)).startCommand(0, 2)
        assertFalse(AppRecorderImpl.getInstance().isRecording)
        assertTrue(shadowOf(service).isStoppedBySelf)
        RecorderTestKit.waitFor(stopped(a), 5000)
        assertTrue(viewModel(a).RecorderStatusLD.value!!.file.length() > 0)
    }

    @Test
    fun aRecordingPastTheLimitStopsItselfAndIsKeptOnTheDevice() {
        val a = open(1)
        a.findViewById<View>(R.id.bt_center)!!.performClick()
        RecorderTestKit.waitFor(stopped(a), 6000)
        assertTrue(ShadowDialog.getLatestDialog() is TipDialog)
        val file = viewModel(a).RecorderStatusLD.value!!.file
        RecorderTestKit.waitFor({ runBlocking { AppDataBase.instanse.recordBeanPicDao!!.getRecordBeanListAll("zhangsan") }.size == 1 }, 5000)
        val row = runBlocking { AppDataBase.instanse.recordBeanPicDao!!.getRecordBeanListAll("zhangsan") }[0]
        assertEquals(file.absolutePath, row.filePath)
        assertEquals("BASIC_SCENE", row.scene_code)
    }
}
