/*
 * Player layer with the bottom bar: play/pause, position, seek bar, duration and full screen.
 * It shows with the controls and refreshes the position every second while shown.
 */
package com.we.player.controller.component

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.we.player.R
import com.we.player.controller.IViewItemController
import com.we.player.controller.controller.GestureController
import com.we.player.view.VideoView

/**
 * Whole seconds as minutes:seconds, with the milliseconds cut off and hours folded into minutes:
 * 75500 ms gives "01:15" and 3725000 ms gives "62:05".
 */
fun stringForTime(ms: Long): String {
    val seconds = ms / 1000
    return String.format("%02d:%02d", seconds / 60, seconds % 60)
}

class PlayControlView(context: Context) : FrameLayout(context), IViewItemController {

    /**
     * Null until attach; until then taps and progress updates do nothing.
     */
    private var controller: GestureController? = null
    private val bar = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(0x99000000.toInt())
    }
    private val play = ImageView(context).apply { setImageResource(android.R.drawable.ic_media_play) }
    private val position = TextView(context).apply { setTextColor(Color.WHITE) }
    private val seekBar = SeekBar(context)
    private val duration = TextView(context).apply { setTextColor(Color.WHITE) }
    private val fullScreen = ImageView(context).apply { setImageResource(R.drawable.ic_play) }
    /**
     * Reposts itself every 1000 ms; onVisibilityChanged starts it when the bar shows and removes
     * it on hide, and onDetachedFromWindow removes it too, so it ticks only while the bar is shown
     * and attached.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            updateProgress()
            postDelayed(this, 1000)
        }
    }

    init {
        bar.addView(play)
        bar.addView(position)
        // Width 0 with weight 1 lets the seek bar take the room the buttons and times leave.
        bar.addView(seekBar, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(duration)
        bar.addView(fullScreen)
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        // The bar stays hidden until the controller reports the controls visible.
        bar.visibility = View.GONE
        play.setOnClickListener { controller?.mediaPlayerController?.togglePlay() }
        fullScreen.setOnClickListener {
            val player = controller?.mediaPlayerController ?: return@setOnClickListener
            // One button both enters and leaves full screen, chosen by the player's current state.
            if (player.isFullScreen()) player.stopFullScreen() else player.startFullScreen()
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(s: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek: updateProgress sets progress in code with fromUser
                // false, so the every-second refresh never seeks back; progress is in ms because
                // max is the duration in ms.
                if (fromUser) controller?.mediaPlayerController?.seekTo(progress.toLong())
            }

            override fun onStartTrackingTouch(s: SeekBar) {}
            override fun onStopTrackingTouch(s: SeekBar) {}
        })
    }

    override fun getView(): View = this

    override fun attach(controller: GestureController) {
        this.controller = controller
    }

    override fun setPlayStatus(status: Int) {
        play.setImageResource(
            if (status == VideoView.STATE_PLAYING) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
        )
        // A status change refreshes the bar at once, so the position is right after pause or play
        // between ticks.
        updateProgress()
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        bar.visibility = if (isVisible) View.VISIBLE else View.GONE
        // Any pending tick is removed first, so showing twice does not start two loops.
        removeCallbacks(progressRunnable)
        if (isVisible) post(progressRunnable)
    }

    private fun updateProgress() {
        val player = controller?.mediaPlayerController ?: return
        val total = player.getDuration()
        val current = player.getCurrentPosition()
        // The bar's units are milliseconds, cut to Int: a duration of 200000 ms gives max 200000,
        // so progress maps straight to seekTo.
        seekBar.max = total.toInt()
        seekBar.progress = current.toInt()
        position.text = stringForTime(current)
        duration.text = stringForTime(total)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the once-a-second refresh once the view leaves the window.
        removeCallbacks(progressRunnable)
    }
}
