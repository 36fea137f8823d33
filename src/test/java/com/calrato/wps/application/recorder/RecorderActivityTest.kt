/*
 * Drives the recorder under Robolectric with a fake real-time microphone, a player told each mp3's
 * length, granted permissions, the test back end and a login; setUp also clears the account's
 * saved rows. One test records from a web page's bridge call, then follows the submit to the
 * page's callback, the online list and playback. Another stops through the recording service and
 * submits with the server down, so the file stays local. The last two restart the recorder right
 * after a stop, and let a 1 s limit end a recording that is then returned from the local list.
 */
package com.calrato.wps.application.recorder

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.calrato.wps.application.R
import com.calrato.wps.application.TestBackend
import com.calrato.wps.application.activity.DetailActivity
import com.calrato.wps.application.db.AppDataBase
import com.calrato.wps.application.recorder.bean.RecordInfoRespVOS
import com.calrato.wps.application.recorder.list.ReFileListActivity
import com.calrato.wps.application.recorder.list.RecorderListPicAdapter
import com.calrato.wps.application.recorder.list.holder.DragViewHolder
import com.calrato.wps.application.recorder.service.RecordingService
import com.media.lib.audiorecorder.BackgroundQueue
import com.media.lib.audiorecorder.audio.AppRecorderCallback
import com.media.lib.audiorecorder.audio.AppRecorderImpl
import com.media.lib.audiorecorder.bean.Record
import com.media.lib.audiorecorder.exception.AppException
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
import java.io.File
import java.time.Duration

/** Record, stop, submit to recordInfo/save; the recording service; the length limit. */
@RunWith(RobolectricTestRunner::class)
class RecorderActivityTest {
    private lateinit var server: StubServer
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the database instance is looked up on each use rather than held by the test.
     */
    private val dao get() = AppDataBase.instanse.recordBeanPicDao!!
    private fun rows() = runBlocking { dao.getRecordBeanListAll("zhangsan") }

    @Before
    fun setUp() {
        // Installs the tone source that ShadowAudioRecord reads from, before any recording starts.
        RecorderTestKit.microphone()
        // Lets Robolectric's player accept the recorded files and report their frame-counted
        // length.
        RecorderTestKit.player()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        server = TestBackend.start()
        RecorderTestKit.login(server.baseUrl(), "zhangsan")
        // Left-over rows would break the row counts the tests assert.
        runBlocking { dao.deleteRecordBeanMList(rows()) } // the database outlives a test
    }

    @After
    fun tearDown() {
        AppRecorderImpl.getInstance()?.release()
        // runCatching is needed because one test stops the server itself, and a second stop is not
        // relied on to succeed.
        runCatching { server.stop() }
    }

    private fun open(intent: Intent) = Robolectric.buildActivity(RecorderActivity::class.java, intent).setup().get()

    /**
     * Builds the start intent through RecorderStart: mp3, the given limit in seconds, and the
     * basic scene.
     */
    private fun open(limitSeconds: Int): RecorderActivity = open(RecorderStart.RecorderStartBuilder().setFileType("mp3")
        .setLimitduration(limitSeconds).setSceneCodeSceneName("BASIC_SCENE", "基础场景").build()
        .initIntnnt(Intent(app, RecorderActivity::class.java)))

    /**
     * The view model is fetched through the fragment in R.id.container, so the test reads the same
     * instance as that fragment.
     */
    private fun viewModel(a: RecorderActivity) =
        ViewModelProvider(a.supportFragmentManager.findFragmentById(R.id.container)!!)[RecorderViewModel::class.java]

    /**
     * Returns a condition for waitFor that holds once the status LiveData reports 5.
     */
    private fun stopped(a: RecorderActivity) = { viewModel(a).RecorderStatusLD.value?.status == 5 }

    private fun played(a: RecorderActivity): Long {
        // Waits for playback to start, then reads the seek bar's max as the length.
        RecorderTestKit.waitFor({ viewModel(a).getAudioPlayerNew()?.isPlaying == true }, 5000)
        return a.findViewById<SeekBar>(R.id.seekBar)!!.max.toLong() // the player's length
    }

