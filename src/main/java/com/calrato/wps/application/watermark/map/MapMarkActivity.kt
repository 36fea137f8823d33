/*
 * The places where the photos of one AI group ("GROUPCode") were taken, as searchMap lists them:
 * one line a photo with its address and coordinates; a line opens the photo.
 */
package com.calrato.wps.application.watermark.map

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import com.BaseApp
import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshActivity
import com.calrato.wps.application.http.CameraApiNetWork
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.bean.WaterMarkContants
import com.calrato.wps.application.watermark.online.ai.AIBean
import com.calrato.wps.application.watermark.preview.IntentDataHelper
import com.xuexiang.xutil.net.JsonUtil
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Reads the AIBean from the GROUPCode extra and puts its name in the toolbar. A coroutine on the
 * main thread then posts its displayCode and code as a JSON body to searchMap, and adds one
 * TextView to ll_marks for each photo returned. Each line opens the preview at its own index in
 * that same list. An empty answer, or any exception, leaves a single no-photos line instead.
 */
class MapMarkActivity : TokenRefreshActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ca_activity_mapmark)
        // Without the extra, group is null, so the title is null and both query values are null.
        val group = intent.getSerializableExtra(WaterMarkContants.GROUPCode) as AIBean?
        findViewById<TextView>(R.id.toolbar_title)!!.text = group?.name
        findViewById<View>(R.id.iv_back)!!.setOnClickListener { finish() }
        val lines = findViewById<LinearLayout>(R.id.ll_marks)!!
        // Dispatchers.Main lets the suspending searchMap call and the addView calls that follow
        // share one block, with the views touched on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val query = JsonUtil.toJson(mapOf("displayCode" to group?.displayCode, "code" to group?.code))
                val result = CameraApiNetWork.newInstance().homeServie.searchMap(
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), query)
                )
                // Null data or a null list gives an empty list. The copy is an ArrayList, so the
                // same object can go to startPreView as a Serializable.
                val photos = ArrayList<OnlineBean>(result.data?.list.orEmpty())
                photos.forEachIndexed { i, photo ->
                    val line = TextView(this@MapMarkActivity)
                    line.setPadding(24, 24, 24, 24)
                    line.text = "${photo.address ?: ""}  (${photo.latitude}, ${photo.longitude})"
                    // For example, with three photos, tapping the second line opens the preview at
                    // position 1, and the other two can be reached by swiping.
                    line.setOnClickListener { IntentDataHelper.startPreView(this@MapMarkActivity, i, photos) }
                    lines.addView(line)
                }
                if (photos.isEmpty()) {
                    val none = TextView(this@MapMarkActivity)
                    none.text = BaseApp.getLanguageChange().getStr("Xhr_noPhotosAvailable", "暂无照片")
                    lines.addView(none)
                }
            } catch (e: Exception) {
                // Any failure, including a network error, ends with the same line as an empty
                // answer.
                e.printStackTrace()
                val none = TextView(this@MapMarkActivity)
                none.text = BaseApp.getLanguageChange().getStr("Xhr_noPhotosAvailable", "暂无照片")
                lines.addView(none)
            }
        }
    }
}
