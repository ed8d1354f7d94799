/*
 * Pairs a banner view with the Comic it shows, so code holding one can reach the other; both
 * references are stored as passed and can be replaced later.
 */
package com.lorsalix.lzmanga.bean;

import android.view.View;

import com.lorsalix.lzmanga.entity.Comic;

public class BannerViewBean {

    private View view;
    private Comic comic;

    public BannerViewBean(View view, Comic comic) {
        this.view = view;
        this.comic = comic;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public Comic getComic() {
        return comic;
    }

    public void setComic(Comic comic) {
        this.comic = comic;
    }
}
