/*
 * Shows the drawable as a circle. Measuring squares the view to its smaller side and keeps half of
 * that as the radius. Drawing converts the drawable to a bitmap, scales it so its shorter side
 * equals the diameter, and paints a circle through a bitmap shader. Without a drawable it falls
 * back to normal ImageView drawing.
 */
package com.lorsalix.lzmanga.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorsalix.lzmanga.utils.BitmapUtils;

public class CircleImageview extends ImageView {
    private int radius;   //半径

    private Paint paint;   //画笔
    private float scale;   //缩放

    public CircleImageview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth(); //获取图像的宽度
        int measuredHeight =getMeasuredHeight(); //获取图像的高度
        int minSize = Math.min(measuredWidth, measuredHeight); //获取最小值
        radius = minSize / 2; //半径
        // A square view lets the circle centered at (radius, radius) touch all four edges.
        setMeasuredDimension(minSize, minSize); //设置最新宽高

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        paint = new Paint(); //创建画笔
        Drawable drawable = getDrawable();//获取图像

        if (drawable != null){
            Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable);
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);

            // For radius 50 and a 200x400 bitmap, scale is 100/200 = 0.5. The short side then
            // spans the diameter, and the long side's extra runs past the circle.
            scale = radius * 2f / Math.min(bitmap.getHeight(), bitmap.getWidth());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);

            bitmapShader.setLocalMatrix(matrix); //设置着色器的变换矩阵
            paint.setShader(bitmapShader); //设置着色器

            // The shader matrix only scales, so the bitmap is anchored at the view's top-left and
            // the circle shows its top-left square region.
            canvas.drawCircle(radius, radius, radius, paint);
        }else {
            super.onDraw(canvas);
        }
    }
}
