/*
 * Shows the user's online photos in a paged three-column grid. The grid has a floating date title,
 * multi-selection, a date filter, import from the system gallery, deletion and sharing. initView
 * reads the arguments, binds the views and builds the adapter and OnlineListViewModel. The view
 * model loads the data and reports progress through onLineListStatus, which onViewCreated turns
 * into grid, empty-view and load-more updates. Pull-to-refresh, the lazy first load, the empty
 * view, the date filter and the shared RefreshFlag all lead to refreshList, and reaching the list
 * end calls getDataList. Selection changes come back through the adapter callback and decide which
 * bottom buttons show.
 */
package com.calrato.wps.application.watermark.online

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.BaseApp
import com.CameraInit
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.calrato.comm_lib.utils.GlideEngine
import com.calrato.comm_lib.utils.ImageCompressEngine
import com.calrato.wps.R
import com.calrato.wps.application.base.BaseCacheViewFragment
import com.calrato.wps.application.entity.BaseVO
import com.calrato.wps.application.entity.SelectBean
import com.calrato.wps.application.utils.ShareFileUtils
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.view.ProgressDialogLoader
import com.calrato.wps.application.view.timeview.TimePickerHelper
import com.calrato.wps.application.watermark.TipDialog
import com.calrato.wps.application.watermark.bean.DeleteImageBean
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.bean.RefreshFlag
import com.calrato.wps.application.watermark.bean.WaterMarkContants
import com.calrato.wps.application.watermark.bean.WaterMarkParams
import com.calrato.wps.application.watermark.ocr.DealOcrInstance
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.online.sharelist.ShareListPicAdapter
import com.calrato.wps.application.watermark.share.ShareContactSearchActivity
import com.calrato.wps.application.watermark.utils.ImportStyle
import com.calrato.wps.application.widget.LoadMoreAndFooterView
import com.calrato.wps.application.widget.ShowSettingDialog
import com.calrato.wps.application.widget.WebViewImgDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.utils.DensityUtil
import com.tbruyelle.rxpermissions3.Permission
import com.tbruyelle.rxpermissions3.RxPermissions
import com.xuexiang.xhttp2.XHttp
import com.xuexiang.xhttp2.callback.ProgressLoadingCallBack
import com.xuexiang.xhttp2.exception.ApiException
import com.xuexiang.xutil.net.JsonUtil
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Serves as the click listener for all bound controls and as the adapter's SelectCallBack, so
 * selection changes and long presses on grid items arrive in select and longClick.
 */
