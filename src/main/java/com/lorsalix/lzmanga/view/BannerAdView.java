package com.lorsalix.lzmanga.view;

import com.lorsalix.lzmanga.entity.BannerBean;

import java.util.List;

/**
 * The page that shows the banners of banners.json. Both calls come from an OkHttp thread.
 */
public interface BannerAdView {
    void onBannersLoaded(List<BannerBean> bannerList);

    void onBannerLoadFailed(String errorMsg);
}
