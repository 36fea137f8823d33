/*
 * Shows the images of the group described by the AIBean argument as a paged, grouped grid, and
 * lets the user select, share, delete or hand selected images back to the calling activity.
 * onViewCreated reads the arguments, wires the views and the ShareListPicAdapter, then calls
 * getDataList; each non-empty page advances currentPage, and the adapter's load-more listener
 * keeps calling getDataList until currentPage passes pages. Each page is flattened into header
 * items (itemType 1) followed by that group's images, and lastGroupname carries across pages so a
 * group split by a page break is not given a second header. A scroll listener moves a floating
 * title to show the current group, and the adapter reports selection changes through select(),
 * which drives the bottom bar.
 */
package com.calrato.wps.application.watermark.aiclass.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.BaseApp
import com.CameraInit
import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshFragment
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.view.MyGridLayoutManager
import com.calrato.wps.application.view.ProgressDialogLoader
import com.calrato.wps.application.watermark.TipDialog
import com.calrato.wps.application.watermark.bean.DeleteImageBean
import com.calrato.wps.application.watermark.bean.GroupList
import com.calrato.wps.application.watermark.bean.ImageGroupResponse
import com.calrato.wps.application.watermark.bean.MoreImageRequest
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.bean.WaterMarkContants
import com.calrato.wps.application.watermark.bean.WaterMarkParams
import com.calrato.wps.application.watermark.ocr.DealOcrInstance
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.online.ai.AIBean
import com.calrato.wps.application.watermark.online.sharelist.ShareListPicAdapter
import com.calrato.wps.application.watermark.share.ShareImage
import com.calrato.wps.application.widget.LoadMoreAndFooterView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.xuexiang.xhttp2.XHttp
import com.xuexiang.xhttp2.callback.ProgressLoadingCallBack
import com.xuexiang.xhttp2.exception.ApiException
import com.xuexiang.xutil.net.JsonUtil

import java.util.ArrayList
import java.util.HashMap

/**
 * 图片所有列表
 */
@NBSInstrumented
class AiClassListFragment : TokenRefreshFragment(), View.OnClickListener, ShareListPicAdapter.SelectCallBack {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Holds the flattened list of header and image OnlineBean items; the scroll listener indexes
     * into its data, and getDataList drives its load-more module.
     */
    internal var adapter: ShareListPicAdapter? = null
    internal var swipeLayout: SwipeRefreshLayout? = null //下拉刷新的布局

    /**
     * Set before a request is sent and cleared in the finally block of both callbacks, so a
     * load-more that arrives during a request is dropped; a refresh runs when the request returns.
     */
    var isLoading = false  //是否正在加载中
    private var loadGeneration = 0

    private var iv_back: ImageView? = null
    private var iv_more: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var ll_empty: LinearLayout? = null

    private var toolbar_title: TextView? = null
    private var tv_empty_text: TextView? = null

    /**
     * Replaced by the "WaterMarkParams" argument when present; only its displayAlbumSource is
     * copied into each list request.
     */
    private var waterMarkParams = WaterMarkParams()//原始的参数
    private var ll_selectAll: View? = null
    private var tv_bottom_left: TextView? = null
    private var tv_bottom_right: TextView? = null

    /**
     * True when opened to pick images for the caller: the bottom buttons become cancel and
     * confirm, select-all only shows a toast, and the check label and icon are hidden.
     */
    private var isSelectModel = false
    private var selectCount: TextView? = null
    private var iv_delete: ImageView? = null

    private var iv_check: ImageView? = null
    private var tv_check: TextView? = null
    private var select_all: View? = null

    /**
     * Stays -1 when the argument is absent and is passed to the adapter unchanged.
     */
    private var selectMaxCount = -1//可以选择的最大数量

    private var tv_tip_des: TextView? = null
    private var empty_tip: View? = null
    private var title: TextView? = null
    /**
     * Next page to request, starting at 1; pages is the server's page count and also starts at 1,
     * so the first getDataList call always passes the exhausted-pages check.
     */
    var currentPage = 1
    var pages = 1
    /**
     * When non-null, confirming a selection runs OCR on it instead of returning the list directly.
     */
    var OCRType: OCRTypeBean? = null
    var aibean: AIBean? = null
    /**
     * Group name of the last header appended; compared with the first group of the next page and
     * stored on each new header as _local_time_Str_last, so each header knows the name of the
     * group before it.
     */
    var lastGroupname: String? = null

