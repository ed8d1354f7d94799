/*
 * Sends a request asynchronously through one of two shared OkHttp clients held by AppMain.
 * enqueueMain uses the cache client and enqueueBackup the plain one; otherwise the two methods are
 * identical. Results arrive on OkHttp's callback thread, not the main thread. Network failures
 * become localized messages chosen by exception type. A 2xx response with a body goes to
 * onSuccess, and anything else goes to onError.
 */
package com.lorsalix.lzmanga.model.impl;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.model.RequestClient;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class DefaultRequestClient implements RequestClient {

    @Override
    public void enqueueMain(RequestClientCallback callback, Request request) {
        // A null request is ignored: no call is made and the callback is never invoked, so the
        // caller gets no signal at all.
        if (request != null) {
            try {
                AppMain.getCacheHttpClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // SocketTimeoutException maps to the time_out string and ConnectException
                        // to the exception string. Any other IOException, such as an unknown host,
                        // falls through to noNetWork.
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
                        // isSuccessful means a 2xx code. The response is passed on still open, so
                        // the callback owns it and must close its body once read.
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                callback.onSuccess(response);
                            } else {
                                callback.onError(response.toString());
                            }
                        } else {
                            // Closing first is possible because only the status message is handed
                            // over, and it stays readable after closing. For example, a 404
                            // reports whatever reason phrase the server sent.
                            response.close();
                            callback.onError(response.message());
                        }

                    }
                });
            } catch (Exception e) {
                // Exceptions thrown while creating or enqueuing the call are only printed; the
                // callback is not told.
                e.printStackTrace();
            }
        }
    }
    @Override
    public void enqueueBackup(RequestClientCallback callback, Request request) {
        if (request != null) {
            try {
                // Same handling as enqueueMain, but on AppMain.getHttpClient instead of the cache
                // client.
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
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                callback.onSuccess(response);
                            } else {
                                callback.onError(response.toString());
                            }
                        } else {
                            response.close();
                            callback.onError(response.message());
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
