/*
 * Uploads photos for two shooting days to the photo stub server and opens the online album's first
 * tab. It checks the day grouping across a page break, then selects a photo, deletes it and
 * confirms through the server that one fewer remains. The tab's fragment is found by type among
 * the album fragment's children and awaited until it has a view.
 */
package com.calrato.wps.application.watermark

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calrato.wps.R
import com.calrato.wps.application.video.VideoTestSupport
import com.calrato.wps.application.video.VideoTestSupport.await
import com.calrato.wps.application.watermark.online.OnlinePicActivity
import com.calrato.wps.application.watermark.online.OnlinePicFragment
import com.calrato.wps.application.watermark.online.sharelist.ShareListPicAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** The online album lists the server's photos by shooting day, page by page, and deletes them. */
@RunWith(RobolectricTestRunner::class)
class AlbumTest {
    lateinit var server: StubServer

    @Before
    fun setUp() {
        server = PhotoTestSupport.start()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun listsByDayWithPagingAndDeletes() {
        // This gives 10 photos on the earlier day and 15 on the later, 25 in all. With the newest
        // first, a first page of 20 holds all 15 of the later day and 5 of the earlier.
        PhotoTestSupport.upload(10, "2026-12-14")
        PhotoTestSupport.upload(15, "2026-12-15")
        val activity = Robolectric.buildActivity(OnlinePicActivity::class.java).setup().get()
        fun page() = activity.fragment.childFragmentManager.fragments.filterIsInstance<OnlinePicFragment>().firstOrNull()
        await { page()?.view != null }
        val page = page()!!
        val adapter = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.adapter as ShareListPicAdapter
        // realBeans counts photos only, while data also holds the day title rows.
        await { adapter.realBeans.size >= 20 }
        // let a second first-page load the screen may have started land first
        repeat(5) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        // newest day first; the day going on over the page break keeps one title
        assertEquals("2026-12-15", adapter.data[0]._local_time_Str)
        adapter.loadMoreModule.loadMoreToLoading()
        await { adapter.realBeans.size == 25 }
        // Title rows are picked out by _local_Type 1, and their date text must list the later day
        // and then the earlier one.
        assertEquals(listOf("2026-12-15", "2026-12-14"), adapter.data.filter { it._local_Type == 1 }.map { it._local_time_Str }.filter { it.startsWith("2026") })

        // Selects the first photo listed for deletion.
        adapter.addSelect(true, adapter.realBeans[0])
        page.requireView().findViewById<View>(R.id.iv_delete)!!.performClick()
        // Clicking tv_dialog_cancel goes on with the delete, as the server total falling from 25
        // to 24 shows.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_cancel)!!.performClick()
        // album() reads the count from the server, so this checks that the delete reached the
        // backend and not only the list.
        await { PhotoTestSupport.album().other.total == 24 }
    }
}
