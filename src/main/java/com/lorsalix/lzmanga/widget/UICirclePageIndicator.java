/*
 * Draws one dot per page across the middle of the view: the selected page's dot is opaque white
 * and the rest are half-transparent white. setViewPager reads the page count once from the list it
 * is given and keeps the current index in step through a page-change listener, which redraws on
 * each change. Until it is called, count is 0 and nothing is drawn.
 */
package com.lorsalix.lzmanga.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * A row of dots under a pager, one per page, the current page's dot filled.
 */
public class UICirclePageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public UICirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager, List<View> pages) {
        count = pages.size();
        current = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot is half the view's height across, and centres sit 1.5 diameters apart. For
        // example, height 40, width 200 and count 3 give radius 10, step 30, and first centre (200
        // - 60) / 2 = 70, so the centres are at 70, 100 and 130.
        float radius = getHeight() / 4f;
        float step = radius * 3;
        float x = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x + step * i, getHeight() / 2f, radius, paint);
        }
    }
}
