/*
 * The app grid of the home page: lays out a list of Model entries as swipeable grid pages with a
 * row of dots for the pages, as DataHeaderGridViewPager does for the data blocks. The XML
 * attributes of _GridViewPager fix the columns, page size, item padding and the dots. init splits
 * the list into pages, each a GridView with its own GridViewAdapter over the shared list; a tap
 * reaches the listener with the index in the whole list.
 */
package com.valravel.soft.gridviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.calrato.wps.application.R;

import java.util.ArrayList;
import java.util.List;

public class GridViewPager<T> extends RelativeLayout {
    private HackyViewPager mPager;
    private LinearLayout mLlDot;
    private LayoutInflater inflater;
    private boolean mShowIndicator = true;
    private int mItemPaddingTop;
    private int mItemPaddingBottom;
    private int pageSize = 10, mNumColumns = 5, curIndex = 0;
    private List<GridView> mPagerList = new ArrayList<>();
    private List<Model<T>> mData;
    private ImageLoader<T> imageLoader;
    private GridItemClickListener gridItemClickListener;

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable._GridViewPager);
            mShowIndicator = a.getBoolean(R.styleable._GridViewPager_showOval, mShowIndicator);
            mNumColumns = a.getInteger(R.styleable._GridViewPager_numColumns, mNumColumns);
            pageSize = a.getInteger(R.styleable._GridViewPager_pageSize, pageSize);
            mItemPaddingTop = a.getInteger(R.styleable._GridViewPager_itemPaddingTop, mItemPaddingTop);
            mItemPaddingBottom = a.getInteger(R.styleable._GridViewPager_itemPaddingBottom, mItemPaddingBottom);
            a.recycle();
        }
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view, this);
        mPager = findViewById(R.id.viewpager);
        mLlDot = findViewById(R.id.ll_dot);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                if (mLlDot.getChildCount() > i) {
                    mLlDot.getChildAt(curIndex).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_normal);
                    mLlDot.getChildAt(i).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);
                }
                curIndex = i;
            }
        });
    }

    public GridViewPager<T> init(List<Model<T>> data) {
        mData = data;
        int pageCount = (int) Math.ceil(data.size() * 1.0 / pageSize);
        mPagerList = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            GridView gridView = (GridView) inflater.inflate(R.layout.gridview, mPager, false);
            GridViewAdapter<T> adapter = new GridViewAdapter<>(getContext(), mData, i, pageSize, mItemPaddingTop, mItemPaddingBottom);
            adapter.setImageLoader(imageLoader);
            gridView.setNumColumns(mNumColumns);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener((parent, view, position, id) -> {
                int index = position + curIndex * pageSize;
                if (gridItemClickListener != null && index < mData.size()) {
                    gridItemClickListener.click(index, mData.get(index));
                }
            });
            mPagerList.add(gridView);
        }
        curIndex = 0;
        mPager.setAdapter(new ViewPagerAdapter<GridView>(mPagerList));
        mLlDot.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            View dot = inflater.inflate(R.layout.dot, mLlDot, false);
            dot.findViewById(R.id.v_dot).setBackgroundResource(i == 0 ? R.drawable.dot_selected : R.drawable.dot_normal);
            mLlDot.addView(dot);
        }
        mLlDot.setVisibility(mShowIndicator && pageCount > 1 ? VISIBLE : GONE);
        // A pager does not measure its pages, so the height is set from the rows: 94 dp a row,
        // the rows one page needs, and 16 dp more for the dots.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            int rows = data.size() <= mNumColumns ? 1 : (int) Math.ceil(Math.min(data.size(), pageSize) * 1.0 / mNumColumns);
            params.height = Utils.dip2px(getContext(), 94) * rows + (pageCount > 1 ? Utils.dip2px(getContext(), 16) : 0);
            setLayoutParams(params);
        }
        return this;
    }

    public void setImageLoader(ImageLoader<T> imageLoader) {
        this.imageLoader = imageLoader;
    }

    public GridViewPager<T> setGridItemClickListener(GridItemClickListener gridItemClickListener) {
        this.gridItemClickListener = gridItemClickListener;
        return this;
    }

    public List<GridView> getmPagerList() {
        return mPagerList;
    }
}
