/*
 * Makes every pager page change take the stored duration, whatever length of scroll is asked for.
 */
package com.lorsalix.lzmanga.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A pager scroller that takes the same time for every page change.
 */
public class FixedSpeedScroller extends Scroller {
    private int duration = 250;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        // The duration the caller passes is ignored in favour of the field, which is 250 ms unless
        // setDuration has changed it.
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
