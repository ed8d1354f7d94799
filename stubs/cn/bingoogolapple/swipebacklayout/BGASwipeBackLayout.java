// Stand-in for BGASwipeBackLayout (cn.bingoogolapple.swipebacklayout.BGASwipeBackLayout): holds an
// activity's content and lets a horizontal drag move it right. Released past the threshold (or
// flung right) it slides off and reports onSwipeBackLayoutExecuted, otherwise it slides back and
// reports onSwipeBackLayoutCancel.
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class BGASwipeBackLayout extends FrameLayout {
    boolean enable = true;
    boolean onlyTrackingLeftEdge = true;
    boolean weChatStyle = true;
    boolean needShowShadow = true;
    boolean shadowAlphaGradient = true;
    float threshold = 0.3f;
    Drawable shadow;

    private final Activity activity;
    private final BGASwipeBackHelper.Delegate delegate;
    private final ViewDragHelper dragHelper;
    private View content;
    private float slideOffset;

    BGASwipeBackLayout(Activity activity, BGASwipeBackHelper.Delegate delegate) {
        super(activity);
        this.activity = activity;
        this.delegate = delegate;
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return enable && child == content
                        && (!onlyTrackingLeftEdge || dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                slideOffset = getWidth() == 0 ? 0 : (float) left / getWidth();
                movePreviousActivity(slideOffset);
                BGASwipeBackLayout.this.delegate.onSwipeBackLayoutSlide(slideOffset);
                invalidate();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                boolean back = xvel > 0 || (xvel == 0 && slideOffset > threshold);
                dragHelper.settleCapturedViewAt(back ? getWidth() : 0, 0);
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state != ViewDragHelper.STATE_IDLE) return;
                movePreviousActivity(1f);
                if (slideOffset >= 1f) {
                    BGASwipeBackLayout.this.delegate.onSwipeBackLayoutExecuted();
                } else {
                    BGASwipeBackLayout.this.delegate.onSwipeBackLayoutCancel();
                }
            }
        });
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /** Moves the decor view's content into this layout and puts this layout in its place. */
    void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    boolean isSliding() {
        return dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE;
    }

    /** WeChat style: the activity below starts a third of the width to the left and follows the drag. */
    private void movePreviousActivity(float offset) {
        int index = BGASwipeBackHelper.ACTIVITIES.indexOf(activity);
        if (!weChatStyle || index < 1) return;
        View below = ((ViewGroup) BGASwipeBackHelper.ACTIVITIES.get(index - 1).getWindow().getDecorView()).getChildAt(0);
        if (below != null) below.setTranslationX(-getWidth() / 3f * (1f - offset));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enable && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) return super.onTouchEvent(event);
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == content && needShowShadow && shadow != null && slideOffset > 0) {
            // A shape drawable without a size gets a 10 dp strip.
            int width = shadow.getIntrinsicWidth() > 0 ? shadow.getIntrinsicWidth()
                    : (int) (10 * getResources().getDisplayMetrics().density);
            shadow.setBounds(child.getLeft() - width, child.getTop(), child.getLeft(), child.getBottom());
            shadow.setAlpha(shadowAlphaGradient ? (int) (255 * (1f - slideOffset)) : 255);
            shadow.draw(canvas);
        }
        return result;
    }
}
