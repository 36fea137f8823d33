/*
 * Lists import results inside ImportDialog, one ImportViewHolder per ImportDialogBean. Each row
 * shows a divider unless it is the last or only row. A top bean also shows its tip and a
 * duplicate-photo label on tv_check. Tapping tv_check either opens a preview of the duplicate
 * images or hands the bean's image list to callBack, which ImportDialog supplies through
 * setSelectCallBack.
 */
package com.calrato.wps.application.watermark.online.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.BaseApp
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.calrato.wps.R
import com.calrato.wps.application.watermark.bean.ImportDialogBean
import com.calrato.wps.application.watermark.preview.IntentDataHelper
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.io.Serializable

@NBSInstrumented
class ImportAdapter() : BaseMultiItemQuickAdapter<ImportDialogBean, ImportViewHolder>(null), LoadMoreModule {
    var callBack: ImportDialog.ImportDialogCallBack? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImportViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            0 -> return ImportViewHolder(
                inflater.inflate(
                    R.layout.ca_dialog_import_item,
                    parent,
                    false
                )
            )
        }
        // Only view type 0 gets a holder here; any other type goes to the base adapter.
        return super.onCreateViewHolder(parent, viewType)
    }







    override fun convert(holder: ImportViewHolder, bean: ImportDialogBean) {
        try {
            if(isShowline(holder.adapterPosition)){
                holder.tv_line.visibility = View.VISIBLE
            }else{
                holder.tv_line.visibility = View.GONE
            }
            if(bean.isTop){
                holder.tip.visibility = View.VISIBLE
                // The button text comes from the language helper by key, so top rows and normal
                // rows read differently.
                holder.tv_check.text = BaseApp.getLanguageChange().getStr("Xhr_viewDupPhoto","查看重复照片")
                holder.tip.text = bean.tip
            }else{
                holder.tip.visibility = View.GONE
                holder.tv_check.text = BaseApp.getLanguageChange().getStr("Xhr_viewPhoto","查看照片")
            }
            holder.tv_reason.text = bean.reasonStr
            holder.tv_check.setOnClickListener{
                // A top bean without a duplicate list falls through to callBack like a normal row,
                // and imageInfoList may then be null.
                if(bean.isTop && bean.imageInfoDuplicateRespVOS != null){
                    IntentDataHelper.startPreView(context, 0, bean.imageInfoDuplicateRespVOS as Serializable)
                }else{
                    callBack?.selectShare(bean.imageInfoList)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Decides from the row position and the data size. For example, with 3 rows, positions 0 and 1
     * get a divider and position 2 does not; a single row never gets one.
     */
    fun isShowline(position: Int): Boolean {
        val data = this.data
        data ?:return false
        val allCounts = data.size
        if (allCounts == 1 ){//只有一条数据不显示
            return false
        }
        if (position == allCounts-1) {//最后一个不显示
            return false
        }
        return true
    }
}
