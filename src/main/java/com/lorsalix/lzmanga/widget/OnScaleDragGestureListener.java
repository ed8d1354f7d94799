/*
 * Callbacks for drag, fling and pinch-scale gestures; onScaleEnd marks when a scale finishes.
 */
package com.lorsalix.lzmanga.widget;

/**
 * 自定义的触摸回调接口
 */

public interface OnScaleDragGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

    void onScaleEnd();
}
