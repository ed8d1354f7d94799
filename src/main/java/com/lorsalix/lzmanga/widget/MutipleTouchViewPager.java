/*
 * Lets a ViewPager keep intercepting multi-finger gestures even after a child has asked it not to.
 * It copies the disallow flag into a field by overriding requestDisallowInterceptTouchEvent, and
 * resets that copy on ACTION_DOWN. For events with more than one pointer, it clears the flag
 * around the parent dispatch and then sets it again.
 */
package com.lorsalix.lzmanga.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 支持多指触摸的ViewPager：多指按下时，即使子View禁止了拦截，
 * 也临时允许拦截后再分发事件。
 */
public class MutipleTouchViewPager extends ViewPager
{
    /**
     * Copy of the last disallow request, read on every dispatch.
     */
    private boolean mIsDisallowIntercept = false;

    public MutipleTouchViewPager(Context context)
    {
        super(context);
    }

    public MutipleTouchViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * 记录当前是否禁止拦截事件，并交给父类处理。
     *
     * @param disallowIntercept True to disallow intercepting touch events, false otherwise.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {
        mIsDisallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * 处理多指触摸事件：分发前临时允许拦截，分发后恢复禁止拦截的状态。
     *
     * @param ev Event.
     * @return Indicate whether current event has been consumed by current view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // 新手势开始时框架会清除禁止拦截标志，这里同步记录的状态。
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            mIsDisallowIntercept = false;
        }
        // 多指触摸且处于禁止拦截状态时，临时允许拦截再分发。
        if (ev.getPointerCount() > 1 && mIsDisallowIntercept)
        {
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            // Setting it back to true is correct because this branch runs only when the flag was
            // already true, so the child's request survives the event.
            requestDisallowInterceptTouchEvent(true);
            return handled;
        }
        else
        {   // 正常处理事件，不带入状态。
            return super.dispatchTouchEvent(ev);
        }
    }
}
