/*
 * Shows the common applications as rows of logo plus name, built from a CommonApplicationEntity
 * list passed to the constructor. Each bind loads the logo through Glide when a URL is present,
 * sets the name, and attaches a click handler that reports the row position to
 * OnApplicationItemClickListener. There is no setter for the data, so the caller changes the
 * shared list itself and then notifies the adapter.
 */
package com.calrato.wps.application.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calrato.wps.application.R;
import com.calrato.wps.application.entity.CommonApplicationEntity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class CommonApplicationRecyclerViewAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<CommonApplicationEntity> mDataList;
    private OnApplicationItemClickListener onApplicationItemClickListener;

    public OnApplicationItemClickListener getOnApplicationItemClickListener() {
        return onApplicationItemClickListener;
    }

    public void setOnApplicationItemClickListener(OnApplicationItemClickListener onApplicationItemClickListener) {
        this.onApplicationItemClickListener = onApplicationItemClickListener;
    }

    /**
     * Stores the caller's list by reference; it must be non-null, since getItemCount and binding
     * read it directly.
     */
    public CommonApplicationRecyclerViewAdapter(Context mContext, List<CommonApplicationEntity> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonApplicationViewHolder(inflater.inflate(R.layout.common_application_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Glide loads the logo with the adapter's context into the row's icon; rows with an empty
        // logo load nothing, which clears the icon and any pending load.
        if (!TextUtils.isEmpty(mDataList.get(position).getLogo())) {
            Glide.with(mContext).load(mDataList.get(position).getLogo()).into(((CommonApplicationViewHolder) holder).iv_header_application_icon);
        } else {
            Glide.with(mContext).load((String) null).into(((CommonApplicationViewHolder) holder).iv_header_application_icon);
        }
        ((CommonApplicationViewHolder) holder).tv_header_application_name.setText(mDataList.get(position).getName());
        ((CommonApplicationViewHolder) holder).rl_common_application.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                onApplicationItemClickListener.onItemClick(position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * A non-static inner class, created only by this adapter's onCreateViewHolder. It looks up its
     * three views once.
     */
    private class CommonApplicationViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_header_application_icon;
        private TextView tv_header_application_name;
        private RelativeLayout rl_common_application;


        public CommonApplicationViewHolder(View itemView) {
            super(itemView);
            tv_header_application_name = (TextView) itemView.findViewById(R.id.tv_header_application_name);
            rl_common_application = (RelativeLayout) itemView.findViewById(R.id.rl_common_application);
            iv_header_application_icon = (ImageView) itemView.findViewById(R.id.iv_header_application_icon);
        }
    }

    /**
     * Receives the row position; the caller reads the matching CommonApplicationEntity from its
     * own list.
     */
    public interface OnApplicationItemClickListener {
        public void onItemClick(int position);
    }

}
