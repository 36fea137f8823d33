/*
 * The lock list: pages of locks by keyword and warehouse, and the calls around opening and closing one.
 */
package com.talvelor.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.watermark.bean.PagerListStatus
import com.dratenex.data.ResponseData
import com.talvelor.LockRequests
import com.talvelor.bean.BluetoothLockBean
import com.talvelor.bean.SyncLockListBean
import kotlinx.coroutines.launch

class LockViewModel : BaseViewModel() {
    var currentPage = 1
    val listAll = ArrayList<BluetoothLockBean>()
    val totalLD = MutableLiveData<Int>()
    val getLockListBeanLD = MutableLiveData<PagerListStatus<BluetoothLockBean>>()
    val deviceDataReceiveLD = MutableLiveData<Boolean>()
    val syncListLD = MutableLiveData<SyncLockListBean>()
    /**
     * The filters of the last load, kept so that loading more asks for the next page of the same
     * list.
     */
    private var keywords: String? = null
    private var warehouseCode: String? = null
    private var deviceNo: String? = null

    fun getLockListBean(isRefresh: Boolean, keywords: String?, warehouseCode: String?, deviceNo: String?) {
        // The filters are stored before the load starts, so a load-more issued while it runs still
        // uses them.
        this.keywords = keywords
        this.warehouseCode = warehouseCode
        this.deviceNo = deviceNo
        viewModelScope.launch { GetLockListBeanBlock(isRefresh, this@LockViewModel, keywords, warehouseCode, deviceNo).load() }
    }

    /** The next page with the filters of the last load. */
    fun getLockListBeanLoadMore() = getLockListBean(false, keywords, warehouseCode, deviceNo)

    fun getSyncLockListBean(item: BluetoothLockBean, operation: Int) {
        // The fetch errors are caught inside syncList, so the screen gets a bean either way; its
        // data is null when the passwords could not be had.
        viewModelScope.launch { syncListLD.postValue(LockRequests.syncList(item, operation)) }
    }

    fun deviceDataReceive(data: ResponseData) {
        viewModelScope.launch {
            try {
                // Posts whether the server accepted the report; if the call throws, nothing is
                // posted and the observer hears nothing.
                deviceDataReceiveLD.postValue(LockRequests.deviceDataReceive(data).isSuccess)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun devicePwdSyncCallback(list: ArrayList<ResponseData>) {
        viewModelScope.launch {
            try {
                // The confirm's Boolean is dropped here: nothing is posted after a sync, and
                // errors are only logged.
                LockRequests.pwdSyncCallback(list)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