class OnlinePicFragment : BaseCacheViewFragment(), View.OnClickListener,
    ShareListPicAdapter.SelectCallBack {
    private var swipeLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var ll_empty: LinearLayout? = null
    private var tv_empty_text: TextView? = null
    private var iv_delete: ImageView? = null
    private var tv_bottom_left: TextView? = null
    private var tv_bottom_right: TextView? = null
    private var ll_selectAll: View? = null
    private var select_all: View? = null
    private var iv_check: ImageView? = null
    private var tv_check: TextView? = null
    private var adapter: ShareListPicAdapter? = null
    private var selectCount: TextView? = null
    private var flow_title: TextView? = null
    private var tv_image_import: TextView? = null
    /**
     * Read from the "isSelectModel" argument. When true, the bottom bar offers cancel and confirm,
     * select-all is refused with a toast, and confirm returns the selection instead of sharing it.
     */
    private var isSelectModel = false
    /**
     * -1 means no positive maximum was passed. The value goes to the adapter's setMaxSelectCount
     * and, when greater than 0, becomes the gallery pick count.
     */
    private var selectMaxCount = -1
    private var group_bottom: Group? = null
    /**
     * Replaced by the "WaterMarkParams" argument when present. needSysAlbum opens the gallery at
     * once, showImportOnAlbum controls the import button, and displayAlbumSource is passed to
     * every list request.
     */
    private var waterMarkParams = WaterMarkParams()
    /**
     * Size value passed to gooAlbum for the compress engine. initView sets it to the "limit"
     * argument, or 1024 when that argument is missing, so this -1 only remains when there are no
     * arguments.
     */
    private var limit = -1
    /**
     * When non-null, confirm runs OCR on the selection, the needSysAlbum gallery opens for one
     * photo only, and select-all shows the OCR tip.
     */
    var OCRType: OCRTypeBean? = null
    private var tv_data_select: TextView? = null
    /**
     * The last date picked in the filter. It seeds the picker's calendar and is cleared by the
     * delete icon.
     */
    private var selectDate: Date? = null
    private var iv_cl_date_topSearch_delete: ImageView? = null
    /**
     * Assigned only in initView. Every load goes through it, and the safe calls make loading a
     * no-op while it is still null.
     */
    var viewModel: OnlineListViewModel? = null
        get() = field
    /**
     * Handler() without a Looper binds to the creating thread's looper, here the main thread; it
     * defers the lazy first refresh.
     */
    var handler: Handler = Handler()

    /**
     * Renders the view model's list status; only Upload_UPStart and Upload_UPEnd are acted on.
     * Upload_UPStart shows the progress dialog for a first-page load, and Upload_UPEnd ends loading
     * and applies the result. The observer is registered only if viewModel is already set, because
     * the safe call skips it otherwise, so this depends on initView having run first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel?.onLineListStatus?.observe(viewLifecycleOwner) { status ->
            if (status.Status == WaterMarkContants.Upload_UPStart) {
                if (status.isFirstPage) {
                    mIProgressLoader?.showLoading()
                }
            } else {
                if (status.Status == WaterMarkContants.Upload_UPEnd) {
                    mIProgressLoader?.dismissLoading()
                    swipeLayout?.setRefreshing(false)
                    if (status.isFirstPage) {
                        // An error and an empty result both go to emptylistData. If both flags
                        // were set, the empty text would win because it is applied second.
                        if (status.isEmpty || status.isLoadError) {
                            if (status.isLoadError) {
                                val str = BaseApp.getLanguageChange().getStr(
                                    "Xhr_loadFailClickretry",
                                    "加载失败，点击重试"
                                )
                                emptylistData(str)
                            }
                            if (status.isEmpty) {
                                val str = BaseApp.getLanguageChange().getStr(
                                    "Xhr_noPhotosAvailable",
                                    "暂无照片"
                                )
                                emptylistData(str)
                            }
                        } else {
                            if (status.datalist != null) {
                                adapter?.setDataList(status.datalist)
                                recyclerView?.setVisibility(View.VISIBLE)
                                ll_empty?.setVisibility(View.GONE)
                                // The select-all row follows the bottom bar. It is hidden only
                                // when group_bottom exists and is GONE, which is what
                                // updateControalBySize leaves after zero selections; a missing
                                // group leaves the row visible.
                                if (group_bottom == null || group_bottom!!.getVisibility() != View.GONE) {
                                    ll_selectAll?.setVisibility(View.VISIBLE)
                                } else {
                                    ll_selectAll?.setVisibility(View.GONE)
                                }
                                flow_title?.setVisibility(View.VISIBLE)
                            }
                        }
                    } else {
                        // Later pages are appended to the adapter. loadMoreStatus 0 marks loading
                        // complete, 1 marks the end of the data and 2 marks a failure; any other
                        // value leaves the footer unchanged.
                        if (status.datalist != null) {
                            adapter?.addDataList(status.datalist)
                        }
                        if (status.loadMoreStatus == 0) {
                            adapter?.loadMoreModule?.loadMoreComplete()
                        } else {
                            if (status.loadMoreStatus == 1) {
                                adapter?.loadMoreModule?.loadMoreEnd()
                            } else {
                                if (status.loadMoreStatus == 2) {
                                    adapter?.loadMoreModule?.loadMoreFail()
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Reads arguments, binds views, builds the grid and adapter, then wires the listeners. The
     * adapter must exist before refreshList or getDataList run, because both dereference it with
     * !!. The select-mode flag must be read before initControalStatus and updateControalBySize use
     * it.
     */
    override fun initView(view: View) {
        val arguments = getArguments()
        if (arguments != null) {
            // A wrongly typed argument makes a cast throw. The catch keeps the values already
            // read, and the remaining fields keep their defaults.
            try {
                isSelectModel = arguments.getBoolean("isSelectModel", false)
                selectMaxCount = arguments.getInt("selectMaxCount", -1)
                limit = arguments.getInt("limit", 1024)
                val serializable = arguments.getSerializable("ocrType")
                if (serializable != null) {
                    OCRType = serializable as OCRTypeBean?
                }
                val serializable2 = arguments.getSerializable("WaterMarkParams")
                if (serializable2 != null) {
                    waterMarkParams = serializable2 as WaterMarkParams
                }
            } catch (ignored: Exception) {
            }
        }
        // Progress dialog shared by the list status observer, the OCR flow and the delete request.
        mIProgressLoader = ProgressDialogLoader(requireActivity())
        swipeLayout = view.findViewById(R.id.swipeLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        tv_empty_text = view.findViewById(R.id.tv_empty_text)
        ll_selectAll = view.findViewById(R.id.ll_selectAll)
        iv_delete = view.findViewById(R.id.iv_delete)
        tv_bottom_left = view.findViewById(R.id.tv_bottom_left)
        tv_bottom_right = view.findViewById(R.id.tv_bottom_right)
        ll_empty = view.findViewById(R.id.ll_empty)
        select_all = view.findViewById(R.id.select_all)
        iv_check = view.findViewById(R.id.iv_check)
        tv_check = view.findViewById(R.id.tv_check)
        selectCount = view.findViewById(R.id.selectCount)
        flow_title = view.findViewById(R.id.flow_title)
        tv_image_import = view.findViewById(R.id.tv_image_import)
        group_bottom = view.findViewById(R.id.group_bottom)
        tv_data_select = view.findViewById(R.id.tv_data_select)
        iv_cl_date_topSearch_delete = view.findViewById(R.id.iv_cl_date_topSearch_delete)
        // Starting state: no floating title until data arrives, the import button shown (it may be
        // hidden further down by showImportOnAlbum), and the bottom bar hidden.
        flow_title?.setVisibility(View.GONE)
        tv_image_import?.setVisibility(View.VISIBLE)
        group_bottom?.setVisibility(View.GONE)
        ll_empty?.setOnClickListener(this)
        tv_bottom_left?.setOnClickListener(this)
        tv_bottom_right?.setOnClickListener(this)
        iv_delete?.setOnClickListener(this)
        tv_image_import?.setOnClickListener(this)
        tv_data_select?.setOnClickListener(this)
        iv_cl_date_topSearch_delete?.setOnClickListener(this)

        // Scoped to this fragment, so the list state lives as long as the fragment rather than the
        // activity.
        viewModel = ViewModelProvider(this).get(
            OnlineListViewModel::class.java
        )
        setLanguage(tv_image_import, "Xhr_imExternalPhotos", "导入外部照片")
        setLanguage(tv_data_select, "PleaseSelectAFilteringDate", "请选择筛选日期")
        val gridLayoutManager = GridLayoutManager(requireContext(), 3)
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL)
        recyclerView?.setLayoutManager(gridLayoutManager)
        // The adapter receives the layout manager and the max selection count before select mode
        // and OCR type are applied to it.
        adapter = ShareListPicAdapter(gridLayoutManager)
            .apply { setMaxSelectCount(selectMaxCount) }
        adapter?.isSelectModelFromWORK(isSelectModel)
        // Reaching the end of the list calls getDataList for the next page.
        // isEnableLoadMoreIfNotFullPage lets this happen even when the first page does not fill
        // the screen.
        adapter?.loadMoreModule?.setOnLoadMoreListener(OnLoadMoreListener { getDataList() })
        adapter?.loadMoreModule?.loadMoreView = LoadMoreAndFooterView()
        adapter?.loadMoreModule?.isAutoLoadMore = true
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = true
        recyclerView?.setAdapter(adapter)

        swipeLayout?.setOnRefreshListener(OnRefreshListener { refreshList() })
        // In select mode, select-all is refused with a tip toast, using the OCR variant when
        // OCRType is set. Otherwise the adapter selects every item.
        select_all?.setOnClickListener(View.OnClickListener {
            if (isSelectModel) {
                if (OCRType != null) {
                    XToastUtils.show(WaterMarkContants.tipOcrSelectAll())
                } else {
                    XToastUtils.show(WaterMarkContants.tipSelectModelSelectAll())
                }
            } else {
                adapter?.selectAll()
            }
        })
        adapter?.selectCallBack = this
        adapter?.OCRType = OCRType
        // Sets the button texts for the current mode, then lays out the bottom controls as if
        // nothing were selected.
        initControalStatus()
        updateControalBySize(0)
        ll_empty?.setVisibility(View.GONE)
        // Makes flow_title behave as a floating header over the grid. It shows the first visible
        // item's time text, and when a title item (itemType 1) nears the top it is pushed up and
        // its text changes.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Recycler's top edge; the floating title snaps back to this Y when no title item
            // overlaps it.
            var top = 0
            // Height of flow_title in pixels, measured again on every scroll event.
            var mSuspensionHeight = 0

            // 40dp converted to pixels, added to the title's Y while a title item pushes it.
            var headerHeight = 0

            // Number of positions after the first visible one that are also searched for a title
            // item.
            var precheckCount = 3
            var isexist = false
            // Measures again on each scroll state change, since the title height and the recycler
            // position are only known after layout.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                mSuspensionHeight = flow_title!!.height
                headerHeight = DensityUtil.dip2px(requireContext(), 40f)
                top = recyclerView.top
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    // Adapter position of the first attached child. It is -1 when there is no
                    // child, and then the title is hidden.
                    var position = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0))
                    top = recyclerView.top
                    mSuspensionHeight = flow_title!!.height
                    if (position < 0) {
                        flow_title?.setVisibility(View.GONE)
                        return
                    }
                    // At the very top, the title simply shows the first item's _local_time_Str.
                    if (position == 0) {
                        flow_title?.setVisibility(View.VISIBLE)
                        val simpleDateBean = adapter?.data?.get(position)
                        flow_title?.setText(if (simpleDateBean != null) simpleDateBean._local_time_Str else null)
                    } else {
                        flow_title?.setVisibility(View.VISIBLE)
                        // isexist becomes true if the first visible item is a title item, or if
                        // one is found within the next precheckCount positions.
                        isexist = false
                        if (position > 0 && position < adapter!!.data.size) {
                            val simpleDateBean = adapter!!.data.get(position)
                            if (simpleDateBean != null && simpleDateBean.itemType == 1) {
                                isexist = true
                            }
                        }
                        if (position >= 1) {
                            if (!isexist) {
                                // 向后查找最近的日期标题项，找不到则保持当前位置
                                var i = position
                                val k = position + (precheckCount)
                                while (position <= k) {
                                    if (adapter != null) {
                                        val data = adapter!!.data
                                        if (data != null && data.size > position) {
                                            val item = data.get(position)
                                            if (item.itemType == 1) {
                                                isexist = true
                                                i = position
                                                break
                                            }
                                        }
                                    }
                                    position++
                                }
                                position = i
                            }
                            if (isexist) {


                                // Only a title item that is currently laid out is used. If it has
                                // no view, the code falls through to the plain reset to top.
                                val view = gridLayoutManager.findViewByPosition(position)
                                if (view != null) {
                                    // While the title item's top is within 0 to mSuspensionHeight,
                                    // the title shows _local_time_Str_last and is moved up by the
                                    // overlap. Example: title height 40 px, item top 25 px and
                                    // headerHeight 120 px give Y = 25 - 40 + 120 = 105.
                                    if (view.getTop() <= mSuspensionHeight && view.getTop() >= 0) {
                                        val simpleDateBean = adapter!!.data.get(position)
                                        flow_title?.setText(if (simpleDateBean != null) simpleDateBean._local_time_Str_last else null)
                                        flow_title?.setY((view.getTop() - mSuspensionHeight + headerHeight).toFloat())
                                    } else {
                                        // Outside that band, an item at or above the top shows its
                                        // own _local_time_Str, one below the band shows
                                        // _local_time_Str_last, and the title returns to the
                                        // recycler's top.
                                        if (view.getTop() <= 0) {
                                            val simpleDateBean = adapter!!.data.get(position)
                                            flow_title
                                                ?.setText(if (simpleDateBean != null) simpleDateBean._local_time_Str else null)
                                        } else {
                                            val simpleDateBean = adapter!!.data.get(position)
                                            flow_title
                                                ?.setText(if (simpleDateBean != null) simpleDateBean._local_time_Str_last else null)
                                        }
                                        flow_title?.setY(top.toFloat())
                                    }
                                    return
                                }
                            }
                            // No laid-out title item was found nearby, so the text stays and only
                            // the position is reset.
                            flow_title?.setY(top.toFloat())
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // With needSysAlbum the gallery opens as soon as the view is built. The count is 1 for
        // OCR, selectMaxCount when positive, otherwise 20.
        if (waterMarkParams.needSysAlbum) {
            if (OCRType != null) {
                gooAlbum(requireActivity(), 1, limit)
            } else if (selectMaxCount > 0) {
                gooAlbum(requireActivity(), selectMaxCount, limit)
            } else {
                gooAlbum(requireActivity(), 20, limit)
            }
        }
        if (!waterMarkParams.showImportOnAlbum) {
            tv_image_import?.setVisibility(View.GONE)
        }
        // In select mode the select-all checkbox and label are hidden; only the view's click
        // handler remains, and it shows a tip toast.
        if (isSelectModel) {
            tv_check?.setVisibility(View.INVISIBLE)
            iv_check?.setVisibility(View.INVISIBLE)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.ca_fragment_online_image
    }

    override fun initData() {
    }

    /**
     * The first refresh is posted to the handler, so it runs after onLazyLoad and the current
     * main-thread work have returned.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        handler.post(Runnable {
            refreshList()
        })
    }

    override fun onResume() {
        super.onResume()
        // RefreshFlag is shared static state that other screens can set. It is cleared before
        // refreshing, so each request causes exactly one reload here.
        if (RefreshFlag.isNeedRefreshOnlineList) {
            RefreshFlag.isNeedRefreshOnlineList = false
            refreshList()
        }
    }

    /**
     * Reloads from the first page with the current displayAlbumSource and hands the view model the
     * adapter's current data list. The adapter must already be built, because of the !!.
     */
    fun refreshList() {
        viewModel?.searchImageInfoListRefresh(waterMarkParams.displayAlbumSource, adapter!!.data)
    }

    /**
     * Called by load-more. It asks searchImageInfoList for more data with false as its first
     * argument, while refreshList uses the separate refresh entry point.
     */
    private fun getDataList() {
        viewModel?.searchImageInfoList(
            false,
            waterMarkParams.displayAlbumSource,
            adapter!!.data
        )
    }

    /**
     * Shows the empty or error panel with the given text and hides the grid, the floating title
     * and the select-all row. Tapping the panel reloads through onClick.
     */
    private fun emptylistData(str: String) {
        ll_empty?.visibility = View.VISIBLE
        tv_empty_text?.text = str
        ll_selectAll?.visibility = View.GONE
        recyclerView?.visibility = View.GONE
        flow_title?.visibility = View.GONE
        recyclerView?.visibility = View.GONE
    }

    /**
     * true means everything is selected, so the label offers to cancel select-all and the checkbox
     * shows as checked.
     */
    private fun updateSelectAllView(selectAll: Boolean) {
        if (selectAll) {
            tv_check?.text = BaseApp.getLanguageChange()
                .getStr("Xhr_cancelSelectAll", "取消全选")
            iv_check?.setImageResource(R.mipmap.ca_ic_checkbox_ed_select)
        } else {
            tv_check?.text = BaseApp.getLanguageChange().getStr("Xhr_selectAll", "全选")
            iv_check?.setImageResource(R.mipmap.ca_ic_checkbox_ed_unselect)
        }
    }

    /**
     * Adapter callback on every selection change. It updates the select-all state, shows
     * "selected: N" using the map size, and lays out the bottom controls for that count.
     * Exceptions are swallowed, so a failed UI update does not interrupt selection.
     */
    override fun select(
        selectList: HashMap<String, OnlineBean>, isSelect: Boolean,
        isSelectAll: Boolean, isSelectModel: Boolean, item: OnlineBean?
    ) {
        try {
            updateSelectAllView(isSelectAll)
            val size = selectList.size
            selectCount?.text = BaseApp.getLanguageChange()
                .getStr("Xhr_selected", "已选择") + "：" + size
            updateControalBySize(size)
        } catch (e: Exception) {
        }
    }

    /**
     * A long press on an item opens the share choice dialog for the current selection.
     */
    override fun longClick(position: Int) {
        shareDialog()
    }

    /**
     * Chooses the bottom controls for a selection count. Select mode shows cancel and confirm;
     * normal mode shows delete and share. Zero hides all three plus group_bottom and brings back
     * import if allowed. Example: normal mode with 3 selected shows iv_delete and tv_bottom_right
     * and hides tv_image_import.
     */
    private fun updateControalBySize(size: Int) {
        try {
            if (isSelectModel) {
                if (size == 0) {
                    tv_bottom_left?.setVisibility(View.GONE)
                    iv_delete?.setVisibility(View.GONE)
                    tv_bottom_right?.setVisibility(View.GONE)
                } else {
                    tv_bottom_left?.setVisibility(View.VISIBLE)
                    iv_delete?.setVisibility(View.GONE)
                    tv_bottom_right?.setVisibility(View.VISIBLE)
                }
            } else {
                if (size == 0) {
                    tv_bottom_left?.setVisibility(View.GONE)
                    iv_delete?.setVisibility(View.GONE)
                    tv_bottom_right?.setVisibility(View.GONE)
                } else {
                    tv_bottom_left?.setVisibility(View.GONE)
                    iv_delete?.setVisibility(View.VISIBLE)
                    tv_bottom_right?.setVisibility(View.VISIBLE)
                }
            }
            if (size == 0) {
                if (waterMarkParams.showImportOnAlbum) {
                    tv_image_import?.setVisibility(View.VISIBLE)
                }
                group_bottom?.setVisibility(View.GONE)
            } else {
                tv_image_import?.setVisibility(View.GONE)
                group_bottom?.setVisibility(View.VISIBLE)
            }
        } catch (ignored: Exception) {

        }
    }

    /**
     * Sets the button labels by mode. It must run after isSelectModel is read in initView; in
     * normal mode the left text is empty.
     */
    private fun initControalStatus() {
        if (isSelectModel) {
            tv_bottom_left?.text = BaseApp.getLanguageChange().getStr("Xhr_cancel", "取消")
            tv_bottom_right?.text = BaseApp.getLanguageChange().getStr("Xhr_confirm", "确认")
        } else {
            tv_bottom_left?.text = ""
            tv_bottom_right?.text = BaseApp.getLanguageChange().getStr("Xhr_share", "分享")
        }
    }

    /**
     * Requests storage permissions, then opens the gallery for images only. count is the maximum
     * pick and the minimum is 1; camera and GIFs are off and the grid has 4 columns. The result
     * comes back to context with request code 111. A limit of 300 or less becomes 1024 before it
     * reaches the compress engine: for example 200 becomes 1024, while 500 stays 500.
     */
    fun gooAlbum(
        context: FragmentActivity,
        count: Int,
        limit: Int
    ) {
        var limit2 = limit
        if (limit <= 300) {
            limit2 = 1024
        }
        // requestEachCombined emits one combined Permission, which is granted only if both
        // permissions are granted. A denial shows a toast and the settings dialog.
        RxPermissions(requireActivity()).requestEachCombined(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe { permission: Permission ->
            if (permission.granted) {
                // "ZH_CN" passes 0 to the selector's setLanguage, and any other language code
                // passes 2.
                val language: Int = if (CameraInit.getInstance().getLangeCode() != "ZH_CN") {
                    2
                } else {
                    0
                }
                PictureSelector.create(context)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideEngine.createGlideEngine()).setMaxSelectNum(count)
                    .setMinSelectNum(1).setImageSpanCount(4).isDisplayCamera(false)
                    .setLanguage(language)
                    .setSelectorUIStyle(ImportStyle.initStyle())
                    .setCompressEngine(ImageCompressEngine(limit2))
                    .setEditMediaInterceptListener(null).isGif(false)
                    .setSkipCropMimeType(*arrayOfNulls<String>(1)).forResult(111)
            } else {
                XToastUtils.show(
                    BaseApp.getLanguageChange().getStr("openStoragePremission", "请打开存储权限")
                )
                ShowSettingDialog.showSettingDialog(requireContext())
            }
        }
    }

    /**
     * Dispatches clicks by comparing the clicked view's identity with the bound views.
     */
    override fun onClick(view: View) {
        if (view === ll_empty) {
            refreshList()
        } else {
            // Import in select mode uses selectMaxCount when positive, otherwise 20; normal mode
            // always uses 20. Unlike the needSysAlbum path, OCRType does not force a single photo
            // here.
            if (view === tv_image_import) {
                if (isSelectModel) {
                    if (selectMaxCount <= 0) {
                        gooAlbum(requireActivity(), 20, limit)
                    } else {
                        gooAlbum(requireActivity(), selectMaxCount, limit)
                    }
                } else {
                    gooAlbum(requireActivity(), 20, limit)
                }
            } else {
                // tv_bottom_left is shown only in select mode, where it clears every selection
                // through selectAllList(false).
                if (view === tv_bottom_left) {
                    if (isSelectModel) {
                        adapter?.selectAllList(false)
                    } else {
                        XToastUtils.toast(
                            BaseApp.getLanguageChange().getStr("Xhr_share", "分享")
                        )
                    }
                } else {
                    // Delete first asks for confirmation. The server deletion runs from the
                    // dialog's cancel callback using the adapter's final selection list; confirm
                    // and dismiss do nothing.
                    if (view === iv_delete) {
                        val tipDialog = TipDialog(
                            requireContext(),
                            BaseApp.getLanguageChange().getStr("Xhr_prompt", "提示"),
                            BaseApp.getLanguageChange().getStr(
                                "Xhr_confirmDelselPhoto",
                                "确认删除选中照片？删除后无法恢复"
                            ),
                            BaseApp.getLanguageChange().getStr("Xhr_thinkAbout", "我再想想"),
                            BaseApp.getLanguageChange().getStr("Xhr_deleteit", "删了吧"), false
                        )
                        tipDialog.setSelectCallBack(object : TipDialog.CustomDialogCallBack {
                            override fun confirm(isOpenWifiUpload: Boolean) {
                            }

                            override fun cancel() {
                                val arrayList = adapter?.getFinalSelectArrayList()
                                if (arrayList != null) {
                                    deleteDataList(arrayList)
                                }
                            }

                            override fun dismiss() {
                            }
                        })
                        tipDialog.show()
                    } else {
                        if (view === tv_bottom_right) {
                            // Confirm in select mode copies the selection. With OCRType set,
                            // DealOcrInstance processes it and OnlinePicOcrCallBack receives the
                            // outcome. Otherwise the list goes back under "call_back_watermark"
                            // with RESULT_OK and the host activity finishes. An empty or null
                            // selection only shows a toast.
                            if (isSelectModel) {
                                val oldArrayList = adapter?.getFinalSelectArrayList()
                                if (oldArrayList != null) {
                                    if (oldArrayList.isNotEmpty()) {
                                        val arrayList = ArrayList<OnlineBean?>(oldArrayList)
                                        if (OCRType != null && arrayList.size > 0) {
                                            val dealOcrInstance = DealOcrInstance()
                                            dealOcrInstance.startOCR(
                                                this.getActivity(),
                                                mIProgressLoader,
                                                arrayList,
                                                OCRType,
                                                OnlinePicOcrCallBack(dealOcrInstance, this)
                                            )
                                        } else {
                                            getActivity()?.setResult(Activity.RESULT_OK, Intent().putExtra("call_back_watermark", arrayList as Serializable))
                                            getActivity()?.finish()
                                        }
                                    } else {
                                        XToastUtils.toast(
                                            BaseApp.getLanguageChange()
                                                .getStr("Xhr_pleaseSelect", "请选择")
                                        )
                                    }
                                } else {
                                    XToastUtils.toast(
                                        BaseApp.getLanguageChange()
                                            .getStr("Xhr_pleaseSelect", "请选择")
                                    )
                                }
                            } else {
                                shareDialog()
                            }
                        } else {
                            // The date picker opens on the previously chosen date, or on the
                            // current date when none is set.
                            if (view === tv_data_select) {
                                val c: Calendar = Calendar.getInstance()
                                if (selectDate != null) {
                                    c.setTime(selectDate)
                                }
                                TimePickerHelper.getSelectPickerHelper().showData(
                                    requireContext(),
                                    c,
                                    object : OnTimeSelectListener {

                                        override fun onTimeSelect(date: Date, v: View) {
                                            try {
                                                val timeString =
                                                    SimpleDateFormat("yyyy-MM-dd").format(
                                                        date
                                                    )
                                                // The date is formatted as yyyy-MM-dd. Only a day
                                                // different from viewModel.shootDate updates the
                                                // label, shows the clear icon, stores the filter and
                                                // reloads, so picking the same day again does
                                                // nothing.
                                                if (viewModel?.shootDate == null || !viewModel?.shootDate.equals(timeString)) {
                                                    selectDate = date
                                                    tv_data_select?.text = timeString
                                                    tv_data_select?.setTextColor(
                                                        resources.getColor(R.color.color333333)
                                                    )
                                                    iv_cl_date_topSearch_delete?.visibility =
                                                        View.VISIBLE
                                                    viewModel?.shootDate = timeString
                                                    refreshList()
                                                }
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                    }
                                ).show()
                            } else {
                                // Clearing the filter restores the placeholder text and its grey
                                // color, hides the icon, removes shootDate from the view model and
                                // reloads without a filter.
                                if (view === iv_cl_date_topSearch_delete) {
                                    try {
                                        selectDate = null;
                                        setLanguage(
                                            tv_data_select,
                                            "PleaseSelectAFilteringDate",
                                            "请选择筛选日期"
                                        )
                                        tv_data_select?.setTextColor(
                                            resources.getColor(R.color.colorBABFC9)
                                        )
                                        iv_cl_date_topSearch_delete?.setVisibility(View.GONE);
                                        viewModel?.shootDate = null
                                        refreshList()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Offers share options for the current selection. The selection is read once when the dialog
     * opens, so later selection changes do not affect it. More than 9 selected stops with a toast
     * before the dialog appears.
     */
    private fun shareDialog() {
        val arrayList = adapter?.getFinalSelectArrayList()
        if (arrayList != null && arrayList.isNotEmpty() && arrayList.size > 9) {
            XToastUtils.toast(
                BaseApp.getLanguageChange().getStr("Xhr_shareUp9Sel", "分享最多选取9张")
            )
            return
        }
        // The type values 0 and 1 select the when branches below: 0 sends to other users by uuid,
        // and 1 shares the images through other apps.
        val selectBeans: MutableList<SelectBean> = ArrayList()
        selectBeans.add(
            SelectBean(
                BaseApp.getLanguageChange().getStr("Xhr_shareToOther", "分享给他人"), 0
            )
        )
        selectBeans.add(
            SelectBean(
                BaseApp.getLanguageChange().getStr("Xhr_shareOtherApplications", "分享其他应用"), 1
            )
        )
        val webViewShowDialog = WebViewImgDialog(
            getContext(), 0
        )
        webViewShowDialog.setData(selectBeans)
        webViewShowDialog.setOnDialogItemClickListener { view: View?, position: Int, bean: SelectBean ->
            try {
                when (bean.type) {
                    0 -> { //分享
                        if (arrayList == null || arrayList.isEmpty()) {
                            XToastUtils.toast(
                                BaseApp.getLanguageChange().getStr("Xhr_pleaseSelect", "请选择")
                            )
                            return@setOnDialogItemClickListener
                        }
                        // Only the uuids go to ShareContactSearchActivity, as a Serializable list
                        // under "uuidList".
                        val uuidList: MutableList<String> = ArrayList()
                        for (onlineBean in arrayList) {
                            uuidList.add(onlineBean.uuid)
                        }
                        val intent = Intent(requireContext(), ShareContactSearchActivity::class.java)
                        intent.putExtra("uuidList", uuidList as Serializable)
                        startActivity(intent)

                    }
                    1 -> {
                        if (arrayList != null && arrayList.isNotEmpty()) {
                            if (arrayList.size > 9) {
                                XToastUtils.toast(
                                    BaseApp.getLanguageChange()
                                        .getStr("Xhr_shareUp9Sel", "分享最多选取9张")
                                )
                                return@setOnDialogItemClickListener
                            }
                            // Checks the 9-photo limit again and passes copies of the selection to
                            // ShareFileUtils.
                            val arrayList2 = ArrayList<OnlineBean?>(
                                arrayList
                            )
                            ShareFileUtils.originalShareImagePreviewBean(
                                requireContext(),
                                arrayList2
                            )
                            ShareFileUtils.originalShareImagePreviewBean(ArrayList<OnlineBean>(arrayList))
                        } else {
                            XToastUtils.toast(
                                BaseApp.getLanguageChange().getStr("Xhr_pleaseSelect", "请选择")
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        webViewShowDialog.show()
    }

    /**
     * Deletes the given photos on the server by uuid and, on success, removes them locally.
     * CheckResult is suppressed because the value returned by execute is not kept.
     */
    @SuppressLint("CheckResult")
    private fun deleteDataList(arrayList: ArrayList<OnlineBean>) {
        val deleteImageBean = DeleteImageBean()
        deleteImageBean.uuidList = ArrayList()
        for (bean in arrayList) {
            deleteImageBean.uuidList.add(bean.uuid)
        }
        mIProgressLoader?.showLoading()
        // Posts the DeleteImageBean as JSON with a bearer token from CameraInit and an 8000 ms
        // timeout. The response reaches onSuccess as a String and is parsed into BaseVO there.
        XHttp.post("/api-watermark/imageInfo/batchDeletePhoto")
            .baseUrl(CameraInit.getInstance().getDataProvider().getHomeUrl())
            .headers("Authorization", "Bearer " + CameraInit.getInstance().getAccessToken())
            .upJson(JsonUtil.toJson(deleteImageBean))
            .timeOut(8000)
            .keepJson(true)
            .execute(object : ProgressLoadingCallBack<String>(null) {
                override fun onError(e: ApiException) {
                    e.printStackTrace()
                    // Loading and refresh indicators are reset only while the fragment is attached
                    // to an activity that is not finishing.
                    if (getActivity() != null && (getActivity() == null || !getActivity()!!.isFinishing)) {
                        mIProgressLoader?.dismissLoading()
                        swipeLayout?.setRefreshing(false)
                    }
                }

                override fun onSuccess(response: String) {
                    try {
                        if (getActivity() != null) {
                            if (getActivity() == null || !getActivity()!!.isFinishing) {
                                mIProgressLoader?.dismissLoading()
                                val baseVO = JsonUtil.fromJson(response, BaseVO::class.java)
                                swipeLayout?.setRefreshing(false)
                                // On success the deleted items are removed from the adapter,
                                // RefreshFlag marks the level-1 group list for reload elsewhere,
                                // and this list reloads. Otherwise the server's message is shown
                                // as a toast.
                                if (baseVO != null && baseVO.isSuccess()) {
                                    adapter?.removeSelect(arrayList)
                                    RefreshFlag.isNeedRefreshGroupLevel1 = true
                                    refreshList()
                                } else {
                                    XToastUtils.show(baseVO.getMsg())
                                }
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                }
            })
    }
}
