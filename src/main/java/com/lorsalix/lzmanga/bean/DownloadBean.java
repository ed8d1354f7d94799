/*
 * Value object for a download task whose equality and hash use all six fields, so it can be looked
 * up in lists or used as a set or map key.
 */
package com.lorsalix.lzmanga.bean;

import java.util.Arrays;

/**
 * A queued download: the comic, its source and the chapter range (both ends inclusive).
 */
public class DownloadBean {
    private String comicName;
    private String cid;
    private int source;
    private int start;
    private int end;
    /**
     * A boxed Long that stays null until setId is called.
     */
    private Long id;

    public DownloadBean() {
    }

    public String getComicName() {
        return comicName;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Two tasks are the same when they download the same range of the same comic.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadBean)) return false;
        DownloadBean other = (DownloadBean) o;
        // id takes part too: a task with id 5 and a copy with a null id are unequal even when
        // comic, cid, source and range all match.
        return source == other.source && start == other.start && end == other.end
                && equal(comicName, other.comicName) && equal(cid, other.cid) && equal(id, other.id);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, boxing the ints, so equal tasks always
        // give equal hashes.
        return Arrays.hashCode(new Object[]{comicName, cid, source, start, end, id});
    }

    private static boolean equal(Object a, Object b) {
        // Null-safe comparison: two nulls are equal, a null and a value are not.
        return a == null ? b == null : a.equals(b);
    }
}
