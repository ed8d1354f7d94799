/*
 * Wraps the Banner library's click callback so that a page tap reaches the app's
 * OnItemClickListener.
 */
package com.lorsalix.lzmanga.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lorsalix.lzmanga.model.OnItemClickListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

/**
 * The discover page's image carousel: a Banner whose page taps go to an OnItemClickListener.
 */
public class CustomBanner extends Banner {

    public CustomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Passes the tapped page position and the banner itself; the listener is
                // dereferenced on each tap, so it must not be null.
                listener.onItemClick(position, CustomBanner.this);
            }
        });
    }
}
