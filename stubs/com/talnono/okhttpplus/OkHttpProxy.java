// Stand-in for OkHttpPlus (com.talnono.okhttpplus.OkHttpProxy): builds form POST requests and
// hands them to one shared okhttp3 client.
package com.talnono.okhttpplus;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpProxy {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static PostRequestBuilder post() {
        return new PostRequestBuilder();
    }

    /** A form-encoded POST: url, an optional tag and the form fields, sent by enqueue. */
    public static class PostRequestBuilder {
        private String url;
        private Object tag;
        private final FormBody.Builder form = new FormBody.Builder();

        public PostRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostRequestBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** A null value is sent as an empty field. */
        public PostRequestBuilder addParams(String key, String value) {
            form.add(key, value == null ? "" : value);
            return this;
        }

        public Call enqueue(Callback callback) {
            Request request = new Request.Builder().url(url).tag(tag).post(form.build()).build();
            Call call = CLIENT.newCall(request);
            call.enqueue(callback);
            return call;
        }
    }
}
