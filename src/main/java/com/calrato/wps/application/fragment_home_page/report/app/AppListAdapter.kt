/*
 * Binds a flat list of AppList rows to a RecyclerView, inflating a different layout for view types
 * 1, 2 and 100. Content rows (type 100) are drawn as grouped cards, using their isTop/isBottom
 * flags to pick rounded backgrounds and margins. onAttachedToRecyclerView caches the white colour
 * and a 10dp gap that convert later uses, so binding depends on the adapter being attached first.
 * setNewInstance records the last index so that only the final row gets a bottom gap. Clicks on
 * content rows go to appClickCallBack with the holder's position.
 */
package com.calrato.wps.application.fragment_home_page.report.app

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.R
import com.calrato.wps.application.fragment_home_page.report.bean.AppList
import com.calrato.wps.application.utils.GlideUtils
import com.luck.picture.lib.utils.DensityUtil
import com.qmuiteam.qmui.kotlin.onClick

class AppListAdapter : BaseMultiItemQuickAdapter<AppList, AppListViewHolder>(),LoadMoreModule {
    var appClickCallBack: AppClickCallBack? = null
    /**
     * This field and bottomMargin stay -1 until onAttachedToRecyclerView fills them.
     */
    var whitecolor = -1
    var bottomMargin = -1
    /**
     * Index of the final row. It stays -1 before setNewInstance runs and after an empty list, so
     * no row matches it.
     */
    var lastPosition = -1
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        whitecolor = context.resources.getColor(R.color.white)
        bottomMargin = DensityUtil.dip2px(context,10f)
        LogUtil.d("AppListAdapter","onAttachedToRecyclerView")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppListViewHolder {
        val context = parent.context
        val layoutInflater = LayoutInflater.from(context)
        when (viewType) {
            1 -> return AppListViewHolder(layoutInflater.inflate(R.layout.item_main_applist_group, parent, false),viewType)
            2 -> return AppListViewHolder(layoutInflater.inflate(R.layout.item_main_applist_level1, parent, false),viewType)
            100 -> return AppListViewHolder(layoutInflater.inflate(R.layout.item_main_applist_content, parent, false),viewType)
        }
        // Any other view type falls back to the base adapter's holder creation.
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * lastPosition is recomputed from the adapter's data after the base class replaces it; for
     * example, 5 rows give 4.
     */
    override fun setNewInstance(list: MutableList<AppList>?) {
        super.setNewInstance(list)
        data?.let{
            lastPosition = it!!.size - 1
        }
    }

    override fun convert(holder: AppListViewHolder, appList: AppList) {
        holder.tv_name.text = appList.title
        if (appList.contentType == 100) {
            // A row that is both top and bottom is alone in its group and gets the fully rounded
            // shape. The divider is hidden on edge rows and shown only between middle rows.
            if (appList.isTop && appList.isBottom){
                holder.cl_root.setBackgroundResource(R.drawable.ca_shape_ocr_onlyone)
                holder.view_bottomLine.visibility = View.GONE
            }else if (appList.isTop){
                holder.cl_root.setBackgroundResource(R.drawable.ca_shape_ocr_top)
                holder.view_bottomLine.visibility = View.GONE
            }else if (appList.isBottom){
                holder.cl_root.setBackgroundResource(R.drawable.ca_shape_ocr_bottom)
                holder.view_bottomLine.visibility = View.GONE
            }else {
                holder.cl_root.setBackgroundColor(whitecolor)
                holder.view_bottomLine.visibility = View.VISIBLE
            }
            // The top margin is set in both branches because holders are recycled. Otherwise a
            // reused top-row holder would keep its 10dp gap in a middle position.
            if (appList.isTop){
                val layoutParams = holder.cl_root.layoutParams
                (layoutParams as RecyclerView.LayoutParams).topMargin = bottomMargin
            }else{
                val layoutParams = holder.cl_root.layoutParams
                (layoutParams as RecyclerView.LayoutParams).topMargin = 0
            }
        }
        if (appList.contentType == 100) {
            val logoUrl = appList.logoUrl
            // With no logo URL, the local icon is chosen by the first keyword, in this check
            // order, found in the title, with a fallback icon when none matches.
            if (TextUtils.isEmpty(logoUrl)) {
                if (appList.title.contains("通用")){
                    holder.iv_icon.setImageResource(R.drawable.ic_rp_tongyong)
                }else if (appList.title.contains("支护")){
                    holder.iv_icon.setImageResource(R.drawable.ic_rp_zhihu)
                }else if (appList.title.contains("模架")){
                    holder.iv_icon.setImageResource(R.drawable.ic_rp_mojia)
                }else{
                    holder.iv_icon.setImageResource(R.drawable.ic_rp_other)
                }
            } else {
                GlideUtils.loadApplication(context, logoUrl,holder.iv_icon)
            }
            // The listener is reattached on every bind. holder.position is read when the click
            // happens, not when the row is bound.
            holder.cl_root.onClick {
                if (null != appClickCallBack) {
                    appClickCallBack!!.clickItemContent(holder.position, appList)
                }
            }
        }
        // This runs for every view type. Only the last row gets the bottom gap, and other rows are
        // reset to 0 for the same recycling reason.
        if (holder.position == lastPosition){
            val layoutParams = holder.cl_root.layoutParams
            (layoutParams as RecyclerView.LayoutParams).bottomMargin = bottomMargin
        }else{
            val layoutParams = holder.cl_root.layoutParams
            (layoutParams as RecyclerView.LayoutParams).bottomMargin = 0
        }
    }

    interface AppClickCallBack {
        fun clickItemContent(position: Int, appList: AppList)
    }


}