    /**
     * Inflates the layout without attaching it to the container, between the instrumentation begin
     * and end calls.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name,
                "com.calrato.wps.application.watermark.aiclass.list.AiClassListFragment", container)
        val view = inflater.inflate(R.layout.ca_fragment_aiclasslist, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name,
                "com.calrato.wps.application.watermark.aiclass.list.AiClassListFragment")
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Argument reads sit in a try, so a value of the wrong type leaves the remaining defaults
        // in place; each serializable is assigned only when present.
        if (getArguments() != null) {
            try {
                isSelectModel = getArguments()!!.getBoolean("isSelectModel", false)
                selectMaxCount = getArguments()!!.getInt("selectMaxCount", -1)
                (getArguments()!!.getSerializable("ocrType") as OCRTypeBean?)?.let {
                    OCRType = it
                }
                (getArguments()!!.getSerializable("GROUPCode") as AIBean?)?.let {
                    aibean = it
                }
                (getArguments()!!.getSerializable("WaterMarkParams") as WaterMarkParams?)?.let {
                    waterMarkParams = it
                }
            } catch (e: Exception) {
            }
        }
        //标题栏
        iv_back = view.findViewById(R.id.iv_back)
        iv_more = view.findViewById(R.id.iv_more)

        toolbar_title = (view.findViewById<View>(R.id.toolbar_title) as TextView?)
        swipeLayout = view.findViewById(R.id.swipeLayout)
        empty_tip = view.findViewById(R.id.empty_tip)
        tv_tip_des = view.findViewById(R.id.tv_tip_des)
        recyclerView = (view.findViewById<View>(R.id.recyclerView) as RecyclerView?)
        tv_empty_text = view.findViewById(R.id.tv_empty_text)
        ll_selectAll = view.findViewById(R.id.ll_selectAll)

        tv_bottom_left = view.findViewById(R.id.tv_bottom_left)
        tv_bottom_right = view.findViewById(R.id.tv_bottom_right)

        ll_empty = view.findViewById(R.id.ll_empty)
        select_all = view.findViewById(R.id.select_all)

        iv_delete = view.findViewById(R.id.iv_delete)
        iv_check = view.findViewById(R.id.iv_check)
        tv_check = view.findViewById(R.id.tv_check)


        selectCount = view.findViewById(R.id.selectCount)
        title = view.findViewById(R.id.title)
        // The floating title stays hidden until the first page with groups arrives and onSuccess
        // shows it.
        title?.run {
            visibility = View.GONE
        }


        ll_empty?.run {
            setOnClickListener(this@AiClassListFragment)
        }
        tv_bottom_left?.run {
            setOnClickListener(this@AiClassListFragment)
        }
        tv_bottom_right?.run {
            setOnClickListener(this@AiClassListFragment)
        }

        iv_delete?.run {
            setOnClickListener(this@AiClassListFragment)
        }

        //三列
        val columns = 3
        // The same layout manager is given to the adapter and later used by the scroll listener to
        // find header views by position.
        val gridLayoutManager = MyGridLayoutManager(requireContext(), columns)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        recyclerView?.run {
            layoutManager = gridLayoutManager
        }
        adapter = ShareListPicAdapter(gridLayoutManager).apply {
            setMaxSelectCount(selectMaxCount)
        }

        adapter?.run {
            isSelectModelFromWORK(isSelectModel)
        }
        adapter?.run {
            // Load-more calls go through getDataList, which ignores the call while loading and
            // ends load-more once currentPage exceeds pages.
            loadMoreModule.setOnLoadMoreListener {
                getDataList()
            }
        }
        iv_back?.run {
            setOnClickListener {
                NBSActionInstrumentation.onClickEventEnter(it)
                activity?.finish()
                NBSActionInstrumentation.onClickEventExit()
            }
        }
        toolbar_title?.run {
            setText(BaseApp.getLanguageChange().getStr("Xhr_scene", "场景"))
        }
        // Overrides the default localized toolbar title set just above with the group's
        // _local_group_name and shows its name in the tip.
        aibean?.run {
            tv_tip_des?.setText(aibean!!.name)
            toolbar_title?.setText(aibean!!._local_group_name)
        }

        adapter?.loadMoreModule?.run {

            loadMoreView = LoadMoreAndFooterView()
        }
        adapter?.loadMoreModule?.run {
            isAutoLoadMore = true
        }
        // Lets the next page load even when the first page does not fill the screen.
        adapter?.loadMoreModule?.run {
            isEnableLoadMoreIfNotFullPage = true
        }


        recyclerView?.setAdapter(adapter)
        // The loader must exist before getDataList, which shows it for page 1.
        mIProgressLoader = ProgressDialogLoader(requireActivity())
        swipeLayout?.run {
            setOnRefreshListener {
                refreshList()
            }
        }
        // In select mode select-all is refused with a toast, OCR-specific when OCRType is set;
        // otherwise the adapter selects every item.
        select_all?.run {
            setOnClickListener {
                NBSActionInstrumentation.onClickEventEnter(it)
                if (isSelectModel) {
                    if (OCRType != null) {
                        XToastUtils.show(WaterMarkContants.tipOcrSelectAll())
                    } else {
                        XToastUtils.show(WaterMarkContants.tipSelectModelSelectAll())
                    }
                } else {
                    adapter?.run {
                        selectAll()//全选
                    }
                }
                NBSActionInstrumentation.onClickEventExit()
            }
        }
        adapter?.selectCallBack = this
        adapter?.OCRType = OCRType
        // Sets the button labels for the mode, then treats the selection as empty so every bottom
        // button starts hidden until the adapter reports a selection.
        initControalStatus()
        updateControalBySize(0)
        ll_empty?.run {
            visibility = View.GONE
        }

        //获取数据
        getDataList()

        // Keeps the floating title showing the group at the top of the list. When the next header
        // scrolls into the title's band, the title shows the previous group's name and is moved up
        // so the header appears to push it away; otherwise it stays pinned at the list's top.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Reset on every scroll event; true once a header item is found at or just after the
            // first visible position.
            var isexist = false//是否存在

            // Caches the title and tip heights and the list's top when scrolling starts or stops;
            // onScrolled refreshes two of these on every event.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                mSuspensionHeight = title!!.getHeight()
                empty_tip_height = empty_tip!!.getHeight()
                top = recyclerView.getTop()
            }

            var mSuspensionHeight: Int = 0
            var empty_tip_height: Int = 0
            var top = 0
            // The search below checks the first visible position and the three after it, four
            // positions in all.
            var precheckCount = 3

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                try {
                    super.onScrolled(recyclerView, dx, dy)
                    var findFirstVisibleItemPosition = 0
                    // Layout position of the first attached child; it is negative when there is no
                    // laid-out child, in which case the title is hidden.
                    findFirstVisibleItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0))
                    top = recyclerView.getTop()
                    mSuspensionHeight = title!!.getHeight()

                    if (findFirstVisibleItemPosition < 0) {
                        title?.setVisibility(View.GONE)
                        return
                    } else if (findFirstVisibleItemPosition == 0) {
                        title?.setVisibility(View.VISIBLE)
                        val onlineBean = adapter?.data?.get(findFirstVisibleItemPosition)
                        title?.setText(onlineBean?._local_time_Str)
                        return
                    }

                    title?.setVisibility(View.VISIBLE)
                    val items = adapter?.data
                    isexist = false
                    // A header already at the first visible position needs no search.
                    if (findFirstVisibleItemPosition > 0 && findFirstVisibleItemPosition < adapter!!.data.size) {
                        val onlineBean = adapter?.data?.get(findFirstVisibleItemPosition)
                        onlineBean?.let {
                            if (it.itemType == 1) {
                                isexist = true
                            }
                        }
                    }
                    if (findFirstVisibleItemPosition >= 1) {
                        if (!isexist) {
                            // 向后查找最近的分组标题
                            val limit = findFirstVisibleItemPosition + precheckCount
                            // Walks from the first visible position up to limit looking for a
                            // header. Example: first visible 7, limit 10, header at 9: items 7, 8
                            // and 9 are checked, position becomes 9 and isexist is true. With no
                            // header in 7 to 10, position stays 7 and isexist stays false.
                            var position = findFirstVisibleItemPosition
                            while (findFirstVisibleItemPosition <= limit) {
                                adapter?.run {
                                    if (items != null && items.size > findFirstVisibleItemPosition) {
                                        val onlineBean = items[findFirstVisibleItemPosition]
                                        onlineBean?.let {
                                            if (it.itemType == 1) {
                                                isexist = true
                                                position = findFirstVisibleItemPosition
                                            }
                                        }
                                    }
                                }
                                if (isexist || findFirstVisibleItemPosition == limit) {
                                    break
                                } else {
                                    findFirstVisibleItemPosition++
                                }

                            }
                            // Moves the working index to the header found, or back to the first
                            // visible position when none was found.
                            findFirstVisibleItemPosition = position
                        }
                    }
                    // Without a nearby header, or when its view is not laid out, the title is
                    // pinned at the list's top.
                    if (isexist) {
                        val viewByPosition = gridLayoutManager.findViewByPosition(findFirstVisibleItemPosition)
                        if (viewByPosition != null) {
                            // Header inside the title band: the title shows the previous group's
                            // name and moves up by the overlap. Example: title height 40, tip
                            // height 0, header top 10 gives y = 10 - 40 + 0 = -30.
                            if (viewByPosition.getTop() <= mSuspensionHeight && viewByPosition.getTop() >= 0) {
                                title?.setText(adapter?.data?.get(findFirstVisibleItemPosition)?._local_time_Str_last)
                                var y: Float = (viewByPosition.getTop() - mSuspensionHeight + empty_tip_height).toFloat()
                                title?.setY(y)
                            } else {
                                // A header with a negative top has scrolled under the title, so
                                // its own group is now current; a header below the band leaves the
                                // previous group in the title.
                                if (viewByPosition.getTop() <= 0) {
                                    title?.setText(adapter?.data?.get(findFirstVisibleItemPosition)?._local_time_Str)
                                } else {
                                    title?.setText(adapter?.data?.get(findFirstVisibleItemPosition)?._local_time_Str_last)
                                }
                                title?.setY(top.toFloat())
                            }
                        } else {
                            title?.setY(top.toFloat())
                        }

                    } else {
                        title?.setY(top.toFloat())

                    }
                } catch (e: Exception) {
                    // Index errors and null views during scrolling are printed and dropped, so one
                    // bad event never stops scrolling.
                    e.printStackTrace()
                }
            }
        })



        // In select mode the check label and icon are hidden, since select-all is not allowed
        // there.
        if (isSelectModel) {
            tv_check?.setVisibility(View.INVISIBLE)
            iv_check?.setVisibility(View.INVISIBLE)
        }

    }

    /**
     * Resets paging so the next response replaces the adapter data through setDataList; used by
     * pull-to-refresh, a tap on the empty view and a finished delete.
     */
    internal fun refreshList() {
        currentPage = 1
        pages = 1
        loadGeneration++
        getDataList()
    }

