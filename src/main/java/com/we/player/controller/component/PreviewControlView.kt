/*
 * Player layer holding the preview image (thumb), shown until playback starts.
 */
package com.we.player.controller.component

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.we.player.controller.IViewItemController
import com.we.player.view.VideoView

class PreviewControlView(context: Context) : FrameLayout(context), IViewItemController {

    /**
     * Public so the owner can load the picture into it; CENTER_CROP fills the whole layer and cuts
     * off the edges of an image whose aspect ratio differs.
     */
    val thumb = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        addView(thumb, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun getView(): View = this

    /**
     * Only playing and idle change the thumb; every other code, such as paused or the full-screen
     * codes, leaves it as it was, so a paused video stays uncovered.
     */
    override fun setPlayStatus(status: Int) {
        if (status == VideoView.STATE_PLAYING) {
            thumb.visibility = View.GONE
        } else if (status == VideoView.STATE_IDLE) {
            thumb.visibility = View.VISIBLE
        }
    }
}
