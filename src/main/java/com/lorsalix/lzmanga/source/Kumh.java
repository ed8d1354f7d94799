/*
 * Reads comics from one site whose addresses are all built on HOST: search results give comic
 * paths, the info page gives details and chapter paths, and the chapter page's script gives the
 * image addresses. Paths are appended to HOST, so they must start with "/". No state is kept
 * between calls, so each method depends only on its arguments.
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
 * Comic source with id 20. The code names no host for it, so it uses the placeholder host
 * www.kumh.example. Image addresses come from the chapter page's "var chapterImages = [...]" as
 * written there (the readers remove the "\" of "\/" before loading).
 */
public class Kumh extends AbstractComicSource {

    private static final String HOST = "http://www.kumh.example";

    @Override
    public int getSource() {
        return 20;
    }

    public Request getSearchRequest(String keyword, int page) {
        try {
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // HOST is joined into the format string before formatting, so a % in HOST would be read as
        // a format sign. Page 2 of "a b" gives /search/?keywords=a+b&page=2.
        String url = CommonUtils.format(HOST + "/search/?keywords=%s&page=%d", keyword, page);
        return new Request.Builder().url(url).build();
    }

    public List<Comic> getSearchComic(String html, int page) {
        List<Comic> list = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);
        for (HtmlDocument item : doc.select("#contList > li")) {
            String cid = item.href("a");
            String title = item.title("a");
            String cover = item.src("a > img");
            // Results without a link or title are skipped; the cover may be missing.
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
        return new Request.Builder().url(HOST.concat(cid)).build();
    }

    @Override
    public void parseInfo(String html, Comic comic) {
        // The selectors are the same as in source 9's parseInfo, and author, status and update are
        // taken by position in the detail list, so they depend on that order.
        HtmlDocument doc = new HtmlDocument(html);
        String title = doc.text("div.book-title > h1");
        String cover = doc.src("div.book-cover > img");
        String author = doc.text("ul.detail-list > li:eq(0) > a");
        String status = doc.text("ul.detail-list > li:eq(1) > a");
        String update = doc.text("ul.detail-list > li:eq(2) > span");
        String intro = doc.text("#intro-all");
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
        for (HtmlDocument item : doc.select("#chapter-list > li")) {
            String name = item.text("a");
            String path = item.href("a");
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(path))
                continue;
            list.add(new Chapter(name.trim(), path));
        }
        return list;
    }

    public Request getImagesRequest(String cid, String path) {
        // Example: path "/manhua/1/2.html" gives HOST followed by that path.
        return new Request.Builder().url(HOST.concat(path)).build();
    }

    public List<ImageUrl> parseImages(String html) {
        List<ImageUrl> list = new LinkedList<>();
        // The lazy group stops at the first "];" after the array start, so only text up to it is
        // taken. If the script is absent the match is null and the list stays empty.
        String images = CommonUtils.match("(?<=var chapterImages = \\[)(.+?)(?=\\];)", html);
        if (images != null) {
            // Splitting on every comma means an address that itself contains a comma is cut in
            // two. Example: ["a.jpg", "b.jpg"] gives a.jpg and b.jpg once all quotes are removed
            // and spaces trimmed.
            for (String image : images.split(",")) {
                list.add(new ImageUrl(image.replaceAll("\"", "").trim()));
            }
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
