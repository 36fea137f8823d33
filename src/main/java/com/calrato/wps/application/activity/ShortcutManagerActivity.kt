/*
 * Sets up the shortcut management screen: it inflates the layout, makes the status bar translucent
 * with colour #1837B0 through Utils, and reveals the activity with Utils.showActivity.
 */
package com.calrato.wps.application.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.calrato.wps.application.R
import com.calrato.wps.application.android_and_js_interface.Utils
import com.calrato.wps.application.base.BaseActivity

class ShortcutManagerActivity : BaseActivity(), View.OnClickListener {

    private var iv_back: ImageView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shutcutmanager)
        Utils.setStateBarTranslucent(this)
        Utils.setStateBarColor(this, "#1837B0", 1f, true)
        // The white navigation bar with light styling is applied only when
        // Utils.isEdgeToEdgeEnabled returns a value other than 2.
        if (Utils.isEdgeToEdgeEnabled(this) != 2) {
            Utils.setNavigationBarColor(this, "#ffffff")
            Utils.setLightNavigationBar(this, true)
        }
        Utils.showActivity(this)
        iv_back = findViewById(R.id.iv_back)




    }


    override fun onClick(v: View?) {
    }


}
