/*
 * Contract for loading banner data and recommendation data.
 */
package com.lorsalix.lzmanga.presenter;

public interface RecommendPresenter {

    void loadBannerData();

    void loadRecommendData();
}
