/*
 * Drives gallery imports on the online album screen against the stub server. It skips the picker
 * UI by handing PictureSelector result intents straight to the fragment's onActivityResult. The
 * test imports one file, waits until the server album counts it and keeps its uuid, then imports
 * that same file again together with a new one. The ImportDialog that follows must list one result
 * with one success and one duplicate carrying the first import's uuid. setUp starts the signed-in
 * stub server and tearDown stops it, so each test starts with a fresh album.
 */
package com.calrato.wps.application.watermark

import android.app.Activity
import org.robolectric.RuntimeEnvironment
import com.calrato.wps.application.video.VideoTestSupport
import com.calrato.wps.application.video.VideoTestSupport.await
import com.calrato.wps.application.watermark.online.OnlinePicActivity
import com.calrato.wps.application.watermark.online.dialog.ImportDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File
import kotlin.random.Random

/** Pictures picked in the gallery are imported; pictures imported before are reported as duplicates. */
@RunWith(RobolectricTestRunner::class)
class ImportTest {
    lateinit var server: StubServer

    @Before
    fun setUp() {
        server = PhotoTestSupport.start()
    }

    @After
    fun tearDown() = server.stop()

    private fun pick(activity: OnlinePicActivity, vararg files: File) {
        // Each picked file becomes a LocalMedia whose path and realPath are both set to the file's
        // own path.
        val picked = ArrayList(files.map { f -> LocalMedia.create().also { it.path = f.path; it.realPath = f.path } })
        activity.fragment.onActivityResult(111, Activity.RESULT_OK, PictureSelector.putIntentResult(picked))
    }

    @Test
    fun importReportsDuplicates() {
        val dir = RuntimeEnvironment.getApplication().cacheDir
        // Random bytes give the two files different contents.
        val old = File(dir, "old.jpg").apply { writeBytes(Random.nextBytes(1024)) }
        val new = File(dir, "new.jpg").apply { writeBytes(Random.nextBytes(1024)) }
        val activity = Robolectric.buildActivity(OnlinePicActivity::class.java).setup().get()
        pick(activity, old)
        await { PhotoTestSupport.album().other.total == 1 }
        val oldUuid = PhotoTestSupport.album().group[0].list[0].uuid

        pick(activity, old, new)
        await { ShadowDialog.getLatestDialog() is ImportDialog }
        // The total is two, not three: the old file picked a second time is not added again.
        assertEquals(2, PhotoTestSupport.album().other.total)
        val result = (ShadowDialog.getLatestDialog() as ImportDialog).importAdapter!!.data.single()
        assertEquals(1, result.successCount)
        assertEquals(oldUuid, result.imageInfoDuplicateRespVOS.single().uuid)
    }
}
