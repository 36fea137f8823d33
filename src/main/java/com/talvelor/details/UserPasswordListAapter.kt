/*
 * Binds UserPwdBean rows into a recycler list and passes each row's edit and delete taps to one
 * listener that the host assigns. View type 100 is inflated from its own row layout, and every
 * other type falls back to the multi-item base adapter. convert fills each row and then sets both
 * click handlers again, so each handler captures the item currently bound to that row. The
 * load-more module is mixed in, while the data and the reactions to callbacks come from the host.
 */
package com.talvelor.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.calrato.wps.R
import com.talvelor.bean.UserPwdBean
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class UserPasswordListAapter : BaseMultiItemQuickAdapter<UserPwdBean, UserPasswordViewHolder>(), LoadMoreModule {


    /**
     * Null until the host sets it; taps before then do nothing, because every call goes through a
     * safe call.
     */
    var userPwdListener: UserPwdListener?=null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserPasswordViewHolder {
        return if (viewType == 100) {

            UserPasswordViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.ca_lock_user, parent, false))
        } else super.onCreateViewHolder(parent, viewType)
    }


    override fun convert(holder: UserPasswordViewHolder, item: UserPwdBean) {
        try {
            holder.showInfo(item)
            holder.tv_edit.setOnClickListener(View.OnClickListener { view ->
                NBSActionInstrumentation.onClickEventEnter(view)
                // adapterPosition is read when the tap happens, not at bind time, so the reported
                // index follows later insertions and removals.
                userPwdListener?.edit(holder.adapterPosition, item)
                NBSActionInstrumentation.onClickEventExit()
            })
            holder.tv_delete.setOnClickListener(View.OnClickListener { view ->
                NBSActionInstrumentation.onClickEventEnter(view)
                // Users with status "2" and user "1" cannot be deleted
                if (!"2".equals(item.status) && !"1".equals(item.userId))
                    userPwdListener?.delete(holder.adapterPosition, item)
                NBSActionInstrumentation.onClickEventExit()
            })

        } catch (e: Exception) {
            // A failure while filling or wiring a row is only printed, which can leave that row
            // partly bound.
            e.printStackTrace()
        }

    }

    interface UserPwdListener {
        fun edit(position: Int, item: UserPwdBean)
        fun delete(position: Int, item: UserPwdBean)
    }
}
