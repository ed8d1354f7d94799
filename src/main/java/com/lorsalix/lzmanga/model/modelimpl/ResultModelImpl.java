/*
 * Loads comic result JSON for a request and reports the body on success, a message on failure, or
 * noMoreData when the request is null. A non-null request is enqueued on AppMain's shared client,
 * and its reply arrives on OkHttp's background thread. A null request is answered at once on the
 * caller's thread. Each branch also writes an info log line.
 */
package com.lorsalix.lzmanga.model.modelimpl;

import android.util.Log;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.model.ResultModel;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ResultModelImpl implements ResultModel {

    @Override
    public void loadComicData(onComicLoadCallback callback, Request request) {
        try {
            if (request !=null) {
                AppMain.getHttpClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e){
                        // Timeouts are tested first, then refused connections; any other
                        // IOException gets the noNetWork text.
                        if(e instanceof SocketTimeoutException){
                            callback.onComicLoadFailed(AppMain.getInstance().getResources().getString(R.string.time_out));
                            Log.i("请求结果","请求超时");
                        } else if(e instanceof ConnectException){
                            callback.onComicLoadFailed(AppMain.getInstance().getResources().getString(R.string.exception));
                            Log.i("请求结果","连接异常");
                        }else {
                            Log.i("请求结果","网络异常");
                            callback.onComicLoadFailed(AppMain.getInstance().getResources().getString(R.string.noNetWork));
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()){
                            if (response.body()!=null){
                                Log.i("请求结果","请求成功");
                                // An IOException from string() leaves onResponse uncaught, so no
                                // callback runs for that call.
                                String json = response.body().string();
                                callback.onComicLoadSuccess(json);
                            }else {
                                Log.i("请求结果","请求失败");
                                callback.onComicLoadFailed(response.toString());
                            }
                        }else {
                            Log.i("请求结果","请求失败");
                            // Here the callback runs before close(), the reverse of the other
                            // models' order; either order works because message() does not touch
                            // the body.
                            callback.onComicLoadFailed(response.message());
                            response.close();
                        }
                    }
                });
            }

            // A null request is answered with noMoreData and the no_more_data string
            // synchronously, before this method returns.
            if (request == null){
                callback.noMoreData(AppMain.getInstance().getString(R.string.no_more_data));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("ResultModelImpl","请求异常");
            // Exceptions from newCall or enqueue reach this catch and are reported as failures,
            // with the no_more_data text rather than a network message.
            callback.onComicLoadFailed(AppMain.getInstance().getString(R.string.no_more_data));

        }
    }

}
