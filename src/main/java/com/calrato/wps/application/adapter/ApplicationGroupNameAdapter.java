/*
 * Lists ApplicationParentEntity group names and marks the selected one with a check icon and the
 * color007AFF text color; the others get color000000. Selection lives in each entity's
 * isGroupNameIsChecked flag, not in the adapter. A click only reports the position, so the caller
 * has to update the flags and notify the adapter before the highlight moves. The list comes from
 * the constructor and is shared by reference with the caller.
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
import com.calrato.wps.application.entity.ApplicationParentEntity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

/**
 * 共享应用 分组名称适配器
 */
public class ApplicationGroupNameAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<ApplicationParentEntity> mDataList;
    private OnApplicationItemClickListener onApplicationItemClickListener;

    public OnApplicationItemClickListener getOnApplicationItemClickListener() {
        return onApplicationItemClickListener;
    }

    public void setOnApplicationItemClickListener(OnApplicationItemClickListener onApplicationItemClickListener) {
        this.onApplicationItemClickListener = onApplicationItemClickListener;
    }

    /**
     * The list is kept by reference and must not be null, because getItemCount calls size() on it
     * directly. Later changes the caller makes show up after a notify call.
     */
    public ApplicationGroupNameAdapter(Context mContext, List<ApplicationParentEntity> mDataList) {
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
        vh.tv_group_name.setText(mDataList.get(position).getGroupName());
        // Re-attached on every bind so a recycled row reports its current position to the
        // listener.
        vh.rl_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                onApplicationItemClickListener.onItemClick(position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Both branches set visibility and color. A recycled row that was selected must be reset
        // when it is bound to an unselected group.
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
     * Caches the name, check icon and clickable container once per inflated row.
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
     * Receives the clicked row's position; the caller maps it back to the group list.
     */
    public interface OnApplicationItemClickListener {
        public void onItemClick(int position);
    }

}
