// Stand-in for youth banner 1.4.x (com.youth.banner.loader.ImageLoader): makes the ImageView of a
// banner page and leaves showing the picture in it to the subclass.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
