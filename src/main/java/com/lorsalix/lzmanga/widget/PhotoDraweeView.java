/*
 * Sends each touch through a GestureDetector before Fresco's own handling. Confirmed single taps
 * and long presses go to the listener with view-relative coordinates, and update forces a new
 * layout and redraw.
 */
package com.lorsalix.lzmanga.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco page image that reports single taps and long presses, with their position, to an
 * OnTapGestureListener. update(id) is called once the page's image has arrived.
 */
public class PhotoDraweeView extends SimpleDraweeView {
    private OnTapGestureListener tapListener;
    private final GestureDetector gestureDetector;

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is needed for the detector to report later single taps
                // and long presses.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onSingleTap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Nothing happens without a listener, so long presses are dropped until
                // setTapListenerListener is called.
                if (tapListener != null) {
                    tapListener.onLongPress(e.getX(), e.getY());
                }
            }
        });
    }

    public void setTapListenerListener(OnTapGestureListener listener) {
        this.tapListener = listener;
    }

    /** Redraws the shown image. */
    public void update(int id) {
        // requestLayout comes first so that a change in image size is measured again before the
        // redraw.
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector reports an event as handled, which includes every down because onDown
        // returns true, the event is not passed to the superclass; only events the detector leaves
        // unhandled reach SimpleDraweeView.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
