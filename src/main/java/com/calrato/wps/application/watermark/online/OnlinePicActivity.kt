/*
 * Hosts the online album (AlbumFragment: photos, shared with me, AI categories) in fl_content, with the launching intent's extras as its arguments; results reach
 * the fragment too.
 */
package com.calrato.wps.application.watermark.online

import android.content.Intent
import android.os.Bundle
import com.calrato.comm_lib.utils.StatusBarUtil
import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshActivity

class OnlinePicActivity : TokenRefreshActivity() {

    val fragment = AlbumFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ca_activity_uploadimage)
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss()
        StatusBarUtil.transparencyBar(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment.onActivityResult(requestCode, resultCode, data)
    }
}
