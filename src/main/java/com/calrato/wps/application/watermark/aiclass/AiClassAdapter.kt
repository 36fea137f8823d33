/*
 * Shows a list of AIBean items, but only items of type 1 are created and bound here, using a
 * GroupHolder inflated from the group layout. Any other view type is built by the base adapter,
 * and convert leaves it unbound. A click on a bound row goes to clickCallBack. The callback is
 * read at click time, so it can be set or replaced after rows are bound. LoadMoreModule adds
 * load-more support to the list.
 */
package com.calrato.wps.application.watermark.aiclass

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.calrato.wps.R
import com.calrato.wps.application.watermark.local.viewholder.BaseWaterMarkViewHolder
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.online.ai.AIBean
import com.calrato.wps.application.watermark.online.ai.holder.GroupHolder

class AiClassAdapter : BaseMultiItemQuickAdapter<AIBean, BaseWaterMarkViewHolder>(null), LoadMoreModule{
    var OCRType: OCRTypeBean? = null
    var clickCallBack: ClickCallBack? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseWaterMarkViewHolder {
        // Type 1 must match the itemType check in convert, because convert casts the holder to
        // GroupHolder based on that check.
        if (viewType == 1) {
            return GroupHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.ca_item_groupview_all, parent, false))
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    interface ClickCallBack {
        fun ItemClick(bean: AIBean?)
    }

    override fun convert(holder: BaseWaterMarkViewHolder, item: AIBean) {
          when {
            // The cast on the next line works only because onCreateViewHolder made a GroupHolder
            // for this same type value.
            item.itemType == 1 -> {
                val holdera = holder as GroupHolder
                holder.itemView.setOnClickListener { v: View? ->
                    if (clickCallBack != null) {
                        clickCallBack!!.ItemClick(item)
                    }
                }
                holdera.setData(context, item)
                return
            }


        }
    }
}
