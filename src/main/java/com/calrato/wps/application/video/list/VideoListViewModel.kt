/*
 * Runs a record-then-save flow for videos tied to a business number and type, and keeps the local
 * list of upload rows. setBusnessData must run first, because it supplies the business fields and
 * the base saveMap that the pending VideoItemBean and the save request use. startRecord and
 * endRecord fill the lazily created pending bean. saveVideoInfoDB then registers it with the
 * server, stores an upload row with status 1 and schedules UploadVideoWorker, after which the bean
 * is cleared. All background work runs in viewModelScope and reports through LiveData and the base
 * class's dialog and toast events.
 */
package com.calrato.wps.application.video.list

import android.media.MediaPlayer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.db.AppDataBase
import com.calrato.wps.application.db.beans.UploadBean
import com.calrato.wps.application.db.beans.VideoExtInfo
import com.calrato.wps.application.http.ApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.calrato.wps.application.http.GsonUtils
import com.calrato.wps.application.map.MapLocationForNative
import com.calrato.wps.application.utils.SettingSPUtils
import com.calrato.wps.application.video.list.bean.VideoItemBean
import com.calrato.wps.application.video.task.UploadVideoWorker
import com.calrato.wps.application.watermark.task.TaskUitls
import java.io.File
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoListViewModel() : BaseViewModel() {
    val TAG = "VideoListViewModel"
    var params: HashMap<String, Objects> = HashMap()

    /**
     * Receives the recording time limit in milliseconds from getVodTime, which posts it on both
     * success and failure.
     */
    var vodTimeLimitLD: MutableLiveData<Long> = MutableLiveData()
    /**
     * Posted from getRecordeBeanlist, so it carries null when the whole read fails and an empty
     * list when there are no rows.
     */
    var getRecordBeanListLD: MutableLiveData<List<VideoItemBean?>?> = MutableLiveData()
    /**
     * The pending recording: getVideoItemBean creates it lazily, and it is cleared after a
     * successful save or discard.
     */
    var videoItemBean: VideoItemBean? = null
    var businessNo: String? = null
    var businessType: String? = null

    /**
     * Maps each listed item's getID() to its index in the database result; the index also counts
     * rows skipped after a conversion error.
     */
    var map = HashMap<Long, Int>()
    /**
     * Cleared alongside map when rows are loaded; nothing in this class adds entries to it.
     */
    var timeStampMap = HashMap<Long, String>()
    /**
     * Returns the cached bean, or builds a new one from the current businessNo and businessType.
     * Passing isRefresh = true drops the old bean first, so business data set later only reaches a
     * bean created afterwards.
     */
    fun getVideoItemBean(isRefresh: Boolean = false): VideoItemBean? {
        if (isRefresh) {
            videoItemBean = null
        }
        if (null != videoItemBean) {
            return videoItemBean
        }
        getUUID()
        return videoItemBean
    }

    /**
     * Creates the pending bean if none exists and stamps its start time.
     */
    fun startRecord(timestamp: Long) {
        getVideoItemBean()?.let {
            it.timeStart = timestamp
        }
    }

    /**
     * Duration comes from probing the file (0 if it can't be read), while timeEnd is the time of
     * this call rather than timeStart plus duration.
     */
    fun endRecord(videoPath: String, videoCoverPath: String) {
        getVideoItemBean()?.let {
            it.duration = getAudioFileVoiceTime(videoPath)
            it.timeEnd = System.currentTimeMillis()
            it.videoPath = videoPath
            it.videoCoverPath = videoCoverPath
        }
    }

    private fun getUUID() {
        videoItemBean = VideoItemBean(businessNo, businessType)
    }

    /**
     * Picks a default of 300000 ms, replaces it with the cached value, and replaces that with the
     * server value only when it is at least 10000 ms. For example, a server value of 5000 leaves
     * the cached value or 300000 in place, while 600000 is cached and posted.
     */
    fun getVodTime() {
        getDefUi().showDialog.postValue(null)
        viewModelScope.launch(Dispatchers.IO) {
            var res = 1000L * 60 * 5
            try {
                res = SettingSPUtils.getInstance().getLong("vodTimeLimit", 1000L * 60 * 5)
                val params: HashMap<String, Any> = HashMap()
                // Null business fields are left out of the request instead of being sent as null.
                businessType?.let {
                    params["businessType"] = it
                }
                businessNo?.let {
                    params["businessNo"] = it
                }
                val result = ApiNetWork.newInstance().homeServie.getVodTimeLimit(params)
                if (result.isSuccess) {
                    // A non-Long payload throws here; the catch shows a toast and res keeps the
                    // cached value.
                    val videoTimeLimit: Long? = result.data as Long?
                    if (null != videoTimeLimit && videoTimeLimit >= 10000) {
                        res = videoTimeLimit
                        SettingSPUtils.getInstance().put("vodTimeLimit", res)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val exceptionBean = ExceptionHandle.handleException(e)
                getDefUi().toastEvent.postValue(exceptionBean.errMsg)
            } finally {
                // Runs on every path, so observers always get a limit and the dialog is always
                // dismissed.
                vodTimeLimitLD.postValue(res)
                getDefUi().disDialog.postValue(null)
            }
        }
    }

    /**
     *获取本地列表
     */
     fun getVideoItemBeanList() {
        // Builds the list on the IO dispatcher and posts it for observers on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val list = getRecordeBeanlist()
            getRecordBeanListLD.postValue(list)
        }
    }

    /**
     * Converts every upload row for the current adAccount into a VideoItemBean. A failing row is
     * skipped and the rest are kept, while a failure outside the loop returns null.
     */
    private suspend fun getRecordeBeanlist(): List<VideoItemBean?>? {
        val videoItemBeanList: MutableList<VideoItemBean?> = ArrayList()
        try {
            val adAccount = SettingSPUtils.getInstance().adAccount
            val uploadList =
                AppDataBase.getInstanse().uploadVideoBeanPicDao?.getUploadBeanListAll(adAccount)
            if (uploadList != null && uploadList.size > 0) {
                timeStampMap.clear()
                map.clear()
                for ((index, uploadBean) in uploadList.withIndex()) {

                    try {
                        var videoItemBean = VideoItemBean()
                        // Rows whose local file is missing are still listed, with fileExist false.
                        val file = File(uploadBean.getFilePath())
                        videoItemBean.fileExist = file.exists()
                        videoItemBean.videoExtInfo =
                            GsonUtils.fromJson(uploadBean.ext, VideoExtInfo::class.java)
                        videoItemBean.videoExtInfo?.let {
                            videoItemBean.videoExtInfo = it
                            videoItemBean.conVertVideoExtInfo(it, uploadBean)
                        }
                        videoItemBean.uploadBean = uploadBean
                        videoItemBeanList.add(videoItemBean)
                        map[videoItemBean.getID()] = index
                    }catch (it:Exception){
                        it.printStackTrace()
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return videoItemBeanList
    }


    var saveVideoInfoDBLD: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Saves on the server first, then stores the uuid and file facts, builds the upload row,
     * inserts it with status 1, schedules the worker, clears the bean, and finally signals
     * success. The remark is only set if a pending bean exists.
     */
    fun saveVideoInfoDB(editText: String) {
        videoItemBean?.remark = editText
        getDefUi().showDialog.postValue(null)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                try {
                    try {
                        if (saveMap == null) {
                            saveMap = HashMap()
                        }
                        // Business fields overwrite any keys of the same name that came from the
                        // params JSON in setBusnessData.
                        businessType?.let {
                            saveMap["businessType"] = it

                        }
                        businessNo?.let {
                            saveMap["businessNo"] = it

                        }
                        // Location keys are added only when a last location is known; otherwise
                        // the request goes without them.
                        val mapLoacation =
                            MapLocationForNative.getInstance().lastLocationAddress
                        if (mapLoacation != null) {
                            saveMap["latitude"] = mapLoacation.latitude
                            saveMap["longitude"] = mapLoacation.longitude
                            saveMap["altitude"] = mapLoacation.altitude
                            saveMap["locationType"] = mapLoacation.locationType
                            saveMap["province"] = mapLoacation.province
                            saveMap["city"] = mapLoacation.city
                            saveMap["district"] = mapLoacation.district
                            saveMap["address"] =
                                mapLoacation.address
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // A null result, an unsuccessful result or missing data shows a failure toast
                    // and returns. The finally block still dismisses the dialog, and
                    // saveVideoInfoDBLD is not posted.
                    val result = ApiNetWork.newInstance().homeServie.tencentVODSave(saveMap)
                    if (result == null || !result.isSuccess || result.data == null) {
                        getDefUi().toastEvent.postValue(
                            MyApp.getLanguageChange().getStr(
                                "Savefailedpleasetryagain", "保存失败,请重试"
                            )
                        )
                        return@launch
                    } else {
                        videoItemBean?.let {
                            // The server's id becomes the uuid that giveUpVideoInfo later sends
                            // for deletion.
                            it.uuid = result.data as String?
                            if (it.duration == 0L) {
                                it.duration = getAudioFileVoiceTime(it.videoPath)
                            }
                            // File.length() gives 0 when the file does not exist.
                            it.fileSize = File(it.videoPath).length()
                        }

                    }
                    videoItemBean?.dealUploadBean()

                    // If the bean still has no uploadBean, the method stops here, with the server
                    // record saved but no local row written.
                    val uploadBean = videoItemBean?.uploadBean ?: return@launch
                    // Status 1 is the same value startUpload writes before scheduling the worker.
                    uploadBean.setUploadStatus(1)
                    val insertUploadBean =
                        AppDataBase.getInstanse().uploadVideoBeanPicDao?.insertUploadBean(uploadBean)
                    LogUtil.e(TAG, "upload insertUploadBean:$insertUploadBean")
                    TaskUitls.exeUploadRequestVideo(UploadVideoWorker::class)
                    // Clearing the bean makes the next getVideoItemBean call start a fresh
                    // recording.
                    videoItemBean = null
                    getDefUi().toastEvent.postValue(
                        MyApp.getLanguageChange().getStr(
                            "SavedlocallyTip", "已保存本地，上传中，请在上传列表中查看"
                        )
                    )
                    saveVideoInfoDBLD.postValue(true)


                } catch (e: Exception) {
                    e.printStackTrace()
                    val exceptionBean = ExceptionHandle.handleException(e)
                    getDefUi().toastEvent.postValue(exceptionBean.errMsg)
                } finally {
                    getDefUi().disDialog.postValue(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }



    var saveMap: HashMap<String, Any> = HashMap()
    var giveUpVideoInfoLD: MutableLiveData<Boolean> = MutableLiveData()


    /**
     * Asks the server to delete the saved record by uuid; without a uuid the params are sent
     * empty. The bean is cleared only on success, so a failed discard can be retried with the same
     * uuid.
     */
    fun giveUpVideoInfo() {
        getDefUi().showDialog.postValue(null)
        viewModelScope.launch {
            try {
                val params: HashMap<String, Any> = HashMap()
                videoItemBean?.uuid?.let { params["uuid"] = it }
                val result = ApiNetWork.newInstance().homeServie.tencentVODdelete(params)
                if (result != null && result.isSuccess) {
                    giveUpVideoInfoLD.postValue(true)
                    videoItemBean = null
                } else {
                    giveUpVideoInfoLD.postValue(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val exceptionBean = ExceptionHandle.handleException(e)
                getDefUi().toastEvent.postValue(exceptionBean.errMsg)
            } finally {
                getDefUi().disDialog.postValue(null)
            }
        }
    }

    /**
     * Items without an uploadBean are ignored. A row with status 2 only reschedules the worker,
     * and any other status is first set to 1 in the database.
     */
    fun startUpload(item: VideoItemBean) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val uploadBean = item.uploadBean ?: return@launch
                if (item.uploadBean?.getUploadStatus() == 2) {
                    TaskUitls.exeUploadRequestVideo(UploadVideoWorker::class)
                    return@launch
                }
                AppDataBase.getInstanse().uploadVideoBeanPicDao?.updateUploadBeanStatus(
                    uploadBean.getId(), 1
                )
                TaskUitls.exeUploadRequestVideo(UploadVideoWorker::class)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Deletes the row, then the video file and its cover at the path plus "_covert.jpg", then
     * rebuilds and posts the list. A failing database delete skips the file removal and the
     * refresh.
     */
    fun deleteUploadBean(uploadBean: UploadBean) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                AppDataBase.getInstanse().uploadVideoBeanPicDao?.deleteUploadBean(uploadBean)
                File(uploadBean.getFilePath()).delete()
                File(uploadBean.getFilePath() + "_covert.jpg").delete()
                val list = getRecordeBeanlist()
                getRecordBeanListLD.postValue(list)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Stores the business keys and, when params is non-null, parses it as a JSON object that
     * replaces saveMap; with Gson, JSON numbers arrive as Double. A null params keeps the previous
     * map.
     */
    fun setBusnessData(
        businessNo: String?, businessType: String?, params: String?
    ) {
        this.businessNo = businessNo
        this.businessType = businessType
        params?.let {
            val gson = Gson()
            val gsonType = object : TypeToken<HashMap<String, Any>>() {}.type
            saveMap = gson.fromJson<HashMap<String, Any>>(it, gsonType)
        }
    }


    /**
     * Returns the playback length in milliseconds from a synchronous MediaPlayer prepare, or 0 for
     * a null or empty path or a failed probe.
     */
    fun getAudioFileVoiceTime(filePath: String?): Long {
        var duration: Long = 0
        if (!filePath.isNullOrEmpty()) {
            try {
                val mmr = MediaPlayer()
                try {
                    mmr.setDataSource(filePath)
                    mmr.prepare()
                    duration = mmr.duration.toLong()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try { mmr.stop() } catch (e: IllegalStateException) { e.printStackTrace() }
                mmr.reset()
                mmr.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return duration
    }

}
