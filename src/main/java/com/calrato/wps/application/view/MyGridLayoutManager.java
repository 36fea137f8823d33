/*
 * The grid of the home, application, report and photo lists. Those lists are refilled while a
 * layout may be running; a layout pass that meets the list changed under it ("Inconsistency
 * detected") is skipped instead of crashing, and the next pass lays out the new rows.
 */
package com.calrato.wps.application.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
