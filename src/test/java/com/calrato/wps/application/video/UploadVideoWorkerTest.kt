/*
 * Drives video uploads through VideoListViewModel against the stub backend and collects every
 * progress event posted on the backgrouckuploadvideo bus into events. Each test reads statuses
 * from those events and from the stored row. A finished upload gives an event of 8 with progress
 * 100 and a row status of -1. A row the server does not know ends at 3. A row whose ext cannot be
 * parsed gives an event of 4 and a row status of 3. setUp signs in and creates the providers
 * before any row is written; tearDown drops that process state and stops the server.
 */
package com.calrato.wps.application.video

import com.calrato.wps.application.ProcessStart
import com.calrato.wps.application.TestBackend
import com.calrato.wps.application.db.beans.UploadBean
import com.calrato.wps.application.video.list.VideoListViewModel
import com.calrato.wps.application.video.list.bean.VideoItemBean
import com.calrato.wps.application.video.task.VideoUploadProgress
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import java.io.File
import java.nio.file.Files

/** The recorder's save queues the video row; UploadVideoWorker uploads it to stubs/server in the background. */
@RunWith(RobolectricTestRunner::class)
class UploadVideoWorkerTest {
    private lateinit var server: StubServer
    private val context = RuntimeEnvironment.getApplication()
    private val events = ArrayList<VideoUploadProgress>()

    @Before
    fun setUp() {
        server = TestBackend.start()
        VideoTestSupport.signIn(server)
        ProcessStart.createProviders()
        // observeForever needs no lifecycle owner, so events are collected with no screen open.
        // await idles the main looper on each poll, which lets posted events reach the list.
        LiveEventBus.get("backgrouckuploadvideo", VideoUploadProgress::class.java).observeForever { events.add(it) }
    }

    @After
    fun tearDown() {
        ProcessStart.dropProcessState()
        server.stop()
    }

    @Test
    fun aSavedVideoUploadsInTheBackgroundAndItsRowTurnsDone() {
        // 64 KB of zeros gives the worker real bytes to send; the file name is what the final
        // check looks for on the server.
        val video = File(context.cacheDir, "job.mp4").apply { writeBytes(ByteArray(64 * 1024)) }
        val model = VideoListViewModel()
        model.setBusnessData("B-100", "INSPECT", null)
        model.getVideoItemBean(true)!!.apply {
            videoPath = video.path
            timeStart = 1_000
            timeEnd = 6_000
        }
        // Saving with a remark both writes the row and starts the background upload; the test
        // makes no separate upload call.
        model.saveVideoInfoDB("北门巡检")
        VideoTestSupport.await { events.any { it.Status == 8 } }

        val done = events.first { it.Status == 8 }
        assertEquals(100, done.progress)
        // -1 marks a finished row, the same value VideoTestSupport.row uses for the done row in
        // the list test.
        assertEquals(-1, VideoTestSupport.status(done.videoItemBean.getID()))
        // An intermediate event with Status 6 must also have been posted during the run.
        assertTrue(events.any { it.Status == 6 })
        // Counts files under the server's files/video tree whose path ends in job.mp4, so exactly
        // one stored copy passes.
        val stored = Files.walk(server.dataDir().resolve("files/video")).filter { it.endsWith("job.mp4") }.count()
        assertEquals(1, stored)
    }

    @Test
    fun aRowTheServerDoesNotKnowTurnsFailed() {
        // The row's uuid has no record on the server. The run must end with the row at 3 and an
        // event of the same status for that row id.
        val row = VideoTestSupport.row(File(context.cacheDir, "lost.mp4"), "no-such-video", 1)
        VideoListViewModel().startUpload(VideoItemBean().apply { uploadBean = row })
        VideoTestSupport.await { VideoTestSupport.status(row.id) == 3 }
        assertTrue(events.any { it.Status == 3 && it.videoItemBean.getID() == row.id })
    }

    @Test
    fun aRowWhoseDetailsDoNotParseTurnsFailedAndTheRunEnds() {
        // An ext of a lone brace cannot be parsed as JSON. The row is inserted directly so it has
        // a database id for the status lookup.
        val row = UploadBean("zhangsan", File(context.cacheDir, "bad.mp4").path, 0, 1_000).apply { ext = "{" }
        row.id = runBlocking { VideoTestSupport.dao.insertUploadBean(row) }
        VideoListViewModel().startUpload(VideoItemBean().apply { uploadBean = row })
        VideoTestSupport.await { events.any { it.Status == 4 } }
        // The event reports 4 while the stored row holds 3, so the test checks both.
        assertEquals(3, VideoTestSupport.status(row.id))
    }
}
