/*
 * The AI-count camera: the watermark camera with the place found stamped on; the photo taken goes to the crop
 * screen, and the crop screen's result is this screen's result.
 */
package com.ixletra.fragment

import android.app.Activity
import android.content.Intent
import com.calrato.wps.application.map.LocationAddress
import com.ixletra.activity.CropImageActivity
import com.media.photocamera.fragment.CameraXFragment
import com.media.photocamera.imagelist.CameraImageBean

class ScanCameraFragment : CameraXFragment() {
    private var address: LocationAddress? = null

    fun setAddress(address: LocationAddress) {
        this.address = address
    }

    override fun onComplete(list: ArrayList<CameraImageBean>) {
        val photo = list[0]
        startActivityForResult(
            Intent(requireContext(), CropImageActivity::class.java)
                .putExtras(arguments ?: android.os.Bundle())
                .putExtra(CropImageFragment.EXTRA_PATH, photo.compressPath ?: photo.path), REQUEST_CROP
        )
        // 重拍 comes back here: the camera keeps no photo of the last shot
        adapter?.data?.clear()
        adapter?.notifyDataSetChanged()
        adapter?.changeCallBack?.countChange(0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            activity?.setResult(Activity.RESULT_OK, data)
            activity?.finish()
        }
    }

    companion object {
        private const val REQUEST_CROP = 512
    }
}
