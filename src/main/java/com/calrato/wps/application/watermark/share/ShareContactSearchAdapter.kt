/*
 * The colleagues found by the share search. In single select a tap picks one colleague at once; in
 * multi select taps tick and untick them. Every change is reported through SelectCallBack.
 */
package com.calrato.wps.application.watermark.share

import android.widget.ImageView
import com.calrato.wps.R
import com.calrato.wps.application.watermark.bean.ContactBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ShareContactSearchAdapter : BaseQuickAdapter<ContactBean, BaseViewHolder>(R.layout.ca_item_share_contact), LoadMoreModule {

    interface SelectCallBack {
        fun select(
            selectList: HashMap<String, ContactBean>,
            isSelect: Boolean,
            isMoreSelect: Boolean,
            item: ContactBean?,
            isOnlyUpdateView: Boolean
        )
    }

    private var selectCallBack: SelectCallBack? = null
    private val selectMap = HashMap<String, ContactBean>()
    private var isMoreSelect = false

    fun setSelectCallBack(callBack: SelectCallBack) {
        selectCallBack = callBack
    }

    fun getSelectMap(): HashMap<String, ContactBean> = selectMap

    // The share screen asks for these by their getter names.
    @JvmName("loadMoreModuleOf")
    fun getLoadMoreModule(): BaseLoadMoreModule = loadMoreModule

    @JvmName("dataOf")
    fun getData(): MutableList<ContactBean> = data

    /** In multi select with someone ticked, the next tap on the button shares. */
    fun canCommit(): Boolean = isMoreSelect && selectMap.isNotEmpty()

    /** Switches between single and multi select; leaving multi select unticks everyone. */
    fun changeSelectModel(): Boolean {
        isMoreSelect = !isMoreSelect
        if (!isMoreSelect) selectMap.clear()
        notifyDataSetChanged()
        selectCallBack?.select(selectMap, false, isMoreSelect, null, true)
        return isMoreSelect
    }

    fun removeSelect(item: ContactBean?) {
        if (item == null || selectMap.remove(item.adAccount) == null) return
        notifyDataSetChanged()
        selectCallBack?.select(selectMap, false, isMoreSelect, item, true)
    }

    override fun convert(holder: BaseViewHolder, item: ContactBean) {
        holder.setText(R.id.tv_name, item.personName)
        holder.setText(R.id.tv_org, item.belongOrgName)
        holder.setGone(R.id.iv_check, !isMoreSelect)
        holder.getView<ImageView>(R.id.iv_check).setImageResource(
            if (selectMap.containsKey(item.adAccount)) R.mipmap.ca_ic_checkbox_ed_select else R.mipmap.ca_ic_checkbox_ed_unselect
        )
        holder.itemView.setOnClickListener {
            if (!isMoreSelect) {
                selectCallBack?.select(hashMapOf(item.adAccount to item), true, false, item, false)
                return@setOnClickListener
            }
            val add = !selectMap.containsKey(item.adAccount)
            if (add) selectMap[item.adAccount] = item else selectMap.remove(item.adAccount)
            notifyItemChanged(holder.adapterPosition)
            selectCallBack?.select(selectMap, add, true, item, false)
        }
    }
}
