/*
 * Makes a list row that slides left to uncover a panel behind it: the row content (as wide as the
 * list) and the panel side by side in a HorizontalScrollView that, when let go, snaps open if
 * dragged past half the panel and closed otherwise. dragViewHolder holds the whole row.
 */
package com.calrato.wps.application.recorder.list.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.calrato.wps.application.recorder.list.holder.DragViewHolder;

public abstract class RecyclerViewDragHolder {

    public final DragViewHolder dragViewHolder;

    public RecyclerViewDragHolder(Context context, View bgView, View topView) {
        DragScrollView scrollView = new DragScrollView(context, bgView, topView);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dragViewHolder = new DragViewHolder(scrollView);
    }

    @SuppressLint("ViewConstructor")
    private static class DragScrollView extends HorizontalScrollView {
        private final View bgView;
        private final View topView;

        DragScrollView(Context context, View bgView, View topView) {
            super(context);
            this.bgView = bgView;
            this.topView = topView;
            setHorizontalScrollBarEnabled(false);
            setOverScrollMode(OVER_SCROLL_NEVER);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.addView(topView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            ViewGroup.LayoutParams bg = bgView.getLayoutParams();
            row.addView(bgView, new LinearLayout.LayoutParams(bg != null ? bg.width : LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (width > 0 && topView.getLayoutParams().width != width) {
                topView.getLayoutParams().width = width;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                boolean handled = super.onTouchEvent(ev);
                smoothScrollTo(getScrollX() > bgView.getWidth() / 2 ? bgView.getWidth() : 0, 0);
                return handled;
            }
            return super.onTouchEvent(ev);
        }
    }
}
