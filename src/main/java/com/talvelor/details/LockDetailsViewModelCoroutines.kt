/*
 * Runs the lock detail view model's password requests as suspend extensions: a paged list fetch,
 * an add and a delete. Each builds a parameter map, calls the shared network service and always
 * posts an outcome to its LiveData in finally. Observers therefore hear back on success, on server
 * failure and on thrown exceptions. Errors become toasts through defUi. The paging function keeps
 * currentPage and listAll on the view model between calls, so a reload must pass isRefresh to
 * start again from page one.
 */
package com.talvelor.details

import com.BaseApp
import com.calrato.wps.application.http.CameraApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.calrato.wps.application.watermark.bean.PagerListStatus
import com.talvelor.bean.UserPwdBean
import kotlin.coroutines.cancellation.CancellationException

suspend fun LockDetailsViewModel.getLockListBean(
    isRefresh: Boolean = false,
    deviceId: String? = null
) {
    // Each call starts with a fresh status object, and Status is set to 0 in finally before
    // posting.
    val listDataUiState = PagerListStatus<UserPwdBean>(-1)
    try {
        //如果是加载首页，先清空本地集合缓存
        if (isRefresh) {
            currentPage = 1
            listAll.clear()
        }
        val params = hashMapOf<String, Any>()
        deviceId?.let {
            params["deviceId"] = deviceId
        }
        params["pageSize"] = 20
        params["pageNo"] = currentPage
        // Records the page being requested, before currentPage advances.
        listDataUiState.currentPage = currentPage
        val result = CameraApiNetWork.newInstance().homeServie.deviceUserPwdPage(params)

        if (result.isSuccess() && result.data != null) {
            currentPage += 1
            result.data!!.list?.let {
                listAll.addAll(it)
            }
            totalLD.postValue(result.data!!.total)
            // currentPage was just incremented, so any request that began at page 1 or later lands
            // here. With a total of 45 and pages of 20, the status is 0 after 20 and 40 items and
            // 1 after 45.
            if (currentPage > 1) {
                listDataUiState.loadMoreStatus =
                    if (listAll.size >= result.data!!.total) 1 else 0
            } else {
                if (listAll.size >= result.data!!.total) {
                    listDataUiState.loadMoreStatus = 1
                }
            }


            // Only this page's items are handed over, while the accumulated items stay in listAll.
            listDataUiState.setResult(
                true,
                BaseApp.languageChange.getStr("emptyDataTip", "暂无数据"),
                result.data?.list
            )


        } else {
            // On an unsuccessful response only loadMoreStatus changes, because setResult is not
            // called here.
            listDataUiState.loadMoreStatus = 2
        }

    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        val exception = ExceptionHandle.handleException(e)

        listDataUiState.setResult(
            false, BaseApp.languageChange.getStr("loadFailClickretry", "加载失败"), null
        )
        defUi.toastEvent.postValue(exception.errMsg)
    } finally {
        listDataUiState.Status = 0
        getLockListBeanLD.postValue(listDataUiState)

    }
}


suspend fun LockDetailsViewModel.addUserPwd(
    deviceId: String?,
    item: UserPwdBean?
) {
    var isSuccess = false
    try {
        val params = hashMapOf<String, String>()

        // Keys are added only for non-null inputs, so a null item sends neither userId nor
        // password.
        deviceId?.let {
            params["deviceId"] = deviceId
        }
        item?.let {
            params["userId"] = it.userId
            params["password"] = it.password
        }

        val result = CameraApiNetWork.newInstance().homeServie.deviceUserPwdAdd(params)

        if (result.isSuccess()) {
            isSuccess = true
            defUi.toastEvent.postValue(
                BaseApp.languageChange.getStr("addpwdSuccess", "新增密码成功")
            )
        } else {
            result.msg()?.let { defUi.toastEvent.postValue(it) }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        val exception = ExceptionHandle.handleException(e)
        defUi.toastEvent.postValue(exception.errMsg)
    } finally {
        // Runs on every path, so the dialog closes and addUserPwdLD receives false after any
        // failure, including exceptions.
        defUi.disDialog.postValue(null)
        addUserPwdLD.postValue(isSuccess)
    }
}

suspend fun LockDetailsViewModel.delUserPwd(
    id: String?
) {
    var isSuccess = false
    try {
        val params = hashMapOf<String, String>()

        // A null id sends an empty map.
        id?.let {
            params["id"] = it
        }


        val result = CameraApiNetWork.newInstance().homeServie.deviceUserPwdDel(params)

        if (result.isSuccess()) {
            isSuccess = true
            defUi.toastEvent.postValue(
                BaseApp.languageChange.getStr("deletepwdSuccess", "密码已删除")
            )
        } else {
            defUi.toastEvent.postValue(result.msg())
        }
    } catch (e: Exception) {
        e.printStackTrace()
        val exception = ExceptionHandle.handleException(e)
        defUi.toastEvent.postValue(exception.errMsg)
    } finally {
        defUi.disDialog.postValue(null)
        deleteUserPwdLD.postValue(isSuccess)
    }
}
