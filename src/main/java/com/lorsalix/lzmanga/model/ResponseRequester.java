/*
 * Asynchronous request contract that hands back the Response on success or an error message.
 */
package com.lorsalix.lzmanga.model;

import okhttp3.Request;
import okhttp3.Response;

public interface ResponseRequester {
    void enqueue(ResponseRequesterCallback callback, Request request);
    interface ResponseRequesterCallback{
        void onSuccess(Response response);
        void onError(String message);
    }
}
