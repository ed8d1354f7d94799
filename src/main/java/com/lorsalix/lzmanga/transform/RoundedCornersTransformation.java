package com.lorsalix.lzmanga.transform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角转换
 */
public class RoundedCornersTransformation extends BitmapTransformation
{
    private float radius = 0f;

    /**
     * Instantiates a new Rounded corners transformation.
     *
     * @param context the context
     * @param dp      圆角大小，以dp为单位
     */
    public RoundedCornersTransformation(Context context, int dp)
    {
        super(context);
        // The radius is converted from dp to pixels using the system display density. For example,
        // 4 dp at density 2.0 gives 8 px. Each instance keeps its own radius.
        this.radius = dp * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
    {
        // The requested outWidth and outHeight are not used, so the result always has the source's
        // own width and height.
        return roundCorners(pool, toTransform);
    }

    /**
     * Returns null for a null source. Otherwise it returns an ARGB_8888 bitmap the size of the
     * source, with the corners rounded.
     */
    private Bitmap roundCorners(BitmapPool pool, Bitmap source)
    {
        if (source == null)
        {
            return null;
        }
        Bitmap target = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // If no bitmap came back, a new one is created at the same size and config.
        if (null == target)
        {
            target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        // The shader maps source pixels 1:1 onto the target because the rectangle below matches
        // the source bounds. CLAMP only affects pixels outside those bounds.
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // Only the rounded rectangle is painted. Target pixels outside the corners are not drawn
        // over.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return target;
    }

    @Override
    public String getId()
    {
        // The id includes the radius rounded to whole pixels, so results with different radii are
        // kept apart. For example, 7.5 px and 8.4 px both give 8 and share one id.
        return getClass().getName() + Math.round(radius);
    }

}
