/*
 * Exercises the local photo grid using rows written straight into the database by
 * PhotoTestSupport.row. Each test inserts three rows spread over two days. openGridWithAllSelected
 * then opens the screen, waits for the three photos to load, checks the day title rows and presses
 * select-all. From there the tests delete, upload or reload the selection. setUp and tearDown both
 * clear the rows, and tearDown drops the process state that setUp's createProviders built, so no
 * test sees another test's photos.
 */
package com.calrato.wps.application.watermark

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calrato.wps.application.ProcessStart
import com.calrato.wps.R
import com.calrato.wps.application.video.VideoTestSupport
import com.calrato.wps.application.watermark.PhotoTestSupport.row
import com.calrato.wps.application.watermark.PhotoTestSupport.rows
import com.calrato.wps.application.watermark.local.LocalPicActivity
import com.calrato.wps.application.watermark.local.LocalPicAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File

/** The local grid lists the photos not uploaded yet by day, and deletes or uploads a selection. */
@RunWith(RobolectricTestRunner::class)
class LocalPicTest {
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

    private fun openGridWithAllSelected(): LocalPicActivity {
        val activity = Robolectric.buildActivity(LocalPicActivity::class.java).setup().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter as LocalPicAdapter
        // realBeans holds the photos only, while localBeans also holds the title rows: 3 photos
        // over 2 days give 3 + 2 = 5 entries.
        VideoTestSupport.await { adapter.realBeans.size == 3 }
        // two days: a title row before each day's photos
        assertEquals(5, adapter.localBeans.size)
        activity.findViewById<View>(R.id.select_all)!!.performClick()
        // Select-all puts the 3 photos into selectMap, but not the 2 title rows.
        assertEquals(3, adapter.selectMap.size)
        return activity
    }

    @Test
    fun deletesTheSelection() {
        // This call already inserts the first row; its file is kept so the test can check that
        // deleting also removes it from disk.
        val file = File(row(0).filePath)
        row(0)
        row(0, "2026-12-15")
        val activity = openGridWithAllSelected()
        activity.findViewById<View>(R.id.iv_delete)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_cancel)!!.performClick()
        VideoTestSupport.await { rows().isEmpty() }
        assertFalse(file.exists())
    }

    @Test
    fun uploadsTheSelectionInTheBackground() {
        row(0)
        row(0)
        row(0, "2026-12-15")
        val activity = openGridWithAllSelected()
        activity.findViewById<View>(R.id.tv_bottom_right)!!.performClick()
        // -1 marks a row as uploaded, as the rows() helper documents.
        VideoTestSupport.await { rows().all { it.uploadStatus == -1 } }
        assertEquals(3, PhotoTestSupport.album().other.total)
    }

    @Test
    fun reloadingTheGridEndsSelectAll() {
        row(0)
        row(0)
        row(0, "2026-12-15")
        val activity = openGridWithAllSelected()
        val adapter = activity.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter as LocalPicAdapter
        // Feeds the adapter's own list back to it, so only the reload itself, not new data, can
        // clear the select-all flag.
        adapter.setDataList(ArrayList(adapter.localBeans))
        assertFalse(adapter.isSelectAll)
    }
}
