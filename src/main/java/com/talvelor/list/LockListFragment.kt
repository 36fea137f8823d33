/*
 * Shows a searchable, paginated list of Bluetooth locks and lets the user open or close a lock
 * from a row. refresh() asks the view model for the first page, the getLockListBeanLD observer
 * fills the adapter, and the adapter's load-more module pulls later pages. A row's open or close
 * action goes through getSyncLockListBean to the syncListLD observer, which connects by MAC, syncs
 * passwords and sends the lock command through the shared BluetoothHelper singleton. Helper
 * results come back through a BLConnectResult registered under TAG; they are forwarded to the view
 * model and shown as toasts, and the listener is removed in onDestroy. viewModel must be assigned
 * before anything calls refresh().
 */
package com.talvelor.list

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.BaseApp
import com.CameraInit
import com.dratenex.BluetoothHelper
import com.dratenex.callback.BLConnectResult
import com.dratenex.data.ResponseData
import com.calrato.wps.R
import com.calrato.wps.application.android_and_js_interface.Utils
import com.calrato.wps.application.base.TokenRefreshActivity
import com.calrato.wps.application.base.TokenRefreshFragment
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.watermark.TipDialog
import com.calrato.wps.application.widget.LoadMoreAndFooterView
import com.talvelor.bean.BluetoothLockBean
import com.talvelor.details.LockDetailsActivity

/**
 * Acts as its own click listener and as the adapter's LockListener, so row actions land in open,
 * close and gotoDetail below.
 */
