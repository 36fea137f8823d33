/*
 * Hosts CropImageFragment in fl_content and hands it the launching intent's extras as arguments.
 * The fragment reports back through ScanCallback: a restart request closes this screen, and a
 * ScanInfo result opens ScanResultActivity under request code 513. That activity's result comes
 * back here and is forwarded to the same fragment instance.
 */
package com.ixletra.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.calrato.comm_lib.utils.StatusBarUtil
import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshActivity
import com.ixletra.bean.ScanInfo
import com.ixletra.fragment.CropImageFragment
import com.ixletra.fragment.ScanCallback

/**
 * 截图界面
 */
class CropImageActivity : TokenRefreshActivity(), View.OnClickListener {
    /**
     * Created with the activity, so the instance that receives the callback and arguments is the
     * one that later gets activity results.
     */
    private val cropImageFragment = CropImageFragment()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ca_activity_uploadimage)
        // Arguments must be set before the fragment is committed below; the fragment reads them
        // once attached.
        cropImageFragment.arguments = intent.extras
        cropImageFragment.setScanCallback(object : ScanCallback {
            override fun restartCamera() {
                finish()
            }

            override fun resultScanInfo(mScanInfoNew: ScanInfo) {
                val intent = Intent(this@CropImageActivity, ScanResultActivity::class.java)
                intent.putExtra("ScanInfo", mScanInfoNew)
                startActivityForResult(intent, 513)
            }
        })
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, cropImageFragment).commitAllowingStateLoss()

        //沉浸式透明状态栏
        StatusBarUtil.transparencyBar(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result, including the 513 one from ScanResultActivity, without filtering
        // by request code.
        cropImageFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {

    }

}
