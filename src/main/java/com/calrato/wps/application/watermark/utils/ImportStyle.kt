/*
 * The look of the gallery picker the album imports from: the app's white title bar with dark text.
 */
package com.calrato.wps.application.watermark.utils

import android.graphics.Color
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.TitleBarStyle

object ImportStyle {
    @JvmStatic
    fun initStyle(): PictureSelectorStyle {
        val titleBar = TitleBarStyle()
        titleBar.titleBackgroundColor = Color.WHITE
        titleBar.titleTextColor = Color.parseColor("#333333")
        val style = PictureSelectorStyle()
        style.titleBarStyle = titleBar
        return style
    }
}
