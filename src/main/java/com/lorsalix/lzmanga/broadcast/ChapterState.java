/*
 * Pairs a chapter with a downloaded flag and a selection flag; selection starts false and is the
 * only state exposed through accessors.
 */
package com.lorsalix.lzmanga.broadcast;

import com.lorsalix.lzmanga.entity.Chapter;

public class ChapterState {

    private boolean selected;
    private Chapter chapter;
    private boolean downloaded;

    public ChapterState(Chapter chapter, boolean downloaded) {
        this.chapter = chapter;
        this.downloaded = downloaded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
