/*
 * Every AI category of one group ("GROUPCode", the group's title row), reached from "more" on the
 * album's AI tab. A category opens its photos (AiClassListActivity) with the same options.
 */
package com.calrato.wps.application.watermark.aiclass

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.BaseApp
import com.CameraInit
import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshActivity
import com.calrato.wps.application.watermark.aiclass.list.AiClassListActivity
import com.calrato.wps.application.watermark.bean.AiLevel1Request
import com.calrato.wps.application.watermark.bean.WaterMarkContants
import com.calrato.wps.application.watermark.bean.WaterMarkParams
import com.calrato.wps.application.watermark.online.ai.AIBean
import com.xuexiang.xhttp2.XHttp
import com.xuexiang.xhttp2.callback.ProgressLoadingCallBack
import com.xuexiang.xhttp2.exception.ApiException
import com.xuexiang.xutil.net.JsonUtil

/**
 * Taps on category tiles arrive in ItemClick through the callback that onCreate sets on the
 * adapter.
 */
class AiClassActivity : TokenRefreshActivity(), AiClassAdapter.ClickCallBack {

    val adapter = AiClassAdapter()
    /**
     * Read from the intent in onCreate. Its name titles the toolbar and filters the loaded
     * categories. A null group leaves the title empty and matches only categories whose group name
     * is null.
     */
    private var group: AIBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ca_activity_aiclass)
        // A missing extra gives null, but an extra of another type throws ClassCastException.
        group = intent.getSerializableExtra(WaterMarkContants.GROUPCode) as AIBean?
        findViewById<TextView>(R.id.toolbar_title)!!.text = group?.name
        findViewById<View>(R.id.iv_back)!!.setOnClickListener { finish() }
        val list = findViewById<RecyclerView>(R.id.recyclerView)!!
        list.layoutManager = GridLayoutManager(this, 3)
        adapter.clickCallBack = this
        list.adapter = adapter
        // The request starts after the adapter is attached, so the callback's setNewInstance fills
        // a list that is already on screen.
        load()
    }

    private fun load() {
        val request = AiLevel1Request()
        request.displayAlbumSource = (intent.getSerializableExtra(WaterMarkContants.WaterMarkParams) as WaterMarkParams?)?.displayAlbumSource
        // Sends the album source from the intent's WaterMarkParams (null when that extra is
        // absent) with the current access token and a 20-second timeout.
        XHttp.post("/api-watermark/api/imageInfo/type/searchImageDisPlayInfoList")
            .baseUrl(CameraInit.getInstance().homeUrl)
            .headers("Authorization", "Bearer " + CameraInit.getInstance().accessToken)
            .upJson(JsonUtil.toJson(request)).timeOut(20000).keepJson(true)
            .execute(object : ProgressLoadingCallBack<String>(null) {
                override fun onSuccess(response: String) {
                    // An unparsable or null response becomes an empty array, which shows the empty
                    // tip instead of failing.
                    val all = JsonUtil.fromJson(response, Array<AIBean>::class.java) ?: emptyArray()
                    // Keeps only categories with _local_Type 1 whose group name equals this
                    // group's name. For example, five returned with two matching gives two tiles.
                    val mine = all.filter { it._local_Type == 1 && it._local_group_name == group?.name }
                    adapter.setNewInstance(mine.toMutableList())
                    showEmpty(mine.isEmpty(), BaseApp.getLanguageChange().getStr("Xhr_noPhotosAvailable", "暂无照片"))
                }

                override fun onError(e: ApiException) {
                    // The adapter is not cleared here, so earlier tiles stay while the tip shows
                    // the failure text.
                    showEmpty(true, BaseApp.getLanguageChange().getStr("Xhr_loadFailClickretry", "加载失败，点击重试"))
                }
            })
    }

    private fun showEmpty(empty: Boolean, text: String) {
        val tip = findViewById<TextView>(R.id.tv_empty_text)!!
        tip.visibility = if (empty) View.VISIBLE else View.GONE
        tip.text = text
    }

    /**
     * Passes on all of this screen's extras, such as the select options and WaterMarkParams. It
     * then replaces GROUPCode with the tapped category, so the list screen gets the category, not
     * the group.
     */
    override fun ItemClick(bean: AIBean?) {
        if (bean == null) return
        val next = Intent(this, AiClassListActivity::class.java)
        intent.extras?.let { next.putExtras(it) }
        next.putExtra(WaterMarkContants.GROUPCode, bean)
        // Request code 404 links the reply to onActivityResult below.
        startActivityForResult(next, 404)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results and other request codes leave this screen open.
        super.onActivityResult(requestCode, resultCode, data)
        // A selection made in the category goes back to whoever opened the album.
        if (requestCode == 404 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data)
            finish()
        }
    }
}
