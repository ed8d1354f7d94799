package com.lorsalix.lzmanga.bean;

/**
 * A tab of a tag selector, checked when selected.
 */
public class TabBean {
    private String name;
    private boolean check;

    public TabBean(String name, boolean check) {
        this.name = name;
        this.check = check;
    }

    public String getName() {
        return name;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
