package com.lorsalix.lzmanga.view;

import com.lorsalix.lzmanga.entity.Chapter;

/**
 * Told of each step of a chapter download run (ChapterDownloader): what was counted ("chapter_size",
 * "img_list", "image") and by how much, or an error with its message.
 */
public interface DownloadProgressListener {
    void onProgress(Chapter chapter, String kind, int progress);

    void onProgressError(Chapter chapter, String message, int progress);
}
