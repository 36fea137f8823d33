/*
 * Lets the user share the pictures selected in a ShareListPicAdapter. It rejects more than nine
 * pictures, then opens a WebViewImgDialog listing one or two share options, and sends the chosen
 * option either to ShareContactSearchActivity with the pictures' uuids or to ShareFileUtils. The
 * click handler works on the list reference read from the adapter before the dialog was built, not
 * on a fresh read of the adapter.
 */
package com.calrato.wps.application.watermark.share

import android.content.Context
import android.content.Intent
import com.BaseApp
import com.CameraInit
import com.calrato.wps.application.entity.SelectBean
import com.calrato.wps.application.utils.ShareFileUtils
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.online.sharelist.ShareListPicAdapter
import com.calrato.wps.application.watermark.preview.PreviewBean
import com.calrato.wps.application.widget.WebViewImgDialog

class ShareImage {

    fun shareDialog(context: Context,adapter: ShareListPicAdapter){

        val select: ArrayList<OnlineBean>? = adapter.getFinalSelectArrayList()
        // Stops before any dialog appears when more than nine items are selected. A null or empty
        // selection passes this check and is only caught later, inside the click handler.
        if (select != null && !select.isEmpty() && select.size > 9) {
            XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_shareUp9Sel", "分享最多选取9张"))
            return
        }

        // Each option carries a type, not a position. Type 0 is added only when
        // CameraInit.isEnableShare is true, so with sharing off the list holds a single item at
        // position 0 whose type is 1. That is why the handler switches on bean.type rather than
        // position.
        val selectList: ArrayList<SelectBean> = ArrayList()
        if (CameraInit.isEnableShare) {
            selectList.add(
                    SelectBean(
                            BaseApp.getLanguageChange().getStr("Xhr_shareToOther", "分享给他人"),
                            0
                    )
            )
        }
        selectList.add(
                SelectBean(
                        BaseApp.getLanguageChange().getStr("Xhr_shareOtherApplications", "分享其他应用"),
                        1
                )
        )

        val webViewImgDialog = WebViewImgDialog(context, 0)
        webViewImgDialog.setData(selectList)
        webViewImgDialog.setOnDialogItemClickListener { v, position, bean ->
            try{
                // 0: share to other users, 1: share through other apps
                when (bean.type) {
                    0 -> {
                        if (!select.isNullOrEmpty()) {
                            // The uuids are collected in selection order and passed as a string
                            // list extra under the key "uuidList".
                            val uuidList: ArrayList<String> = ArrayList()
                            for (item in select) {
                                uuidList.add(item.uuid)
                            }
                            val forward =
                                Intent(context, ShareContactSearchActivity::class.java)
                            forward.putExtra("uuidList", uuidList)
                            context.startActivity(forward)
                        } else {
                            XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_pleaseSelect", "请选择"))
                        }
                    }
                    1 -> {
                        if (!select.isNullOrEmpty()) {
                            // The nine-item limit is checked again here. The labelled return
                            // leaves only the click lambda, because shareDialog has already
                            // returned by the time an item is tapped.
                            if (select.size > 9) {
                                XToastUtils.toast(
                                        BaseApp.getLanguageChange().getStr("Xhr_shareUp9Sel", "分享最多选取9张")
                                )
                                return@setOnDialogItemClickListener
                            }
                            ShareFileUtils.originalShareImagePreviewBean(
                                    context,
                                    ArrayList<PreviewBean>(select as Collection<PreviewBean>)
                            )
                            ShareFileUtils.originalShareImagePreviewBean(ArrayList<OnlineBean>(select))
                        } else {
                            XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_pleaseSelect", "请选择"))
                        }
                    }
                }
            }catch(e:Exception){
                // Any exception thrown while sharing is printed and swallowed, so the user sees no
                // message for it.
                e.printStackTrace()
            }
        }
        webViewImgDialog.show()
    }
}
