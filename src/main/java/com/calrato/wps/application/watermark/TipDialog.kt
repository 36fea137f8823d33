/*
 * Builds a centred, title-less dialog with a title, a content text, optional confirm and cancel
 * buttons and an optional checkbox row. Both constructors lead to the six-argument init. That init
 * inflates the layout, sizes the window to 75% of the device width, binds the views, wires the
 * click listeners and fills in the texts. Clicking the checkbox row flips isCheck, and confirm
 * passes that value to callBack. Set callBack before the user can click; while it is null, the
 * buttons only dismiss the dialog.
 */
package com.calrato.wps.application.watermark

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calrato.comm_lib.utils.DeviceUtil
import com.calrato.wps.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 通用的Dialog，可以修改Dialog上TextView的显示
 */
@NBSInstrumented
class TipDialog : Dialog {
    /**
     * Root of the inflated layout. It is assigned once in init, and every view lookup goes through
     * it.
     */
    var mView: View? = null
    private var tv_dialog_cancel: TextView? = null
    private var tv_dialog_confirm: TextView? = null
    private var tv_dialog_messagetitle: TextView? = null

    private var iv_dismiss: View? = null
    private var tv_dialog_conent: TextView? = null
    private var ll_wifitip: LinearLayout? = null
    private var iv_check: ImageView? = null
    /**
     * Every call on it uses a safe call, so a null callback still lets each button close the
     * dialog.
     */
    var callBack: CustomDialogCallBack? = null
    /**
     * Starts false and flips on each click of the checkbox row. It is never reset on dismiss, so a
     * reshown instance keeps its last value.
     */
    var isCheck = false


    /**
     * cancel comes from the cancel button, confirm from the confirm button together with the
     * checkbox state, and dismiss from the close icon.
     */
    interface CustomDialogCallBack {
        fun cancel() {}
        fun confirm(isOpenWifiUpload: Boolean) = sure()
        fun dismiss() {}
        fun sure() {}
    }

    constructor(
        context: Context,
        title: String,
        content: String,
        confirmTxt: String,
        cancelTxt: String,
        isShowWifiTip: Boolean
    ) : super(context) {
        // No gravity is given here, so the content keeps the gravity set in its layout.
        init(title, content, confirmTxt, cancelTxt, isShowWifiTip)
    }

    /**
     * 构造函数
     *
     * @param context    上下文
     * @param title      标题
     * @param content    内容
     * @param confirmTxt 确认按钮文字
     * @param cancelTxt  取消按钮文字
     */
    constructor(
        context: Context,
        title: String,
        content: String,
        confirmTxt: String,
        cancelTxt: String, gravity: Int
    ) : super(context) {
        // This path always hides the checkbox row. The gravity is applied only if it is greater
        // than zero.
        init(title, content, confirmTxt, cancelTxt, gravity, false)
    }

    private fun init(
        title: String,
        content: String,
        confirmTxt: String,
        cancelTxt: String,
        isShowWifiTip: Boolean
    ) {
        // -100 is never greater than zero, so the content-gravity branch in the full init is
        // skipped.
        init(title, content, confirmTxt, cancelTxt, -100, isShowWifiTip)
    }

