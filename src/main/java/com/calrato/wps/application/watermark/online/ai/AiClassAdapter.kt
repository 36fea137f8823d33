/*
 * Shows AI watermark groups in a grid that mixes title rows (type 0) with group items (type 1),
 * and reports taps through ClickCallBack. The span lookup installed at construction stretches
 * title rows across 3 spans. onCreateViewHolder builds the matching holder for each view type, and
 * convert fills it with data and click listeners. Taps only reach the caller once clickCallBack is
 * set; while it is null, they do nothing.
 */
package com.calrato.wps.application.watermark.online.ai

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.calrato.wps.R
import com.calrato.wps.application.watermark.local.viewholder.BaseWaterMarkViewHolder
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.online.ai.holder.GroupHolder
import com.calrato.wps.application.watermark.online.ai.holder.GroupTitleHolder
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class AiClassAdapter(gridLayoutManager: GridLayoutManager) : BaseMultiItemQuickAdapter<AIBean, BaseWaterMarkViewHolder>(
    null),
    LoadMoreModule {
    /**
     * Receives the adapter's taps: groupItemClick for a whole item row, and moreGroup or
     * mapLoaction for the two controls on a title row.
     */
    interface ClickCallBack{
        fun groupItemClick( item: AIBean)
        fun mapLoaction( item: AIBean)
        fun moreGroup( GroupName:AIBean)
    }
    var clickCallBack : ClickCallBack? = null
    var gridLayoutManager: GridLayoutManager = gridLayoutManager
    var OCRType:OCRTypeBean? = null
    init {
        // The lookup reads _local_Type of the item at each position, so the data must already hold
        // that position when the grid lays it out.
        this.gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {

            override fun getSpanSize(position: Int): Int {
                val viewType = getItem(position)._local_Type
                return if (viewType == 0) {
                    // For example, a title followed by four items: the title takes 3 spans and
                    // each item takes 1.
                    3 //标题占3列
                } else 1
            }
        })
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseWaterMarkViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
           0-> return GroupTitleHolder(
                inflater.inflate(
                    R.layout.ca_item_groupview_title,
                    parent,
                    false
                )
            )
            1-> return GroupHolder(
                inflater.inflate(
                R.layout.ca_item_groupview,
                parent,
                false
            ))

        }

        // Any other view type falls back to the base adapter's own holder creation.
        return super.onCreateViewHolder(parent, viewType)
    }



    override fun convert(holder: BaseWaterMarkViewHolder, item: AIBean) {
        try {
            // The casts below assume onCreateViewHolder built a GroupHolder for type 1 and a
            // GroupTitleHolder for type 0. If a cast fails, the exception is caught and the row
            // stays as far as it got.
            if (item._local_Type==1){
                holder.itemView.setOnClickListener(View.OnClickListener{
                    clickCallBack?.groupItemClick(item)

                })

                (holder as GroupHolder).setData(context,item)
            }else if( item._local_Type==0){
                (holder as GroupTitleHolder).setData(item)

                (holder as GroupTitleHolder).more_click.setOnClickListener(View.OnClickListener{
                    clickCallBack?.moreGroup(item)
                })

                (holder as GroupTitleHolder).icon_location_ai.setOnClickListener(View.OnClickListener{
                    clickCallBack?.mapLoaction(item)
                })
            }
        }catch (e:Exception){

        }
    }


}
