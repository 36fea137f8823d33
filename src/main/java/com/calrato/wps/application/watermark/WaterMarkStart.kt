/*
 * Starts a photo-list screen with its options: select mode, how many may be chosen, launch flags
 * and the ext entries (e.g. "ocrType", "WaterMarkParams", "isSelectShare"), all as the intent's
 * extras. From an activity the screen is started for a result; from any other context as a new
 * task.
 */
package com.calrato.wps.application.watermark

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.io.Serializable

class WaterMarkStart private constructor(private val extras: Bundle, private val flag: Int) {

    fun startActivityForResultByCustomerClass(context: Context?, requestCode: Int, clazz: Class<*>) {
        if (context == null) return
        val intent = Intent(context, clazz).putExtras(extras)
        if (flag != -1) intent.addFlags(flag)
        if (context is Activity) {
            context.startActivityForResult(intent, requestCode)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    class WaterMarkStartBuilder {
        private val extras = Bundle()
        private var flag = -1

        fun isSelectModel(selectModel: Boolean) = apply { extras.putBoolean("isSelectModel", selectModel) }
        fun setSelectMaxCount(count: Int) = apply { extras.putInt("selectMaxCount", count) }
        fun setFlag(flag: Int) = apply { this.flag = flag }
        fun setExt(ext: HashMap<String, Serializable>?) = apply { ext?.forEach { (k, v) -> extras.putSerializable(k, v) } }
        fun build() = WaterMarkStart(Bundle(extras), flag)
    }
}
