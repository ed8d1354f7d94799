/*
 * Mutable carrier pairing a Chapter with a success flag, so a chapter result travels as one event
 * object; both fields can be replaced after construction.
 */
package com.lorsalix.lzmanga.broadcast;

import com.lorsalix.lzmanga.entity.Chapter;

public class UpdateUIEvent {
    private Chapter chapter;
    private boolean success;

    public UpdateUIEvent(Chapter chapter, boolean success) {
        this.chapter = chapter;
        this.success = success;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
