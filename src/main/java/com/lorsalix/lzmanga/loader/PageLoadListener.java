package com.lorsalix.lzmanga.loader;

/**
 * What a reader asks of its page loader: the image list of a chapter, a repeat after a failure,
 * and the download of a range of chapters around the one being read.
 */
public interface PageLoadListener {
    void loadImages(int page);

    void reloadImages(int page);

    void downloadChapters(int startPage, int endPage);
}
