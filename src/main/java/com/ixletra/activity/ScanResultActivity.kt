/*
 * Hosts ScanResultFragment in fl_content, passing the launching intent's extras as its arguments.
 * CropImageActivity starts it with a "ScanInfo" extra. Activity results and new intents go
 * straight to the same fragment instance, which handles them.
 */
package com.ixletra.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.calrato.comm_lib.utils.StatusBarUtil
import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshActivity
import com.ixletra.fragment.ScanResultFragment

/**
 * 扫描结果
 */
class ScanResultActivity : TokenRefreshActivity(), View.OnClickListener {

    val scanResultFragment = ScanResultFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ca_activity_uploadimage)
        // Set before the commit so the fragment sees the extras when it attaches.
        scanResultFragment.arguments = intent.extras

        supportFragmentManager.beginTransaction().replace(R.id.fl_content, scanResultFragment).commitAllowingStateLoss()

        //沉浸式透明状态栏
        StatusBarUtil.transparencyBar(this)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        scanResultFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Forwards the new intent to the fragment; the getIntent() value of this activity is not
        // updated here.
        scanResultFragment.onNewIntent(intent!!)
    }
}
