/*
 * Mirrors the JSON of the book library, which FragmentLib parses with fastjson into this class.
 * fastjson fills the fields through the setters, so each property name must match its JSON key,
 * underscores included. BooksBean is the row type of the library list and is handed whole to
 * ComicTypeActivity as an Intent extra.
 */
package com.lorsalix.lzmanga.entity;

import java.io.Serializable;
import java.util.List;

/**
 * booklib.json: the catalog database file (name and MD5) and the library's book lists.
 */
public class Library {
    /**
     * Read from the "booklib_file" key; a body without that key leaves this null.
     */
    private BooklibFileBean booklib_file;
    private List<BooksBean> books;

    public BooklibFileBean getBooklib_file() {
        return booklib_file;
    }

    public void setBooklib_file(BooklibFileBean booklib_file) {
        this.booklib_file = booklib_file;
    }

    public List<BooksBean> getBooks() {
        return books;
    }

    public void setBooks(List<BooksBean> books) {
        this.books = books;
    }

    public static class BooklibFileBean {
        private String db;
        private String md5;

        public String getDb() {
            return db;
        }

        public void setDb(String db) {
            this.db = db;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }
    }

    /**
     * Serializable because FragmentLib puts a whole BooksBean into an Intent extra, so every value
     * it holds must be serializable as well.
     */
    public static class BooksBean implements Serializable {
        private String name;
        private String imageUrl;
        /**
         * Integer rather than int, so a book without a count stays null instead of becoming 0.
         */
        private Integer count;
        private List<String> tag;
        private List<String> detail;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public List<String> getTag() {
            return tag;
        }

        public void setTag(List<String> tag) {
            this.tag = tag;
        }

        public List<String> getDetail() {
            return detail;
        }

        public void setDetail(List<String> detail) {
            this.detail = detail;
        }
    }
}
