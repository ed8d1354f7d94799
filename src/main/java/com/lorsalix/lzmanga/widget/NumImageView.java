/*
 * Image view that draws a red circular badge with a white count in its top-right corner, on top of
 * the normal image, whenever the count is positive.
 */
package com.lorsalix.lzmanga.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.lorsalix.lzmanga.R;

public class NumImageView extends AppCompatImageView {
    /**
     * Values of 0 or below draw no badge.
     */
    private int num = 0;
    public NumImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNum(int n){
        num = n;
        // Triggers onDraw so the badge reflects the new count.
        invalidate();
    }

    private float radius, textSize;
    private int paddingRight, paddingTop;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (num > 0){
            // Integer division happens before conversion to float. For example, width 100 gives
            // radius 16, not 16.67.
            radius = getWidth() / 6;
            // Single digits get text 5 units larger than the radius. For example, radius 15 gives
            // text size 20.
            textSize = num < 10 ? radius + 5 : radius;
            paddingRight = getPaddingRight();
            paddingTop = getPaddingTop();
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.red));
            paint.setStyle(Paint.Style.FILL);
            // The circle is inset from the right and top by its radius plus half the padding. With
            // width 90 and no padding, its center is at (75, 15).
            canvas.drawCircle(getWidth() - radius - paddingRight/2, radius + paddingTop/2, radius, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize);
            // Counts above 99 are shown as 99.
            String text = "" + (num >= 99 ? 99 : num);
            // Shifting left by a quarter or a half of the text size roughly centers one or two
            // digits. Width 90 with count 5 gives x = 90 − 15 − 5 = 70.
            float x = num < 10 ? getWidth() - radius - textSize/4 - paddingRight/2 : getWidth() - radius - textSize/2 - paddingRight/2;
            // The baseline sits a third of the text size below the circle center, so the glyphs
            // look vertically centered.
            float y = radius + (textSize/3) + paddingTop/2;
            canvas.drawText(text, x, y, paint);

        }
    }


}
