/*
 * Bean for one section's JSON content: a list of topics, each holding a title and a cover string.
 * A key absent from the JSON leaves its field null, and field names must match the keys for the
 * setters to receive them.
 */
package com.lorsalix.lzmanga.entity;

import java.util.List;

/**
 * The content of one recommendation section: its topics (comics).
 */
public class SuggestContentBean {
    private List<TopicsBean> topics;

    public List<TopicsBean> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicsBean> topics) {
        this.topics = topics;
    }

    public static class TopicsBean {
        private String title;
        private String cover;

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
    }
}
