package com.lorsalix.lzmanga.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator of the search result screen: a row of three dots, one of them highlighted in
 * turn, redrawn while the view is shown.
 */
public class Kawaii_LoadingView extends View {
    private static final int DOTS = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int step;

    public Kawaii_LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getWidth() / (float) DOTS;
        float radius = Math.min(cell, getHeight()) / 4;
        for (int i = 0; i < DOTS; i++) {
            paint.setColor(i == step % DOTS ? 0xFFFF6F8F : 0xFFCCCCCC);
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, radius, paint);
        }
        if (isShown()) {
            step++;
            postInvalidateDelayed(300);
        }
    }
}
