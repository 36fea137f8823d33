/*
 * Shows one lock device's details and its list of user passwords, and pushes those passwords to
 * the physical lock over Bluetooth. Intent extras supply the device id. onCreate registers a
 * callback on the shared BluetoothHelper under TAG, and initView binds views and observes LiveData
 * from LockDetailsViewModel. refresh asks the view model for details and the first list page, and
 * observers render both. A successful add or delete triggers a refresh plus a sync request. The
 * sync result connects to the lock by MAC and sends the entries, and per-entry outcomes go back to
 * the view model.
 */
package com.talvelor.details

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.BaseApp
import com.CameraInit
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.dratenex.BluetoothHelper
import com.dratenex.callback.BLConnectResult
import com.dratenex.data.ResponseData
import com.calrato.comm_lib.utils.StatusBarUtil
import com.calrato.wps.R
import com.calrato.wps.application.android_and_js_interface.Utils
import com.calrato.wps.application.base.TokenRefreshActivity
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.utils.SoftKeyboardUtil
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.watermark.TipDialog
import com.calrato.wps.application.widget.LoadMoreAndFooterView
import com.garmedor.LangApp
import com.talvelor.bean.BluetoothDetailsBean
import com.talvelor.bean.UserPwdBean
import com.talvelor.dialog.EditUserPwdDialog
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

/**
 * Handles clicks for the toolbar, add, sync and empty views, and implements UserPwdListener so
 * list rows can ask for edit or delete.
 */
