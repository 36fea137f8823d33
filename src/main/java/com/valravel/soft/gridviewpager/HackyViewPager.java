package com.valravel.soft.gridviewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grid pager's pager is the app's HackyViewPager, which ignores touch events its pager
 * cannot follow.
 */
public class HackyViewPager extends com.calrato.wps.application.view.HackyViewPager {
    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
