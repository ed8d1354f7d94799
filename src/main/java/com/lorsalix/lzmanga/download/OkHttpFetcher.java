package com.lorsalix.lzmanga.download;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Streams one image over OkHttp for glideUrl. It keeps the body and the stream so cleanup() can
 * close them after the load.
 */
public class OkHttpFetcher implements com.bumptech.glide.load.data.DataFetcher {
    private final OkHttpClient client;
    private final GlideUrl glideUrl;
    private InputStream stream;
    private ResponseBody responseBody;
    /**
     * volatile so that a cancel() call from another thread is seen by loadStream without locking.
     */
    private volatile boolean cancelled;

    @Override
    public Object loadData(Priority priority) throws IOException {
        return this.loadStream(priority);
    }

    public OkHttpFetcher(OkHttpClient client, GlideUrl url) {
        this.client = client;
        this.glideUrl = url;
    }

    public InputStream loadStream(Priority priority) throws IOException {
        Request.Builder builder = new Request.Builder().url(this.glideUrl.toStringUrl());

        // Every header from glideUrl is copied; addHeader keeps repeated names instead of
        // replacing them.
        for (Map.Entry<String, String> headerEntry : this.glideUrl.getHeaders().entrySet()) {
            builder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }

        Request request = builder.build();
        // A cancel before the call starts skips the network and returns null. A cancel during
        // execute() is not checked here.
        if (this.cancelled) {
            return null;
        } else {
            Response response = this.client.newCall(request).execute();
            this.responseBody = response.body();
            // A non-2xx status or missing body throws with the status code. The body is still kept
            // first so cleanup() can close it.
            if (response.isSuccessful() && this.responseBody != null) {
                this.stream = com.bumptech.glide.util.ContentLengthInputStream.obtain(this.responseBody.byteStream(), this.responseBody.contentLength());
                return this.stream;
            } else {
                throw new IOException("Request failed with code: " + response.code());
            }
        }
    }

    @Override
    public void cleanup() {
        try {
            if (this.stream != null) {
                this.stream.close();
            }

            if (this.responseBody != null) {
                this.responseBody.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getId() {
        return this.glideUrl.getCacheKey();
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }
}
