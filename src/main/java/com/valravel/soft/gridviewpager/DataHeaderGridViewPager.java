/*
 * Lays out a list of header entries as horizontally swipeable grid pages, with a row of dots
 * marking the selected page. XML attributes or setters fix the column count, page size and item
 * padding. init then splits the list into pages, giving each page its own GridView and adapter
 * over the same shared list, hands the grids to the pager, builds the dots and sizes this view. A
 * page-change listener keeps curIndex on the visible page, and item clicks use the pager's current page to turn a grid
 * position into a list index before reaching the registered listener. Settings that init reads
 * must be made before calling it.
 */
package com.valravel.soft.gridviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.calrato.wps.application.R;
import com.calrato.wps.application.entity.DataHeaderApplicationBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class DataHeaderGridViewPager extends RelativeLayout {
    private HackyViewPager mPager;
    private LinearLayout mLlDot;
    private boolean mShowIndicator=true;
    private int mItemPaddingTop;
    private int mItemPaddingBottom;
    /**
     * Set once a caller supplies its own indicator; init then leaves the caller's view and
     * listener in place instead of building dots.
     */
    private boolean hasCustomOval = false;

    private Context mContext;
    private LayoutInflater inflater;

    private List<GridView> mPagerList;
    /**
     * Holds the adapters built by the latest init so notifyDataSetChanged can reach every page;
     * each init clears it first.
     */
    private List<DataHeaderGridViewAdapter> DataHeaderGridViewAdapterList = new ArrayList<>();

    private List<DataHeaderApplicationBean> mData;

    /**
     * pageCount is derived in init. curIndex is the page last reported by the built-in dot
     * listener.
     */
    private int pageCount,pageSize = 10,curIndex = 0;
    private int mNumColumns=5;

    private ViewPager.OnPageChangeListener ovalListener;

    private DataHeaderGridItemClickListener gridItemClickListener;
    private GridItemLongClickListener gridItemLongClickListener;

    View customView;

    public DataHeaderGridViewPager(Context context) {
        super(context);
        this.mContext = context;
        initView(context, null);
    }

    public DataHeaderGridViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context, attrs);
    }

    public DataHeaderGridViewPager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The padding attributes are read as plain integers and later passed to setPadding, so
            // they act as pixel values; recycle releases the attribute array.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable._GridViewPager);
            mShowIndicator = a.getBoolean(R.styleable._GridViewPager_showOval, mShowIndicator);
            mNumColumns = a.getInteger(R.styleable._GridViewPager_numColumns, mNumColumns);
            pageSize = a.getInteger(R.styleable._GridViewPager_pageSize, pageSize);
            mItemPaddingTop=a.getInteger(R.styleable._GridViewPager_itemPaddingTop,mItemPaddingTop);
            mItemPaddingBottom=a.getInteger(R.styleable._GridViewPager_itemPaddingBottom,mItemPaddingBottom);
            a.recycle();
        }

        inflater = LayoutInflater.from(context);
        // Inflating with this view as the root attaches the layout and returns this view itself,
        // so customView is the object that resizeHeight resizes.
        customView = inflater.inflate(R.layout.view, this);
        mPager = (HackyViewPager) customView.findViewById(R.id.viewpager);
        mLlDot = (LinearLayout) customView.findViewById(R.id.ll_dot);
        mLlDot.setVisibility(mShowIndicator ? View.VISIBLE : View.GONE);
    }

    public void setNumColumns(int numColumns){
        mNumColumns = numColumns;
    }

    public void setShowIndicator(boolean showIndicator){
        mShowIndicator = showIndicator;
    }

    public void setItemPaddingTop(int itemPaddingTop){
        mItemPaddingTop = itemPaddingTop;
    }

    public void setItemPaddingBottom(int itemPaddingBottom){
        mItemPaddingBottom = itemPaddingBottom;
    }

    public DataHeaderGridViewPager init(List<DataHeaderApplicationBean> data) {
        this.mData = data;
        // Rounds up so a partial last page still gets its own page: 23 items with pageSize 10 give
        // ceil(2.3) = 3 pages, and an empty list gives 0.
        pageCount = (int) Math.ceil(data.size() * 1.0 / pageSize);
        mPagerList = new ArrayList<>();
        DataHeaderGridViewAdapterList.clear();
        for (int i = 0; i < pageCount; i++) {
            final GridView gridView = (GridView) inflater.inflate(R.layout.gridview, mPager, false);
            // Every adapter shares mData and differs only by its page index i; vertical and
            // horizontal spacing are 20 px.
            DataHeaderGridViewAdapter gridViewAdapter = new DataHeaderGridViewAdapter(mContext, mData, i, pageSize,mItemPaddingTop,mItemPaddingBottom);
            DataHeaderGridViewAdapterList.add(gridViewAdapter);
            gridView.setVerticalSpacing(20);
            gridView.setHorizontalSpacing(20);
            gridView.setAdapter(gridViewAdapter);
            mPagerList.add(gridView);
            gridView.setNumColumns(mNumColumns);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    NBSActionInstrumentation.onItemClickEnter(view, position, this);
                    try {
                        if (gridItemClickListener != null) {
                            // Shifts the tapped position on the visible page into the shared list,
                            // e.g. tap 3 on page 1 with pageSize 10 reports index 13.
                            position=position + mPager.getCurrentItem() * pageSize;
                            gridItemClickListener.click(position, mData.get(position));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    NBSActionInstrumentation.onItemClickExit();
                }
            });
        }
        mPager.setAdapter(new ViewPagerAdapter<GridView>(mPagerList));
        if (!hasCustomOval){
            setOvalLayout();
        }
        // The height is one row when all items fit in a single row, and otherwise the rows one page needs.
        if(mData.size()<= mNumColumns){
            resizeHeight(customView,1);
        }else {
            resizeHeight(customView,(int) Math.ceil(Math.min(mData.size(), pageSize) * 1.0 / mNumColumns));
        }

        // Dots show only when there is more than one page, overriding the showOval attribute read
        // in initView.
        if (mData.size()<=pageSize){
            mLlDot.setVisibility(GONE);
        }else{
            mLlDot.setVisibility(VISIBLE);
        }

        return this;
    }

    /**
     * 刷新整个列表
     */
    public void notifyDataSetChanged(){
        try {
            // Only rebinds pages that already exist; a list whose length changes the number of
            // pages needs init again.
            for (DataHeaderGridViewAdapter adapter : DataHeaderGridViewAdapterList) {
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void resizeHeight(View rootLayout,int itemCounts) {
        // The cast requires this view to sit in a LinearLayout, since its layout params must be
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams LayoutParams = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
        if (mData.size() <=pageSize){
            // Each row is 94 dp, and with more than one page 16 dp more leaves room for the dots.
            // Example: 12 items, pageSize 10 and 5 columns give two rows and two pages, so 94·2 +
            // 16 = 204 dp.
            LayoutParams.height = Utils.dip2px(mContext,94) * itemCounts;
        }else{
            LayoutParams.height = Utils.dip2px(mContext,94) * itemCounts+ Utils.dip2px(mContext,16);
        }
        rootLayout.setLayoutParams(LayoutParams);
    }


    public void setOvalLayout(View view, ViewPager.OnPageChangeListener listener) {
        // Calling this before init stops init from building the default dots and adding its own
        // listener; the supplied listener is added alongside any already registered.
        hasCustomOval = true;
        mLlDot.removeAllViews();
        mLlDot.addView(view);
        mPager.addOnPageChangeListener(listener);
    }


    private void setOvalLayout() {
        try {
            mLlDot.removeAllViews();
            // Builds one dot per page, marks the first one selected and resets curIndex to 0 to
            // match the pager's first page. With no pages, getChildAt(0) is null and the catch
            // below absorbs the exception, so no listener is added.
            for (int i = 0; i < pageCount; i++) {
                mLlDot.addView(inflater.inflate(R.layout.dot, null));
            }
            // 默认显示第一页
            mLlDot.getChildAt(0).findViewById(R.id.v_dot)
                    .setBackgroundResource(R.drawable.dot_selected);
            curIndex = 0;
            if (ovalListener != null) {
                mPager.removeOnPageChangeListener(ovalListener);
            }
            ovalListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    NBSActionInstrumentation.onPageSelectedEnter(i, this);
                    // Unmarks the dot of the previous page before marking the new one, then stores
                    // the new page in curIndex.
                    try {
                        // 取消圆点选中
                        mLlDot.getChildAt(curIndex)
                                .findViewById(R.id.v_dot)
                                .setBackgroundResource(R.drawable.dot_normal);
                        // 圆点选中
                        mLlDot.getChildAt(i).findViewById(R.id.v_dot)
                                .setBackgroundResource(R.drawable.dot_selected);
                        curIndex = i;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    NBSActionInstrumentation.onPageSelectedExit();
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            };
            mPager.addOnPageChangeListener(ovalListener);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public DataHeaderGridViewPager setGridItemClickListener(DataHeaderGridItemClickListener gridItemClickListener) {
        this.gridItemClickListener = gridItemClickListener;
        return this;
    }

    public DataHeaderGridViewPager setGridItemLongClickListener(GridItemLongClickListener gridItemLongClickListener) {
        this.gridItemLongClickListener = gridItemLongClickListener;
        return this;
    }

    public List<GridView> getmPagerList() {
        return mPagerList;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Takes effect only at the next init, which reads pageSize to split the list and build the
     * adapters.
     */
    public DataHeaderGridViewPager setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public int getCurIndex() {
        return curIndex;
    }
}
