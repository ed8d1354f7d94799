package com.lorsalix.lzmanga.bean;

/**
 * A catalog book shown in the "maybe like" and serial/finished lists: name and cover; index is
 * its position in the list it was picked from.
 */
public class MaybeLikeBean {
    private String name;
    private String icon;
    private int index;

    public MaybeLikeBean(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    public MaybeLikeBean(String name, String icon, int index) {
        this(name, icon);
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
