/*
 * Renders one flat list of ApplicationItemEntity as group headers (entity type 1) and app tiles
 * (entity type 2), with any other type shown as an empty row. getItemViewType maps the entity type
 * to a view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it.
 * Binding also reads shared state from MyApp: isVosPage picks the text sizes and badgeCount
 * supplies the per-app message counts. Callers swap the data with setNewData and switch selection
 * mode with setIsEdit; tile clicks are reported by position through
 * OnApplicationItemClickListener.
 */
package com.calrato.wps.application.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.entity.ApplicationItemEntity;
import com.calrato.wps.application.utils.GlideUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享应用适配器
 */
public class ApplicationAdapter extends RecyclerView.Adapter {
    public static final int VIEW_TYPECount = 4;

    /**
     * getItemViewType returns these for entity types 1 and 2, and 0 for anything else, which
     * becomes the empty row.
     */
    private static final int VIEW_TYPE_ONE = 1;//分组名-View
    private static final int VIEW_TYPE_TWO = 2;//子项-View

    /**
     * Replaced wholesale by setNewData, so it can become null; getItemCount treats null as an
     * empty list.
     */
    public List<ApplicationItemEntity> mDataList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * When true, each tile shows a checked or unchecked icon from the entity's isChecked and never
     * shows a badge; when false, both icons are hidden and a badge may show.
     */
    private boolean isEdit;
    private OnApplicationItemClickListener onApplicationItemClickListener;

    public OnApplicationItemClickListener getOnApplicationItemClickListener() {
        return onApplicationItemClickListener;
    }

    public void setOnApplicationItemClickListener(OnApplicationItemClickListener onApplicationItemClickListener) {
        this.onApplicationItemClickListener = onApplicationItemClickListener;
    }

    /**
     * Keeps the caller's list reference rather than copying it, then rebinds every row.
     */
    public void setNewData(List<ApplicationItemEntity> mDataList) {
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }

    public ApplicationAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // Stays 0 for unknown entity types, or when the lookup throws (for example a null list),
        // so those positions fall through to EmptyViewHolder.
        int resultPosition = 0;
        try {
            switch (mDataList.get(position).getType()) {
                case 1:
                    resultPosition = VIEW_TYPE_ONE;
                    break;
                case 2:
                    resultPosition = VIEW_TYPE_TWO;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Example: an entity with getType() 3 gives view type 0. No case matches, viewHolder stays
        // null, and the ca_item_type_empty layout is inflated below.
        switch (viewType) {
            case VIEW_TYPE_ONE:
                viewHolder = new ViewHolderOne(inflater.inflate(R.layout.type_one_layout, parent, false));
                break;
            case VIEW_TYPE_TWO:
                viewHolder = new ViewHolderTwo(inflater.inflate(R.layout.type_two_layout, parent, false));
                break;
            default:
                break;
        }
        if (viewHolder == null) {
            return new EmptyViewHolder(inflater.inflate(R.layout.ca_item_type_empty, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            // 监听不能绑定到成员变量，一定要在onBindViewHolder 方法中重新设置，因为子项复用了
            final ApplicationItemEntity vo = mDataList.get(position);

            // Recomputes the view type from the same entity, so the cast matches the holder
            // created for that type. View type 0 hits default, and the empty holder is left as it
            // is.
            switch (getItemViewType(position)) {
                case VIEW_TYPE_ONE:
                    ((ViewHolderOne) holder).tv_title.setText(vo.getGroupName());
                    // Sets the size on both branches because holders are recycled between rows: 14
                    // on the VOS page, 15 elsewhere.
                    if (MyApp.isVosPage) {
                        ((ViewHolderOne) (holder)).tv_title.setTextSize(14);
                    } else {
                        ((ViewHolderOne) (holder)).tv_title.setTextSize(15);
                    }
                    break;
                case VIEW_TYPE_TWO:
                    ViewHolderTwo viewHolderTwo = (ViewHolderTwo) holder;
                    // The icon is requested through GlideUtils only when the entity has a
                    // non-empty logo.
                    if (!TextUtils.isEmpty(vo.getLogo())) {
                        GlideUtils.loadApplication(mContext, vo.getLogo(), viewHolderTwo.iv_application_icon);
                    } else {
                        Glide.with(mContext).clear(viewHolderTwo.iv_application_icon);
                        viewHolderTwo.iv_application_icon.setImageDrawable(null);
                    }
                    viewHolderTwo.tv_name.setText(vo.getName());
                    if (MyApp.isVosPage) {
                        viewHolderTwo.tv_name.setTextSize(11);
                    } else {
                        viewHolderTwo.tv_name.setTextSize(12);
                    }
                    // Re-attached on every bind so a recycled tile reports its current row. The
                    // listener gets the position captured at bind time, not the entity.
                    viewHolderTwo.rl_child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v);
                            onApplicationItemClickListener.onItemClick(position);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    // 显示消息数量
                    viewHolderTwo.view_msg_tips.setVisibility(View.GONE);
                    if (isEdit) {
                        if (vo.isChecked()) {
                            viewHolderTwo.iv_checked.setVisibility(View.VISIBLE);
                            viewHolderTwo.iv_unchecked.setVisibility(View.GONE);
                        } else {
                            viewHolderTwo.iv_checked.setVisibility(View.GONE);
                            viewHolderTwo.iv_unchecked.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewHolderTwo.iv_checked.setVisibility(View.GONE);
                        viewHolderTwo.iv_unchecked.setVisibility(View.GONE);
                        // 显示消息数量
                        if (MyApp.instance().badgeCount != null) {
                            // Counts are looked up by the entity's code. A missing key, or a count
                            // of zero or less, leaves the tip hidden.
                            Integer badgeNum = MyApp.instance().badgeCount.get(vo.getCode());
                            if (badgeNum != null && badgeNum > 0) {
                                // Example: 5 shows "5", 99 shows "99", and 100 or more shows
                                // "99+".
                                if (badgeNum >= 100) {
                                    viewHolderTwo.view_msg_tips.setText("99+");
                                } else {
                                    viewHolderTwo.view_msg_tips.setText(String.valueOf(badgeNum));
                                }
                                viewHolderTwo.view_msg_tips.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the flag and triggers no refresh. Rows already on screen switch mode only after
     * the caller notifies the adapter, for example through setNewData.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    // 详情
    public static class ViewHolderTwo extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private FrameLayout rl_child;
        private ImageView iv_application_icon, iv_checked, iv_unchecked;
        private TextView view_msg_tips;

        public ViewHolderTwo(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_application_icon = (ImageView) itemView.findViewById(R.id.iv_application_icon);
            iv_checked = (ImageView) itemView.findViewById(R.id.iv_checked);
            iv_unchecked = (ImageView) itemView.findViewById(R.id.iv_unchecked);
            rl_child = (FrameLayout) itemView.findViewById(R.id.rl_child);
            view_msg_tips = (TextView) itemView.findViewById(R.id.view_msg_tips);
        }
    }

    /**
     * Holder for group-header rows; it holds only the title view.
     */
    public static class ViewHolderOne extends RecyclerView.ViewHolder {
        private TextView tv_title;

        public ViewHolderOne(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Receives the adapter position; the caller resolves it against mDataList.
     */
    public interface OnApplicationItemClickListener {
        public void onItemClick(int position);
    }

}
