package com.lorsalix.lzmanga.download;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.b.d;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Streams one image over OkHttp for glideUrl. It keeps the body and the stream so a() can close
 * them after the load.
 */
public class OkHttpFetcher implements com.bumptech.glide.load.a.c {
    private final OkHttpClient client;
    private final d glideUrl;
    private InputStream stream;
    private ResponseBody responseBody;
    /**
     * volatile so that a c() call from another thread is seen by loadStream without locking.
     */
    private volatile boolean cancelled;

    @Override
    public Object a(Priority priority) throws IOException {
        return this.loadStream(priority);
    }

    public OkHttpFetcher(OkHttpClient client, d url) {
        this.client = client;
        this.glideUrl = url;
    }

    public InputStream loadStream(Priority priority) throws IOException {
        Request.Builder builder = new Request.Builder().url(this.glideUrl.b());

        // Every header from glideUrl is copied; addHeader keeps repeated names instead of
        // replacing them.
        for (Map.Entry<String, String> headerEntry : this.glideUrl.c().entrySet()) {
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
            // first so a() can close it.
            if (response.isSuccessful() && this.responseBody != null) {
                this.stream = com.bumptech.glide.h.b.a(this.responseBody.byteStream(), this.responseBody.contentLength());
                return this.stream;
            } else {
                throw new IOException("Request failed with code: " + response.code());
            }
        }
    }

    @Override
    public void a() {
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
    public String b() {
        return this.glideUrl.d();
    }

    @Override
    public void c() {
        this.cancelled = true;
    }
}
