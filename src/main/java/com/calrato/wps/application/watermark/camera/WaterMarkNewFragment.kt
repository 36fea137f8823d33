/*
 * The watermark camera of WaterMarkNewActivity: the library camera that keeps the latest location
 * fix for its photos, refreshes the watermark's time on request, and, when a location is required,
 * takes a picture only after a successful fix.
 */
package com.calrato.wps.application.watermark.camera

import com.calrato.wps.application.MyApp
import com.calrato.wps.application.map.LocationAddress
import com.calrato.wps.application.utils.XToastUtils
import com.media.photocamera.fragment.CameraXFragment

class WaterMarkNewFragment : CameraXFragment() {

    private var address: LocationAddress? = null

    fun setAddress(address: LocationAddress?) {
        this.address = address
    }

    fun refreshTime() {
        refreshMarkView()
    }

    override fun takenPictureInternal() {
        if (mustNeedLocation && waterMarkCallBack?.userInfo?.isLocationSuccess != true) {
            XToastUtils.show(MyApp.languageChange.getStr("locationSuccessCanCamera", "请确保定位成功，才能拍照"))
            return
        }
        super.takenPictureInternal()
    }
}
