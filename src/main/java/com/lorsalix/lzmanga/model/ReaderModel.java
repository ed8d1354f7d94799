/*
 * Loads image data for a request and reports raw JSON or a failure message to OnImageLoadCallback.
 */
package com.lorsalix.lzmanga.model;

import okhttp3.Request;

public interface ReaderModel {
    void loadImageData(OnImageLoadCallback callback, Request request);

    interface OnImageLoadCallback{
        void onLoadImageSuccess(String json);
        void ONLoadImageFailed(String msg);
    }
}
