/*
 * Supplies one page of a paged grid from a shared list of Model entries, shifting every position
 * by curIndex * pageSize into that list. getView shows each model's name, an icon and an unread
 * badge. Icons come from a resource id through GlideUtils when iconRes is set. Otherwise they come
 * from the model's own icon through the ImageLoader given to setImageLoader, which must be set
 * before such items are bound.
 */
package com.valravel.soft.gridviewpager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.utils.GlideUtils;

import java.util.List;

public class GridViewAdapter<ResType> extends BaseAdapter {
    private Context mContext;
    private List<Model<ResType>> mData;
    private LayoutInflater inflater;
    private int curIndex;
    private int pageSize;
    private int itemPaddingTop=0;
    private int itemPaddingBottom=0;
    private ImageLoader<ResType> mImageLoader;

    public GridViewAdapter(Context context, List<Model<ResType>> data, int curIndex, int pageSize,int itemPaddingTop,int itemPaddingBottom) {
        super();
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.mData = data;
        this.curIndex = curIndex;
        this.pageSize = pageSize;
        this.itemPaddingTop = itemPaddingTop;
        this.itemPaddingBottom = itemPaddingBottom;
    }

    @Override
    public int getCount() {
        // 判断是否大于等于每页条数
        return mData.size() >= (curIndex + 1) * pageSize ? pageSize : (mData.size() - curIndex * pageSize);
    }

    @Override
    public Model<ResType> getItem(int position) {
        return mData.get(position + curIndex * pageSize);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's index in the shared list, not its position on the page.
        return position + curIndex * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Padding and the 11 or 12 sp title size are set only when a view is first inflated;
        // recycled views keep them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(com.calrato.wps.R.id.tvTitle);
            holder.ivHead = convertView.findViewById(R.id.ivHead);
            holder.view_msg_tips = (TextView) convertView.findViewById(R.id.view_msg_tips);

            convertView.setPadding(0, itemPaddingTop, 0, itemPaddingBottom);

            convertView.setTag(holder);
            if(MyApp.isVosPage){
                holder.tvTitle.setTextSize(11);
            }else{
                holder.tvTitle.setTextSize(12);
            }

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {

            Model<ResType> model = mData.get(position + curIndex * pageSize);
            holder.tvTitle.setText(model.getName());

            // An iconRes of -1 selects the loader path; a null icon there leaves the image view as
            // the recycled view had it.
            if(model.iconRes!=-1){
                GlideUtils.loadApplication(mContext, model.iconRes, holder.ivHead);
            }else{
                ResType resType = model.getIcon();
                if (resType != null) {
                    mImageLoader.load(mContext, resType, holder.ivHead);
                }
            }

            // The badge is hidden first so a recycled view drops the previous item's badge. Counts
            // come from badgeCount keyed by model.code: 1 to 99 show as is, 100 or more show as
            // "99+", and missing or zero counts stay hidden.
            holder.view_msg_tips.setVisibility(View.GONE);
            if(MyApp.instance().badgeCount!=null) {
                Integer count = MyApp.instance().badgeCount.get(model.code);
                if (count != null && count>0) {
                    if (count >= 100) holder.view_msg_tips.setText("99+");
                    else holder.view_msg_tips.setText(String.valueOf(count));
                    holder.view_msg_tips.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){
            // Binding failures, such as reaching the loader path with no loader set, are printed,
            // and the partly bound view is still returned.
            e.printStackTrace();
        }

        return convertView;

    }

    public void setImageLoader(ImageLoader imageLoader) {
        // Stored for getView, which uses it only for models whose iconRes is -1.
        this.mImageLoader = imageLoader;
    }

    private class ViewHolder {
        TextView tvTitle;
        ImageView ivHead;
        TextView view_msg_tips;
    }
}