class LockListFragment : TokenRefreshFragment(), View.OnClickListener, LockListAapter.LockListener {
    private var tv_tip: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: LockListAapter? = null
    private var tv_cancel: TextView? = null
    private var tv_empty_text: TextView? = null
    private var et_keyword: EditText? = null
    private var iv_delete: ImageView? = null
    private var ll_empty: LinearLayout? = null
    private var swipeLayout: SwipeRefreshLayout? = null
    private var tv_warehouse_title: TextView? = null
    private var ll_search: ConstraintLayout? = null
    /**
     * Used as the log tag and as the key for the BLConnectResult listener; onDestroy removes every
     * listener whose key starts with it.
     */
    var TAG = "LockListFragment"
    /**
     * When non-empty, refresh() filters by this code and ignores the keyword box.
     */
    var codeStr: String? = null
    var titleStr: String? = null
    /**
     * Keeps true only when there is no arguments bundle; with a bundle, getBoolean returns false
     * if the key is missing.
     */
    var enableEnDetails: Boolean = true
    /**
     * Assigned further down in onViewCreated; calling refresh() or the load-more listener before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: LockViewModel
    var bluetoothHelper: BluetoothHelper? = null

    private var iv_back: ImageView? = null
    private var toolbar_title: TextView? = null
    private var iv_more: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.ca_fragment_lock, container, false)
    }

    private var title: TextView? = null

    private var title_tip: View? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        codeStr = arguments?.getString("code")
        titleStr = arguments?.getString("title")
        arguments?.let {
            enableEnDetails = it.getBoolean("enableEnDetails")
        }
        tv_tip = view.findViewById(R.id.tv_tip)
        swipeLayout = view.findViewById(R.id.swipeLayout)
        title_tip = view.findViewById(R.id.title_tip)
        recyclerView = view.findViewById(R.id.recyclerView)
        toolbar_title = view.findViewById(R.id.toolbar_title)
        tv_empty_text = view.findViewById(R.id.tv_empty_text)
        tv_tip_des = view.findViewById(R.id.tv_tip_des)
        iv_back = view.findViewById(R.id.iv_back)
        iv_more = view.findViewById(R.id.iv_more)
        ll_empty = view.findViewById(R.id.ll_empty)
        title = view.findViewById(R.id.title)
        title?.visibility = View.GONE
        ll_empty?.setOnClickListener(this::onClick)
        toolbar_title?.setOnClickListener(this::onClick)

        toolbar_title?.text = "设备列表"
        iv_more?.visibility = View.GONE
        iv_delete = view.findViewById(R.id.iv_delete)
        et_keyword = view.findViewById(R.id.et_keyword)
        tv_cancel = view.findViewById(R.id.tv_cancel)
        tv_warehouse_title = view.findViewById(R.id.tv_warehouse_title)
        ll_search = view.findViewById(R.id.ll_search)
        setLanguage(toolbar_title, "deviceList", "设备列表")
        setLanguage(tv_cancel, "search", "搜索")
        setHint(
            et_keyword,
            "bluetoothSearchPlaceholder",
            "请输入关联仓库或设备编号或蓝牙MAC"
        )
        setHint(
            tv_empty_text,
            "emptyDataTip",
            "暂无数据"
        )
        // Fixed-warehouse mode needs both code and title; with only a code, the search bar still
        // shows, but refresh() ignores what is typed.
        if (!TextUtils.isEmpty(codeStr) && !TextUtils.isEmpty(titleStr)) {
            tv_warehouse_title?.text = titleStr
            tv_warehouse_title?.visibility = View.VISIBLE
            ll_search?.visibility = View.GONE
        } else {
            tv_warehouse_title?.visibility = View.GONE
            ll_search?.visibility = View.VISIBLE
        }
        iv_back?.setOnClickListener(this::onClick)
        iv_more?.setOnClickListener(this::onClick)
        et_keyword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // A non-empty box only reveals the delete icon, and searching waits for the IME search
            // key or tv_cancel; emptying the box reloads the unfiltered list at once.
            override fun afterTextChanged(s: Editable?) {
                try {
                    if (et_keyword?.text?.isNullOrEmpty() == false) {
                        iv_delete?.visibility = View.VISIBLE
                    } else {
                        iv_delete?.visibility = View.GONE
                        refresh()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        et_keyword?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                refresh()
                true
            } else false
        }
        iv_delete?.setOnClickListener {
            et_keyword?.setText("")
            iv_delete?.visibility = View.GONE
            refresh()

        }
        tv_cancel?.setOnClickListener {
            refresh()

        }
        val linearLayoutManager = LinearLayoutManager(
            requireContext()
        )

        linearLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView?.layoutManager = linearLayoutManager
        adapter = LockListAapter()
        // The footer view shows the load-more state; auto-load fetches the next page when the last
        // row appears, even if the first page does not fill the screen.
        adapter?.loadMoreModule?.loadMoreView = LoadMoreAndFooterView()
        adapter?.loadMoreModule?.isAutoLoadMore = true
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = true

        // Only fetches the next page; the result arrives through the same getLockListBeanLD
        // observer as the first page.
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            viewModel.getLockListBeanLoadMore()
        }
        adapter?.lockListener = this
        recyclerView?.adapter = adapter

        viewModel =
            ViewModelProvider(this).get(LockViewModel::class.java)
        viewModel.totalLD.observe(viewLifecycleOwner) {
            tv_tip?.text =
                BaseApp.getLanguageChange().getStr("number", "数量") + ":$it"
        }

        // Any device result forwarded from callResult triggers a full first-page reload, so lock
        // states shown in the list follow the latest command.
        viewModel.deviceDataReceiveLD.observe(viewLifecycleOwner) {
            refresh()
        }
        // Only Status 0 touches the list; any other status leaves rows and load-more state
        // unchanged and just stops the refresh spinner. A first page replaces all rows with
        // setNewInstance, and a later page is appended with addData. An empty first page clears
        // the adapter and shows ll_empty, and emptyMessage replaces the default text only
        // when it is non-null.
        viewModel.getLockListBeanLD.observe(viewLifecycleOwner) {
            if (it.Status == 0) {
                if (it.isFirstPage) {
                    if (it.isEmpty) {
                        adapter?.setNewInstance(it.datalist)
                        ll_empty?.visibility = View.VISIBLE
                        it.emptyMessage?.let { emptyMessage ->
                            tv_empty_text?.text = emptyMessage
                        }
                    } else {
                        adapter?.setNewInstance(it.datalist)
                        ll_empty?.visibility = View.GONE
                    }
                } else {
                    ll_empty?.visibility = View.GONE
                    it.datalist?.let { list ->
                        adapter?.addData(
                            list
                        )
                    }
                }
                // 0: page loaded, 1: no more pages, 2: loading failed
                if (it.loadMoreStatus == 0) {
                    adapter?.loadMoreModule?.loadMoreComplete()
                } else if (it.loadMoreStatus == 1) {
                    adapter?.loadMoreModule?.loadMoreEnd()
                } else if (it.loadMoreStatus == 2) {
                    adapter?.loadMoreModule?.loadMoreFail()
                }
            }
            // Runs for every result, including failures, so the pull-to-refresh spinner never
            // stays on.
            swipeLayout?.isRefreshing = false
        }
        // Runs after the view model exists and its observers are attached.
        refresh()
        swipeLayout?.setOnRefreshListener {
            refresh()
        }

        // The helper is a process-wide singleton; init and onBHCreate prepare it for this activity
        // before the result listener is added.
        bluetoothHelper = BluetoothHelper.getInstance()
        bluetoothHelper?.init(requireContext())
        bluetoothHelper?.onBHCreate(requireActivity())
        bluetoothHelper?.addOnBLConnectResultComplete(
            TAG,
            object : BLConnectResult {
                // Known helper messages are mapped to localized strings by language key; an
                // unmatched message gives an empty dialog text, and isShowLoading false dismisses
                // the dialog.
                override fun showLoading(type: Int, isShowLoading: Boolean, msg: String?) {
                    if (isShowLoading) {
                        var msg1 = when (msg) {
                            "请先唤醒蓝牙锁" -> BaseApp.getLanguageChange()
                                .getStr("activeBluetoothLockTip", "请先唤醒蓝牙锁")
                            "扫描失败" -> BaseApp.getLanguageChange()
                                .getStr("activeBluetoothLockTip", "请先唤醒蓝牙锁")
                            "处理完成" -> BaseApp.getLanguageChange().getStr("syncEndTip", "处理完成")
                            "认证中" -> BaseApp.getLanguageChange()
                                .getStr("activeBluetoothLockTip", "请先唤醒蓝牙锁")
                            "开锁中" -> BaseApp.getLanguageChange().getStr("unlocking", "开锁中")
                            "关锁中" -> BaseApp.getLanguageChange().getStr("locking", "关锁中")
                            "同步密码(重试)中" -> BaseApp.getLanguageChange()
                                .getStr("syncUserInfoTip", "同步密码(重试)中")
                            "同步密码中" -> BaseApp.getLanguageChange()
                                .getStr("syncUserInfoTip", "同步密码(重试)中")
                            else -> ""
                        }
                        showDialog(msg1)
                    } else {
                        disDialog()
                    }
                }

                // Dismisses any loading dialog and shows the helper's message; a null message
                // becomes an empty toast.
                override fun connectError(msg: String?) {
                    disDialog()
                    showMToast(msg ?: "")
                }

                override fun connectSuccess() {

                }

                override fun connectClose() {

                }

                override fun scanTimeOut(msg: String?) {
                    disDialog()
                    showMToast(msg ?: "")
                }

                // Command codes: 34 = close lock, 33 = open lock, 16 = authentication, -1 = timeout
                override fun callResult(responseData: ResponseData?) {
                    if (responseData != null) {
                        try {
                            // Every non-null response goes to the view model first, which can lead
                            // to a list reload; the toasts below are chosen only after that.
                            viewModel.deviceDataReceive(responseData)
                            // The checks below are separate ifs on the same response. For example,
                            // CMD -1 with requestData.CMD 33 shows the unlock-timeout text, and
                            // requestData.CMD 34 shows the lock-timeout text.
                            if (responseData.CMD == -1 && responseData.requestData != null) {
                                if (responseData.requestData.CMD == 34) {

                                    var str =
                                        BaseApp.getLanguageChange()
                                            .getStr("lockFailedTip", "闭锁超时，请重试")
                                    showMToast(str)
                                } else if (responseData.requestData.CMD == 33) {

                                    var str =
                                        BaseApp.getLanguageChange()
                                            .getStr("unlockFailedTip", "开锁超时，请重试")

                                    showMToast(str)
                                }
                            }
                            // For an authentication response, CurrentCMD picks the text: 34 shows
                            // lock failed, 33 shows unlock failed, and anything else shows the
                            // authentication-error text.
                            if (responseData.CMD == 16 && responseData.requestData != null) {
                                if (responseData.CurrentCMD == 34) {


                                    var str =
                                        BaseApp.getLanguageChange()
                                            .getStr("lockFailed", "闭锁失败，请重试")

                                    showMToast(str)
                                } else if (responseData.CurrentCMD == 33) {

                                    var str =
                                        BaseApp.getLanguageChange()
                                            .getStr("unlockFailed", "开锁失败，请重试")

                                    showMToast(str)
                                } else {

                                    var str =
                                        BaseApp.getLanguageChange()
                                            .getStr("unlockFailedTip", "认证异常，请重试")

                                    showMToast(str)
                                }
                            }
                            // A response whose own CMD is 34 or 33 shows the lock or unlock
                            // success toast.
                            if (responseData.CMD == 34) {

                                var str =
                                    BaseApp.getLanguageChange().getStr("lockSuccess", "闭锁成功")

                                showMToast(str)
                            } else if (responseData.CMD == 33) {

                                var str =
                                    BaseApp.getLanguageChange().getStr("unlockSuccess", "开锁成功")

                                showMToast(str)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // The settings prompt only appears when the host activity is a
                // TokenRefreshActivity; otherwise the cast yields null and nothing is shown.
                override fun permissionDenied(msg: String) {
                    try {
                        (requireActivity() as? TokenRefreshActivity)?.showSettingDialog(
                            requireContext(),
                            msg
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun showTost(msg: String?) {
                    showMToast(msg ?: "")
                }

                override fun bluetoothEnableCallBack() {
                    // Asks the system to turn Bluetooth on with request code 1.
                    val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    startActivityForResult(intent, 1)
                }

                override fun log(fileName: String?, msg: String?) {
                    try {
                        // Passes helper log lines to the CameraInit data provider; failures there
                        // are only printed.
                        CameraInit.getInstance().dataProvider.log(fileName, msg)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
        )
        // Emitted after open or close calls getSyncLockListBean. With location services off, it
        // shows a prompt whose confirm button opens settings through Utils.gotoSet, and it stops
        // without touching Bluetooth.
        viewModel.syncListLD.observe(viewLifecycleOwner) {
            try {
                if (!Utils.isLocServiceEnable()) {

                    TipDialog(
                        activity!!,

                        BaseApp.getLanguageChange().getStr("locationService", "位置服务"),

                        BaseApp.getLanguageChange()
                            .getStr("locationFailRetryLocation", "定位失败，请开启定位相关服务或重试定位"),

                        BaseApp.getLanguageChange().getStr("goToOpen", "去开启"),

                        BaseApp.getLanguageChange().getStr("cancel", "取消"), false
                    ).apply {

                        this.callBack = object : TipDialog.CustomDialogCallBack {

                            override fun confirm(isOpenWifiUpload: Boolean) {

                                Utils.gotoSet()
                            }
                            override fun cancel() {}
                            override fun dismiss() {}
                        }
                        this.show()
                    }

                    return@observe
                }
                // Does nothing unless there is an item with a non-empty MAC. The connection is
                // requested first, then the password sync, then the lock command.
                if (it?.item != null && !TextUtils.isEmpty(it.item.deviceMac)) {
                    bluetoothHelper?.connectBHByAddress(it.item.deviceMac)
                    if (it.data != null && it.data.size > 0) {
                        // The password list is synced only when it has at least one entry; the
                        // callback gets the per-entry results.
                        bluetoothHelper?.sycnPwdArrayList(it.data) { list ->

                            try {


                                Log.d(TAG, "syncPwdCallBack :${list?.size}")
                                // Entries with CMD -1 are counted and their request data logged
                                // for diagnostics only; the whole list, failures included, is
                                // passed to devicePwdSyncCallback.
                                var cnt = 0
                                list.forEach {
                                    if (it.CMD == -1) {
                                        cnt += 1
                                        Log.d(TAG, "失败条目 :${it.requestData.DATA}")
                                    }
                                }
                                Log.d(TAG, "失败 :${cnt}")

                                viewModel.devicePwdSyncCallback(list)

                            } catch (e: Exception) {

                                e.printStackTrace()

                            }
                        }
                    }
                    // The command is sent right after the sync call returns, not from its
                    // callback. Operation 34 closes and 33 opens; any other value sends no
                    // command.
                    if (it.operation == 34) {
                        bluetoothHelper?.closeLock(null)
                    } else if (it.operation == 33) {

                        bluetoothHelper?.openLock(null)
                    }
                }

            } catch (e: Exception) {

                e.printStackTrace()
            }


        }
    }

    /**
     * Every toast in this class goes through this method.
     */
    private fun showMToast(string: String) {
        XToastUtils.show(string)
    }

