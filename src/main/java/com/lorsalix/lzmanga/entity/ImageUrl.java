package com.lorsalix.lzmanga.entity;

import java.io.File;

/**
 * One page of a chapter: its address (with the alternates in urls and the Referer header), or the
 * page cached locally (bytes or file), its page number and the chapter it belongs to.
 */
public class ImageUrl {
    private static int lastId;

    private int id;
    private String url;
    private String[] urls;
    private String header;
    private byte[] bitmap;
    private File file;
    private int num;
    private String chapter;
    private boolean success;

    public ImageUrl() {
        this.id = ++lastId;
    }

    public ImageUrl(String url) {
        this();
        this.url = url;
        this.urls = new String[]{url};
    }

    public ImageUrl(String url, String header) {
        this(url);
        this.header = header;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String[] getUrls() {
        return urls;
    }

    public String getHeader() {
        return header;
    }

    public byte[] getBitmap() {
        return bitmap;
    }

    public void setBitmap(byte[] bitmap) {
        this.bitmap = bitmap;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
