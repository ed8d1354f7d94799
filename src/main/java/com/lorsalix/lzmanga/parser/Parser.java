/*
 * Per-source contract: each source builds OkHttp requests for comic info, chapters, images and
 * search, then parses the returned HTML into Comic, Chapter and ImageUrl entities; getHeader
 * supplies headers.
 */
package com.lorsalix.lzmanga.parser;

import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;

import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

public interface Parser {

    int getSource();

    Request getInfoRequest(String cid);

    void parseInfo(String html, Comic comic);

    /**
     * Takes html, so a chapter request may depend on a page already fetched.
     */
    Request getChapterRequest(String html, String cid);

    List<Chapter> parseChapter(String html);

    Request getImagesRequest(String cid, String chapter);

    List<ImageUrl> parseImages(String html);

    Headers getHeader();

    Request getSearchRequest(String key, int page);

    List<Comic> getSearchComic(String html, int page);

    List<Comic> parseCategory(String html, int page);

}
