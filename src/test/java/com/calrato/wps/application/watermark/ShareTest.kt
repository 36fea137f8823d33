/*
 * Covers both ways of sharing album photos against the stub server. The first test uploads two
 * photos, opens the contact search with their uuids and waits for the colleagues the server
 * returns. It then taps the first colleague and confirms the dialog, which closes the screen. The
 * second test registers MediaStoreHost as the device media store, uploads one photo, selects it in
 * the online album and picks the second entry of the share dialog. It expects a chooser wrapping a
 * send intent whose stream is the photo's media-store URI.
 */
package com.calrato.wps.application.watermark

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calrato.wps.R
import com.calrato.wps.application.AppsTestSupport
import com.calrato.wps.application.video.VideoTestSupport
import com.calrato.wps.application.video.VideoTestSupport.await
import com.calrato.wps.application.watermark.online.OnlinePicActivity
import com.calrato.wps.application.watermark.online.OnlinePicFragment
import com.calrato.wps.application.watermark.online.sharelist.ShareListPicAdapter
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** Sharing finds the colleagues and posts the chosen photos to the one picked, or hands them to other apps. */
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
        // The uuids come from the server's upload answer, so they name photos the server knows
        // about.
        val uuids = ArrayList(PhotoTestSupport.upload(2, "2026-12-15").map { it.uuid })
        val intent = Intent().putStringArrayListExtra("uuidList", uuids)
        val activity = Robolectric.buildActivity(ShareContactSearchActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        val adapter = list.adapter as ShareContactSearchAdapter
        await { adapter.data.size == 3 }
        // The names are sorted, so the order in which the server lists colleagues does not matter.
        assertEquals(listOf("lisi", "wangwu", "zhaoliu"), adapter.data.map { it.adAccount }.sorted())

        // The list binds its rows only after layout, so the test waits for row 0 before tapping
        // it.
        await { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val dialog = ShadowDialog.getLatestDialog() as ShareContactDialog
        dialog.findViewById<View>(R.id.tv_dialog_confirm)!!.performClick()
        await { activity.isFinishing }
    }

    /** The device's media store: keeps a row with its file path (_data) and answers its URI, as Android 10 does for an app targeting 29; Android refuses _data from apps targeting 30 or later. */
    class MediaStoreHost : ContentProvider() {
        /**
         * Holds the stored paths; a path's index plus one is its row id, so the first insert gets
         * id 1.
         */
        val paths = ArrayList<String>()
        override fun onCreate() = true
        /**
         * Answers one _id row for each stored path equal to the first selection argument, ignoring
         * the URI, columns, selection and order. With paths [a, b] and args [b] the cursor holds
         * _id 2; with null args nothing matches.
         */
        override fun query(uri: Uri, columns: Array<String>?, where: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf("_id")).apply { paths.forEachIndexed { i, p -> if (p == args?.get(0)) addRow(arrayOf(i + 1)) } }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // Refuses, as the class comment describes, when the app's target SDK is above 29.
            require(context!!.applicationInfo.targetSdkVersion <= 29) { "Mutation of _data is not allowed." }
            paths.add(values!!.getAsString("_data"))
            return ContentUris.withAppendedId(uri, paths.size.toLong())
        }
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, where: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, where: String?, args: Array<String>?) = 0
    }

    @Test
    fun sharesToOtherAppsThroughAChooser() {
        // Registering under MediaStore.AUTHORITY routes the app's media-store calls to
        // MediaStoreHost.
        Robolectric.setupContentProvider(MediaStoreHost::class.java, MediaStore.AUTHORITY)
        PhotoTestSupport.upload(1, "2026-12-15")
        val activity = Robolectric.buildActivity(OnlinePicActivity::class.java).setup().get()
        // Looks the page up afresh on each call, since it may not exist yet right after the
        // activity is set up.
        fun page() = activity.fragment.childFragmentManager.fragments.filterIsInstance<OnlinePicFragment>().firstOrNull()
        await { page()?.view != null }
        val adapter = page()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.adapter as ShareListPicAdapter
        await { adapter.realBeans.size == 1 }
        adapter.addSelect(true, adapter.realBeans[0])
        page()!!.requireView().findViewById<View>(R.id.tv_bottom_right)!!.performClick()
        // 分享 → 分享其他应用
        AppsTestSupport.row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_web_view_img_dialog), 1).performClick()
        var chooser: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null intent is kept
        // in chooser.
        await { shadowOf(activity).nextStartedActivity?.also { chooser = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The photo's URI ends in 1 because this is MediaStoreHost's first insert.
        assertEquals(listOf(Uri.parse("content://media/external/images/media/1")), send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM))
    }
}
