/*
 * Mutable holder used at two levels: BannerPresenter maps each element of the banners array to it,
 * while the nested BannersBean describes the same title and cover pair.
 */
package com.lorsalix.lzmanga.entity;

import java.util.List;

/**
 * A banner of banners.json (title, cover); the whole file maps to one BannerBean whose banners
 * holds the list.
 */
public class BannerBean {
    private String title;
    private String cover;
    /**
     * Null unless set; instances parsed from array elements with no banners key carry only title
     * and cover.
     */
    private List<BannersBean> banners;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public List<BannersBean> getBanners() {
        return banners;
    }

    public void setBanners(List<BannersBean> banners) {
        this.banners = banners;
    }

    public static class BannersBean {
        private String title;
        private String cover;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }
}
