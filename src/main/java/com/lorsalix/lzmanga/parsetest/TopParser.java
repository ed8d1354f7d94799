/*
 * Contract for one comic source: it gives a source id and headers, builds OkHttp requests for
 * info, search and top pages, and parses the returned HTML into JSON.
 */
package com.lorsalix.lzmanga.parsetest;

import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

import org.json.JSONObject;

public interface TopParser {
    int getSource();

    Headers getHeader();

    Request getInfoRequest(String url);

    Request getSearchRequest(String keyword);

    Request getTopRequest(int page);

    JSONObject parseInfo(String html);

    JSONObject parseSearch(String html, String keyword);

    List<JSONObject> getTopComic(String html, int source);
}
