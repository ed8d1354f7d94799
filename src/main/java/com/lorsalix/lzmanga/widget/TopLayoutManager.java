/*
 * LinearLayoutManager whose smooth scrolls stop with the target item's start edge aligned to the
 * RecyclerView's start edge. The default scroll moves only far enough to bring the item into view,
 * so the target can end up anywhere on screen.
 */
package com.lorsalix.lzmanga.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 实现recyclerView滑动到最顶部无法自然滑动的问题
 */

public class TopLayoutManager extends LinearLayoutManager{

    public TopLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        // Each call builds a fresh FitScroller for the requested position and starts it through
        // the layout manager.
        RecyclerView.SmoothScroller scroller = new FitScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
    private static class FitScroller extends LinearSmoothScroller {
        FitScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart,
                                    int boxEnd, int snapPreference) {
            // snapPreference is ignored and start edges are always aligned. For example, viewStart
            // 300 and boxStart 0 give −300, moving the item 300 px toward the start.
            return (boxStart - viewStart);
        }
    }
}
