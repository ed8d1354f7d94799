/*
 * Asynchronous request contract whose callback gets the body as text or an error message.
 */
package com.lorsalix.lzmanga.model;

import okhttp3.Request;

public interface TextRequester {
    void enqueueForText(TextRequesterCallback callback, Request request);
    interface TextRequesterCallback {

        void onSuccess(String body);

        void onError(String message);
    }

}
