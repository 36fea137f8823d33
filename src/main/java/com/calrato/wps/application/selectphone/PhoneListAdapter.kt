/*
 * Shows one phone number per row and reports a tapped row's position to the callback. The list
 * owner sets the whole data list and then calls for the redraw.
 */
package com.calrato.wps.application.selectphone

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calrato.wps.application.R

class PhoneListAdapter(var callBack: SelectItemCallBack? = null) :
    RecyclerView.Adapter<PhoneListViewHolder>() {

    /**
     * Replaced as a whole by the owner; the adapter does not notify itself when this list is
     * swapped.
     */
    var data = ArrayList<PhoneNumber>()

    var selectPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhoneListViewHolder {
        return PhoneListViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chroosephone, parent, false)
        )
    }

    override fun onBindViewHolder(holder: PhoneListViewHolder, position: Int) {
        val item = data[position]
        holder.tv_phoneNumber.text = item.phoneNumber
        holder.rootviewdialog.setOnClickListener {
            // The position is captured at bind time. With no callback set, the tap does nothing.
            callBack?.select(position)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    interface SelectItemCallBack {
        fun select(position: Int?)
    }
}
