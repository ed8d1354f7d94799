/*
 * Fetches banner and recommendation JSON over HTTP through RecommendModel and hands the parsed
 * beans to a RecommendView. Each load builds a GET request for a fixed URL and passes it to the
 * model with a callback. On failure the callback forwards the message to the view. On success it
 * maps the body with fastjson and calls the view's success method. The two loads are independent
 * and share only the view and model fields.
 */
package com.lorsalix.lzmanga.presenter.presentImpl;

import com.alibaba.fastjson.JSON;
import com.lorsalix.lzmanga.entity.BannerBean;
import com.lorsalix.lzmanga.entity.SuggestBean;
import com.lorsalix.lzmanga.model.RecommendModel;
import com.lorsalix.lzmanga.model.modelimpl.RecommendModelImpl;
import com.lorsalix.lzmanga.presenter.RecommendPresenter;
import com.lorsalix.lzmanga.view.RecommendView;

import okhttp3.Request;

public class RecommendPresenterImpl implements RecommendPresenter {

    private RecommendView recommendView;
    private RecommendModel recommendModel;

    /**
     * The model is created here, so every instance loads through RecommendModelImpl, and all
     * results go to the view passed in.
     */
    public RecommendPresenterImpl(RecommendView recommendView) {
        this.recommendView = recommendView;
        recommendModel = new RecommendModelImpl();
    }

    @Override
    public void loadBannerData() {
        //使用Okhttp
        Request request = new Request.Builder()
                .url("http://com-lorsalix-public.oss-cn-shanghai.aliyuncs.com/product/ComicHome/res/Recommend/banners/banners.json")
                .build();
        recommendModel.loadBannerData(new RecommendModel.OnBannerLoadCallback() {
            @Override
            public void onBannerFailed(String msg) {
                recommendView.onBannerLoadFailed(msg);
            }

            @Override
            public void onBannerSuccess(String json) {
                BannerBean bannerBean = JSON.parseObject(json, BannerBean.class);
                recommendView.onBannerLoadSuccess(bannerBean.getBanners());
            }
        }, request);
    }

    @Override
    public void loadRecommendData() {
        Request request = new Request.Builder()
                .url("http://com-lorsalix-public.oss-cn-shanghai.aliyuncs.com/product/ComicHome/res/Recommend/suggestions/suggestions.json")
                .build();
        recommendModel.loadRecommendData(new RecommendModel.OnRecommendLoadCallback() {
            @Override
            public void onRecommendFailed(String msg) {
                recommendView.onRecommendLoadFailed(msg);
            }

            @Override
            public void onRecommendSuccess(String json) {
                // The whole SuggestBean goes to the view, while the banner path passes only the
                // list from getBanners.
                SuggestBean suggestBean = JSON.parseObject(json, SuggestBean.class);
                recommendView.onRecommendLoadSuccess(suggestBean);
            }
        }, request);
    }
}
