/*
 * Holds the two recommendation lists, each element a small record of title, cover and intro. Both
 * lists stay null until set, for example through the setters by a JSON mapper.
 */
package com.lorsalix.lzmanga.bean;

import java.util.List;

/**
 * recommend.json: the lists for male and female readers.
 */
public class RecommendBean {
    /**
     * man and woman use separate nested types with the same three fields, so code that handles
     * both lists has to treat each type on its own.
     */
    private List<ManBean> man;
    private List<WomanBean> woman;

    public List<ManBean> getMan() {
        return man;
    }

    public void setMan(List<ManBean> man) {
        this.man = man;
    }

    public List<WomanBean> getWoman() {
        return woman;
    }

    public void setWoman(List<WomanBean> woman) {
        this.woman = woman;
    }

    /**
     * Entry of the man list; it has the same fields as WomanBean but is a distinct type.
     */
    public static class ManBean {
        private String title;
        private String cover;
        private String intro;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }
    }

    /**
     * Entry of the woman list; a ManBean cannot be put in this list even though the fields match.
     */
    public static class WomanBean {
        private String title;
        private String cover;
        private String intro;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }
    }
}
