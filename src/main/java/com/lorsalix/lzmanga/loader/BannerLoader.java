package com.lorsalix.lzmanga.loader;

/**
 * Loads the discover page's banners and reports them to its BannerAdView.
 */
public interface BannerLoader {
    void loadBanners();
}
