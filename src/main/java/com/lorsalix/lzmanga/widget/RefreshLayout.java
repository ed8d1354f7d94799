/*
 * Keeps a SwipeRefreshLayout from claiming gestures that move more sideways than up or down, so
 * horizontal swipes reach the child views. Once a gesture's horizontal travel reaches 100 px, the
 * layout stops intercepting for the rest of that gesture, even if it later turns vertical.
 */
package com.lorsalix.lzmanga.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 解决底部刷新控件跟viewpager滑动冲突
 */

public class RefreshLayout extends SwipeRefreshLayout{
    float startX = 0;
    float startY = 0;
    boolean swipeLocked = false;
    public RefreshLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each new gesture records its start point and clears the lock.
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            startX = ev.getX(); startY = ev.getY();
            swipeLocked = false;
            return super.onInterceptTouchEvent(ev);
        }
        int action = MotionEventCompat.getActionMasked(ev);
        // Distances are measured from the ACTION_DOWN point. For example, a move 120 px across and
        // 30 px down sets the lock.
        int deltaX = (int) Math.abs(ev.getX()- startX);
        int deltaY = (int) Math.abs(ev.getY()- startY);
        if (deltaX > deltaY){
            if (deltaX >= 100){
                swipeLocked = true;
            }
            return false;
        }
        // After the lock is set, vertical movement in the same gesture is still not intercepted.
        if (swipeLocked){
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
