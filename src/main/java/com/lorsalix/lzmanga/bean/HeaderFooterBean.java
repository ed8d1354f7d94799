/*
 * Stores three ints, hend, foot and size, set together in the constructor and changeable one at a
 * time through setters; nothing here checks how the three values relate to each other.
 */
package com.lorsalix.lzmanga.bean;

public class HeaderFooterBean {

    private int hend;

    private int foot;

    private int size;

    public HeaderFooterBean(int hend, int foot, int size) {
        this.hend = hend;
        this.foot = foot;
        this.size = size;
    }

    public int getHend() {
        return hend;
    }

    public void setHend(int hend) {
        this.hend = hend;
    }

    public int getFoot() {
        return foot;
    }

    public void setFoot(int foot) {
        this.foot = foot;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
