/*
 * Plain holder for one catalog book's name, author, cover URL, state, type and zone, with no
 * behaviour of its own.
 */
package com.lorsalix.lzmanga.bean;

/**
 * One book of the catalog (table LIB of BookLibDatabase).
 */
public class BookLib {
    private String name;
    private String author;
    private String cover_url;
    private String state;
    private String type;
    private String zone;

    public BookLib() {
    }

    /**
     * Arguments go in field order. Name, author and cover_url have no setters, so only this
     * constructor fills them; the empty constructor leaves all six null.
     */
    public BookLib(String name, String author, String cover_url, String state, String type, String zone) {
        this.name = name;
        this.author = author;
        this.cover_url = cover_url;
        this.state = state;
        this.type = type;
        this.zone = zone;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
