/*
 * Clips the view's canvas to a rounded rectangle before ImageView draws its image. Its corner
 * radii are half the width and half the height, which makes a circle for a square view and an oval
 * otherwise.
 */
package com.lorsalix.lzmanga.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its image clipped to a round shape (the avatar of the "mine" tab).
 */
public class RoundImageView extends ImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        // Example: for a 120x120 view both radii are 60, so the path is a full circle.
        path.addRoundRect(rect, getWidth() / 2f, getHeight() / 2f, Path.Direction.CW);
        // The clip has to come before super.onDraw, or the image would be drawn unclipped.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
