/*
 * Lists DataHeaderParentEntity names in the same group-name row layout used by the application
 * group list. The entity whose isGroupNameIsChecked is true gets a check icon and the color007AFF
 * text color. The adapter stores no selection of its own: a click only reports the position, and
 * the caller must update the entity flags and notify before the highlight changes. The list is
 * shared by reference from the constructor.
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
import com.calrato.wps.application.entity.DataHeaderParentEntity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class DataHeaderGroupNameAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<DataHeaderParentEntity> mDataList;
    private OnApplicationItemClickListener onApplicationItemClickListener;

    public OnApplicationItemClickListener getOnApplicationItemClickListener() {
        return onApplicationItemClickListener;
    }

    public void setOnApplicationItemClickListener(OnApplicationItemClickListener onApplicationItemClickListener) {
        this.onApplicationItemClickListener = onApplicationItemClickListener;
    }

    /**
     * Keeps the caller's list by reference; it must be non-null, since getItemCount calls size()
     * on it.
     */
    public DataHeaderGroupNameAdapter(Context mContext, List<DataHeaderParentEntity> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderOne(inflater.inflate(R.layout.application_gropname_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolderOne vh = (ViewHolderOne) holder;
        vh.tv_group_name.setText(mDataList.get(position).getName());
        // Set on every bind so a recycled row reports the position it is currently bound to.
        vh.rl_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                onApplicationItemClickListener.onItemClick(position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Both branches reset visibility and color, because a reused row may have been showing a
        // selected header.
        if (mDataList.get(position).isGroupNameIsChecked()) {
            vh.iv_group_name_checked.setVisibility(View.VISIBLE);
            vh.tv_group_name.setTextColor(mContext.getResources().getColor(R.color.color007AFF));
        } else {
            vh.iv_group_name_checked.setVisibility(View.GONE);
            vh.tv_group_name.setTextColor(mContext.getResources().getColor(R.color.color000000));
        }


    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Caches the row's name, check icon and clickable container once per inflated view.
     */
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
     * Gets the clicked position; the caller looks up the DataHeaderParentEntity and changes the
     * checked flags.
     */
    public interface OnApplicationItemClickListener {
        public void onItemClick(int position);
    }

}
