/*
 * Draws a battery icon whose inner fill is scaled by a power percentage. Orientation 0 draws the
 * body horizontally with a nub on the right; any other value draws it vertically with a head on
 * top. Color, orientation and initial power come from styled attributes. onMeasure caches the
 * measured size that both drawing routines scale from, and each uses one twentieth of that size as
 * stroke width and margin. setPower and setColor change state and call invalidate to redraw.
 */
package com.lorsalix.lzmanga.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lorsalix.lzmanga.R;

public class BatteryView extends View {
    /**
     * 电量 0-100
     */
    private int power = 100;

    private int color; //颜色

    /**
     * 0 selects drawHorizontal; every other value selects drawVertical.
     */
    private int orientation; //界面横向还是纵向显示

    private int measuredWidth;   //获取控件宽度

    private int measuredHeight; //获取控件高度

    public BatteryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Battery);
        color = typedArray.getColor(R.styleable.Battery_batteryColor, Color.WHITE);
        orientation = typedArray.getInt(R.styleable.Battery_batteryOrientation, 0);
        power = typedArray.getInt(R.styleable.Battery_batteryPower, 100);

        // No measure pass has run yet, so these are normally 0; onMeasure overwrites them before
        // any draw.
        measuredWidth = this.getMeasuredWidth(); //测量控件宽度
        measuredHeight = this.getMeasuredHeight(); //测量控件高度

        typedArray.recycle(); //回收
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The draw routines read these cached values, so they must be refreshed on every measure.
        measuredWidth = this.getMeasuredWidth();
        measuredHeight = this.getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //根据方向去判断电池如何画
        if (orientation == 0){
            //调用横向绘制的方法
            drawHorizontal(canvas);
        }else {
            //纵向绘制的方法
            drawVertical(canvas);
        }
    }


    /**
     * 横向绘制的方法
     * @param canvas
     */
    private void drawHorizontal(Canvas canvas){
        //创建笔
        Paint paint = new Paint();
        paint.setColor(color); //设置颜色
        paint.setStyle(Paint.Style.STROKE); //设置样式,实心还是线条

        // For width 200 the step is 10, the outline rect runs from x 5 to 185, and its 10 px
        // stroke covers 0 to 190. That leaves 190 to 200 for the nub.
        float step = measuredWidth / 20f; //获取步长
        float left = step / 2;
        float top = step / 2;
        float right = measuredWidth - step - left; //右边距

        float bottom = measuredHeight - top;

        paint.setStrokeWidth(step); //线条的宽度

        RectF rect = new RectF(left, top, right, bottom);

        paint.setColor(color);
        canvas.drawRect(rect,paint);

        paint.setStrokeWidth(0f);

        paint.setStyle(Paint.Style.FILL); //设置样式，改为实心


        //求电量的坐标点
        float powerRight = ((measuredWidth - step * 2) * power) / 100f ;
        float powerLeft = step;
        float powerTop = step;
        float powerBottom = measuredHeight - step;
        RectF powerRect = new RectF(powerLeft, powerTop, powerRight, powerBottom);

        // The ranges below 30, 30 to 49, and 50 and up don't overlap, so exactly one setColor
        // runs; each one uses R.color.white.
        if (power < 30){
            paint.setColor(getResources().getColor(R.color.white));
        }
        if (power >= 30 && power < 50){
            paint.setColor(getResources().getColor(R.color.white));
        }
        if (power >= 50){
            paint.setColor(getResources().getColor(R.color.white));
        }

        canvas.drawRect(powerRect, paint);

        // The nub spans the last step of the width and the middle half of the height, drawn solid
        // in the outline color.
        RectF nubRect = new RectF(measuredWidth - step, measuredHeight * 0.25f, measuredWidth, measuredHeight * 0.75f);
        paint.setColor(color);
        canvas.drawRect(nubRect, paint);
    }

    /**
     * 纵向绘制方法
     * @param canvas
     */
    private void drawVertical(Canvas canvas){
        //创建笔
        Paint paint = new Paint();
        paint.setColor(color); //设置颜色
        paint.setStyle(Paint.Style.STROKE);

        // For a 200 px height, step is 10 and headHeight rounds step to 10. The body outline runs from y
        // 15 to 195, leaving the top headHeight pixels for the head.
        float step = measuredHeight / 20f;
        float left = step / 2;
        float top = step / 2;
        float right = measuredWidth - left;
        float buttom = measuredHeight - top;
        paint.setStrokeWidth(step); //线条的宽度

        //电池头部的高度
        final int headHeight = (int) (0.5f + step);
        RectF rectF = new RectF(left, top + headHeight, right, buttom);

        canvas.drawRect(rectF, paint);
        //求电量的坐标点
        paint.setStrokeWidth(0);
        // bottom is the height the fill can use. For height 200, step 10 and headHeight 10 it is
        // 180, so power 50 puts powerTop at 20 + 90 = 110 and power 100 puts it at 20, the
        // outline's inner edge.
        final float bottom = measuredHeight - headHeight - step;
        float powerTop = headHeight + step + bottom * (100 - power) / 100f;
        float powerBottom = measuredHeight - step;
        float powerLeft = step;
        float powerRight = measuredWidth - step;
        RectF powerRect = new RectF(powerLeft, powerTop, powerRight, powerBottom);

        paint.setStyle(Paint.Style.FILL);

        canvas.drawRect(powerRect, paint);

        // The head spans from a quarter to three quarters of the width and is headHeight pixels tall.
        RectF headRect = new RectF(measuredWidth / 4f, 0, measuredWidth * 0.75f, headHeight);
        canvas.drawRect(headRect, paint);
    }

    /**
     * Negative values become 100; values above 100 are stored as given.
     */
    public void setPower(int power) {
        this.power = power;
        if (this.power < 0){
            this.power = 100;
        }
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }
    public int getPower(){
        return power;
    }


}
