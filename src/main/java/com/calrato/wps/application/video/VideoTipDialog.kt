/*
 * Shows a centred, title-less dialog with a title, a message, a prefilled text input and optional
 * cancel, confirm and close controls. The constructors both route into one init that inflates the
 * layout, sizes the window and wires the clicks. Button clicks report to a single
 * CustomDialogCallBack set after construction. Cancel and close dismiss the dialog themselves,
 * while confirm only hands the input text to the callback and leaves the dialog open.
 */
package com.calrato.wps.application.video

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.calrato.comm_lib.utils.DeviceUtil
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class VideoTipDialog : Dialog {
    private var tv_dialog_cancel: TextView? = null
    private var iv_dismiss: View? = null
    private var tv_dialog_confirm: TextView? = null
    private var tv_dialog_messagetitle: TextView? = null
    private var tv_dialog_conent: TextView? = null
    private var tv_dialog_conent_input: EditText? = null
    /**
     * Only one callback is held; setCallBack and setSelectCallBack both overwrite it.
     */
    private var callBack: CustomDialogCallBack? = null
    /**
     * The inflated root, kept public so callers can reach views beyond those cached here.
     */
    var mView: View? = null

    /**
     * 提示文字
     */
    val contentTextView: TextView?
        get() = tv_dialog_conent

    /**
     * Leaves the message text's gravity at the layout default.
     */
    constructor(context: Context, title: String, content: String, confirmTxt: String, cancelTxt: String) : super(context) {
        init(title, content, confirmTxt, cancelTxt)
    }

    /**
     * gravity is applied to the message text only when it is positive, for example Gravity.CENTER.
     */
    constructor(context: Context, title: String, content: String, confirmTxt: String, cancelTxt: String, gravity: Int) : super(context) {
        init(title, content, confirmTxt, cancelTxt, gravity)
    }

    private fun init(title: String, content: String, confirmTxt: String, cancelTxt: String) {
        // -100 is never positive, so the gravity step in the full init is skipped.
        init(title, content, confirmTxt, cancelTxt, -100)
    }

    private fun init(title: String, content: String, confirmTxt: String, cancelTxt: String, gravity: Int) {
        // This must run before any content view is set; Android rejects window features requested
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = getWindow()!!
        window.setGravity(Gravity.CENTER)
        val lp = getWindow()!!.getAttributes()
        window.setAttributes(lp)
        // A transparent window background means only the inflated layout's own background shows.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val inflater = LayoutInflater.from(getContext())
        //自定义布局
        mView = inflater.inflate(R.layout.dialog_addvideo, null)
        getWindow()!!.setContentView(mView)

        //部分参数需要修改，不能再xml里面修改
        lp.width = (DeviceUtil.deviceWidth(getContext()) * 0.79).toInt()
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // lp is the window's own attributes object, so the width and height edits above only take
        // effect once it is set again here. For example, a 1080 px wide device gives a width of
        // 853 px.
        getWindow()!!.setAttributes(lp)
        getWindow()!!.setGravity(Gravity.CENTER)
        tv_dialog_conent_input = mView?.findViewById(R.id.tv_dialog_conent_input) as EditText?
        tv_dialog_cancel = mView?.findViewById(R.id.tv_dialog_cancel) as TextView?
        tv_dialog_confirm = mView?.findViewById(R.id.tv_dialog_confirm) as TextView?
        tv_dialog_messagetitle = mView?.findViewById(R.id.tv_dialog_messagetitle) as TextView?
        tv_dialog_conent = mView?.findViewById(R.id.tv_dialog_conent) as TextView?
        if (gravity > 0) {
            // A gravity of zero or less leaves the alignment from the XML in place.
            tv_dialog_conent?.setGravity(gravity)
        }
        iv_dismiss = mView?.findViewById(R.id.iv_dismiss)
        // The callback's cancel runs before the dialog closes, so the callback can still read the
        // dialog's views.
        tv_dialog_cancel?.setOnClickListener(View.OnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            if (callBack != null) {
                callBack!!.cancel()
            }
            this@VideoTipDialog.dismiss()
            NBSActionInstrumentation.onClickEventExit()
        })
        // The close view reports through the callback's dismiss, which is separate from
        // Dialog.dismiss; the dialog is then closed either way.
        iv_dismiss?.setOnClickListener(View.OnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            if (callBack != null) {
                callBack!!.dismiss()
            }
            this@VideoTipDialog.dismiss()
            NBSActionInstrumentation.onClickEventExit()
        })
        // The input is prefilled, and its hint set, with localized strings; the second argument is
        // the default text for each lookup.
        tv_dialog_conent_input?.setText(MyApp.getLanguageChange().getStr("videoRecords", "视频记录"))
        tv_dialog_conent_input?.setHint(MyApp.getLanguageChange().getStr("inputPlaceholder", "请输入"))
        // Confirm does not dismiss the dialog, so the callback decides whether to close it, for
        // example after checking the text.
        tv_dialog_confirm?.setOnClickListener(View.OnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            // This sends whatever the user left in the input, which may still be the prefilled
            // text.
            val tag = tv_dialog_conent_input?.text.toString()
            callBack?.confirm(tag)
            NBSActionInstrumentation.onClickEventExit()
        })
        tv_dialog_conent?.text = content
        // An empty cancel label hides the button entirely instead of showing a blank one.
        if (!TextUtils.isEmpty(cancelTxt)) {
            tv_dialog_cancel?.text = cancelTxt
            tv_dialog_cancel?.visibility = View.VISIBLE
        } else {
            tv_dialog_cancel?.visibility = View.GONE
        }
        // The same rule applies to confirm: an empty label hides the button.
        if (!TextUtils.isEmpty(confirmTxt)) {
            tv_dialog_confirm?.text = confirmTxt
            tv_dialog_confirm?.visibility = View.VISIBLE
        } else {
            tv_dialog_confirm?.visibility = View.GONE
        }
        tv_dialog_messagetitle?.text = title
    }

    fun getCallBack(): CustomDialogCallBack? {
        return callBack
    }

    fun setCallBack(callBack: CustomDialogCallBack?) {
        this.callBack = callBack
    }

    fun setSelectCallBack(callBack: CustomDialogCallBack?) {
        this.callBack = callBack
    }

    /**
     * The three methods match the cancel button, the confirm button and the close view, in that
     * order.
     */
    interface CustomDialogCallBack {
        /**
         * 取消按钮回调
         */
        fun cancel()

        /**
         * 确定按钮回调
         */
        fun confirm(editText: String)

        /**
         * 关闭按钮回调
         */
        fun dismiss()
    }
}
