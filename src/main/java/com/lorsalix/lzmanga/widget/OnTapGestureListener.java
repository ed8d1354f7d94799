package com.lorsalix.lzmanga.widget;

/**
 * 用于添加自定义手势回调接口
 */

public interface OnTapGestureListener {
    //单击
    public void onSingleTap(float x, float y);

    //长按
    public void onLongPress(float x, float y);

}
