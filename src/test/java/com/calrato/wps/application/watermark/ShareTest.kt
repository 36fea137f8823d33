package com.calrato.wps.application.watermark

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calrato.wps.R
import com.calrato.wps.application.video.VideoTestSupport
import com.calrato.wps.application.video.VideoTestSupport.await
import com.calrato.wps.application.watermark.share.ShareContactSearchActivity
import com.calrato.wps.application.watermark.share.ShareContactSearchAdapter
import com.calrato.wps.application.watermark.share.dialog.ShareContactDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** Job 36: sharing finds the colleagues and posts the chosen photos to the one picked. */
@RunWith(RobolectricTestRunner::class)
class ShareTest {
    lateinit var server: StubServer

    @Before
    fun setUp() {
        server = PhotoTestSupport.start()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun findsColleaguesAndSharesThePhotos() {
        val uuids = ArrayList(PhotoTestSupport.upload(2, "2026-12-15").map { it.uuid })
        val intent = Intent().putStringArrayListExtra("uuidList", uuids)
        val activity = Robolectric.buildActivity(ShareContactSearchActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        val adapter = list.adapter as ShareContactSearchAdapter
        await { adapter.data.size == 3 }
        assertEquals(listOf("lisi", "wangwu", "zhaoliu"), adapter.data.map { it.adAccount }.sorted())

        await { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val dialog = ShadowDialog.getLatestDialog() as ShareContactDialog
        dialog.findViewById<View>(R.id.tv_dialog_confirm)!!.performClick()
        await { activity.isFinishing }
    }
}
