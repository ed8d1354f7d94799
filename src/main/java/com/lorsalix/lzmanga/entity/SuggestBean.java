/*
 * The outer list has only a setter, so it is only written, by whatever parses the JSON. Each
 * SuggestionsBean carries a title and a path as plain strings, unchecked, and a missing key leaves
 * the matching field null.
 */
package com.lorsalix.lzmanga.entity;

import java.util.List;

/**
 * suggestions.json: the recommendation sections, each with its title and content path.
 */
public class SuggestBean {
    private List<SuggestionsBean> suggestions;

    public void setSuggestions(List<SuggestionsBean> suggestions) {
        this.suggestions = suggestions;
    }

    public static class SuggestionsBean {
        private String title;
        private String path;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
