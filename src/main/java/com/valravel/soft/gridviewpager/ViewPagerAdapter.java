/*
 * Serves page views built in advance: instantiateItem adds the list's view for a position to the
 * container and returns that view itself as the page key, which isViewFromObject matches by
 * identity and destroyItem removes again.
 */
package com.valravel.soft.gridviewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Shows a fixed list of page views, one per page.
 */
public class ViewPagerAdapter<T extends View> extends PagerAdapter {
    private final List<T> mViewList;

    public ViewPagerAdapter(List<T> viewList) {
        this.mViewList = viewList;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        T view = mViewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
