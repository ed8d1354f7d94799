package com.lorsalix.lzmanga.loader;

/**
 * A loader whose data can be requested again, for example on pull-to-refresh or on paging.
 */
public interface Refreshable {
    void refresh();
}
