/*
 * One lock's details and its user passwords: list, add, delete, and the sync to the lock.
 */
package com.talvelor.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.http.CameraApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.calrato.wps.application.watermark.bean.PagerListStatus
import com.dratenex.data.ResponseData
import com.talvelor.LockRequests
import com.talvelor.bean.BluetoothDetailsBean
import com.talvelor.bean.BluetoothLockBean
import com.talvelor.bean.SyncLockListBean
import com.talvelor.bean.UserPwdBean
import kotlinx.coroutines.launch
import com.talvelor.details.delUserPwd as delUserPwdRequest

/**
 * Each request runs in viewModelScope, and results reach the screen only through these LiveData
 * fields; failures the user should see go to defUi.toastEvent.
 */
class LockDetailsViewModel : BaseViewModel() {
    var currentPage = 1
    val listAll = ArrayList<UserPwdBean>()
    val totalLD = MutableLiveData<Int>()
    val bluetoothDetailsBeanLD = MutableLiveData<BluetoothDetailsBean>()
    val getLockListBeanLD = MutableLiveData<PagerListStatus<UserPwdBean>>()
    val addUserPwdLD = MutableLiveData<Boolean>()
    val deleteUserPwdLD = MutableLiveData<Boolean>()
    val syncListLD = MutableLiveData<SyncLockListBean>()
    val syncLockListBeanSyncLD = MutableLiveData<Boolean>()

    fun getLockDetails(id: String?) {
        viewModelScope.launch {
            try {
                // A missing id is sent as an empty string rather than skipped.
                val result = CameraApiNetWork.newInstance().getHomeServie().deviceDetail(hashMapOf("id" to (id ?: "")))
                // A success without data counts as a failure, so the observer never receives null.
                if (result.isSuccess && result.data != null) {
                    bluetoothDetailsBeanLD.postValue(result.data)
                } else {
                    defUi.toastEvent.postValue(result.msg())
                }
            } catch (e: Exception) {
                // Any exception from the request becomes a toast text through ExceptionHandle.
                defUi.toastEvent.postValue(ExceptionHandle.handleException(e).errMsg)
            }
        }
    }

    /** The screen's refresh() leaves the flag at its default, the first page; loading more passes false. */
    fun getLockListBean(isRefresh: Boolean = true, id: String?) {
        // The named argument deviceId fits no parameter of this method, so the call goes to the
        // package's suspending getLockListBean, not back here.
        viewModelScope.launch { getLockListBean(isRefresh = isRefresh, deviceId = id) }
    }

    fun addUserPwd(item: UserPwdBean, id: String?) {
        // With id first, the arguments fit only the package's addUserPwd, not this method.
        viewModelScope.launch { addUserPwd(id, item) }
    }

    fun delUserPwd(id: String?) {
        // The aliased import is needed: a plain delUserPwd(id) here would resolve to this method
        // itself.
        viewModelScope.launch { delUserPwdRequest(id) }
    }

    fun getSyncLockListBean(item: BluetoothLockBean, operation: Int) {
        // syncList catches its own fetch errors, so a bean is posted even then, with data null,
        // and the command still goes.
        viewModelScope.launch { syncListLD.postValue(LockRequests.syncList(item, operation)) }
    }

    fun deviceDataReceive(data: ResponseData) {
        viewModelScope.launch {
            try {
                // The reply is reported but its result is not used here; a failure is only logged.
                LockRequests.deviceDataReceive(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Once the server has the lock's answers, details and list reload. */
    fun devicePwdSyncCallback(list: ArrayList<ResponseData>) {
        viewModelScope.launch {
            try {
                // Posts false when no entry was answered, since no request is then sent, or when
                // the server refuses; true only on the server's success.
                syncLockListBeanSyncLD.postValue(LockRequests.pwdSyncCallback(list))
            } catch (e: Exception) {
                defUi.toastEvent.postValue(ExceptionHandle.handleException(e).errMsg)
            }
        }
    }
}
