/*
 * Builds the preview screen from an intent and checks the shown paths and the index label. The
 * intent is either written by hand with selectPosition and imageList extras or captured from
 * IntentDataHelper.startPreView. The label reads the position plus one over the count, and it
 * follows the ViewPager as the page changes.
 */
package com.calrato.wps.application.watermark

import android.content.Intent
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import com.calrato.wps.R
import com.calrato.wps.application.entity.Image
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.preview.IntentDataHelper
import com.calrato.wps.application.watermark.preview.WaterMarkPreviewImageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** previewImage: the preview shows the given pictures, from the one chosen. */
@RunWith(RobolectricTestRunner::class)
class PreviewTest {

    @Test
    fun showsTheGivenUrls() {
        val urls = arrayListOf(Image("http://127.0.0.1/a.jpg"), Image("http://127.0.0.1/b.jpg"))
        // Position 0 is zero-based, so the label starts at 1/2.
        val intent = Intent().putExtra("selectPosition", 0).putExtra("imageList", urls)
        val activity = Robolectric.buildActivity(WaterMarkPreviewImageActivity::class.java, intent).setup().get()
        assertEquals(listOf("http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg"), activity.paths)
        assertEquals("1/2", activity.findViewById<TextView>(R.id.tv_index)!!.text.toString())
        activity.findViewById<ViewPager>(R.id.viewPager)!!.currentItem = 1
        assertEquals("2/2", activity.findViewById<TextView>(R.id.tv_index)!!.text.toString())
    }

    @Test
    fun albumPhotosOpenAtTheTappedOne() {
        val photos = ArrayList((1..3).map { i -> OnlineBean().also { it.targetUrl = "http://127.0.0.1/$i.jpg" } })
        // Position 2 of three photos opens the last one, shown as 3/3.
        IntentDataHelper.startPreView(RuntimeEnvironment.getApplication(), 2, photos)
        // startPreView is given the application context here, so the started intent is read from
        // the application's shadow rather than an activity's.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(WaterMarkPreviewImageActivity::class.java, started).setup().get()
        assertEquals("3/3", activity.findViewById<TextView>(R.id.tv_index)!!.text.toString())
    }
}
