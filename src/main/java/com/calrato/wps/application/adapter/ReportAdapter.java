/*
 * Lays out a report screen as a mixed list of DataHeaderApplicationBean rows: a layout type of 1
 * gives a header row with a title and day, week and month toggles, 2 gives a figure tile with a
 * count and a caption, and anything else falls back to EmptyViewHolder. A toggle tap calls the
 * day, week or month listener and then restyles the header, which also records the chosen unit for
 * that header. A later tile tap reports its position together with the unit of its section's
 * header. Edit mode, switched by setEdit or notifyDataChanged, hides the toggles and shows a check
 * mark on each tile in place of the link marker.
 */
package com.calrato.wps.application.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.entity.DataHeaderApplicationBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.valravel.soft.gridviewpager.AutoFitTextView;
import com.valravel.soft.gridviewpager.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter {

    /**
     * Values returned by getItemViewType and switched on in onCreateViewHolder; 0 is used for
     * every other case and selects the empty layout.
     */
    private static final int VIEW_TYPE_ONE = 1;
    private static final int VIEW_TYPE_TWO = 2;
    private static final int VIEW_TYPE_THREE = 3;

    private OnApplicationItemClickListener onApplicationItemClickListener;
    private OnDayItemClickListener onDayItemClickListener;
    private OnWeekItemClickListener onWeekItemClickListener;
    private OnMonthItemClickListener onMonthItemClickListener;
    private Context mContext;

    private List<DataHeaderApplicationBean> mDataList = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * One value for the whole adapter: "0" is day, "1" is week and "2" is month, as written by
     * changeTextViewStatus, and it starts at "2", the same as month. Every header row that is
     * bound or tapped overwrites it, so it holds the unit of the last one handled.
     */
    private String dateUnitType = "2";
    /**
     * Unit last chosen for each header row, keyed by the header's adapter position.
     */
    private final SparseArray<String> sectionDateUnitTypes = new SparseArray<>();
    /**
     * When true, headers hide their toggles and tiles show their selection state; it is read only
     * during binding.
     */
    private boolean isEdit;

    public ReportAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public ReportAdapter(Context context, List<DataHeaderApplicationBean> mDataList) {
        this.mContext = context;
        this.mDataList = mDataList;
        inflater = LayoutInflater.from(mContext);
    }


    public void setOnDayItemClickListener(OnDayItemClickListener onDayItemClickListener) {
        this.onDayItemClickListener = onDayItemClickListener;
    }

    public void setOnWeekItemClickListener(OnWeekItemClickListener onWeekItemClickListener) {
        this.onWeekItemClickListener = onWeekItemClickListener;
    }

    public void setOnMonthItemClickListener(OnMonthItemClickListener onMonthItemClickListener) {
        this.onMonthItemClickListener = onMonthItemClickListener;
    }

    public OnApplicationItemClickListener getOnApplicationItemClickListener() {
        return onApplicationItemClickListener;
    }

    public void setOnApplicationItemClickListener(OnApplicationItemClickListener onApplicationItemClickListener) {
        this.onApplicationItemClickListener = onApplicationItemClickListener;
    }

    /**
     * Keeps the caller's list itself; a null list is allowed here because getItemCount treats it
     * as empty.
     */
    public void setNewData(List<DataHeaderApplicationBean> newData) {
        mDataList = newData;
        notifyDataSetChanged();
    }

    /**
     * Only sets the flag, so rows keep their look until they are next bound; notifyDataChanged
     * sets it and also rebinds everything.
     */
    public void setEdit(boolean edit){
        isEdit = edit;
    }

    @Override
    public int getItemViewType(int position) {
        int ret_type = 0;
        // Any failure, such as a position past the end of the list, is printed and yields 0, so
        // the row is built as an empty holder instead of stopping layout. Example: a
        // getLayountType of 5 matches no case and also yields 0.
        try {
            switch (mDataList.get(position).getLayountType()) {
                case 1:
                    ret_type = VIEW_TYPE_ONE;
                    break;
                case 2:
                    ret_type = VIEW_TYPE_TWO;
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret_type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // holder stays null for type 0 or any unexpected type, and the fallback below makes sure
        // RecyclerView never gets a null holder.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_ONE:
                holder = new ViewHolderOne(inflater.inflate(R.layout.type_one_report_layout, parent, false));
                break;
            case VIEW_TYPE_TWO:
                holder = new ViewHolderTwo(inflater.inflate(R.layout.data_header_application_gridview_item, parent, false));
                break;
        }
        if (holder == null) {
            holder = new EmptyViewHolder(inflater.inflate(R.layout.ca_item_type_empty, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The whole bind runs inside a try, so an exception is printed and the rest of that row's
        // binding is skipped; type 0 rows match no case and are left as inflated.
        try {
            DataHeaderApplicationBean bean = mDataList.get(position);
            switch (getItemViewType(position)) {
                case VIEW_TYPE_ONE:
                    ((ViewHolderOne) holder).tv_title.setText(bean.getName());

                    // The sizes are in sp; the flag is read at bind time, so a change shows only
                    // after a rebind.
                    if(MyApp.isVosPage){
                        ((ViewHolderOne) holder).tv_title.setTextSize(14);
                    }else {
                        ((ViewHolderOne) holder).tv_title.setTextSize(15);
                    }
                    if(isEdit){
                        ((ViewHolderOne) holder).rl_data.setVisibility(View.GONE);
                    }else {
                        ((ViewHolderOne) holder).rl_data.setVisibility(View.VISIBLE);
                        // requestType 0, 1 and 2 pick day, week and month, and each also writes
                        // dateUnitType as a side effect. Any other value leaves the recycled
                        // styling and dateUnitType as they were.
                        if(bean.getRequestType() == 0){
                            changeTextViewStatus(holder, true, false, false);
                        }else if(bean.getRequestType() == 1){
                            changeTextViewStatus(holder, false, true, false);
                        }else if(bean.getRequestType() == 2){
                            changeTextViewStatus(holder, false, false, true);
                        }
                        ((ViewHolderOne) holder).tv_day.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v);
                                // The listener is called before the restyle, so during the
                                // callback dateUnitType still holds the previous unit; the restyle
                                // afterwards updates the toggles and the unit without a rebind.
                                // The week and month toggles below follow the same order.
                                onDayItemClickListener.onDayItemClickListener(position);
                                changeTextViewStatus(holder, true, false, false);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                        ((ViewHolderOne) holder).tv_week.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v);
                                onWeekItemClickListener.onWeekItemClickListener(position);
                                changeTextViewStatus(holder, false, true, false);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                        ((ViewHolderOne) holder).tv_month.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v);
                                onMonthItemClickListener.onMonthItemClickListener(position);
                                changeTextViewStatus(holder, false, false, true);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    }
                    break;
                case VIEW_TYPE_TWO:
                    // Shows the count as returned by StringUtil.subZeroAndDot; a null or empty
                    // result shows "-", so the tile never shows a blank figure.
                    String count = StringUtil.subZeroAndDot(bean.getCount());
                    if (count != null && !"".equals(count)) {
                        ((ViewHolderTwo) holder).tv_count.setText(count);
                    } else {
                        ((ViewHolderTwo) holder).tv_count.setText("-");
                    }
                    ((ViewHolderTwo) holder).tv_info.setText(bean.getName());
                    ((ViewHolderTwo) holder).fl_common_application.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v);
                            // The unit is read when the tile is tapped, not when it is bound,
                            // and is that of the nearest header above the tile. Example: after a
                            // tap on that header's week toggle, a tile tap sends its position
                            // with "1".
                            onApplicationItemClickListener.onItemClick(position, sectionDateUnitType(position));
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    if (MyApp.isVosPage){
                        ((ViewHolderTwo) holder).tv_info.setTextSize(11);
                    }else {
                        ((ViewHolderTwo) holder).tv_info.setTextSize(12);
                    }
                    // In edit mode the check mark mirrors bean.isChecked and the link marker is
                    // hidden; outside edit mode the check mark is always hidden.
                    if (isEdit){
                        if(bean.isChecked()){
                            ((ViewHolderTwo) holder).iv_checked.setVisibility(View.VISIBLE);
                        }else {
                            ((ViewHolderTwo) holder).iv_checked.setVisibility(View.GONE);
                        }
                        ((ViewHolderTwo) holder).tv_openurl.setVisibility(View.GONE);
                    }else {
                        ((ViewHolderTwo) holder).iv_checked.setVisibility(View.GONE);
                        // The link marker appears only when the bean has a non-empty detail URL;
                        // TextUtils.isEmpty also treats null as empty.
                        if(!TextUtils.isEmpty(bean.getDetailUrl())){
                            ((ViewHolderTwo) holder).tv_openurl.setVisibility(View.VISIBLE);
                        }else {
                            ((ViewHolderTwo) holder).tv_openurl.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Covers a null list given to the constructor or to setNewData, which would otherwise
        // throw here.
        if (mDataList == null) {
            return 0;
        } else {
            return mDataList.size();
        }
    }

    /**
     * Casts holder to ViewHolderOne, so it must only be given header rows. The flags are checked
     * in the order day, week, month, and the first true one wins: that toggle gets the circle
     * background and white text, while the other two lose their background and take mainColor.
     * With all three flags false nothing changes, dateUnitType included.
     */
    private void changeTextViewStatus(RecyclerView.ViewHolder holder, boolean dayChecked, boolean weekChecked, boolean monthChecked) {
        if (dayChecked) {
            ((ViewHolderOne) holder).tv_day.setBackgroundResource(R.drawable.shape_data_circle);
            ((ViewHolderOne) holder).tv_day.setTextColor(mContext.getResources().getColor(R.color.colorFFFFFF));
            ((ViewHolderOne) holder).tv_week.setBackground(null);
            ((ViewHolderOne) holder).tv_week.setTextColor(mContext.getResources().getColor(R.color.mainColor));
            ((ViewHolderOne) holder).tv_month.setBackground(null);
            ((ViewHolderOne) holder).tv_month.setTextColor(mContext.getResources().getColor(R.color.mainColor));
            dateUnitType = "0";
        } else if (weekChecked) {
            ((ViewHolderOne) holder).tv_week.setBackgroundResource(R.drawable.shape_data_circle);
            ((ViewHolderOne) holder).tv_week.setTextColor(mContext.getResources().getColor(R.color.colorFFFFFF));
            ((ViewHolderOne) holder).tv_day.setBackground(null);
            ((ViewHolderOne) holder).tv_day.setTextColor(mContext.getResources().getColor(R.color.mainColor));
            ((ViewHolderOne) holder).tv_month.setBackground(null);
            ((ViewHolderOne) holder).tv_month.setTextColor(mContext.getResources().getColor(R.color.mainColor));
            dateUnitType = "1";
        } else if (monthChecked) {
            ((ViewHolderOne) holder).tv_month.setBackgroundResource(R.drawable.shape_data_circle);
            ((ViewHolderOne) holder).tv_month.setTextColor(mContext.getResources().getColor(R.color.colorFFFFFF));
            ((ViewHolderOne) holder).tv_day.setBackground(null);
            ((ViewHolderOne) holder).tv_day.setTextColor(mContext.getResources().getColor(R.color.mainColor));
            ((ViewHolderOne) holder).tv_week.setBackground(null);
            ((ViewHolderOne) holder).tv_week.setTextColor(mContext.getResources().getColor(R.color.mainColor));
            dateUnitType = "2";
        }
        if (dayChecked || weekChecked || monthChecked) {
            sectionDateUnitTypes.put(holder.getAdapterPosition(), dateUnitType);
        }
    }

    private String sectionDateUnitType(int position) {
        for (int i = position - 1; i >= 0; i--) {
            if (mDataList.get(i).getLayountType() == VIEW_TYPE_ONE) {
                return sectionDateUnitTypes.get(i, dateUnitType);
            }
        }
        return dateUnitType;
    }

    /**
     * Sets the edit flag and rebinds every row at once, so the mode switch shows immediately.
     */
    public void notifyDataChanged(boolean isEdit){
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Header row: a title plus the day, week and month toggles inside rl_data, which edit mode
     * hides as a group.
     */
    public static class ViewHolderOne extends RecyclerView.ViewHolder {

        private RelativeLayout rl_data;
        private TextView tv_title;
        private TextView tv_day;
        private TextView tv_week;
        private TextView tv_month;

        public ViewHolderOne(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_day = itemView.findViewById(R.id.tv_day);
            tv_week = itemView.findViewById(R.id.tv_week);
            tv_month = itemView.findViewById(R.id.tv_month);
            rl_data = itemView.findViewById(R.id.rl_data);
        }
    }

    /**
     * Figure tile; tv_count is an AutoFitTextView, and fl_common_application is the tap target for
     * the whole tile.
     */
    public static class ViewHolderTwo extends RecyclerView.ViewHolder {

        private AutoFitTextView tv_count;
        private TextView tv_info;
        private FrameLayout fl_common_application;
        private ImageView iv_checked;
        private TextView tv_openurl;

        public ViewHolderTwo(View itemView) {
            super(itemView);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_info = itemView.findViewById(R.id.tv_info);
            fl_common_application = itemView.findViewById(R.id.fl_common_application);
            iv_checked = itemView.findViewById(R.id.iv_checked);
            tv_openurl = itemView.findViewById(R.id.tv_openurl);
        }
    }

    public static class ViewHolderThree extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private TextView tv_age;

        public ViewHolderThree(View itemView) {
            super(itemView);
        }
    }

    /**
     * Called with the tile's bind-time position and the unit string of the tile's section.
     */
    public interface OnApplicationItemClickListener {
        public void onItemClick(int pos, String dateUnitType);
    }

    /**
     * Called with the header's position when its day toggle is tapped, before the toggle is
     * restyled.
     */
    public interface OnDayItemClickListener {
        public void onDayItemClickListener(int pos);
    }

    public interface OnWeekItemClickListener {
        public void onWeekItemClickListener(int pos);
    }

    public interface OnMonthItemClickListener {
        public void onMonthItemClickListener(int pos);
    }
}
