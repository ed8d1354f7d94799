package com.bumptech.glide.request.b;

import android.widget.ImageView;

/**
 * Shows a resource, keeps the drawable actually shown and applies the loop count before starting
 * it.
 */
public class d extends com.bumptech.glide.request.target.ImageViewTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable> {
    private com.bumptech.glide.load.resource.drawable.GlideDrawable c_4;
    private int b;

    public d(ImageView imageView) {
        this(imageView, -1);
    }

    public d(ImageView imageView, int loopCount) {
        super(imageView);
        this.b = loopCount;
    }

    @Override
    public void onResourceReady(final com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
        com.bumptech.glide.load.resource.drawable.GlideDrawable drawable = resource;
        if (!resource.isAnimated()) {
            // Width over height; a zero height gives Infinity or NaN, both fail the 0.05 test
            // below, so nothing is wrapped. E.g. 105x100 gives 1.05, just inside.
            float width = ((float) this.view.getWidth()) / ((float) this.view.getHeight());
            float intrinsicWidth = ((float) resource.getIntrinsicWidth()) / ((float) resource.getIntrinsicHeight());
            // View and drawable are both close to square
            if (Math.abs(width - 1.0f) <= 0.05f && Math.abs(intrinsicWidth - 1.0f) <= 0.05f) {
                drawable = new com.bumptech.glide.request.target.SquaringDrawable(resource, this.view.getWidth());
            }
        }
        super.onResourceReady(drawable, animation);
        // Stored so onStart() and onStop() act on the drawable actually shown, wrapped or not; null
        // until the first resource arrives.
        this.c_4 = drawable;
        drawable.setLoopCount(this.b);
        drawable.start();
    }

    @Override
    protected void setResource(com.bumptech.glide.load.resource.drawable.GlideDrawable resource) {
        this.view.setImageDrawable(resource);
    }

    @Override
    public void onStart() {
        if (this.c_4 != null) {
            this.c_4.start();
        }
    }

    @Override
    public void onStop() {
        if (this.c_4 != null) {
            this.c_4.stop();
        }
    }
}
