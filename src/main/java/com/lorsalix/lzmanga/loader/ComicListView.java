package com.lorsalix.lzmanga.loader;

import com.lorsalix.lzmanga.entity.Comic;

import java.util.List;

/**
 * ComicDetailPresenter's two entry points: loadDetail loads one comic's chapters (detail mode),
 * checkUpdates checks the given shelf comics for new chapters (update mode).
 */
public interface ComicListView {
    void loadDetail();

    void checkUpdates(List<Comic> comics);
}
