package com.lorsalix.lzmanga.bean;

/**
 * An entry of the top category row: its label and icon resource.
 */
public class TopBean {
    private String name;
    private Integer icon;

    public TopBean(String name, Integer icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public Integer getIcon() {
        return icon;
    }
}
