/*
 * Uploads this account's pending local pictures in the background, one row per request, until no
 * row is left in status 1 or the connection drops. doWork is the loop: it counts status-1 rows and
 * calls uploadFile for each pass. uploadFile claims a row by moving it from status 1 to 2, then
 * posts it as a multipart form and hands the row to TaskUitls with -1 on success or 3 on failure.
 * The database statuses and the "backgrouckupload" LiveEventBus channel are the only shared state,
 * and listeners get a BackUploadProgress event at each stage.
 */
package com.calrato.wps.application.watermark.task

import android.content.Context
import android.text.TextUtils
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.BaseApp
import com.CameraInit
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.db.AppDataBase
import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.http.CameraApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.calrato.wps.application.http.ResponseThrowable
import com.calrato.wps.application.http.bean.BaseResult
import com.calrato.wps.application.watermark.bean.BackUploadProgress
import com.calrato.wps.application.watermark.bean.RefreshFlag
import com.calrato.wps.application.watermark.bean.UploadResponse
import com.calrato.wps.application.watermark.bean.WaterMarkContants
import com.calrato.wps.application.watermark.local.UploadRequest
import com.jeremyliao.liveeventbus.LiveEventBus
import com.xuexiang.xutil.net.JsonUtil
import com.xuexiang.xutil.net.NetworkUtils
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Runs under WorkManager. doWork returns success even when uploads fail, so failures show only in
 * row statuses and bus events.
 */
class UploadWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    val TAG = "UploadWorker"

    override suspend fun doWork(): Result {
        // 在这里执行您的耗时操作
        try {
            CameraInit.getInstance().dataProvider.resetRefreshTokenCount()
            var continueCheck = true
            val adAccount = CameraInit.getInstance().adAccount
            var i = 0
            while (continueCheck) {
                // With no network, rows still waiting in status 1 are moved to 3 and the loop
                // stops. The sweep after the loop still runs.
                if (!NetworkUtils.isNetworkAvailable()) {
                    LogUtil.e(TAG, "网络断开，直接结束任务")
                    AppDataBase.getInstanse().localPicDao?.updateLocalPicBeanStatusByStatus(
                        adAccount, WaterMarkContants.db_UploadFailed, WaterMarkContants.db_UploadPre
                    )
                    break
                }
                // A null DAO gives a null count, which is treated as zero and ends the loop.
                val sum = AppDataBase.getInstanse().localPicDao?.getCountByStatus(adAccount, WaterMarkContants.db_UploadPre)
                LogUtil.e(TAG, "执行中:$sum")
                if (sum != null && sum > 0) {
                    uploadFile(sum)
                } else {
                    // Event 6 is sent only when nothing is left in status 1.
                    val progress2 = BackUploadProgress(WaterMarkContants.Upload_AllFinish)
                    LiveEventBus.get("backgrouckupload", BackUploadProgress::class.java)
                        .post(progress2)
                    continueCheck = continueCheck and false
                }
                // This second check reads the data provider's isNetConnected flag, not
                // NetworkUtils, so the loop can end while rows are still pending.
                i++
                if (!CameraInit.getInstance().dataProvider.isNetConnected) continueCheck =
                    continueCheck and false
            }
            //在后台上传结束确认是否所有任务执行完了
            AppDataBase.getInstanse().localPicDao?.updateLocalPicBeanStatusByStatus(adAccount, WaterMarkContants.db_UploadFailed, WaterMarkContants.db_Uploading)
            // This event is posted only after the sweep above has moved status 2 rows to 3.
            val progress1 = BackUploadProgress(WaterMarkContants.Upload_UPEnd)
            LiveEventBus.get("backgrouckupload", BackUploadProgress::class.java).post(progress1)
        } catch (e: Exception) {
            // An Exception from the loop is swallowed here, which skips both the final sweep and
            // event 4.
            e.printStackTrace()

        }
        // 返回Result.success() 表示成功, Result.failure() 表示失败
        return Result.success()
    }

    /**
     * 上传的任务
     */
    private suspend fun uploadFile(sum: Int) {
        val adAccount = CameraInit.getInstance().adAccount
        val groupList = ArrayList<ArrayList<LocalPicBean>>()
        // The same value is the DAO fetch limit and the group size below.
        val UPLOAD_COUNT = 1 //每次上传1条
        try {
            // If the DAO is null this returns before any event is posted.
            val list: MutableList<LocalPicBean>? =
                AppDataBase.getInstanse().localPicDao?.getLocalPicBeanListPreUploadLimit(
                    UPLOAD_COUNT, adAccount, 2
                )?.toMutableList() ?: return
            if (list!!.size > 1) list.sortByDescending { it.id }
            // With one row, sumStatus is 2: i=0 takes [0,1), and i=1 is skipped because startIndex
            // 1 is not below size 1. With zero rows no group is built, so nothing is uploaded.
            val sumStatus = list.size / UPLOAD_COUNT + 1
            for (i in 0 until sumStatus) {
                val startIndex = i * UPLOAD_COUNT
                var endIndex = (i + 1) * UPLOAD_COUNT
                if (endIndex > list.size) endIndex = list.size
                if (startIndex < list.size) {
                    val uploadTaskList = ArrayList<LocalPicBean>()
                    uploadTaskList.addAll(list.subList(startIndex, endIndex))
                    if (uploadTaskList.size > 0) groupList.add(uploadTaskList)
                }
            }
        } catch (e: java.lang.Exception) {
            // A failed fetch leaves groupList empty or partial, and any groups already built are
            // still uploaded.
            e.printStackTrace()
        }
        // Counts files actually sent across groups. Event 2 carries the value from before this
        // group's files are added.
        var currentIndex = 0
        // Declared outside the loop so the outer catch can post the last event. It stays null if
        // the failure comes before the first group.
        var progress: BackUploadProgress? = null
        try {
        for (uploadTaskList in groupList) {
            progress = BackUploadProgress(WaterMarkContants.Upload_OneFinish)
            try {
                // Each row's status is read again from the database. Only rows still in status 1
                // are moved to 2 and kept, so a row whose status changed since the fetch is
                // dropped from the batch.
                val iterator = uploadTaskList.iterator()
                while (iterator.hasNext()) {
                    val localPicBean = iterator.next()
                    val status: Int? =
                        AppDataBase.getInstanse().localPicDao?.getLocalPicBeanUploadStatus(
                            adAccount, localPicBean.id
                        )
                    LogUtil.e(TAG, "db status:$status")
                    if (status != null && status == WaterMarkContants.db_UploadPre) {
                        AppDataBase.getInstanse().localPicDao?.updateLocalPicBeanStatus(
                            localPicBean.id, WaterMarkContants.db_Uploading
                        )
                    } else {
                        iterator.remove()
                    }
                } //endof foreach(数据库预处理)

                //已经进入上传流程标记
                val progress1 = BackUploadProgress(WaterMarkContants.Upload_UPloading)

                progress1.currentUploadLocalPicBean = uploadTaskList
                progress1.sum = sum
                progress1.currentIndex = currentIndex
                LiveEventBus.get("backgrouckupload", BackUploadProgress::class.java)
                    .post(progress1)
                progress.currentUploadLocalPicBean = uploadTaskList
                //检查网络
                if (!CameraInit.getInstance().dataProvider.isNetConnected) {
                    progress.isUploadSuccess = false //失败
                    LogUtil.e(TAG, "网络断开")
                } else {
                    // uploadFileList and files are filled in step. A row with an empty path or a
                    // missing file is deleted from the database and left out of both.
                    val uploadFileList: MutableList<UploadRequest> = ArrayList()
                    val files = ArrayList<File>()
                    for (bean in uploadTaskList) {
                        if (TextUtils.isEmpty(bean.filePath)) {
                            AppDataBase.getInstanse().localPicDao?.deleteLocalPicBean(bean)
                            continue
                        }
                        val file = File(bean.filePath)
                        if (!file.exists()) {
                            AppDataBase.getInstanse().localPicDao?.deleteLocalPicBean(bean)
                            continue
                        } else {
                            uploadFileList.add(UploadRequest.getInstanceByUploadBean(bean))
                            files.add(file)
                        }
                    }
                    // If every row was dropped, the group counts as failed and the remaining list
                    // is still given status 3.
                    if (files.size == 0) {
                        progress.isUploadSuccess = false //失败
                        LogUtil.e(TAG, "上传文件为空，跳过")
                    } else {
                        currentIndex += files.size
                        val params = JsonUtil.toJson(uploadFileList)
                        LogUtil.e(TAG, "WPSHTTP_N :params："+params)

                        // The form has one "file" part per file, typed image/jpg, in the same
                        // order as the JSON "params" part that describes them.
                        val builder: MultipartBody.Builder =
                            MultipartBody.Builder().setType(MultipartBody.FORM)
                        for (file in files) {
                            builder.addFormDataPart(
                                "file",
                                file.name,
                                RequestBody.create(MediaType.parse("image/jpg"), file)
                            )
                        }
                        builder.addFormDataPart("params", params)
                        val requestBody: RequestBody = builder.build()
                        // BaseApp.isGlobal picks which of the two upload endpoints to call.
                        val result: BaseResult<UploadResponse> = if (!BaseApp.isGlobal) {
                            CameraApiNetWork.newInstance().fileServie.uploadFileBodyBg(requestBody)
                        } else {
                            CameraApiNetWork.newInstance().fileServie.uploadFileBodyBgGlobal(requestBody)                    }
                        // Success needs a non-empty imageInfoRespVOS. A success response with an
                        // empty list still counts as failure.
                        if (result != null && result.isSuccess && result.data != null && result.data!!.imageInfoRespVOS != null && result.data!!.imageInfoRespVOS!!.size > 0) {
                            RefreshFlag.isNeedRefreshLocallist = true
                            progress.isUploadSuccess = true //标记上传成功
                            progress.uploadSuccesslist = result.data!!.imageInfoRespVOS!!
                        } else progress.isUploadSuccess = false //失败
                    }
                }
                if (progress.isUploadSuccess) {
                    LogUtil.e(TAG, "上传成功，删除本地文件")
                    // On success the whole group is passed with -1; on failure it is passed with
                    // 3.
                    TaskUitls.updateLocalFileStatus(uploadTaskList, WaterMarkContants.db_UploadSuccess)
                } else {
                    LogUtil.e(TAG, "上传失败，更新状态")
                    TaskUitls.updateLocalFileStatus(uploadTaskList, WaterMarkContants.db_UploadFailed)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // An exception inside a group only marks that group's rows 3, unless the group had
                // already succeeded, and then the next group runs.
                val responseThrowable: ResponseThrowable = ExceptionHandle.handleException(e)
                LogUtil.e(TAG, "执行异常:$responseThrowable")
                if (!progress.isUploadSuccess) {
                    TaskUitls.updateLocalFileStatus(uploadTaskList, WaterMarkContants.db_UploadFailed)
                }
            }
            // Event 7 is posted once per group, carrying the success flag and, on success, the
            // server's image list.
            LiveEventBus.get("backgrouckupload", BackUploadProgress::class.java).post(progress)
            //endof try
        } // endof foreach
        //endoftry
        } catch (e: Throwable) {
            // Anything thrown outside a group's own handler still posts the last event, which may
            // be null, and is then rethrown to doWork.
            LiveEventBus.get("backgrouckupload", BackUploadProgress::class.java).post(progress)
            throw e
        }
    }
}
