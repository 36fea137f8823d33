/*
 * Lets the user pick contacts to share with: it pages a server search of sharers into a vertical
 * list, mirrors multi-selected contacts as a horizontal strip that also holds the search input,
 * and posts the chosen contacts with the uuidList argument to a share endpoint. onViewCreated
 * reads the arguments, wires both adapters and requests page 1. Load-more and new search text both
 * go through getDataList, which shares currentPage, total and key across calls. Selection
 * callbacks from the list adapter update the toolbar button and either fill the strip or open a
 * confirmation dialog, whose confirm step calls sharePic.
 */
package com.calrato.wps.application.watermark.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.BaseApp
import com.CameraInit
import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshFragment
import com.calrato.wps.application.entity.BaseVO
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.watermark.bean.ContactBean
import com.calrato.wps.application.watermark.bean.FindSharerRequest
import com.calrato.wps.application.watermark.bean.FindSrarerResponse
import com.calrato.wps.application.watermark.bean.SharerRequest
import com.calrato.wps.application.watermark.share.dialog.ShareContactDialog
import com.calrato.wps.application.widget.LoadMoreAndFooterView
import com.xuexiang.xhttp2.XHttp
import com.xuexiang.xhttp2.callback.ProgressLoadingCallBack
import com.xuexiang.xhttp2.exception.ApiException
import com.xuexiang.xutil.net.JsonUtil

import io.reactivex.disposables.Disposable

