/*
 * Clips the image to a shape whose bottom edge is a quadratic curve that rises toward the middle.
 * The rise, arcHeight, is read once from styled attributes at construction. Drawing clips the
 * canvas to that path and then lets ImageView draw into it.
 */
package com.lorsalix.lzmanga.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorsalix.lzmanga.R;

public class ArcImageView extends ImageView {

    private int arcHeight;

    public ArcImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ArcImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ArcImageView);

        //弧形高度
        arcHeight =ta.getDimensionPixelSize(R.styleable.ArcImageView_arcHeight,0);
        ta.recycle();
    }

    /**
     * The control point sits 2*arcHeight above the bottom corners, so the curve's midpoint is
     * arcHeight above the bottom; for height 300 and arcHeight 20 the control y is 260 and the
     * midpoint y is 280.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //创建绘制图形
        Path path=new Path();
        //起始坐标
        path.moveTo(0,0);
        //线
        path.lineTo(0,getHeight());
        //二阶贝塞尔曲线
        path.quadTo(getWidth()/2,getHeight()-2*arcHeight,getWidth(),getHeight());
        path.lineTo(getWidth(),0);
        path.close();

//限定路径
        canvas.clipPath(path);


        // The clip is set before super.onDraw, so the image is drawn only inside the path.
        super.onDraw(canvas);
    }
}