    /**
     * Requests the next page and merges it into the adapter. The exhausted-pages check comes
     * before the isLoading guard, so load-more is ended even while a request is running.
     */
    private fun getDataList() {
        if (currentPage > pages) {
            adapter?.run {
                loadMoreModule?.run {
                    loadMoreEnd(false)
                }
            }
            return
        }

        if (isLoading) {
            return
        }
        isLoading = true
        val generation = loadGeneration
        // Page 1 starts the headers over, so the first header's previous-group name is null, and
        // it shows the blocking loader.
        if (currentPage == 1) {
            lastGroupname = null//清空
            mIProgressLoader?.run {
                showLoading()
            }
        }

        // Needs the "GROUPCode" argument: aibean is dereferenced with !!, so without it this line
        // throws. Results are requested newest first.
        val moreImageRequest = MoreImageRequest(aibean!!.displayCode, "TIME_DESC", aibean!!.code, currentPage)
        moreImageRequest.displayAlbumSource = waterMarkParams.displayAlbumSource
        // Later pages send the id of the last item in the adapter as the request id; with empty
        // adapter data the id is left unset.
        if (currentPage > 1) {
            adapter?.run {
                var onlineBean: OnlineBean? = null
                data?.run {
                    val listIterator = listIterator(size)
                    if (listIterator.hasPrevious()) {
                        onlineBean = listIterator.previous()
                        moreImageRequest.id = onlineBean?.id

                    }
                }
            }
        }
        var json = JsonUtil.toJson(moreImageRequest)
        // The access token is read on every call, so a refreshed token is used on the next page;
        // the timeout is 20000 ms.
        XHttp.post("/api-watermark/api/imageInfo/type/searchImageDetailsList")
                .baseUrl(CameraInit.getInstance().getHomeUrl())
                .headers("Authorization", "Bearer " + CameraInit.getInstance().getAccessToken())
                .upJson(json)
                .timeOut(20000)
                .keepJson(true)
                .execute(object : ProgressLoadingCallBack<String?>(null) {
                    // The callback gets no loader; the loader shown for page 1 is dismissed by
                    // hand in both finally blocks.
                    override fun onSuccess(s: String?) {
                        if (generation != loadGeneration) {
                            isLoading = false
                            getDataList()
                            return
                        }
                        try {
                            val imageGroupResponse = JsonUtil.fromJson(s, ImageGroupResponse::class.java)
                            // A page counts only when the body parses, reports success and carries
                            // data; anything else shows a retry message on page 1 or a load-more
                            // failure on later pages.
                            if (imageGroupResponse != null && imageGroupResponse.isSuccess && imageGroupResponse.data != null) {

                                if (imageGroupResponse.data.group.size > 0) {
                                    val datas = ArrayList<OnlineBean>()

                                    // Page 1 replaces the list: each group becomes one header
                                    // followed by its images.
                                    if (currentPage == 1) {
                                        for (group in imageGroupResponse.data.group) {
                                            //先处理第一条

                                            val item = OnlineBean(1, group.groupName)
                                            item._local_time_Str_last = (lastGroupname)//赋值上一个区域的
                                            lastGroupname = (group.groupName)
                                            datas.add(item)
                                            datas.addAll(group.list)
                                        }
                                        adapter?.setDataList(datas)
                                        //处理显示
                                        recyclerView?.setVisibility(View.VISIBLE)
                                        ll_empty?.run {
                                            visibility = View.GONE
                                        }
                                        title?.run {
                                            visibility = View.VISIBLE
                                        }

                                    } else {
                                        //追加
                                        var list: MutableList<GroupList>? = null
                                        //看下第一个有没有
                                        val groupList = imageGroupResponse.data.group.get(0)
                                        // If a later page begins with the group the list ended on,
                                        // its images are added under the existing header, and only
                                        // the remaining groups get new headers. Example: list ends
                                        // in group B, next page holds B and C, so B's images are
                                        // added, then a header for C whose previous-group name is
                                        // B.
                                        if (groupList.groupName.equals(lastGroupname)) {
                                            //相同
                                            datas.addAll(groupList.list)
                                            // The remaining groups are a view over the response
                                            // list, starting after the merged first group.
                                            list = imageGroupResponse.data.group.subList(1, imageGroupResponse.data.group.size)
                                        } else {
                                            list = imageGroupResponse.data.group
                                        }
                                        if (list != null) {
                                            for (group in list) {
                                                //先处理第一条

                                                val item = OnlineBean(1, group.groupName)
                                                item._local_time_Str_last = (lastGroupname)//赋值上一个区域的
                                                lastGroupname = (group.groupName)
                                                datas.add(item)
                                                datas.addAll(group.list)
                                            }
                                        }
                                        adapter?.addDataList(datas)
                                    }
                                    // Advances only after a non-empty page; an empty later page
                                    // leaves currentPage as it was, and the pages check below
                                    // decides whether to end load-more.
                                    currentPage++

                                } else {
                                    if (currentPage == 1) {
                                        emptylistData(BaseApp.getLanguageChange().getStr("Xhr_noPhotosAvailable", "暂无照片"))
                                    }
                                }

                                // Keeps the previous page count when the response has no other
                                // block.
                                if (imageGroupResponse.data.other != null) {
                                    pages = imageGroupResponse.data.other.pages
                                }
                                // Example: pages 3, and after page 3 loads currentPage becomes 4,
                                // so load-more ends; after page 2 it becomes 3 and load-more
                                // completes, so the next page can load.
                                if (currentPage > pages) {
                                    adapter?.loadMoreModule?.loadMoreEnd(false)
                                } else {
                                    adapter?.loadMoreModule?.loadMoreComplete()
                                }
                            } else {
                                if (currentPage == 1) {
                                    emptylistData(BaseApp.getLanguageChange().getStr("Xhr_loadFailClickretry", "加载失败，点击重试"))
                                } else {
                                    adapter?.loadMoreModule?.loadMoreFail()
                                }
                            }
                        } catch (e: Exception) {
                            // Parse or merge errors only reach the user on page 1; for later pages
                            // the finally block re-enables load-more without marking the failure.
                            e.printStackTrace()
                            if (currentPage == 1) {
                                emptylistData(BaseApp.getLanguageChange().getStr("Xhr_loadFailClickretry", "加载失败，点击重试"))
                            }
                        } finally {
                            // Runs for every outcome and clears isLoading last, so no new request
                            // can start before the UI is reset.
                            swipeLayout?.run {
                                setRefreshing(false)
                            }

                            adapter?.run {
                                loadMoreModule?.run {
                                    isEnableLoadMore = true
                                }
                            }

                            mIProgressLoader?.run {
                                dismissLoading()
                            }
                            isLoading = false
                        }
                    }

                    // Network or API errors get the same page-1 retry message, or a load-more
                    // failure, and the same cleanup as onSuccess.
                    override fun onError(e: ApiException) {
                        e.printStackTrace()
                        if (generation != loadGeneration) {
                            isLoading = false
                            getDataList()
                            return
                        }
                        try {
                            if (currentPage == 1) {
                                emptylistData(BaseApp.getLanguageChange().getStr("Xhr_loadFailClickretry", "加载失败，点击重试"))
                            } else {
                                adapter?.loadMoreModule?.loadMoreFail()
                            }
                        } finally {

                            mIProgressLoader?.run {
                                dismissLoading()
                            }

                            swipeLayout?.run {
                                setRefreshing(false)
                            }

                            adapter?.run {
                                loadMoreModule?.run {
                                    isEnableLoadMore = true
                                }
                            }

                            isLoading = false
                        }
                    }
                })

    }


