/*
 * Player layer shown when playback fails: a message that starts the video again when tapped.
 */
package com.we.player.controller.component

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.we.player.R
import com.we.player.controller.IViewItemController
import com.we.player.controller.controller.GestureController
import com.we.player.view.VideoView

class ErrorControlView(context: Context) : FrameLayout(context), IViewItemController {

    /**
     * Set by attach; before that a tap on the message does nothing.
     */
    private var controller: GestureController? = null
    private val message = TextView(context).apply {
        setText(R.string.player_error_retry)
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }

    init {
        addView(message, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Hidden until setPlayStatus reports STATE_ERROR.
        visibility = View.GONE
        // A tap asks the controller's player to start again; the layer stays until the next status
        // hides it.
        message.setOnClickListener { controller?.mediaPlayerController?.start() }
    }

    override fun getView(): View = this

    override fun attach(controller: GestureController) {
        this.controller = controller
    }

    override fun setPlayStatus(status: Int) {
        // Every status but STATE_ERROR hides the layer, so it vanishes as soon as a retry moves
        // the player on.
        visibility = if (status == VideoView.STATE_ERROR) View.VISIBLE else View.GONE
    }
}
