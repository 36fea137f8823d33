/*
 * One component layer of a player controller (preview, title, play bar, error, gesture): the
 * controller adds its view, hands it the player and passes on play status, control visibility
 * and slide-to-seek feedback.
 */
package com.we.player.controller

import android.view.View
import android.view.animation.Animation
import com.we.player.controller.controller.GestureController

interface IViewItemController {
    fun getView(): View

    fun attach(controller: GestureController) {}

    /** status is one of VideoView's STATE_ values. */
    fun setPlayStatus(status: Int) {}

    fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}

    /** A horizontal slide is choosing position (ms) of duration; end is true when the finger lifts. */
    fun onSlideSeek(position: Long, duration: Long, end: Boolean) {}
}
