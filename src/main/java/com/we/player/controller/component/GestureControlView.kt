/*
 * Player layer showing the position a horizontal slide is choosing, as "position / duration".
 */
package com.we.player.controller.component

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.we.player.controller.IViewItemController

class GestureControlView(context: Context) : FrameLayout(context), IViewItemController {

    private val text = TextView(context).apply {
        setTextColor(Color.WHITE)
        setBackgroundColor(0x99000000.toInt())
        setPadding(24, 12, 24, 12)
    }

    init {
        addView(text, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Hidden until the first slide reports a position.
        text.visibility = View.GONE
    }

    override fun getView(): View = this

    override fun onSlideSeek(position: Long, duration: Long, end: Boolean) {
        // Position 75000 with duration 200000 shows "01:15 / 03:20"; the text is set even on the
        // final call.
        text.text = stringForTime(position) + " / " + stringForTime(duration)
        // Shown while the finger moves and hidden once it lifts, so no text is left behind after a
        // seek.
        text.visibility = if (end) View.GONE else View.VISIBLE
    }
}
