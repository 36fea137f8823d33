/*
 * Shows a list of HeaderApplicationBean items as tiles, each with a title, an icon loaded through
 * Glide from the bean's image resource id, and an unread marker. The list is held by reference and
 * replaced as a whole through setNewData, which rebinds every row. Taps are passed on as the
 * adapter position to the single OnApplicationItemClickListener set by the owner. Title size
 * follows the global MyApp.isVosPage flag, which is read on every bind.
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

import com.bumptech.glide.Glide;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.entity.HeaderApplicationBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class HeaderApplicationRecyclerViewAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Public and kept by reference, so a caller may edit it directly, but the RecyclerView only
     * sees such edits after a notify call; it starts empty, so a fresh adapter reports zero items.
     */
    public List<HeaderApplicationBean> mDataList = new ArrayList<>();
    private OnApplicationItemClickListener onApplicationItemClickListener;
    public HeaderApplicationRecyclerViewAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public HeaderApplicationRecyclerViewAdapter(Context context, List<HeaderApplicationBean> mDataList) {
        this.mContext = context;
        this.mDataList = mDataList;
        inflater = LayoutInflater.from(mContext);
    }

    public OnApplicationItemClickListener getOnApplicationItemClickListener() {
        return onApplicationItemClickListener;
    }

    public void setOnApplicationItemClickListener(OnApplicationItemClickListener onApplicationItemClickListener) {
        this.onApplicationItemClickListener = onApplicationItemClickListener;
    }

    /**
     * Stores the given list itself, not a copy, then rebinds all rows, so positions handed to the
     * click listener line up with the new list.
     */
    public void setNewData(List<HeaderApplicationBean> newData){
        mDataList = newData;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HeadApplicationViewHolder(inflater.inflate(R.layout.ca_header_application_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        HeadApplicationViewHolder viewHolder = (HeadApplicationViewHolder) holder;
        viewHolder.tv_header_application_name.setText(mDataList.get(position).getTitle());
        // Glide ties the load to mContext and clears any earlier request on the same ImageView, so
        // a recycled tile does not keep loading the icon of the item it held before.
        Glide.with(mContext).load(mDataList.get(position).getImgResourceId()).into(viewHolder.iv_header_application_icon);
        viewHolder.rl_header_application.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NBSActionInstrumentation.onClickEventEnter(v);
                // The position is captured when the row is bound, so it stays current only while
                // every data change goes through a full rebind such as setNewData.
                onApplicationItemClickListener.onItemClick(position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Both branches are set explicitly because holders are recycled; a marker left visible
        // from an earlier unread item would otherwise stay on.
        if(mDataList.get(position).isUnRead()){
            viewHolder.tv_unread.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tv_unread.setVisibility(View.GONE);
        }
        // MyApp.isVosPage is a static flag read at bind time, so a change takes effect only when
        // rows are rebound; the sizes are in sp (12 versus 13).
        if (MyApp.isVosPage){
            viewHolder.tv_header_application_name.setTextSize(12);
        }else {
            viewHolder.tv_header_application_name.setTextSize(13);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Looks up the four views once per inflated layout, so binding does not search the view tree
     * each time.
     */
    private static class HeadApplicationViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_header_application;
        private ImageView iv_header_application_icon;
        private TextView tv_header_application_name;
        private TextView tv_unread;
        public HeadApplicationViewHolder(View itemView) {
            super(itemView);
            tv_header_application_name = itemView.findViewById(R.id.tv_header_application_name);
            rl_header_application = itemView.findViewById(R.id.rl_header_application);
            iv_header_application_icon = itemView.findViewById(R.id.iv_header_application_icon);
            tv_unread = itemView.findViewById(R.id.tv_unread);
        }
    }


    /**
     * Receives the adapter position of the tapped tile.
     */
    public interface OnApplicationItemClickListener{
        public void onItemClick(int pos);
    }
}
