/*
 * A LinearLayoutManager whose vertical scrolling can be switched off at runtime while its layout
 * stays the same.
 */
package com.lorsalix.lzmanga.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 自定义
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
    //是否可垂直滚动
    private boolean scrollEnabled = true;

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold, so setting the flag never lets a horizontal manager scroll
        // vertically.
        return scrollEnabled && super.canScrollVertically();
    }
}
