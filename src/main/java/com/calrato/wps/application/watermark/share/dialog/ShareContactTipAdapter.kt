/*
 * The label and value rows of the share information dialog.
 */
package com.calrato.wps.application.watermark.share.dialog

import com.calrato.wps.R
import com.calrato.wps.application.watermark.share.dialog.bean.TipBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Binds each TipBean to one ca_item_share_tip row, with the title in tv_title and the content in
 * tv_content. Rows follow the order of the adapter's data list.
 */
class ShareContactTipAdapter : BaseQuickAdapter<TipBean, BaseViewHolder>(R.layout.ca_item_share_tip) {
    override fun convert(holder: BaseViewHolder, item: TipBean) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_content, item.content)
    }
}
