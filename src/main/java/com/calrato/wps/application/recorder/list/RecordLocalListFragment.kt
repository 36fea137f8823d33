/*
 * Shows the local recordings in a RecyclerView, either for browsing or for picking recordings,
 * depending on the "isselect" argument. initView reads the arguments, binds the views, and creates
 * the ViewModel and the adapter. initData asks the ViewModel for the list. onViewCreated watches
 * two LiveData streams: the list, which switches between the list and an empty placeholder, and
 * the upload result, which is returned to the calling activity as "call_back_recorder" before that
 * activity finishes. Adapter callbacks send deletion through a confirmation dialog and send
 * playback to RecorderStart.
 */
package com.calrato.wps.application.recorder.list

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.BaseApp
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.R
import com.calrato.wps.application.base.BaseCacheViewFragment
import com.calrato.wps.application.recorder.RecorderStart
import com.calrato.wps.application.recorder.bean.RecorderItemBean
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.view.ProgressDialogLoader
import com.calrato.wps.application.watermark.TipDialog
import com.calrato.wps.application.widget.LoadMoreAndFooterView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import java.io.Serializable

@NBSInstrumented
class RecordLocalListFragment : BaseCacheViewFragment(), View.OnClickListener,
    RecorderListPicAdapter.SelectCallBack {
    /**
     * True when the fragment was opened to pick recordings. It decides whether the bottom bar
     * shows and what its two buttons do.
     */
    private var isSelectModel = false
    var adapter: RecorderListPicAdapter? = null
    var viewModel: RecorderListViewModel? = null
    private var recyclerView: RecyclerView? = null
    private var swipeLayout: SwipeRefreshLayout? = null
    private var tv_empty_text: TextView? = null
    private var ll_empty: LinearLayout? = null
    private var tv_bottom_left: TextView? = null
    private var tv_bottom_right: TextView? = null
    private var ll_bottom_control: ConstraintLayout? = null
    /**
     * Stays -1 unless the arguments supply a value. It is passed to the adapter unchanged, and the
     * adapter decides what it means.
     */
    private var selectMaxCount = -1

    override fun bindLayout(): Int {
        return R.layout.fragment_recordlist
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers rely on viewModel, which initView assigns. If it is still null here, the
        // safe call skips them, and the list and upload result are never shown.
        viewModel?.getRecordBeanListLD?.observe(viewLifecycleOwner) { recorderItemBeans ->
            if (recorderItemBeans.isNullOrEmpty()) {
                // An empty list hides the bottom bar even in select mode, because
                // initControalStatus runs only on the non-empty branch.
                ll_bottom_control?.visibility = View.GONE
                recyclerView?.visibility = View.GONE
                ll_empty?.visibility = View.VISIBLE
            } else {
                recyclerView?.visibility = View.VISIBLE
                ll_empty?.visibility = View.GONE
                adapter?.setNewInstance(recorderItemBeans.toMutableList())
                // The whole list arrives at once, so the load-more state is ended straight away
                // and no further page is requested.
                adapter?.loadMoreModule?.loadMoreEnd()
                adapter?.loadMoreModule?.loadMoreComplete()
                initControalStatus()
            }
            // The refresh spinner stops in both branches, so it also stops when the list comes
            // back empty.
            swipeLayout?.isRefreshing = false
        }
        viewModel?.uploadRecordeFile?.observe(viewLifecycleOwner) { strings ->
            try {
                // The progress dialog is dismissed first, so it closes even when the result is
                // empty and the activity stays open.
                disDialog()
                if (strings.isNullOrEmpty()) {
                    return@observe
                }
                // Hand the uploaded recordings back to the caller and close
                val intent: Intent = Intent().putExtra("call_back_recorder", strings as Serializable)
                // If the value is not Serializable, the cast throws. The catch below only logs it,
                // and the activity is not finished.
                activity?.setResult(FragmentActivity.RESULT_OK, intent)
                activity?.finish()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initView(view: View) {
        arguments?.let {
            try {
                // If reading the arguments fails, the defaults stay: browse mode and a limit of
                // -1.
                isSelectModel = it.getBoolean("isselect", false)
                selectMaxCount = it.getInt("selectMaxCount", -1)
            } catch (e: Exception) {
            }
        }
        mIProgressLoader = ProgressDialogLoader(requireActivity())
        swipeLayout = view.findViewById(R.id.swipeLayout)
        // Pull-to-refresh is disabled. The list reloads only through initData or a tap on the
        // empty placeholder, even though a refresh listener is set below.
        swipeLayout?.isEnabled = false
        recyclerView = view.findViewById(R.id.recyclerView)
        tv_empty_text = view.findViewById(R.id.tv_empty_text)
        tv_bottom_left = view.findViewById(R.id.tv_bottom_left)
        tv_bottom_right = view.findViewById(R.id.tv_bottom_right)
        ll_empty = view.findViewById(R.id.ll_empty)
        ll_bottom_control = view.findViewById(R.id.ll_bottom_control)
        ll_empty?.setOnClickListener(this)
        tv_bottom_left?.setOnClickListener(this)
        tv_bottom_right?.setOnClickListener(this)
        // The ViewModel is scoped to this fragment, so it survives configuration changes but is
        // not shared with the activity.
        viewModel = ViewModelProvider(this)[RecorderListViewModel::class.java]
        val mRecordLinearManager = LinearLayoutManager(requireContext())
        mRecordLinearManager.orientation = RecyclerView.VERTICAL
        recyclerView?.layoutManager = mRecordLinearManager
        adapter = RecorderListPicAdapter()
        adapter?.selectCallBack = this
        // The selection limit and mode are set before the adapter is attached, so the first bind
        // already uses them.
        adapter?.setMaxSelectCount(selectMaxCount)
        adapter?.isSelectModelFromWORK(isSelectModel)
        adapter?.loadMoreModule?.loadMoreView = LoadMoreAndFooterView()
        adapter?.loadMoreModule?.isAutoLoadMore = true
        // Load-more is allowed even when the list does not fill the screen, so the footer can
        // appear under short lists.
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = true
        recyclerView?.adapter = adapter
        swipeLayout?.setOnRefreshListener {
            refreshList()
        }
        // Sets the bottom bar before any data arrives. It runs again each time a non-empty list is
        // delivered.
        initControalStatus()
        // The placeholder stays hidden until the first list result decides between it and the
        // list.
        ll_empty?.visibility = View.GONE
        setLanguage(tv_empty_text,"Xhr_localRelistEmpty","本地录音列表为空")
    }

    override fun initData() {
        refreshList()
    }

    fun refreshList() {
        viewModel?.getRecordBeanList()
    }

    private fun initControalStatus() {
        if (isSelectModel) {
            ll_bottom_control?.visibility = View.VISIBLE
            tv_bottom_left?.text = MyApp.getLanguageChange().getStr("Xhr_cancel", "取消")
            tv_bottom_right?.text = MyApp.getLanguageChange().getStr("Xhr_confirm", "确认")
        } else {
            ll_bottom_control?.visibility = View.GONE
            tv_bottom_left?.text = MyApp.getLanguageChange().getStr("Xhr_cancel", "取消")
            tv_bottom_right?.text = MyApp.getLanguageChange().getStr("Xhr_upload", "上传")
        }
    }

    /**
     * Selection changes are ignored here. The confirm button reads the adapter's selection map
     * directly instead.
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
        val dialog = TipDialog(requireContext(),
            BaseApp.getLanguageChange().getStr("Xhr_prompt", "提示"),
            BaseApp.getLanguageChange()
                .getStr("Xhr_confirmDelselRecord","确认删除这段录音？删除后无法恢复"),
            BaseApp.getLanguageChange().getStr("Xhr_thinkAbout", "我再想想"),
            BaseApp.getLanguageChange().getStr("Xhr_deleteit", "删了吧"),
            false)
        // The dialog's "cancel" button is the delete action
        dialog.setSelectCallBack(object : TipDialog.CustomDialogCallBack {
            override fun cancel() {
                // Only local items are deleted: first from storage through the ViewModel, then
                // from the adapter at the position captured when the dialog opened.
                if (recorderItemBean.isLocal) {
                    viewModel?.deleteRecordBean(recorderItemBean.recordBean)
                    adapter?.deleteRremove(position)
                }
            }

            override fun confirm(isOpenWifiUpload: Boolean) {
            }

            override fun dismiss() {
            }
        })
        dialog.show()
    }

    override fun play(recorderItemBean: RecorderItemBean, position: Int) {
        if (recorderItemBean.isLocal) {
            // Opens the recorder screen on the local file. The format values are fixed (mp3, 8000
            // rate, 12000 bitrate, mono), and selection is off, whatever mode this list is in.
            RecorderStart.RecorderStartBuilder()
                .setFileType("mp3")
                .setFilename(recorderItemBean.getRecordBean() .filename)
                .setRate(8000)
                .setBitrate(12000)
                .setchannelCount(1)
                .setPath(recorderItemBean.getRecordBean().filePath)
                .setIsSelect(false)
                .build().startActivityCustomerClass(requireActivity())
        }
    }

    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v)
        // Tapping the empty placeholder reloads the list, which is the only manual refresh while
        // swipe is disabled.
        if (v == ll_empty) {
            refreshList()
        } else if (v == tv_bottom_left) {
            if (isSelectModel) {
                // In select mode the left "cancel" button clears the selection but leaves the
                // screen open.
                adapter?.clearSelect()
            } else {
                // In browse mode the left button only shows a toast. The bottom bar is hidden in
                // that mode anyway.
                XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_share", "分享"))
            }
        } else if (v == tv_bottom_right) {
            if (isSelectModel) {
                // The right button acts only in select mode. In browse mode nothing happens,
                // despite its "upload" label.
                val selectMap = adapter?.selectMap
                if (selectMap.isNullOrEmpty()) {
                    XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_pleaseSelect", "请选择"))
                } else {
                    // The upload result comes back through the uploadRecordeFile observer, which
                    // returns it to the caller and closes the activity.
                    viewModel?.uploadLocalRecordInfoFileBody(selectMap)
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }
}
