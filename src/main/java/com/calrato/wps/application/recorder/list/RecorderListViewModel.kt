/*
 * Backs a recordings list screen by fetching paged server records, reading this account's local
 * records from the database, uploading local records and deleting records on the server or on the
 * device. Each operation runs in a viewModelScope coroutine on Dispatchers.IO and reports back by
 * posting to its own LiveData. Network calls show the shared defUi dialog first and post its
 * dismissal when done. Paging state in currentPage, pages, isLoading and launch is shared across
 * calls to searchRecordInfoList, and a refresh resets it.
 */
package com.calrato.wps.application.recorder.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.Constants
import com.calrato.wps.application.base.viewmodel.SingleLiveEvent
import com.calrato.wps.application.db.AppDataBase
import com.calrato.wps.application.db.beans.RecordBean
import com.calrato.wps.application.http.ApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.calrato.wps.application.http.GsonUtils
import com.calrato.wps.application.recorder.BaseRecorderViewModel
import com.calrato.wps.application.recorder.bean.DeleteRecordBean
import com.calrato.wps.application.recorder.bean.DeleteStatus
import com.calrato.wps.application.recorder.bean.RecordInfoRespVOS
import com.calrato.wps.application.recorder.bean.RecorderItemBean
import com.calrato.wps.application.recorder.bean.RecordlistRequest
import com.calrato.wps.application.recorder.bean.RecordlistStatus
import com.calrato.wps.application.utils.SettingSPUtils
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

class RecorderListViewModel : BaseRecorderViewModel() {
    val TAG = "RecorderViewModel"

    /** 上传结果列表 */
    var uploadRecordeFile = MutableLiveData<ArrayList<RecordInfoRespVOS>>()

    /**
     * Guards against overlapping page requests: set before a page coroutine starts and cleared in
     * its finally block, unless that coroutine was cancelled.
     */
    var isLoading = false
    /**
     * Holds the running page coroutine so a refresh can cancel it before starting again from page
     * 1.
     */
    var launch: Job? = null

    /** 录音列表请求状态 */
    var recordlistStatus = SingleLiveEvent<RecordlistStatus>()

    /**
     * The next page to request; it starts at 1 and advances only when a response carries at least
     * one group.
     */
    var currentPage = 1
    /**
     * Total page count from the server's other.pages, compared with currentPage to decide whether
     * more pages remain.
     */
    var pages = 0

    /**
     *  单个删除录音数据
     * */
    var batchDeleteRecordLD = MutableLiveData<DeleteStatus>()

    /**
     * 获取页面数据
     * */
    var getRecordBeanListLD = MutableLiveData<List<RecorderItemBean>>()

