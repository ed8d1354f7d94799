/*
 * Fixed title and author of a hidden comic, both set once in the constructor with no setters to
 * change them.
 */
package com.lorsalix.lzmanga.bean;

/**
 * A blocked title (table hidden: name, author).
 */
public class HiddenComicBean {
    private String title;
    private String author;

    public HiddenComicBean(String title, String author) {
        this.title = title;
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }
}
