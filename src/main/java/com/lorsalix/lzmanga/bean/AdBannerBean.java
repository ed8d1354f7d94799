package com.lorsalix.lzmanga.bean;

/**
 * Configuration of a banner ad slot: whether it shows, its weight against the other platform,
 * its position among the banners and the app key.
 */
public class AdBannerBean {
    private boolean enable;
    private int weight;
    private int index;
    private String app_key;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }
}
