/*
 * Fetches a request's body as text on AppMain's plain (non-cache) client and hands the string to
 * the callback. Failures map to localized messages by exception type, and non-2xx responses report
 * their reason phrase.
 */
package com.lorsalix.lzmanga.model.impl;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.model.TextRequester;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class TextRequestClient implements TextRequester {

    @Override
    public void enqueueForText(TextRequesterCallback callback, Request request) {
        try {
            // There is no null check on request here. Any exception thrown while creating or
            // enqueuing the call goes to onError as its toString text.
            AppMain.getHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (e instanceof SocketTimeoutException) {
                        callback.onError(AppMain.getInstance().getResources().getString(R.string.time_out));
                    } else if (e instanceof ConnectException) {
                        callback.onError(AppMain.getInstance().getResources().getString(R.string.exception));
                    } else {
                        callback.onError(AppMain.getInstance().getResources().getString(R.string.noNetWork));
                    }
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // string() reads the whole body into memory on OkHttp's callback
                            // thread and closes it, so the callback gets a plain String and no
                            // response to close. An IOException while reading propagates out of
                            // onResponse.
                            callback.onSuccess(response.body().string());
                        } else {
                            callback.onError(response.toString());
                        }
                    } else {
                        // The response is closed before reporting; only its reason phrase is
                        // passed on.
                        response.close();
                        callback.onError(response.message());
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.toString());
        }
    }
}
