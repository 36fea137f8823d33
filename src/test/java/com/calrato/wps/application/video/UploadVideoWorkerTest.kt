package com.calrato.wps.application.video

import androidx.work.impl.WorkManagerImpl
import com.calrato.wps.application.TestBackend
import com.calrato.wps.application.video.list.VideoListViewModel
import com.calrato.wps.application.video.list.bean.VideoItemBean
import com.calrato.wps.application.video.task.VideoUploadProgress
import com.jeremyliao.liveeventbus.LiveEventBus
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
        VideoTestSupport.freshWorkManager(context)
        LiveEventBus.get("backgrouckuploadvideo", VideoUploadProgress::class.java).observeForever { events.add(it) }
    }

    @After
    fun tearDown() {
        WorkManagerImpl.setDelegate(null)
        server.stop()
    }

    @Test
    fun aRowTheServerDoesNotKnowTurnsFailed() {
        val row = VideoTestSupport.row(File(context.cacheDir, "lost.mp4"), "no-such-video", 1)
        VideoListViewModel().startUpload(VideoItemBean().apply { uploadBean = row })
        VideoTestSupport.await { VideoTestSupport.status(row.id) == 3 }
        assertTrue(events.any { it.Status == 3 && it.videoItemBean.getID() == row.id })
    }
}
