/*
 * Makes the view VideoView draws the picture on: a TextureView.
 */
package com.we.player.render.impl

import android.content.Context
import android.view.TextureView

class TextureRenderViewFactory {
    fun createRenderView(context: Context): TextureView = TextureView(context)
}
