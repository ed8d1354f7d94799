/*
 * Asynchronous request contract with main and backup entry points, both reporting a Response or an
 * error message.
 */
package com.lorsalix.lzmanga.model;

import okhttp3.Request;
import okhttp3.Response;

public interface RequestClient {
    void enqueueMain(RequestClientCallback callback, Request request);
    void enqueueBackup(RequestClientCallback callback, Request request);
    interface RequestClientCallback{
        void onSuccess(Response response);
        void onError(String message);
    }
}