    //空白数据
    private fun emptylistData(message: String) {
        // Hides the list, floating title and select-all bar and shows the empty view with the
        // message; tapping the empty view calls refreshList.
        ll_empty?.run {
            visibility = View.VISIBLE
        }
        tv_empty_text?.run {
            text = message
        }
        ll_selectAll?.run {
            visibility = View.GONE
        }

        recyclerView?.run {
            visibility = View.GONE
        }
        title?.run {
            visibility = View.GONE
        }
    }

    /**
     * Switches the select-all label and checkbox icon between the cancel-all and select-all
     * states.
     */
    private fun updateSelectAllView(isSelectAll: Boolean) {

        if (isSelectAll) {
            //取消全选
            tv_check?.run {
                setText(BaseApp.getLanguageChange().getStr("Xhr_cancelSelectAll", "取消全选"))
            }
            iv_check?.run {
                setImageResource(R.mipmap.ca_ic_checkbox_ed_select)
            }
        } else {
            tv_check?.run {
                setText(BaseApp.getLanguageChange().getStr("Xhr_selectAll", "全选"))
            }
            iv_check?.run {
                setImageResource(R.mipmap.ca_ic_checkbox_ed_unselect)
            }
        }
    }

    /**
     * Called by the adapter with the current selection, keyed by string. The isSelectModel
     * parameter shadows the field, so the select-all bar follows the adapter's mode, while the
     * bottom buttons follow the fragment's own mode through updateControalBySize.
     */
    override fun select(selectList: HashMap<String, OnlineBean>, isSelect: Boolean, isSelectAll: Boolean, isSelectModel: Boolean, item: OnlineBean?) {
        updateSelectAllView(isSelectAll)
        val size = selectList.size
        if (size == 0) {
            selectCount?.run {
                setText(BaseApp.getLanguageChange().getStr("Xhr_pleaseSelect", "请选择"))
            }
        } else {
            selectCount?.run {
                setText(BaseApp.getLanguageChange().getStr("Xhr_selected", "已选择") + ":" + size)
            }
        }

        if (size != 0) selectCount?.run {
            setText(BaseApp.getLanguageChange().getStr("Xhr_selected", "已选择") + ":" + size)
        }

        // Button visibility depends only on the number selected and on the fragment's mode.
        updateControalBySize(size)

        if (isSelectModel) {
            ll_selectAll?.run {
                visibility = View.VISIBLE
            }
        } else {
            ll_selectAll?.run {
                visibility = View.GONE
            }
        }
    }

