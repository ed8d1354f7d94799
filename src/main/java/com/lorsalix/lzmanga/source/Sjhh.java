/*
 * Talks to the hhaass.com site. Each request builder makes a GET whose address is the site root
 * plus a site-relative href taken from an earlier parse. Each parse reads the HTML with
 * HtmlDocument selectors. Search hrefs become comic ids for getInfoRequest, chapter hrefs become
 * paths for getImagesRequest, and parseImages collects the img elements of that chapter page. No
 * state is kept between calls.
 */
package com.lorsalix.lzmanga.source;

import android.text.TextUtils;

import com.lorsalix.lzmanga.base.AbstractComicSource;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.entity.Lib;
import com.lorsalix.lzmanga.html.HtmlDocument;
import com.lorsalix.lzmanga.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * Comic source with id 2 (hhaass.com). HTML pages; a chapter page shows all its images. Chapter
 * paths look like "/cool_123/1.html?s=7" (the reader takes the number after "_").
 */
public class Sjhh extends AbstractComicSource {

    @Override
    public int getSource() {
        return 2;
    }

    public Request getSearchRequest(String keyword, int page) {
        try {
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = CommonUtils.format("http://hhaass.com/comic/?act=search&st=%s&page=%d", keyword, page);
        return new Request.Builder().url(url).build();
    }

    public List<Comic> getSearchComic(String html, int page) {
        List<Comic> list = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);
        for (HtmlDocument item : doc.select("#list > ul.cComicList > li")) {
            String cid = item.href("a");
            String title = item.title("a");
            String cover = item.src("a > img");
            // Items lacking an href or a title attribute are skipped, while a missing cover is
            // kept.
            if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(title))
                continue;
            list.add(new Comic(getSource(), String.valueOf(getSource()), cid, cid, title, cover, null, null));
        }
        return list;
    }

    public List<Comic> parseCategory(String html, int page) {
        return null;
    }

    @Override
    public Request getInfoRequest(String cid) {
        // The cid is the search result's href as found, so it must start with a slash: "/comic/1/"
        // gives the site root followed by "/comic/1/".
        return new Request.Builder().url("http://hhaass.com".concat(cid)).build();
    }

    @Override
    public void parseInfo(String html, Comic comic) {
        HtmlDocument doc = new HtmlDocument(html);
        // The five li:eq rows, counted from 0, are read by position as title, author, status,
        // update and intro, so the page must keep that row order.
        String title = doc.text("#about_kit > ul > li:eq(0) > h1");
        String cover = doc.src("#about_style > img");
        String author = doc.text("#about_kit > ul > li:eq(1)");
        String status = doc.text("#about_kit > ul > li:eq(2)");
        String update = doc.text("#about_kit > ul > li:eq(3)");
        String intro = doc.text("#about_kit > ul > li:eq(4)");
        comic.setInfo(title, cover, update, intro, author, isFinish(status));
    }

    public void parseInfoTest(String html, Lib lib) {
        return;
    }

    public Request getChapterRequest(String html, String cid) {
        return null;
    }

    public List<Chapter> parseChapter(String html) {
        List<Chapter> list = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);
        for (HtmlDocument item : doc.select("#permalink > div.cVolList > ul.cVolUl > li")) {
            String name = item.text("a");
            String path = item.href("a");
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(path))
                continue;
            // The href is kept whole, query included, and is joined to the site root in
            // getImagesRequest.
            list.add(new Chapter(name.trim(), path));
        }
        return list;
    }

    public Request getImagesRequest(String cid, String path) {
        return new Request.Builder().url("http://hhaass.com".concat(path)).build();
    }

    public List<ImageUrl> parseImages(String html) {
        List<ImageUrl> list = new LinkedList<>();
        HtmlDocument doc = new HtmlDocument(html);
        // Images are added in document order, one for each img directly under #iBody. Each element
        // is asked for its own src through the "img" selector, and no empty or duplicate address
        // is filtered out.
        for (HtmlDocument img : doc.select("#iBody > img")) {
            list.add(new ImageUrl(img.src("img")));
        }
        return list;
    }

    public List<ImageUrl> parseImages(String html, String url) {
        return null;
    }

    public Headers getHeader() {
        return null;
    }
}
