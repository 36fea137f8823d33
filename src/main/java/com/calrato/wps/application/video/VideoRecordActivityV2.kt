/*
 * Records a short camera video for one business record, using the TXUGCRecord SDK for preview,
 * recording and file output, and hands the result to VideoListViewModel. The flow runs onStart,
 * then a permission check, then viewModel.getVodTime(); the time limit comes back through
 * vodTimeLimitLD and starts the preview. The record button then moves mCurrentState between
 * stopped and recording. onStop and onStart pause and resume an active recording. When the SDK
 * reports completion, the paths go to the view model and a dialog asks whether to save; the save
 * result, reported through saveVideoInfoDBLD, closes that dialog.
 */
package com.calrato.wps.application.video

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.comm_lib.utils.StatusBarUtil
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.R
import com.calrato.wps.application.base.BaseActivity
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.map.MapLocationForNative
import com.calrato.wps.application.utils.JumpUtils
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.video.list.VideoListViewModel
import com.media.photocamera.helper.TipDialog
import com.media.photocamera.utils.CameraFileUtils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.ugc.TXRecordCommon
import com.tencent.ugc.TXRecordCommon.ITXVideoRecordListener
import com.tencent.ugc.TXRecordCommon.TXUGCSimpleConfig
import com.tencent.ugc.TXUGCRecord
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Activity that owns the TXUGCRecord instance and acts as its record listener, so onRecordEvent,
 * onRecordProgress and onRecordComplete receive the SDK callbacks; the NBS calls bracket lifecycle
 * methods, clicks and touches in begin/end pairs.
 */
@NBSInstrumented
class VideoRecordActivityV2 : BaseActivity(), ActivityCompat.OnRequestPermissionsResultCallback, ITXVideoRecordListener {
    /**
     * Uses a non-null assertion, so it throws if anything asks for the view model before onCreate
     * has assigned it.
     */
    override fun getViewModel(): BaseViewModel {
        return viewModel!!
    }

    /**
     * Written from onStart, which resets it to false each time the activity becomes visible.
     */
    @Volatile
    private var mIsTextureDestroyed = false
    /**
     * Null until startPreview first runs, and set back to null by onDestroy after release; every
     * call on it goes through a safe call or a null check for that reason.
     */
    private var mRecordSDK: TXUGCRecord? = null
    private var mVideoView: TXCloudVideoView? = null
    /**
     * The four recorder states; mCurrentState holds one of them and decides what the record
     * button, the back key and the lifecycle callbacks do.
     */
    var STATE_START = 1
    var STATE_STOP = 2
    var STATE_RESUME = 3
    var STATE_PAUSE = 4
    /**
     * Starts as stopped; only startRecord, stopRecord, onRecordComplete, onStop and onStart change
     * it.
     */
    private var mCurrentState = STATE_STOP
    private var bt_startRecord: ImageButton? = null
    private var btn_night: ImageView? = null
    private var btn_change: ImageView? = null
    private var btn_cancel: ImageView? = null
    private var record_uploadList: TextView? = null
    private var tv_startRecord: TextView? = null

    /**
     * Mirrors the torch state that the night button last requested, so the next tap sends the
     * opposite value.
     */
    private var mIsTorchOpenFlag = false;
    /**
     * True while the front camera is in use; the night button is hidden in that case.
     */
    private var mFrontCameraFlag = false


    private var ll_mark_info: LinearLayout?=null

    private var record_progress_time: TextView? = null
    private var record_progress_time_max:TextView? = null
    private var tv_address: TextView? = null
    private var tv_userinfo: TextView? = null

    private var camerax_album_list: ImageView? = null

    /**
     * Recording limit in milliseconds from the view model; onRecordProgress subtracts the elapsed
     * time from it to show the time left.
     */
    var maxTime:Long = 0
    /**
     * Limit formatted as mm:ss by startPreview.
     */
    var maxTimeStr:String? = null

