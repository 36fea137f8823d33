/*
 * Shows a three-column grid of AI photo groups loaded from the server, with a floating group title
 * kept over the list while it scrolls. initView reads the launch options from the fragment
 * arguments and wires the views, the adapter and the scroll listener that drives the header.
 * onLazyLoad posts the request and parses the JSON reply off the main thread. On success it hands
 * the list to the adapter and sets the header from the first item; on failure, or when nothing
 * comes back, it swaps the list for an empty panel whose click retries. Adapter taps go through
 * jumpdetail, which forwards the select options, OCR type, WaterMarkParams and the chosen group to
 * a target activity, and onResume reloads when the shared RefreshFlag was set.
 */
package com.calrato.wps.application.watermark.online.ai

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.BaseApp
import com.CameraInit
import com.calrato.wps.R
import com.calrato.wps.application.base.BaseCacheViewFragment
import com.calrato.wps.application.view.ProgressDialogLoader
import com.calrato.wps.application.watermark.WaterMarkStart
import com.calrato.wps.application.watermark.aiclass.AiClassActivity
import com.calrato.wps.application.watermark.aiclass.list.AiClassListActivity
import com.calrato.wps.application.watermark.bean.AiLevel1Request
import com.calrato.wps.application.watermark.bean.RefreshFlag
import com.calrato.wps.application.watermark.bean.WaterMarkParams
import com.calrato.wps.application.watermark.map.MapMarkActivity
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.online.ai.holder.GroupTitleHolder
import com.xuexiang.xhttp2.XHttp
import com.xuexiang.xhttp2.callback.ProgressLoadingCallBack
import com.xuexiang.xhttp2.exception.ApiException
import com.xuexiang.xhttp2.request.PostRequest
import com.xuexiang.xutil.net.JsonUtil

import java.io.Serializable
import java.util.HashMap

import kotlin.reflect.KClass

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serves as the click listener for the empty panel and as the adapter's callback for group, more
 * and map taps.
 */
