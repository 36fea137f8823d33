/*
 * Binds AccountType rows for a RecyclerView account-set picker, showing each name and a check mark
 * on the selected one. A tap goes to the SelectAccountType listener and then redraws every row.
 * The check mark only moves if the listener changes the items' selected flags.
 */
package com.calrato.wps.application.ovs.accounttype

import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.wps.application.R

class AccountTypeListAapter :
        BaseMultiItemQuickAdapter<AccountType, BaseViewHolder>(), LoadMoreModule {

    /**
     * This is optional; when it is null, a tap only redraws the rows.
     */
    var selectAccountType: SelectAccountType? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // View type 100 uses item_account_type; any other type falls back to the base multi-item
        // adapter's own layout lookup.
        if (viewType == 100) {
            val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_account_type,
                    parent,
                    false
            )
            return BaseViewHolder(view)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun convert(holder: BaseViewHolder, item: AccountType) {
        try {
            //已选择
            if (item.selected) {
                // setGone(false) shows the check and true hides it, so every rebind resets
                // whatever state a recycled holder may carry.
                holder.setGone(
                        R.id.iv_account_check,
                        false
                )
            } else {
                holder.setGone(
                        R.id.iv_account_check,
                        true
                )
            }
            holder.setText(
                    R.id.tv_name,
                    item.accountSetName
            )
            holder.itemView.setOnClickListener {
                //监听套账切换回调
                selectAccountType?.selectAccountType(item, holder.getAdapterPosition())
                //改变UI
                notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    interface SelectAccountType {

        /**
         * 选择套账返回
         */
        fun selectAccountType(accountType: AccountType, position: Int)
    }
}
