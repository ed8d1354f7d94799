package com.lorsalix.lzmanga.parsetest;

/**
 * A searcher whose next round is started on request (ComicSearcher: one search round over every
 * configured source).
 */
public interface OnFinishListener {
    void startRound();
}
