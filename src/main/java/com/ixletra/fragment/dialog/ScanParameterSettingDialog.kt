/*
 * Shows a centered dialog with two sliders that set the conf and iou thresholds held in
 * CropIntent.customConf, plus a checkbox row that flips CropIntent.isCustomConfEnable. On open,
 * the sliders are seeded from customConf when custom config is enabled and present, or else set to
 * 45. Each slider change writes progress times 0.01 into customConf and into its label right away,
 * so values persist in CropIntent even without confirm. The buttons forward to
 * CustomDialogCallBack, which must be set through setSelectCallBack or the calls are skipped.
 */
package com.ixletra.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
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
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.qmuiteam.qmui.widget.QMUISlider
import com.ixletra.activity.CropIntent
import java.math.RoundingMode
import java.text.DecimalFormat

@NBSInstrumented
class ScanParameterSettingDialog(context: Context) : Dialog(context), QMUISlider.Callback, View.OnClickListener {
    private var slider1: QMUISlider? = null
    private var slider2: QMUISlider? = null
    private var tv_param_arg1: TextView? = null
    private var tv_param_arg2: TextView? = null

    private var tv_dialog_cancel: TextView? = null//取消
    private var tv_dialog_confirm: TextView? = null//确定
    private var tv_dialog_messagetitle: TextView? = null//提示
    private var tv_dialog_local_album: View? = null//从相册获取
    var mView: View? = null
    var callBack: CustomDialogCallBack? = null
    private var iv_dismiss: View? = null
    private var iv_check: ImageView? = null
    private var ll_checkout: LinearLayout? = null //是否启用

    /**
     * "0.##" drops trailing zeros, so 0.50 shows as "0.5", and FLOOR cuts anything beyond two
     * decimals instead of rounding it up.
     */
    val format = DecimalFormat("0.##")

    /**
     * Runs all setup during construction, so views and listeners exist before the dialog is shown.
     */
    init {
        this.init()
    }

    private fun init() {
        // Must come before the window's content view is set, which happens below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val win = this.window!!
        win.setGravity(Gravity.CENTER)
        val layoutAttributes = this.window!!.attributes
        win.attributes = layoutAttributes
        // Color 0 is fully transparent, so only the inflated layout's own background is visible.
        win.setBackgroundDrawable(ColorDrawable(0))
        this.mView = LayoutInflater.from(context).inflate(R.layout.ca_scparam_setting_dialog, null)
        val window = this.window!!
        window.setContentView(mView)
        val windowWidth = DeviceUtil.deviceWidth(context)
        val windowHeight = WindowManager.LayoutParams.WRAP_CONTENT
        // Width is 75% of the device width, for example 1080 px gives 810; the height wraps the
        // content.
        layoutAttributes.width = (windowWidth * 0.75).toInt()
        layoutAttributes.height = windowHeight
        val window1 = this.window!!
        window1.attributes = layoutAttributes
        val window2 = this.window!!
        window2.setGravity(Gravity.CENTER)
        this.slider1 = mView?.findViewById(R.id.slider1)
        this.tv_param_arg1 = mView?.findViewById(R.id.tv_param_arg1)
        this.slider2 = mView?.findViewById(R.id.slider2)
        this.tv_param_arg2 = mView?.findViewById(R.id.tv_param_arg2)
        this.iv_check = mView?.findViewById(R.id.iv_check)
        this.slider1?.setCallback(this)
        this.slider2?.setCallback(this)
        // Stored thresholds are fractions scaled to slider steps, for example conf 0.3 becomes
        // progress 30; when custom config is off or absent, both sliders fall back to 45.
        if (CropIntent.isCustomConfEnable && CropIntent.customConf != null) {
            this.slider1?.setCurrentProgress(Math.round(CropIntent.customConf.conf * 100).toInt())
            this.slider2?.setCurrentProgress(Math.round(CropIntent.customConf.iou * 100).toInt())
        } else {
            this.slider1?.setCurrentProgress(45)
            this.slider2?.setCurrentProgress(45)
        }
        // Called only after iv_check is found, so the icon matches the current flag.
        updateEnable()
        this.ll_checkout = mView?.findViewById(R.id.ll_checkout)
        this.ll_checkout?.setOnClickListener(this)

        this.tv_dialog_cancel = mView?.findViewById(R.id.tv_dialog_cancel)
        this.tv_dialog_confirm = mView?.findViewById(R.id.tv_dialog_confirm)
        this.tv_dialog_messagetitle = mView?.findViewById(R.id.tv_dialog_messagetitle)
        this.iv_dismiss = mView?.findViewById(R.id.iv_dismiss)
        this.tv_dialog_local_album = mView?.findViewById(R.id.tv_dialog_local_album)
        // Cancel restores the defaults and turns custom config off, but leaves the dialog open.
        tv_dialog_cancel?.setOnClickListener {
            callBack?.cancel()
            slider1?.setCurrentProgress(45)
            slider2?.setCurrentProgress(45)
            CropIntent.isCustomConfEnable = false
            updateEnable()
        }
        // The close icon dismisses first and then notifies; confirm and album notify first and
        // then dismiss.
        iv_dismiss?.setOnClickListener {
            dismiss()
            callBack?.dismiss()
        }
        tv_dialog_confirm?.setOnClickListener {
            callBack?.confirm()
            dismiss()
        }
        tv_dialog_local_album?.setOnClickListener {
            callBack?.localAlbum()
            dismiss()
        }
    }

