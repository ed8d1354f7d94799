/*
 * Loads banner and recommendation data, each from its own request and with its own callback type,
 * so the two loads succeed or fail independently.
 */
package com.lorsalix.lzmanga.model;

import okhttp3.Request;

public interface RecommendModel {
    void loadBannerData(OnBannerLoadCallback callback, Request request);
    void loadRecommendData(OnRecommendLoadCallback callback, Request request);

    interface OnBannerLoadCallback{
        void onBannerSuccess(String json);
        void onBannerFailed(String msg);
    }
    interface OnRecommendLoadCallback{
        void onRecommendSuccess(String json);
        void onRecommendFailed(String msg);
    }
}
