package com.lorsalix.lzmanga.download;

import android.content.Context;

import com.bumptech.glide.load.b.d;
import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.b.m;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * Hands each url to a new OkHttpFetcher, all sharing one client.
 */
public class OkHttpUrlLoader implements l<d, InputStream> {
    private OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public com.bumptech.glide.load.a.c<InputStream> a(d url, int width, int height) {
        return new OkHttpFetcher(this.client, url);
    }

    public static class Factory implements m<d, InputStream> {
        private OkHttpClient client;

        /**
         * With no client given, the first a() call builds a default OkHttpClient.
         */
        public Factory() {
        }

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        /**
         * synchronized so concurrent a() calls create at most one default client.
         */
        private synchronized OkHttpClient getOrCreateClient() {
            if (this.client == null) {
                this.client = new OkHttpClient();
            }

            return this.client;
        }

        @Override
        public l<d, InputStream> a(Context context, com.bumptech.glide.load.b.c multiFactory) {
            return new OkHttpUrlLoader(this.getOrCreateClient());
        }

        @Override
        public void a() {
        }
    }
}
