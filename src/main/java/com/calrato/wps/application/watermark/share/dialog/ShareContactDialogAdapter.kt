/*
 * The names of the colleagues a share goes to, in the confirm dialog.
 */
package com.calrato.wps.application.watermark.share.dialog

import com.calrato.wps.R
import com.calrato.wps.application.watermark.bean.ContactBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ShareContactDialogAdapter : BaseQuickAdapter<ContactBean, BaseViewHolder>(R.layout.ca_item_share_chip) {
    override fun convert(holder: BaseViewHolder, item: ContactBean) {
        holder.setText(R.id.tv_name, item.personName)
    }
}
