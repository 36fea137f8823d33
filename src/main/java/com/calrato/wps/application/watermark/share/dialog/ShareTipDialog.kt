/*
 * Builds a centred tip dialog, three quarters of the screen wide, that shows a title, a
 * single-column list of TipBean rows and confirm and cancel buttons, and reports the button
 * pressed through an optional callback. All setup runs once in init, called from the constructor,
 * so the title, rows and button texts are fixed at creation. The callback can be set later through
 * callBack or setSelectCallBack. Confirm and cancel each call the callback and then dismiss, while
 * the close icon dismisses without calling it.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrato.comm_lib.utils.DeviceUtil
import com.calrato.wps.R
import com.calrato.wps.application.watermark.share.dialog.bean.TipBean
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ShareTipDialog : Dialog {
    var mView: View? = null
    private var tv_dialog_confirm: TextView? = null
    private var tv_dialog_cancel: TextView? = null
    private var iv_dismiss: View? = null
    private var tv_dialog_conent: RecyclerView? = null
    private var tv_dialog_messagetitle: TextView? = null

    /**
     * When null, confirm and cancel only dismiss the dialog.
     */
    var callBack: CustomDialogCallBack? = null

    constructor(
            context: Context,
            title: String,
            content: ArrayList<TipBean>,
            confirmTxt: String,
            cancelTxt: String
    ) : super(context) {
        init(title, content, confirmTxt, cancelTxt)
    }

    private fun init(
            title: String,
            content: ArrayList<TipBean>,
            confirmTxt: String,
            cancelTxt: String
    ) {
        // Requested before any content is set, because Android throws if a window feature is
        // requested afterwards.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window!!.setGravity(Gravity.CENTER)
        val lp = this.window!!.attributes
        this.window!!.attributes = lp
        this.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mView = LayoutInflater.from(context).inflate(R.layout.ca_dialog_share_contact_tip, null)
        this.window!!.setContentView(mView!!)
        // For example, a 720 px wide screen gives 720 × 0.75 = 540 px, truncated by toInt. The
        // parameters are written back after setContentView so the size is applied.
        lp.width = (DeviceUtil.deviceWidth(context) * 0.75).toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        this.window!!.attributes = lp
        this.window!!.setGravity(Gravity.CENTER)

        // Missing ids produce null views, which the null checks and ?. calls below then skip.
        tv_dialog_cancel = mView?.findViewById(R.id.tv_dialog_cancel)
        tv_dialog_confirm = mView?.findViewById(R.id.tv_dialog_confirm)
        tv_dialog_messagetitle = mView?.findViewById(R.id.tv_dialog_messagetitle)
        tv_dialog_conent = mView?.findViewById(R.id.tv_dialog_conent)
        iv_dismiss = mView?.findViewById(R.id.iv_dismiss)

        if (tv_dialog_cancel != null) {

            // Inside this lambda, this refers to the dialog, so callBack is read from the dialog's
            // current value at click time.
            tv_dialog_cancel!!.setOnClickListener {
                if (this.callBack != null) {
                    this.callBack!!.cancel()
                }
                dismiss()
            }
        }

        if (iv_dismiss != null) {
            // The close icon bypasses the callback, so a caller cannot rely on cancel to learn
            // about every way the dialog closes.
            iv_dismiss!!.setOnClickListener {
                dismiss()
            }
        }
        if (tv_dialog_confirm != null) {

            tv_dialog_confirm!!.setOnClickListener {

                if (callBack != null) {
                    callBack!!.confirm()
                }
                dismiss()
            }
        }

        // One row per TipBean, scrolling vertically.
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        tv_dialog_conent?.layoutManager = layoutManager


        // The tip list is handed to the adapter only here; the dialog keeps no other reference to
        // it.
        val rebindAdapter = ShareContactTipAdapter()
        rebindAdapter.setNewInstance(content)
        val property = rebindAdapter
        tv_dialog_conent?.adapter = property
        tv_dialog_cancel?.text = cancelTxt
        tv_dialog_confirm?.text = confirmTxt
        tv_dialog_messagetitle?.text = title
    }

    /**
     * Has the same effect as assigning callBack directly, and passing null clears it.
     */
    fun setSelectCallBack(callBack: CustomDialogCallBack?) {
        this.callBack = callBack
    }

    interface CustomDialogCallBack {
        fun confirm()

        fun cancel()
    }
}