    /**
     * Only entries whose isLocal() is true are collected for upload, and the map keys are ignored.
     */
    fun uploadLocalRecordInfoFileBody(tempRecordBean: HashMap<String, RecorderItemBean>) {
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val uploadParams = ArrayList<RecordBean>()
                tempRecordBean.values.forEach {
                    if (it.isLocal()) uploadParams.add(it.recordBean)
                }
                val uploadResults = uploadRecordBeanBody(uploadParams)
                uploadRecordeFile.postValue(uploadResults)
                defUi.disDialog.postValue(null)

            } catch (e: Exception) {
                e.printStackTrace()
                val ex = ExceptionHandle.handleException(e)
                defUi.toastEvent.postValue(ex.errMsg)
                defUi.disDialog.postValue(null)
            }
        }
    }


    /**
     * 获取单据列表数据
     * */
    fun searchRecordInfoList(isRefresh: Boolean) {
        // A refresh resets paging only when past page 1: it cancels the in-flight job, rewinds to
        // page 1 and clears isLoading so this call isn't dropped by the check below.
        if (isRefresh && currentPage > 1) {
            launch?.cancel()
            currentPage = 1
            isLoading = false
        }
        if (isLoading) return
        isLoading = true
        val status = RecordlistStatus(1)
        status.currentPage = currentPage

        // Only a first-page load shows the blocking dialog; later pages rely on the list's
        // load-more state.
        if (currentPage == 1) {
            status.isFirstPage = true
            defUi.showDialog.call()
        }

        launch = viewModelScope.launch(Dispatchers.IO) {
            // The coroutine builds its own status, with code 4, and this is the one that is
            // posted.
            val status = RecordlistStatus(4)
            status.currentPage = currentPage
            if (currentPage == 1)
                status.isFirstPage = true

            try {
                val json = GsonUtils.toJson(RecordlistRequest(currentPage))
                val body =
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
                val result =
                    ApiNetWork.newInstance().homeServie.searchRecordInfoList(body)

                if (result != null && result.isSuccess && result.data != null) {
                    // 请求成功
                    val data = ArrayList<RecorderItemBean>()
                    // All groups are flattened into one list; for example, groups of 3 and 2 items
                    // give a 5-item page.
                    result.data!!.let {
                        if (it.group.size > 0) {
                            for (g in it.group) {
                                data.addAll(g.list)
                            }
                            status.datalist = data
                            currentPage++
                        } else if (currentPage == 1) {
                            status.isEmpty = true
                        }

                        if (it.other != null) pages = it.other.pages
                        // If pages is 3 and page 3 returned data, currentPage becomes 4, so the
                        // status is 1 (no more); otherwise it is 0 (more available).
                        status.loadMoreStatus = if (currentPage > pages) 1 else 0
                    }

                } else {
                    // A failed first page shows a load error; a failed later page sets load-more
                    // status 2.
                    if (currentPage == 1) status.isLoadError = true
                    else status.loadMoreStatus = 2
                }

            } catch (e: Exception) {
                if (e is CancellationException) throw e
                e.printStackTrace()
                val ex = ExceptionHandle.handleException(e)
                defUi.toastEvent.postValue(ex.errMsg)
                if (currentPage == 1) status.isLoadError = true
                else status.loadMoreStatus = 2
            } finally {
                if (isActive) {
                    defUi.disDialog.postValue(null)
                    recordlistStatus.postValue(status)
                    isLoading = false
                }
            }
        }
    }


    /**
     * 批量删除
     * */
    fun batchDeleteRecord(uuid: String, position: Int) {
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO) {
            val request = DeleteRecordBean()
            request.uuidList = ArrayList()
            request.uuidList.add(uuid)

            val status = DeleteStatus()
            // The status starts as a failure and becomes a success only when the server reports
            // it; a server message or an exception message is toasted otherwise.
            status.isSuccess = false
            status.uuid = uuid
            status.position = position
            try {
                val json = GsonUtils.toJson(request)
                val body =
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
                val respResult =
                    ApiNetWork.newInstance().homeServie.batchDeleteRecord(body)

                if (respResult.isSuccess) {
                    status.isSuccess = true
                } else defUi.toastEvent.postValue(respResult.msg())

            } catch (e: Exception) {
                e.printStackTrace()
                val ex = ExceptionHandle.handleException(e)
                defUi.toastEvent.postValue(ex.errMsg)

            } finally {
                defUi.disDialog.postValue(null)
                batchDeleteRecordLD.postValue(status)
            }
        }
    }

    /**
     * 获取本地录音数据
     * */
    fun getRecordBeanList(): MutableLiveData<List<RecorderItemBean>> {
        viewModelScope.launch(Dispatchers.IO) {
            getRecordeBeanlist()
        }
        return getRecordBeanListLD
    }

    /**
     * Loads the saved account's records and drops any whose audio file no longer exists, deleting
     * those rows from the database. The result is always posted, and it is empty when the DAO is
     * null or the read fails.
     */
    private suspend fun getRecordeBeanlist() {
        val datalist = ArrayList<RecordBean>()
        try {
            // 获取缓存数据
            val account = SettingSPUtils.getInstance().adAccount
            var list: List<RecordBean>? = null
            AppDataBase.getInstanse().recordBeanPicDao?.let {
                list = it.getRecordBeanListAll(account)
            }

            list?.let {
                if (it.size > 0) {
                    for (item in it) {
                        // Each item has its own try, so one bad path doesn't stop the rest of the
                        // list from loading.
                        try {
                            val file = File(item.filePath)
                            if (!file.exists()) {
                                if (Constants.isDebug)
                                    LogUtil.e(TAG, "文件不存在，删除对应的数据$item")

                                AppDataBase.getInstanse().recordBeanPicDao?.deleteRecordBean(item)

                            } else {

                                if (Constants.isDebug)
                                    LogUtil.e(TAG, "getRecordeBeanlist：$item")

                                datalist.add(item)
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

        } catch (e: Exception) {
        } finally {
            getRecordBeanListLD.postValue(datalist)
        }

    }

    /**
     * 删除录音
     * */
    fun deleteRecordBean(recordBean: RecordBean) {
        // Deletes the database row before the file and then reloads, so observers of
        // getRecordBeanListLD receive the list without this record.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                AppDataBase.getInstanse().recordBeanPicDao?.deleteRecordBean(recordBean)
                //删除文件
                val file = File(recordBean.filePath)
                // File.delete returns false rather than throwing when it fails, so the reload
                // still runs.
                file.delete()
                // 重新获取最新数据
                getRecordeBeanlist()

            } catch (e: Exception) {
            }
        }
    }

}
