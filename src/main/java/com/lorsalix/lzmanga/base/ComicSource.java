/*
 * Contract for a source: build an info request by id, parse the page into a Comic, and report its
 * source number.
 */
package com.lorsalix.lzmanga.base;

import com.lorsalix.lzmanga.entity.Comic;

import okhttp3.Request;

public interface ComicSource {

    void parseInfo(String html, Comic comic);

    Request getInfoRequest(String id);

    int getSource();
}
