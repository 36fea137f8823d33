/*
 * Shows the user's shared photos in a three-column grid grouped under date-style group headers,
 * loaded page by page from a remote search endpoint. getDataList fetches a page and flattens each
 * group into a header bean (itemType 1) followed by its photos; the pager state (currentPage,
 * pages, isLoading, lastGroupname) is shared by refreshList, the load-more listener and the
 * callbacks. A floating title view follows scrolling to show the current group. Selection changes
 * come back through ShareListPicAdapter.SelectCallBack and drive the bottom controls. In select
 * mode the chosen photos, optionally passed through OCR first, are returned to the calling
 * activity; otherwise they can be shared or batch-deleted.
 */
package com.calrato.wps.application.watermark.online.sharelist

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.BaseApp
import com.CameraInit
import com.calrato.wps.R
import com.calrato.wps.application.base.BaseCacheViewFragment
import com.calrato.wps.application.entity.BaseVO
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.view.ProgressDialogLoader
import com.calrato.wps.application.watermark.TipDialog
import com.calrato.wps.application.watermark.bean.DeleteImageBean
import com.calrato.wps.application.watermark.bean.ImageGroupResponse
import com.calrato.wps.application.watermark.bean.ImageListRequest
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.bean.RefreshFlag
import com.calrato.wps.application.watermark.bean.WaterMarkContants
import com.calrato.wps.application.watermark.bean.WaterMarkParams
import com.calrato.wps.application.watermark.ocr.DealOcrInstance
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.share.ShareImage
import com.calrato.wps.application.widget.LoadMoreAndFooterView
import com.xuexiang.xhttp2.XHttp
import com.xuexiang.xhttp2.callback.ProgressLoadingCallBack
import com.xuexiang.xhttp2.exception.ApiException
import com.xuexiang.xutil.net.JsonUtil
import java.io.Serializable

class ShareListFragment : BaseCacheViewFragment(), View.OnClickListener, ShareListPicAdapter.SelectCallBack {
    private var recyclerView: RecyclerView? = null
    private var tv_empty_text: TextView? = null
    private var ll_selectAll: View? = null
    private var tv_bottom_left: TextView? = null
    private var tv_bottom_right: TextView? = null
    private var iv_delete: ImageView? = null
    private var ll_empty: LinearLayout? = null
    private var select_all: View? = null
    private var iv_check: ImageView? = null
    private var tv_check: TextView? = null
    private var adapter: ShareListPicAdapter? = null
    private var selectCount: TextView? = null
    private var title: TextView?=null
    /**
     * When true the fragment acts as a picker: the bottom buttons become cancel/confirm and
     * confirm returns the selection to the calling activity.
     */
    private var isSelectModel = false
    /**
     * Stays -1 unless the arguments supply a value; it is passed to the adapter unchanged.
     */
    private var selectMaxCount = -1
    private var waterMarkParams=WaterMarkParams()
    private var swipeLayout: SwipeRefreshLayout? = null
    /**
     * When non-null, confirm runs the selected photos through DealOcrInstance before returning
     * them. It also changes the toast shown for select-all in select mode.
     */
    var OCRType: OCRTypeBean?=null
    override fun bindLayout(): Int {
        return R.layout.ca_fragment_share_image
    }

    override fun onResume() {
        super.onResume()
        // RefreshFlag is shared static state. Clearing it before reloading means one set of the
        // flag causes exactly one reload from page 1.
        if(RefreshFlag.isNeedRefreshShareList){
            RefreshFlag.isNeedRefreshShareList=false
            refreshList()
        }
    }

