/*
 * Finds the number text, the select icon and the row root once, when the holder is created; a
 * missing id makes construction throw.
 */
package com.calrato.wps.application.selectphone

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrato.wps.application.R

open class PhoneListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var tv_phoneNumber: TextView =
        view.findViewById(R.id.tv_phoneNumber)!!
    var iv_select: ImageView = view.findViewById(R.id.iv_select)!!
    var rootviewdialog: LinearLayout = view.findViewById(R.id.rootviewdialog)!!
}
