package com.lorsalix.lzmanga.view;

import com.lorsalix.lzmanga.entity.ImageUrl;

import java.util.List;

/**
 * 阅读界面的View接口
 */

public interface ReaderView extends BaseView {
    /**
     * 加载成功
     * @param imageUrls
     */
    void onImageLoadSuccess(List<ImageUrl> imageUrls);

    /**
     * 加载失败
     * @param msg
     */
    void onImageLoadFailed(String msg);
}
