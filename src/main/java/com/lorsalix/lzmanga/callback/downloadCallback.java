package com.lorsalix.lzmanga.callback;

/**
 * Receives the number of completely downloaded chapters (CacheDBOpenHelper.selectCount).
 */
public interface downloadCallback {
    void downloadSucess(int count);
}
