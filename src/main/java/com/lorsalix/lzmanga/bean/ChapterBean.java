package com.lorsalix.lzmanga.bean;

/**
 * A chapter shown in the scrolling reader: its title and number of pages.
 */
public class ChapterBean {
    private String title;
    private int size;

    public ChapterBean(String title, int size) {
        this.title = title;
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return size;
    }
}
