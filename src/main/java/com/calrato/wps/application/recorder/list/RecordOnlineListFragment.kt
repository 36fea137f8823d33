/*
 * Shows the online recordings list in a paged RecyclerView, either for browsing (play, delete) or,
 * when opened with the "isselect" argument, for picking recordings to hand back to the calling
 * activity. initView reads the arguments, binds the views, and creates the view model and adapter.
 * initData asks for the first page. onViewCreated observes the view model's list-status and delete
 * LiveData and updates the adapter, empty panel and bottom bar. Adapter callbacks route play and
 * delete, and scrolling to the end requests further pages through the load-more module.
 */
package com.calrato.wps.application.recorder.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.BaseApp
import com.calrato.wps.application.R
import com.calrato.wps.application.base.BaseCacheViewFragment
import com.calrato.wps.application.recorder.RecorderStart
import com.calrato.wps.application.recorder.bean.RecorderItemBean
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.view.ProgressDialogLoader
import com.calrato.wps.application.watermark.TipDialog
import com.calrato.wps.application.widget.LoadMoreAndFooterView

import java.util.HashMap

class RecordOnlineListFragment : BaseCacheViewFragment(), View.OnClickListener,
    RecorderListPicAdapter.SelectCallBack {

    var viewModel: RecorderListViewModel? = null
    private var isSelectModel = false
    /**
     * Stays -1 when the argument is absent and is passed unchanged to the adapter's
     * setMaxSelectCount.
     */
    private var selectMaxCount: Int = -1
    private var adapter: RecorderListPicAdapter? = null

    private var ll_bottom_control: ConstraintLayout? = null
    private var recyclerView: RecyclerView? = null
    private var tv_empty_text: TextView? = null
    private var ll_empty: LinearLayout? = null
    private var tv_bottom_left: TextView? = null
    private var tv_bottom_right: TextView? = null
    private var swipeLayout: SwipeRefreshLayout? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers attach only if viewModel was already assigned, since a null viewModel
        // makes both observe calls no-ops. The loader appears only for first-page requests, so
        // paging does not block the screen with a dialog.
        viewModel?.recordlistStatus?.observe(viewLifecycleOwner, {
            // Status 1: loading started, 4: loading finished
            if (it.Status == 1) {
                if (it.isFirstPage) mIProgressLoader?.showLoading()
            } else if (it.Status == 4) {
                mIProgressLoader?.dismissLoading()
                swipeLayout?.isRefreshing = false
                // A first page replaces the whole list or shows the empty panel; later pages only
                // append and report their outcome to the load-more footer.
                if (it.isFirstPage) {
                    if (it.isEmpty || it.isLoadError) {
                        // If both flags are set, both branches run and the second call overwrites
                        // the text, so the empty message wins over the retry message.
                        if (it.isLoadError) {
                            val str = BaseApp.getLanguageChange().getStr("Xhr_loadFailClickretry", "加载失败，点击重试")
                            emptylistData(str)
                        }
                        if (it.isEmpty) {
                            val str = BaseApp.getLanguageChange().getStr("Xhr_onlineRelistEmpty", "在线录音列表为空")
                            emptylistData(str)
                        }
                    } else {
                        // A first page that is neither empty nor failed but has a null datalist
                        // leaves the views as they were.
                        it.datalist?.let { it1 ->
                            adapter?.setNewInstance(it1)
                            recyclerView?.visibility = View.VISIBLE
                            ll_empty?.visibility = View.GONE
                            initControalStatus()
                        }
                    }
                } else {
                    it.datalist?.let { it1 ->
                        adapter?.addData(it1)
                        initControalStatus()
                    }
                    // loadMoreStatus 0 means the page loaded and more may follow, 1 means no
                    // further pages, and 2 means failure; any other value calls nothing on the
                    // footer.
                    if (it.loadMoreStatus == 0) adapter?.loadMoreModule?.loadMoreComplete() else if (it.loadMoreStatus == 1) adapter?.loadMoreModule?.loadMoreEnd() else if (it.loadMoreStatus == 2) adapter?.loadMoreModule?.loadMoreFail()
                }

            }

        })

        // Only a successful delete changes the list, removing the row at the position passed to
        // batchDeleteRecord; a failed delete leaves the list untouched.
        viewModel?.batchDeleteRecordLD?.observe(viewLifecycleOwner) {
            if (it.isSuccess) {
                adapter?.deleteRremove(it.position)
                // With a null adapter the comparison is null == 0, which is false, so the empty
                // panel is not shown.
                val isEmtpy = (adapter?.data?.size == 0)

                if (isEmtpy) {
                    val str =
                        BaseApp.getLanguageChange().getStr("Xhr_onlineRelistEmpty", "在线录音列表为空")
                    emptylistData(str)
                }
            }
        }
    }

    override fun initView(view: View) {
        // Missing keys fall back to browse mode (false) and a max count of -1.
        arguments?.let {
            try {

                isSelectModel = it.getBoolean("isselect", false)
                selectMaxCount = it.getInt("selectMaxCount", -1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        mIProgressLoader = ProgressDialogLoader(requireActivity())
        swipeLayout = view.findViewById(R.id.swipeLayout)
        // Pull-to-refresh is disabled here, yet the observer still resets isRefreshing when a load
        // finishes.
        swipeLayout?.isEnabled = false

        ll_bottom_control = view.findViewById(R.id.ll_bottom_control)
        recyclerView = view.findViewById(R.id.recyclerView)
        tv_empty_text = view.findViewById(R.id.tv_empty_text)
        tv_bottom_left = view.findViewById(R.id.tv_bottom_left)
        tv_bottom_right = view.findViewById(R.id.tv_bottom_right)
        // Tapping the empty panel is handled in onClick and reloads the first page, which gives
        // the failure message its retry action.
        ll_empty = view.findViewById<LinearLayout?>(R.id.ll_empty)?.apply {
            setOnClickListener(this@RecordOnlineListFragment)
        }
        tv_bottom_left?.setOnClickListener(this)
        tv_bottom_right?.setOnClickListener(this)
        // The view model is scoped to this fragment, so its LiveData and paging state live as long
        // as the fragment.
        viewModel =
            ViewModelProvider(this).get(RecorderListViewModel::class.java)

        val linearLayoutManager = LinearLayoutManager(requireContext())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = linearLayoutManager
        // The callback, max count and select mode are set before the adapter is attached, so the
        // first bind already uses them.
        adapter = RecorderListPicAdapter().apply {
            selectCallBack = this@RecordOnlineListFragment
            setMaxSelectCount(selectMaxCount)
            isSelectModelFromWORK(isSelectModel)
        }
        // Passing false asks for the next page rather than the first, and the result arrives
        // through recordlistStatus as a non-first page.
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            viewModel?.searchRecordInfoList(false)
        }
        adapter?.loadMoreModule?.loadMoreView = LoadMoreAndFooterView()
        adapter?.loadMoreModule?.isAutoLoadMore = true
        // Allows paging to trigger even when the first page does not fill the screen.
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = true
        recyclerView?.adapter = adapter
        swipeLayout?.setOnRefreshListener {
            refreshList()
        }
        // Sets the bottom bar for the chosen mode; the empty panel stays hidden until the first
        // result arrives.
        initControalStatus()
        ll_empty?.visibility = View.GONE
    }

    override fun initData() {
        refreshList()
    }

    /**
     * true asks for the first page, whose result replaces the adapter data in the recordlistStatus
     * observer.
     */
    fun refreshList() {
        viewModel?.searchRecordInfoList(true)
    }

    /**
     * Hides both the list and the bottom bar so only the message panel remains.
     */
    private fun emptylistData(msg: String) {
        ll_bottom_control?.visibility = View.GONE
        ll_empty?.visibility = View.VISIBLE
        tv_empty_text?.text = msg
        recyclerView?.visibility = View.GONE
    }

    /**
     * Left empty because the confirm button reads the current selection straight from
     * adapter.selectMap.
     */
    override fun select(
        selectList: HashMap<String, RecorderItemBean>,
        isSelect: Boolean,
        isSelectAll: Boolean,
        isSelectModel: Boolean,
        item: RecorderItemBean?
    ) {
    }

    override fun delete(recorderItemBean: RecorderItemBean, position: Int) {
        val dialog = TipDialog(
            requireContext(),
            BaseApp.getLanguageChange().getStr("Xhr_prompt", "提示"),
            BaseApp.getLanguageChange().getStr("Xhr_confirmDelselRecord", "确认删除这段录音？删除后无法恢复"),
            BaseApp.getLanguageChange().getStr("Xhr_thinkAbout", "我再想想"),
            BaseApp.getLanguageChange().getStr("Xhr_deleteit", "删了吧"),
            false
        )
        dialog.setSelectCallBack(object : TipDialog.CustomDialogCallBack {
            override fun confirm(isOpenWifiUpload: Boolean) {
            }

            // The dialog's cancel button carries the delete action
            override fun cancel() {
                // Local recordings are never deleted here; only remote ones are deleted, by their
                // uuid, with the row position carried back through batchDeleteRecordLD.
                if (!recorderItemBean.isLocal) {
                    viewModel?.batchDeleteRecord(recorderItemBean.recordInfoRespVOS.uuid, position)
                }
            }

            override fun dismiss() {

            }
        })
        dialog.show()
    }

    override fun play(recorderItemBean: RecorderItemBean, position: Int) {
        // Only remote items open the player, which gets the remote recordUrl as its path, mp3
        // type, 8000 rate, 24000 bitrate and one channel.
        if (!recorderItemBean.isLocal) {
            RecorderStart.RecorderStartBuilder().setFileType("mp3")
                .setFilename(recorderItemBean.recordInfoRespVOS.recordFileName)
                .setRate(8000)
                .setBitrate(24000)
                .setchannelCount(1)
                .setPath(recorderItemBean.recordInfoRespVOS.recordUrl)
                .setIsSelect(false)
                .build()
                .startActivityCustomerClass(requireActivity())
        }
    }

    override fun bindLayout(): Int {

        return R.layout.fragment_recordlist
    }

    /**
     * The bar is visible only in select mode, with cancel and confirm labels; browse mode sets an
     * upload label but keeps the bar hidden.
     */
    private fun initControalStatus() {
        if (isSelectModel) {
            ll_bottom_control?.visibility = View.VISIBLE
            tv_bottom_left?.text = BaseApp.getLanguageChange().getStr("Xhr_cancel", "取消")
            tv_bottom_right?.text = BaseApp.getLanguageChange().getStr("Xhr_confirm", "确认")
        } else {
            ll_bottom_control?.visibility = View.GONE
            tv_bottom_left?.text = BaseApp.getLanguageChange().getStr("Xhr_cancel", "取消")
            tv_bottom_right?.text = BaseApp.getLanguageChange().getStr("Xhr_upload", "上传")
        }
    }

    override fun onClick(v: View) {
        when (v) {
            ll_empty -> {
                refreshList()
            }
            // Cancel only clears the adapter's selection; the screen stays open.
            tv_bottom_left -> {
                if (isSelectModel) {
                    adapter?.clearSelect()
                }
            }
            tv_bottom_right -> {
                if (isSelectModel) {
                    val selectFilebeans =
                        adapter?.selectMap?.values
                    // A null adapter or an empty selection gives a toast and leaves the activity
                    // running.
                    if (selectFilebeans.isNullOrEmpty()) {
                        XToastUtils.toast(
                            BaseApp.getLanguageChange()
                                .getStr("Xhr_pleaseSelect", "请选择")
                        )
                    } else {
                        // The selected values are copied into an ArrayList, returned under
                        // "call_back_recorder" with RESULT_OK, and the host activity then
                        // finishes.
                        val arrayList = ArrayList<RecorderItemBean>(selectFilebeans)
                        val data = Intent().putExtra("call_back_recorder", arrayList)
                        activity?.setResult(Activity.RESULT_OK, data)
                        activity?.finish()
                    }
                }
            }
        }
    }

}
