/*
 * The local photos of this account (image_info) and their uploads, for the local grid and the
 * album: it lists the photos not uploaded yet grouped by shooting day, deletes them, queues them
 * for the background upload (UploadWorker), uploads a selection at once, and imports pictures from
 * the gallery or a link. Each step is posted as an UploadStatus.
 */
package com.calrato.wps.application.watermark.local

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.BaseApp
import com.CameraInit
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.db.AppDataBase
import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.http.CameraApiNetWork
import com.calrato.wps.application.watermark.bean.ImportDialogBean
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.bean.UploadResponse
import com.calrato.wps.application.watermark.bean.WaterMarkContants
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.result.UploadStatus
import com.calrato.wps.application.watermark.task.TaskUitls
import com.luck.picture.lib.entity.LocalMedia
import com.xuexiang.xutil.net.JsonUtil
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class UploadFileViewModel : BaseViewModel() {

    val filelistdata = MutableLiveData<ArrayList<LocalPicBean>>()
    val uploadState = MutableLiveData<UploadStatus>()
    private val mediaImageListCount = MutableLiveData<Int>()
    private val linkImportStatus = MutableLiveData<UploadStatus>()
    private val tipImportDialog = MutableLiveData<ArrayList<ImportDialogBean>>()

    private val account: String get() = CameraInit.getInstance().adAccount ?: ""

    /** Reading it (re)loads the photos not uploaded yet into filelistdata. */
    val mediaImageList: MutableLiveData<ArrayList<LocalPicBean>>
        get() {
            viewModelScope.launch {
                try {
                    val rows = AppDataBase.getInstanse().localPicDao.getLocalPicBeanListAll(account)
                    filelistdata.postValue(withTitles(rows.filter { it.uploadStatus == WaterMarkContants.db_noUpload }))
                } catch (e: Exception) {
                    e.printStackTrace()
                    filelistdata.postValue(ArrayList())
                }
            }
            return filelistdata
        }

    /** Reading it counts the photos not uploaded yet. */
    fun getMediaImageListCount(): MutableLiveData<Int> {
        viewModelScope.launch {
            try {
                mediaImageListCount.postValue(
                    AppDataBase.getInstanse().localPicDao.getCountByStatus(account, WaterMarkContants.db_noUpload)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return mediaImageListCount
    }

    fun getLinkImportStatus(): MutableLiveData<UploadStatus> = linkImportStatus
    fun getTipImportDialog(): MutableLiveData<ArrayList<ImportDialogBean>> = tipImportDialog

    /** Newest first, each shooting day headed by a title row (_local_Type 1). */
    private fun withTitles(rows: List<LocalPicBean>): ArrayList<LocalPicBean> {
        val out = ArrayList<LocalPicBean>()
        var last: String? = null
        for (bean in rows.sortedByDescending { it.created_time }) {
            val day = (bean.created_timeStr ?: "").take(10)
            if (day != last) {
                val title = LocalPicBean(bean.shoot_account, "", 0, bean.created_time)
                title._local_Type = 1
                title._local_time_Str = day
                title._local_time_Str_last = last
                title.id = -bean.id
                out.add(title)
                last = day
            }
            bean._local_Type = 0
            bean._local_time_Str = day
            out.add(bean)
        }
        return out
    }

    /** Removes the photos and their files. */
    fun deleteList(list: ArrayList<LocalPicBean>) {
        viewModelScope.launch {
            try {
                for (bean in list) {
                    File(bean.filePath).delete()
                    AppDataBase.getInstanse().localPicDao.deleteLocalPicBean(bean)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mediaImageList
        }
    }

    /**
     * Queues every photo not uploaded yet for the background upload. With photoErrorDeleted the
     * rows whose file is gone are dropped first.
     */
    fun uploadLocalPhoto(source: Int, photoErrorDeleted: Boolean) {
        viewModelScope.launch {
            try {
                val dao = AppDataBase.getInstanse().localPicDao
                val rows = dao.getLocalPicBeanListAll(account).filter { it.uploadStatus == WaterMarkContants.db_noUpload }
                val queue = ArrayList<LocalPicBean>()
                for (bean in rows) {
                    if (photoErrorDeleted && !File(bean.filePath).exists()) dao.deleteLocalPicBean(bean) else queue.add(bean)
                }
                queueForBackground(queue)
            } catch (e: Exception) {
                e.printStackTrace()
                uploadState.postValue(UploadStatus(WaterMarkContants.Upload_UPFailed))
            }
        }
    }

    private suspend fun queueForBackground(list: List<LocalPicBean>) {
        TaskUitls.updateLocalFileStatus(list, WaterMarkContants.db_UploadPre)
        uploadState.postValue(UploadStatus(WaterMarkContants.Upload_AddSuccess))
        TaskUitls.exeUploadRequest()
        mediaImageList
    }

    /**
     * The local grid's upload: in the background (queued for UploadWorker), or at once when the
     * caller waits for the uploaded photos (select mode).
     */
    fun uploadLocalFileBySelect(isBackground: Boolean, ocrType: OCRTypeBean?, list: ArrayList<LocalPicBean>) {
        viewModelScope.launch {
            if (isBackground) {
                try {
                    queueForBackground(list)
                } catch (e: Exception) {
                    e.printStackTrace()
                    uploadState.postValue(UploadStatus(WaterMarkContants.Upload_UPFailed))
                }
                return@launch
            }
            started()
            val files = ArrayList<File>()
            val params = ArrayList<UploadRequest>()
            for (bean in list) {
                files.add(File(bean.filePath))
                params.add(UploadRequest.getInstanceByUploadBean(bean))
            }
            val response = send(files, JsonUtil.toJson(params), false)
            TaskUitls.updateLocalFileStatus(
                list, if (response != null) WaterMarkContants.db_UploadSuccess else WaterMarkContants.db_UploadFailed
            )
            ended(response, list.size)
            mediaImageList
        }
    }

    /** Uploads pictures picked in the gallery; pictures the server already holds are listed in a dialog. */
    fun uploadImportFileBySelect(isBackground: Boolean, ocrType: OCRTypeBean?, list: List<LocalMedia>, sceneCode: String?, sceneName: String?) {
        viewModelScope.launch {
            started()
            val files = list.map { File(if (!it.realPath.isNullOrEmpty()) it.realPath else it.path) }
            val params = files.map { mapOf("fileName" to it.name, "sceneCode" to sceneCode, "sceneName" to sceneName, "sourceType" to WaterMarkContants.Local_source_Import) }
            val response = send(files, JsonUtil.toJson(params), true)
            ended(response, files.size)
            if (response?.imageInfoDuplicateRespVOS?.isNotEmpty() == true) {
                tipImportDialog.postValue(arrayListOf(ImportDialogBean(response)))
            }
        }
    }

    /** The photos confirmed in the import dialog are the server's already: they are the result. */
    fun uploadImportFileHandel(isBackground: Boolean, ocrType: OCRTypeBean?, list: ArrayList<OnlineBean>?, sceneCode: String?, sceneName: String?) {
        val response = UploadResponse()
        response.imageInfoRespVOS = list ?: ArrayList()
        response.successCount = response.imageInfoRespVOS.size
        ended(response, response.successCount)
    }

    /** Imports the picture a link names. */
    fun uploadImportURL(url: String, sceneCode: String?, sceneName: String?) {
        viewModelScope.launch {
            linkImportStatus.postValue(UploadStatus(WaterMarkContants.Upload_UPStart))
            val status = UploadStatus(WaterMarkContants.Upload_UPEnd)
            try {
                val params = JsonUtil.toJson(mapOf("url" to url, "sceneCode" to sceneCode, "sceneName" to sceneName))
                val result = CameraApiNetWork.newInstance().homeServie.imageSaveImportURL(params)
                if (result.isSuccess && result.data?.imageInfoRespVOS != null) {
                    status.isUploadSuccess = true
                    status.uploadSuccesslist = result.data!!.imageInfoRespVOS
                } else {
                    defUi.toastEvent.postValue(result.msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            linkImportStatus.postValue(status)
        }
    }

    private fun started() {
        val status = UploadStatus(WaterMarkContants.Upload_UPStart)
        status.uploadingTip = BaseApp.getLanguageChange().getStr("Xhr_uploading", "上传中...")
        uploadState.postValue(status)
    }

    /** Posts the end of an upload of count pictures: the server's answer, or all failed. */
    private fun ended(response: UploadResponse?, count: Int) {
        val status = UploadStatus(WaterMarkContants.Upload_UPEnd)
        if (response != null) {
            response.finalResult = response.imageInfoRespVOS ?: ArrayList()
            status.uploadResponse = response
            status.successCount = response.imageInfoRespVOS?.size ?: 0
            status.failedCount = count - status.successCount
            status.isUploadSuccess = status.successCount > 0
            status.uploadSuccesslist = response.finalResult
        } else {
            status.failedCount = count
        }
        uploadState.postValue(status)
    }

    /** One multipart request: a "file" part per picture and their "params"; null when it failed. */
    private suspend fun send(files: List<File>, params: String, duplicateCheck: Boolean): UploadResponse? {
        return try {
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            for (file in files) {
                builder.addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("image/jpg"), file))
            }
            builder.addFormDataPart("params", params)
            val api = CameraApiNetWork.newInstance().fileServie
            val result = if (duplicateCheck) api.uploadFileDuplicateImport(builder.build()) else api.uploadFileBody(builder.build())
            if (result.isSuccess && result.data != null) result.data else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
