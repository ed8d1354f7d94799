/*
 * Plugs OkHttp into Glide as the loader for GlideUrl models. Glide obtains the Factory, whose
 * build() hands out OkHttpUrlLoader instances that all share one client. Each getResourceFetcher
 * call then wraps the url in a fresh OkHttpFetcher that streams the image bytes.
 */
package com.lorsalix.lzmanga.download;

import android.content.Context;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public com.bumptech.glide.load.data.DataFetcher<InputStream> getResourceFetcher(GlideUrl url, int width, int height) {
        // A new fetcher is made per request because each one keeps its own stream, body and cancel
        // flag.
        return new OkHttpFetcher(this.client, url);
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private OkHttpClient client;

        /**
         * With no client given, the first build() call builds a default OkHttpClient.
         */
        public Factory() {
        }

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        /**
         * synchronized so concurrent build() calls create at most one default client.
         */
        private synchronized OkHttpClient getOrCreateClient() {
            if (this.client == null) {
                this.client = new OkHttpClient();
            }

            return this.client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, com.bumptech.glide.load.model.GenericLoaderFactory multiFactory) {
            // Every loader built by one factory shares that factory's single client instance.
            return new OkHttpUrlLoader(this.getOrCreateClient());
        }

        @Override
        public void teardown() {
        }
    }
}
