/*
 * Contract for sending a request asynchronously and getting back a response, an error message, or
 * an empty-result message.
 */
package com.lorsalix.lzmanga.model;

import okhttp3.Request;
import okhttp3.Response;

public interface ExtendedRequester {

    void enqueue(ExtendedRequesterCallback callback, Request request);

    interface ExtendedRequesterCallback {
        void onSuccess(Response response);

        void onError(String message);

        void onEmpty(String message);
    }
}
