package com.bumptech.glide.request.b;

import android.widget.ImageView;

/**
 * Shows a resource, keeps the drawable actually shown and applies the loop count before starting
 * it.
 */
public class d extends e<com.bumptech.glide.load.resource.a.b> {
    private com.bumptech.glide.load.resource.a.b c_4;
    private int b;

    public d(ImageView imageView) {
        this(imageView, -1);
    }

    public d(ImageView imageView, int loopCount) {
        super(imageView);
        this.b = loopCount;
    }

    @Override
    public void a(final com.bumptech.glide.load.resource.a.b resource, com.bumptech.glide.request.a.c<? super com.bumptech.glide.load.resource.a.b> animation) {
        com.bumptech.glide.load.resource.a.b drawable = resource;
        if (!resource.a()) {
            // Width over height; a zero height gives Infinity or NaN, both fail the 0.05 test
            // below, so nothing is wrapped. E.g. 105x100 gives 1.05, just inside.
            float width = ((float) this.a_4.getWidth()) / ((float) this.a_4.getHeight());
            float intrinsicWidth = ((float) resource.getIntrinsicWidth()) / ((float) resource.getIntrinsicHeight());
            // View and drawable are both close to square
            if (Math.abs(width - 1.0f) <= 0.05f && Math.abs(intrinsicWidth - 1.0f) <= 0.05f) {
                drawable = new i(resource, this.a_4.getWidth());
            }
        }
        super.a(drawable, animation);
        // Stored so d() and e() act on the drawable actually shown, wrapped or not; null until the
        // first resource arrives.
        this.c_4 = drawable;
        drawable.a(this.b);
        drawable.start();
    }

    @Override
    protected void a(com.bumptech.glide.load.resource.a.b resource) {
        this.a_4.setImageDrawable(resource);
    }

    @Override
    public void d() {
        if (this.c_4 != null) {
            this.c_4.start();
        }
    }

    @Override
    public void e() {
        if (this.c_4 != null) {
            this.c_4.stop();
        }
    }
}
