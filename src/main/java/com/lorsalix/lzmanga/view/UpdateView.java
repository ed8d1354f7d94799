/*
 * Callbacks for an update load: the chapter list with its comic, or a failure message.
 */
package com.lorsalix.lzmanga.view;

import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;

import java.util.List;

/**
 * 更新界面的View接口
 */

public interface UpdateView extends BaseView
{
    void onUpdateSuccess(List<Chapter> chapters, Comic comic);
    void onUpdateFailed(String msg);
}
