package com.lorsalix.lzmanga.view;

import com.lorsalix.lzmanga.bean.BookLib;
import com.lorsalix.lzmanga.bean.KMHBean;
import com.lorsalix.lzmanga.entity.Comic;

import java.util.List;

/**
 * 结果界面的View接口
 */

public interface ResultView extends BaseView
{
    void showResults(List<Comic> comics);
    void showError(String msg);
    /**
     * Separate from showError: reports that no further results exist, with a message.
     */
    void showEmpty(String message);
    void appendBooks(List<BookLib> books);
    void showKmhBeans(List<KMHBean> beans);
}
