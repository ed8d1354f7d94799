package com.lorsalix.lzmanga.loader;

/**
 * Base class of the loaders that fetch a screen's data and report to its view (SearchController,
 * ComicSearcher). It holds no state of its own.
 */
public abstract class BaseView {
}
