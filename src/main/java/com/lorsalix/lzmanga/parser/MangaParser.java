/*
 * Base for site parsers, with helpers for reading a completion status and suffixing string arrays.
 */
package com.lorsalix.lzmanga.parser;

public abstract class MangaParser implements Parser {

    protected boolean isCompleted(String status) {
        // Null counts as not completed; a marker anywhere in the text, as in "Completed, 120
        // chapters", gives true.
        return status != null && (status.contains("完结") || status.contains("Completed"));
    }

    protected String[] appendSuffix(String suffix, String[] strings) {
        // Makes a new array, so {"a","b"} with ".jpg" gives {"a.jpg","b.jpg"}. Null input gives
        // null, and elements must be non-null.
        String[] suffixed = null;
        if (strings != null){
            suffixed = new String[strings.length];
            for (int i = 0; i != strings.length; i++){
                suffixed[i] = strings[i].concat(suffix);
            }
        }
        return suffixed;
    }

}
