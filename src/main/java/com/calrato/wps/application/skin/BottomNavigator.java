/*
 * Lays out a row of equal-width BottomIconView tabs inside a transparent LinearLayout and tracks
 * which one is selected. setDefaultIcon copies the beans and rebuilds every tab view. Taps then
 * move the selection through updateTabSelection, which restyles the old and new tabs and tells the
 * OnTabSelectListener. Child view index, list index and each bean's __position are kept equal, and
 * updateTabSelection and replaceItem rely on this to find views. The listener must be set before
 * setDefaultIcon to hear about the initial selection.
 */
package com.calrato.wps.application.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calrato.wps.application.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @name :BottomNavigator
 * @Description :底部导航
 */


public class BottomNavigator extends FrameLayout {

    private Context mContext;
    private ArrayList<TabBean> mTabList = new ArrayList<>();
    private int mCurrentSelectPosition;
    private RequestOptions requestOptions;
    private LinearLayout mTabLinearLayout;

    public BottomNavigator(Context context) {
        this(context,null,0);
    }

    public BottomNavigator(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BottomNavigator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        requestOptions = new RequestOptions();
        // Options used only for preloading: hardware bitmaps are disallowed, RGB_565 decoding is
        // preferred, and both original and decoded data are cached on disk.
        requestOptions.disallowHardwareConfig().format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        mTabLinearLayout = new LinearLayout(context);
        mTabLinearLayout.setBackgroundResource(R.color.transparent);
        addView(mTabLinearLayout);
    }

    public void setDefaultIcon(List<TabBean> tabBeanList, int defaultIndex){

        // An out-of-range index falls back to the first tab; for example, index 5 with 3 tabs
        // selects tab 0. With an empty list the loop builds nothing.
        if (defaultIndex < 0 || defaultIndex >= tabBeanList.size()) {
            defaultIndex = 0;
        }
        mTabList.clear();
        mTabList.addAll(tabBeanList);
        notifyDataSetChanged(defaultIndex);
    }


    private void notifyDataSetChanged(int defaultIndex) {
        // All old tab views are discarded, so the row always matches mTabList exactly.
        mTabLinearLayout.removeAllViews();
        int itemSize = mTabList.size();
        BottomIconView mTabLayout_2;
        for (int i = 0; i < itemSize; i++) {
            mTabLayout_2 = new BottomIconView(mContext);
            TabBean tabBean=mTabList.get(i);
            tabBean.__position=i;
            mTabLayout_2.setTabBean(tabBean);
            mTabLayout_2.setPosition(i);
            // onTabSelect for the default tab fires during the build loop, before that tab's view
            // is styled or added to the row.
            if (defaultIndex == i) {
                if (mListener != null) {
                    mListener.onTabSelect(i, mTabLayout_2.getUrl());
                }
                mCurrentSelectPosition = i;
            }
            mTabLayout_2.updateState(defaultIndex == i);
            mTabLayout_2.setViewClickListener(new BottomIconView.OnViewClickListener() {
                @Override
                public void onClick(int position, TabBean tabBean) {
                    try {
                        // A tap on a different tab changes the selection; a tap on the current one
                        // only reports a reselect, with an empty string as the url.
                        if (mCurrentSelectPosition != position) {
                            updateTabSelection(position);
                        } else {
                            if (mListener != null) {
                                mListener.onTabReselect(position, "");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // Zero width with weight 1 gives every tab an equal share of the row.
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
            mTabLinearLayout.addView(mTabLayout_2,i,layoutParams);
        }
    }



    private void updateTabSelection(int position) {
        try {
            if (mTabLinearLayout == null) {
                return;
            }
            // Child indexes match tab positions because notifyDataSetChanged adds tab i at index
            // i.
            BottomIconView mTabLayout_1 = (BottomIconView) mTabLinearLayout.getChildAt(mCurrentSelectPosition);
            mTabLayout_1.updateState(false);
            BottomIconView mTabLayout_2 = (BottomIconView) mTabLinearLayout.getChildAt(position);
            mTabLayout_2.updateState(true);
            if (mListener != null) {
                mListener.onTabSelect(position, mTabLayout_2.getUrl());
            }
            mCurrentSelectPosition = position;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void replaceItem(int index, TabBean tabBean) {

        try {
            if (mTabLinearLayout == null) {
                return;
            }
            // Replaces one tab in place without rebuilding the row and keeps the current
            // selection. An index outside the list makes set throw, which is caught and printed.
            tabBean.__position = index;
            mTabList.set(index,tabBean);
            BottomIconView mTabLayout_2 = (BottomIconView) mTabLinearLayout.getChildAt(index);
            mTabLayout_2.setTabBean(tabBean);
            mTabLayout_2.updateState(index == mCurrentSelectPosition);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    public interface OnTabSelectListener {

        /**
         * 在tab选中的时候
         *
         * @param position 被选中的位置
         */
        void onTabSelect(int position, String url);

        /**
         * 在tab再次选中的时候
         *
         * @param position 被选中的位置
         */
        void onTabReselect(int position, String url);
    }

    private OnTabSelectListener mListener;

    public void setmListener(OnTabSelectListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Fetches both the selected and unselected icon URLs ahead of time with the shared options; a
     * null bean does nothing.
     */
    public void loadIconPreLoad(TabBean bean){
        if (bean != null){
            Glide.with(this)
                    .load(bean.srcUsed)
                    .apply(requestOptions)
                    .preload();
            Glide.with(this)
                    .load(bean.src)
                    .apply(requestOptions)
                    .preload();
        }
    }

    /**
     * Uses the same static array as BottomIconView.setColors, taking effect at each tab's next
     * updateState call.
     */
    public void setColors(int[] colors){
        BottomIconView.colors=colors;
    }
}
