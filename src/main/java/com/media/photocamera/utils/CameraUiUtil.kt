/*
 * Screen helpers of the camera library: a see-through status bar, dp/sp to pixels and the screen
 * width.
 */
package com.media.photocamera.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager

object CameraUiUtil {

    /** Lets the screen draw under a transparent status bar. */
    @JvmStatic
    fun transparencyBar(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    @JvmStatic
    fun dip2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun sp2px(context: Context, sp: Float): Float = sp * context.resources.displayMetrics.scaledDensity

    @JvmStatic
    fun getScreamWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
