/*
 * Shows a centered, title-less modal with a transparent window background, a title, a message and
 * two text buttons, all built in the constructor. The private init inflates the layout, sizes the
 * window, looks up the views, wires the clicks and fills in the four texts. The cancel and confirm
 * views call the matching method of callBack and then dismiss, while the dismiss view only
 * dismisses. callBack is read when a button is tapped, so it can be set any time before the user
 * taps.
 */
package com.media.photocamera.helper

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
import com.calrato.wps.R
import com.media.photocamera.utils.CameraUiUtil

class TipDialog(context: Context,title:String,content:String,confirmTxt:String,cancelTxt:String) : Dialog(context){

    private var tv_dialog_messagetitle: TextView? = null
    var tv_dialog_conent: TextView? = null
    var tv_dialog_cancel: TextView? = null
    private var tv_dialog_confirm: TextView? = null
    var mView: View? = null
    var isCheck: Boolean = false
    var iv_dismiss: View? = null

    init {
        init(title,content,confirmTxt,cancelTxt)
    }

    private fun init(title:String,content:String,confirmTxt:String,cancelTxt:String) {
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = window!!
        window.setGravity(Gravity.CENTER)
        val wl = window.attributes
        window.attributes = wl
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val inflater = LayoutInflater.from(context)
        mView = inflater.inflate(R.layout.ca_dialog_camerax_tip, null)
        window.setContentView(mView)
        // Width is three quarters of the value from getScreamWidth, for example 1080 gives 810,
        // and height wraps the content.
        wl.width = (CameraUiUtil.getScreamWidth(context) * 0.75).toInt()
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The changed width and height only take effect once the attributes are assigned back to
        // the window.
        window.attributes = wl
        window.setGravity(Gravity.CENTER)
        tv_dialog_cancel = mView?.findViewById(R.id.tv_dialog_cancel)
        tv_dialog_cancel = mView?.findViewById(R.id.tv_dialog_cancel)
        tv_dialog_confirm = mView?.findViewById(R.id.tv_dialog_confirm)
        tv_dialog_messagetitle = mView?.findViewById(R.id.tv_dialog_messagetitle)
        tv_dialog_conent = mView?.findViewById(R.id.tv_dialog_conent)
        iv_dismiss= mView?.findViewById(R.id.iv_dismiss)

        // With no callback set, both buttons still dismiss the dialog.
        tv_dialog_cancel?.setOnClickListener {
            callBack?.cancel()
            dismiss()
        }

        iv_dismiss?.setOnClickListener {
            dismiss()
        }

        tv_dialog_confirm?.setOnClickListener {
            callBack?.confirm()
            dismiss()
        }
        tv_dialog_conent?.setText(content)
        tv_dialog_cancel?.setText(cancelTxt)
        tv_dialog_confirm?.setText(confirmTxt)
        tv_dialog_messagetitle?.setText(title)
    }


    /**
     * A public var, so assigning it directly has the same effect as setSelectCallBack.
     */
    var callBack:CustomDialogCallBack?= null
    fun setSelectCallBack(callBack: CustomDialogCallBack?){
        this.callBack = callBack
    }

    interface CustomDialogCallBack{
        fun cancel()
        fun confirm()
    }
}
