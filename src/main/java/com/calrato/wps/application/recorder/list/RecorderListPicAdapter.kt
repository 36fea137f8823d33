/*
 * Binds recorder list rows and keeps a selection keyed by item UNID. Each type-1 row uses a
 * swipe-style holder that pairs the row content with a narrow delete panel. When the WORK select
 * mode is on, tapping a row toggles it in selectMap and rebinds that row, so its check icon
 * follows the map. Play and delete taps go to selectCallBack with the item and its current adapter
 * position. A row's text comes from recordBean for local items and from recordInfoRespVOS
 * otherwise.
 */
package com.calrato.wps.application.recorder.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.R
import com.calrato.wps.application.recorder.bean.RecorderItemBean
import com.calrato.wps.application.recorder.list.holder.BaseRecorderViewHolder
import com.calrato.wps.application.recorder.list.holder.DragViewHolder
import com.calrato.wps.application.recorder.list.view.RecorderOnlineView
import com.calrato.wps.application.utils.FormatStrUtils
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.xuexiang.xutil.display.DensityUtils

class RecorderListPicAdapter() :
    BaseMultiItemQuickAdapter<RecorderItemBean, BaseRecorderViewHolder>(), LoadMoreModule {

    var mMaxSelectCount: Int = 9

    var isSelectModelFromWORK = false
    var isSelectAll: Boolean = false
    var isSelectModel = false
    /**
     * Holds one entry per UNID and keeps it across rebinds. Tapping a row toggles its entry,
     * deleteRremove removes one entry, and clearSelect empties it.
     */
    val selectMap = HashMap<String, RecorderItemBean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecorderViewHolder {
        // Type 1 rows get a holder built from two inflated views: the content fills the parent (-1
        // is MATCH_PARENT) and the delete panel is 40dp wide and full height. Other view types are
        // created by the base adapter.
        if (viewType == 1) {

            val frameView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_recordlistleft, null)

            frameView.layoutParams = ViewGroup.LayoutParams(-1, -1)

            val rightView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_recordlistdelete, null)

            (rightView as QMUIFrameLayout).setRadius(DensityUtils.dip2px(12f), 4)

            rightView.layoutParams = ViewGroup.LayoutParams(DensityUtils.dip2px(40f), -1)

            return RecorderOnlineView(parent.context, rightView, frameView).dragViewHolder
        }
        return super.onCreateViewHolder(parent, viewType)

    }

    override fun convert(
        holder: BaseRecorderViewHolder,
        onLineBean: RecorderItemBean
    ) {
        // Any failure while binding, including a null recordBean or recordInfoRespVOS hit by the
        // non-null assertions, is printed and leaves the row partly bound instead of crashing the
        // list.
        try {
            // Only type 1 items are filled in here; rows of other types get nothing from this
            // method.
            if (onLineBean.itemType == 1) {
                holder as DragViewHolder
                if (isSelectModelFromWORK) {
                    holder.iv_check.visibility = View.VISIBLE
                    holder.ll_selectlistitem.setOnClickListener {
                        if (selectMap.containsKey(onLineBean.UNID)) {
                            selectMap.remove(onLineBean.UNID);
                        } else {
                            selectMap.put(onLineBean.UNID, onLineBean);
                        }
                        // The position is read when the row is tapped, and the rebind redraws the
                        // check icon from selectMap.
                        notifyItemChanged(holder.adapterPosition)
                    }
                    if (selectMap.containsKey(onLineBean.UNID)) {
                        holder.iv_check.setImageResource(R.mipmap.ca_ic_checkbox_ed_select_round)
                    } else {
                        holder.iv_check.setImageResource(R.mipmap.ca_ic_checkbox_ed_unselect_round)
                    }
                } else {
                    holder.iv_check.visibility = View.GONE
                    holder.ll_selectlistitem.setOnClickListener(null)
                }
                holder.tv_time.text = ""
                if (onLineBean.isLocal) {
                    val recordBean = onLineBean.recordBean!!
                    holder.tv_name.text = "${recordBean.filename}"
                    recordBean.duration?.let {
                        holder.tv_time.text = FormatStrUtils.getFormatTimeStr((it.toLong() + 10))
                    }
                } else {
                    val recordInfoRespVOS = onLineBean.recordInfoRespVOS!!
                    holder.tv_name.text = "${recordInfoRespVOS.recordFileName}"
                    recordInfoRespVOS.fileTime?.let {
                        try {
                            holder.tv_time.text =
                                FormatStrUtils.getFormatTimeStr((it.toLong() + 10))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Both taps report the position the holder has at tap time and do nothing while
                // selectCallBack is null.
                holder.layout_for_delete?.onClick {
                    if (selectCallBack != null) {
                        selectCallBack!!.delete(onLineBean, holder.adapterPosition)
                    }
                }
                holder.iv_play?.onClick {
                    if (selectCallBack != null) {
                        selectCallBack!!.play(onLineBean, holder.adapterPosition)
                    }
                }
                holder.tv_delete.text = deleteStr
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Zero or negative values are ignored, so the count keeps its previous value, which is 9 by
     * default.
     */
    fun setMaxSelectCount(max: Int) {
        if (max > 0) {
            mMaxSelectCount = max
        }
    }

    /**
     * Stores the flag that convert reads, then redraws every row if the select mode actually
     * changed.
     */
    fun isSelectModelFromWORK(isSelectModel: Boolean) {
        this.isSelectModelFromWORK = isSelectModel
        changeSelectModel(this.isSelectModelFromWORK)
    }


    /**
     * A full redraw happens only when the flag really changes, so setting the same value twice
     * does nothing.
     */
    private fun changeSelectModel(isSelectModel: Boolean) {
        if (this.isSelectModel == isSelectModel) {
            return
        }
        this.isSelectModel = isSelectModel
        notifyDataSetChanged()
    }

    var selectCallBack: SelectCallBack? = null

    interface SelectCallBack {
        fun select(
            selectList: HashMap<String, RecorderItemBean>,
            isSelect: Boolean,
            isSelectAll: Boolean,
            isSelectModel: Boolean,
            item: RecorderItemBean?
        )

        fun play(recorderItemBean: RecorderItemBean, position: Int)

        fun delete(recorderItemBean: RecorderItemBean, position: Int)
    }

    fun deleteRremove(position: Int) {
        // The item is read before removeAt so its UNID can still be dropped from the selection.
        val item = data[position]
        selectMap.remove(item.UNID)
        removeAt(position)
    }

    fun clearSelect() {
        selectMap.clear()
        // Redraws all rows so every check icon goes back to the unselected image.
        notifyDataSetChanged()
    }

    /**
     * Looked up once when the adapter is created, with a fallback string, and written into the
     * delete label of every bound row.
     */
    var deleteStr: String = MyApp.getLanguageChange().getStr("delete", "删除")
}
