package com.lorsalix.lzmanga.loader;

import com.lorsalix.lzmanga.entity.Comic;

import java.util.List;

/**
 * ComicDetailPresenter's two entry points: showEmpty loads one comic's chapters (detail mode),
 * showComics checks the given shelf comics for new chapters (update mode).
 */
public interface ComicListView {
    void showEmpty();

    void showComics(List<Comic> comics);
}
