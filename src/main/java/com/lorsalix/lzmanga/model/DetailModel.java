/*
 * Contract for fetching chapter data asynchronously; each load reports the raw JSON body or a
 * failure message through OnChapterLoadCallback.
 */
package com.lorsalix.lzmanga.model;

import okhttp3.Request;

public interface DetailModel {
    void loadChapterDetailData(OnChapterLoadCallback callback, Request request);
    void loadChapterCheck(OnChapterLoadCallback callback, Request request);

    interface OnChapterLoadCallback{
        void onChapterLoadSuccess(String json);
        void onChapterLoadFailed(String msg);
    }
}
