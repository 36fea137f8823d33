/*
 * Binds SelectBean entries into single text rows for a selection list, using the list and item
 * count kept by RecyclerViewBaseAdapter and the ca_textview_only layout.
 */
package com.calrato.wps.application.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calrato.wps.R;
import com.calrato.wps.application.entity.SelectBean;
import com.calrato.wps.application.widget.RecyclerViewBaseAdapter;
import com.calrato.wps.application.widget.SuperViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SelectListDialogAdapter extends RecyclerViewBaseAdapter<SelectBean> {

    public SelectListDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ca_textview_only;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        TextView textView = (TextView) holder.getView(R.id.textview);
        // Reads the title field straight from the inherited list at the bound position.
        textView.setText(mDataList.get(position).title);
        textView.setOnClickListener(view -> {
            NBSActionInstrumentation.onClickEventEnter(view);
            NBSActionInstrumentation.onClickEventExit();
        });
        // Every row except the last gets a bottom-line background, so a divider separates the
        // entries without one trailing after the final row.
        if (position != getItemCount() - 1) {
            textView.setBackgroundResource(R.drawable.ca_bottom_line_back_null);
        } else {
            textView.setBackgroundResource(0);
        }
    }
}