    /**
     * Return codes of startRecord: 0 on success, -1 when the SDK refused to start.
     */
    var START_RECORD_SUCC = 0
    var START_RECORD_FAIL = -1
    /**
     * Read from the intent extras in initWindowParam; businessNo and businessType must both be
     * non-empty or onCreate closes the activity.
     */
    var businessNo:String? = null
    var businessType:String? = null
    var params:String? = null

    /**
     * Save dialog shown after a successful recording; kept in a field so the saveVideoInfoDBLD
     * observer can dismiss it.
     */
    var videoTipDialog: VideoTipDialog? = null

    private var viewModel: VideoListViewModel? = null



    private val TAG = "VideoRecordActivityV2"

    /**
     * Wires views, click handlers and LiveData observers. No camera work starts here; the preview
     * waits for the time limit that onStart requests.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(VideoRecordActivityV2::class.java.name)
        super.onCreate(savedInstanceState)
        // Must run before the check below, because it is what copies businessNo, businessType and
        // params from the intent.
        initWindowParam()
        StatusBarUtil.transparencyBar(this)
        setContentView(R.layout.activity_recordvideo_v2)
        viewModel = ViewModelProvider(this).get(VideoListViewModel::class.java)

        if (TextUtils.isEmpty(businessNo) || TextUtils.isEmpty(businessType)) {
            XToastUtils.show(MyApp.getLanguageChange().getStr("Xhr_missingRequiredParameter", "缺少必要参数"))
            finish()
            // Closes the NBS create trace on the early exit too, so every call to startTracing is
            // matched by an end call.
            NBSAppInstrumentation.activityCreateEndIns()
            return
        }
        viewModel?.setBusnessData(businessNo,businessType,params)


        ll_mark_info = findViewById(R.id.ll_mark_info)
        tv_address = findViewById(R.id.tv_address)
        tv_userinfo = findViewById(R.id.tv_userinfo)

        record_progress_time = findViewById(R.id.record_progress_time)
        record_progress_time_max = findViewById(R.id.record_progress_time_max)
        bt_startRecord = findViewById(R.id.bt_startRecord)
        tv_startRecord = findViewById(R.id.tv_startRecord)
        btn_night = findViewById(R.id.btn_night)
        btn_change = findViewById(R.id.btn_change)
        btn_cancel = findViewById(R.id.btn_cancel)

        // Monospace keeps the countdown the same width as its digits change every progress tick.
        record_progress_time?.setTypeface(Typeface.MONOSPACE)
        record_uploadList = findViewById(R.id.record_uploadList)
        camerax_album_list = findViewById(R.id.camerax_album_list)

        btn_cancel?.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            finishCameraXActivity()
            NBSActionInstrumentation.onClickEventExit()
        }
        record_uploadList?.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            JumpUtils.toRoutePage(this, JumpUtils.recordvideolist)
            NBSActionInstrumentation.onClickEventExit()
        }
        camerax_album_list?.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            JumpUtils.toRoutePage(this, JumpUtils.recordvideolist)
            NBSActionInstrumentation.onClickEventExit()
        }

        // Toggles recording: a tap while recording or resumed stops it; a tap while stopped
        // prepares a new item in the view model and then starts. A tap while paused does nothing.
        bt_startRecord?.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            try {
                if (mCurrentState == STATE_START || mCurrentState == STATE_RESUME) {
                    stopRecord()
                } else if (mCurrentState == STATE_STOP) {
                    viewModel?.getVideoItemBean(true)
                    startRecord()
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
            NBSActionInstrumentation.onClickEventExit()
        }

        // Switches between front and back camera; the torch button is hidden for the front camera
        // and shown again for the back one.
        btn_change?.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            try {
                mFrontCameraFlag = !mFrontCameraFlag
                if (mFrontCameraFlag) {
                    btn_night?.setVisibility(View.GONE)
                } else {
                    btn_night?.setVisibility(View.VISIBLE)
                }
                mRecordSDK?.switchCamera(mFrontCameraFlag)
            }catch (e: Exception){
                e.printStackTrace()
            }
            NBSActionInstrumentation.onClickEventExit()
        }

        // Turns the torch off or on according to the saved flag, swaps the icon to show the next
        // action, then flips the flag.
        btn_night?.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            try {
                mRecordSDK?.run {
                    if(mIsTorchOpenFlag) {
                        this.toggleTorch(false)
                        btn_night?.setImageResource(R.drawable.ca_camerax_flash_on)
                    } else {
                        this.toggleTorch(true)
                        btn_night?.setImageResource(R.drawable.ca_camerax_flash_off)
                    }
                }
                mIsTorchOpenFlag = !mIsTorchOpenFlag
            }catch (e: Exception){
                e.printStackTrace()
            }
            NBSActionInstrumentation.onClickEventExit()
        }

        // Fires when getVodTime delivers the limit; startPreview builds the recorder only once and
        // otherwise just updates maxTime.
        viewModel?.vodTimeLimitLD?.observe(this, Observer {
            try {
                startPreview(it)
            }catch (e: Exception){
                e.printStackTrace()
            }
        })

        // A true value means the video was saved, so the save dialog is closed here rather than in
        // its confirm callback.
        viewModel?.saveVideoInfoDBLD?.observe(this, Observer {
            try {
                if (it && videoTipDialog != null && videoTipDialog!!.isShowing) {
                    videoTipDialog?.dismiss()
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        })

        setLanguage(record_uploadList, "localVideos", "本地视频")
        setLanguage(R.id.camerax_album_list_text, "localVideos", "本地视频")
        setLanguage(tv_startRecord, "shoot", "拍摄")
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Stores the limit, and on the first call creates the recorder, registers this activity as its
     * listener and starts the camera preview into video_view. For 90000 ms, minutes is 1 and
     * seconds is 90, so 90 % 60 gives "01:30".
     */
    private fun startPreview(maxTimese:Long) {
        maxTime = maxTimese
        // Later calls, such as from a repeated onStart, keep the existing preview and only refresh
        // maxTime.
        if (mRecordSDK != null) {
            return
        }
        record_progress_time_max?.setVisibility(View.GONE)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(maxTimese)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(maxTimese)
        maxTimeStr = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds % 60)
        mRecordSDK = TXUGCRecord.getInstance(applicationContext)
        mRecordSDK?.setVideoRecordListener(this)
        mVideoView = findViewById(R.id.video_view)
        val param = TXUGCSimpleConfig()
        param.videoQuality = 3 // 视频质量
        param.needEdit = false // 是否需要后续编辑界面
        param.isFront = false
        // Minimum clip length of 2000 ms, passed to the SDK.
        param.minDuration = 2 * 1000
        // The SDK takes an Int, so the Long limit is narrowed here.
        param.maxDuration = maxTimese.toInt()
        param.touchFocus = false //手动聚焦功能关闭
        mRecordSDK?.startCameraSimplePreview(param, mVideoView)
        mRecordSDK?.setAspectRatio(0)
    }

    /**
     * Back key goes through the same exit path as the cancel button, so an active recording asks
     * before leaving.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishCameraXActivity()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * While recording or resumed, asks before leaving; in any other state it finishes at once.
     */
    fun finishCameraXActivity(){
        if (mCurrentState == STATE_START || mCurrentState == STATE_RESUME) {
            val titles = MyApp.getLanguageChange().getStr("Xhr_prompt", "提示")
            val msg = MyApp.getLanguageChange().getStr("Xhr_recordingExitTip", "正在录制中,是否确认退出？")
            val cancelValue = MyApp.getLanguageChange().getStr("Xhr_notyet", "暂不")
            val okValue = MyApp.getLanguageChange().getStr("Xhr_exit", "退出")
            val tipDialog = TipDialog(this, titles, msg, cancelValue, okValue)
            // The cancel callback stops the SDK recording and finishes the activity; confirm
            // leaves everything as it is and only closes the dialog.
            tipDialog.setSelectCallBack(object : TipDialog.CustomDialogCallBack {
                override fun confirm() {
                }
                override fun cancel() {
                    try {
                        mRecordSDK?.stopRecord()
                        finish()
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                }
            })
            tipDialog.show()
        } else {
            finish()
        }
    }

    /**
     * Keeps the screen on and wakes it when shown, then reads the business extras that onCreate
     * validates.
     */
    private fun initWindowParam() {
        try {
            this.window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
            this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            this.businessNo = this.intent.getStringExtra("businessNo")
            this.businessType = this.intent.getStringExtra("businessType")
            this.params = this.intent.getStringExtra("params")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Registered under TAG each time recording starts and removed under the same key in onDestroy;
     * the listener only logs the move to the background.
     */
    private fun registBackgroundListener(){
        MyApp.instance().setBackGroundListener(TAG
        ) { isBackground ->
            if (isBackground) {
                LogUtil.d(TAG, ": registBackgroundListener:$isBackground")
            }
        }
    }


    /**
     * Resumes a paused recording; otherwise, once camera and microphone are granted, asks the view
     * model for the time limit, which leads to startPreview.
     */
    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(VideoRecordActivityV2::class.java.name);
        super.onStart()
        Log.d(TAG, "onStart")
        try {
            mIsTextureDestroyed = false
            if (mIsTorchOpenFlag) {
                mRecordSDK?.toggleTorch(true)
            }
            // Only onStop sets the paused state, so this branch always resumes a recording that
            // was cut off by leaving the screen.
            if (mCurrentState == STATE_PAUSE) {
                mRecordSDK?.resumeRecord()
                mCurrentState = STATE_RESUME
            } else {
                // When permissions are missing, hasPermission requests them and
                // onRequestPermissionsResult calls getVodTime instead.
                if (hasPermission()) {
                    viewModel?.getVodTime()
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * Turns the torch off and pauses an active recording, so onStart can resume it into the same
     * output.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(VideoRecordActivityV2::class.java.name);
        super.onStop()
        Log.d(TAG, "onStop")
        try {
            mRecordSDK?.toggleTorch(false)
            if (mCurrentState == STATE_START || mCurrentState == STATE_RESUME) {
                mRecordSDK?.pauseRecord()
                mCurrentState = STATE_PAUSE
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(VideoRecordActivityV2::class.java.name)
        super.onRestart()
        Log.d(TAG, "onRestart")
        NBSAppInstrumentation.activityRestartEndIns()
    }

    /**
     * Tears the recorder down in order: stop music and preview, detach this listener so no
     * callback reaches the destroyed activity, delete recorded parts, then release the recorder.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            MyApp.instance().removeBackGroundListener(TAG)
            if (mRecordSDK != null) {
                mRecordSDK?.stopBGM()
                mRecordSDK?.stopCameraPreview()
                mRecordSDK?.setVideoRecordListener(null)
                mRecordSDK!!.getPartsManager().deleteAllParts()
                mRecordSDK?.release()
                mRecordSDK = null
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Returns true when camera and microphone are both granted, or when the API level is below
     * runtime permissions; otherwise it requests only the missing ones and returns false.
     */
    private fun hasPermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val PERMISSIONS = ArrayList<String>()
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                PERMISSIONS.add(Manifest.permission.CAMERA)
            }
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                PERMISSIONS.add(Manifest.permission.RECORD_AUDIO)
            }


            // An empty list means both permissions are already held.
            if (PERMISSIONS.size != 0) {
                ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS.toTypedArray(),
                    100
                )
                return false
            }
        }
        return true
    }

    /**
     * On a grant for every requested permission it asks for the time limit, which starts the
     * preview; any denial shows a toast and the settings dialog instead.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        try {
            // An empty array means the request was interrupted, so nothing is decided.
            if (permissions == null || permissions.size == 0) {
                return
            }
            for (result in grantResults!!) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    XToastUtils.show(MyApp.getLanguageChange().getStr("Xhr_checkCameraMicPermission", "录制视频需要相机和录音权限"))
                    showSettingDialog(this)
                    return
                }
            }
            viewModel?.getVodTime()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }


    /**
     * Builds the output paths from the current time and starts the SDK. With root R and time 1234
     * the video is R1234.mp4 and the cover R1234.mp4_covert.jpg; parts go to their own folder.
     */
    private fun startRecord():Int {
        // Registered here, so the background listener exists only once recording has been started
        // at least once.
        registBackgroundListener()
        val videoTime = System.currentTimeMillis()
        var videoPath = CameraFileUtils.getTXVideoSaveRootPath(this)
        videoPath = videoPath + videoTime + ".mp4"
        val videoPartPath = CameraFileUtils.getTXVideoPartSaveRootPath(this)
        val coverPath: String = videoPath + "_covert.jpg"
        val result = mRecordSDK?.startRecord(videoPath, videoPartPath, coverPath)
        // A null result means no recorder exists yet; null and codes outside -1 to -5 give no
        // toast, but every non-zero result returns START_RECORD_FAIL.
        if (result == null || result != 0) {
            if (result != null && result == -4) {
                XToastUtils.show("别着急，画面还没出来")
            } else if (result != null && result == -1) {
                XToastUtils.show( "还有录制的任务没有结束")
            } else if (result != null && result == -2) {
                XToastUtils.show("传入的视频路径为空")
            } else if (result != null && result == -3) {
                XToastUtils.show("版本太低")
            } else if (result != null && result == -5){
                XToastUtils.show(MyApp.getLanguageChange().getStr("Xhr_licenseFailValid", "licence 验证失败"))
            }
            return START_RECORD_FAIL
        }
        // The view model gets the same timestamp that names the file, and the state only becomes
        // started after the SDK accepted the paths.
        viewModel?.startRecord(videoTime)
        mCurrentState = STATE_START
        updateRecordButton()
        return START_RECORD_SUCC
    }


    /**
     * Stops the SDK recording and shows a waiting dialog; the SDK then reports the file through
     * onRecordComplete, which dismisses it.
     */
    fun stopRecord() {
        Log.d(TAG, "stopRecord")
        // Counts recorded parts; zero when there is no recorder.
        val count: Int = mRecordSDK?.let { it.getPartsManager().getPartsPathList().size } ?: 0
        // Nothing to stop when already stopped with no parts left.
        if (mCurrentState == STATE_STOP && count == 0) {
            return
        }
        if (null != mRecordSDK) {
            mRecordSDK?.stopBGM()
            mRecordSDK?.stopRecord()
        }
        mCurrentState = STATE_STOP
        updateRecordButton()
        showDialog()
    }

    /**
     * Sets the button icon and label from mCurrentState and hides the local-video entry while
     * recording so the user cannot leave mid-recording.
     */
    fun updateRecordButton() {
        if (mCurrentState == STATE_START || mCurrentState == STATE_RESUME) {
            bt_startRecord!!.setImageResource(R.mipmap.rc_stop)
            tv_startRecord?.setText(MyApp.getLanguageChange().getStr("Xhr_stop", "停止"))
            record_uploadList?.setVisibility(View.INVISIBLE)
        } else if (mCurrentState == STATE_PAUSE) {
            // the button keeps its current look while paused
        } else if (mCurrentState == STATE_STOP) {
            bt_startRecord!!.setImageResource(R.mipmap.rc_start)
            record_uploadList?.setVisibility(View.VISIBLE)
            tv_startRecord?.setText(MyApp.getLanguageChange().getStr("Xhr_shoot", "拍摄"))
        }
    }

    /**
     * Only events 3 and 4 are handled, each with the toast for camera or microphone failure; other
     * events are ignored.
     */
    public override fun onRecordEvent(event: Int, param: Bundle) {
        if (event == 3) {
            XToastUtils.show(MyApp.getLanguageChange().getStr("Xhr_checkCameraPermission", "摄像头打开失败，请检查权限"))
        } else if (event == 4) {
            XToastUtils.show(MyApp.getLanguageChange().getStr("Xhr_checkMicPermission", "麦克风打开失败，请检查权限"))
        }
    }

    /**
     * Shows the time left, not the time recorded. For maxTime 60000 and progress 15500, 44500 ms
     * remain, giving minutes 0 and seconds 44, shown as "00:44".
     */
    public override fun onRecordProgress(milliSecondS: Long) {
        try {
            val milliSecondSFull = maxTime - milliSecondS
            // Under 100 ms left, the counter is hidden instead of showing "00:00".
            if (milliSecondSFull < 100) {
                record_progress_time?.setVisibility(View.INVISIBLE)
            } else {

                // Whole hours are taken out of the minutes because the format shows only mm:ss:
                // 3725000 ms gives hours 1, minutes 62 - 60 = 2 and seconds 5, shown as "02:05".
                val hours = TimeUnit.MILLISECONDS.toHours(milliSecondSFull);
                var minutes = TimeUnit.MILLISECONDS.toMinutes(milliSecondSFull);
                if (hours > 0) {
                    minutes -= hours * 60;
                }

                val seconds = TimeUnit.MILLISECONDS.toSeconds(milliSecondSFull);
                run {
                    val time = String.format(
                        Locale.getDefault(),
                        "%02d:%02d",
                        minutes,
                        seconds % 60
                    );
                    record_progress_time?.let {
                        it.text = time
                    }

                    record_progress_time?.setVisibility(View.VISIBLE)
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * On failure, shows the SDK message and returns. On success, passes video and cover paths to
     * the view model, clears parts, resets the button, starts a location request and asks whether
     * to save.
     */
    public override fun onRecordComplete(result: TXRecordCommon.TXRecordResult) {
        try {
            // Closes the dialog that stopRecord opened, whatever the result.
            disDialog();
            if (result.retCode < 0) {
                XToastUtils.show( "录制失败，原因：" + result.descMsg)
                return
            } else {
                if (viewModel != null){
                    val edianceInfo = result.videoPath
                    val fristImage = result.coverPath
                    viewModel?.endRecord(edianceInfo, fristImage)
                }

                // Parts are deleted after a success so the next recording starts with none;
                // stopRecord relies on that part count.
                mRecordSDK?.getPartsManager()?.deleteAllParts()
                mCurrentState = STATE_STOP
                updateRecordButton()

                MapLocationForNative.getInstance().startLocation(-1);

                // Called without an argument here, unlike the call with true that precedes
                // startRecord; no save dialog appears when it returns null.
                val itemInfo = viewModel?.getVideoItemBean()
                if (itemInfo != null){
                    val msg = MyApp.getLanguageChange().getStr("Xhr_saveVideoTip", "是否保存此视频？")
                    val sureText = itemInfo.timeShowInfo
                    val sureHit = MyApp.getLanguageChange().getStr("Xhr_save", "保存")
                    val canelHit = MyApp.getLanguageChange().getStr("Xhr_giveup", "放弃")
                    videoTipDialog = VideoTipDialog(this, msg, sureText,sureHit,canelHit)
                    videoTipDialog?.setCallBack(object : VideoTipDialog.CustomDialogCallBack {
                        override fun confirm(editText:String) {
                            // Saves with the text the user entered; the saveVideoInfoDBLD observer
                            // closes the dialog once the save reports true.
                            viewModel?.saveVideoInfoDB(editText)
                        }
                        override fun cancel() {
                        }
                        override fun dismiss() {
                        }
                    })
                    // Outside taps cannot close it, so the user must choose save or give up.
                    videoTipDialog?.setCanceledOnTouchOutside(false)
                    videoTipDialog?.show()
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Forwards each touch to NBS gesture tracking before normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Only wraps the base resume in NBS begin and end calls; resuming a recording is done in
     * onStart.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(VideoRecordActivityV2::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }
}
