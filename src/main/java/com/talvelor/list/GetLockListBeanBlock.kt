/*
 * Must run inside a coroutine, because devicePage suspends. Filters are put into a query map,
 * results are appended to the model's shared listAll, and currentPage moves forward after each
 * successful page. Whatever the outcome, the finally block dismisses the dialog and posts exactly
 * one status to getLockListBeanLD.
 */
package com.talvelor.list

import com.BaseApp
import com.calrato.wps.application.http.CameraApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.calrato.wps.application.watermark.bean.PagerListStatus
import com.talvelor.bean.BluetoothLockBean
import kotlin.coroutines.cancellation.CancellationException

/**
 * Loads the next page of lock devices into [model] and posts the paging status.
 */
class GetLockListBeanBlock(
    val isRefresh: Boolean,
    val model: LockViewModel,
    val keywords: String?,
    val warehouseCode: String?,
    val deviceNo: String?
) {
    suspend fun load() {
        var status = PagerListStatus<BluetoothLockBean>(-1)
        try {
            // On refresh, the page and the list are reset before the request, so a failed refresh
            // leaves the list empty.
            if (isRefresh) {
                model.currentPage = 1
                model.listAll.clear()
            }

            val map = HashMap<String, Any>()
            // A null filter is left out of the map, but an empty string is still sent.
            keywords?.let {
                map.put("keywords", it)
            }
            warehouseCode?.let {
                map.put("warehouseCode", it)
            }
            deviceNo?.let {
                map.put("deviceNo", it)
            }
            map["pageSize"] = 20
            map["pageNo"] = model.currentPage
            status.setCurrentPage(model.currentPage)
            val fmlResult = CameraApiNetWork.newInstance()
                .getHomeServie()
                .devicePage(map)

            if (fmlResult.isSuccess && null != fmlResult.data) {
                fmlResult.data?.list?.let {
                    model.listAll.addAll(it)
                }
                model.totalLD.postValue(fmlResult.data!!.total)
                // For example, on page 2 with 35 items loaded: a total of 40 gives 0, and a total
                // of 35 gives 1. On the first page, the value is set only when everything has
                // already loaded.
                if (model.currentPage > 1) {
                    status.loadMoreStatus =
                        if (model.listAll.size >= fmlResult.data!!.total) 1 else 0
                } else {
                    if (model.listAll.size >= fmlResult.data!!.total) {
                        status.loadMoreStatus = 1
                    }
                }
                // The page advances only after a successful response, so a failed request retries
                // the same page.
                model.currentPage++
                status.setResult(true, BaseApp
                    .getLanguageChange()
                    .getStr("emptyDataTip","暂无数据"), fmlResult.data?.list)
            } else {
                // An unsuccessful response sets loadMoreStatus to 2 and never calls setResult.
                status.loadMoreStatus = 2
            }

        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            val error = ExceptionHandle.handleException(e)
            status.setResult(
                false, BaseApp
                    .getLanguageChange()
                    .getStr("loadFailClickretry","加载失败"), null
            )
            // The handled exception's message is posted as a toast, separately from the failure
            // text set on the status.
            model.defUi.toastEvent.postValue(error.errMsg)

        } finally {
            model.defUi.disDialog.postValue(null)
            // Status is set to 0 for every outcome, just before the status is posted.
            status.Status = 0
            model.getLockListBeanLD.postValue(status)
        }
    }
}
