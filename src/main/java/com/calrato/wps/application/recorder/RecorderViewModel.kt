/*
 * Runs one recording screen's audio work: recording, saving or uploading the result, downloading
 * remote audio, decoding waveform data and playback, and reports each step to observers through
 * LiveData status codes. All of this work shares one recordTempFileBean. It holds the current file
 * path, whether that file is already stored in the database, and any cached decoded data and
 * duration. Recording, download and setLocalFilePath replace that bean, and clearVideoResource
 * drops it. The recorder and player are created lazily on first use and kept until release or
 * releaseResource. Database and network work runs on the IO dispatcher, and its results come back
 * through postValue.
 */
package com.calrato.wps.application.recorder

import android.os.Environment
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calrato.wps.application.Constants
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.db.AppDataBase
import com.calrato.wps.application.db.beans.RecordBean
import com.calrato.wps.application.recorder.bean.DecodeRecorderStatus
import com.calrato.wps.application.recorder.bean.DownloadStatus
import com.calrato.wps.application.recorder.bean.PlayStatus
import com.calrato.wps.application.recorder.bean.RecordInfoRespVOS
import com.calrato.wps.application.recorder.bean.RecordTempFileBean
import com.calrato.wps.application.recorder.bean.RecorderStatus
import com.calrato.wps.application.recorder.bean.ViewStatus
import com.media.lib.audiorecorder.BackgroundQueue
import com.media.lib.audiorecorder.audio.AppRecorderCallback
import com.media.lib.audiorecorder.audio.AppRecorderImpl
import com.media.lib.audiorecorder.audio.AudioDecoder
import com.media.lib.audiorecorder.audio.AudioDecodingListener
import com.media.lib.audiorecorder.audio.player.AudioPlayerNew
import com.media.lib.audiorecorder.audio.player.PlayerCallback
import com.media.lib.audiorecorder.bean.Record
import com.media.lib.audiorecorder.exception.AppException
import com.media.lib.audiorecorder.utils.TimeUtils
import com.media.photocamera.utils.CameraFileUtils
import com.xuexiang.xutil.net.NetworkUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements PlayerCallback so the AudioPlayerNew created in playFile reports playback events
 * straight into PlayStatusLD.
 */
class RecorderViewModel : BaseRecorderViewModel(), PlayerCallback {
    val TAG = "RecorderViewModel"

    /**
     * Receives the server's response list after an upload. It is also posted with the empty list
     * when the upload returned nothing and the file was already stored locally.
     */
    var uploadRecordeFile = MutableLiveData<ArrayList<RecordInfoRespVOS>>()

    //上传接口失败后保存到数据库
    var uploadRecordeFileFailedSave_localLD = MutableLiveData<Boolean>()

    /**
     * Default recording limit in milliseconds: 60 * 60 * 1000 = 3,600,000, one hour.
     * onRecordingProgress compares elapsed mills against it.
     */
    var limitdurationDefault = 60 * 60 * 1000L

    fun setLimitDuration(duration: Int) {
        // Converts seconds to milliseconds and adds 500 ms of slack. A 60-second limit becomes
        // 60,500 ms, so the stop fires only once progress passes that value.
        limitdurationDefault = duration * 1000L + 500
    }

    /**
     * These values go with the current file into getTempRecordBean when the upload rows are built.
     * setSceneCodeSceneName keeps the existing value for any argument that is null.
     */
    var sceneCode: String = "BASIC_SCENE"
    var sceneName: String = "基础场景"
    fun setSceneCodeSceneName(sceneCodep: String?, sceneNamep: String?) {
        if (sceneCodep != null) {
            sceneCode = sceneCodep
        }
        if (sceneNamep != null) {
            sceneName = sceneNamep
        }
    }

