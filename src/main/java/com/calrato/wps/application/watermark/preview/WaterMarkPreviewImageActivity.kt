/*
 * Shows pictures full screen, one a page, from "selectPosition" of "imageList" (PreviewBean, such
 * as online and local photos, or Image links of web pages), with "n/total" above them.
 */
package com.calrato.wps.application.watermark.preview

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshActivity
import com.calrato.wps.application.entity.Image
import com.calrato.wps.application.watermark.bean.WaterMarkContants

/**
 * Reads the imageList extra into paths: each PreviewBean gives its _local_getPath(), each Image
 * gives its url, and any other item is skipped. A ViewPager then shows one ImageView per path,
 * loaded by Glide. The tv_index counter is written for the start page and is kept current by the
 * page change listener.
 */
class WaterMarkPreviewImageActivity : TokenRefreshActivity() {

    /** The paths or links shown, in order. */
    val paths = ArrayList<String?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ca_activity_preview_image)
        (intent.getSerializableExtra(WaterMarkContants.imageList) as? List<*>)?.forEach {
            when (it) {
                is PreviewBean -> paths.add(it._local_getPath())
                is Image -> paths.add(it.url)
            }
        }
        val index = findViewById<TextView>(R.id.tv_index)!!
        val pager = findViewById<ViewPager>(R.id.viewPager)!!
        findViewById<View>(R.id.iv_back)!!.setOnClickListener { finish() }
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = paths.size
            // instantiateItem returns the ImageView itself as the page object, so an identity
            // check is enough to match a page to its view.
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context)
                // Glide.with(activity) ties each load to the activity's lifecycle.
                Glide.with(this@WaterMarkPreviewImageActivity).load(paths[position]).into(image)
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return image
            }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                index.text = "${position + 1}/${paths.size}"
            }
        })
        // Clamps the requested position to the list. With five paths, 7 becomes 4 and -1 becomes
        // 0; with no paths the range is 0..0.
        val start = intent.getIntExtra(WaterMarkContants.selectPosition, 0).coerceIn(0, maxOf(0, paths.size - 1))
        pager.currentItem = start
        // The counter is written here because the listener reacts only to page changes. For
        // example, a start of 2 out of 5 shows 3/5, and an empty list shows nothing rather than
        // 1/0.
        index.text = if (paths.isEmpty()) "" else "${start + 1}/${paths.size}"
    }
}
