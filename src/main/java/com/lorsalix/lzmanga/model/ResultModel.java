/*
 * Loads comic result data; the callback adds a third outcome, noMoreData, beside JSON success and
 * failure.
 */
package com.lorsalix.lzmanga.model;

import okhttp3.Request;

public interface ResultModel {
    void loadComicData(onComicLoadCallback callback, Request request);

    interface onComicLoadCallback{
        void onComicLoadSuccess(String json);
        void onComicLoadFailed(String msg);
        void noMoreData(String msg);
    }
}
