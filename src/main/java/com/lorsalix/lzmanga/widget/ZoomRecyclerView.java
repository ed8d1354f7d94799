/*
 * Lets a pinch zoom the drawn list between 1x and 3x. Each touch goes first to a scale detector,
 * whose callback clamps the running scale and stores the pinch focus, and then to the normal list
 * handling. Drawing of the children is wrapped in a canvas scale about that focus. Only drawing is
 * scaled; touch coordinates are passed on unchanged.
 */
package com.lorsalix.lzmanga.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The page list of the scroll readers, which can be pinched between 1x and 3x; the zoomed list is
 * drawn scaled about the pinch point.
 */
public class ZoomRecyclerView extends RecyclerView {
    private float scale = 1f;
    private float focusX;
    private float focusY;
    private final ScaleGestureDetector scaleDetector;

    public ZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplying keeps the zoom cumulative across pinches. For example, a scale of
                // 2.5 and a factor of 1.4 give 3.5, which is clamped to 3.
                scale = Math.max(1f, Math.min(3f, scale * detector.getScaleFactor()));
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
                invalidate();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        scaleDetector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale, focusX, focusY);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
