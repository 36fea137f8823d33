/*
 * Lists captured images from an in-memory list of CameraImageBean and loads each file with Glide.
 * The list belongs to this adapter and changes only through addItem and the delete path, and each
 * change is followed by a full refresh. Tapping an item's close view opens a TipDialog, and the
 * photo is removed in the dialog's cancel callback. ChangeCallBack receives the new count after an
 * add, the removed bean after a delete and the tapped position for a preview.
 */
package com.media.photocamera.imagelist

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.BaseApp
import com.bumptech.glide.Glide
import com.calrato.wps.R
import com.media.photocamera.helper.TipDialog
import java.io.File

class PreviewImageAdapter(ctx:Context,callBack: ChangeCallBack) : RecyclerView.Adapter<PreviewImageHolder>(){

    var context = ctx
    /**
     * Order here is display order, and positions passed to the callbacks index into it.
     */
    var data = arrayListOf<CameraImageBean>()

    var changeCallBack = callBack


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewImageHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.camerax_rv_item_preview_localimage, null, false)
        return PreviewImageHolder(inflate)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: PreviewImageHolder, position: Int) {
        Glide.with(holder.iv_target.context).load(File(data.get(position).path)).into(holder.iv_target)

        holder.iv_close.setOnClickListener {
            // Texts are looked up by key each time the close view is tapped, with the second
            // argument as the default.
            val title = BaseApp.getLanguageChange().getStr("Xhr_prompt", "提示")
            val content = BaseApp.getLanguageChange().getStr("Xhr_deleteImage", "确认删除这张照片？")
            val confirmTxt = BaseApp.getLanguageChange().getStr("Xhr_thinkAbout", "我再想想")
            val cancelTxt = BaseApp.getLanguageChange().getStr("Xhr_deleteit", "删了吧")
            val tipDialog = TipDialog(context,title,content,confirmTxt,cancelTxt)
            // the "cancel" button carries the delete label
            tipDialog.setSelectCallBack(object : TipDialog.CustomDialogCallBack {
                override fun cancel() {
                    // Removes the bean at the position this holder was bound with, refreshes every
                    // row, then gives the removed bean to the listener.
                    val removed = data.removeAt(position)
                    notifyDataSetChanged()
                    changeCallBack.delete(removed)
                }

                // Keeping the photo needs no action here, because the dialog dismisses itself
                // after this returns.
                override fun confirm() {
                }
            })
            tipDialog.show()
        }

        holder.iv_target.setOnClickListener {
            changeCallBack.preview(position)
        }
    }



    /**
     * Appends to the end and reports the new size, so adding to two items calls countChange(3).
     */
    fun addItem(iamgeBean:CameraImageBean){
        try {
            data.add(iamgeBean)
            notifyDataSetChanged()
        }catch (E:Exception){
        }
        changeCallBack.countChange(data.size)
    }

    interface ChangeCallBack{
        fun countChange(count:Int)
        fun delete(iamgeBean:CameraImageBean)
        fun preview(currentPosition:Int)
    }
}
