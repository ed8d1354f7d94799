/*
 * Sends a request on AppMain's cache client and reports success or a failure message.
 * Server-unavailable replies are turned into one localized message. Network failures are mapped by
 * exception type, as in the other clients. A null request, or an exception while enqueuing,
 * produces no callback.
 */
package com.lorsalix.lzmanga.model.impl;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.model.ResponseRequester;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ServiceStatusRequestClient implements ResponseRequester {
    @Override
    public void enqueue(ResponseRequesterCallback callback, Request request) {
        if (request != null) {
            try {
                AppMain.getCacheHttpClient().newCall(request).enqueue(new Callback() {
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
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                // The open response goes to the callback, which owns it and must
                                // close it.
                                callback.onSuccess(response);
                            } else {
                                callback.onError(response.toString());
                            }
                        } else {
                            // HTTP 503 and a reason phrase of exactly "service Tempathy"
                            // (case-sensitive) both give file_or_service_not. Any other non-2xx
                            // code passes its raw reason phrase.
                            if (response.code() == 503) {
                                callback.onError(AppMain.getInstance().getString(R.string.file_or_service_not));
                            } else if (response.message().equals("service Tempathy")) {
                                callback.onError(AppMain.getInstance().getString(R.string.file_or_service_not));
                            } else {
                                callback.onError(response.message());
                            }
                            // The failed response is closed only after its code and message have
                            // been read and reported.
                            response.close();
                        }

                    }
                });
            } catch (Exception e) {
                // The exception is printed and the callback is not invoked.
                e.printStackTrace();
            }
        }
    }
}
