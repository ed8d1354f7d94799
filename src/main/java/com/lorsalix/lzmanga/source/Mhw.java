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
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * Comic source with id 15 in the old code (www.manhuatai.com, the web pages of source 3). Each
 * chapter keeps its page address as source_url, which the old reader shows. A chapter page carries
 * "var mh_info={...}" and is read like source 3's.
 */
public class Mhw extends AbstractComicSource {

    @Override
    public int getSource() {
        return 15;
    }

    public Request getSearchRequest(String keyword, int page) {
        try {
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The keyword is encoded once above and inserted as is; the page number fills %d.
        String url = CommonUtils.format("http://www.manhuatai.com/sort/all.html?search_key=%s&page=%d", keyword, page);
        return new Request.Builder().url(url).build();
    }

    public List<Comic> getSearchComic(String html, int page) {
        List<Comic> list = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);
        for (HtmlDocument item : doc.select("ul.mh-list > li")) {
            // The cid is the raw href, so it must be site-relative with a leading slash: a cid
            // "/abc/" gives the site root followed by "/abc/" in getInfoRequest.
            String cid = item.href("a");
            // The title comes from the link's title attribute, not its text, and entries lacking
            // it are skipped below.
            String title = item.title("a");
            String cover = item.src("a > img");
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
        return new Request.Builder().url("http://www.manhuatai.com".concat(cid)).build();
    }

    @Override
    public void parseInfo(String html, Comic comic) {
        HtmlDocument doc = new HtmlDocument(html);
        // The arguments go in the order title, cover, update, intro, author, finished flag; the
        // last comes from the status line through the inherited isFinish.
        comic.setInfo(doc.text("div.comic-info > h1"), doc.src("div.comic-cover > img"),
                doc.text("div.comic-info > p.update"), doc.text("div.comic-info > p.desc"),
                doc.text("div.comic-info > p.author"), isFinish(doc.text("div.comic-info > p.status")));
    }

    public Request getChapterRequest(String html, String cid) {
        return null;
    }

    public List<Chapter> parseChapter(String html) {
        List<Chapter> list = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);
        for (HtmlDocument item : doc.select("#topic1 > li")) {
            String name = item.text("a");
            String path = item.href("a");
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(path))
                continue;
            Chapter chapter = new Chapter(name.trim(), path);
            // The path stays relative for getImagesRequest, while source_url keeps the full
            // address built the same way.
            chapter.setSource_url("http://www.manhuatai.com".concat(path));
            list.add(chapter);
        }
        return list;
    }

    public Request getImagesRequest(String cid, String path) {
        return new Request.Builder().url("http://www.manhuatai.com".concat(path)).build();
    }

    public List<ImageUrl> parseImages(String html) {
        // A new Mht is made on each call, so any change to that class's parsing changes this
        // source too.
        return new Mht().parseImages(html);
    }

    public List<ImageUrl> parseImages(String html, String url) {
        return null;
    }

    public void parseInfoTest(String html, Lib lib) {
        return;
    }

    public Headers getHeader() {
        return Headers.of("Referer", "http://www.manhuatai.com/");
    }
}
