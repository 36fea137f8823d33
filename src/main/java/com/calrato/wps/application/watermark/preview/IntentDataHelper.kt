/*
 * Opens the picture preview, and holds the result a scan hands to the next screen.
 */
package com.calrato.wps.application.watermark.preview

import android.content.Context
import android.content.Intent
import com.calrato.wps.application.watermark.bean.WaterMarkContants
import java.io.Serializable

object IntentDataHelper {

    /** The result of the last scan, until the scan screen shows again. */
    @JvmStatic
    var scanResult: Serializable? = null

    /** Shows the pictures of the list (PreviewBean or Image), from the one at position. */
    @JvmStatic
    fun startPreView(context: Context, position: Int, list: Serializable?) {
        val intent = Intent(context, WaterMarkPreviewImageActivity::class.java)
        intent.putExtra(WaterMarkContants.selectPosition, position)
        intent.putExtra(WaterMarkContants.imageList, list)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun clearScanResult() {
        scanResult = null
    }
}
