package com.lorsalix.lzmanga.parsetest;

import com.lorsalix.lzmanga.entity.Lib;

/**
 * Told by ComicInfoLoader when a comic's catalogue entry (Lib) is parsed, or why it failed.
 */
public interface LibListener {
    void onLibLoaded(Lib lib);

    void onError(String cause);
}
