/*
 * A holder with no bound views, used for rows whose view type matches no layout.
 */
package com.calrato.wps.application.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder extends RecyclerView.ViewHolder{

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