    /**
     * Shows the shared flag as a selected or unselected checkbox icon; it changes no state itself.
     */
    private fun updateEnable() {
        if (CropIntent.isCustomConfEnable) {
            iv_check?.setImageResource(R.mipmap.ca_ic_checkbox_ed_select)
        } else {
            iv_check?.setImageResource(R.mipmap.ca_ic_checkbox_ed_unselect)
        }
    }

    interface CustomDialogCallBack {
        fun cancel()
        fun confirm()
        fun dismiss()
        fun localAlbum()
    }

    fun setSelectCallBack(callBack: CustomDialogCallBack?) {
        this.callBack = callBack
    }

    override fun onClick(v: View?) {
        // Only ll_checkout registers this listener, so a click on it toggles the shared flag and
        // refreshes the icon.
        if (v == ll_checkout) {
            CropIntent.isCustomConfEnable = !CropIntent.isCustomConfEnable
            updateEnable()
        }
    }

    /**
     * The slider callbacks other than onProgressChange are left empty.
     */
    override fun onTouchDown(slider: QMUISlider, progress: Int, tickCount: Int, hitThumb: Boolean) {
    }

    /**
     * Clamps progress to 1..99 so thresholds stay inside 0.01..0.99; for example 100 becomes 99,
     * shown as "0.99" and stored as 0.99. Values are written whether or not custom config is
     * enabled, and only when customConf is non-null.
     */
    override fun onProgressChange(slider: QMUISlider, progress: Int, tickCount: Int, fromUser: Boolean) {
        // Keep thresholds within 0.01..0.99
        var progress = progress
        if (progress == 100) {
            progress = 99
        }
        if (progress == 0) {
            progress = 1;
        }
        format.roundingMode = RoundingMode.FLOOR
        val progressStr = format.format(progress * 0.01)
        // The slider is matched by reference to decide which label and which field of customConf
        // to update.
        if (slider == this.slider1) {
            this.tv_param_arg1?.text = "置信度门限：" + progressStr
            CropIntent.customConf?.conf = progress * 0.01
        } else if (slider == this.slider2) {
            this.tv_param_arg2?.text = "重叠度门限：" + progressStr
            CropIntent.customConf?.iou = progress * 0.01
        }
    }

    override fun onTouchUp(slider: QMUISlider, progress: Int, tickCount: Int) {
    }

    override fun onStartMoving(slider: QMUISlider, progress: Int, tickCount: Int) {
    }

    override fun onStopMoving(slider: QMUISlider, progress: Int, tickCount: Int) {
    }

    override fun onLongTouch(slider: QMUISlider, progress: Int, tickCount: Int) {
    }
}
