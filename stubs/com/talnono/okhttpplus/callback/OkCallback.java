// Stand-in for OkHttpPlus (com.talnono.okhttpplus.callback.OkCallback): an okhttp3 callback that
// turns the response into T with its parser and reports the result on the main thread, as
// onSuccess(status code, T) or, for a network, status or parse error, onFailure.
package com.talnono.okhttpplus.callback;

import android.os.Handler;
import android.os.Looper;

import com.talnono.okhttpplus.parser.OkJsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class OkCallback<T> implements Callback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final OkJsonParser<T> parser;

    public OkCallback(OkJsonParser<T> parser) {
        this.parser = parser;
    }

    public abstract void onSuccess(int statusCode, T t);

    public abstract void onFailure(IOException e);

    @Override
    public void onFailure(Call call, final IOException e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onFailure(e);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        final int code = response.code();
        try {
            final T result = parser.parse(response);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(code, result);
                }
            });
        } catch (final IOException e) {
            onFailure(call, e);
        } finally {
            response.close();
        }
    }
}
