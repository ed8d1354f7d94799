/*
 * Contract for loading reader images and caching images over given index ranges.
 */
package com.lorsalix.lzmanga.presenter;

public interface ReaderPresenter{
    void loadImageData();

    void loadCacheImageView(int cache_left, int cache_right);

    void loadCacheKmh(int start, int end, int source);

}
