/*
 * The strip of colleagues chosen in multi select, ending with the search field (ContactBean of
 * _local_Type 1). Tapping a colleague takes them off; typing searches.
 */
package com.calrato.wps.application.watermark.share

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.calrato.wps.R
import com.calrato.wps.application.watermark.bean.ContactBean
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Treats the last item of data as the type 1 search field and every other item as a type 0 chip.
 * removeAndAdd puts a new chip just before the field, matching on adAccount so the same colleague
 * is not added twice, and removes the matching chip when not adding. A tap on a chip removes it
 * and reports editSelect_delete, and each text change in the field reaches editSelect_input.
 */
class EditSelectAdapter : BaseMultiItemQuickAdapter<ContactBean, BaseViewHolder>(null) {

    interface EditSelectCallBack {
        fun editSelect_delete(isclickDelete: Boolean, item: ContactBean?)
        fun editSelect_input(content: String?)
    }

    private var callBack: EditSelectCallBack? = null
    private var selectcontactlist: RecyclerView? = null
    private var editText: EditText? = null

    init {
        addItemType(0, R.layout.ca_item_share_chip)
        addItemType(1, R.layout.ca_item_share_edit)
    }

    fun setEditSlectCallBack(callBack: EditSelectCallBack) {
        this.callBack = callBack
    }

    fun setSelectcontactlist(list: RecyclerView?) {
        selectcontactlist = list
    }

    fun focuseEditText() {
        editText?.requestFocus()
    }

    /** Adds the colleague before the search field, or takes them off. */
    fun removeAndAdd(isAdd: Boolean, item: ContactBean) {
        // Only chips are searched, and they are matched by adAccount, so a colleague passed in as
        // a different object is still found.
        val at = data.indexOfFirst { it._local_Type == 0 && it.adAccount == item.adAccount }
        if (isAdd && at < 0) {
            // Inserts at size - 1. With two chips and the field (size 3), the new chip goes to
            // index 2, ahead of the field; on an empty list the index is clamped to 0.
            addData(maxOf(0, data.size - 1), item)
        } else if (!isAdd && at >= 0) {
            removeAt(at)
        }
        selectcontactlist?.scrollToPosition(data.size - 1)
    }

    override fun convert(holder: BaseViewHolder, item: ContactBean) {
        if (item._local_Type == 1) {
            val edit = holder.getView<EditText>(R.id.et_search)
            // A recycled holder binds the same EditText again, and this check keeps one watcher
            // per EditText instead of adding another on every bind.
            if (edit !== editText) {
                editText = edit
                edit.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        callBack?.editSelect_input(s?.toString())
                    }
                })
            }
            return
        }
        holder.setText(R.id.tv_name, item.personName)
        holder.itemView.setOnClickListener {
            // The item is looked up at tap time because positions shift as chips are removed.
            val at = data.indexOf(item)
            if (at >= 0) removeAt(at)
            callBack?.editSelect_delete(true, item)
        }
    }
}
