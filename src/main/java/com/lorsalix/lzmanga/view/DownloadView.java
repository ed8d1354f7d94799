package com.lorsalix.lzmanga.view;

import com.lorsalix.lzmanga.entity.Chapter;

/**
 * 下载Service的View接口
 */

public interface DownloadView extends BaseView {
    /**
     * Success counterpart of onDownloadError; both receive the chapter they concern.
     */
    void onDownloadFinish(Chapter chapter);

    /**
     * 下载失败
     * @param chapter
     * @param msg
     */
    void onDownloadError(Chapter chapter, String msg);
}