    /**
     * A long press on an item opens the same share dialog as the share button.
     */
    override fun longClick(position: Int) {
        shareDialog()
    }

    /**
     * With nothing selected every bottom button is hidden. With a selection, select mode shows
     * cancel and confirm, and browse mode shows delete and share.
     */
    private fun updateControalBySize(size: Int) {
        if (isSelectModel) {
            if (size == 0) {
                //隐藏全部，包括删除
                tv_bottom_left?.run {
                    visibility = View.GONE
                }
                iv_delete?.run {
                    visibility = View.GONE
                }
                tv_bottom_right?.run {
                    visibility = View.GONE
                }
            } else {
                tv_bottom_left?.run {
                    visibility = View.VISIBLE//取消选择
                }
                iv_delete?.run {
                    visibility = View.GONE
                }
                tv_bottom_right?.run {
                    visibility = View.VISIBLE
                }
            }

        } else {
            if (size == 0) {
                //隐藏全部，包括删除
                tv_bottom_left?.run {
                    visibility = View.GONE
                }
                iv_delete?.run {
                    visibility = View.GONE
                }
                tv_bottom_right?.run {
                    visibility = View.GONE
                }
            } else {
                tv_bottom_left?.run {
                    visibility = View.GONE//取消选择
                }
                iv_delete?.run {
                    visibility = View.VISIBLE//删除
                }
                tv_bottom_right?.run {
                    visibility = View.VISIBLE//分享
                }
            }
        }
    }