class AIFragment : BaseCacheViewFragment(),  View.OnClickListener ,
    AiClassAdapter.ClickCallBack {

    /**
     * Both values come only from the arguments and are only forwarded to the started activity; -1
     * is the default when the key is absent.
     */
    private var isSelectModel = false
    private var selectMaxCount = -1


    internal var adapter: AiClassAdapter? = null
    private var more: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var tv_empty_text: TextView? = null
    internal var cv_titleheadview: ConstraintLayout? = null

    internal var swipeLayout: SwipeRefreshLayout? = null
    internal var ll_empty: LinearLayout? = null
    /**
     * Set from the "ocrType" argument, given to the adapter, and put into the extras only when
     * non-null.
     */
    var OCRType: OCRTypeBean? = null
    /**
     * A default instance is kept unless the arguments carry one; its displayAlbumSource is copied
     * into every list request.
     */
    private var waterMarkParams= WaterMarkParams()

    override fun bindLayout(): Int {
        return R.layout.ca_fragment_online_ai
    }

    override fun initView(view: View) {

        val args = arguments
        if (args != null) {
            // A cast to the wrong type throws here and is swallowed, so fields assigned before the
            // failure keep their new values and the rest keep their defaults.
            try {
                isSelectModel = args.getBoolean("isSelectModel", false)
                selectMaxCount = args.getInt("selectMaxCount", -1)


                val ocrType = arguments?.getSerializable("ocrType")
                if (ocrType != null) {
                    OCRType = ocrType as OCRTypeBean
                }

                var _waterMarkParams = args.getSerializable("WaterMarkParams")
                if (_waterMarkParams != null) {
                    waterMarkParams = _waterMarkParams as WaterMarkParams

                }

            } catch (e: Exception) {
            }
        }

        more = view.findViewById(R.id.more)
        swipeLayout = view.findViewById(R.id.swipeLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        tv_empty_text = view.findViewById(R.id.tv_empty_text)
        ll_empty = view.findViewById(R.id.ll_empty)
        cv_titleheadview = view.findViewById(R.id.cv_titleheadview)

        ll_empty?.setOnClickListener(this)

        // The same manager is given to the adapter and used by the scroll listener to look up the
        // view of a title row by position.
        val gridLayoutManager = GridLayoutManager(requireContext(), 3)
        gridLayoutManager.orientation = RecyclerView.VERTICAL

        recyclerView?.layoutManager = gridLayoutManager
        adapter = AiClassAdapter(gridLayoutManager)
        adapter!!.clickCallBack = this
        recyclerView?.adapter = adapter
        // The inherited loader is shown at the start of every load and dismissed when the request
        // ends.
        mIProgressLoader = ProgressDialogLoader(requireActivity())
        swipeLayout?.setOnRefreshListener { refreshList() }
        // Runs after the arguments are read, so the adapter receives the argument value or null.
        adapter?.OCRType = OCRType
        ll_empty?.visibility = View.GONE
        // Keeps the floating group title in step with the group shown at the top of the list
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Height and list top are refreshed on every scroll event, because the header height
            // is only known after layout.
            var mSuspensionHeight = 0
            var top = 0
            var precheckCount = 3
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                mSuspensionHeight = cv_titleheadview?.height!!
                top = recyclerView.top
            }

            var isexist = false
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(view, dx, dy)
                try {
                    // The first attached child gives the top visible position; an empty list
                    // yields a negative position and the header is hidden.
                    var position = view.getChildLayoutPosition(view.getChildAt(0))
                    top = view.top
                    mSuspensionHeight = cv_titleheadview?.height!!
                    if (position < 0) {
                        cv_titleheadview?.visibility = View.GONE
                        return
                    }
                    // At the very top the header simply shows item 0 itself.
                    if (position == 0) {
                        cv_titleheadview?.visibility = View.VISIBLE
                        cv_titleheadview?.setY(top.toFloat())
                        setHeadView(
                            cv_titleheadview,
                            adapter?.data?.get(position),
                            false
                        )
                        return
                    } else {
                        cv_titleheadview?.visibility = View.VISIBLE
                    }
                    // Item type 0 marks a group title row, which is what the header tracks.
                    isexist = false
                    if (position > 0 && adapter?.data?.size!! > position) {
                        if (adapter?.data?.get(position)?.itemType == 0) {
                            isexist = true
                        }
                    }
                    if (position >= 1) {
                        if (!isexist && position <= position + precheckCount) {
                            // Look a few items ahead for the next group title
                            for (i in position..position + precheckCount) {
                                if (adapter?.data != null && adapter?.data?.size!! > i && adapter?.data?.get(
                                        i
                                    )?.itemType == 0
                                ) {
                                    isexist = true
                                    position = i
                                    break
                                }
                            }
                        }
                        if (isexist) {
                            val view = gridLayoutManager.findViewByPosition(position)
                            if (view != null) {
                                // While the next title sits within one header height of the list
                                // top, the header shows the previous group through _last_aibean
                                // and is moved up by the overlap; with a 60 px header and the
                                // title at 20, y becomes -40, so the new title seems to push the
                                // old one out.
                                if (view.top <= mSuspensionHeight && view.top >= 0) {
                                    setHeadView(
                                        cv_titleheadview,
                                        adapter?.data?.get(position),
                                        true
                                    )
                                    cv_titleheadview?.setY((view.top - mSuspensionHeight).toFloat())
                                } else {
                                    // Otherwise the header is pinned at the list top: a title at
                                    // or above 0 is now the current group, while one below the
                                    // header still belongs to the previous group.
                                    if (view.top <= 0) {
                                        setHeadView(
                                            cv_titleheadview,
                                            adapter?.data?.get(position),
                                            false
                                        )
                                    } else {
                                        setHeadView(
                                            cv_titleheadview,
                                            adapter?.data?.get(position),
                                            true
                                        )
                                    }
                                    cv_titleheadview?.setY(top.toFloat())
                                }
                                return
                            }
                        }
                        // No title lies in the checked window, or its view is not laid out, so the
                        // header stays at the list top with its content unchanged.
                        cv_titleheadview?.setY(top.toFloat())
                    }
                } catch (e: Exception) {
                    // Any exception, such as a null header height, is only logged and leaves the
                    // header as it was.
                    e.printStackTrace()
                }
            }
        })
        setLanguage(more, "more", "更多")
    }

    override fun groupItemClick(aIBean: AIBean) {
        jumpdetail( aIBean, AiClassListActivity::class)
    }

    /**
     * Every tap target opens its activity with the same extras; the group goes under "GROUPCode",
     * and the result comes back with request code 404 to onActivityResult, which does nothing
     * beyond the superclass.
     */
    fun jumpdetail( aIBean: AIBean, clazz:KClass<out AppCompatActivity>)
    {
        val builder = WaterMarkStart.WaterMarkStartBuilder()

        builder.isSelectModel(isSelectModel).setSelectMaxCount(selectMaxCount)

        val extras = HashMap<String, Serializable>()
        if(OCRType!=null)
            extras["ocrType"] = OCRType!!
        extras["WaterMarkParams"] = waterMarkParams
        extras["GROUPCode"] = aIBean
        builder.setExt(extras)



        builder.build().startActivityForResultByCustomerClass(
            activity, 404, clazz.java)

    }

    override fun moreGroup(aIBean: AIBean) {
        jumpdetail(aIBean, AiClassActivity::class)
    }

    override fun mapLoaction(aIBean: AIBean) {
        jumpdetail( aIBean, MapMarkActivity::class)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    override fun initData() {

    }
    override fun onResume() {
        super.onResume()

        // The flag is cleared before reloading, so one setting causes exactly one reload on the
        // next resume.
        if(RefreshFlag.isNeedRefreshGroupLevel1)
        {
            RefreshFlag.isNeedRefreshGroupLevel1 = false
            onLazyLoad()
        }


    }

    /**
     * The GroupTitleHolder is created on first use and cached in the view's tag, then reused;
     * isLast picks the bean's _last_aibean instead of the bean itself.
     */
    internal fun setHeadView(headview:View?, onlineBean: AIBean?, isLast: Boolean)
    {
        try {
            if(headview==null)
                return
            var holder = headview.getTag()
            var group_title: GroupTitleHolder? = null
            if(holder==null) {
                group_title = GroupTitleHolder(headview)
                headview.tag = group_title
            } else {
                group_title = holder as GroupTitleHolder
            }
            if(onlineBean!=null) {
                var obj: AIBean
                if (isLast) {
                    obj = onlineBean._last_aibean
                } else {
                    obj = onlineBean
                }

                group_title.setData(obj)
                // The listener is replaced on each call, so "more" always opens the group the
                // header currently shows.
                group_title.more_click.setOnClickListener {
                    moreGroup(obj)
                }
            }
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Also reached from pull-to-refresh, the empty panel's retry click and onResume.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        try {
            mIProgressLoader?.showLoading()
            val proposalReq = AiLevel1Request()
            proposalReq.displayAlbumSource = waterMarkParams.displayAlbumSource

            // The base URL and bearer token come from CameraInit at call time; keepJson returns
            // the raw reply string, parsed below, and the timeout is 20 seconds.
            val post: PostRequest = XHttp.post("/api-watermark/api/imageInfo/type/searchImageDisPlayInfoList")
                .baseUrl(CameraInit.getInstance().getDataProvider().getHomeUrl())
                .headers("Authorization","Bearer ${CameraInit.getInstance().getAccessToken()}")
            post.upJson(JsonUtil.toJson(proposalReq)).timeOut(20000).keepJson(true).execute(object :
                ProgressLoadingCallBack<String>(null) {
                override fun onError(e: ApiException) {
                    e.printStackTrace()
                    try {
                        emptylistData(BaseApp.getLanguageChange().getStr("Xhr_loadFailClickretry", "加载失败，点击重试"))
                    } finally {
                        mIProgressLoader?.dismissLoading()
                        swipeLayout?.isRefreshing = false
                    }
                }

                override fun onSuccess( response: String) {
                    // Parsing runs in a background coroutine, and every view change switches back
                    // to the main thread.
                    GlobalScope.launch {
                        try {
                            val parsed: Array<AIBean>? =
                                JsonUtil.fromJson(response, Array<AIBean>::class.java)
                            // A null parse result and an empty array both show the "no photos"
                            // text, while a parse exception shows the retry text.
                            if (parsed != null) {
                                var data: ArrayList<AIBean> = ArrayList(parsed.asList())
                                withContext(Dispatchers.Main) {
                                    if (data.size == 0) {
                                        emptylistData(BaseApp.getLanguageChange().getStr("Xhr_noPhotosAvailable", "暂无照片"))
                                    } else {
                                        ll_empty?.visibility = View.GONE
                                        swipeLayout?.visibility = View.VISIBLE
                                        adapter?.setNewInstance(data)
                                        setHeadView(
                                            cv_titleheadview,
                                            data[0],
                                            false
                                        )
                                    }
                                }
                            } else {
                                withContext(Dispatchers.Main) {
                                    emptylistData(BaseApp.getLanguageChange().getStr("Xhr_noPhotosAvailable", "暂无照片"))
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            withContext(Dispatchers.Main) {
                                emptylistData(BaseApp.getLanguageChange().getStr("Xhr_loadFailClickretry", "加载失败，点击重试"))
                            }
                        } finally {
                            // Runs after every branch, including the error path, so the loader and
                            // the swipe spinner are always cleared.
                            withContext(Dispatchers.Main) {
                                mIProgressLoader?.dismissLoading()
                                swipeLayout?.isRefreshing = false
                            }
                        }
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the list and shows the message; the panel's click listener set in initView starts a
     * new load.
     */
    internal fun emptylistData(string: String) {
        ll_empty?.visibility = View.VISIBLE
        tv_empty_text?.text = string
        swipeLayout?.visibility = View.GONE
    }
    private fun refreshList() {
        // The swipe spinner stops at once because the progress dialog shows the loading state
        // instead.
        swipeLayout?.isRefreshing = false
        onLazyLoad()
    }


    override fun onClick(v: View) {
        // Only the empty panel is registered with this listener.
        if (v === ll_empty) {
            refreshList()
        }
    }
}
