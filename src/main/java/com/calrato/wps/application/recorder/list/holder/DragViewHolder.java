/*
 * Holder of a swipeable recording row (built by RecyclerViewDragHolder): the row's content views
 * and, behind it, the delete panel.
 */
package com.calrato.wps.application.recorder.list.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrato.wps.application.R;

public class DragViewHolder extends BaseRecorderViewHolder {
    public ImageView iv_check;
    public View ll_selectlistitem;
    public TextView tv_name;
    public TextView tv_time;
    public ImageView iv_play;
    public View layout_for_delete;
    public TextView tv_delete;

    public DragViewHolder(View itemView) {
        super(itemView);
        iv_check = itemView.findViewById(R.id.iv_check);
        ll_selectlistitem = itemView.findViewById(R.id.ll_selectlistitem);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_time = itemView.findViewById(R.id.tv_time);
        iv_play = itemView.findViewById(R.id.iv_play);
        layout_for_delete = itemView.findViewById(R.id.layout_for_delete);
        tv_delete = itemView.findViewById(R.id.tv_delete);
    }
}
