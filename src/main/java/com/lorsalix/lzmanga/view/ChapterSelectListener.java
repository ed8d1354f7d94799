package com.lorsalix.lzmanga.view;

import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;

import java.util.List;

/**
 * The screen that ComicDetailPresenter reports a comic's chapter list to (detail, readers, and the
 * shelf's update check).
 */
public interface ChapterSelectListener {
    void showChapters(List<Chapter> chapters, Comic comic);

    void showError(String message);
}
