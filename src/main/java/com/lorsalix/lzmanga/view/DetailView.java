package com.lorsalix.lzmanga.view;

import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;

import java.util.List;

/**
 * 详情界面的View接口
 */

public interface DetailView extends BaseView {
    /**
     * 加载章节成功
     * @param chapters
     * @param comic
     */
    void onSuccess(List<Chapter> chapters, Comic comic);

    /**
     * 加载章节失败
     * @param msg
     */
    void onFailed(String msg);
}
