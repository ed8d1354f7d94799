package com.lorsalix.lzmanga.parsetest;

/**
 * A loader whose requests are started on request (ComicInfoLoader).
 */
public interface OnDoneListener {
    void startLoading();
}
