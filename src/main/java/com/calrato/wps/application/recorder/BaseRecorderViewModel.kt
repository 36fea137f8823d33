/*
 * Turns stored temporary recordings into records for the current user and uploads them one at a
 * time as multipart requests. getTempRecordBean keeps only entries whose file exists. It fills
 * each RecordBean with size, SHA-1, scene, file name and a duration from getAudioFileVoiceTime,
 * producing the list type that uploadRecordBeanBody takes. For each bean, uploadRecordBeanBody
 * sends the audio file plus a JSON params part. When the server returns records, it deletes the
 * bean's database row and its file. Failures are posted as toast events on defUi instead of being
 * thrown.
 */
package com.calrato.wps.application.recorder

import android.media.MediaPlayer
import android.text.TextUtils

import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.db.AppDataBase
import com.calrato.wps.application.db.beans.RecordBean
import com.calrato.wps.application.http.ApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.calrato.wps.application.http.GsonUtils
import com.calrato.wps.application.http.ResponseThrowable
import com.calrato.wps.application.manager.TokenManager
import com.calrato.wps.application.recorder.bean.RecordInfoRespVOS
import com.calrato.wps.application.recorder.bean.RecordRequest
import com.calrato.wps.application.recorder.bean.RecordTempFileBean
import com.calrato.wps.application.utils.FormatStrUtils
import com.calrato.wps.application.utils.SHAMD5Utils
import com.calrato.wps.application.utils.SettingSPUtils

import java.io.File
import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

open class BaseRecorderViewModel : BaseViewModel() {

    /**
     * 上传录音文件
     */
    suspend fun uploadRecordBeanBody(
        tempRecordBean: ArrayList<RecordBean>,
    ): ArrayList<RecordInfoRespVOS> {
        // Collects the server records from every successful upload, so it may be shorter than the
        // input or empty.
        val mutableList = ArrayList<RecordInfoRespVOS>()
        tempRecordBean.forEach {
            val files = ArrayList<File>()
            // Each bean has its own try, so a failing upload posts one toast and the loop
            // continues with the next bean.
            try {
                val list = ArrayList<RecordRequest>()
                // The params part is a JSON array holding the single RecordRequest built for this
                // bean.
                list.add(RecordRequest.getInstance(it))
                val mPhotoPath = it.filePath
                val file = File(mPhotoPath)
                files.add(file)
                LogUtil.e(
                    "WPSHTTP_N",
                    "filePath：${it.filePath} 文件大小${
                        FormatStrUtils.getFormatDiskSizeStr(file.length())
                    }"
                )
                val params = GsonUtils.toJson(list)
                LogUtil.e("WPSHTTP_N", "params：${params}")

                val builder = MultipartBody.Builder()
                builder.setType(MultipartBody.FORM)
                // files holds only this bean's file, so the request carries exactly one "file"
                // part, labelled audio/mpeg whatever its real format.
                for (file in files) {
                    builder.addFormDataPart(
                        "file",
                        file.name,
                        RequestBody.create(MediaType.parse("audio/mpeg"), file)
                    )
                }

                TokenManager.getInstance().resetRefreshTokenCount()

                builder.addFormDataPart("params", params)
                val requestBody = builder.build()
                //接口调用
                val fileServie = ApiNetWork.newInstance().fileServie
                val resp = fileServie.uploadRecordInfoFileBody(requestBody)
                if (resp.isSuccess && resp.data != null) {
                    if (resp.data?.recordInfoRespVOS != null) {

                        resp.data?.apply {
                            recordInfoRespVOS?.apply {
                                if (size > 0) {
                                    // The row and the file are removed only when at least one
                                    // record came back; with an empty list both stay in place.
                                    var daoList = AppDataBase.getInstanse().recordBeanPicDao
                                    if (daoList != null) {
                                        daoList.deleteRecordBean(it)
                                    }

                                    files.forEach {
                                        it.delete()
                                    }
                                    // The whole returned list is added, so one bean can contribute
                                    // several entries.
                                    mutableList.addAll(resp.data!!.recordInfoRespVOS as Collection<RecordInfoRespVOS>)
                                }
                            }
                        }
                    } else {
                        defUi.toastEvent.postValue(
                            resp.msg()
                        )
                    }
                } else {
                    defUi.toastEvent.postValue(
                        resp.msg()
                    )
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()

                // Errors thrown while reading, building or sending are mapped to a
                // ResponseThrowable whose errMsg becomes the toast.
                val exception: ResponseThrowable = ExceptionHandle.handleException(e)
                defUi.toastEvent.postValue(exception.errMsg)

            }
        }

        return mutableList
    }

    /**
     * 将暂存的录音文件转换为当前用户的录音记录
     */
    fun getTempRecordBean(
        listGroup: ArrayList<RecordTempFileBean>,
        sceneCode: String?,
        sceneName: String?,
    ): ArrayList<RecordBean> {

        val list = ArrayList<RecordBean>()
        try {
            // Read once, so every bean in the batch gets the same adAccount.
            val adAccount = SettingSPUtils.getInstance().adAccount
            listGroup.forEach nextFile@{
                try {
                    val path = it.path
                    // Empty paths and missing files are skipped silently, so the result can be
                    // shorter than listGroup.
                    if (TextUtils.isEmpty(path)) return@nextFile
                    val file = File(path)
                    if (!file.exists()) return@nextFile
                    val sha1 = SHAMD5Utils.getSHA1(path)
                    val time = System.currentTimeMillis()
                    val bean = RecordBean(
                        adAccount, path, 0, time
                    )
                    bean.fileSize = file.length()
                    bean.filesha1 = sha1
                    bean.scene_code = sceneCode
                    bean.scene_name = sceneName
                    bean.filename = file.name
                    bean.duration = getAudioFileVoiceTime(file.absolutePath)
                    // recordtime estimates the start as now minus the duration in milliseconds,
                    // e.g. a 30000 ms clip processed at 1000000 gives 970000. An unreadable file
                    // has duration 0, so recordtime is then just now.
                    bean.recordtime =
                        if (bean.duration != null) System.currentTimeMillis() - bean.duration!! else System.currentTimeMillis()
                    list.add(bean)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * 获取音频文件播放时长
     */
    fun getAudioFileVoiceTime(filePath: String?): Int {
        // Holds the duration in milliseconds and stays 0 for a null, empty or unplayable path.
        var mediaPlayer = 0
        try {
            if (filePath != null && filePath.isNotEmpty()) {
                val mp = MediaPlayer()
                try {
                    mp.setDataSource(filePath)
                    // prepare() is synchronous, so the calling thread blocks while the file is
                    // parsed, and duration is valid afterwards.
                    mp.prepare()
                    mediaPlayer = mp.duration
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Teardown follows the inner catch, so it is reached whether or not reading the
                // duration succeeded.
                runCatching { mp.stop() }
                mp.reset()
                mp.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mediaPlayer
    }

}
