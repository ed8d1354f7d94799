package com.lorsalix.lzmanga.bean;

/**
 * A search result of the CCmh catalog pages: comic address and title.
 */
public class KMHBean {
    private String cid;
    private String title;
    private String author;

    public KMHBean(String cid, String title, String author) {
        this.cid = cid;
        this.title = title;
        this.author = author;
    }

    public String getCid() {
        return cid;
    }
}