    override fun initView(view: View) {
        arguments?.let {
            // Any failure while reading or casting the arguments is swallowed, and the fields keep
            // their defaults.
            try {
                isSelectModel = it.getBoolean("isSelectModel", false)
                selectMaxCount = it.getInt("selectMaxCount", -1)
                arguments?.getSerializable("ocrType")?.let {
                    OCRType=(it as OCRTypeBean)
                }
                it.getSerializable("WaterMarkParams")?.let {
                    waterMarkParams = it as WaterMarkParams
                }
            } catch (ex: Exception) {

            }
        }
        swipeLayout = view.findViewById(R.id.swipeLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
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
        // The floating group title stays hidden until the first page arrives, or until the first
        // scroll event.
        title?.visibility=View.GONE
        ll_empty?.setOnClickListener(this)
        tv_bottom_left?.setOnClickListener(this)
        tv_bottom_right?.setOnClickListener(this)
        iv_delete?.setOnClickListener(this)

        // The grid has three columns. Header beans and photos share the same list.
        val  gridLayoutManager=   GridLayoutManager(requireContext(), 3).apply {
            orientation=GridLayoutManager.VERTICAL
        }

        recyclerView?.layoutManager=gridLayoutManager
        adapter = ShareListPicAdapter(gridLayoutManager)
        adapter?.setMaxSelectCount(selectMaxCount)
        adapter?.isSelectModelFromWORK(isSelectModel)
        // The adapter's load-more module calls getDataList again for the next page when the end of
        // the list is reached.
        adapter?.loadMoreModule?.setOnLoadMoreListener {
           getDataList()
        }
        adapter?.loadMoreModule?.loadMoreView = LoadMoreAndFooterView()
        adapter?.loadMoreModule?.isAutoLoadMore = true
        // Load-more may also fire when the first page does not fill the screen.
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = true
        recyclerView?.adapter = adapter
        // mIProgressLoader is the dialog shown while page 1 or a delete request is in flight.
        mIProgressLoader = ProgressDialogLoader(requireActivity())
        swipeLayout?.setOnRefreshListener {
            // A pull-to-refresh clears the adapter's highlighted UUIDs before reloading from page
            // 1.
            adapter?.onLinghtListUUIDs = null
            refreshList()
        }
        select_all?.setOnClickListener {
            // In select mode, select-all is refused with a toast, and the wording depends on
            // whether OCR is pending.
            if(isSelectModel){
                if (OCRType!=null){
                    XToastUtils.show(WaterMarkContants.tipOcrSelectAll())
                }else{
                    XToastUtils.show(WaterMarkContants.tipSelectModelSelectAll())
                }
            }else{
                adapter?.selectAll()
            }
        }
        adapter?.selectCallBack = this
        adapter?.OCRType = OCRType
        // Button labels are set once for the mode. Visibility starts in the nothing-selected
        // state.
        initControalStatus()
        updateControalBySize(0)
        ll_empty?.visibility=View.GONE

        // 悬浮的分组标题随滚动切换文字和位置
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {


            // State kept across scroll events: whether a header lies near the top, the floating
            // title's height, and the list's top edge used as the title's resting y.
            var isexist = false
            var mSuspensionHeight = 0
            var top=0
            // How many items past the first visible one are checked for an upcoming group header.
            var precheckCount=3


            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                mSuspensionHeight = title?.height!!
                top = recyclerView.top

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    // Position of the first child currently laid out; it is negative when the list
                    // has no children.
                    var childLayoutPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0))
                    top = recyclerView.top
                    mSuspensionHeight = title?.height!!
                    if (childLayoutPosition < 0) {
                        title?.visibility = View.GONE
                        return
                    }
                    // At position 0 the first item is always the first group's header, so the
                    // title shows that header's _local_time_Str.
                    if (childLayoutPosition==0){
                        title?.visibility = View.VISIBLE
                        val bean = adapter?.data?.get(childLayoutPosition)
                        title?.text = bean?._local_time_Str
                        return
                    }else{
                        title?.visibility = View.VISIBLE
                        isexist = false
                        // A header at the first visible position itself counts as found.
                        if (childLayoutPosition > 0 && childLayoutPosition < adapter?.data!!.size){
                            val bean = adapter?.data?.get(childLayoutPosition)
                            if(bean?.itemType==1){
                                isexist=true
                            }
                        }
                        if(childLayoutPosition>=1){
                            if (!isexist) {
                                //向后检查precheckCount个item是否为分组标头
                                for (index in childLayoutPosition..childLayoutPosition+precheckCount) {
                                    val data = adapter?.data
                                    //如果第position个item的类型是GROUP_TYPE 分组标头
                                    if (data != null && data.size > index && data[index].itemType == 1) {
                                        isexist = true
                                        childLayoutPosition = index
                                    }
                                    if (isexist) {
                                        break
                                    }
                                }
                            }
                            if (isexist) {
                                val v: View? = gridLayoutManager.findViewByPosition(childLayoutPosition)
                                if (v==null){
                                }else{
                                    // While the next header's top lies between 0 and the title
                                    // height, the title keeps the previous group's name and is
                                    // shifted up by the overlap, so the header appears to push it
                                    // out. Example: height 40, v.top 25 gives title.y = -15.
                                    if (v.top <= mSuspensionHeight && v.top >= 0) {
                                        var bean = adapter?.data?.get(childLayoutPosition)
                                        title?.text = bean?._local_time_Str_last
                                        title?.y = (v.top - mSuspensionHeight).toFloat()
                                    } else {
                                        // A header at or above the top has become the current
                                        // group, so its own text is shown. A header still below
                                        // the title's band leaves the previous group's name
                                        // showing. In both cases the title rests at the list's
                                        // top.
                                        if (v.top <= 0) {
                                            var bean = adapter?.data?.get(childLayoutPosition)
                                            title?.text = bean?._local_time_Str
                                        } else {
                                            var bean = adapter?.data?.get(childLayoutPosition)
                                            title?.text = bean?._local_time_Str_last
                                        }
                                        title?.y = top.toFloat()
                                    }
                                    return
                                }
                            }
                            // Reached when no header is within reach, or its view is not laid out.
                            // The title text is left as it was, and only its position is reset to
                            // the list's top.
                            title?.y = top.toFloat()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
        if (isSelectModel){
            tv_check?.visibility=View.INVISIBLE
            iv_check?.visibility=View.INVISIBLE
        }
    }


    override fun initData() {

    }

    /**
     * Posting the first load to the handler makes it run after the current message rather than
     * inside the lazy-load call.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        handler.post {
            getDataList()
        }
    }

    /**
     * isLoading blocks overlapping requests. lastGroupname is the name of the last group appended,
     * used to merge a group that continues across a page boundary and to fill each header's
     * _local_time_Str_last.
     */
    var isLoading = false
    var lastGroupname:String?=null
    /**
     * Resetting both counters to 1 lets the currentPage>pages guard pass. If a request is still in
     * flight, its result is dropped when it returns and page 1 is loaded then.
     */
    private fun refreshList() {
        currentPage = 1
        pages=1
        loadGeneration++
        getDataList()
    }

    var handler=Handler()
    /**
     * currentPage is the next page to request and only advances after a non-empty page. pages is
     * the server's page count taken from data.other.
     */
    var currentPage=1
    var pages=1
    private var loadGeneration = 0
    private fun getDataList(){
        // All known pages are already loaded, so the footer is switched to its end state instead
        // of sending a request.
        if (currentPage>pages){
            adapter?.loadMoreModule?.loadMoreEnd()
            return
        }
        if (isLoading){
            return
        }
        isLoading=true
        val generation = loadGeneration
        // A first-page load starts a new header chain and shows the blocking loader. Later pages
        // rely on the load-more footer instead.
        if (currentPage==1){
            lastGroupname=null
            mIProgressLoader?.showLoading()
        }
        val request= ImageListRequest("TIME_DESC", currentPage)
        request.displayAlbumSource=waterMarkParams.displayAlbumSource
        //翻页时传入当前列表最后一项的id
        if(currentPage>1){
            var list= adapter?.data
            if(list!=null){
                val iterator = list.listIterator(list.size)
                var lastItem: OnlineBean? = null
                if (iterator.hasPrevious()) {
                    lastItem = iterator.previous()
                    request.id=lastItem?.id
                }
            }
        }
        // A POST with a JSON body and a bearer token, with a 20-second timeout. keepJson makes the
        // callback receive the raw string, which is parsed by hand in onSuccess.
        XHttp
            .post("/api-watermark/imageSharing/V2/searchImageSharingInfo")
            .baseUrl(CameraInit.getInstance().dataProvider.homeUrl)
            .headers("Authorization", "Bearer " + CameraInit.getInstance().accessToken)
            .upJson(
                JsonUtil.toJson(request)
            )
            .timeOut(20000)
            .keepJson(true)
            .execute(object :
                ProgressLoadingCallBack<String>(null) {
                override fun onError(e: ApiException) {
                    e.printStackTrace()
                    if (generation != loadGeneration) {
                        isLoading=false
                        getDataList()
                        return
                    }
                    try {
                        // A failed first page replaces the grid with the empty view carrying a
                        // retry message; tapping that view calls refreshList. A failed later page
                        // marks the footer as failed.
                        if (currentPage==1){
                            emptylistData(BaseApp.getLanguageChange().getStr("Xhr_loadFailClickretry", "加载失败，点击重试"))
                        }else {
                            adapter?.loadMoreModule?.loadMoreFail()
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    } finally {
                        mIProgressLoader?.dismissLoading()
                        swipeLayout?.isRefreshing=false
                        adapter?.loadMoreModule?.isEnableLoadMore = true
                        isLoading=false
                    }
                }


                override fun onSuccess(response: String) {
                    if (generation != loadGeneration) {
                        isLoading=false
                        getDataList()
                        return
                    }
                    try {
                        val response = JsonUtil.fromJson(response, ImageGroupResponse::class.java)
                        val data = response?.data
                        if (response!=null&&response.isSuccess()&&data!=null){
                            if (data.group.size>0){
                                val list=ArrayList<OnlineBean>()
                                //如果是第一页就全部替换,否则是加载下一页要判断第一个是否已经在原列表中存在，若存在则要进行合并
                                if (currentPage==1){
                                    for (e in data.group) {
                                        val title = OnlineBean(1, e.groupName)
                                        title?._local_time_Str_last=lastGroupname
                                        lastGroupname=e.groupName
                                        list.add(title)
                                        list.addAll(e.list)
                                    }
                                    adapter?.setDataList(list)
                                    recyclerView?.visibility = View.VISIBLE
                                    ll_empty?.visibility = View.GONE
                                    title?.visibility=View.VISIBLE
                                }else{
                                    var otherGroupList=data.group
                                   // If the new page's first group has the same name as the last
                                   // group already shown, its photos are appended with no new
                                   // header. Example: page 1 ends in group A and page 2 holds [A,
                                   // B], so A's photos are appended, then header B with
                                   // _local_time_Str_last = A.
                                   var  removeGroup = data.group[0]
                                    if (removeGroup.groupName.equals(lastGroupname)){
                                        list.addAll(removeGroup.list)
                                        otherGroupList=data.group.subList(1, data.group.size)
                                    }
                                    if (otherGroupList!=null){
                                        for (e in otherGroupList) {
                                            val title = OnlineBean(1, e.groupName)
                                            title?._local_time_Str_last=lastGroupname
                                            lastGroupname=e.groupName
                                            list.add(title)
                                            list.addAll(e.list)
                                        }
                                    }

                                    adapter?.addDataList(list)
                                }
                                // The page counter advances only when the page held groups. An
                                // empty first page shows the no-photos view instead and leaves
                                // currentPage unchanged.
                                currentPage++
                            }else{
                                if (currentPage==1){
                                    emptylistData(BaseApp.getLanguageChange().getStr("Xhr_noPhotosAvailable", "暂无照片"))
                                }
                            }

                            data.other?.let {
                                pages = it.pages
                            }

                            // Compares against the updated pages value: end the footer once every
                            // page is loaded, otherwise leave it ready for the next load.
                            if (currentPage>pages){
                                adapter?.loadMoreModule?.loadMoreEnd()
                            }else{
                                adapter?.loadMoreModule?.loadMoreComplete()

                            }

                        }else{
                            if (currentPage==1){
                                emptylistData(BaseApp.getLanguageChange().getStr("Xhr_loadFailClickretry", "加载失败，点击重试"))
                            }else {
                                adapter?.loadMoreModule?.loadMoreFail()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Only a first-page parse failure changes the view; it shows the retry
                        // message.
                        if (currentPage==1){
                            emptylistData(BaseApp.getLanguageChange().getStr("Xhr_loadFailClickretry", "加载失败，点击重试"))
                        }
                    } finally {
                        swipeLayout?.isRefreshing=false
                        adapter?.loadMoreModule?.isEnableLoadMore = true
                        mIProgressLoader?.dismissLoading()
                        isLoading=false
                    }
                }
            })
    }

    /**
     * Swaps the grid, the floating title and the selection bar for the empty view with the given
     * message. Tapping that view reloads from page 1.
     */
    private fun emptylistData(message: String) {
        ll_empty?.visibility = View.VISIBLE
        tv_empty_text?.text = message
        ll_selectAll?.visibility = View.GONE
        recyclerView?.visibility = View.GONE
        title?.visibility=View.GONE
    }

    /**
     * Toggles the select-all label and checkbox icon, using the isSelectAll flag reported by the
     * adapter.
     */
    private fun updateSelectAllView(selectAll: Boolean) {
        if (selectAll) {
            tv_check?.text = BaseApp.getLanguageChange().getStr("Xhr_cancelSelectAll", "取消全选")
            iv_check?.setImageResource(R.mipmap.ca_ic_checkbox_ed_select)
        } else {
            tv_check?.text = BaseApp.getLanguageChange().getStr("Xhr_selectAll", "全选")
            iv_check?.setImageResource(R.mipmap.ca_ic_checkbox_ed_unselect)
        }
    }

    /**
     * Hands the list to the adapter for highlighting, then reloads from page 1.
     */
    fun setLinghtSelect(onLineList:ArrayList<OnlineBean>){
        adapter?.setLinghtSelect(onLineList)
        refreshList()

    }

    /**
     * Called by the adapter whenever the selection changes. It refreshes the select-all state, the
     * "selected:count" text and the bottom controls. The selection bar is shown only when the
     * adapter reports select mode.
     */
    override fun select(
        selectList: HashMap<String, OnlineBean>,
        isSelect: Boolean,
        isSelectAll: Boolean,
        isSelectModel: Boolean,
        item:OnlineBean?

    ) {
        updateSelectAllView(isSelectAll)
        val count = selectList.size
        selectCount?.text = BaseApp.getLanguageChange().getStr("Xhr_selected", "已选择") + ":" + count
        updateControalBySize(count)
        if (isSelectModel){
            ll_selectAll?.visibility = View.VISIBLE
        }else{
            ll_selectAll?.visibility =View.GONE
        }
    }

    override fun longClick(position:Int) {
        shareDialog()
    }
    /**
     * With nothing selected, all three controls are hidden. Otherwise select mode shows cancel and
     * confirm, while browse mode shows delete and share.
     */
    private fun updateControalBySize(size:Int) {
        if (isSelectModel ){
            if (size==0){
                tv_bottom_left?.visibility=View.GONE
                iv_delete?.visibility=View.GONE
                tv_bottom_right?.visibility=View.GONE
            }else{
                tv_bottom_left?.visibility=View.VISIBLE
                iv_delete?.visibility=View.GONE
                tv_bottom_right?.visibility=View.VISIBLE
            }
        }else{
            if (size==0){
                tv_bottom_left?.visibility=View.GONE
                iv_delete?.visibility=View.GONE
                tv_bottom_right?.visibility=View.GONE
            }else{
                tv_bottom_left?.visibility=View.GONE
                iv_delete?.visibility=View.VISIBLE
                tv_bottom_right?.visibility=View.VISIBLE
            }
        }
    }

    private fun initControalStatus() {
        if (isSelectModel){
            tv_bottom_left?.text = BaseApp.getLanguageChange().getStr("Xhr_cancel", "取消")
            tv_bottom_right?.text = BaseApp.getLanguageChange().getStr("Xhr_confirm", "确认")
        }else{
            // Browse mode has no left-button label. The left button only becomes visible in select
            // mode.
            tv_bottom_left?.text=""
            tv_bottom_right?.text = BaseApp.getLanguageChange().getStr("Xhr_share", "分享")
        }
    }

    override fun onClick(v: View) {
        if (v == ll_empty) {
            refreshList()
        }else if(v==iv_delete){
            // The dialog's last two labels are the keep and delete choices.
            var dialog=TipDialog(
                requireContext(),
                BaseApp.getLanguageChange().getStr("Xhr_prompt", "提示"),
                BaseApp.getLanguageChange().getStr("Xhr_confirmDelselPhoto", "确认删除选中照片？删除后无法恢复"),
                BaseApp.getLanguageChange().getStr("Xhr_thinkAbout", "我再想想"),
                BaseApp.getLanguageChange().getStr("Xhr_deleteit", "删了吧"),
                false,
            )
            dialog.setSelectCallBack(object : TipDialog.CustomDialogCallBack {
                // The deletion request is sent from the dialog's cancel callback, using the
                // adapter's final selection. The confirm and dismiss callbacks do nothing.
                override fun cancel() {
                    var selectList= adapter?.getFinalSelectArrayList()
                    if (selectList!=null){
                        deleteDataList(selectList)
                    }
                }

                override fun confirm(isOpenWifiUpload: Boolean) {

                }

                override fun dismiss() {
                }
            })
            dialog.show()
        }else if(v == tv_bottom_left){
            if(isSelectModel){
                // In select mode the left button is cancel and clears the whole selection.
                adapter?.selectAllList(false)
            }else{
                //分享
                XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_share", "分享"))
            }
        }else if(v == tv_bottom_right){
            if(isSelectModel){
               var selectList = adapter?.getFinalSelectArrayList()
                // A null or empty selection is refused with the same prompt, and the activity
                // stays open.
                if (selectList==null) {
                    XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_pleaseSelAlbum", "请选择相册"))
                    return
                }
               if (selectList.isEmpty()) {
                    XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_pleaseSelAlbum", "请选择相册"))
                    return
                }
                // The selection is copied so that later adapter changes do not alter the list that
                // is returned.
                var oldList=  ArrayList<OnlineBean>(selectList)
                OCRType.let {
                    // With an OCR type set, the result is produced only when DealOcrInstance
                    // reports success. The returned list is then put under "call_back_watermark"
                    // with RESULT_OK and the host activity is finished.
                    if (it!=null&& oldList.size>0){
                        var instance=DealOcrInstance()
                        instance.startOCR(
                            activity,
                            mIProgressLoader,
                            oldList,
                            it,
                            object : DealOcrInstance.OcrCallBack {
                                override fun success(list: ArrayList<OnlineBean>?) {
                                    val intent = Intent()
                                    intent.putExtra("call_back_watermark", list as Serializable?)
                                    activity?.setResult(Activity.RESULT_OK, intent)
                                    activity?.finish()
                                }
                            }
                        )
                    }else{
                        // Without OCR, the copied selection is returned under the same extra key,
                        // and the activity finishes straight away.
                        var intent = Intent()
                        intent.putExtra("call_back_watermark",oldList as Serializable)
                        activity?.setResult(Activity.RESULT_OK,intent)
                        activity?.finish()
                    }
                }
            }else{
                shareDialog()
            }
        }
    }

    /**
     * Sharing works on the adapter itself, so nothing happens if the adapter has not been created
     * yet.
     */
    private fun shareDialog() {
        adapter?.let {
            ShareImage().shareDialog(requireContext(),it)
        }
    }

    /**
     * Sends the uuid of every selected photo in one batch request, with an 8-second timeout. On
     * success the list is updated locally and then reloaded.
     */
    private fun deleteDataList(arrayList: ArrayList<OnlineBean>) {
        var bean = DeleteImageBean()
        bean.uuidList=ArrayList()
        for (onlineBean in arrayList) {
            bean.uuidList.add(onlineBean.uuid)
        }
        mIProgressLoader?.showLoading()

        XHttp.post("/api-watermark/imageInfo/batchDeletePhoto")
            .baseUrl(CameraInit.getInstance().dataProvider.homeUrl)
            .headers("Authorization", "Bearer " + CameraInit.getInstance().accessToken)
            .upJson(
                JsonUtil.toJson(bean)
            )
            .timeOut(8000)
            .keepJson(true)
            .execute(object :
                ProgressLoadingCallBack<String>(null) {
                // On a network error only the loader and the spinner are cleared. The selection
                // and the list are left unchanged.
                override fun onError(e: ApiException) {
                    e.printStackTrace()
                    mIProgressLoader?.dismissLoading()
                    swipeLayout?.isRefreshing=false

                }

                override fun onSuccess(response: String) {
                    try {
                        mIProgressLoader?.dismissLoading()
                        val response = JsonUtil.fromJson(response, BaseVO::class.java)
                        swipeLayout?.isRefreshing=false
                        if (response!=null&&response.isSuccess()){
                            // Removes the deleted beans locally and sets the shared flag that
                            // other screens read. It then reloads from page 1, so headers and
                            // paging are rebuilt from the server.
                            adapter?.removeSelect(arrayList)
                            RefreshFlag.isNeedRefreshGroupLevel1=true
                            refreshList()
                        }else{
                            // When the server reports failure, its message is shown as a toast and
                            // the list is not touched.
                            XToastUtils.show(response.msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }
}