    /**
     * Uploads the current recording, or stores it in the database when it cannot be uploaded. The
     * steps are: build RecordBean rows, check the network, upload, then fall back to a local
     * insert. It does nothing when there is no current file.
     */
    fun uploadRecordInfoFileBody() {

        recordTempFileBean?.let { tempfile ->
            val listGroup = ArrayList<RecordTempFileBean>().apply {
                add(tempfile)
            }
            defUi.showDialog.call()
            viewModelScope.launch(Dispatchers.IO) {
                try {

                    var list: ArrayList<RecordBean> = getTempRecordBean(
                        listGroup,
                        sceneCode, sceneName
                    )

                    // Offline case: a file already marked isSaveDb only reports the local save.
                    // Otherwise the rows are inserted first, so the file ends up stored exactly
                    // once.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        //断网全部存本地
                        if ((recordTempFileBean != null && recordTempFileBean!!.isSaveDb)) {
                            defUi.disDialog.postValue(null)
                            uploadRecordeFileFailedSave_localLD.postValue(true)
                            return@launch
                        }
                        defUi.disDialog.postValue(null)
                        AppDataBase.instanse.recordBeanPicDao?.insertRecordBeanList(
                            list
                        )
                        // Setting isSaveDb here makes isExitBack, clearVideoResource and later
                        // upload calls treat the file as saved rather than pending.
                        recordTempFileBean?.isSaveDb = true
                        uploadRecordeFileFailedSave_localLD.postValue(true)
                        return@launch
                    }


                    var nuploadlist: ArrayList<RecordInfoRespVOS> =
                        uploadRecordBeanBody(list)

                    // A non-empty response counts as success and is handed to observers. An empty
                    // one takes the local-save path below.
                    if (nuploadlist.size != 0) {
                        defUi.disDialog.postValue(null)
                        uploadRecordeFile.postValue(nuploadlist)
                    } else {

                        // Already stored: it reports the local save and also posts the empty list,
                        // so observers of uploadRecordeFile still get a result.
                        if ((recordTempFileBean != null && recordTempFileBean!!.isSaveDb)) {
                            defUi.disDialog.postValue(null)
                            uploadRecordeFileFailedSave_localLD.postValue(true)
                            defUi.disDialog.postValue(null)
                            uploadRecordeFile.postValue(nuploadlist)
                            return@launch
                        }


                        //上传接口失败后保存到数据库
                        defUi.disDialog.postValue(null)
                        // Same insert as the offline branch, followed by the same isSaveDb flag
                        // and the same local-save signal.
                        AppDataBase.instanse.recordBeanPicDao?.insertRecordBeanList(
                            list
                        )
                        recordTempFileBean?.isSaveDb = true
                        uploadRecordeFileFailedSave_localLD.postValue(true)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }

    /**
     * Stores the current recording in the database without uploading. It uses its own scene
     * defaults rather than the sceneCode and sceneName fields. isSaveDb is checked and set
     * synchronously, before the coroutine starts, so repeated calls insert at most once.
     */
    fun uploadRecordInfoFileBodyOnlySave(sceneCode: String = "BASIC_SCENE", sceneName: String = "基础场景") {
        recordTempFileBean?.let {
            if(it.isSaveDb){
                return
            }
            it.isSaveDb = true
            val listGroup = ArrayList<RecordTempFileBean>().apply {
                add(it)
            }

            viewModelScope.launch(Dispatchers.IO) {
                try {
                    var list: ArrayList<RecordBean> = getTempRecordBean(
                        listGroup,sceneCode, sceneName
                    )
                    AppDataBase.instanse.recordBeanPicDao?.insertRecordBeanList(
                        list
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }


    /**
     * Created on the first startRecording and reused by every later call. release detaches the
     * callback and releases it, but the field keeps its reference.
     */
    var appRecorderImpl: AppRecorderImpl? = null
    var appRecorderCallback: AppRecorderCallback? = null
    var recodingTasks: BackgroundQueue? = null

    /**
     * Creates the background queue on first use and returns that same instance on later calls. The
     * recorder is therefore built with a single queue.
     */
    private fun getRecodeBackgroundQueue(): BackgroundQueue {
        recodingTasks?.let {

        } ?: let {
            recodingTasks = BackgroundQueue("LoadingTasks")
        }
        return recodingTasks!!
    }

    /**
     * The callback is removed before the recorder is released, so no further recording events
     * reach the LiveData fields.
     */
    fun release() {
        appRecorderCallback?.let {
            appRecorderImpl?.removeRecordingCallback(it)
        }
        appRecorderImpl?.release()

    }

    /**
     * RecorderStatusLD carries the codes posted by the recorder callback (onRecordingStarted,
     * onRecordInfo, onRecordingPaused, onRecordingResumed, onRecordingStopped, onRecordingProgress,
     * onReset and onRecordingTimeout from the checks in this class).
     * ViewStatusLD carries the codes posted by the start, pause, resume and stop methods.
     */
    var RecorderStatusLD = MutableLiveData<RecorderStatus>()
    var ViewStatusLD = MutableLiveData<ViewStatus>()
    var downloadStatusLD = MutableLiveData<DownloadStatus>()
    var decodeResourceLD = MutableLiveData<DecodeRecorderStatus>()
    /**
     * Acts only while recording is in progress. It uses setValue, so it must be called on the main
     * thread.
     */
    fun stopRecorder() {
        appRecorderImpl?.let {
            if (it.isRecording) {
                it.stopRecording()
                ViewStatusLD.value = ViewStatus(ViewStatus.Status_Record_Finish)
            }

        }
    }

    /**
     * Reports whether there is unsaved recording state. It returns false with no recorder, no
     * current file, or a file already stored in the database. It returns true if the unsaved file
     * exists on disk, and otherwise returns whether recording is still running. Any exception
     * yields false.
     */
    fun isExitBack(): Boolean {
        try {
            if (appRecorderImpl == null) {
                return false
            }
            // Copied into a local val so the null check holds for the rest of the method, even
            // though the field is a mutable property.
            val recordTempFileBeantemp = recordTempFileBean
            if (recordTempFileBeantemp == null) {
                return false
            }

            if (recordTempFileBeantemp.isSaveDb) {
                return false
            }
            val path = recordTempFileBeantemp.path
            val recordfile = File(path)
            if (recordfile.exists()) {
                return true
            }

            return appRecorderImpl!!.isRecording

        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    fun getAppRecorderImplIns(): AppRecorderImpl? {
        return appRecorderImpl
    }

    /**
     * Toggles pause only while recording is in progress. It returns true whenever a recorder
     * exists, even if nothing changed, and false only before the first startRecording.
     */
    fun pauseOrResumeRecording(): Boolean {
        appRecorderImpl?.let {
            if (it.isRecording) {
                if (it.isPaused) {
                    it.resumeRecording()
                    ViewStatusLD.value = ViewStatus(ViewStatus.Status_Record_Recording)
                } else {
                    it.pauseRecording()
                    ViewStatusLD.value = ViewStatus(ViewStatus.Status_Record_Pause)
                }
            }
            return true
        }
        return false
    }

    /**
     * Stops the recorder and passes the current file to clearVideoResource, which deletes it only
     * if it is unsaved. Returns whether a recorder existed.
     */
    fun resetRecording(): Boolean {
        appRecorderImpl?.let {
            it.stopRecording()
            clearVideoResource()
            return true
        } ?: let {
            return false
        }
    }

    /**
     * For a file marked as saved, looks up its database row on IO. If the row is gone,
     * clearVideoResource runs while isSaveDb is still true, so it drops the reference without
     * deleting the file, and RecorderStatus.onReset is posted.
     */
    fun checkRecordisExist() {
        recordTempFileBean?.let {
            if (it.isSaveDb) {
                viewModelScope.launch(Dispatchers.IO) {
                    var recordBean = AppDataBase.instanse.recordBeanPicDao?.getRecordBeanByPath(
                        it.path
                    )
                    recordBean?.let {
                        //exist

                    } ?: let {
                        //不存在
                        clearVideoResource()
                        RecorderStatusLD.postValue(RecorderStatus(RecorderStatus.onReset))
                    }
                }
            }
        }
    }


    /**
     * The first call creates the recorder and registers its callback. Every call after that
     * toggles: it starts a new file when the recorder is idle and stops when it is recording. type
     * is used only when the recorder is first created.
     */
    fun startRecording(
        type: String = "mp3",
        channelCount: Int,
        sampleRate: Int,
        bitrate: Int
    ) {

        appRecorderImpl ?: let {
            appRecorderImpl =
                AppRecorderImpl.getInstance(type, getRecodeBackgroundQueue())
            appRecorderCallback = object : AppRecorderCallback() {

                // Each new recording replaces recordTempFileBean with a fresh bean for the new
                // path, so upload state and cached decode data start over.
                override fun onRecordingStarted(file: File?) {


                    if (file != null) {
                        recordTempFileBean = RecordTempFileBean(file.absolutePath)
                    }
                    RecorderStatusLD.value = RecorderStatus(RecorderStatus.onRecordingStarted, file)
                }

                override fun onRecordInfo(
                    type: String?,
                    channelCount: Int,
                    sampleRate: Int,
                    bitrate: Int
                ) {
                    // Debug-only log. Integer division shortens the numbers: a sampleRate of 44100
                    // prints as 44 KHz and a bitrate of 128000 as 128Kbps.
                    if (Constants.isDebug)
                        Log.d(
                            "WPSHTTP_N",
                            "onRecordInfo:" + (if (channelCount == 1) "单声道" else "双声道") + "," + (sampleRate / 1000).toString() + " KHz" + "," + (bitrate / 1000).toString() + "Kbps," + type?.uppercase()
                        )
                    RecorderStatusLD.postValue(
                        RecorderStatus(
                            RecorderStatus.onRecordInfo,
                            type,
                            channelCount,
                            sampleRate,
                            bitrate
                        )
                    )
                }

                override fun onRecordingPaused() {
                    RecorderStatusLD.postValue(RecorderStatus(RecorderStatus.onRecordingPaused))
                }

                override fun onRecordingResumed() {
                    RecorderStatusLD.postValue(RecorderStatus(RecorderStatus.onRecordingResumed))
                }

                override fun onRecordingStopped(file: File?, record: Record?) {

                    RecorderStatusLD.postValue(
                        RecorderStatus(
                            RecorderStatus.onRecordingStopped,
                            record,
                            file
                        )
                    )

                }

                // Runs on every progress tick. It always posts the elapsed time and amplitude
                // first, then checks the limit.
                override fun onRecordingProgress(mills: Long, amp: Int) {

                    RecorderStatusLD.postValue(
                        RecorderStatus(
                            RecorderStatus.onRecordingProgress,
                            mills,
                            amp
                        )
                    )


                    // Past the duration limit: save the recording locally and stop
                    if (mills > limitdurationDefault) {
                        // Ticks can arrive again before the stop takes effect. The isSaveDb guard
                        // inside this call keeps those extra ticks from inserting the recording
                        // twice.
                        uploadRecordInfoFileBodyOnlySave()

                        appRecorderImpl?.stopRecording()
                        ViewStatusLD.postValue(ViewStatus(ViewStatus.Status_Record_Finish) )

                        RecorderStatusLD.postValue(RecorderStatus(RecorderStatus.onRecordingTimeout))


                    }
                }

                override fun onError(throwable: AppException?) {
                    throwable?.printStackTrace()
                }
            }
            // Registered only once, together with the recorder's creation.
            appRecorderImpl?.addRecordingCallback(appRecorderCallback)
        }


        appRecorderImpl?.let {
            if (!it.isRecording) {


                // New recordings go under the recording root given by CameraFileUtils, with a
                // time-based file name from TimeUtils.
                var recordeSaveRootPath = CameraFileUtils.getRecordeSaveRootPath(MyApp.instance())

                it.startRecording(
                    File(recordeSaveRootPath),
                    TimeUtils.formatFileNameVariant(),
                    channelCount, sampleRate, bitrate
                )

                ViewStatusLD.value = ViewStatus(ViewStatus.Status_Record_Recording)

            } else {
                it.stopRecording()

                ViewStatusLD.value = ViewStatus(ViewStatus.Status_Record_Finish)
            }
        }
    }


    /**
     * Current audio shared by recording, upload, decoding and playback. Null means there is no
     * current file, and getResourcePath then returns null.
     */
    var recordTempFileBean: RecordTempFileBean? = null
    fun getResourcePath(): String? {
        return recordTempFileBean?.path

    }

    fun setLocalFilePath(path: String?) {
        path?.let {
            // Built with a second argument of true, the same way downloaded files are wrapped in
            // downloadRecorderFile.
            recordTempFileBean = RecordTempFileBean(it, true)
        }
    }

    /**
     * Deletes the file only when it is not stored in the database, and ignores any delete
     * exception. The finally block always clears recordTempFileBean.
     */
    fun clearVideoResource() {
        try {
            recordTempFileBean?.let {
                if(!it.isSaveDb)
                File(it.path).delete()
            }
        } catch (e: Exception) {
        } finally {
            recordTempFileBean = null

        }

    }


    /**
     * Downloads into the cache download folder. The default file name is the current epoch millis
     * plus .mp3, for example 1700000000000.mp3.
     */
    fun downloadRecorderFile(
        downloadurl: String,
        destFileName: String? = System.currentTimeMillis()
            .toString() + ".mp3",
        showdecode: Boolean = true
    ) {

        defUi.showDialog.call()

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val recordeSaveRootPath = getRecordeDownloadRootPath()
                RecorderDownloadUtilV2.get().download(downloadurl
                    , recordeSaveRootPath, destFileName,
                    object : RecorderDownloadUtilV2.OnDownloadListener {
                        override fun onDownloadSuccess(file: File?) {
                            downloadStatusLD.postValue(
                                DownloadStatus(
                                    DownloadStatus.Download_success,
                                    file
                                )
                            )
                            file?.let {
                                // On success the downloaded file becomes the current one. When
                                // showdecode is true it is decoded right away with isplayer set to
                                // false.
                                recordTempFileBean = RecordTempFileBean(it.absolutePath, true)
                                if (showdecode)
                                    decodeFileData(recordTempFileBean, false)
                                else
                                    defUi.disDialog.postValue(null)
                            }
                        }

                        override fun onDownloading(progress: Int) {
                            downloadStatusLD.postValue(
                                DownloadStatus(
                                    DownloadStatus.Download_Progress,
                                    progress
                                )
                            )
                        }

                        // Failure dismisses the dialog here. On the success path, dismissal
                        // happens through the decoding callbacks, or at once without showdecode.
                        override fun onDownloadFailed(e: java.lang.Exception?) {
                            defUi.disDialog.postValue(null)
                            defUi.toastEvent.postValue("下载失败")
                            downloadStatusLD.postValue(
                                DownloadStatus(
                                    DownloadStatus.Download_failed,
                                    e?.message
                                )
                            )
                        }

                        override fun fileName(name: String) {
                        }

                    })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * If the current file already has cached data, it is delivered at once through setValue on the
     * caller thread, with no dialog. Otherwise the dialog is shown and decoding runs on IO.
     */
    fun decodeFile(isplayer: Boolean = true) {
        recordTempFileBean?.let {
            if (it.data != null) {
                val status = DecodeRecorderStatus(
                    DecodeRecorderStatus.Decode_success,
                    recordTempFileBean!!.data, recordTempFileBean!!.duration
                )
                status.isplayer = isplayer
                decodeResourceLD.value = status

                return
            }
        }

        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO) {
            decodeFileData(recordTempFileBean, isplayer)
        }
    }

    /**
     * The decoder polls this through isCanceled.
     */
    private var isCancel = false
    /**
     * Posts Decode_failed with the same message for a null bean, an empty path or a missing file.
     * Otherwise it relays AudioDecoder events as Decode_Start, Decode_Progress, Decode_success
     * (finished) and Decode_failed (error).
     */
    fun decodeFileData(recordTempFileBeantemp: RecordTempFileBean?, isplayer: Boolean) {

        recordTempFileBeantemp?.let {
            if (TextUtils.isEmpty(it.path)) {
                defUi.disDialog.postValue(null)
                decodeResourceLD.postValue(
                    DecodeRecorderStatus(
                        DecodeRecorderStatus.Decode_failed,
                        "录音文件不存在"
                    )
                )
                return
            } else {
                val recordfile = File(it.path)
                if (!recordfile.exists()) {
                    defUi.disDialog.postValue(null)
                    decodeResourceLD.postValue(
                        DecodeRecorderStatus(
                            DecodeRecorderStatus.Decode_failed,
                            "录音文件不存在"
                        )
                    )
                    return
                }

                // Throttle timestamp that belongs to this decode call only.
                var lastUpdate : Long =0

                AudioDecoder.decode(it.path, object : AudioDecodingListener {
                    override fun isCanceled(): Boolean {
                        return isCancel
                    }

                    override fun onStartProcessing(
                        durationMs: Long,
                        channelsCount: Int,
                        sampleRate: Int
                    ) {
                        decodeResourceLD.postValue(
                            DecodeRecorderStatus(
                                DecodeRecorderStatus.Decode_Start,
                                durationMs,
                                channelsCount,
                                sampleRate
                            )
                        )
                    }

                    override fun onProcessingProgress(percent: Int) {
                        val cur = System.currentTimeMillis()
                        //降低频率
                        if(cur > lastUpdate + 200 ){
                            decodeResourceLD.postValue(
                                DecodeRecorderStatus(
                                    DecodeRecorderStatus.Decode_Progress, percent
                                )
                            )
                            lastUpdate = cur
                        }

                    }

                    override fun onProcessingCancel() {
                        defUi.disDialog.postValue(null)
                    }

                    override fun onFinishProcessing(data: IntArray, duration: Long) {
                        defUi.disDialog.postValue(null)

                        // Caches the result on the bean that was decoded, so the next decodeFile
                        // call can skip decoding.
                        recordTempFileBeantemp?.let {
                            it.data = data
                        }

                        recordTempFileBeantemp?.let {
                            it.duration = duration
                        }
                        val status = DecodeRecorderStatus(
                            DecodeRecorderStatus.Decode_success,
                            data, duration
                        )
                        status.isplayer = isplayer
                        decodeResourceLD.postValue(status)
                    }

                    override fun onError(exception: java.lang.Exception) {
                        defUi.disDialog.postValue(null)

                        decodeResourceLD.postValue(
                            DecodeRecorderStatus(
                                DecodeRecorderStatus.Decode_failed,
                                exception.message
                            )
                        )
                    }
                })
            }


        } ?: let {


            defUi.disDialog.postValue(null)
            decodeResourceLD.postValue(
                DecodeRecorderStatus(
                    DecodeRecorderStatus.Decode_failed,
                    "录音文件不存在"
                )
            )
        }
    }


    /**    *downLoad Recorde Location*
     */
    private fun getRecordeDownloadRootPath(): String? {
        // Prefers an mp3download folder under the external cache and creates it if needed. If that
        // throws, for example because the external cache dir is null, it falls back to the
        // internal cache dir. If that also throws, it uses an hxjf folder on the external storage
        // root. Only the internal fallback has no trailing separator.
        var ret = ""
        try {
            val externalCacheDir = MyApp.instance().getExternalCacheDir()
            ret = externalCacheDir!!.absolutePath + File.separator + "mp3download" + File.separator
            val savePath = File(ret)
            if (!savePath.exists()) savePath.mkdirs()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            try {
                ret =
                    MyApp.instance().cacheDir.absolutePath
            } catch (e1: java.lang.Exception) {
                e1.printStackTrace()
                ret =
                    Environment.getExternalStorageDirectory().toString() + File.separator + "hxjf" + File.separator
            }
        }
        return ret
    }

    var audioPlayer: AudioPlayerNew? = null

    /**
     * Creates the player once, registers this view model as its callback, and plays the current
     * path. Nothing plays when there is no current file.
     */
    fun playFile() {
        audioPlayer ?: let {
            audioPlayer = AudioPlayerNew()
        }
        audioPlayer?.addPlayerCallback(this)
        getResourcePath()?.let {
            audioPlayer?.play(it)

        }

    }

    fun getAudioPlayerNew(): AudioPlayerNew? {
        return audioPlayer
    }

    /**
     * Frees only the player. The recorder is freed separately by release.
     */
    fun releaseResource() {

        audioPlayer?.release()

    }

    /**
     * The player callbacks use setValue, so they must be delivered on the main thread.
     */
    override fun onStartPlay(duration: Int) {
        PlayStatusLD.value = PlayStatus(PlayStatus.onStartPlay, duration)
    }

    override fun onPlayProgress(mills: Long) {
        PlayStatusLD.value = PlayStatus(PlayStatus.onPlayProgress, mills)
    }

    override fun onPausePlay() {
        PlayStatusLD.value = PlayStatus(PlayStatus.onPausePlay)
    }

    override fun onSeek(mills: Long) {
        PlayStatusLD.value = PlayStatus(PlayStatus.onSeek, mills)
    }

    override fun onStopPlay() {
        PlayStatusLD.value = PlayStatus(PlayStatus.onStopPlay)
    }

    override fun onError(throwable: AppException) {
        PlayStatusLD.value = PlayStatus(PlayStatus.onError, throwable)
    }

    var PlayStatusLD = MutableLiveData<PlayStatus>()


    /**
     * Stops only a player that is playing or paused. An idle or missing player is left untouched.
     */
    fun AudioPlayerStop() {
        audioPlayer?.let {
            if (it.isPlaying) {
                audioPlayer?.stop()
                return
            }
            if (it.isPaused) {
                audioPlayer?.stop()
                return
            }
        }
    }

    /**
     * Forwards a position in milliseconds. This is a no-op until playFile has created the player.
     */
    fun AudioPlayerSeek(mills: Long) {
        audioPlayer?.seek(mills)

    }
}