@NBSInstrumented
class LockDetailsActivity : TokenRefreshActivity(), View.OnClickListener,
    UserPasswordListAapter.UserPwdListener {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    private var ll_data_content: LinearLayout? = null
    private var ll_data_empty: LinearLayout? = null
    private var  tv_empty_text: TextView? = null
    var tv_timestr: TextView? = null
    var ll_time: LinearLayout? = null
    var tv_power: TextView? = null
    var tv_status: TextView? = null
    var ll_operate: LinearLayout? = null
    var rootviewdialog: ConstraintLayout? = null
    var tv_address: TextView? = null
    var tv_warehouse: TextView? = null
    var tv_lock_close: TextView? = null
    var tv_lock_open: TextView? = null
    var tv_dialog_messagetitle: TextView? = null
    var tv_warehouse_title: TextView? = null
    /**
     * Used as the log tag and as the key the Bluetooth callback is registered under. onDestroy
     * removes callbacks whose key starts with this value, so changing it changes which
     * registrations are dropped.
     */
    var TAG = "LockDetailsActivity"
    var bluetoothHelper: BluetoothHelper? = null
    var codeStr: String? = null
    /**
     * Device id from the launching intent, null when the extra is absent; it is passed unchanged
     * to the details, list and add requests.
     */
    var id: String? = null
    var deviceNo: String? = null
    private var iv_more: TextView? = null
    private var iv_back: ImageView? = null
    private var toolbar_title: TextView? = null
    private var swipeLayout: SwipeRefreshLayout? = null
    private var tv_add: TextView? = null
    private var tv_sync: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: UserPasswordListAapter?=null
    /**
     * Assigned in initView; reading it earlier throws UninitializedPropertyAccessException, which
     * is why the Bluetooth callback is registered only after initView.
     */
    private lateinit var viewModel: LockDetailsViewModel
    private var title_tip: View? = null
    private var title: TextView? = null
    /**
     * Holds the latest add or edit dialog, so the addUserPwdLD observer can dismiss it on success.
     */
    var editUserPwdDialog: EditUserPwdDialog? = null
    private var tv_tip: TextView? = null
    private var tv_tip_des: TextView? = null
    private var ll_empty: LinearLayout? = null
    /**
     * Last non-null details received. While it is null, the sync button and the post-add/delete
     * sync do nothing, because each guards on deviceInfo with let.
     */
    private var bluetoothDetailsBean:BluetoothDetailsBean?=null
    /**
     * Reads extras before initView because initView ends with refresh(), which sends id to the
     * view model.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns at the end of
        // this method.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ca_fragment_lock_details)
        codeStr = intent.getStringExtra("codeStr")
        id = intent.getStringExtra("id")
        deviceNo = intent.getStringExtra("deviceNo")
        Utils.setStateBarTranslucent(this)
        Utils.setStateBarColor(this, "#1837B0", 1.0f, true)
        StatusBarUtil.transparencyBar(this)
        SoftKeyboardUtil.hideSoftKeyboard(this)
        initView()
        // init and then onBHCreate are called on the singleton before the result callback is
        // attached.
        bluetoothHelper = BluetoothHelper.getInstance()
        if (bluetoothHelper != null) {
            bluetoothHelper!!.init(this)
        }
        if (bluetoothHelper != null) {
            bluetoothHelper!!.onBHCreate(this)
        }
        if (bluetoothHelper != null) {
            // Registered under TAG; onDestroy removes it by the same prefix, so each activity
            // instance adds one registration and clears it on destroy.
            bluetoothHelper!!.addOnBLConnectResultComplete(TAG, object : BLConnectResult {
                override fun showTost(msg: String?) {
                    showMToast(msg ?: "")
                }

                // Logging failures from the data provider are caught so a log call can never abort
                // the Bluetooth flow.
                override fun log(str: String?, msg: String?) {
                    try {
                        CameraInit.getInstance().dataProvider.log(str, msg)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Asks the system to turn Bluetooth on, with request code 1.
                override fun bluetoothEnableCallBack() {
                    try {
                        val mRequestCodeAppSetting = 1
                        val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                        startActivityForResult(enableBtIntent, mRequestCodeAppSetting)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // showSettingDialog is inherited; any exception it throws is printed and
                // swallowed.
                override fun permissionDenied(msg: String) {
                    try {
                        showSettingDialog(this@LockDetailsActivity, msg)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun connectSuccess() {}
                // Closes the loading dialog before toasting; a null message becomes an empty
                // toast.
                override fun connectError(msg: String?) {
                    disDialog()
                    showMToast(msg ?: "")
                }

                override fun connectClose() {}
                // Every response is first forwarded to the view model. A toast follows only when
                // CMD is 16, requestData is non-null and CurrentCMD is neither 33 nor 34. For
                // example, CMD 16 with CurrentCMD 33 shows nothing, while CMD 16 with CurrentCMD 5
                // shows the toast.
                override fun callResult(responseData: ResponseData?) {
                    if (null != responseData) {
                        viewModel.deviceDataReceive(responseData)
                        if (responseData.CMD == 16) {
                            if (responseData.requestData != null) {
                                if (responseData.CurrentCMD != 34 && responseData.CurrentCMD != 33) {
                                    showMToast("认证错误，请重试")
                                }
                            }
                        }
                    }
                }

                override fun scanTimeOut(msg: String?) {
                    disDialog()
                    showMToast(msg ?: "")
                }

                // Shows the loader, then maps the helper's fixed status texts to localized tips by
                // exact string match. The scan-failed and authenticating texts reuse the wake-lock
                // tip key, and both password-sync texts use the retry key. The `type` argument
                // does not affect the result.
                override fun showLoading(type: Int, isShowLoading: Boolean, msg: String?) {
                    try {
                        if (isShowLoading) {
                            showDialog()
                            // mIProgressLoader comes from the base class; the message is updated
                            // only when it exists, though showDialog has already run.
                            if (mIProgressLoader != null) {
                                var tip=""
                                if (("请先唤醒蓝牙锁" == msg)) {
                                    tip= BaseApp.getLanguageChange().getStr("activeBluetoothLockTip","请先唤醒蓝牙锁");
                                }else if("扫描失败"==msg){
                                    tip= BaseApp.getLanguageChange().getStr("activeBluetoothLockTip","请先唤醒蓝牙锁")
                                }else if("处理完成"==msg){
                                    tip= BaseApp.getLanguageChange().getStr("syncEndTip","处理完成")
                                } else if ("认证中" == msg) {
                                    tip= BaseApp.getLanguageChange().getStr("activeBluetoothLockTip","请先唤醒蓝牙锁");
                                } else if (("开锁中" == msg)) {
                                    tip= BaseApp.getLanguageChange().getStr("unlocking","开锁中")
                                } else if (("关锁中" == msg)) {
                                    tip= BaseApp.getLanguageChange().getStr("locking","关锁中")
                                } else if (("同步密码(重试)中" == msg)) {
                                    tip= BaseApp.getLanguageChange().getStr("syncUserInfoTip","同步密码(重试)中")
                                } else if (("同步密码中" == msg)) {
                                    tip= BaseApp.getLanguageChange().getStr("syncUserInfoTip","同步密码(重试)中")
                                }
                                mIProgressLoader.updateMessage(tip)
                            }
                        } else {
                            // A false flag always closes the loader, whatever msg holds.
                            disDialog()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
        // These labels are looked up by view id after initView has set the content.
        setLanguage(R.id.tv_empty_text,"emptyDataTip","暂无数据")
        setLanguage(R.id.tv_empty_text2,"loadDataFailedClickRetry","数据加载失败,点击重试")
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Drops this activity's callbacks from the singleton helper and cancels any scan still
     * running, so later Bluetooth events are not delivered here.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
        if (null != bluetoothHelper) {
            bluetoothHelper!!.removeOnBLConnectResultCompleteByStartWith(TAG)
        }
        if (null != bluetoothHelper) {
            bluetoothHelper!!.cancelScan()
        }
    }


    private fun showMToast(msg: String) {
        XToastUtils.show(msg)
    }

    /**
     * Binds views, configures the list, and registers every observer before the final refresh(),
     * so the first results are not missed.
     */
    private fun initView() {
        swipeLayout=findViewById(R.id.swipeLayout)
        title_tip=findViewById(R.id.title_tip)
        recyclerView=findViewById(R.id.recyclerView)
        toolbar_title=findViewById(R.id.toolbar_title)
        tv_empty_text=findViewById(R.id.tv_empty_text)
        tv_tip_des=findViewById(R.id.tv_tip_des)
        iv_back=findViewById(R.id.iv_back)
        iv_more=findViewById(R.id.iv_more)
        tv_tip=findViewById(R.id.tv_tip)
        ll_empty=findViewById(R.id.ll_empty)
        title=findViewById(R.id.title)
        title?.visibility=View.GONE
        toolbar_title?.setOnClickListener(this)
        iv_back?.setOnClickListener(this)
        // Replaced by the setLanguage call for "deviceDetail" at the end of this method.
        toolbar_title?.setText("设备详情")
        iv_more?.visibility=View.GONE
        tv_dialog_messagetitle=findViewById(R.id.tv_dialog_messagetitle)
        tv_sync=findViewById(R.id.tv_sync)
        tv_add=findViewById(R.id.tv_add)
        tv_address=findViewById(R.id.tv_address)
        tv_power=findViewById(R.id.tv_power)
        tv_status=findViewById(R.id.tv_status)
        tv_warehouse=findViewById(R.id.tv_warehouse)
        tv_timestr=findViewById(R.id.tv_timestr)
        ll_time=findViewById(R.id.ll_time)
        ll_operate=findViewById(R.id.ll_operate)
        rootviewdialog=findViewById(R.id.rootviewdialog)
        tv_lock_close=findViewById(R.id.tv_lock_close)
        tv_lock_open=findViewById(R.id.tv_lock_open)
        tv_warehouse_title=findViewById(R.id.tv_warehouse_title)
        ll_data_empty=findViewById(R.id.ll_data_empty)
        ll_data_content=findViewById(R.id.ll_data_content)
        tv_add?.setOnClickListener(this)
        tv_sync?.setOnClickListener(this)
        ll_data_empty?.setOnClickListener(this)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.setLayoutManager(linearLayoutManager)
        adapter = UserPasswordListAapter()
        // Requests the next page with the first-page flag false. viewModel is assigned further
        // down, but this runs only when the list asks for more, which is after initView finishes.
        adapter!!.loadMoreModule.setOnLoadMoreListener(OnLoadMoreListener {
            viewModel.getLockListBean(false,id)
        })
        adapter!!.loadMoreModule.loadMoreView = LoadMoreAndFooterView()
        // Auto-load stays on even when the first page does not fill the screen, so a short first
        // page can immediately request page two.
        adapter!!.loadMoreModule.isAutoLoadMore = true
        adapter!!.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        adapter?.userPwdListener = this
        recyclerView?.setAdapter(adapter)
        // Scoped to this activity through ViewModelProvider, so the same instance survives
        // configuration changes.
        viewModel=ViewModelProvider(this).get(LockDetailsViewModel::class.java)
        // Shows the localized count label followed by the total, e.g. a total of 3 gives the
        // label, a colon and 3.
        viewModel.totalLD.observe(this, Observer {
            tv_tip?.setText(BaseApp.getLanguageChange().getStr("number","数量")+":"+it)
        })
        // Null details show the clickable empty view, whose click calls refresh(). Non-null
        // details fill the rows and are cached for sync. Battery text uses colorDF4831 when isLow,
        // color333333 otherwise.
        viewModel.bluetoothDetailsBeanLD.observe(this, Observer {
            try {
                if (it!=null){
                    ll_data_empty?.setVisibility(View.GONE)
                    ll_data_content?.setVisibility(View.VISIBLE)
                    bluetoothDetailsBean=it
                    val deviceInfo = it.deviceInfo
                    tv_dialog_messagetitle?.setText(deviceInfo.deviceNo)
                    tv_address?.setText(deviceInfo.mac)
                    tv_power?.setText(deviceInfo.getBatteryLevelStr())
                    tv_status?.setText(deviceInfo.statusStr)
                    tv_warehouse?.setText(deviceInfo.warehouseName)
                    tv_timestr?.setText(deviceInfo.lastConnectTime)
                    if (deviceInfo.isLow){
                        tv_power?.setTextColor(resources.getColor(R.color.colorDF4831))
                    }else{
                        tv_power?.setTextColor(resources.getColor(R.color.color333333))
                    }
                }else{
                    ll_data_empty?.setVisibility(View.VISIBLE)
                    ll_data_content?.setVisibility(View.GONE)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        // True closes the add or edit dialog, reloads, and requests a sync with operation
        // 10*1000. That operation value is what makes the sync observer toast failure counts;
        // false is ignored.
        viewModel.addUserPwdLD.observe(this, Observer {
            try {
                if (it){
                    editUserPwdDialog?.dismiss()
                    refresh()
                    bluetoothDetailsBean?.deviceInfo?.let { it1 -> viewModel.getSyncLockListBean(it1,10*1000) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        // Same as the add path but with no dialog to close: reload, then sync with operation
        // 10*1000.
        viewModel.deleteUserPwdLD.observe(this, Observer {
            try {
                if (it){
                    refresh()
                    bluetoothDetailsBean?.deviceInfo?.let { it1 -> viewModel.getSyncLockListBean(it1,10*1000) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        // Any emission reloads details and the first page; the value itself is not read.
        viewModel.syncLockListBeanSyncLD.observe(this, Observer {
            refresh()
        })
        // Location services are checked first. When they are off, a dialog offers the location
        // settings screen and the observer returns without syncing. Otherwise it needs a non-null
        // item with a non-empty deviceMac. Non-empty data connects and sends the list; empty data
        // only toasts sync complete without connecting.
        viewModel.syncListLD.observe(this, Observer {
            try {
                if (!Utils.isLocServiceEnable()){
                    val tipDialog = TipDialog(
                        this,
                        BaseApp.getLanguageChange().getStr("locationService","位置服务"),
                        BaseApp.getLanguageChange().getStr("locationFailRetryLocation","定位失败，请开启定位相关服务或重试定位"),
                        BaseApp.getLanguageChange().getStr("goToOpen","去开启"),
                        BaseApp.getLanguageChange().getStr("cancel","取消"),
                        false
                    )
                    tipDialog.setSelectCallBack(object : TipDialog.CustomDialogCallBack {
                        override fun confirm(isOpenWifiUpload: Boolean) {
                            val intent = Intent()
                            intent.action= Settings.ACTION_LOCATION_SOURCE_SETTINGS
                            startActivity(intent)
                        }
                        override fun cancel() {}
                        override fun dismiss() {}
                    })
                    tipDialog.show()
                    return@Observer
                }
                if (it!=null){
                    if (it.item!=null){
                        if (!TextUtils.isEmpty(it.item.deviceMac)){
                            if (it.data!=null && it.data.size>0){
                                // The connect request is issued before the password list is handed
                                // to the helper.
                                bluetoothHelper?.connectBHByAddress(
                                    it.item.deviceMac
                                )
                                bluetoothHelper?.sycnPwdArrayList(it.data) { syncPwdArrayListResponseData ->
                                    try {
                                        Log.d(TAG, "syncPwdCallBack :" + syncPwdArrayListResponseData?.size)
                                        // Entries whose CMD is -1 count as failures. With 5
                                        // responses, 2 of them -1, count is 2. The toast shows "2"
                                        // plus the retry text only when operation was 10*1000;
                                        // other operations just log it.
                                        var count = 0
                                        if (syncPwdArrayListResponseData != null) {
                                            for (d in syncPwdArrayListResponseData) {
                                                if (d.CMD== -1){
                                                    count++
                                                    Log.d(TAG, "失败条目 :" + d.requestData.DATA)
                                                }
                                            }
                                            if (count>0){
                                                if (it.operation==10*1000){
                                                    XToastUtils.show(""+count+ LangApp.instance.getLanguageChange().getStr("DatasynchronizationfailedPleasetryagain","条数据同步失败，请重试"),1)
                                                }
                                            }
                                            Log.d(TAG, "失败 :$count")
                                            // The whole response list goes to the view model
                                            // whether or not any entry failed; a null list skips
                                            // this and the count entirely.
                                            viewModel.devicePwdSyncCallback(syncPwdArrayListResponseData)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }else{
                                XToastUtils.show(BaseApp.getLanguageChange().getStr("syncSuccessTip","同步完成"))
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        // Only Status 0 changes the list, but the refresh spinner stops for every status. An empty
        // first page shows ll_empty, with emptyMessage when present. A non-empty first page
        // replaces the items, and later pages append. loadMoreStatus 0, 1 and 2 mean complete, end
        // and fail; any other value leaves the footer as it is.
        viewModel.getLockListBeanLD.observe(this, Observer {
            if (it.Status==0){
                if (it.isFirstPage){
                    if (it.isEmpty){
                        adapter?.setNewInstance(null)
                        ll_empty?.setVisibility(View.VISIBLE)
                        if (it.emptyMessage!=null){
                            tv_empty_text?.setText(it.emptyMessage)
                        }
                    }else{
                        adapter?.setNewInstance(it.datalist)
                        ll_empty?.setVisibility(View.GONE)
                    }
                }else{
                    ll_empty?.setVisibility(View.GONE)
                    if (it.datalist!=null){
                        adapter?.addData(it.datalist!!)
                    }
                }
                if (it.loadMoreStatus==0){
                    adapter?.loadMoreModule?.loadMoreComplete()
                }else if(it.loadMoreStatus==1){
                    adapter?.loadMoreModule?.loadMoreEnd()
                }else if(it.loadMoreStatus==2){
                    adapter?.loadMoreModule?.loadMoreFail()
                }
            }
            swipeLayout?.setRefreshing(false)
        })
        // First load, issued only after all observers above exist.
        refresh()
        swipeLayout?.setOnRefreshListener {
            refresh()
        }
        // Localized labels overwrite the hard-coded texts set earlier in this method.
        setLanguage(tv_warehouse_title,"userList","用户列表")
        setLanguage(toolbar_title,"deviceDetail","设备详情")
        setLanguage(tv_add,"add","新增")
        setLanguage(tv_sync,"toBeSynchronized","待同步")
        setLanguage(R.id.tv_address_left,"bluetoothAddress","蓝牙地址")
        setLanguage(R.id.tv_power_left,"remainingBatteryLevel","剩余电量")
        setLanguage(R.id.tv_status_left,"deviceStatus","设备状态")
        setLanguage(R.id.tv_warehouse_left,"associatedRepository","关联仓库")
        setLanguage(R.id.tv_timestr_left,"recentConnectionTime","最近连接时间")

    }
    /**
     * Requests details and the first list page together; each answer arrives on its own LiveData
     * (bluetoothDetailsBeanLD and getLockListBeanLD).
     */
    fun refresh(){
        viewModel.getLockDetails(id)
        // first-page flag left at its default
        viewModel.getLockListBean(id = id)
    }
    /**
     * Exposes the view model to the base class; calling it before initView throws, because the
     * field is lateinit.
     */
    override fun getViewModel(): BaseViewModel? {
        return viewModel
    }

    /**
     * Clicks on toolbar_title are ignored by the identity check; each other view gets its own
     * branch. Exceptions are swallowed so the exit instrumentation call always runs.
     */
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v)
        try {
            if (v!==toolbar_title){
                if (v==iv_back){
                    finish()
                }else if (v==tv_add){
                    // A new dialog is made on each click and kept in the field so addUserPwdLD can
                    // dismiss it; a null item from the dialog sends nothing.
                    editUserPwdDialog= EditUserPwdDialog(this);
                    editUserPwdDialog!!.viewClick(object : EditUserPwdDialog.CallResult {
                        override fun callResult(item: UserPwdBean?) {
                            if (item!=null){
                                viewModel.addUserPwd(item,id)
                            }
                        }
                    })
                    editUserPwdDialog?.show()
                }else if (v==tv_sync){
                    // Uses operation 10*1000, so failed entries are reported in a toast; nothing
                    // happens before details have loaded.
                    bluetoothDetailsBean?.deviceInfo?.let {
                        viewModel.getSyncLockListBean(it,10*1000)
                    }
                }else if (v==ll_data_empty) {
                    refresh()
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        NBSActionInstrumentation.onClickEventExit()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Opens a new dialog given the row's item and kept in the field like the add dialog; its
     * confirmed password goes through addUserPwd, whose observer dismisses it, reloads and syncs.
     */
    override fun edit(position: Int, item: UserPwdBean) {
        editUserPwdDialog = EditUserPwdDialog(this);
        editUserPwdDialog!!.setData(item)
        editUserPwdDialog!!.viewClick(object : EditUserPwdDialog.CallResult {
            override fun callResult(item: UserPwdBean?) {
                if (item!=null){
                    viewModel.addUserPwd(item,id)
                }
            }
        })
        editUserPwdDialog?.show()
    }
    /**
     * Asks for confirmation with centered text. Only confirm calls delUserPwd with the item's id,
     * and success comes back through deleteUserPwdLD, which reloads and syncs. Cancel and dismiss
     * do nothing.
     */
    override fun delete(position:Int,item: UserPwdBean) {
        val tipDialog = TipDialog(
            this,
            BaseApp.getLanguageChange().getStr("prompt","提示"),
            BaseApp.getLanguageChange().getStr("deleteDeviceUserTip","你确定要删除该设备用户？"),
            BaseApp.getLanguageChange().getStr("confirm","确认"),
            BaseApp.getLanguageChange().getStr("cancel","取消"),
            false
        )
        tipDialog.getContentTextView()?.gravity=(Gravity.CENTER)
        tipDialog.setSelectCallBack(object : TipDialog.CustomDialogCallBack {
            override fun confirm(isOpenWifiUpload: Boolean) {
                try {
                    viewModel.delUserPwd(item.id)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            override fun cancel() {
            }
            override fun dismiss() {
            }
        })
        tipDialog.show()
    }

    /**
     * The event goes to the gesture instrumentation first, then to normal dispatch, whose result
     * is returned.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Restart, resume and start wrap the super call with instrumentation begin and end calls
     * carrying the class name.
     */
    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * Stop reports the activity as stopped before super.onStop, with no end call.
     */
    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
