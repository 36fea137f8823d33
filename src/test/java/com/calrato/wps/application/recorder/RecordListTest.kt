/*
 * Tests both tabs of the recording list screen against the test back end, logged in as the test
 * account. The online test uploads 21 recordings, then checks three things: the first page holds
 * 20 with r21 on top, a load-more brings the 21st, and deleting the top row through its dialog
 * leaves r20 on top. The local test seeds Room with rows for two accounts, one pointing at a
 * missing file. It checks that only this account's row with an existing file is listed and that
 * the missing one's row is removed. It also checks that deleting the listed row removes its file
 * too.
 */
package com.calrato.wps.application.recorder

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calrato.wps.application.R
import com.calrato.wps.application.TestBackend
import com.calrato.wps.application.db.AppDataBase
import com.calrato.wps.application.db.beans.RecordBean
import com.calrato.wps.application.recorder.list.ReFileListActivity
import com.calrato.wps.application.recorder.list.RecorderListPicAdapter
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File

/** The recording lists, online (server, paged by 20, delete) and local (the Room rows whose files exist, delete). */
@RunWith(RobolectricTestRunner::class)
class RecordListTest {
    private lateinit var server: StubServer
    /**
     * The Robolectric application, used for intents and the external files directory.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = TestBackend.start()
        RecorderTestKit.login(server.baseUrl(), "zhangsan")
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The boolean goes in as the isSelectfile extra: the tests pass true when checking the local
     * list and false for the online one.
     */
    private fun open(local: Boolean): ReFileListActivity = Robolectric.buildActivity(ReFileListActivity::class.java,
        Intent(app, ReFileListActivity::class.java).putExtra("isSelectfile", local)).setup().get()

    private fun adapter(a: ReFileListActivity, local: Boolean): RecorderListPicAdapter {
        // Both list fragments hang off recorderFragment. requireView throws unless the fragment's
        // view exists, which setup() in open brings about.
        val f = if (local) a.recorderFragment.recordLocalListFragment else a.recorderFragment.recordOnlineListFragment
        return f.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.adapter as RecorderListPicAdapter
    }

    @Test
    fun theOnlineListPagesTheServersRecordingsAndDeletesOne() {
        val token = com.calrato.wps.application.utils.SettingSPUtils.getInstance().accessToken
        // 21 uploads is one more than a page of 20, so the second page holds exactly one. Each
        // later i gets a larger fileTime and recordTime, and r21 is expected on top.
        for (i in 1..21) {
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "r$i.mp3", RequestBody.create(MediaType.parse("audio/mpeg"), byteArrayOf(1, 2, i.toByte())))
                .addFormDataPart("params", """[{"recordFileName":"r$i.mp3","fileTime":${i * 1000},"recordTime":${i * 60000L}}]""").build()
            // Sent with a plain OkHttp client and the saved bearer token. execute() is
            // synchronous, so all 21 uploads finish before the screen opens; each response is only
            // closed, not checked.
            OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "api-watermark/api/recordInfo/save")
                .header("Authorization", "Bearer $token").post(body).build()).execute().close()
        }
        val a = open(false)
        val adapter = adapter(a, false)
        // Only the first page has loaded: 20 of the 21.
        RecorderTestKit.waitFor({ adapter.data.size == 20 }, 5000)
        assertEquals("r21.mp3", adapter.data[0].recordInfoRespVOS.recordFileName)
        // Triggers the next page request as reaching the list's end would; 20 + 1 gives 21 rows.
        adapter.loadMoreModule.loadMoreToLoading()
        RecorderTestKit.waitFor({ adapter.data.size == 21 }, 5000)

        a.recorderFragment.recordOnlineListFragment.delete(adapter.data[0], 0)
        // In the dialog that delete shows, clicking tv_dialog_cancel carries the delete through,
        // as the count falling back to 20 shows.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_cancel)!!.performClick()
        RecorderTestKit.waitFor({ adapter.data.size == 20 }, 5000)
        // With r21 gone, r20 is on top.
        assertEquals("r20.mp3", adapter.data[0].recordInfoRespVOS.recordFileName)
    }

    @Test
    fun theLocalListDropsRowsWhoseFileIsGoneAndDeletesOne() {
        val dao = AppDataBase.getInstanse().recordBeanPicDao!!
        // Reads this account's rows on demand, calling the DAO inside runBlocking.
        fun mine() = runBlocking { dao.getRecordBeanListAll("zhangsan") }
        val dir = app.getExternalFilesDir(null)!!
        val kept = File(dir, "kept.mp3").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        runBlocking {
            dao.deleteRecordBeanMList(mine()) // the database outlives a test
            // Three rows: this account with the existing file, this account with a file never
            // written, and another account pointing at the same existing file.
            dao.insertRecordBeanBean(RecordBean("zhangsan", kept.absolutePath, 0, 1L))
            dao.insertRecordBeanBean(RecordBean("zhangsan", File(dir, "gone.mp3").absolutePath, 0, 2L))
            dao.insertRecordBeanBean(RecordBean("lisi", kept.absolutePath, 0, 3L))
        }
        val a = open(true)
        val adapter = adapter(a, true)
        // Only one row qualifies: the missing file's row and the other account's row are both left
        // out.
        RecorderTestKit.waitFor({ adapter.data.size == 1 }, 5000)
        assertEquals(kept.absolutePath, adapter.data[0].recordBean.filePath)
        // Listing also removed the missing file's row from the database, leaving one of this
        // account's two.
        assertEquals(1, mine().size)

        a.recorderFragment.recordLocalListFragment.delete(adapter.data[0], 0)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_cancel)!!.performClick()
        // Waits on the database rather than the adapter, then checks both the list and the file on
        // disk.
        RecorderTestKit.waitFor({ mine().isEmpty() }, 5000)
        assertEquals(0, adapter.data.size)
        assertFalse(kept.exists())
    }
}
