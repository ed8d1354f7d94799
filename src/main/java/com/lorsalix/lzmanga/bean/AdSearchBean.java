/*
 * Mutable settings record for one ad slot, holding an enable flag, an id and weight, a platform,
 * timing values, display flags and two key strings. Each field has a plain getter and setter that
 * do no checks. With no explicit constructor, a new instance holds false, 0 or null in every field
 * until its setters are called.
 */
package com.lorsalix.lzmanga.bean;

public class AdSearchBean {

    private boolean enable;
    private String id;
    /**
     * A plain int; the bean does no normalising across slots, so any comparison between weights
     * happens in calling code.
     */
    private int weight;
    private String platform;
    /**
     * This and the other int timings are stored as given; nothing here rejects zero or negative
     * values, so callers decide what 0 means.
     */
    private int time_out_msec;
    private int auto_disappear_time_msec;
    private boolean gps;
    private boolean animation;
    private boolean show_close_btn;
    private int refresh_interval_msec;
    /**
     * Both key strings are stored and returned unchanged, and stay null until set.
     */
    private String app_key;
    private String unit_id;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getTime_out_msec() {
        return time_out_msec;
    }

    public void setTime_out_msec(int time_out_msec) {
        this.time_out_msec = time_out_msec;
    }

    public int getAuto_disappear_time_msec() {
        return auto_disappear_time_msec;
    }

    public void setAuto_disappear_time_msec(int auto_disappear_time_msec) {
        this.auto_disappear_time_msec = auto_disappear_time_msec;
    }

    public boolean isGps() {
        return gps;
    }

    public void setGps(boolean gps) {
        this.gps = gps;
    }

    public boolean isAnimation() {
        return animation;
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    public boolean isShow_close_btn() {
        return show_close_btn;
    }

    public void setShow_close_btn(boolean show_close_btn) {
        this.show_close_btn = show_close_btn;
    }

    public int getRefresh_interval_msec() {
        return refresh_interval_msec;
    }

    public void setRefresh_interval_msec(int refresh_interval_msec) {
        this.refresh_interval_msec = refresh_interval_msec;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }
}