class ShareSelectFragment : TokenRefreshFragment() ,View.OnClickListener, ShareContactSearchAdapter.SelectCallBack,
    EditSelectAdapter.EditSelectCallBack {
    /**
     * Shown in place of the list only when the first page comes back empty; isShowEmpty swaps the
     * two views.
     */
    private var ll_empty: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    private var selectcontactlist: RecyclerView? = null
    private var adapter: ShareContactSearchAdapter?=null
    private var swipeLayout: SwipeRefreshLayout? = null
    private var isSelectModel = false
    private var selectMaxCount = -1


    /**
     * Initial backing list handed to the adapter before any response; a successful first page
     * replaces it through setNewInstance.
     */
    var list: ArrayList<ContactBean> = arrayListOf()
    /**
     * Backs the horizontal strip; initSelectData seeds it with one ContactBean(1) entry before any
     * contact is chosen.
     */
    var select: ArrayList<ContactBean> = arrayListOf()
    var editSelectAdapter: EditSelectAdapter = EditSelectAdapter()
    private var toolbar_title: TextView? = null
    private var selectcontactlistClick: View? = null

    private var tv_empty_text: TextView? = null
    private var iv_back: ImageView?=null
    /**
     * Pending search request, disposed before each new one so a slower reply for an old page or
     * key cannot land after a newer request.
     */
    var execute: Disposable? = null
    /**
     * Next page to request; starts at 1, advances only after a non-empty successful page, and is
     * reset to 1 when the search text changes.
     */
    var currentPage = 1
    /**
     * Total count reported by the last successful response; while it is 0 the early-stop check in
     * getDataList never fires.
     */
    var total = 0
    private var iv_more: TextView? = null
    private var title: TextView? = null
    /**
     * Current search text, reused by load-more so later pages keep the same filter.
     */
    var key: String? = ""
    /**
     * Read from the "uuidList" argument and passed unchanged into the share request; stays null if
     * the argument is absent.
     */
    private var uuidlist: ArrayList<String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ca_fragment_share_selectcontact, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //是多选还是单选
        arguments?.let {
            isSelectModel = it.getBoolean("isSelectModel", false)
            //最大选择的张数
            selectMaxCount = it.getInt("selectMaxCount", -1)
            uuidlist = it.getStringArrayList("uuidList")
        }
        ll_empty = view.findViewById(R.id.ll_empty)
        swipeLayout = view.findViewById(R.id.swipeLayout)
        // Pull-to-refresh is off, yet both callbacks still clear its refreshing flag.
        swipeLayout?.setEnabled(false)
        recyclerView = view.findViewById(R.id.recyclerView)
        selectcontactlist = view.findViewById(R.id.selectcontactlist)
        selectcontactlistClick = view.findViewById(R.id.selectcontactlistClick)
        toolbar_title = view.findViewById(R.id.toolbar_title)
        tv_empty_text = view.findViewById(R.id.tv_empty_text)
        iv_back = view.findViewById(R.id.iv_back)
        iv_more = view.findViewById(R.id.iv_more)
        title = view.findViewById(R.id.title)
        toolbar_title?.setOnClickListener(this)
        iv_back?.setOnClickListener(this)
        iv_more?.setOnClickListener(this)
        iv_more?.setVisibility(View.VISIBLE)
        //设置布局管理器
        val layoutManager = LinearLayoutManager(requireContext())
        //设置为垂直布局
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView?.layoutManager = layoutManager
        adapter = ShareContactSearchAdapter()
        //设置底部加载更多
        adapter?.getLoadMoreModule()?.loadMoreView = LoadMoreAndFooterView()
        //启用自动加载模式。
        adapter?.getLoadMoreModule()?.isAutoLoadMore = true
        //是否当加载内容不足一页时，自动执行加载更多
        adapter?.getLoadMoreModule()?.isEnableLoadMoreIfNotFullPage = false;
        //加载更多监听
        adapter?.getLoadMoreModule()?.setOnLoadMoreListener {
            // Load-more reuses the stored key so paging follows the active search.
            getDataList(key)
        }
        recyclerView?.adapter = adapter
        adapter!!.setNewInstance(list)
        initSelectData()
        adapter?.setSelectCallBack(this)
        editSelectAdapter.setEditSlectCallBack(this)
        // First request: page 1 with an empty key.
        getDataList(key)
    }


    private fun getDataList(findName: String?) {
        // Skips the network once page 1 has loaded, total is known and the rows reach it; e.g.
        // total 25 with 25 rows loaded marks the footer as ended without a request. The !! throws
        // if the adapter is null.
        if (currentPage > 1 && total > 0 && adapter?.getData()?.size!! >= total) {
            adapter?.getLoadMoreModule()?.loadMoreEnd()
            return
        }
        execute?.dispose()
        var shareRequest = FindSharerRequest(currentPage, findName)
        // POSTs the page number and name as JSON with a bearer token and an 8 second timeout;
        // keepJson returns the raw body, which is parsed below.
        execute = XHttp.post(
            "/api-watermark/imageSharing/V2/findSharer"
        )
            .baseUrl(CameraInit.getInstance().getHomeUrl())
            .headers(
                "Authorization",
                "Bearer " + CameraInit.getInstance().getAccessToken()
            )
            .upJson(JsonUtil.toJson(shareRequest))
            .timeOut(8000)
            .keepJson(true)
            .execute(object : ProgressLoadingCallBack<String>(null) {
                override fun onSuccess(response: String) {
                    try {
                        swipeLayout?.isRefreshing = false
                        adapter?.getLoadMoreModule()?.isEnableLoadMore = true;
                        var res =
                            JsonUtil.fromJson(
                                response,
                                FindSrarerResponse::class.java
                            )
                        // On a failed or empty reply: page 1 shows the empty view; later pages end
                        // only if the loaded rows exceed total, otherwise loadMoreFail lets the
                        // footer offer a retry.
                        if (res == null || !res.isSuccess() || res.data == null) {
                            if (currentPage == 1) {
                                //显示空视图
                                isShowEmpty(true)
                                return
                            } else if (adapter?.getData()?.size!! > total) {
                                // 加载全部完成
                                adapter?.getLoadMoreModule()?.loadMoreEnd()
                                return
                            } else {
                                //加载失败
                                adapter?.getLoadMoreModule()?.loadMoreFail();
                            }
                        } else {

                            //显示列表
                            if (res.data.size > 0) {
                                isShowEmpty(false)
                                // Page 1 replaces the rows (first load or new search); later pages
                                // append.
                                if (currentPage == 1) {
                                    //下拉刷新列表数据更换
                                    adapter!!.setNewInstance(res.data)
                                } else {
                                    adapter!!.addData(res.data)

                                }
                                // 请求成功，页数+1
                                currentPage++
                            } else if (currentPage == 1) {
                                //显示空视图
                                isShowEmpty(true)
                            }
                            // total is updated even when the page held no rows.
                            total = res.total

                            // Strict ">" here: with total 20 and 20 rows loaded this reports
                            // loadMoreComplete, and the next load-more is stopped by the ">="
                            // check in getDataList without a request.
                            if (adapter?.getData()?.size!! > total) {
                                // 加载全部完成
                                adapter?.getLoadMoreModule()?.loadMoreEnd()
                            } else {
                                //本次加载完成
                                adapter?.getLoadMoreModule()?.loadMoreComplete()
                            }
                        }
                    } catch (e: Exception) {
                        // Parse errors are only logged; currentPage is unchanged, so the next
                        // load-more asks for the same page.
                        e.printStackTrace()
                        // 请求异常，页数不变
                        if (currentPage > 1) {
                            adapter?.getLoadMoreModule()?.loadMoreFail()
                        }
                    }
                }

                // currentPage is unchanged, so a later load-more repeats the same page.
                override fun onError(e: ApiException) {
                    e.printStackTrace()
                    swipeLayout?.isRefreshing = false
                    adapter?.getLoadMoreModule()?.isEnableLoadMore = true;
                    // 请求错误，页数不变
                    if (currentPage > 1) {
                        adapter?.getLoadMoreModule()?.loadMoreFail()
                    }
                }
            })
    }
    private fun isShowEmpty(isShowEmpty: Boolean){
        if(isShowEmpty){
            ll_empty?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        }else{
            ll_empty?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        }
    }
    /**
     * Sets up the horizontal strip of chosen contacts, which also hosts the search field that
     * reports through editSelect_input.
     */
    private fun initSelectData() {
        //设置布局管理器,水平滚动
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation=RecyclerView.HORIZONTAL
        selectcontactlist?.layoutManager = layoutManager
        // 添加数据
        select.add(ContactBean(1))
        editSelectAdapter.setNewInstance(select)
        selectcontactlist?.adapter = editSelectAdapter
        // The adapter is given the RecyclerView itself alongside the data.
        editSelectAdapter.setSelectcontactlist(selectcontactlist)
        //点击选中的联系人集合空白处，聚焦输入框
        selectcontactlistClick?.setOnClickListener {
            // Tapping empty space in the strip moves focus back to the adapter's input field.
            editSelectAdapter.focuseEditText()
        }
    }
    /**
     * 单击事件集合
     */
    override fun onClick(v: View) {
        if (v == toolbar_title) {
        } else if (v==iv_back){
            activity?.finish()
        }else if (v==iv_more){

            // When the adapter reports it can commit, all selected contacts go to the dialog;
            // otherwise the tap toggles the select mode. The label names the mode a tap would
            // switch to: "单选" after entering multi-select, "多选" after leaving it.
            if(adapter?.canCommit()==true){
                val set = adapter?.getSelectMap()?.values
                if(set!=null&&set.isNotEmpty()){
                    shareDialog(ArrayList(set))
                }
            }else{
                if (adapter?.let { it.changeSelectModel() }==true){
                    iv_more?.text = BaseApp.getLanguageChange().getStr("Xhr_singleselection","单选")
                }else{
                    iv_more?.text = BaseApp.getLanguageChange().getStr("Xhr_multipleSelection","多选")
                }
            }

        }
    }
    /**
     * Confirmation dialog for the given contacts; confirm starts sharePic, cancel does nothing.
     */
    private fun shareDialog(shareSelectList: ArrayList<ContactBean>){
        //弹出对话框
        val customDialog = ShareContactDialog(
            requireContext(),
            BaseApp.getLanguageChange().getStr("Xhr_shareOtherApp","分享到"),
            shareSelectList,
            BaseApp.getLanguageChange().getStr("Xhr_share","分享"),
            BaseApp.getLanguageChange().getStr("Xhr_cancel","取消")
        )
        customDialog.setSelectCallBack(object : ShareContactDialog.CustomDialogCallBack {
            override fun cancel() {
            }

            override fun confirm() {
                sharePic(shareSelectList)
            }
        })
        customDialog.show()
    }
    /**
     * Builds the request from uuidlist and the contacts and posts it. This call is not stored in
     * execute, so a new search does not cancel it. Success shows a toast and closes the activity;
     * failure or an error reply only shows a toast.
     */
    private fun sharePic(list: ArrayList<ContactBean>) {
        var shareRequest: SharerRequest = SharerRequest.getSharerRequest(uuidlist, list)
        XHttp.post(
            "/api-watermark/imageSharing/V2/OutsiderOrWeChat"
        )
            .baseUrl(CameraInit.getInstance().getHomeUrl())
            .headers(
                "Authorization",
                "Bearer " + CameraInit.getInstance().getAccessToken()
            )
            .upJson(JsonUtil.toJson(shareRequest))
            .timeOut(8000)
            .keepJson(true)
            .execute(object : ProgressLoadingCallBack<String>(null) {
                override fun onSuccess(response: String) {
                    try {
                        var res = JsonUtil.fromJson(response, BaseVO::class.java)
                        if (res == null || !res.isSuccess()) {
                            XToastUtils.show(BaseApp.getLanguageChange().getStr("Xhr_shareFailure","分享失败"))
                        } else {
                            XToastUtils.show(BaseApp.getLanguageChange().getStr("Xhr_shareSuccess","分享成功"))
                            //返回上页
                            requireActivity().finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(e: ApiException) {
                    e.printStackTrace()
                    XToastUtils.show(BaseApp.getLanguageChange().getStr("Xhr_shareFailure","分享失败"))
                }
            })

    }
    /**
     * Called by the list adapter on every selection change. The button label is always refreshed
     * first; when isOnlyUpdateView is true nothing else happens. Otherwise multi-select mirrors
     * the item into the strip, and single-select opens the share dialog at once for that one
     * contact.
     */
    override fun select(
        selectList: HashMap<String, ContactBean>,
        isSelect: Boolean,
        isMoreSelect: Boolean,
        item: ContactBean?,
        isOnlyUpdateView: Boolean
    ) {
        if (isMoreSelect) {
            if (selectList.isNotEmpty()) {
                // The localized pattern gets the selection count, so three picks show as "确定(3)".
                iv_more?.text = String.format(BaseApp.getLanguageChange().getStr("Xhr_confirmD","确定(%d)"),selectList.size)
            } else {
                // Multi-select with nothing picked shows the label for switching back to single
                // select.
                iv_more?.text = BaseApp.getLanguageChange().getStr("Xhr_singleselection","单选")
            }
        } else {
            iv_more?.text = BaseApp.getLanguageChange().getStr("Xhr_multipleSelection","多选")
        }
        if (isOnlyUpdateView) {
        } else {
            if (isMoreSelect) {
                if (item != null) {
                    // isSelect decides whether the strip adds or removes this contact.
                    editSelectAdapter.removeAndAdd(isSelect, item)
                }
            } else {
                if (item != null) {
                    var shareSelectList = ArrayList<ContactBean>()
                    shareSelectList.add(item)
                    //弹出对话框
                    shareDialog(shareSelectList)

                }
            }
        }
    }

    /**
     * Removing a contact from the strip deselects it in the list adapter, which keeps the two
     * views in step.
     */
    override fun editSelect_delete(
        isclickDelete: Boolean,
        item: ContactBean?
    ) {
        adapter?.removeSelect(item)
    }

    /**
     * New search text: storing it in key and resetting currentPage to 1 makes the reply replace
     * the list rather than append; focus then returns to the input.
     */
    override fun editSelect_input(content: String?) {
        key = content
        currentPage = 1
        getDataList(content)
        editSelectAdapter.focuseEditText()
    }

}
