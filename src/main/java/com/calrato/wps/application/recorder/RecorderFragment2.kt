/*
 * Runs a screen that either records audio or plays back a recording, depending on the "model"
 * argument: 3 records, 2 plays a local file, and 1 downloads a remote file and then plays it.
 * onViewCreated reads the arguments, configures the RecorderViewModel and subscribes to its
 * recorder, player, download, upload and view status streams. Nearly every event ends in
 * setViewStatus, which stores a code in CurrentStatus and shows or hides the controls. The
 * bt_center handler reads CurrentStatus and Model_Play to decide whether to record, play, pause or
 * resume, so each tap acts on the last status applied. Recording events also start and stop
 * RecordingService, and a non-empty upload result is handed back to the calling activity before it
 * finishes.
 */
package com.calrato.wps.application.recorder

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.Constants
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.R
import com.calrato.wps.application.base.TokenRefreshFragment
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.recorder.bean.DownloadStatus
import com.calrato.wps.application.recorder.bean.PlayStatus
import com.calrato.wps.application.recorder.bean.RecorderStatus
import com.calrato.wps.application.recorder.bean.ViewStatus
import com.calrato.wps.application.recorder.list.ReFileListActivity
import com.calrato.wps.application.recorder.service.RecordingService
import com.calrato.wps.application.utils.XToastUtils
import com.media.lib.audiorecorder.utils.AndroidUtils
import com.media.lib.audiorecorder.utils.TimeUtils
import com.media.lib.audiorecorder.widget.RecordingWaveformView
import com.media.photocamera.helper.TipDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.xuexiang.xutil.tip.ToastUtils

import java.io.Serializable

/**
 *
 * 录音
 *
 */
@NBSInstrumented
class RecorderFragment2 : TokenRefreshFragment(), View.OnClickListener {
    /**
     * Created once in onViewCreated and scoped to this fragment. Every use is a safe call, so
     * anything that runs before then does nothing.
     */
    private var recorderViewModel: RecorderViewModel? = null
    var recording_view: RecordingWaveformView? = null
    var recordplaying_view: LinearLayout? = null
    var btnBack: ImageButton? = null
    var txt_progress: TextView? = null
    var tv_path: TextView? = null
    var ll_end: LinearLayout? = null
    var ll_start: LinearLayout? = null
    var bt_center: ImageButton? = null
    var txt_play_progress: TextView? = null
    var txt_play_tip: TextView? = null
    var ll_empty: LinearLayout? = null
    var ll_showcontent: LinearLayout? = null
    var tv_title: TextView? = null
    var record_bg_view: LinearLayout? = null
    var record_info: TextView? = null
    var seekBar: SeekBar? = null
    var iv_more: TextView? = null
    var iv_dongxiao: ImageView? = null
    /**
     * True only in models 1 and 2. When true, setViewStatus hides every recording control and only
     * swaps the bt_center icon, and a bt_center tap never reaches the recording branch.
     */
    var Model_Play = false
    /**
     * Cleared while the user drags the seek bar, so player progress events still update the time
     * text but do not pull the thumb back. It is set again on release, just before the seek is
     * sent.
     */
    var isCanupdateByPlayProgress = true
    /**
     * The last code given to setViewStatus. It is -1 until the first call, and the bt_center
     * handler and the recorder progress branch both read it.
     */
    var CurrentStatus = -1
    /**
     * Stops playback whenever the fragment leaves the foreground. A running recording is left
     * alone here.
     */
    override fun onStop() {
        super.onStop()
        recorderViewModel?.AudioPlayerStop()
    }

    /**
     * Releases the view model's resources only when the fragment itself is destroyed.
     * onDestroyView calls release separately.
     */
    override fun onDestroy() {
        super.onDestroy()
        recorderViewModel?.releaseResource()
    }

    /**
     * Called by whatever forwards intents here. The stop action ends the recording. Any other
     * intent re-syncs the controls with the recorder: Status_Record_Pause if it is paused,
     * Status_Record_Recording if it is running, and nothing when no recording is in progress.
     */
    fun onNewIntent(intent: Intent?) {
        if (intent != null) {
            if ("ACTION_STOP_RECORDING_Activity" == intent.action) {
                recorderViewModel?.stopRecorder()
            } else {
                val impl = recorderViewModel?.getAppRecorderImplIns()
                if (impl != null && impl.isRecording()) {
                    if (impl.isPaused()) {
                        setViewStatus(ViewStatus.Status_Record_Pause)
                    } else {
                        setViewStatus(ViewStatus.Status_Record_Recording)
                    }
                }
            }
        }
    }

    var submit: TextView? = null

