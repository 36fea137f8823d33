/*
 * Hosts an UploadingPicFragment in the fl_content container and gives it the launching intent's
 * extras as its arguments. Results from onActivityResult are passed on to that same fragment
 * instance, because uploadFragment is created once with the activity.
 */
package com.calrato.wps.application.watermark.uploading

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.calrato.comm_lib.utils.StatusBarUtil
import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshActivity
import com.calrato.wps.application.utils.SoftKeyboardUtil

open class UploadingActivity : TokenRefreshActivity(), View.OnClickListener {

    val uploadFragment = UploadingPicFragment()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ca_activity_uploadimage)
        uploadFragment.arguments = intent.extras
        // commitAllowingStateLoss lets the replace go through even when the activity's state has
        // already been saved, rather than throwing.
        supportFragmentManager.beginTransaction().replace(R.id.fl_content,uploadFragment).commitAllowingStateLoss()
        StatusBarUtil.transparencyBar(this)
        SoftKeyboardUtil.hideSoftKeyboard(this)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to the fragment by a direct call on the held instance.
        uploadFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
    }
}
