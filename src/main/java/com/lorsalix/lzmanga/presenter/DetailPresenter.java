/*
 * Contract for loading chapter details and checking comics for chapter updates.
 */
package com.lorsalix.lzmanga.presenter;

import com.lorsalix.lzmanga.entity.Comic;

import java.util.List;

public interface DetailPresenter {


    void loadChapterDetailData();

    void CheckChapterUpdate(List<Comic> comics);
}
