/*
 * Drives a two-section list for choosing shortcut apps, with title rows (type 2) and app rows
 * (type 1). The first title heads the selected section, and each app row is either a selected item
 * (isSelect) or a candidate. setInitData must supply selectList and selectAPPKey before any click;
 * the two mirror each other, one keeping order and one allowing lookup by code. Clicking a
 * selected row calls removeItem and clicking a candidate calls addItem. Both change the shared
 * collections and the adapter data together, then refresh the first title so its empty hint
 * follows the selected count.
 */
package com.calrato.wps.application.shutcut

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.wps.application.R
import com.calrato.wps.application.utils.GlideUtils
import com.calrato.wps.application.utils.XToastUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class AppShutcutManagerAdapter : BaseMultiItemQuickAdapter<AppShutcutItemEntity, BaseViewHolder>() {

    /**
     * Ordered selected apps. After an add, its size is the insert index, so selected rows must sit
     * at adapter positions 1..size, right after the first title.
     */
    var selectList: ArrayList<AppShutcutItemEntity>? = null
    /**
     * Codes of selected apps, used to reject duplicates and to hide the add icon on candidates
     * already chosen.
     */
    var selectAPPKey: HashMap<String, AppShutcutItemEntity>? = null

    /**
     * viewType 2 maps to the title layout and 1 to the app layout; any other type falls back to
     * the base adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val mLayoutInflater = LayoutInflater.from(parent.context)
        // 类型 1: 应用, 2: 标题
        if (viewType == 2)
            return ViewHolderAppTitle(mLayoutInflater.inflate(R.layout.item_shutcat_layout_title, parent, false))
        else if (viewType == 1)
            return ViewHolderApp(mLayoutInflater.inflate(R.layout.item_shutcat_layout_app, parent, false))
        return super.onCreateViewHolder(parent, viewType)
    }


    /**
     * Keeps the same collection instances as allShutcutData, so adds and removes made here show up
     * in that object's lists too.
     */
    fun setInitData(allShutcutData: AllShutcutData) {
        selectList = allShutcutData.selectList
        selectAPPKey = allShutcutData.selectAPPKey
    }

    /**
     * Only app rows are removed. Afterwards the row at position 0 is treated as the
     * selected-section title and its empty flag is recomputed.
     */
    fun removeItem(item: AppShutcutItemEntity, adapterPosition: Int) {
        if (item.type == 1) {
            selectList?.remove(item)
            selectAPPKey?.remove(item.code)
            removeAt(adapterPosition)
            getItem(0).isTitleSelectEmpty = selectList?.size == 0
            notifyItemChanged(0)
        }
    }


    /**
     * The clicked item is a candidate row. Its obj is what enters the selection, so the candidate
     * row itself stays where it is.
     */
    fun addItem(item: AppShutcutItemEntity, adapterPosition: Int) {
        if (item.type == 1) {
            if (selectAPPKey?.containsKey(item.code) == true) {
                //选中的应用里面已经包含该应用了不能添加 直接返回
                XToastUtils.show("已经添加过该应用")
                return
            }
            // The cap is checked with == 20, so it holds only while the list grows one item at a
            // time through this method.
            if (selectList?.size == 20) {
                //限制最多20个应用
                XToastUtils.show("最多添加20个应用")
                return
            }

            val obj = item.obj
            selectList?.add(obj)
            selectAPPKey?.put(obj.code, obj)
            // Example: with 3 apps selected, the list grows to 4 and the new row goes to index 4,
            // after the title at 0 and the rows at 1..3.
            selectList?.let { addData(it.size, obj) }
            getItem(0).isTitleSelectEmpty = selectList?.size == 0
            notifyItemChanged(0)
            // Inserting one row above shifts the clicked candidate down by one, so position + 1 is
            // redrawn; its code is now in selectAPPKey and its icon hides.
            notifyItemChanged(adapterPosition + 1)

        }
    }

    override fun convert(holder: BaseViewHolder, item: AppShutcutItemEntity) {
        try {
            when {
                item.type == 1 -> {
                    holder as ViewHolderApp
                    holder.tv_name?.text = item.name
                    Log.d("ShutcutManagerAdapter", "item.name:" + item.name + " item.iconRes:" + item.iconRes)
                    if (item.iconRes != -1) {
                        GlideUtils.loadApplication(context, item.iconRes, holder.iv_application_icon)

                    } else {
                        GlideUtils.loadApplication(context, item.icon, holder.iv_application_icon)
                    }
                    // Visibility is reset first because holders are reused. Selected rows then
                    // show shutcut_plus, candidates already chosen hide the icon, and the rest
                    // show shutcut_add.
                    holder.view_msg_tips?.visibility = View.VISIBLE
                    when {
                        item.isSelect -> holder.view_msg_tips?.setImageResource(R.drawable.shutcut_plus)
                        selectAPPKey?.containsKey(item.code) == true -> holder.view_msg_tips?.visibility = View.GONE
                        else -> holder.view_msg_tips?.setImageResource(R.drawable.shutcut_add)
                    }


                    // adapterPosition is read at click time, so it stays correct after rows above
                    // are inserted or removed.
                    holder.itemView.setOnClickListener {
                        NBSActionInstrumentation.onClickEventEnter(it)
                        when {
                            item.isSelect -> removeItem(item, holder.adapterPosition)
                            else -> addItem(item, holder.adapterPosition)
                        }
                        NBSActionInstrumentation.onClickEventExit()
                    }
                }
                item.type == 2 -> {
                    holder as ViewHolderAppTitle
                    holder.tv_title?.text = item.name

                    // Only the title at position 0 shows the background and the empty-selection
                    // hint. Later titles show or hide the divider by isTitleShowLine, using
                    // INVISIBLE so its space is kept.
                    if (holder.adapterPosition == 0) {
                        holder.view_line?.visibility = View.GONE
                        holder.title_bg?.visibility = View.VISIBLE
                        when {
                            item.isTitleSelectEmpty -> holder.tv_title_tip?.visibility = View.VISIBLE
                            else -> holder.tv_title_tip?.visibility = View.GONE
                        }


                    } else {
                        holder.title_bg?.visibility = View.GONE
                        holder.tv_title_tip?.visibility = View.GONE
                        when {
                            item.isTitleShowLine -> holder.view_line?.visibility = View.VISIBLE
                            else -> holder.view_line?.visibility = View.INVISIBLE
                        }
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 手机应用的布局
     */
    class ViewHolderApp(itemView: View) : BaseViewHolder(itemView) {
        var tv_name: TextView? = itemView.findViewById(R.id.tv_name)
        var iv_application_icon: ImageView? = itemView.findViewById(R.id.iv_application_icon)
        var view_msg_tips: ImageView? = itemView.findViewById(R.id.view_msg_tips)
    }

    /**
     * 手机应用标题的布局
     */
    class ViewHolderAppTitle(itemView: View) : BaseViewHolder(itemView) {
        var view_line: View? = itemView.findViewById(R.id.view_line)
        var tv_title: TextView? = itemView.findViewById(R.id.tv_title)
        var tv_title_tip: TextView? = itemView.findViewById(R.id.tv_title_tip)
        var title_bg: View? = itemView.findViewById(R.id.title_bg)
    }

}
