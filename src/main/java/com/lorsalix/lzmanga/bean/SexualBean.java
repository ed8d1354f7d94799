/*
 * Holds one comic's name, cover and intro for the recommendation lists; name and intro are fixed
 * at construction.
 */
package com.lorsalix.lzmanga.bean;

/**
 * A comic of the male/female recommendation lists: name, cover and intro.
 */
public class SexualBean {
    private String name;
    private String icon;
    private String intro;

    public SexualBean(String name, String icon, String intro) {
        this.name = name;
        this.icon = icon;
        this.intro = intro;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * icon is the only field that can change after construction.
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIntro() {
        return intro;
    }
}