    private fun init(
        title: String,
        content: String,
        confirmTxt: String,
        cancelTxt: String,
        gravity: Int,
        isShowWifiTip: Boolean
    ) {
        // Must run before setContentView, because a window rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = window!!
        window.setGravity(Gravity.CENTER) // 此处可以设置dialog显示的位置为居中
        // lp is the window's own attributes object. The width and height are written into it
        // further down, then set on the window again so that the window applies them.
        val lp = window.attributes
        window.attributes = lp
        val drawable = ColorDrawable(Color.TRANSPARENT)
        window.setBackgroundDrawable(drawable)
        // 加载布局，并给两个按钮设置点击事件
        mView = LayoutInflater.from(context).inflate(R.layout.ca_dialog_tip, null)
        getWindow()!!.setContentView(mView!!)
        // The value is truncated, not rounded. For example, a width of 1079 px gives 809.25, which
        // becomes 809 px.
        lp.width = (DeviceUtil.deviceWidth(context) * 0.75).toInt() // 宽度为屏幕宽度的75%
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
        window.setGravity(Gravity.CENTER)
        tv_dialog_cancel = mView!!.findViewById(R.id.tv_dialog_cancel)
        tv_dialog_confirm = mView!!.findViewById(R.id.tv_dialog_confirm)
        tv_dialog_messagetitle = mView!!.findViewById(R.id.tv_dialog_messagetitle)
        tv_dialog_conent = mView!!.findViewById(R.id.tv_dialog_conent)
        // Gravity constants such as Gravity.CENTER are positive, so 0 and the -100 placeholder
        // both leave the layout's gravity unchanged.
        if (gravity > 0 && tv_dialog_conent != null) {
            tv_dialog_conent!!.gravity = gravity
        }
        // The toggle row is looked up by the id ll_selectAll.
        ll_wifitip = mView!!.findViewById(R.id.ll_selectAll)
        iv_check = mView!!.findViewById(R.id.iv_check)
        iv_dismiss = mView!!.findViewById(R.id.iv_dismiss)
        // Cancel calls the callback before dismissing. The close icon does the reverse and
        // dismisses before calling back.
        tv_dialog_cancel?.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            callBack?.cancel()
            dismiss()
            NBSActionInstrumentation.onClickEventExit()
        }
        iv_dismiss?.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            dismiss()
            callBack?.dismiss()
            NBSActionInstrumentation.onClickEventExit()
        }
        tv_dialog_confirm?.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            callBack?.confirm(isCheck)
            dismiss()
            NBSActionInstrumentation.onClickEventExit()
        }
        // The check icon is set only here, so until the first click it shows whatever the layout
        // defines.
        ll_wifitip?.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            isCheck = !isCheck
            if (isCheck) {
                iv_check?.setImageResource(R.mipmap.ca_ic_checkbox_ed_select)
            } else {
                iv_check?.setImageResource(R.mipmap.ca_ic_checkbox_ed_unselect)
            }
            NBSActionInstrumentation.onClickEventExit()
        }
        // GONE, unlike INVISIBLE, frees the row's space when it is hidden.
        if (isShowWifiTip) {
            ll_wifitip?.visibility = View.VISIBLE
        } else {
            ll_wifitip?.visibility = View.GONE
        }
        if (tv_dialog_conent != null) {
            tv_dialog_conent!!.text = content
        }
        // An empty label hides its button. For example, passing cancelTxt "" gives a dialog with
        // only the confirm button.
        if (!TextUtils.isEmpty(cancelTxt)) {
            if (tv_dialog_cancel != null) {
                tv_dialog_cancel!!.text = cancelTxt
            }
            if (tv_dialog_cancel != null) {
                tv_dialog_cancel!!.visibility = View.VISIBLE
            }
        } else {
            if (tv_dialog_cancel != null) {
                tv_dialog_cancel!!.visibility = View.GONE
            }
        }
        if (!TextUtils.isEmpty(confirmTxt)) {
            if (tv_dialog_confirm != null) {
                tv_dialog_confirm!!.text = confirmTxt
            }
            if (tv_dialog_confirm != null) {
                tv_dialog_confirm!!.visibility = View.VISIBLE
            }
        } else {
            if (tv_dialog_confirm != null) {
                tv_dialog_confirm!!.visibility = View.GONE
            }
        }
        if (tv_dialog_messagetitle != null) {
            tv_dialog_messagetitle!!.text = title
        }
    }

    /**
     * Lets callers change the content text after the dialog is built. It returns null if the
     * layout lacks that id.
     */
    fun getContentTextView(): TextView? {
        return tv_dialog_conent
    }

    /**
     * Has the same effect as assigning the public callBack field directly.
     */
    fun setSelectCallBack(callBack: CustomDialogCallBack?) {
        this.callBack = callBack
    }
}
