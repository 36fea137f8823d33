/*
 * Shows a centred, untitled update prompt that fills in the version title and a scrollable
 * description from the given values. Tapping the update text starts an AppUpdater download of
 * downloadUrl. The close icon either dismisses the prompt or hands off to the registered callback.
 * A forceFlag of 0 or 2 makes the prompt optional and dismissable, and any other value keeps it on
 * screen with back-cancel disabled.
 */
package com.calrato.wps.application.home

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.calrato.wps.application.MyApp
import com.calrato.wps.application.R
import com.calrato.wps.application.android_and_js_interface.Utils
import com.calrato.wps.application.utils.SettingSPUtils
import com.calrato.wps.application.utils.XToastUtils
import com.king.app.updater.AppUpdater
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class UpDateDialog(context: Activity, downloadUrl: String, updateDescription: String, buildVersion: String, forceFlag: Int) : Dialog(context) {
    var mView: View? = null
    /**
     * Used only by the close icon when the update is forced; if it is null, that tap does nothing.
     */
    var callBack: UpdateAppDialogCallBack? = null
        get() = field
        set(value) {
            field = value
        }

    /**
     * Replaced by a fresh updater on every update tap, so repeated taps start new downloads.
     */
    private var mAppUpdater: AppUpdater? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = this.window!!
        window.setGravity(Gravity.CENTER)
        val lp = this.window!!.attributes
        window.attributes = lp
        // A fully transparent background, so only the inflated layout's own drawing is visible
        // around the content.
        window.setBackgroundDrawable(ColorDrawable(0))
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null)
        val mUptateVersion = view.findViewById<TextView>(R.id.uptate_tv_version)!!
        val mTvDescruption = view.findViewById<TextView>(R.id.tv_update_description)!!
        val textView = view.findViewById<TextView>(R.id.tv_update_title)!!
        val imageView = view.findViewById<ImageView>(R.id.iv_exit_app)!!
        // The localized template's %s receives buildVersion; the second getStr argument is the
        // default text.
        textView.text = String.format(MyApp.getLanguageChange().getStr("Xhr_newVersionIsOnline", "%s版本全新上线"), buildVersion)
        mTvDescruption.text = updateDescription
        //让textView支持滚动
        mTvDescruption.movementMethod = ScrollingMovementMethod.getInstance()
        mUptateVersion.text = MyApp.getLanguageChange().getStr("Xhr_updateNow", "立即更新")
        //点击事件
        mUptateVersion.setOnClickListener {
            mAppUpdater = AppUpdater(context, downloadUrl)
            mAppUpdater?.start()
            // Optional updates close the prompt once the download starts, while forced ones leave
            // it showing.
            if (0 == forceFlag || 2 == forceFlag) {
                dismiss()
            }
            // Shown whatever forceFlag is, right after the download is started.
            XToastUtils.show(MyApp.getLanguageChange().getStr("Xhr_downloadingApp", "正在下载，在通知栏中查看下载进度"))
        }
        //退出应用
        imageView.setOnClickListener {
            if (0 == forceFlag || 2 == forceFlag) {
                dismiss()
                // Declining an optional update stores the current time in settings as nowData.
                SettingSPUtils.getInstance().nowData = Utils.getNowDateTime()
            } else {
                // For forced updates, what happens on close is left entirely to the callback.
                callBack?.existApp()
            }
        }
        window.setContentView(view)
        window.setGravity(Gravity.CENTER)
        // The window is sized to wrap the content view set just above.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        setCanceledOnTouchOutside(false)
        //点击外部区域是否关闭dialog
        if (!(0 == forceFlag || 2 == forceFlag)) {
            setCancelable(false)
        }

    }

    /**
     * Has the same effect as assigning callBack directly.
     */
    fun setUpdateAppCallBack(callBack: UpdateAppDialogCallBack?) {
        this.callBack = callBack
    }


    /**
     * Implemented by the host and invoked when the close icon is tapped on a forced update.
     */
    interface  UpdateAppDialogCallBack{
        fun existApp()
    }

}
