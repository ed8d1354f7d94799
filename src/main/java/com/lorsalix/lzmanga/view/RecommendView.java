/*
 * Receives the results of two separate loads, banners and recommendations, each with its own
 * success and failure callback.
 */
package com.lorsalix.lzmanga.view;

import com.lorsalix.lzmanga.entity.BannerBean;
import com.lorsalix.lzmanga.entity.SuggestBean;

import java.util.List;

public interface RecommendView extends BaseView
{
    void onBannerLoadSuccess(List<BannerBean.BannersBean> bannersBeanList);
    void onBannerLoadFailed(String msg);
    void onRecommendLoadSuccess(SuggestBean suggestBeans);
    void onRecommendLoadFailed(String msg);
}
