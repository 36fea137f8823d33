/*
 * Throttles orientation callbacks: a reading is forwarded to orientationEventListener only when at
 * least 300 ms have passed since the last accepted one.
 */
package com.we.player.helper

import android.content.Context
import android.view.OrientationEventListener

/**
 * 说明   监听横竖方向切换
 */
class OrientationEventListenerHelper : OrientationEventListener {

    constructor(context: Context) : super(context)

    constructor(context: Context, rate: Int) : super(context, rate)

    var lastTime: Long = 0

    var orientationEventListener: OrientationEventListenerM? = null

    override fun onOrientationChanged(orientation: Int) {
        val time = System.currentTimeMillis()
        // With the last accepted reading at 1000 ms, a reading at 1200 is dropped and one at 1300
        // passes; lastTime advances even when no listener is set.
        if (time - lastTime < 300) { //两次间隔太快了
            return
        }
        orientationEventListener?.onOrientationChanged(orientation)
        lastTime = time
    }
}
