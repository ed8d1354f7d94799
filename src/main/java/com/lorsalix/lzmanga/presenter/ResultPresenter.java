/*
 * Contract with one method, loadComicData, for loading comic result data.
 */
package com.lorsalix.lzmanga.presenter;

public interface ResultPresenter {

    void loadComicData();
}
