package com.lorsalix.lzmanga.download;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp interceptor of Glide's image client (MyGlideModule): each image body is read through a
 * ProgressResponseBody, which reports the percent read to the listener registered under the
 * image's url.
 */
public class ImageDownloader implements Interceptor {
    public static final Map<String, ProgressListener> listeners = new ConcurrentHashMap<>();

    public static void addProgressListener(String url, ProgressListener listener) {
        listeners.put(url, listener);
    }

    public static void removeProgressListener(String url) {
        listeners.remove(url);
    }

    public static void addListener(String url, ProgressListener listener) {
        addProgressListener(url, listener);
    }

    public static void removeListener(String url) {
        removeProgressListener(url);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        return response.newBuilder()
                .body(new ProgressResponseBody(request.url().toString(), response.body()))
                .build();
    }
}
