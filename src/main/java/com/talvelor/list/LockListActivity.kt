/*
 * Shows one LockListFragment in fl_content and hands it the launching intent's extras as its
 * arguments. Activity results are forwarded to the fragment, and start builds the launching
 * intent.
 */
package com.talvelor.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.calrato.comm_lib.utils.StatusBarUtil
import com.calrato.wps.R
import com.calrato.wps.application.android_and_js_interface.Utils
import com.calrato.wps.application.base.TokenRefreshActivity
import com.calrato.wps.application.utils.SoftKeyboardUtil

open class LockListActivity : TokenRefreshActivity(), View.OnClickListener {

    /**
     * The fragment is created together with the activity, so the one instance that is committed
     * also receives the forwarded results.
     */
    val uploadFragment = LockListFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ca_activity_uploadimage)
        Utils.setStateBarTranslucent(this)
        Utils.setStateBarColor(this, "#1837B0", 1f, true)

        // Arguments are set before the transaction is committed, so the fragment sees code, title
        // and enableEnDetails when it is created.
        uploadFragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_content, uploadFragment)
            .commitAllowingStateLoss()
        StatusBarUtil.transparencyBar(this)
        SoftKeyboardUtil.hideSoftKeyboard(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results delivered to this activity are passed on, so the fragment can handle screens it
        // launched through the activity.
        uploadFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {

    }

    companion object {

        fun start(
            requireContext: Context,
            code: String?,
            title: String?,
            enableEnDetails: Boolean = true
        ) {
            val intent = Intent(requireContext, LockListActivity::class.java)
            // code and title are added only when both are non-empty. For example, code "A1" with
            // an empty title sends neither of them.
            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(title)) {
                intent.putExtra("code", code)
                intent.putExtra("title", title)
            }
            // enableEnDetails is always sent and defaults to true.
            intent.putExtra("enableEnDetails", enableEnDetails)
            requireContext.startActivity(intent)
        }

    }


}
