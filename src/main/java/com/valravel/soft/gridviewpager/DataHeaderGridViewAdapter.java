/*
 * Supplies one page of a paged grid. Each adapter keeps the whole shared list with its page number
 * and page size, and exposes only that page's slice. Every position it receives is shifted by
 * curIndex * pageSize into the shared list. getView fills a recycled item view with the entry's
 * count and name, plus a marker shown only when the entry has a detail URL.
 */
package com.valravel.soft.gridviewpager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BaseApp;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.entity.DataHeaderApplicationBean;

import java.util.List;

public class DataHeaderGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<DataHeaderApplicationBean> mData;
    private LayoutInflater inflater;
    private int curIndex;
    private int pageSize;
    private int itemPaddingTop=0;
    private int itemPaddingBottom=0;

    public DataHeaderGridViewAdapter(Context context, List<DataHeaderApplicationBean> data, int curIndex, int pageSize,int itemPaddingTop,int itemPaddingBottom) {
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
    public DataHeaderApplicationBean getItem(int position) {
        // Maps the page-local position into the shared list, e.g. position 4 on page 2 with
        // pageSize 10 reads index 24.
        return mData.get(position + curIndex * pageSize);
    }

    @Override
    public long getItemId(int position) {
        return position + curIndex * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // Padding and the 11 or 12 sp label size are applied only on fresh inflation, so
            // recycled views keep what that first pass set. The holder stored in the tag saves
            // repeated findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.data_header_application_gridview_item, parent, false);
                holder = new ViewHolder();
                holder.tv_count = (AutoFitTextView) convertView.findViewById(R.id.tv_count);
                holder.tv_info = (TextView) convertView.findViewById(com.calrato.wps.R.id.tv_info);
                holder.iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);
                holder.tv_openurl = (TextView) convertView.findViewById(R.id.tv_openurl);
                if(MyApp.isVosPage){
                    holder.tv_info.setTextSize(11);
                }else{
                    holder.tv_info.setTextSize(12);
                }

                convertView.setPadding(0, itemPaddingTop, 0, itemPaddingBottom);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DataHeaderApplicationBean onlleyCenterColorEntity = mData.get(position + curIndex * pageSize);
            String count=onlleyCenterColorEntity.getCount();
            count=StringUtil.subZeroAndDot(count);
            // The count is passed through StringUtil.subZeroAndDot first. A null or empty result
            // shows the text BaseApp.getLanguageChange returns for the "Xhr_Unusual" key instead.
            if(count!=null && !"".equals(count)){
                holder.tv_count.setText(count);
            }else{
                holder.tv_count.setText(BaseApp.getLanguageChange().getStr("Xhr_Unusual","-"));
            }

            holder.tv_info.setText(onlleyCenterColorEntity.getName());

            // Visibility is set in both branches every time, because a recycled view may still
            // carry the previous item's state.
            if(onlleyCenterColorEntity.getDetailUrl()!=null && !"".equals(onlleyCenterColorEntity.getDetailUrl())){
                holder.tv_openurl.setVisibility(View.VISIBLE);
            }else{
                holder.tv_openurl.setVisibility(View.GONE);
            }

        }catch (Exception e){
            // Any failure while binding is printed, and the view is returned as far as it was
            // filled.
            e.printStackTrace();
        }

        return convertView;

    }

    private class ViewHolder {
        AutoFitTextView tv_count;
        TextView tv_info;
        TextView tv_openurl;
        ImageView iv_checked;
    }
}