    /**
     * Sets the labels once for the mode; in browse mode the left button has no text and stays
     * hidden by updateControalBySize.
     */
    private fun initControalStatus() {
        if (isSelectModel) {
            tv_bottom_left?.run {
                text = BaseApp.getLanguageChange().getStr("Xhr_cancel", "取消")
            }
            tv_bottom_right?.run {
                text = BaseApp.getLanguageChange().getStr("Xhr_confirm", "确认")
            }
        } else {
            tv_bottom_left?.run {
                text = ""
            }
            tv_bottom_right?.run {
                text = BaseApp.getLanguageChange().getStr("Xhr_share", "分享")
            }
        }
    }

    /**
     * Dispatches taps from the empty view, delete icon and the two bottom buttons, which were
     * given this fragment as their listener in onViewCreated.
     */
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v)
        if (v === ll_empty) {
            refreshList()
        } else if (v === iv_delete) {
            // Asks for confirmation before deleting the selection; the dialog is not cancelable by
            // the last argument passed to it.
            val customDialog = requireContext().let {
                TipDialog(it, BaseApp.getLanguageChange().getStr("Xhr_prompt", "提示"), BaseApp.getLanguageChange().getStr("Xhr_confirmDelselPhoto", "确认删除选中照片？删除后无法恢复"),
                        BaseApp.getLanguageChange().getStr("Xhr_thinkAbout", "我再想想"),
                        BaseApp.getLanguageChange().getStr("Xhr_deleteit", "删了吧"), false)
            }


            customDialog?.setSelectCallBack(object : TipDialog.CustomDialogCallBack {
                override fun confirm(isOpenWifiUpload: Boolean) {

                }

                override fun cancel() {

                    val arrayList = adapter?.getFinalSelectArrayList()
                    arrayList?.let {
                        deleteDataList(it)
                    }
                }

                override fun dismiss() {

                }

            })
            customDialog?.show()
        } else if (v === tv_bottom_left) {
            // In select mode the left button clears the whole selection through the adapter.
            if (isSelectModel) {
                adapter?.run {
                    selectAllList(false)
                }
            } else {
                XToastUtils.toast("分享")
            }
        } else if (v === tv_bottom_right) {
            // Confirm in select mode: an empty selection only shows a toast.
            if (isSelectModel) {
                val arrayList = adapter?.getFinalSelectArrayList()
                if (arrayList != null && arrayList.isNotEmpty()) {
                    // OCR results come back through onActivityResult with request code 404.
                    if (OCRType != null && arrayList.size > 0) {
                        //处理OCR
                        val dealOcrInstance = DealOcrInstance()
                        dealOcrInstance.startOCR(getActivity(), mIProgressLoader, arrayList, OCRType, object : DealOcrInstance.OcrCallBack {
                            override fun success(intent: Intent) {
                                startActivityForResult(intent, 404)
                            }
                        })
                    } else {
                        // Without OCR the selected list goes back to the calling activity under
                        // "call_back_watermark" with RESULT_OK, and the activity finishes.
                        arrayList.apply {
                            val intent = Intent().putExtra("call_back_watermark", this)
                            activity?.apply {
                                setResult(Activity.RESULT_OK, intent)
                            }
                            getActivity()?.finish()
                        }
                    }

                } else {

                    XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_pleaseSelAlbum", "请选择相册"))
                }
            } else {
                shareDialog()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Hands the whole adapter to ShareImage, which builds the share dialog from it.
     */
    private fun shareDialog() {

        adapter?.run {
            ShareImage().apply {

                shareDialog(requireContext(), adapter!!)
            }
        }
    }


    /**
     * Sends the uuid of every selected item in one batch delete request with an 8000 ms timeout.
     */
    private fun deleteDataList(arrayList: java.util.ArrayList<OnlineBean>) {
        val deleteImageBean = DeleteImageBean()
        deleteImageBean.uuidList = java.util.ArrayList()
        var hasSetName = false;
        for (imageMap in arrayList) {
            deleteImageBean.uuidList.add(imageMap.uuid)
            if (!hasSetName && !TextUtils.isEmpty(imageMap.shareName)) {
                hasSetName = true
            }
        }
        val json = JsonUtil.toJson(deleteImageBean)
        XHttp.post("/api-watermark/imageInfo/batchDeletePhoto")
                .baseUrl(CameraInit.getInstance().getHomeUrl())
                .headers("Authorization", "Bearer " + CameraInit.getInstance().getAccessToken())
                .upJson(json)
                .timeOut(8000)
                .keepJson(true)
                .execute(object : ProgressLoadingCallBack<String?>(mIProgressLoader) {
                    // The loader passed to the callback covers the request, and on success the
                    // list reloads from page 1 so deleted images disappear. On error the failure
                    // is only printed and the list is left unchanged.
                    override fun onSuccess(response: String?) {
                        refreshList()
                    }

                    override fun onError(e: ApiException) {
                        e.printStackTrace()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only the OCR screen's result; when that intent flags isOCRSuccess, it is passed
        // on unchanged as this activity's result and the activity finishes, while any other result
        // leaves the list open.
        if (requestCode == 404 && resultCode == Activity.RESULT_OK && data != null) {
            if (data!!.getBooleanExtra("isOCRSuccess", false)) {
                activity?.apply {
                    setResult(Activity.RESULT_OK, data)
                }
                getActivity()?.finish()

            }

        }
    }

    /**
     * Tracing starts before super.onCreate so the fragment's own setup falls inside the traced
     * session.
     */
    override fun onCreate(bundle: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(bundle)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
    }

    /**
     * The instrumentation begin and end calls wrap super.onResume, as in onStart and onCreateView.
     */
    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name,
                "com.calrato.wps.application.watermark.aiclass.list.AiClassListFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name,
                "com.calrato.wps.application.watermark.aiclass.list.AiClassListFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name,
                "com.calrato.wps.application.watermark.aiclass.list.AiClassListFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name,
                "com.calrato.wps.application.watermark.aiclass.list.AiClassListFragment")
    }

    /**
     * Reports the visibility change to the instrumentation before the base class handles it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
