/*
 * Adapts Glide to the banner library's ImageLoader so each banner image loads through Glide, with
 * the default novel cover shown while it loads and if it fails.
 */
package com.lorsalix.lzmanga.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorsalix.lzmanga.R;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    /**
     * 必须重写的方法为显示图像的方法，number1为context，number2为图片路径，number3为要显示的ImageView
     * @param context
     * @param path
     * @param imageView
     */

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The path object goes to Glide unchanged, so any model Glide accepts (URL string,
        // resource id, file) works.
        Glide.with(context)
                .load(path)
                .placeholder(R.drawable.ic_default_novel_cover)
                .error(R.drawable.ic_default_novel_cover)
                .into(imageView);
    }

    @Override
    public ImageView createImageView(Context context) {
        // Keeps the banner library's own image view creation.
        return super.createImageView(context);
    }
}
