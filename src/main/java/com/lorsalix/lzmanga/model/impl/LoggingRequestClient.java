/*
 * Sends a request on AppMain's cache client and reports through a three-way callback. onSuccess
 * gets the open response, onError gets a message, and onEmpty fires when there is no request to
 * send. Each network outcome is also written to the info log. Network results arrive on OkHttp's
 * callback thread, while onEmpty and the exception path run on the caller's thread.
 */
package com.lorsalix.lzmanga.model.impl;

import android.util.Log;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.model.ExtendedRequester;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingRequestClient implements ExtendedRequester {

    @Override
    public void enqueue(ExtendedRequesterCallback requestCallback, Request request) {
        try {
            if (request != null) {
                AppMain.getCacheHttpClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (e instanceof SocketTimeoutException) {
                            requestCallback.onError(AppMain.getInstance().getResources().getString(R.string.time_out));
                            Log.i("请求结果","请求超时");
                        } else if (e instanceof ConnectException) {
                            requestCallback.onError(AppMain.getInstance().getResources().getString(R.string.exception));
                            Log.i("请求结果","连接异常");
                        } else {
                            Log.i("请求结果","网络异常");
                            requestCallback.onError(AppMain.getInstance().getResources().getString(R.string.noNetWork));
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // A 2xx response with a body is handed over still open; the callback must
                        // close it.
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                Log.i("请求结果","请求成功");
                                requestCallback.onSuccess(response);
                            } else {
                                Log.i("请求结果","请求失败");
                                requestCallback.onError(response.toString());
                            }
                        } else {
                            // Here the error is reported before the response is closed, so the
                            // callback runs while it is still open.
                            Log.i("请求结果","请求失败");
                            requestCallback.onError(response.message());
                            response.close();
                        }

                    }
                });
            }
            // A null request stands for nothing left to fetch and is reported synchronously
            // through onEmpty with the no_more_data text.
            if (request == null) {
                requestCallback.onEmpty(AppMain.getInstance().getString(R.string.no_more_data));
            }
        } catch (Exception e) {
            // Any exception from building or enqueuing the call is reported as onError, using the
            // no_more_data text rather than the exception's own message.
            e.printStackTrace();
            Log.i("ResultModelImpl","请求异常");
            requestCallback.onError(AppMain.getInstance().getString(R.string.no_more_data));
        }
    }

}
