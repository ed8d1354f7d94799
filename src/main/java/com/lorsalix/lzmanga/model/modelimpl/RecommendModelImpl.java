/*
 * Loads banner and recommendation JSON through AppMain's shared client; each method enqueues its
 * own call and answers its own callback type on OkHttp's background thread. Unlike the other
 * models here, neither method checks the request for null. Any exception from creating or
 * enqueuing the call is caught and sent to the failure callback as its toString text. Transport
 * errors become the time_out, exception or noNetWork string resources, and non-2xx replies pass
 * their status message.
 */
package com.lorsalix.lzmanga.model.modelimpl;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.model.RecommendModel;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RecommendModelImpl implements RecommendModel {
    @Override
    public void loadBannerData(OnBannerLoadCallback callback,Request request) {
        // The request goes straight to newCall, so whatever that throws on bad input is caught
        // below and reported through onBannerFailed.
        try {
            AppMain.getHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // SocketTimeoutException is tested before ConnectException; every other
                    // IOException gets the noNetWork text.
                    if(e instanceof SocketTimeoutException){
                        callback.onBannerFailed(AppMain.getInstance().getResources().getString(R.string.time_out));
                    } else if(e instanceof ConnectException){
                        callback.onBannerFailed(AppMain.getInstance().getResources().getString(R.string.exception));
                    }else {
                        callback.onBannerFailed(AppMain.getInstance().getResources().getString(R.string.noNetWork));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()){
                        if (response.body()!=null){
                            // string() is called outside a try, so an IOException while reading
                            // leaves onResponse and neither banner callback runs for that call.
                            String json = response.body().string();
                            callback.onBannerSuccess(json);
                        }else {
                            // A successful reply without a body fails with the Response's
                            // toString, not a resource string.
                            callback.onBannerFailed(response.toString());
                        }
                    }else {
                        // Closing first frees the connection; the reason phrase is still available
                        // afterwards.
                        response.close();
                        callback.onBannerFailed(response.message());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A synchronous failure means no Callback will run, so the failure is reported
            // directly here, on the calling thread rather than OkHttp's.
            callback.onBannerFailed(e.toString());
        }
    }

    @Override
    public void loadRecommendData(OnRecommendLoadCallback callback,Request request) {
        // Mirrors loadBannerData step for step, including the body read outside a try and the
        // direct report of synchronous exceptions, with onRecommend methods in place of onBanner
        // ones.
        try {
            AppMain.getHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if(e instanceof SocketTimeoutException){
                        callback.onRecommendFailed(AppMain.getInstance().getResources().getString(R.string.time_out));
                    } else if(e instanceof ConnectException){
                        callback.onRecommendFailed(AppMain.getInstance().getResources().getString(R.string.exception));
                    }else {
                        callback.onRecommendFailed(AppMain.getInstance().getResources().getString(R.string.noNetWork));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()){
                        if (response.body()!=null){
                            String json = response.body().string();
                            callback.onRecommendSuccess(json);
                        }else {
                            callback.onRecommendFailed(response.toString());
                        }
                    }else {
                        response.close();
                        callback.onRecommendFailed(response.message());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onRecommendFailed(e.toString());
        }
    }
}
