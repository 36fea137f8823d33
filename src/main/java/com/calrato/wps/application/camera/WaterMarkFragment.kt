/*
 * Lets a picture be taken only after a successful location fix when mustNeedLocation is set and a
 * waterMarkCallBack exists. Otherwise it shows a localized toast and skips the capture.
 */
package com.calrato.wps.application.camera

import com.calrato.wps.application.MyApp
import com.calrato.wps.application.utils.XToastUtils
import com.media.photocamera.fragment.CameraXFragment

class WaterMarkFragment : CameraXFragment() {

    override fun takenPictureInternal() {
        if (mustNeedLocation) {
            val waterMarkCallBack = waterMarkCallBack
            // With no callback set, the location rule is not enforced and the capture proceeds.
            if (waterMarkCallBack != null) {
                val userInfo = waterMarkCallBack.userInfo
                // A missing userInfo is treated the same as a failed location.
                if (userInfo == null || !userInfo.isLocationSuccess) {
                    XToastUtils.show(
                        MyApp.languageChange.getStr(
                            "locationSuccessCanCamera",
                            "请确保定位成功，才能拍照"
                        )
                    )
                    return
                }
            }
        }
        super.takenPictureInternal()
    }
}
