/*
 * ViewPager that turns pages on shorter drags than the default and animates them with a fixed
 * duration. The constructor reads optional XML attributes, then uses reflection to swap
 * ViewPager's private mScroller for a SnapScroller. onTouchEvent measures each drag from
 * ACTION_DOWN to ACTION_UP and moves one page when the drag exceeds a fraction of the width,
 * otherwise the base class handles the release. When scrolling is switched off, dispatchTouchEvent
 * can block one horizontal direction according to slideMode. Each touch override catches
 * IllegalArgumentException and reports the event as unhandled.
 */
package com.lorsalix.lzmanga.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.lorsalix.lzmanga.R;

import java.lang.reflect.Field;

public class SensitiveViewPager extends ViewPager {
    private float snapVelocity = 200.0F;
    /**
     * A fraction of the view width. At width 1080 the default threshold is 54 px.
     */
    private float snapDistancePercent = 0.05F;
    private final String TAG = "SensitiveViewPager";


    private VelocityTracker velocityTracker;
    /**
     * Animation length in milliseconds, used by the SnapScroller for every page scroll.
     */
    private int snapDuration = 600;
    /**
     * Set on ACTION_DOWN in both onInterceptTouchEvent and onTouchEvent, so a drag has a start
     * point whichever of them saw the down event.
     */
    private int downX;
    /**
     * Previous x, used only by dispatchTouchEvent when scrolling is switched off.
     */
    private float lastX;
    private boolean scrollable = true;
    private int slideMode = -98;
    private SnapScroller scroller;

    @SuppressLint("ResourceType")
    public SensitiveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getIndexCount covers only the attributes actually set in XML, so unset ones keep the
        // defaults above.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.sensitive_viewpager);
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i ++){
            int attr = typedArray.getIndex(i);
            switch (attr){
                case R.styleable.sensitive_viewpager_snap_distance_percent:
                    snapDistancePercent = typedArray.getFloat(attr, snapDistancePercent);
                    break;
                case R.styleable.sensitive_viewpager_snap_velocity:
                    // getDimension converts the XML value, such as dp, to pixels.
                    snapVelocity = typedArray.getDimension(attr, snapVelocity);
                    break;
                case R.styleable.sensitive_viewpager_snap_duration:
                    snapDuration = typedArray.getInteger(attr, snapDuration);
                    break;
            }
        }
        typedArray.recycle();

        Field scrollerField;
        try {
            // Replacing the base class's private scroller routes all of ViewPager's page
            // animations through SnapScroller.
            scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scroller = new SnapScroller(getContext(), new AccelerateInterpolator());
            scrollerField.set(this, scroller);
            // The duration is stored after installation. It applies to every later startScroll
            // call.
            scroller.setDuration(snapDuration);

        } catch(NoSuchFieldException e) {
            e.printStackTrace();
        }catch(IllegalAccessException e) {
            e.printStackTrace();
        }catch(IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try{
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int)ev.getX();
            // A new touch stops an unfinished page animation, so the finger can catch the page
            // mid-flight.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
        }
        return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            int curPage = getCurrentItem();
            // The tracker is obtained per gesture and released on ACTION_UP or ACTION_CANCEL.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);
            boolean hadSnap = false;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    // The 1000 unit gives velocity in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vX = velocityTracker.getXVelocity();
                    int pageCount;
                    if (getAdapter() == null) {
                        pageCount = 0;
                    } else {
                        pageCount = getAdapter().getCount();
                    }
                    int curX = (int) ev.getX();
                    // A positive value means the finger moved right, toward the previous page. At
                    // width 1080, down at 500 and up at 420 gives −80, which passes 54 and moves
                    // forward unless the current page is the last one.
                    int snapDistance = curX - downX;
                    if (Math.abs(snapDistance) > getWidth() * snapDistancePercent) {
                        Log.d(TAG, "snapDistance:" + snapDistance + " currentItem:" + curPage + " pageCount:" + pageCount
                                + " downX:" + downX + " curX:" + curX);
                        // With no adapter, pageCount is 0, so forward snapping never happens.
                        // Backward snapping still needs curPage above 0.
                        if (curPage > 0 && snapDistance > 0) {
                            hadSnap = true;
                            setCurrentItem(curPage - 1, true);
                        } else if (snapDistance < 0 && curPage < pageCount - 1) {
                            hadSnap = true;
                            setCurrentItem(curPage + 1, true);
                        }
                    }
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                // After recycling, control falls through to default.
                case MotionEvent.ACTION_CANCEL:
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                default:
                    break;
            }
            // After a snap, the base class never sees this ACTION_UP, so its own release handling
            // cannot choose a different page.
            if (hadSnap) {
                return true;
            } else {
                return super.onTouchEvent(ev);
            }
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // While scrolling is on, every event goes straight to ViewPager.
            if (scrollable) {
                return super.dispatchTouchEvent(ev);
            }
            switch (ev.getAction()){
                case MotionEvent.ACTION_DOWN:
                    lastX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // deltaX is measured from the previous accepted move. A blocked move returns
                    // without updating lastX, so later moves are still compared with the last
                    // accepted point.
                    float deltaX = ev.getX() - lastX;
                    if (slideMode == -99 && deltaX > 0) {
                        return true;
                    } else if (slideMode == -97 && deltaX < 0) {
                        return true;
                    }
                    lastX = ev.getX();
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        return false;
    }



    public void setScrollble(boolean flag){
        scrollable = flag;
    }

    /**
     * 设置不可自由滚动时的滑动模式
     * @param slideMode 取值：
     *  -97 不能向左滑动（往下一页）
     *  -99 不能向右滑动（往上一页）
     *  -98 两个方向都可以滑动
     */
    public void setSlide(int slideMode){
        this.slideMode = slideMode;
    }

    /**
     * Both startScroll overloads ignore the duration passed in and use the stored one, so smooth
     * setCurrentItem calls and flings all run for snapDuration ms.
     */
    public static class SnapScroller extends Scroller{
        /**
         * Stays 0 until setDuration is called.
         */
        private int duration;

        public SnapScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
