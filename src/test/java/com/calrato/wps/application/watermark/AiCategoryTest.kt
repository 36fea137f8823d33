/*
 * Uploads photos to the photo stub server, opens the online album, moves its pager to the AI tab
 * and reads the category adapter, then opens a category's photo list. The second test seeds 25
 * photos so a second page exists. It starts loading that page, refreshes while the page is in
 * flight, and expects the list to settle on the first 20 photos only. Both tests find the tab's
 * fragment by type among the album fragment's children and wait until it has a view.
 */
package com.calrato.wps.application.watermark

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.calrato.wps.R
import com.calrato.wps.application.video.VideoTestSupport
import com.calrato.wps.application.video.VideoTestSupport.await
import com.calrato.wps.application.watermark.aiclass.list.AiClassListActivity
import com.calrato.wps.application.watermark.online.OnlinePicActivity
import com.calrato.wps.application.watermark.online.ai.AIFragment
import com.calrato.wps.application.watermark.online.ai.AiClassAdapter
import com.calrato.wps.application.watermark.online.sharelist.ShareListPicAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The AI tab lists the categories the photos fall into, and a category opens its photos. */
@RunWith(RobolectricTestRunner::class)
class AiCategoryTest {
    lateinit var server: StubServer

    @Before
    fun setUp() {
        server = PhotoTestSupport.start()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun listsCategoriesAndOpensTheirPhotos() {
        PhotoTestSupport.upload(3, "2026-12-15")
        val activity = Robolectric.buildActivity(OnlinePicActivity::class.java).setup().get()
        // Page index 2 selects the AI tab in this pager.
        activity.findViewById<ViewPager>(R.id.vp_content)!!.currentItem = 2
        // A local function, so each call looks the fragment up again; null means the tab has no
        // view yet.
        fun tab() = activity.fragment.childFragmentManager.fragments.filterIsInstance<AIFragment>().firstOrNull()?.view
        await { tab() != null }
        val categories = tab()!!.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter as AiClassAdapter
        await { categories.data.size == 2 }
        // the display group's title, then its one category holding the photos
        assertEquals(listOf(0, 1), categories.data.map { it._local_Type })
        // The category row's count matches the three photos uploaded.
        assertEquals(3, categories.data[1].count)

        // Calls the adapter's click callback directly, just as a tap on the category row would.
        categories.clickCallBack!!.groupItemClick(categories.data[1])
        // The album opens the list for a result, so the intent is read from the for-result queue.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(AiClassListActivity::class.java.name, started.component!!.className)
        val list = Robolectric.buildActivity(AiClassListActivity::class.java, started).setup().get()
        val photos = list.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter as ShareListPicAdapter
        // The list must load all three photos of the category.
        await { photos.realBeans.size == 3 }
    }

    @Test
    fun refreshingWhileTheNextPageLoadsShowsTheFirstPage() {
        PhotoTestSupport.upload(25, "2026-12-15")
        val activity = Robolectric.buildActivity(OnlinePicActivity::class.java).setup().get()
        activity.findViewById<ViewPager>(R.id.vp_content)!!.currentItem = 2
        fun tab() = activity.fragment.childFragmentManager.fragments.filterIsInstance<AIFragment>().firstOrNull()?.view
        await { tab() != null }
        val categories = tab()!!.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter as AiClassAdapter
        await { categories.data.size == 2 }
        categories.clickCallBack!!.groupItemClick(categories.data[1])
        val list = Robolectric.buildActivity(AiClassListActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        val photos = list.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter as ShareListPicAdapter
        // With 25 photos, 20 rows and no load running mark the first page as finished.
        await { photos.realBeans.size == 20 && !list.fragment.isLoading }
        // Puts the load-more module into its loading state, as scrolling to the end would.
        photos.loadMoreModule.loadMoreToLoading()
        shadowOf(Looper.getMainLooper()).idle() // page 2 is asked for
        list.fragment.refreshList() // the user pulls to refresh while page 2 is on its way
        // Ten rounds of sleeping and idling give both replies time to arrive and be posted.
        repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        await { !list.fragment.isLoading }
        // The late page-2 reply must not be appended to the refreshed first page.
        assertEquals(20, photos.realBeans.size)
    }
}
