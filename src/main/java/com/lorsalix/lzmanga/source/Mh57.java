/*
 * Talks to the m.57mh.com mobile site. Each get*Request method builds a plain GET for OkHttp, and
 * the matching parse method turns the returned HTML into Comic, Chapter or ImageUrl objects
 * through HtmlDocument selectors. The cid found in search results is reused to build the info
 * address. Together with a chapter's path from parseChapter, it also builds the image page
 * address. No state is kept between calls, so requests and parses may run in any order.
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
 * Comic source with id 8 (m.57mh.com). The comic id is the first path segment of its link and a
 * chapter path is the chapter page's name, so a chapter page is "/cid/path.html".
 */
public class Mh57 extends AbstractComicSource {

    @Override
    public int getSource() {
        return 8;
    }

    public Request getSearchRequest(String keyword, int page) {
        try {
            // UTF-8 is a charset every JVM supports, so the catch only satisfies the checked
            // exception; if it were reached, the keyword would go into the address unencoded.
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = CommonUtils.format("http://m.57mh.com/search/q_%s-p-%d", keyword, page);
        return new Request.Builder().url(url).build();
    }

    public List<Comic> getSearchComic(String html, int page) {
        List<Comic> list = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);
        for (HtmlDocument item : doc.select("#data_list > li")) {
            String cid = item.hrefSegment("a", 0);
            String title = item.text("a > h3");
            String cover = item.src("a > div.thumb > img");
            String update = item.text("dl > dd.date");
            // Entries without a cid or title are dropped, while cover and update may still be
            // empty.
            if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(title))
                continue;
            list.add(new Comic(getSource(), String.valueOf(getSource()), cid, cid, title, cover, update, null));
        }
        return list;
    }

    public List<Comic> parseCategory(String html, int page) {
        return null;
    }

    @Override
    public Request getInfoRequest(String cid) {
        String url = CommonUtils.format("http://m.57mh.com/%s/", cid);
        return new Request.Builder().url(url).build();
    }

    @Override
    public void parseInfo(String html, Comic comic) {
        HtmlDocument doc = new HtmlDocument(html);
        String title = doc.text("div.main-bar > h1");
        String cover = doc.src("div.book-detail > div.cont-list > div.thumb > img");
        // The :eq indexes pick the detail rows by position, counted from 0, so the author comes
        // from the row after the update row; if the page reorders its rows, these fields swap.
        String author = doc.text("div.book-detail > div.cont-list > dl:eq(2) > dd > a");
        String update = doc.text("div.book-detail > div.cont-list > dl:eq(1) > dd");
        String status = doc.text("div.book-detail > div.cont-list > div.thumb > i");
        String intro = doc.text("#bookIntro");
        comic.setInfo(title, cover, update, intro, author, isFinish(status));
    }

    public void parseInfoTest(String html, Lib lib) {
        return;
    }

    public Request getChapterRequest(String html, String cid) {
        return null;
    }

    /**
     * A chapter link "/123/456.html" gives the path "456".
     */
    public List<Chapter> parseChapter(String html) {
        List<Chapter> list = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);
        for (HtmlDocument item : doc.select("#chapterList > ul > li")) {
            String name = item.text("a");
            String href = item.href("a");
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(href))
                continue;
            // Keeps everything after the last slash, with every ".html" removed: "/12/34.html"
            // gives "34", and a bare "789.html" gives "789" because lastIndexOf returns -1 and the
            // substring starts at 0.
            String path = href.substring(href.lastIndexOf('/') + 1).replace(".html", "");
            list.add(new Chapter(name.trim(), path));
        }
        return list;
    }

    public Request getImagesRequest(String cid, String path) {
        // Rebuilds the address that parseChapter stripped: cid "123" and path "456" give an
        // address ending "/123/456.html".
        String url = CommonUtils.format("http://m.57mh.com/%s/%s.html", cid, path);
        return new Request.Builder().url(url).build();
    }

    /**
     * Reads "var chapterImages = [...]" (full image addresses) from the page script.
     */
    public List<ImageUrl> parseImages(String html) {
        List<ImageUrl> list = new LinkedList<>();
        // The lookarounds keep only the text between the brackets, and the lazy group stops at the
        // first "];". An empty array "[]" gives no match, since .+? needs a character, and neither
        // does an array spread over several lines; both leave the list empty.
        String images = CommonUtils.match("(?<=var chapterImages = \\[)(.+?)(?=\\];)", html);
        if (images != null) {
            for (String image : images.split(",")) {
                // Quotes are dropped and the escape "\/" becomes "/", so the element
                // "\/img\/1.jpg" with its quotes becomes /img/1.jpg.
                list.add(new ImageUrl(image.replaceAll("\"", "").replace("\\/", "/").trim()));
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
