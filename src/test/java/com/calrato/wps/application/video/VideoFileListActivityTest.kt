/*
 * Seeds two upload rows, one done and one failed, opens the local video list and acts on them
 * through its view holders; a second test opens the list through the app's route. The failed row
 * gets a uuid returned by a real save call to the stub server, so retrying it can succeed. setUp
 * signs in, which also removes the account's earlier rows, so the list shows only the two seeded
 * here.
 */
package com.calrato.wps.application.video

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.calrato.wps.application.ProcessStart
import com.calrato.wps.application.R
import com.calrato.wps.application.TestBackend
import com.calrato.wps.application.http.ApiNetWork
import com.calrato.wps.application.utils.JumpUtils
import com.calrato.wps.application.video.list.VideoFileListActivity
import com.calrato.wps.application.video.list.holder.VideoUploadViewHolder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File
import java.time.Duration

/** The local video list: shows the rows, deletes a done one with its files and retries a failed one. */
@RunWith(RobolectricTestRunner::class)
class VideoFileListActivityTest {
    private lateinit var server: StubServer
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = TestBackend.start()
        VideoTestSupport.signIn(server)
        ProcessStart.createProviders()
    }

    @After
    fun tearDown() {
        ProcessStart.dropProcessState()
        server.stop()
    }

    private fun holder(list: RecyclerView, position: Int): VideoUploadViewHolder {
        // Measures and lays out the list in a 1080x1920 frame so it binds holders for the current
        // data before one is looked up by position.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position) as VideoUploadViewHolder
    }

    @Test
    fun listsTheRowsDeletesOneWithItsFilesAndRetriesAFailedOne() {
        // Asks the server for a new video record; the id in its reply becomes the failed row's
        // uuid.
        val saved = runBlocking {
            ApiNetWork.newInstance().homeServie.tencentVODSave(hashMapOf<String, Any>("businessNo" to "B-7", "businessType" to "INSPECT"))
        }
        val doneVideo = File(context.cacheDir, "done.mp4")
        val done = VideoTestSupport.row(doneVideo, "old", -1)
        // The cover path is the video path plus _covert.jpg, the same path row() gives the item,
        // so deleting the row must remove both files.
        File(doneVideo.path + "_covert.jpg").writeBytes(ByteArray(16))
        val failed = VideoTestSupport.row(File(context.cacheDir, "failed.mp4"), saved.data!!, 3)

        val screen = Robolectric.buildActivity(VideoFileListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)!!
        VideoTestSupport.await { list.adapter?.itemCount == 2 }
        // The done row is listed first and the failed one second.
        assertEquals("上传完成", holder(list, 0).tv_status.text.toString())
        assertEquals("上传失败", holder(list, 1).tv_status.text.toString())
        // This shows B-100 rather than B-7 because row() writes B-100 into every row it makes.
        assertEquals("B-100", holder(list, 1).tv_videobusinessNo.text.toString())

        holder(list, 0).iv_delete.performClick()
        VideoTestSupport.await { list.adapter?.itemCount == 1 }
        assertFalse(doneVideo.exists())
        assertFalse(File(doneVideo.path + "_covert.jpg").exists())
        // The row must be gone from the database as well, not just from the adapter.
        assertEquals(0, runBlocking { VideoTestSupport.dao.getUploadBeanListAll("zhangsan") }.count { it.id == done.id })

        // After the delete, the failed row sits at position 0; its control button retries the
        // upload.
        holder(list, 0).iv_control.performClick()
        VideoTestSupport.await { VideoTestSupport.status(failed.id) == -1 }
        // Lets the UI update posted after the status change run before the holder is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("上传完成", holder(list, 0).tv_status.text.toString())
    }

    @Test
    fun theLocalVideosRouteOpensTheListFromTheApplication() {
        // The route starts the list from the application context, so the start is read off the
        // application's shadow.
        JumpUtils.toRoutePage(JumpUtils.recordvideolist)
        assertEquals(VideoFileListActivity::class.java.name, shadowOf(context).nextStartedActivity.component!!.className)
    }
}
