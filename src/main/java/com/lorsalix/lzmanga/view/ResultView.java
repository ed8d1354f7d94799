package com.lorsalix.lzmanga.view;

import com.lorsalix.lzmanga.entity.Comic;

import java.util.List;

/**
 * 结果界面的View接口
 */

public interface ResultView extends BaseView
{
    void onSuccess(List<Comic> Comics);
    void onFailed(String msg);
    /**
     * Separate from onFailed: reports that no further results exist, with a message.
     */
    void onNoMoreData(String s);
}
