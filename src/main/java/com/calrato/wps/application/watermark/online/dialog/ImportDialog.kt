/*
 * Builds a centered, title-less dialog with a transparent background that lists ImportDialogBean
 * entries through an ImportAdapter. All setup runs from the constructor in this order: window
 * feature and size, then the content view, then the close button and localized title, and finally
 * the vertical list and its adapter. Callers set the selection callback afterwards with
 * setSelectCallBack. That method also forwards the callback to the adapter, which is where row
 * clicks actually invoke it.
 */
package com.calrato.wps.application.watermark.online.dialog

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
import com.BaseApp
import com.calrato.comm_lib.utils.DeviceUtil
import com.calrato.wps.R
import com.calrato.wps.application.watermark.bean.ImportDialogBean
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ImportDialog(context: Context,list:ArrayList<ImportDialogBean>) : Dialog(context) {
    var importAdapter: ImportAdapter? = null
    var callBack: ImportDialogCallBack? = null
    interface ImportDialogCallBack{
        fun selectShare( imageInfoList: ArrayList<OnlineBean>?=null)
    }
    /**
     * The adapter already exists once the constructor returns, so the callback always reaches it;
     * the dialog's own callBack field just holds the same reference.
     */
    fun setSelectCallBack(callBack: ImportDialogCallBack?){
        this.callBack = callBack
        importAdapter?.callBack = callBack
    }

    private var rv_content: RecyclerView? = null
    private var iv_dismiss:View? = null
    var mView: View? = null
    init {
        init(context,list)
    }
    private fun init(context: Context,list:ArrayList<ImportDialogBean>) {
        // Must come before the content view is set, because Android refuses window feature
        // requests after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setGravity(Gravity.CENTER)
        // These attributes are edited further down and written back once width and height are set.
        val params: WindowManager.LayoutParams = window!!.attributes
        window?.attributes = params
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val inflater = LayoutInflater.from(context)
        mView = inflater.inflate(
            R.layout.ca_dialog_import_tip,
            null
        )
        window?.setContentView(mView!!)
        // The width is three quarters of the device width, e.g. 1080 pixels gives 810, and the
        // height wraps the content.
        params.width = (DeviceUtil.deviceWidth(context) * 0.75).toInt()
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.setAttributes(params)
        window?.setGravity(Gravity.CENTER)

        rv_content = mView?.findViewById(R.id.rv_content)
        iv_dismiss = mView?.findViewById(R.id.iv_dismiss)
        val tv_dialog_messagetitle = mView?.findViewById<TextView>(R.id.tv_dialog_messagetitle)
        iv_dismiss?.setOnClickListener(){
            dismiss()
        }
        tv_dialog_messagetitle?.text= BaseApp.getLanguageChange().getStr("Xhr_prompt","提示")

        rv_content?.let {
            val manager = LinearLayoutManager(context)
            //设置为垂直布局，这也是默认的
            manager.orientation = LinearLayoutManager.VERTICAL
            it.layoutManager = manager
        }

        // Taps outside the dialog are ignored, so among touches only the dismiss icon closes it.
        setCanceledOnTouchOutside(false)
        importAdapter = ImportAdapter().apply {
            // The constructor's list becomes the adapter's data, so rows are ready before the
            // dialog is shown.
            setNewInstance(list)
            rv_content?.adapter = this
        }
    }

}