    /**
     * Audio settings passed to startRecording. When a bundle exists, each is replaced by the
     * matching argument, with these same values as fallbacks.
     */
    var bitrate = 12000
    var rate = 8000
    var channelCount = 1
    var type = "aac"
    /**
     * Read by dealinitModel: 1 downloads path and plays it, 2 plays path as a local file, 3 sets
     * up recording. Any other value leaves Model_Play false and CurrentStatus at -1, so a
     * bt_center tap falls through to startRecording.
     */
    var model = 3
    /**
     * Recording limit in seconds. It is passed to the view model unchanged and multiplied by 1000
     * for the label, so 3600 is formatted from 3,600,000 ms.
     */
    var limitdurationDefault = 3600 //default 1 hour
    /**
     * A remote address in model 1 and a local file path in model 2. The retry click on the empty
     * view downloads it again.
     */
    var path: String? = null
    var filename: String? = null
    var sceneCode: String? = null
    var sceneName: String? = null
    /**
     * Exposed as a plain Java field for the tracing instrumentation that the lifecycle hooks below
     * call into.
     */
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Instrumentation begin and end calls bracket the inflation, so the layout work falls
        // between them.
        NBSFragmentSession.fragmentOnCreateViewBegin(
            javaClass.name,
            "com.calrato.wps.application.recorder.RecorderFragment2",
            container
        )
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_recorder_main2, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            javaClass.name,
            "com.calrato.wps.application.recorder.RecorderFragment2"
        )
        return view
    }

    /**
     * Taken from the "isselect" argument and passed unchanged to the file list screen.
     */
    var isSelect = false
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Guarded so the lookup happens once per fragment instance. While the fragment lives,
        // ViewModelProvider(this) returns the same instance anyway.
        if (recorderViewModel == null) {
            recorderViewModel = ViewModelProvider(this).get(
                RecorderViewModel::class.java
            )
        }
        if (Constants.isDebug)
            LogUtil.e(TAG, "onViewCreated")
        AndroidUtils.init(requireActivity().applicationContext)
        // Asks for the permissions every time the view is created. bt_center checks RECORD_AUDIO
        // again before recording and asks again if it is still denied.
        ActivityCompat.requestPermissions(requireActivity(), PERMISSION_ALL, GET_RECODE_AUDIO)
        record_bg_view = view.findViewById(R.id.record_bg_view)
        iv_dongxiao = view.findViewById(R.id.iv_dongxiao)
        ll_empty = view.findViewById(R.id.ll_empty)
        ll_showcontent = view.findViewById(R.id.ll_showcontent)
        tv_title = view.findViewById(R.id.tv_title)
        recordplaying_view = view.findViewById(R.id.recordplaying_view)
        tv_path = view.findViewById(R.id.tv_path)
        seekBar = view.findViewById(R.id.seekBar)
        ll_end = view.findViewById(R.id.ll_end)
        ll_start = view.findViewById(R.id.ll_start)
        txt_play_progress = view.findViewById(R.id.txt_play_progress)
        // Monospaced digits keep the running time text the same width as the numbers change.
        txt_play_progress?.setTypeface(Typeface.MONOSPACE)
        txt_progress = view.findViewById(R.id.txt_progress)
        txt_progress?.setTypeface(Typeface.MONOSPACE)
        record_info = view.findViewById<TextView>(R.id.record_info)
        txt_play_tip = view.findViewById<TextView>(R.id.txt_play_tip)
        bt_start = view.findViewById(R.id.bt_start)
        bt_center = view.findViewById(R.id.bt_center)
        iv_more = view.findViewById(R.id.iv_more)
        btnBack = view.findViewById(R.id.btnBack)
        bt_end = view.findViewById(R.id.bt_end)
        submit = view.findViewById<TextView?>(R.id.submit)
        bt_start_txt = view.findViewById(R.id.bt_start_txt)
        bt_end_txt = view.findViewById(R.id.bt_end_txt)
        // Each setLanguage call passes a lookup key together with a fallback string or string
        // resource for the view's text.
        setLanguage(txt_play_tip, "recordingDonotclose", "录音进行中，请勿关闭当前页面")
        recording_view = view.findViewById(R.id.recording_view)
        // Arguments are read only when a bundle exists. sceneCode and sceneName have no fallback,
        // so missing keys leave them null.
        if (arguments != null) {
            bitrate = requireArguments().getInt("bitrate", 12000)
            rate = requireArguments().getInt("rate", 8000)
            channelCount = requireArguments().getInt("channelCount", 1)
            type = requireArguments().getString("type", "aac")
            isSelect = requireArguments().getBoolean("isselect", false)
            path = requireArguments().getString("path", null)
            filename = requireArguments().getString("filename", null)
            model = requireArguments().getInt("model", 3)
            limitdurationDefault = requireArguments().getInt("limitduration", 3600)
            sceneCode = requireArguments().getString("sceneCode")
            sceneName = requireArguments().getString("sceneName")
        }
        // The limit and scene are handed over before dealinitModel, which may start playback or a
        // download immediately.
        recorderViewModel?.setLimitDuration(limitdurationDefault)
        recorderViewModel?.setSceneCodeSceneName(sceneCode, sceneName)
        val str = MyApp.getLanguageChange().getStr(
            "Xhr_recordMaxTime",
            "单次最大录制时长"
        )
        // The label is the looked-up prefix followed by the limit converted to milliseconds and
        // formatted as hours, minutes and seconds.
        record_info?.setText(
            str + TimeUtils.formatTimeIntervalHourMinSec2(
                limitdurationDefault * 1000L
            )
        )
        // Mode setup runs after all views are bound, because it changes their visibility and calls
        // setViewStatus.
        dealinitModel()
        ll_end?.setOnClickListener(this)
        submit?.setOnClickListener(this)
        ll_start?.setOnClickListener(this)
        btnBack?.setOnClickListener(this)
        iv_more?.setOnClickListener(this)
        // While dragging, only the play time text follows the thumb. The player is moved once,
        // when the thumb is released.
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    try {
                        isCanupdateByPlayProgress = false
                        // The != true test also holds when no player exists, so the time text
                        // follows the thumb even before anything has played.
                        if (recorderViewModel?.getAudioPlayerNew()?.isPlaying() != true) {
                            updatePlayProgress(progress.toLong())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                try {
                    // Progress-driven thumb updates are re-enabled before the seek, so the next
                    // progress tick can move the thumb again.
                    isCanupdateByPlayProgress = true
                    val progress = seekBar?.progress?.toLong()
                    if (progress != null) {
                        recorderViewModel?.AudioPlayerSeek(progress)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // Player events: onStartPlay shows Status_Play_playing, sizes the seek bar and loads the
        // animated image; onPlayProgress is a progress tick; onPausePlay shows Status_Play_Pause;
        // onStopPlay shows Status_Play_idle and pins the thumb to the end; onError logs the
        // exception; onSeek does nothing.
        recorderViewModel?.PlayStatusLD?.observe(viewLifecycleOwner) { status ->
            try {
                if (status.status == PlayStatus.onStartPlay) {
                    setViewStatus(ViewStatus.Status_Play_playing)
                    // The bar's max and progress share the units of duration and mills, so the
                    // released progress can go straight back to AudioPlayerSeek.
                    seekBar?.max = status.duration
                    if (iv_dongxiao != null) Glide.with(requireContext()).load(R.drawable.playar_mp3)
                        .into(
                            iv_dongxiao!!
                        )
                } else if (status.status == PlayStatus.onPlayProgress) {
                    updatePlayProgress(status.mills)
                    // The text always follows the player, but the thumb is skipped during a drag
                    // so it does not jump under the user's finger.
                    if (isCanupdateByPlayProgress) seekBar?.progress = status.mills.toInt()
                } else if (status.status == PlayStatus.onPausePlay) {
                    setViewStatus(ViewStatus.Status_Play_Pause)
                    if (iv_dongxiao != null) Glide.with(requireContext())
                        .load(R.drawable.playar_mp3_pause).into(iv_dongxiao!!)
                } else if (status.status == PlayStatus.onSeek) {
                } else if (status.status == PlayStatus.onStopPlay) {
                    setViewStatus(ViewStatus.Status_Play_idle)
                    if (iv_dongxiao != null) Glide.with(requireContext())
                        .load(R.drawable.playar_mp3_pause).into(iv_dongxiao!!)
                    // Moves the thumb to the far end. For example, a duration of 5000 leaves
                    // progress at 5000.
                    seekBar?.max?.let { seekBar?.progress = it }
                } else if (status.status == PlayStatus.onError) {
                    status.exception.printStackTrace()
                    if (iv_dongxiao != null) Glide.with(requireContext())
                        .load(R.drawable.playar_mp3_pause).into(iv_dongxiao!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Download events: Download_failed shows the empty view with retry, closes the dialog and
        // toasts the message; Download_success shows the file path and content, closes the dialog,
        // then plays; Download_Progress writes the reported progress into the loader text.
        recorderViewModel?.downloadStatusLD?.observe(viewLifecycleOwner) { status ->
            try {
                if (status.status == DownloadStatus.Download_failed) {
                    changeContent(false)
                    disDialog()
                    XToastUtils.show(status.msg)
                } else if (status.status == DownloadStatus.Download_success) {
                    tv_path?.setText(status.file.absolutePath)
                    changeContent(true)
                    mIProgressLoader?.updateMessage(
                        MyApp.getLanguageChange().getStr("Xhr_fileDownloadSuc", "文件下载完成")
                    )
                    disDialog()
                    // Playback starts only here for model 1, after the download succeeds.
                    // dealinitModel itself only requests the download.
                    recorderViewModel?.playFile()
                } else if (status.status == DownloadStatus.Download_Progress) {
                    mIProgressLoader?.updateMessage("文件下载中(" + status.porgress + ")")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Any emission closes the dialog and then finishes the activity. Only a non-empty list is
        // returned, as RESULT_OK under "call_back_recorder". The list's runtime type must
        // implement Serializable for the cast to succeed, or the catch skips finish.
        recorderViewModel?.uploadRecordeFile
            ?.observe(viewLifecycleOwner) { files ->
                try {
                    disDialog()
                    if (files != null && files.size > 0) {
                        val intent = Intent().putExtra(
                            "call_back_recorder", files as Serializable
                        )
                        activity?.setResult(Activity.RESULT_OK, intent)
                    }
                    activity?.finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        // Registered with observeForever rather than the view lifecycle, so recorder events keep
        // arriving even while the view is stopped.
        recorderViewModel?.RecorderStatusLD
            ?.let { liveData -> observeForeverUntilViewDestroyed(liveData, Observer { status ->
                try {
                    // onRecordingStarted always starts RecordingService and shows the tip. The
                    // waveform and path are updated only when a file is reported.
                    if (status.status == RecorderStatus.onRecordingStarted) {
                        txt_play_tip?.setVisibility(View.VISIBLE)
                        if (Constants.isDebug)
                            LogUtil.e("WPSHTTP_N", "onRecordingStartedAAAAA：" + status.file?.absolutePath)
                        val file = status.file
                        file?.let {
                            // a new recording starts a new waveform; a resumed one keeps its bars
                            recording_view?.reset()
                            recording_view?.start()
                            tv_path?.setText(file.absolutePath)
                        }
                        startRecordingService()
                    } else if (status.status == RecorderStatus.onRecordInfo) {
                        txt_play_tip?.setVisibility(View.VISIBLE)
                    } else if (status.status == RecorderStatus.onRecordingResumed) {
                        // onRecordingResumed goes back to Status_Record_Recording and restarts the
                        // waveform.
                        setViewStatus(ViewStatus.Status_Record_Recording)
                        txt_play_tip?.setVisibility(View.VISIBLE)
                        recording_view?.start()
                    } else if (status.status == RecorderStatus.onRecordingProgress) {
                        // Progress ticks arrive repeatedly. Status_Record_Recording is re-applied
                        // only when it is not already current, which avoids redrawing every control
                        // on each tick.
                        if (CurrentStatus != ViewStatus.Status_Record_Recording) {
                            setViewStatus(ViewStatus.Status_Record_Recording)
                        }
                        if (txt_play_tip == null || txt_play_tip!!.visibility != View.VISIBLE) txt_play_tip?.setVisibility(
                            View.VISIBLE
                        )
                        if (Constants.isDebug)
                            LogUtil.e(TAG,"onRecordingProgress："+ TimeUtils.formatTimeIntervalHourMinSecMill(status.mills) + " :" + status.amp)
                        // Both the waveform and the running time are driven from the same tick, so
                        // they stay in step.
                        recording_view?.addRecordAmp(status.amp, status.mills)
                        updateProgress(status.mills)
                    } else if (status.status == RecorderStatus.onRecordingStopped) {
                        txt_play_tip?.setVisibility(View.INVISIBLE)
                        stopRecordingService()
                        setViewStatus(ViewStatus.Status_Record_Finish)
                    } else if (status.status == RecorderStatus.onRecordingPaused) {
                        txt_play_tip?.setVisibility(View.VISIBLE)
                        setViewStatus(ViewStatus.Status_Record_Pause)
                    } else if (status.status == RecorderStatus.onError) {
                        txt_play_tip?.setVisibility(View.INVISIBLE)
                    } else if (status.status == RecorderStatus.onReset) {
                        setViewStatus(ViewStatus.Status_Record_idle)
                    } else if (status.status == RecorderStatus.onRecordingTimeout) {
                        // onRecordingTimeout raises a dialog whose confirm button opens the file
                        // list in file-selection mode. Its cancel button only closes the dialog.
                        val customDialog = TipDialog(
                            requireContext(),
                            MyApp.getLanguageChange().getStr("Xhr_prompt", "提示"),
                            MyApp.getLanguageChange().getStr(
                                "Xhr_theRecordingTimeIsTooLong",
                                "录音时间过长，超过最大限制。已经保存至：录音文件库-未上传"
                            ),
                            MyApp.getLanguageChange().getStr("Xhr_goCheckItOut", "去查看"),
                            MyApp.getLanguageChange().getStr("Xhr_cancel", "取消")
                        )
                        customDialog.setSelectCallBack(object : TipDialog.CustomDialogCallBack {
                            override fun confirm() {
                                gotoFileList(true)
                            }

                            override fun cancel() {
                            }
                        })
                        customDialog.show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }) }
        // View status events are forwarded straight to setViewStatus without any mapping.
        recorderViewModel?.ViewStatusLD
            ?.observe(viewLifecycleOwner) { status -> setViewStatus(status.status) }
        // Shows the same dialog, with the same text and buttons, as recorder status
        // onRecordingTimeout.
        recorderViewModel?.uploadRecordeFileFailedSave_localLD
            ?.observe(viewLifecycleOwner) {
                val customDialog = TipDialog(
                    requireContext(),
                    MyApp.getLanguageChange().getStr("Xhr_prompt", "提示"),
                    MyApp.getLanguageChange().getStr(
                        "Xhr_theRecordingTimeIsTooLong",
                        "录音时间过长，超过最大限制。已经保存至：录音文件库-未上传"
                    ),
                    MyApp.getLanguageChange().getStr("Xhr_goCheckItOut", "去查看"),
                    MyApp.getLanguageChange().getStr("Xhr_cancel", "取消")
                )
                customDialog.setSelectCallBack(object : TipDialog.CustomDialogCallBack {
                    override fun confirm() {
                        gotoFileList(true)
                    }

                    override fun cancel() {
                    }
                })
                customDialog.show()
            }
        // In play mode, Status_Play_idle starts playback, Status_Play_playing pauses and
        // Status_Play_Pause resumes. In record mode, Status_Record_Finish and Status_Play_idle also
        // play. Pause and resume set the status directly, while play waits for the player's
        // onStartPlay event.
        bt_center?.setOnClickListener(View.OnClickListener { v: View? ->
            NBSActionInstrumentation.onClickEventEnter(v)
            try {
                if (Model_Play) {
                    if (CurrentStatus == ViewStatus.Status_Play_idle) {
                        recorderViewModel?.playFile()
                    } else if (CurrentStatus == ViewStatus.Status_Play_playing) {
                        recorderViewModel?.getAudioPlayerNew()?.pause()
                        setViewStatus(ViewStatus.Status_Play_Pause)
                    } else if (CurrentStatus == ViewStatus.Status_Play_Pause) {
                        recorderViewModel?.getAudioPlayerNew()?.unpause()
                        setViewStatus(ViewStatus.Status_Play_playing)
                    }
                } else {
                    if (CurrentStatus == ViewStatus.Status_Record_Finish || CurrentStatus == ViewStatus.Status_Play_idle) {
                        recorderViewModel?.playFile()
                    } else if (CurrentStatus == ViewStatus.Status_Play_playing) {
                        recorderViewModel?.getAudioPlayerNew()?.pause()
                        setViewStatus(ViewStatus.Status_Play_Pause)
                    } else if (CurrentStatus == ViewStatus.Status_Play_Pause) {
                        recorderViewModel?.getAudioPlayerNew()?.unpause()
                        setViewStatus(ViewStatus.Status_Play_playing)
                    } else {
                        // Every other status, including -1 and Status_Record_idle to
                        // Status_Record_Pause, reaches this branch. With microphone permission
                        // it records using the stored type, channel count, rate and bitrate.
                        if (ContextCompat.checkSelfPermission(
                                requireContext(),
                                Manifest.permission.RECORD_AUDIO
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            ToastUtils.toast(
                                MyApp.getLanguageChange().getStr(
                                    "pleaseTurnOnMicrophonePermissions",
                                    "请打开麦克风权限"
                                )
                            )
                            ActivityCompat.requestPermissions(
                                requireActivity(),
                                PERMISSION_ALL,
                                GET_RECODE_AUDIO
                            )
                            // The exit hook runs before the early return, so every enter call is
                            // paired with an exit.
                            NBSActionInstrumentation.onClickEventExit()
                            return@OnClickListener
                        }
                        recorderViewModel?.startRecording(type, channelCount, rate, bitrate)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            NBSActionInstrumentation.onClickEventExit()
        })
        // Each label takes a lookup key plus a string resource as its fallback.
        setLanguage(iv_more, "Xhr_recordingList", R.string.wps_recorderlist)
        setLanguage(bt_end_txt, "Xhr_pause", R.string.wps_recorder_puase)
        setLanguage(bt_start_txt, "Xhr_reRecording", R.string.wps_recorder_reset)
        setLanguage(submit, "Xhr_submit", R.string.wps_submit)
        setLanguage(R.id.tv_empty_text, "Xhr_loadFailClickretry", R.string.wps_recorder_loaderror)
    }

    /**
     * When the view model reports unsaved audio, a dialog asks first. Its first button only closes
     * the dialog; its second discards the recording and finishes. With nothing unsaved, the
     * activity finishes at once.
     */
    fun finishCameraXActivity() {
        if (recorderViewModel?.isExitBack() == true) {
            val customDialog = TipDialog(
                requireContext(),
                MyApp.getLanguageChange().getStr("Xhr_prompt", "提示"),
                MyApp.getLanguageChange().getStr(
                    "Xhr_notSaveRecordExitTip",
                    "已录制音频尚未保存，是否确认退出？"
                ),
                MyApp.getLanguageChange().getStr("Xhr_notyet", "暂不"),
                MyApp.getLanguageChange().getStr("Xhr_exit", "退出")
            )
            customDialog.setSelectCallBack(object : TipDialog.CustomDialogCallBack {
                override fun confirm() {}
                override fun cancel() {
                    recorderViewModel?.resetRecording()
                    activity?.finish()
                }
            })
            customDialog.show()
        } else {
            activity?.finish()
        }
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            javaClass.name,
            "com.calrato.wps.application.recorder.RecorderFragment2"
        ) //NBSFragmentSession
        super.onResume()
        // Called on every resume, including the first one after onViewCreated.
        recorderViewModel?.checkRecordisExist()
        NBSFragmentSession.fragmentSessionResumeEnd(
            javaClass.name,
            "com.calrato.wps.application.recorder.RecorderFragment2"
        ) //NBSFragmentSession
    }

    override fun onPause() {
        NBSFragmentSession.getInstance()
            .fragmentSessionPause(javaClass.name, this) //NBSFragmentSession
        super.onPause()
    }

    /**
     * Releases the view-related parts each time the view is torn down. The rest is released in
     * onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        removeRecorderStatusObserver?.invoke()
        removeRecorderStatusObserver = null
        recorderViewModel?.release()
    }

    private var removeRecorderStatusObserver: (() -> Unit)? = null

    private fun <T> observeForeverUntilViewDestroyed(liveData: LiveData<T>, observer: Observer<T>) {
        removeRecorderStatusObserver?.invoke()
        liveData.observeForever(observer)
        removeRecorderStatusObserver = { liveData.removeObserver(observer) }
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            javaClass.name,
            "com.calrato.wps.application.recorder.RecorderFragment2",
            this
        ) //NBSFragmentSession
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            javaClass.name,
            "com.calrato.wps.application.recorder.RecorderFragment2"
        ) //NBSFragmentSession
    }

    /**
     * 更改布局
     *
     * @param isSuccess
     */
    private fun changeContent(isSuccess: Boolean) {
        // true swaps the empty view for the content. false shows the empty view and makes a tap
        // retry the download of path; the tap does nothing when path is empty.
        if (isSuccess) {
            ll_empty?.setVisibility(View.GONE)
            ll_showcontent?.setVisibility(View.VISIBLE)
        } else {
            ll_empty?.setVisibility(View.VISIBLE)
            ll_showcontent?.setVisibility(View.GONE)
            ll_empty?.setOnClickListener { v ->
                NBSActionInstrumentation.onClickEventEnter(v)
                if (!TextUtils.isEmpty(path)) {
                    recorderViewModel?.downloadRecorderFile(path!!, null, false)
                }
                NBSActionInstrumentation.onClickEventExit()
            }
        }
    }

    var bt_start: ImageView? = null
    var bt_end: ImageView? = null
    /**
     * true shows the waveform and the recording time; false shows the playback panel and the play
     * time. The two pairs are always toggled together.
     */
    private fun changRECORDContent(isrecord_play: Boolean) {
        if (isrecord_play) {
            recordplaying_view?.setVisibility(View.GONE)
            recording_view?.setVisibility(View.VISIBLE)
            txt_progress?.setVisibility(View.VISIBLE)
            txt_play_progress?.setVisibility(View.GONE)
        } else {
            recordplaying_view?.setVisibility(View.VISIBLE)
            recording_view?.setVisibility(View.GONE)
            txt_progress?.setVisibility(View.GONE)
            txt_play_progress?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Hands the view model to the base class. It is null until onViewCreated has run.
     */
    override fun getViewModel(): BaseViewModel? {
        return recorderViewModel

    }

    /**
     * Model_Play is set before setViewStatus(Status_Play_idle) so the play-mode layout branch is
     * used. Model 2 plays at once; model 1 only downloads, and its playback is started by the
     * download observer.
     */
    private fun dealinitModel() {
        try {
            if (2 == model) {
                iv_more?.setVisibility(View.GONE)
                record_info?.setVisibility(View.GONE)
                Model_Play = true
                setViewStatus(ViewStatus.Status_Play_idle)
                recorderViewModel?.setLocalFilePath(path)
                recorderViewModel?.playFile()
                tv_title?.setText(MyApp.getLanguageChange().getStr("Xhr_play", "播放"))
                changRECORDContent(false)
            } else if (1 == model) {
                iv_more?.setVisibility(View.GONE)
                record_info?.setVisibility(View.GONE)
                // With an empty path, no download is started and the play controls stay in
                // Status_Play_idle.
                if (!TextUtils.isEmpty(path)) recorderViewModel?.downloadRecorderFile(
                    path!!,
                    null,
                    false
                )
                Model_Play = true
                setViewStatus(ViewStatus.Status_Play_idle)
                tv_title?.setText(MyApp.getLanguageChange().getStr("Xhr_play", "播放"))
                changRECORDContent(false)
            } else if (3 == model) {
                iv_more?.setVisibility(View.VISIBLE)
                record_info?.setVisibility(View.VISIBLE)
                Model_Play = false
                setViewStatus(ViewStatus.Status_Record_idle)
                tv_title?.setText(MyApp.getLanguageChange().getStr("Xhr_recording", "录音"))
                changRECORDContent(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * All of the shared click listeners are handled here. Matching is by identity against the
     * bound views.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v)
        try {
            if (v === btnBack) {
                finishCameraXActivity()
            } else if (v === ll_end) {
                // ll_end is disabled for 200 ms so a quick double tap cannot send two pause or
                // resume toggles.
                ll_end?.isEnabled = false
                recorderViewModel?.pauseOrResumeRecording()
                ll_end?.postDelayed({ ll_end?.isEnabled = true }, 200)
            } else if (v === submit) {
                recorderViewModel?.uploadRecordInfoFileBody()
            } else if (v === ll_start) {
                // Re-record stops playback and discards the recording. The time text and ready
                // status are applied 20 ms later, and ll_start stays disabled until then.
                recorderViewModel?.AudioPlayerStop()
                ll_start?.isEnabled = false
                recorderViewModel?.resetRecording()
                ll_start?.postDelayed({
                    txt_progress?.text = timeFormat
                    setViewStatus(ViewStatus.Status_Record_idle)
                    ll_start?.isEnabled = true
                }, 20)
                recorderViewModel?.clearVideoResource()
                // Switches back to the waveform panel immediately, ahead of the delayed reset.
                changRECORDContent(true)
            } else if (v === iv_more) {
                // the recording tip is shown while a recording is still running
                if (txt_play_tip?.getVisibility() == View.VISIBLE) {
                    XToastUtils.show("当前录音还未完成")
                } else {
                    gotoFileList()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Opens the list with request code 300. isSelectFile is true only when opened from the
     * over-limit dialogs.
     */
    fun gotoFileList(isSelectFile: Boolean = false) {
        val intent = Intent(requireContext(), ReFileListActivity::class.java)
        intent.putExtra("isselect", isSelect)
        intent.putExtra("isSelectfile", isSelectFile)
        startActivityForResult(intent, 300)
    }

    /**
     * Recording time is formatted with a fractional part, the same shape as timeFormat.
     */
    private fun updateProgress(mills: Long) {
        txt_progress?.text = TimeUtils.formatTimeIntervalHourMinSecMill(mills)
    }

    /**
     * Play time uses the hour, minute and second format, without a fraction.
     */
    private fun updatePlayProgress(mills: Long) {
        txt_play_progress?.text = TimeUtils.formatTimeIntervalHourMinSec2(mills)
    }

    /**
     * Stores the code first so click handlers see it. In play mode, any code hides the recording
     * controls, and only Status_Play_idle, Status_Play_playing and Status_Play_Pause change the
     * icon.
     */
    fun setViewStatus(status: Int) {
        CurrentStatus = status
        if (Model_Play) {
            record_bg_view?.setVisibility(View.GONE)
            record_info?.setVisibility(View.INVISIBLE)
            ll_end?.setVisibility(View.INVISIBLE)
            ll_start?.setVisibility(View.INVISIBLE)
            submit?.setVisibility(View.INVISIBLE)
            if (status == ViewStatus.Status_Play_idle) {
                bt_center?.setVisibility(View.VISIBLE)
                bt_center?.setImageResource(R.mipmap.rc_start)
            } else if (status == ViewStatus.Status_Play_Pause) {
                bt_center?.setVisibility(View.VISIBLE)
                bt_center?.setImageResource(R.mipmap.rc_start)
            } else if (status == ViewStatus.Status_Play_playing) {
                bt_center?.setVisibility(View.VISIBLE)
                bt_center?.setImageResource(R.mipmap.rc_pause)
            }
        } else {
            // In record mode, record_info is hidden first and shown again only by codes
            // Status_Record_idle to Status_Record_Finish. A code outside Status_Record_idle to
            // Status_Play_Pause leaves it hidden and changes nothing else.
            record_info?.setVisibility(View.INVISIBLE)
            when (status) {
                // Status_Record_Recording shows stop on bt_center and a pause label on ll_end, and
                // hides submit.
                ViewStatus.Status_Record_Recording -> {
                    record_info?.setVisibility(View.VISIBLE)
                    record_bg_view?.setVisibility(View.VISIBLE)
                    bt_center?.setVisibility(View.VISIBLE)
                    ll_end?.setVisibility(View.VISIBLE)
                    ll_start?.setVisibility(View.VISIBLE)
                    bt_end_txt?.setText(
                        MyApp.getLanguageChange().getStr(
                            "Xhr_pause",
                            "暂停"
                        )
                    )
                    bt_end?.setImageResource(R.mipmap.rc_pause_small)
                    submit?.setVisibility(View.GONE)
                    bt_center?.setImageResource(R.mipmap.rc_stop)
                }

                // Status_Record_Pause keeps the stop icon but relabels ll_end as continue, with the
                // small start icon.
                ViewStatus.Status_Record_Pause -> {
                    record_info?.setVisibility(View.VISIBLE)
                    record_bg_view?.setVisibility(View.VISIBLE)
                    bt_center?.setVisibility(View.VISIBLE)
                    ll_end?.setVisibility(View.VISIBLE)
                    ll_start?.setVisibility(View.VISIBLE)
                    bt_center?.setImageResource(R.mipmap.rc_stop)
                    bt_end_txt?.setText(
                        MyApp.getLanguageChange().getStr(
                            "Xhr_goOn",
                            "继续"
                        )
                    )
                    bt_end?.setImageResource(R.mipmap.rc_start_small)
                    submit?.setVisibility(View.GONE)
                }

                // Status_Record_Finish hides ll_end and shows the start icon plus submit.
                ViewStatus.Status_Record_Finish -> {
                    record_info?.setVisibility(View.VISIBLE)
                    record_bg_view?.setVisibility(View.VISIBLE)
                    bt_center?.setVisibility(View.VISIBLE)
                    ll_end?.setVisibility(View.INVISIBLE)
                    ll_start?.setVisibility(View.VISIBLE)
                    bt_center?.setImageResource(R.mipmap.rc_start)
                    submit?.setVisibility(View.VISIBLE)
                }

                // Status_Play_idle matches Status_Record_Finish but hides the background and the
                // info text.
                ViewStatus.Status_Play_idle -> {
                    record_info?.setVisibility(View.INVISIBLE)
                    record_bg_view?.setVisibility(View.GONE)
                    bt_center?.setVisibility(View.VISIBLE)
                    ll_end?.setVisibility(View.INVISIBLE)
                    ll_start?.setVisibility(View.VISIBLE)
                    bt_center?.setImageResource(R.mipmap.rc_start)
                    submit?.setVisibility(View.VISIBLE)
                }

                // Status_Play_playing and Status_Play_Pause differ only in the pause or start
                // icon. Both switch to the playback panel.
                ViewStatus.Status_Play_playing -> {
                    bt_center?.setVisibility(View.VISIBLE)
                    record_bg_view?.setVisibility(View.GONE)
                    ll_end?.setVisibility(View.INVISIBLE)
                    ll_start?.setVisibility(View.VISIBLE)
                    bt_center?.setImageResource(R.mipmap.rc_pause)
                    submit?.setVisibility(View.VISIBLE)
                    changRECORDContent(false)
                }

                ViewStatus.Status_Play_Pause -> {
                    bt_center?.setVisibility(View.VISIBLE)
                    record_bg_view?.setVisibility(View.GONE)
                    ll_end?.setVisibility(View.INVISIBLE)
                    ll_start?.setVisibility(View.VISIBLE)
                    bt_center?.setImageResource(R.mipmap.rc_start)
                    submit?.setVisibility(View.VISIBLE)
                    changRECORDContent(false)
                }

                // Status_Record_idle shows only bt_center with the ready icon, zeroes the time text
                // and clears the waveform.
                ViewStatus.Status_Record_idle -> {
                    record_info?.setVisibility(View.VISIBLE)
                    record_bg_view?.setVisibility(View.VISIBLE)
                    bt_center?.setVisibility(View.VISIBLE)
                    ll_end?.setVisibility(View.INVISIBLE)
                    ll_start?.setVisibility(View.INVISIBLE)
                    bt_center?.setImageResource(R.mipmap.rc_ready)
                    txt_progress?.text = timeFormat
                    submit?.setVisibility(View.GONE)
                    recording_view?.reset()
                }
            }
        }

    }

    /**
     * Built with the application context. If the fragment is detached, context is null and no
     * intent is sent.
     */
    fun startRecordingService() {
        val intent = Intent(MyApp.instance() as Context, RecordingService::class.java)
        intent.action = "ACTION_START_RECORDING_SERVICE"
        context?.startService(intent)
    }

    /**
     * The stop request also goes through startService; the service tells it apart from start by
     * its action.
     */
    fun stopRecordingService() {
        val intent = Intent(MyApp.instance() as Context, RecordingService::class.java)
        intent.action = "ACTION_STOP_RECORDING_SERVICE"
        context?.startService(intent)
    }

    var TAG: String? = "RecorderFragment"
    /**
     * Request code used for every permission request this screen makes.
     */
    private val GET_RECODE_AUDIO = 1
    private val PERMISSION_ALL = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Zero time shown by Status_Record_idle and by the delayed re-record reset.
     */
    private val timeFormat = "00:00:00.00"
    var bt_end_txt: TextView? = null
    var bt_start_txt: TextView? = null

    /**
     * Returns 0 for the base class's dialog timeout value.
     */
    override fun getDialog_TIME_OUT_Show(): Long {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the whole creation is inside the traced span.
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // The visibility hint is reported to the instrumentation before the superclass handles it.
        NBSFragmentSession.setUserVisibleHint(
            isVisibleToUser,
            javaClass.name
        ) //NBSFragmentSession
        super.setUserVisibleHint(isVisibleToUser)
    }
}
