package com.lorsalix.lzmanga.entity;

/**
 * A chapter of a comic: from a source (title, path) or from CacheDatabase's table chapter. The
 * natural order is the source's order, newest first: a later stored batch (the new chapters an
 * update check adds, with a later valid_time) comes before an earlier one, and within a batch the
 * rows keep the order they were stored in (chapter_id).
 */
public class Chapter implements Comparable<Chapter> {
    private Long chapter_id;
    private String title;
    private String path;
    private String source_url;
    private String rule;
    private String chapter_domain;
    private int start_num;
    private int end_num;
    private Long valid_time;
    private Long bookid;
    private int count;
    private boolean complete;

    public Chapter(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public Chapter(Long chapter_id, String title, String path, String source_url, String rule,
                   String chapter_domain, int start_num, int end_num, Long valid_time, Long bookid) {
        this.chapter_id = chapter_id;
        this.title = title;
        this.path = path;
        this.source_url = source_url;
        this.rule = rule;
        this.chapter_domain = chapter_domain;
        this.start_num = start_num;
        this.end_num = end_num;
        this.valid_time = valid_time;
        this.bookid = bookid;
    }

    public Long getChapter_id() {
        return chapter_id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getChapter_domain() {
        return chapter_domain;
    }

    public void setChapter_domain(String chapter_domain) {
        this.chapter_domain = chapter_domain;
    }

    public int getStart_num() {
        return start_num;
    }

    public void setStart_num(int start_num) {
        this.start_num = start_num;
    }

    public int getEnd_num() {
        return end_num;
    }

    public void setEnd_num(int end_num) {
        this.end_num = end_num;
    }

    public Long getBookid() {
        return bookid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    @Override
    public int compareTo(Chapter other) {
        int batch = Long.compare(other.valid_time == null ? 0L : other.valid_time, valid_time == null ? 0L : valid_time);
        if (batch != 0) return batch;
        return Long.compare(chapter_id == null ? 0L : chapter_id, other.chapter_id == null ? 0L : other.chapter_id);
    }
}
