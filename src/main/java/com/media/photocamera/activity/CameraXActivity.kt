/*
 * The library's own camera screen (CameraStart.startActivityForResult): a plain CameraXFragment
 * given the launching intent's extras.
 */
package com.media.photocamera.activity

import android.os.Bundle
import com.calrato.wps.R
import com.media.photocamera.fragment.CameraXFragment

class CameraXActivity : BaseCameraXActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ca_activity_watermark)
        if (savedInstanceState == null) {
            val fragment = CameraXFragment()
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss()
        }
    }
}