    private var tv_tip_des: TextView? = null

    /**
     * Reacts only when requestCode is 276 and resultCode is 275, showing the qr_code_extra string
     * from the result intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 276 && resultCode == 275) {
            //处理扫码结果
            XToastUtils.show("onActivityResult :${data!!.getStringExtra("qr_code_extra")}")

        }
    }

    /**
     * Removes the listeners registered under TAG before tearing down the helper, so callbacks no
     * longer reach this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
        bluetoothHelper?.removeOnBLConnectResultCompleteByStartWith(TAG)
        bluetoothHelper?.onBHDestory()
    }

    /**
     * Always asks for the first page. In warehouse mode the keyword is null and only codeStr
     * filters; otherwise the current box text is sent, so an empty box loads the unfiltered list.
     */
    fun refresh() {
        if (!TextUtils.isEmpty(codeStr)) {
            viewModel.getLockListBean(true, null, codeStr, null)
        } else {
            val str = et_keyword?.text.toString()
            viewModel.getLockListBean(true, str, codeStr, null)
        }
    }

    /**
     * Exposes the lock view model to the base fragment, so it must not be called before viewModel
     * is assigned.
     */
    override fun getViewModel(): BaseViewModel {
        return viewModel
    }

    /**
     * Views are matched by identity. Back finishes the host activity and the empty view reloads;
     * the title and more views have no action. Exceptions are swallowed.
     */
    override fun onClick(v: View) {

        try {
            if (v === toolbar_title) {

            } else if (v === iv_back) {

                activity?.finish()
            } else if (v === iv_more) {

            } else if (v === ll_empty) {
                refresh()
            }
        } catch (e: Exception) {

        }

    }

    /**
     * 33 asks for an open; the view model's answer arrives on syncListLD, which does the Bluetooth
     * work.
     */
    override fun open(position: Int, item: BluetoothLockBean) {
        viewModel.getSyncLockListBean(item, 33)
    }

    /**
     * 34 asks for a close, through the same syncListLD path as open.
     */
    override fun close(position: Int, item: BluetoothLockBean) {
        viewModel.getSyncLockListBean(item, 34)
    }

    override fun gotoDetail(
        position: kotlin.Int,
        item: BluetoothLockBean
    ) {

        // The details screen opens only when both the fragment flag and the item's accessFlag are
        // true; otherwise the tap is ignored. It receives the item's id and deviceNo.
        if (enableEnDetails && item.accessFlag) {

            startActivity(Intent(requireContext(), LockDetailsActivity::class.java).apply {
                putExtra("id", item.id)
                putExtra("deviceNo", item.deviceNo)
            })
        }

    }

}