    @Test
    fun thePagesRecordFileRecordsAnMp3AndUploadsItToTheOnlineListAndPlayrecordFilePlaysItBack() {
        // Opens the detail screen on the stub server's record/ path, so the page's JS bridge
        // exists.
        val page = Robolectric.buildActivity(DetailActivity::class.java, Intent().putExtra("page_from_name", "MessageDetailActivity")
            .putExtra("url", server.baseUrl() + "record/")).setup().get()
        val web = page.dsWebViewFragment.getmWebView()
        // Calls recordFile as the page's script would, with callback id cb1. The screen answers by
        // starting an activity for result with request code 406.
        RecorderTestKit.callBridge(web, "recordFile", """{"data":{"sceneCode":"BASIC_SCENE"},"_dscbstub":"cb1"}""")
        val started = shadowOf(page).nextStartedActivityForResult
        assertEquals(406, started.requestCode)
        // The recorder is opened with the intent the page built, not one made by the test.
        val a = open(started.intent)
        a.findViewById<View>(R.id.bt_center)!!.performClick()
        // Polls for just over 1.5 s of real time while idling the looper. The microphone paces its
        // samples to real time, so this yields about 1.5 s of audio.
        val start = System.currentTimeMillis()
        RecorderTestKit.waitFor({ System.currentTimeMillis() - start > 1500 }, 5000)
        a.findViewById<View>(R.id.bt_center)!!.performClick()
        RecorderTestKit.waitFor(stopped(a), 5000)

        val status = viewModel(a).RecorderStatusLD.value!!
        // Allows 1300 to 4000 ms around the 1.5 s waited, since start and stop happen off the test
        // thread.
        assertTrue("${status.record.duration}", status.record.duration in 1300..4000)
        val mp3 = RecorderTestKit.mp3DurationMs(status.file)
        // The frame length may match the recorded duration or exceed it by up to 350 ms. For
        // example, a 1520 ms record accepts 1520 to 1870 ms.
        assertTrue("$mp3 / ${status.record.duration}", mp3 >= status.record.duration && mp3 <= status.record.duration + 350)

        // The size is read before submitting, because a successful submit deletes the file.
        val size = status.file.length()
        a.findViewById<View>(R.id.submit)!!.performClick()
        // A successful submit finishes the screen with RESULT_OK and the uploaded entries under
        // call_back_recorder.
        RecorderTestKit.waitFor({ a.isFinishing }, 10000)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        @Suppress("UNCHECKED_CAST")
        val sent = shadowOf(a).resultIntent.getSerializableExtra("call_back_recorder") as ArrayList<RecordInfoRespVOS>
        assertEquals(status.file.name, sent[0].recordFileName)
        assertEquals(size, sent[0].fileSize)
        // The submitted fileTime is the frame-counted length, not the recorder's own duration.
        assertEquals(mp3, sent[0].fileTime.toLong())
        assertFalse(status.file.exists())

        // Robolectric does not pass activity results back on its own, so the result is handed to
        // the page here.
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(a).resultIntent)
        RecorderTestKit.waitFor({ shadowOf(web).lastEvaluatedJavascript != null }, 5000)
        val js = shadowOf(web).lastEvaluatedJavascript
        // The evaluated script must carry callback id cb1, code 200 in escaped JSON, and the file
        // name.
        assertTrue(js, js.contains("cb1") && js.contains("\\\"code\\\":200") && js.contains(status.file.name))

        // A new list screen must show the upload among the server's recordings.
        val online = Robolectric.buildActivity(ReFileListActivity::class.java).setup().get().recorderFragment.recordOnlineListFragment
        val listed = online.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.adapter as RecorderListPicAdapter
        RecorderTestKit.waitFor({ listed.data.any { it.recordInfoRespVOS.recordFileName == status.file.name } }, 5000)

