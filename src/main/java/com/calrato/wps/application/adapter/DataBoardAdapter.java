/*
 * Lists board names from DataBoardSelectBean with a single selection that the adapter tracks
 * itself in selectIndex. The selected row shows a check icon and the color007AFF text color.
 * Selection changes either through a row click or through setSelectIndex. Each path rebinds only
 * the old and new rows with notifyItemChanged, and onBindViewHolder compares each position with
 * selectIndex. A click updates the selection before telling the listener.
 */
package com.calrato.wps.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrato.wps.application.R;
import com.calrato.wps.application.entity.DataBoardSelectBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class DataBoardAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<DataBoardSelectBean> mDataList;
    private OnApplicationItemClickListener onApplicationItemClickListener;
    /**
     * Starts at 0, so the first row is shown as selected until something changes it. Assigning the
     * field directly does not refresh any rows; setSelectIndex does.
     */
    public int selectIndex;

    public OnApplicationItemClickListener getOnApplicationItemClickListener() {
        return onApplicationItemClickListener;
    }

    public void setOnApplicationItemClickListener(OnApplicationItemClickListener onApplicationItemClickListener) {
        this.onApplicationItemClickListener = onApplicationItemClickListener;
    }

    public DataBoardAdapter(Context mContext, List<DataBoardSelectBean> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list and rebinds everything but leaves selectIndex as it was, so the same
     * position stays highlighted in the new data.
     */
    public void setNewData(List<DataBoardSelectBean> mDataList) {
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderOne(inflater.inflate(R.layout.application_gropname_item, parent, false));
    }

    /**
     * Returns early when the index is unchanged. Example: with selectIndex 2, setSelectIndex(5)
     * stores 5 and then rebinds rows 5 and 2, so row 5 gains the check and row 2 loses it.
     */
    public void setSelectIndex(int index) {
        try {
            if (index == selectIndex) {
                return;
            }
            int oldIndex = selectIndex;
            selectIndex = index;
            // selectIndex must be updated before these calls, because the rebound rows read it to
            // decide their highlight.
            notifyItemChanged(selectIndex);
            notifyItemChanged(oldIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DataBoardSelectBean dataBoardSelectBean = mDataList.get(position);
        ViewHolderOne vh = (ViewHolderOne) holder;
        vh.tv_group_name.setText(dataBoardSelectBean.boardName);
        // Re-attached on every bind so the captured position and bean match the row currently
        // shown.
        vh.rl_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                try {
                    // Example: row 0 selected and row 3 clicked. selectIndex becomes 3, rows 0 and
                    // 3 rebind, and then the listener receives row 3's bean and position 3.
                    int oldIndex = selectIndex;
                    selectIndex = position;
                    notifyItemChanged(oldIndex);
                    notifyItemChanged(selectIndex);
                    onApplicationItemClickListener.onItemClick(dataBoardSelectBean, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Both branches set the icon and color, so a recycled row never keeps an earlier
        // highlight.
        if (selectIndex == position) {
            vh.iv_group_name_checked.setVisibility(View.VISIBLE);
            vh.tv_group_name.setTextColor(mContext.getResources().getColor(R.color.color007AFF));
        } else {
            vh.iv_group_name_checked.setVisibility(View.GONE);
            vh.tv_group_name.setTextColor(mContext.getResources().getColor(R.color.color000000));
        }


    }

    @Override
    public int getItemCount() {
        // Returns 0 when size() throws, for example when setNewData was given null.
        try {
            return mDataList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static class ViewHolderOne extends RecyclerView.ViewHolder {
        private TextView tv_group_name;
        private ImageView iv_group_name_checked;
        private RelativeLayout rl_out;

        public ViewHolderOne(View itemView) {
            super(itemView);
            tv_group_name = (TextView) itemView.findViewById(R.id.tv_group_name);
            iv_group_name_checked = (ImageView) itemView.findViewById(R.id.iv_group_name_checked);
            rl_out = (RelativeLayout) itemView.findViewById(R.id.rl_out);
        }
    }

    /**
     * Receives the clicked bean along with its position, after the adapter has already moved the
     * selection to it.
     */
    public interface OnApplicationItemClickListener {
        public void onItemClick(DataBoardSelectBean dataBoardSelectBean, int position);
    }

}
