/*
 * A centered dialog with no title and a transparent background that lists a PhoneBean's numbers.
 * Tapping a row or pressing confirm writes the chosen index into that bean, passes the bean to
 * callBack and closes the dialog. setPhoneList must run before any tap, since both paths assert
 * that phoneBean is non-null.
 */
package com.calrato.wps.application.selectphone

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrato.wps.application.R

class PhoneListDialog : Dialog, PhoneListAdapter.SelectItemCallBack {
    private var rv_phonelist: RecyclerView? = null
    private var tv_dialog_cancel: TextView? = null
    private var tv_dialog_confirm: TextView? = null
    private var phoneListAdapter: PhoneListAdapter? = null
    var mView: View? = null
    var phoneBean: PhoneBean? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        init()
    }


    protected constructor(
        context: Context, cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener) {
        init()
    }

    private fun init() {
        // A window feature must be requested before setContentView, so this comes first in init.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setGravity(Gravity.CENTER)
        window!!.attributes = window!!.attributes
        // The transparent background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_chroosephone, null)
        setContentView(mView!!)
        rv_phonelist = mView?.findViewById(R.id.rv_phonelist)
        tv_dialog_cancel = mView?.findViewById(R.id.tv_dialog_cancel)
        tv_dialog_confirm = mView?.findViewById(R.id.tv_dialog_confirm)
        rv_phonelist?.layoutManager = LinearLayoutManager(context)
        phoneListAdapter = PhoneListAdapter(this)
        rv_phonelist?.adapter = phoneListAdapter
        tv_dialog_cancel?.setOnClickListener {
            dismiss()
        }
        tv_dialog_confirm?.setOnClickListener {
            // Copies the adapter's selectPosition, which starts at 0, into the bean before
            // reporting it.
            phoneBean!!.selectPosition = phoneListAdapter!!.selectPosition
            callBack?.confirm(phoneBean!!)
            dismiss()
        }
    }

    /**
     * A row tap reports at once, with no separate confirm step; a null position throws.
     */
    override fun select(position: Int?) {
        phoneBean!!.selectPosition = position!!
        callBack?.confirm(phoneBean!!)
        dismiss()
    }

    interface CustomDialogCallBack {
        fun confirm(phoneBean: PhoneBean)
    }

    /**
     * Marks the first number as selected when the list is not empty. It then hands the adapter
     * this same list instance and redraws it; a null phonelist throws.
     */
    fun setPhoneList(phoneBean: PhoneBean) {
        this.phoneBean = phoneBean
        if (this.phoneBean!!.phonelist!!.size > 0) {
            this.phoneBean!!.phonelist!![0].isSelect = true
        }
        phoneListAdapter!!.data = this.phoneBean!!.phonelist!!
        phoneListAdapter!!.notifyDataSetChanged()
    }

    var callBack: CustomDialogCallBack? = null

    fun setSelectCallBack(callBack: CustomDialogCallBack?) {
        this.callBack = callBack
    }


}
