/*
 * Holds previous, current and next paths, and size counts how many of them are set.
 */
package com.lorsalix.lzmanga.bean;

import android.text.TextUtils;

public class PathBean {
    private String prePath;
    private String nowPath;
    private String nextPath;

    public String getPrePath() {
        return prePath;
    }

    public void setPrePath(String prePath) {
        this.prePath = prePath;
    }

    public String getNowPath() {
        return nowPath;
    }

    public void setNowPath(String nowPath) {
        this.nowPath = nowPath;
    }

    public String getNextPath() {
        return nextPath;
    }

    public void setNextPath(String nextPath) {
        this.nextPath = nextPath;
    }

    public int size() {
        // TextUtils.isEmpty treats null and zero-length alike, so the result ranges from 0 to 3;
        // for example, a null pre path with now and next set gives 2.
        int size = 0;
        if (!TextUtils.isEmpty(prePath)) size++;
        if (!TextUtils.isEmpty(nowPath)) size++;
        if (!TextUtils.isEmpty(nextPath)) size++;
        return size;
    }
}
