/*
 * Holds one row of the LIB table as a plain mutable bean. LibDao builds it from a cursor through
 * the seven-argument constructor and writes it back through the getters, with each field tied to
 * the column at the same position.
 */
package com.lorsalix.lzmanga.entity;

/**
 * Entity of table "LIB" (see LibDao): one book of the offline catalog.
 */
public class Lib {
    /**
     * Null until the row is inserted; LibDao then stores the new row id here. A null id leaves the
     * key column unbound, so SQLite assigns the AUTOINCREMENT value itself.
     */
    private Long id;
    private String name;
    private String author;
    private String cover_url;
    private String state;
    private String type;
    private String zone;

    /**
     * Leaves every field null; the setters fill it afterwards.
     */
    public Lib() {
    }

    public Lib(Long id, String name, String author, String cover_url, String state, String type, String zone) {
        this.id = id;
        this.name = name;
        this.author = author;
        this.cover_url = cover_url;
        this.state = state;
        this.type = type;
        this.zone = zone;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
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
