package com.lorsalix.lzmanga.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

/**
 * The vertical page turner of the vertical paged reader: a SensitiveViewPager (so the reader's
 * scroll and slide settings apply) whose pages move up and down, with a settable page-turn
 * duration.
 */
public class DurationViewPager extends SensitiveViewPager {

    public DurationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalViewPager.VerticalTransformer());
    }

    /** Sets how long a page turn takes, in ms, on the pager's scroller. */
    public void setDuration(int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Object scroller = field.get(this);
            if (scroller instanceof SnapScroller) {
                ((SnapScroller) scroller).setDuration(duration);
            } else if (scroller instanceof ViewPagerScroller) {
                ((ViewPagerScroller) scroller).setDuration(duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(VerticalViewPager.swapXY(this, ev));
        VerticalViewPager.swapXY(this, ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(VerticalViewPager.swapXY(this, ev));
    }
}
