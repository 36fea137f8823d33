/*
 * Checks the background upload of queued image_info rows against the stub server. Rows are
 * inserted with a chosen status, TaskUitls.exeUploadRequest starts the upload, and the tests poll
 * the rows until their statuses change. Queued rows (status 1) end at -1 when the server accepts
 * them and at 3 when it refuses them. The last test drives UploadingPicAdapter directly, with no
 * server involved.
 */
package com.calrato.wps.application.watermark

import com.calrato.wps.application.ProcessStart
import com.calrato.wps.application.utils.SettingSPUtils
import com.calrato.wps.application.video.VideoTestSupport
import com.calrato.wps.application.watermark.PhotoTestSupport.row
import com.calrato.wps.application.watermark.PhotoTestSupport.rows
import com.calrato.wps.application.watermark.task.TaskUitls
import com.calrato.wps.application.watermark.uploading.UploadingPicAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** The photos queued in image_info upload in the background (UploadWorker). */
@RunWith(RobolectricTestRunner::class)
class PhotoUploadTest {
    lateinit var server: StubServer

    @Before
    fun setUp() {
        server = PhotoTestSupport.start()
        ProcessStart.createProviders()
        PhotoTestSupport.clearRows()
    }

    @After
    fun tearDown() {
        ProcessStart.dropProcessState()
        PhotoTestSupport.clearRows()
        server.stop()
    }

    @Test
    fun queuedPhotosUploadAndTheirRowsTurnDone() {
        row(1)
        row(1)
        // A row at status 0 is not queued and must stay as it is, so only two pictures reach the
        // album.
        row(0)
        TaskUitls.exeUploadRequest()
        VideoTestSupport.await { rows().count { it.uploadStatus == -1 } == 2 }
        assertEquals(0, rows().single { it.uploadStatus != -1 }.uploadStatus)
        assertEquals(2, PhotoTestSupport.album().other.total)
    }

    @Test
    fun refusedUploadsTurnFailed() {
        row(1)
        // Both tokens are replaced before the upload starts, and the test expects the upload to
        // end in status 3.
        SettingSPUtils.getInstance().accessToken = "expired"
        SettingSPUtils.getInstance().refreshToken = "expired"
        TaskUitls.exeUploadRequest()
        VideoTestSupport.await { rows().single().uploadStatus == 3 }
    }

    @Test
    fun uploadingListChangesNoOtherRowAfterARemoval() {
        val a = row(1).apply { id = 1 }
        val b = row(1).apply { id = 2 }
        val adapter = UploadingPicAdapter(RuntimeEnvironment.getApplication())
        adapter.setDataList(mutableListOf(a, b))
        adapter.removeLocalPicBean(arrayListOf(a))
        // Updating the removed bean must leave the other bean untouched at status 1.
        adapter.updateLocalPicBeanStatus(arrayListOf(a), 3)
        assertEquals(1, b.uploadStatus)
    }
}
