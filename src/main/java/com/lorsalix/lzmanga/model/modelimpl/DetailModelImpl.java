/*
 * Runs chapter requests on the shared client from AppMain and turns the outcome of each enqueued
 * call into a single callback: the body text on success, or a message on failure. Both methods
 * enqueue the call, so they return at once, and the callback fires later on OkHttp's background
 * thread, not the caller's. Transport errors are sorted into timeout, connection and other cases,
 * and each case maps to a string resource. HTTP errors pass the status message, and a successful
 * reply with no body passes the response's own text.
 */
package com.lorsalix.lzmanga.model.modelimpl;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.model.DetailModel;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class DetailModelImpl implements DetailModel {
    @Override
    public void loadChapterDetailData(OnChapterLoadCallback callback, Request request) {
        // A null request is ignored: nothing is enqueued and the callback is never called, so a
        // caller waiting on it gets no reply.
        if (request !=null){
            try {
                // Exceptions thrown while building or enqueuing the call are only printed in the
                // catch below; the callback is not told.
                AppMain.getHttpClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // SocketTimeoutException is checked before ConnectException. Any other
                        // IOException, such as an unknown host, falls to the noNetWork message.
                        if(e instanceof SocketTimeoutException){
                            callback.onChapterLoadFailed(AppMain.getInstance().getResources().getString(R.string.time_out));
                        } else if(e instanceof ConnectException){
                            callback.onChapterLoadFailed(AppMain.getInstance().getResources().getString(R.string.exception));
                        }else {
                            callback.onChapterLoadFailed(AppMain.getInstance().getResources().getString(R.string.noNetWork));
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()){
                            if (response.body()!=null){
                                // string() reads the whole body into memory and closes it, so the
                                // body can be read only once; a read error is reported with the
                                // noNetWork text.
                                try {
                                    String json = response.body().string();
                                    callback.onChapterLoadSuccess(json);
                                } catch (IOException e) {
                                    callback.onChapterLoadFailed(AppMain.getInstance().getResources().getString(R.string.noNetWork));
                                }
                            }else {
                                // With no body, the failure text is the Response's toString, which
                                // carries the protocol, code, message and URL rather than a
                                // resource string.
                                callback.onChapterLoadFailed(response.toString());
                            }
                        }else {
                            // A non-2xx reply is closed to release its connection. Only the reason
                            // phrase of the status line is passed on, and it may be empty under
                            // HTTP/2.
                            response.close();
                            callback.onChapterLoadFailed(response.message());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as loadChapterDetailData, through getHttpClient, the client without a response
     * cache.
     */
    @Override
    public void loadChapterCheck(OnChapterLoadCallback callback, Request request) {
        if (request !=null){
            try {
                // Error mapping and body handling match loadChapterDetailData step for step, so
                // keep the two in step when changing either.
                AppMain.getHttpClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if(e instanceof SocketTimeoutException){
                            callback.onChapterLoadFailed(AppMain.getInstance().getResources().getString(R.string.time_out));
                        } else if(e instanceof ConnectException){
                            callback.onChapterLoadFailed(AppMain.getInstance().getResources().getString(R.string.exception));
                        }else {
                            callback.onChapterLoadFailed(AppMain.getInstance().getResources().getString(R.string.noNetWork));
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()){
                            if (response.body()!=null){
                                try {
                                    String json = response.body().string();
                                    callback.onChapterLoadSuccess(json);
                                } catch (IOException e) {
                                    callback.onChapterLoadFailed(AppMain.getInstance().getResources().getString(R.string.noNetWork));
                                }
                            }else {
                                callback.onChapterLoadFailed(response.toString());
                            }
                        }else {
                            response.close();
                            callback.onChapterLoadFailed(response.message());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
