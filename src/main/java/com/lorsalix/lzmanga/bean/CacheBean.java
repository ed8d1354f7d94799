/*
 * Holds one cached page: chapter and book ids, page number, image id, valid time and the raw
 * bytes. The four constructors fill growing subsets of the fields in the same leading order and
 * leave the rest at 0 or null.
 */
package com.lorsalix.lzmanga.bean;

public class CacheBean {

    private long chapter_id;
    private long book_id;
    private int page;
    private int image_id;
    private int valid_time;
    /**
     * The array is stored and returned by reference, so changes made through getCache's result
     * alter the bean's contents.
     */
    private byte[] cache;

    /**
     * Leaves every field at its default, with ids and page at 0 and cache null.
     */
    public CacheBean() {
    }

    /**
     * Key-only form: cache stays null, and image_id and valid_time stay 0.
     */
    public CacheBean(long chapter_id, long book_id, int page) {
        this.chapter_id = chapter_id;
        this.book_id = book_id;
        this.page = page;
    }

    public CacheBean(long chapter_id, long book_id, int page, byte[] cache) {
        this.chapter_id = chapter_id;
        this.book_id = book_id;
        this.page = page;
        this.cache = cache;
    }

    /**
     * Full form. Chapter id comes before book id and both are long, so passing them swapped still
     * compiles.
     */
    public CacheBean(long chapter_id, long book_id, int page, int image_id, int valid_time, byte[] cache) {
        this.chapter_id = chapter_id;
        this.book_id = book_id;
        this.page = page;
        this.image_id = image_id;
        this.valid_time = valid_time;
        this.cache = cache;
    }

    public long getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(long chapter_id) {
        this.chapter_id = chapter_id;
    }

    public long getBook_id() {
        return book_id;
    }

    public void setBook_id(long book_id) {
        this.book_id = book_id;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public byte[] getCache() {
        return cache;
    }

    public void setCache(byte[] cache) {
        this.cache = cache;
    }

    public int getImage_id() {
        return image_id;
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    public int getValid_time() {
        return valid_time;
    }

    public void setValid_time(int valid_time) {
        this.valid_time = valid_time;
    }
}
