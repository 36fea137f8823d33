/*
 * Builds the standard player control layer on top of gesture handling. It attaches preview, error,
 * play and gesture component views, adds a title view only when isInitTitle is set, and manages
 * two lock buttons taken from the layout. Lock button visibility is recomputed each time the
 * controller shows or hides, and their selected state follows islock. A click on either button
 * toggles the lock, and back presses are consumed while locked or in full screen.
 */
package com.we.player.controller.controller

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.Toast

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.we.player.R
import com.we.player.controller.IViewItemController
import com.we.player.controller.component.ErrorControlView
import com.we.player.controller.component.GestureControlView
import com.we.player.controller.component.PlayControlView
import com.we.player.controller.component.PreviewControlView
import com.we.player.controller.component.TitleControlView
import com.we.player.view.VideoView

/**
 * 说明   标准样式控制中心
 */

@NBSInstrumented
class StandardController constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, isInitTitle: Boolean = false) : GestureController(context, attrs, defStyleAttr), View.OnClickListener {

    var previewControlView: PreviewControlView? = null
    var titleControlView: TitleControlView? = null

    var lock_left: ImageView? = null
    var lock_right: ImageView? = null

    /**
     * Every secondary constructor delegates to the primary one, so this runs exactly once per
     * instance whichever constructor is used.
     */
    init {
        initControl(context, isInitTitle)
    }

    /**
     * Unlike the other constructors, this one creates the title view by default.
     */
    constructor(context: Context, isInitTitle: Boolean = true) : this(context, null, isInitTitle)

    constructor(context: Context, attrs: AttributeSet?, isInitTitle: Boolean = false) : this(context, attrs, 0, isInitTitle)

    override fun getLayoutId(): Int = R.layout.item_controller_standard

    fun initControl(context: Context, isInitTitle: Boolean = false) {
        // Only the preview and title components are kept in fields; the error, play and gesture
        // views are not, so removeControl can only reach them through another reference.
        previewControlView = PreviewControlView(context).apply { addIViewItemControllerOne(this) }
        addIViewItemControllerOne(ErrorControlView(context))
        addIViewItemControllerOne(PlayControlView(context))
        addIViewItemControllerOne(GestureControlView(context))
        if (isInitTitle) {
            titleControlView = TitleControlView(context).apply { addIViewItemControllerOne(this) }
        }

        // The safe calls below make a missing lock view a no-op rather than a crash.
        lock_left = findViewById(R.id.lock_left)
        lock_right = findViewById(R.id.lock_right)
        lock_left?.setOnClickListener(this)
        lock_right?.setOnClickListener(this)
        // Both lock buttons start hidden and appear only through onVisibilityChanged.
        lock_left?.visibility = View.GONE
        lock_right?.visibility = View.GONE
    }

    fun removeControl(controller: IViewItemController) {
        removeIViewItemControllerOne(controller)
    }

    /**
     * If no title view was created, the value is only stored and has no visible effect.
     */
    var showTitleNotFullScreen = true
        set(value) {
            field = value
            titleControlView?.setShowTitleNotFullScreen(value)
        }

    /**
     * The outcomes are: shown, full screen and locked gives both buttons; shown, full screen and
     * unlocked gives only the right one; any other case hides both.
     */
    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        if (isVisible) {
            if (mediaPlayerController?.isFullScreen()!!) {
                if (islock) {
                    lock_left?.visibility = View.VISIBLE
                    lock_right?.visibility = View.VISIBLE
                } else {
                    lock_left?.visibility = View.GONE
                    lock_right?.visibility = View.VISIBLE
                }
            } else {
                lock_left?.visibility = View.GONE
                lock_right?.visibility = View.GONE
            }
        } else {
            lock_left?.visibility = View.GONE
            lock_right?.visibility = View.GONE
        }
    }

    override fun onLockStateChanged(isLocked: Boolean) {
        super.onLockStateChanged(isLocked)
        // The selected state is read from islock after the superclass has handled the change, not
        // from the isLocked argument.
        if (islock) {
            lock_left?.isSelected = true
            lock_right?.isSelected = true
        } else {
            lock_left?.isSelected = false
            lock_right?.isSelected = false
        }
    }

    override fun setPlayStatus(status: Int) {
        super.setPlayStatus(status)
        when (status) {
            // The normal (not full-screen) player hides both lock buttons whatever the current visibility is.
            VideoView.PLAYER_NORMAL -> {
                lock_left?.visibility = View.GONE
                lock_right?.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v)
        val id = v?.id
        if (id == R.id.lock_right || id == R.id.lock_left) {
            // Both buttons flip the same single lock state.
            setLocked(!islock)
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onBackPressed(): Boolean {
        // The lock is checked before full screen, so back is swallowed while locked even in full
        // screen, and the controls are shown again so the lock can be reached.
        if (islock) {
            Toast.makeText(context, "已锁定，请先解锁", Toast.LENGTH_SHORT).show()
            showController()
            return true
        }
        if (mediaPlayerController?.isFullScreen() == true) {
            mediaPlayerController?.stopFullScreen()
            return true
        }
        return super.onBackPressed()
    }
}
