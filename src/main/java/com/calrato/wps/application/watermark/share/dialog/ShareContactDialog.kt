/*
 * Builds a centred dialog, three quarters of the screen wide, that shows a title, a three-column
 * grid of contacts and confirm and cancel buttons, and reports which button was pressed through an
 * optional callback. All setup runs once in init, called from the constructor, so the title,
 * contacts and button texts are fixed when the dialog is created. Only the callback can change
 * later, either through resultCallBack directly or through setSelectCallBack. Confirm and cancel
 * each call the callback and then dismiss, while the close icon dismisses without calling it.
 */
package com.calrato.wps.application.watermark.share.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrato.comm_lib.utils.DeviceUtil
import com.calrato.wps.R
import com.calrato.wps.application.watermark.bean.ContactBean
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ShareContactDialog : Dialog {
    /**
     * Holds the inflated layout; it stays null until init runs.
     */
    var mView: View? = null
    private var tv_dialog_confirm: TextView? = null
    private var tv_dialog_cancel: TextView? = null
    private var iv_dismiss: View? = null
    private var tv_dialog_conent: RecyclerView? = null
    private var tv_dialog_messagetitle: TextView? = null

    /**
     * When null, confirm and cancel only dismiss the dialog.
     */
    var resultCallBack: CustomDialogCallBack? = null

    constructor(
            context: Context,
            title: String,
            content: ArrayList<ContactBean>,
            confirmTxt: String,
            cancelTxt: String
    ) : super(context) {
        init(title, content, confirmTxt, cancelTxt)
    }

    private fun init(
            title: String,
            content: ArrayList<ContactBean>,
            confirmTxt: String,
            cancelTxt: String
    ) {
        // The no-title feature is requested first because Android throws if a window feature is
        // requested after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window!!.setGravity(Gravity.CENTER)
        val lp: WindowManager.LayoutParams? = this.window!!.attributes
        this.window!!.attributes = lp
        this.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mView = LayoutInflater.from(context).inflate(R.layout.ca_dialog_share_contact, null)
        this.window!!.setContentView(mView!!)
        // For example, a 1080 px wide screen gives 1080 × 0.75 = 810 px, and toInt drops any
        // fraction. The attributes are written back after setContentView so that the width and
        // height actually take effect.
        lp!!.width = (DeviceUtil.deviceWidth(context)*0.75).toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        this.window!!.attributes = lp
        this.window!!.setGravity(Gravity.CENTER)

        // A lookup returns null if the layout has no view with that id. The null checks below then
        // skip that listener, and the ?. calls skip that text.
        tv_dialog_cancel = mView?.findViewById<TextView>(R.id.tv_dialog_cancel)
        tv_dialog_confirm = mView?.findViewById<TextView>(R.id.tv_dialog_confirm)
        tv_dialog_messagetitle = mView?.findViewById<TextView>(R.id.tv_dialog_messagetitle)
        tv_dialog_conent = mView?.findViewById<RecyclerView>(R.id.tv_dialog_conent)
        iv_dismiss = mView?.findViewById<View>(R.id.iv_dismiss)

        if (tv_dialog_cancel != null) {

            tv_dialog_cancel!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The property is copied into a local so the null check and the call use the
                    // same value, since a mutable var property cannot be smart-cast.
                    val resultCallBack1 = resultCallBack
                    if (resultCallBack1 != null) {
                        resultCallBack1.cancel()
                    }
                    dismiss()
                }
            })
        }

        if (iv_dismiss != null) {
            iv_dismiss!!.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    dismiss()
                }
            })
        }
        if (tv_dialog_confirm != null) {

            tv_dialog_confirm!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val resultCallBack1 = resultCallBack
                    if (resultCallBack1 != null) {
                        resultCallBack1.confirm()
                    }
                    dismiss()
                }
            })
        }

        // Three columns with vertical scrolling, so seven contacts fill rows of 3, 3 and 1.
        val layoutManager = GridLayoutManager(context, 3)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        tv_dialog_conent?.layoutManager = layoutManager


        // The adapter receives the contact list only here, so later changes require a new dialog
        // or direct access to this adapter.
        val rebindAdapter = ShareContactDialogAdapter()
        rebindAdapter.setNewInstance(content)
        val property = rebindAdapter
        tv_dialog_conent?.adapter = property
        tv_dialog_cancel?.text = cancelTxt
        tv_dialog_confirm?.text = confirmTxt
        tv_dialog_messagetitle?.text = title
    }

    fun setSelectCallBack(callBack: CustomDialogCallBack?) {
        this.resultCallBack = callBack
    }

    /**
     * confirm or cancel runs just before the dialog dismisses itself. Closing through the close
     * icon runs neither.
     */
    interface CustomDialogCallBack {
        fun confirm()

        fun cancel()
    }
}
