/*
 * Fetches image data for a request on AppMain's shared client and reports the result through
 * OnImageLoadCallback once the enqueued call finishes, on OkHttp's background thread. Success
 * hands over the full body text. Timeouts, refused connections and other transport errors each map
 * to a string resource, while HTTP errors pass the status message.
 */
package com.lorsalix.lzmanga.model.modelimpl;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.model.ReaderModel;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ReaderModelImpl implements ReaderModel {

    @Override
    public void loadImageData(OnImageLoadCallback callback, Request request) {
        // A null request returns without any callback.
        if (request !=null){
            try {
                // Only exceptions from creating or enqueuing the call land in the outer catch,
                // where they are printed and not reported.
                AppMain.getHttpClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if(e instanceof SocketTimeoutException){
                            callback.ONLoadImageFailed(AppMain.getInstance().getResources().getString(R.string.time_out));
                        } else if(e instanceof ConnectException){
                            callback.ONLoadImageFailed(AppMain.getInstance().getResources().getString(R.string.exception));
                        }else {
                            callback.ONLoadImageFailed(AppMain.getInstance().getResources().getString(R.string.noNetWork));
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()){
                            if (response.body()!=null){
                                // A failure while reading the body is reported with the same
                                // noNetWork text as a transport error.
                                try {
                                    String json = response.body().string();
                                    callback.onLoadImageSuccess(json);
                                } catch (IOException e) {
                                    callback.ONLoadImageFailed(AppMain.getInstance().getResources().getString(R.string.noNetWork));
                                }
                            }else {
                                callback.ONLoadImageFailed(response.toString());
                            }
                        }else {
                            // The error response is closed before its message is read. message()
                            // comes from the already parsed status line, so it still works after
                            // close.
                            response.close();
                            callback.ONLoadImageFailed(response.message());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
