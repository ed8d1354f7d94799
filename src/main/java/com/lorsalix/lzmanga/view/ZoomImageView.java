/*
 * Handles zoom and taps by feeding every touch event to two detectors. The ScaleGestureDetector
 * multiplies the current scale by each pinch factor. The GestureDetector turns double taps into a
 * switch between 1x and 2x and passes confirmed single taps to the listener. Zoom is applied with
 * setScaleX and setScaleY on the view itself, so it scales around the view's pivot.
 */
package com.lorsalix.lzmanga.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A page image that can be pinched between 1x and 3x (a double tap goes back to 1x) and that
 * reports single taps, with their position, to an OnViewTapListener.
 */
public class ZoomImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 3f;
    private OnViewTapListener tapListener;
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public interface OnViewTapListener {
        void onViewTap(android.view.View view, float x, float y);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at scale 2.5 a pinch factor of 1.5 asks for 3.75, which setZoom clamps
                // to 3.
                setZoom(scale * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to recognise taps and double taps
                // for the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(ZoomImageView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x goes back to 1x; at exactly 1x it zooms to 2x.
                setZoom(scale > 1f ? 1f : 2f);
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.tapListener = listener;
    }

    private void setZoom(float newScale) {
        // Keeps the scale within 1 to MAX_SCALE, so a pinch can never shrink the image below its
        // normal size.
        scale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Every touch is consumed, so parents get an event only if they intercept it.
        return true;
    }
}