        // Calling playrecordFile with the uploaded URL starts a player screen, whose length must
        // equal the mp3's.
        RecorderTestKit.callBridge(web, "playrecordFile", """{"data":{"url":"${sent[0].recordUrl}"},"_dscbstub":"cb2"}""")
        assertEquals(mp3, played(open(shadowOf(page).nextStartedActivityForResult.intent)))
    }

    @Test
    fun theServiceStopActionStopsTheRecordingAndAFailedSubmitKeepsIt() {
        // A 3600 s limit keeps the limit from ending this recording.
        val a = open(3600)
        a.findViewById<View>(R.id.bt_center)!!.performClick()
        // Waits for status 6 before checking which services were started.
        RecorderTestKit.waitFor({ viewModel(a).RecorderStatusLD.value?.status == 6 }, 5000)
        // Drains every service start queued on the application into a list of actions.
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.action }.toList()
        assertTrue("$started", RecordingService.ACTION_START_RECORDING_SERVICE in started)
        assertTrue(AppRecorderImpl.getInstance().isRecording)

        val start = Intent(app, RecordingService::class.java).setAction(RecordingService.ACTION_START_RECORDING_SERVICE)
        // A started service is not run by Robolectric, so a controller creates it and delivers the
        // start intent.
        val controller = Robolectric.buildService(RecordingService::class.java, start).create().startCommand(0, 1)
        val service = controller.get()
        assertTrue(shadowOf(service).lastForegroundNotification != null)
        // The stop action, with start id 2, must stop the recorder and make the service stop
        // itself; the screen then reaches status 5.
        controller.withIntent(Intent(start).setAction(RecordingService.ACTION_STOP_RECORDING)).startCommand(0, 2)
        assertFalse(AppRecorderImpl.getInstance().isRecording)
        assertTrue(shadowOf(service).isStoppedBySelf)
        RecorderTestKit.waitFor(stopped(a), 5000)
        val file = viewModel(a).RecorderStatusLD.value!!.file
        assertTrue(file.length() > 0)

        server.stop() // submit finds no server: the recording is kept on the device and the dialog says so
        a.findViewById<View>(R.id.submit)!!.performClick()
        RecorderTestKit.waitFor({ ShadowDialog.getLatestDialog() is TipDialog }, 10000)
        // The only saved row is this recording's file, and the screen stays open behind the
        // dialog.
        assertEquals(listOf(file.absolutePath), rows().map { it.filePath })
        assertFalse(a.isFinishing)
    }

    /** A recording started right after a stop gets its own run and file; the stopped one is finished. */
    @Test
    fun aRecordingStartedRightAfterAStopRecordsItsOwnFile() {
        // Uses the recorder singleton directly with its own background queue, without any screen.
        val recorder = AppRecorderImpl.getInstance("mp3", BackgroundQueue("RecorderRestart"))
        val started = ArrayList<File>()
        val stopped = ArrayList<File>()
        recorder.addRecordingCallback(object : AppRecorderCallback() {
            override fun onRecordingStarted(file: File) { started.add(file) }
            override fun onRecordingStopped(file: File, record: Record) { stopped.add(file) }
            override fun onRecordInfo(type: String?, channelCount: Int, sampleRate: Int, bitrate: Int) {}
            override fun onRecordingPaused() {}
            override fun onRecordingResumed() {}
            override fun onRecordingProgress(mills: Long, amp: Int) {}
            override fun onError(throwable: AppException?) {}
        })
        recorder.startRecording(app.cacheDir, "first", 1, 8000, 12000)
        RecorderTestKit.waitFor({ started.size == 1 }, 5000)
        // The second start follows the stop with no wait in between.
        recorder.stopRecording()
        recorder.startRecording(app.cacheDir, "second", 1, 8000, 12000)
        RecorderTestKit.waitFor({ started.size == 2 }, 5000)
        // Only the first file is reported stopped, and the second start got its own file.
        assertEquals(listOf("first.mp3"), stopped.map { it.name })
        assertEquals("second.mp3", started[1].name)
    }

    /** Past the limit the recording is kept on the device; the dialog opens the local list, which plays it and returns it. */
    @Test
    fun aRecordingPastTheLimitIsKeptAndTheLocalListPlaysItAndReturnsItSelected() {
        // A 1 s limit: the recording is started and left to stop by itself.
        val a = open(1)
        a.findViewById<View>(R.id.bt_center)!!.performClick()
        RecorderTestKit.waitFor(stopped(a), 6000)
        val file = viewModel(a).RecorderStatusLD.value!!.file
        val mp3 = RecorderTestKit.mp3DurationMs(file)
        assertTrue("$mp3", mp3 in 1500..2500) // 1 s + the 500 ms slack, then the stop a few 50 ms blocks on
        // The over-limit recording is saved as a local row, with the frame-counted length as its
        // duration.
        RecorderTestKit.waitFor({ rows().size == 1 }, 5000)
        assertEquals(file.absolutePath, rows()[0].filePath)
        assertEquals(mp3, rows()[0].duration.toLong())

        (ShadowDialog.getLatestDialog() as TipDialog).findViewById<View>(R.id.tv_dialog_confirm)!!.performClick()
        // Confirming the dialog opens the list for result with isSelectfile set.
        val started = shadowOf(a).nextStartedActivityForResult
        assertTrue(started.intent.getBooleanExtra("isSelectfile", false))
        val list = Robolectric.buildActivity(ReFileListActivity::class.java, started.intent).setup().get()
        val local = list.recorderFragment.recordLocalListFragment
        RecorderTestKit.waitFor({ local.adapter!!.data.size == 1 }, 5000)
        // The row's holder gives direct access to its name, play and select views.
        val row = local.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.findViewHolderForAdapterPosition(0) as DragViewHolder
        assertEquals(file.name, row.tv_name.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the row's buttons take no tap in the first 500 ms
        row.iv_play.performClick()
        // Play starts a player screen with a plain start, and its length must equal the file's.
        assertEquals(mp3, played(open(shadowOf(list).nextStartedActivity)))

        // Selecting the row and pressing tv_bottom_right finishes the list with the selection as
        // its result.
        row.ll_selectlistitem.performClick()
        local.requireView().findViewById<View>(R.id.tv_bottom_right)!!.performClick()
        RecorderTestKit.waitFor({ list.isFinishing }, 10000)
        // The list's result is handed to the recorder by hand, after which the recorder finishes
        // too.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(list).resultIntent)
        assertTrue(a.isFinishing)
        @Suppress("UNCHECKED_CAST")
        val sent = shadowOf(a).resultIntent.getSerializableExtra("call_back_recorder") as ArrayList<RecordInfoRespVOS>
        assertEquals(file.name, sent[0].recordFileName)
        // Returning the local recording removes both its row and its file.
        assertEquals(0, rows().size)
        assertFalse(file.exists())
    }
}
