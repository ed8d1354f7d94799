/*
 * Lets Fresco load images through OkHttp. createFetchState wraps the consumer and context. fetch
 * builds a GET request for the state's URI with the fixed headers, enqueues it, and reports back
 * through Fresco's callback with a stream, a failure or a cancellation. A cancellation requested
 * on the producer context cancels the OkHttp call, and that call's failure is then reported as a
 * cancellation.
 */
package com.lorsalix.lzmanga.fresco;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;

import okhttp3.Call;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fresco's network fetcher over the app's OkHttp client: every image request carries the given
 * headers (the source's Referer and the like).
 */
public class OkHttpNetworkFetcher extends BaseNetworkFetcher<FetchState> {
    private final OkHttpClient client;
    /**
     * Applied unchanged to every request this fetcher makes.
     */
    private final Headers headers;

    public OkHttpNetworkFetcher(OkHttpClient client, Headers headers) {
        this.client = client;
        this.headers = headers;
    }

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
        return new FetchState(consumer, producerContext);
    }

    @Override
    public void fetch(FetchState fetchState, final NetworkFetcher.Callback callback) {
        Request request = new Request.Builder().url(fetchState.getUri().toString()).headers(headers).get().build();
        final Call call = client.newCall(request);
        // Registered before enqueue, so a cancellation requested at any point after this reaches
        // the call.
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                call.cancel();
            }
        });
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // OkHttp reports a cancelled call through onFailure, so isCanceled separates a
                // Fresco cancellation from a real network error.
                if (c.isCanceled()) {
                    callback.onCancellation();
                } else {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                ResponseBody body = response.body();
                try {
                    // Any status outside 2xx counts as a failure; the response's text, with its
                    // code and URL, goes into the message.
                    if (!response.isSuccessful()) {
                        callback.onFailure(new IOException("Unexpected HTTP code " + response));
                        return;
                    }
                    // contentLength is -1 when the length is unknown, and any negative value is
                    // passed on as -1.
                    long length = body.contentLength();
                    // Fresco reads the stream inside onResponse, so the body can be closed in
                    // finally once this returns.
                    callback.onResponse(body.byteStream(), length < 0 ? -1 : (int) length);
                } catch (Exception e) {
                    callback.onFailure(e);
                } finally {
                    // Runs on every path, including the early return for a bad status, and
                    // releases the response body.
                    body.close();
                }
            }
        });
    }
}
