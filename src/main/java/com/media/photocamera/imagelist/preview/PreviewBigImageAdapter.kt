/*
 * Pages of the big-image preview, one photo each, over a list that can be replaced or shortened.
 */
package com.media.photocamera.imagelist.preview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calrato.wps.R
import com.media.photocamera.imagelist.CameraImageBean

/**
 * The given list itself becomes data, with no copy made here, so removePosition also shortens the
 * caller's list; a null list starts the adapter empty.
 */
class PreviewBigImageAdapter(list: ArrayList<CameraImageBean>?) : RecyclerView.Adapter<PreviewBigImageHolder>() {

    var data: ArrayList<CameraImageBean> = list ?: arrayListOf()

    fun setNewData(list: ArrayList<CameraImageBean>) {
        data = list
        notifyDataSetChanged()
    }

    /**
     * A position outside 0 until data.size throws IndexOutOfBoundsException. The whole adapter is
     * redrawn after the removal, so each later page moves back by one.
     */
    fun removePosition(position: Int) {
        data.removeAt(position)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewBigImageHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ca_item_camerax_preview_bigimage, parent, false)
        // Each holder runs initconfig once, when it is created and before its first bindData.
        return PreviewBigImageHolder(view).apply { initconfig() }
    }

    override fun onBindViewHolder(holder: PreviewBigImageHolder, position: Int) {
        holder.bindData(data[position])
    }

    override fun getItemCount(): Int = data.size
}
