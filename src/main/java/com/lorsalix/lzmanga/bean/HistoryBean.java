/*
 * Holds one reading-history record as twelve string fields, each with a plain getter and setter.
 * The only constructor takes all twelve in declaration order, so a record cannot be built empty
 * and filled later. Values such as time, updatedate and finish stay text, so any parsing or
 * comparison happens in calling code.
 */
package com.lorsalix.lzmanga.bean;

public class HistoryBean {
    private String title;
    private String author;
    private String collect;
    /**
     * Kept as a string, so comparing or sorting records by it is a text comparison unless a caller
     * parses it first.
     */
    private String time;
    private String source;
    private String sourceSet;
    /**
     * cid and cidSet, like source and sourceSet, have independent setters; nothing here keeps each
     * pair consistent.
     */
    private String cid;
    private String cidSet;
    private String cover;
    private String updatedate;
    private String intro;
    private String finish;

    /**
     * Every parameter is a String, so two arguments in the wrong order still compile and land in
     * the wrong fields; match the declared order exactly. Null is accepted for any of them.
     */
    public HistoryBean(String title, String author, String collect, String time, String source, String sourceSet, String cid, String cidSet, String cover, String updatedate, String intro, String finish) {
        this.title = title;
        this.author = author;
        this.collect = collect;
        this.time = time;
        this.source = source;
        this.sourceSet = sourceSet;
        this.cid = cid;
        this.cidSet = cidSet;
        this.cover = cover;
        this.updatedate = updatedate;
        this.intro = intro;
        this.finish = finish;
    }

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

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceSet() {
        return sourceSet;
    }

    public void setSourceSet(String sourceSet) {
        this.sourceSet = sourceSet;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCidSet() {
        return cidSet;
    }

    public void setCidSet(String cidSet) {
        this.cidSet = cidSet;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(String updatedate) {
        this.updatedate = updatedate;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }
}
