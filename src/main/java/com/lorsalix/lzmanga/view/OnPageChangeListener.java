package com.lorsalix.lzmanga.view;

import com.lorsalix.lzmanga.entity.Chapter;

/**
 * Told when a chapter of a range download is saved or fails.
 */
public interface OnPageChangeListener {
    void onChapterDownloaded(Chapter chapter);

    void onChapterDownloadFailed(Chapter chapter, String message);
}
