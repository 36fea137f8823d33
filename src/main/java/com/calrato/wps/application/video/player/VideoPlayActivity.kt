/*
 * Shows one looping video whose URL and title arrive as intent extras. The companion start writes
 * the "videourl" and "title" extras, and onCreate reads them back. If the URL is empty, onCreate
 * closes the activity at once. Otherwise it sets up the VideoView with a texture render view, the
 * Android media player and a StandardController, then starts playback. The lifecycle callbacks
 * pass resume, pause, stop and release on to the view, and the back key goes to the view first.
 * NBS tracing calls wrap each lifecycle step.
 */
package com.calrato.wps.application.video.player

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.calrato.comm_lib.utils.StatusBarUtil
import com.calrato.wps.application.R
import com.calrato.wps.application.base.BaseActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.we.player.controller.component.TitleControlView
import com.we.player.controller.controller.StandardController
import com.we.player.player.mediaplayer.AndroidMediaPlayerFactory
import com.we.player.render.impl.TextureRenderViewFactory
import com.we.player.view.VideoView

@NBSInstrumented
class VideoPlayActivity : BaseActivity() {
    /**
     * Stays null only if the layout lacks R.id.videoview, so every use goes through a safe call.
     */
    var videoview: VideoView? = null
    // Activity.getTitle() is final, so the getter needs another JVM name
    @get:JvmName("getTitle_2")
    var title: String? = null
    var videourl: String? = null

    companion object {
        /**
         * The extra keys must match the ones onCreate reads. A null or empty videoPath makes the
         * new activity finish without playing anything.
         */
        fun start(requireContext: Context, videoPath: String?, title: String?) {
            val intent = Intent(requireContext, VideoPlayActivity::class.java)
            intent.putExtra("videourl", videoPath)
            intent.putExtra("title", title)
            requireContext.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super so the whole create is measured. Every exit from onCreate,
        // including the early return, must call activityCreateEndIns.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)

        StatusBarUtil.transparencyBar(this)
        setContentView(R.layout.activity_play_video)
        videoview = findViewById(R.id.videoview)
        videourl = intent.getStringExtra("videourl")
        title = intent.getStringExtra("title")
        // TextUtils.isEmpty is true for both null and "", so either value skips all player setup.
        if (TextUtils.isEmpty(videourl)) {
            finish()
            NBSAppInstrumentation.activityCreateEndIns()
            return
        }
        // The URL is known to be non-empty here, so the !! cannot throw.
        videoview?.setUrl(videourl!!, title, null)

        videoview?.let {
            it.setRenderViewFactory(TextureRenderViewFactory())
        }
        videoview?.let { it.setMediaPlayer(AndroidMediaPlayerFactory()) }
        val controller = StandardController(this, true)
        controller.showTitleNotFullScreen = true //非全屏时显示标题栏
        // If the controller has no preview view, thumb is null and the later visibility change is
        // skipped.
        val thumb = controller.previewControlView?.thumb

        //把控制器添加到视频播放容器
        videoview?.setIViewController(controller)
        videoview?.setLooping(true) //循环播放
        thumb?.visibility = View.VISIBLE
        videoview?.start()

        // The title text is set after start. A null title extra leaves this text view empty.
        var title_ = controller.titleControlView?.title
        if (title_ != null) {
            title_.text = title
        }
        // The title bar's back button runs the interface's own back() and then always finishes the
        // activity.
        controller.titleControlView?.setBackListener(object :
            TitleControlView.BackListener {
            override fun back() {
                super.back()
                finish()
            }
        })
        NBSAppInstrumentation.activityCreateEndIns()
    }


    /**
     * The video view gets the back key first. If it reports that it consumed the key, the key is
     * swallowed. Otherwise the normal Activity handling applies.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoview != null && videoview?.onBackPressed()!!) {
                true
            } else super.onKeyDown(keyCode, event)
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * Each lifecycle call is paired with one player call: resume here, pause in onPause, stop in
     * onStop and release in onDestroy. The view is therefore freed only once the activity is
     * destroyed.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        videoview?.resume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onPause() {
        super.onPause()
        videoview?.pause()
    }


    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name);
        super.onStop()
        videoview?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoview?.release()
    }

    private fun initWindowParam() {
    }

    /**
     * The gesture hook sees every touch before normal dispatch and does not change the result.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()

    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name);
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()

    }
}
