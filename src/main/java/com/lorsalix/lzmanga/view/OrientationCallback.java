package com.lorsalix.lzmanga.view;

import com.lorsalix.lzmanga.entity.ImageUrl;

import java.util.List;

/**
 * The reader as its page loader sees it: the image lists of a first load and of a reload, their
 * failures, and the saved screen orientation.
 */
public interface OrientationCallback {
    void lockPortrait();

    void onLoadSuccess(List<ImageUrl> images, int page);

    void onLoadFail(String message);

    void onReloadSuccess(List<ImageUrl> images, int page);

    void onReloadFail(String message, int page);
}
