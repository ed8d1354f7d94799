package com.lorsalix.lzmanga.view;

import com.lorsalix.lzmanga.bean.BookLib;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;

import java.util.List;

/**
 * The list that ComicDetailPresenter's update mode reports to: a comic that gained chapters, and a
 * source's comic list.
 */
public interface BookLibView {
    void refreshChapters(List<Chapter> chapters, Comic comic);

    void showComicList(List<BookLib> books);
}
