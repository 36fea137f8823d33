/*
 * Binds one photo page of the big-image pager. Each page is a zoomable SubsamplingScaleImageView
 * loaded from the bean's path, with an optional watermark panel that shows time, address and
 * shooter. initconfig sets the zoom behaviour for the view. bindData fills the views from a
 * CameraImageBean, printing and swallowing any exception it meets.
 */
package com.media.photocamera.imagelist.preview

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.BaseApp
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.calrato.wps.R
import com.media.photocamera.imagelist.CameraImageBean

open class PreviewBigImageHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each lookup is asserted non-null, so a layout missing one of these ids fails when the holder
     * is constructed.
     */
    var preview_result = view.findViewById<SubsamplingScaleImageView>(R.id.preview_result)!!

    var watermark = view.findViewById<LinearLayout>(R.id.watermark)!!

    var tv_time = view.findViewById<TextView>(R.id.tv_time)!!
    var tv_address = view.findViewById<TextView>(R.id.tv_address)!!
    var tv_userinfo = view.findViewById<TextView>(R.id.tv_userinfo)!!

    /**
     * Zoom stays between 1x and 5x, and a double tap zooms to 3x about the centre over 200 ms.
     */
    fun initconfig(){
        preview_result.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE)
        preview_result.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER)
        preview_result.setDoubleTapZoomDuration(200)
        preview_result.minScale = 1.0f
        preview_result.maxScale = 5.0f
        preview_result.setDoubleTapZoomScale(3.0f)
    }

    fun bindData(cameraImageBean: CameraImageBean){
        try {
            preview_result.setImage(ImageSource.uri(cameraImageBean.path))
            // The watermark panel is shown only when the photo has a shoot_account. Otherwise it
            // is hidden and its texts are left unchanged.
            if (TextUtils.isEmpty(cameraImageBean.shoot_account)){
                watermark.visibility = View.GONE
            }else{
                watermark.visibility = View.VISIBLE
                tv_time.text = cameraImageBean.timeStr
                // An empty address falls back to a localized no-location text, so the address row
                // is always visible whenever the watermark is.
                if (TextUtils.isEmpty(cameraImageBean.address)){
                    tv_address.visibility = View.VISIBLE
                    tv_address.text = BaseApp.getLanguageChange().getStr("Xhr_nolocationinfor","暂无位置信息")
                }else{
                    tv_address.visibility = View.VISIBLE
                    tv_address.text = cameraImageBean.address
                }
                // Renders as name(account): shoot_name "A" with shoot_account "7" gives "A(7)".
                tv_userinfo.text = cameraImageBean.shoot_name + "(" +cameraImageBean.shoot_account + ")"
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }

    }
}
