/*
 * Requests the banner list asynchronously with the app's shared OkHttp client and reports the
 * result to the view: a failure for a network error, a non-success status or an unparsable body,
 * otherwise the parsed list. The JSON is written to disk only after it parses, so the cached copy
 * is always the last one that parsed.
 */
package com.lorsalix.lzmanga.download2;

import com.alibaba.fastjson.JSON;
import com.lorsalix.lzmanga.AppUtils;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.constant.Constant;
import com.lorsalix.lzmanga.entity.BannerBean;
import com.lorsalix.lzmanga.loader.BannerLoader;
import com.lorsalix.lzmanga.view.BannerAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches banners.json ({"banners": [{title, cover}]}) and keeps a copy as LZManga/banners.json, which
 * the view reads when a later fetch fails.
 */
public class BannerPresenter implements BannerLoader {
    private BannerAdView view;

    public BannerPresenter(BannerAdView view) {
        this.view = view;
    }

    @Override
    public void loadBanners() {
        // Both callbacks run on an OkHttp background thread, so the view's methods are called off
        // the main thread.
        AppMain.getHttpClient().newCall(new Request.Builder().url(Constant.BANNER_URL).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                view.onBannerLoadFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // Closing first releases the connection; message() still returns the status
                    // text already received.
                    response.close();
                    view.onBannerLoadFailed(response.message());
                    return;
                }
                String json = response.body().string();
                List<BannerBean> banners;
                try {
                    // Each element of the banners array is mapped to a BannerBean. A malformed
                    // body throws here and is reported before anything is written to disk.
                    banners = JSON.parseArray(JSON.parseObject(json).getString("banners"), BannerBean.class);
                } catch (Exception e) {
                    view.onBannerLoadFailed(e.getMessage());
                    return;
                }
                // The mkdirs result is not checked; if the folder is still missing, the write
                // below fails and that failure is caught.
                new File(AppUtils.appRootPath).mkdirs();
                try {
                    FileOutputStream out = new FileOutputStream(AppUtils.appRootPath + "banners.json");
                    try {
                        out.write(json.getBytes("UTF-8"));
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    // The cached copy is optional; the fetched banners are still shown.
                }
                view.onBannersLoaded(banners);
            }
        });
    }
}
