/*
 * Player layer with the top bar: a back button and the title. It shows with the controls, in full
 * screen always and otherwise only while showTitleNotFullScreen is set. Back goes to the listener
 * when one is set, else it leaves full screen.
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
import android.widget.TextView
import com.we.player.R
import com.we.player.controller.IViewItemController
import com.we.player.controller.controller.GestureController

class TitleControlView(context: Context) : FrameLayout(context), IViewItemController {

    interface BackListener {
        fun back() {}
    }

    private var controller: GestureController? = null
    private var backListener: BackListener? = null
    private var showTitleNotFullScreen = false
    private val bar = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(0x99000000.toInt())
    }
    private val back = ImageView(context).apply { setImageResource(R.drawable.ic_back) }
    val title = TextView(context).apply { setTextColor(Color.WHITE) }

    init {
        bar.addView(back)
        bar.addView(title)
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        bar.visibility = View.GONE
        back.setOnClickListener {
            val listener = backListener
            if (listener != null) listener.back() else controller?.mediaPlayerController?.stopFullScreen()
        }
    }

    fun setBackListener(listener: BackListener?) {
        backListener = listener
    }

    fun setShowTitleNotFullScreen(show: Boolean) {
        showTitleNotFullScreen = show
    }

    override fun getView(): View = this

    override fun attach(controller: GestureController) {
        this.controller = controller
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        val fullScreen = controller?.mediaPlayerController?.isFullScreen() == true
        bar.visibility = if (isVisible && (fullScreen || showTitleNotFullScreen)) View.VISIBLE else View.GONE
    }
}
