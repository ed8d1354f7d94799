/*
 * Extends ViewPager to pass page-change events to one external listener and to report which way
 * the last finished scroll went. The constructor registers an internal OnPageChangeListener that
 * compares each scroll offset with the previous one to set forward and backward flags. When the
 * scroll state returns to idle, it sends direction 1 for backward and 2 for forward. The touch
 * overrides swallow IllegalArgumentException from the base class, and interception claims a
 * gesture once its x has moved more than 5 pixels from the last recorded point.
 */
package com.lorsalix.lzmanga.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewpager extends ViewPager {
    /**
     * Set by every scroll callback with a nonzero offset and cleared on the next state change, so
     * a direction is sent at most once per state transition.
     */
    private boolean scrolled = false;

    private boolean movedForward = false;
    private boolean movedBackward = false;
    /**
     * The offset from the previous scroll callback, starting at 0. It is kept across gestures and
     * compared with each new offset to pick the direction.
     */
    private float lastOffset;

    /**
     * Only one listener is held, so setting it again replaces the earlier one.
     */
    private PageChangeListener listener;
    /**
     * The x of the last ACTION_DOWN, or of the last intercept event that stayed within the 5-pixel
     * threshold.
     */
    private float lastTouchX;

    public void setPageChangeListener(PageChangeListener listener) {
        this.listener = listener;
    }

    public interface PageChangeListener{
        void onPageSelected4(int position);
        void onPageScrolled4(int position, float positionOffset, int positionOffsetPixels);
        void onPageScrollStateChanged2(int state);
        void onPageScrollDirection(int direction);
    }


    float firstX = 0;
    float firstY = 0;
    float lastX = 0;
    float lastY = 0;

    private boolean scrollable = true;
    private boolean slideEnabled = false;
    private int slideMode = -98;

    public CustomViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        // Registering here makes every page event pass through the direction tracking before it
        // reaches the external listener.
        addOnPageChangeListener(pageListener);
        setOverScrollMode(OVER_SCROLL_NEVER);

    }

    public void setSlide(boolean enabled){
        slideEnabled = enabled;
    }

    ViewPager.OnPageChangeListener pageListener = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (listener != null){
                listener.onPageSelected4(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // An offset of 0 means the page has settled. Returning early leaves the flags from the
            // preceding motion in place for the idle check.
            if (positionOffset == 0) {
                return;
            }
            // For example, the offset falling from 0.3 to 0.2 marks backward movement, and rising
            // from 0.2 to 0.3 marks forward movement.
            if (lastOffset > positionOffset) {
                // Moving backwards
                movedBackward = true;
                movedForward = false;
            } else if (lastOffset < positionOffset) {
                // Moving forwards
                movedForward = true;
                movedBackward = false;
            } else if (lastOffset == positionOffset) {
                movedBackward = movedForward = false;
            }

            lastOffset = positionOffset;
            scrolled = true;
            if (listener != null){
                listener.onPageScrolled4(position, positionOffset, positionOffsetPixels);

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // With no listener the method returns before clearing scrolled, so the flag stays set
            // until a listener exists.
            if (listener == null){
                return;
            }
            listener.onPageScrollStateChanged2(state);
            // scrolled is cleared on every state change, including dragging and settling. The idle
            // state therefore reports only if a scroll callback arrived since the previous state
            // change.
            if (scrolled) {
                // Listen for moving either backwards or forwards.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (movedBackward) {
                        listener.onPageScrollDirection(1);
                    } else if (movedForward) {
                        listener.onPageScrollDirection(2);
                    }
                }
                scrolled = false;
            }
        }

    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the base class throws IllegalArgumentException, the event is reported as unhandled.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            boolean result = super.onInterceptTouchEvent(ev);
            // lastTouchX is not updated when the threshold is exceeded. For example, down at 100
            // then a move to 104 keeps the base result and moves the anchor to 104, and a later
            // move to 110 (6 px away) is intercepted.
            if (ev.getAction() != ev.ACTION_DOWN) {
                if (Math.abs(ev.getX() - lastTouchX) > 5) {
                    return true;
                } else {
                    lastTouchX = ev.getX();
                }
                return result;
            }
            lastTouchX = ev.getX();
            return result;
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        return false;
    }

    public void setScrollble(boolean flag){
        scrollable = flag;
    }

    public void setSlide(int slideMode) {
        this.slideMode = slideMode;
    }

}
