/*
 * Plays one video: the render view from its render factory shows the picture, the player from its
 * player factory decodes it, and the controller on top gets every state change. start() prepares
 * the URL and plays once prepared; pause/resume/stop/release follow the screen's lifecycle (after
 * stop, resume prepares again). Full screen turns the activity to landscape and hides the bars.
 */
package com.we.player.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.WindowManager
import android.widget.FrameLayout
import com.we.player.controller.controller.GestureController
import com.we.player.player.mediaplayer.AndroidMediaPlayerFactory
import com.we.player.render.impl.TextureRenderViewFactory

class VideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The PLAYER_ codes go to the controller through the same setPlayStatus call as the states.
     * Their values, 10 and 11, sit outside the state range -1..6, so a listener can tell them
     * apart, and they never change state.
     */
    companion object {
        const val STATE_ERROR = -1
        const val STATE_IDLE = 0
        const val STATE_PREPARING = 1
        const val STATE_PREPARED = 2
        const val STATE_PLAYING = 3
        const val STATE_PAUSED = 4
        const val STATE_COMPLETED = 5
        const val STATE_STOPPED = 6
        const val PLAYER_NORMAL = 10
        const val PLAYER_FULL_SCREEN = 11
    }

    private var url: String? = null
    private var headers: Map<String, String>? = null
    private var renderViewFactory = TextureRenderViewFactory()
    private var playerFactory = AndroidMediaPlayerFactory()
    private var controller: GestureController? = null
    private var player: MediaPlayer? = null
    private var renderView: TextureView? = null
    private var surface: Surface? = null
    private var looping = false
    private var fullScreen = false
    /**
     * Changes only through setState, which also keeps the screen on while playing and passes the
     * new value to the controller.
     */
    var state = STATE_IDLE
        private set

    fun setUrl(url: String, title: String?, headers: Map<String, String>?) {
        this.url = url
        this.headers = headers
        contentDescription = title
    }

    fun setRenderViewFactory(factory: TextureRenderViewFactory) {
        renderViewFactory = factory
    }

    fun setMediaPlayer(factory: AndroidMediaPlayerFactory) {
        playerFactory = factory
    }

    fun setIViewController(controller: GestureController) {
        this.controller?.let { removeView(it) }
        this.controller = controller
        addView(controller, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        controller.attach(this)
        // Hands over the current state at once, so a controller added in the middle of playback
        // starts in step with the player.
        controller.setPlayStatus(state)
    }

    fun setLooping(looping: Boolean) {
        this.looping = looping
        player?.isLooping = looping
    }

    /** Prepares the URL and plays once prepared; after an error it starts over. */
    fun start() {
        // These states already have a prepared player, so it is only started again. From
        // completed, MediaPlayer starts again from the beginning.
        if (state == STATE_PAUSED || state == STATE_PREPARED || state == STATE_COMPLETED) {
            player?.start()
            setState(STATE_PLAYING)
            return
        }
        // Prevents a second prepare while one is running or the video is already playing.
        if (state == STATE_PREPARING || state == STATE_PLAYING) return
        // Without a URL nothing happens and the state stays as it was.
        val source = url ?: return
        // Idle, error and stopped all reach this point. The old player is thrown away and a new
        // one is built, unlike resume(), which prepares the stopped player again.
        releasePlayer()
        // The texture may not be ready yet. In that case onSurfaceTextureAvailable gives the
        // surface to the player later.
        addRenderView()
        val mp = playerFactory.createPlayer()
        player = mp
        mp.isLooping = looping
        // Passes through PREPARED before PLAYING, so the controller sees both steps.
        mp.setOnPreparedListener {
            setState(STATE_PREPARED)
            it.start()
            setState(STATE_PLAYING)
        }
        // While looping, MediaPlayer repeats the video itself and the state stays at playing.
        mp.setOnCompletionListener { if (!looping) setState(STATE_COMPLETED) }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        mp.setOnErrorListener { _, _, _ ->
            setState(STATE_ERROR)
            true
        }
        try {
            // Headers can only go through the Context and Uri overload. Without headers the plain
            // path or URL form is used.
            if (headers.isNullOrEmpty()) mp.setDataSource(source) else mp.setDataSource(context, Uri.parse(source), headers)
            surface?.let { mp.setSurface(it) }
            setState(STATE_PREPARING)
            mp.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            setState(STATE_ERROR)
        }
    }

    fun pause() {
        if (state == STATE_PLAYING) {
            player?.pause()
            setState(STATE_PAUSED)
        }
    }

    fun resume() {
        when (state) {
            STATE_PAUSED -> start()
            // stop() keeps the player and its listeners, so after this prepare the prepared
            // listener starts playback again.
            STATE_STOPPED -> {
                setState(STATE_PREPARING)
                player?.prepareAsync()
            }
        }
    }

    fun stop() {
        if (state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_PREPARED || state == STATE_COMPLETED) {
            player?.stop()
            setState(STATE_STOPPED)
        }
    }

    /**
     * Also drops the render view and its surface, so the next start() adds a fresh TextureView.
     */
    fun release() {
        releasePlayer()
        renderView?.let { removeView(it) }
        renderView = null
        surface?.release()
        surface = null
        setState(STATE_IDLE)
    }

    fun togglePlay() {
        if (state == STATE_PLAYING) pause() else start()
    }

    fun isPlaying(): Boolean = state == STATE_PLAYING

    /**
     * Returns 0 until the player is prepared. GestureController's slide ignores a duration of 0 or
     * less.
     */
    fun getDuration(): Long = if (hasPrepared()) player?.duration?.toLong() ?: 0 else 0

    fun getCurrentPosition(): Long = if (hasPrepared()) player?.currentPosition?.toLong() ?: 0 else 0

    fun seekTo(position: Long) {
        // MediaPlayer takes int milliseconds, so the position is cut to an Int.
        if (hasPrepared()) player?.seekTo(position.toInt())
    }

    /** True when the controller (back in full screen, or locked) used the back key. */
    fun onBackPressed(): Boolean = controller?.onBackPressed() ?: false

    fun isFullScreen(): Boolean = fullScreen

    fun startFullScreen() {
        // When no Activity is found, nothing changes and fullScreen stays false.
        val activity = findActivity() ?: return
        fullScreen = true
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        controller?.setPlayStatus(PLAYER_FULL_SCREEN)
    }

    fun stopFullScreen() {
        val activity = findActivity() ?: return
        fullScreen = false
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        controller?.setPlayStatus(PLAYER_NORMAL)
    }

    private fun hasPrepared() =
        state == STATE_PREPARED || state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_COMPLETED

    private fun setState(newState: Int) {
        state = newState
        // Any state other than playing, paused included, lets the screen turn off.
        keepScreenOn = newState == STATE_PLAYING
        controller?.setPlayStatus(newState)
    }

    private fun addRenderView() {
        // Only one render view ever exists, which keeps the view stack to one picture below the
        // controller.
        if (renderView != null) return
        val view = renderViewFactory.createRenderView(context)
        view.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
                // Releases the previous Surface before wrapping the new texture, so a second
                // texture leaves no Surface behind.
                surface?.release()
                surface = Surface(st).also { player?.setSurface(it) }
            }

            override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, width: Int, height: Int) {}
            // Returning true lets the TextureView release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean = true
            override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}
        }
        // Index 0 places the picture under the controller and any other children.
        addView(view, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    private fun releasePlayer() {
        player?.let {
            // Detaches the prepared callback before release, so it can no longer change the state
            // for this player.
            it.setOnPreparedListener(null)
            it.release()
        }
        player = null
    }

    private fun findActivity(): Activity? {
        var c: Context? = context
        // Walks down the chain of wrappers. For example, a themed wrapper around an Activity still
        // finds that Activity, while an application context ends in null.
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }
}
