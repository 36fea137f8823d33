/*
 * Base of the player controllers: inflates the subclass's layout, stacks the component layers
 * below it, and turns touches into control actions. A single tap shows or hides the controls
 * (they hide again after 4 s), a double tap toggles play and pause, and a horizontal slide seeks.
 * While locked, only the controller's own layout (the lock buttons) reacts.
 */
package com.we.player.controller.controller

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.animation.Animation
import android.widget.FrameLayout
import com.we.player.controller.IViewItemController
import com.we.player.view.VideoView

abstract class GestureController(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    var mediaPlayerController: VideoView? = null
    var islock = false
    var isShowing = false
    private val items = ArrayList<IViewItemController>()
    private var slidePosition = -1L
    private val hideRunnable = Runnable { hideController() }

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (isShowing) hideController() else showController()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (!islock) mediaPlayerController?.togglePlay()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            val player = mediaPlayerController ?: return false
            val start = e1 ?: return false
            if (islock || width == 0 || Math.abs(e2.x - start.x) < Math.abs(e2.y - start.y)) return false
            val duration = player.getDuration()
            if (duration <= 0) return false
            // A slide across the whole width moves by the whole duration.
            val delta = ((e2.x - start.x) / width * duration).toLong()
            slidePosition = (player.getCurrentPosition() + delta).coerceIn(0, duration)
            items.forEach { it.onSlideSeek(slidePosition, duration, false) }
            return true
        }
    })

    init {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
    }

    abstract fun getLayoutId(): Int

    fun attach(videoView: VideoView) {
        mediaPlayerController = videoView
        items.forEach { it.attach(this) }
    }

    /** Components go below the controller's own layout, in the order added. */
    fun addIViewItemControllerOne(item: IViewItemController) {
        items.add(item)
        addView(item.getView(), childCount - 1)
        item.attach(this)
    }

    fun removeIViewItemControllerOne(item: IViewItemController) {
        items.remove(item)
        removeView(item.getView())
    }

    open fun setPlayStatus(status: Int) {
        items.forEach { it.setPlayStatus(status) }
    }

    /** Called after the components have been shown or hidden; the controller's own views follow here. */
    open fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}

    private fun showItems(isVisible: Boolean) {
        items.forEach { it.onVisibilityChanged(isVisible && !islock, null) }
    }

    open fun onLockStateChanged(isLocked: Boolean) {
        showItems(isShowing)
    }

    fun setLocked(locked: Boolean) {
        islock = locked
        onLockStateChanged(locked)
    }

    fun showController() {
        isShowing = true
        showItems(true)
        onVisibilityChanged(true, null)
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, 4000)
    }

    fun hideController() {
        isShowing = false
        removeCallbacks(hideRunnable)
        showItems(false)
        onVisibilityChanged(false, null)
    }

    open fun onBackPressed(): Boolean = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = detector.onTouchEvent(event)
        if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && slidePosition >= 0) {
            val player = mediaPlayerController
            if (player != null) {
                items.forEach { it.onSlideSeek(slidePosition, player.getDuration(), true) }
                player.seekTo(slidePosition)
            }
            slidePosition = -1
        }
        return handled || super.onTouchEvent(event)
    }
}
