/*
 * Mutable holder of one fan recommendation's title, author, cover, reason and rank, all plain
 * strings with getters, setters and no checks.
 */
package com.lorsalix.lzmanga.bean;

/**
 * An entry of fansRecommend.json.
 */
public class FansRecommendBean {
    private String title;
    private String author;
    private String cover;
    private String reason;
    /**
     * rank is text, so ordering by it as a number needs parsing first; compared as strings, "10"
     * sorts before "2".
     */
    private String rank;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
