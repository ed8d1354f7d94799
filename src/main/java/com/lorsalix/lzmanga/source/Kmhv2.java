/*
 * Reads a comic site's mobile pages: search and genre listings share the selector in LIST, info
 * pages give comic details or catalogue entries, and chapter lists carry each chapter's page count
 * and page address rule as link attributes. Comic ids and chapter paths are appended to the site
 * host to form request URLs, so each must begin with "/". Image reading is handed to Mht, and
 * nothing is stored between calls.
 */
package com.lorsalix.lzmanga.source;

import android.text.TextUtils;

import com.lorsalix.lzmanga.base.AbstractComicSource;
import com.lorsalix.lzmanga.bean.BookLib;
import com.lorsalix.lzmanga.bean.KMHBean;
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
 * Comic source with id 14 (m.kanman.com). Comic ids and chapter paths are site paths such as
 * "/123/" and "/123/1.html". A chapter page carries the same "var mh_info={...}" as the pages of
 * source 3 (same company), so its images are read the same way.
 */
public class Kmhv2 extends AbstractComicSource {

    /**
     * Shared by getSearchComic and getSearchComicAll, so both read the same list items.
     */
    private static final String LIST = "#comic-items > li";

    @Override
    public int getSource() {
        return 14;
    }

    public Request getSearchRequest(String keyword, int page) {
        try {
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The page number goes into the query, so each result page is its own request; page 2 of
        // "a b" gives ...search_key=a+b&page=2.
        String url = CommonUtils.format("http://m.kanman.com/sort/all.html?search_key=%s&page=%d", keyword, page);
        return new Request.Builder().url(url).build();
    }

    public List<Comic> getSearchComic(String html, int page) {
        List<Comic> list = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);
        for (HtmlDocument item : doc.select(LIST)) {
            String cid = item.href("a");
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
        return new Request.Builder().url("http://m.kanman.com".concat(cid)).build();
    }

    @Override
    public void parseInfo(String html, Comic comic) {
        HtmlDocument doc = new HtmlDocument(html);
        // The site's date text (e.g. 2026-12-10) is stored as milliseconds, as source 3 stores it.
        String update = doc.text("div.comic-info > p.update");
        // Only a found date is reformatted; a missing one stays null and is passed on as is.
        if (update != null)
            update = CommonUtils.formatDate(update, "yyyy-MM-dd");
        comic.setInfo(doc.text("div.comic-info > h1"), doc.src("div.comic-cover > img"),
                update, doc.text("div.comic-info > p.desc"),
                doc.text("div.comic-info > p.author"), isFinish(doc.text("div.comic-info > p.status")));
    }

    public void parseInfoTest(String html, Lib lib) {
        HtmlDocument doc = new HtmlDocument(html);
        lib.setName(doc.text("div.comic-info > h1"));
        lib.setAuthor(doc.text("div.comic-info > p.author"));
        lib.setCover_url(doc.src("div.comic-cover > img"));
        // State is one of two fixed labels: the first when isFinish accepts the status text, the
        // second otherwise.
        lib.setState(isFinish(doc.text("div.comic-info > p.status")) ? "已完结" : "连载中");
        lib.setType(doc.text("div.comic-info > p.type"));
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
            // The page count and the page address rule ($$ = page number, on mhpic.<domain>), as
            // source 3's chapter list gives them.
            Chapter chapter = new Chapter(name.trim(), path);
            chapter.setRule(item.attr("a", "data-rule"));
            chapter.setChapter_domain(item.attr("a", "data-domain"));
            // If data-pages is not a decimal integer, Integer.parseInt throws
            // NumberFormatException, which leaves the method, and no chapters are returned for the
            // page.
            chapter.setEnd_num(Integer.parseInt(item.attr("a", "data-pages")));
            list.add(chapter);
        }
        return list;
    }

    public Request getImagesRequest(String cid, String path) {
        return new Request.Builder().url("http://m.kanman.com".concat(path)).build();
    }

    public List<ImageUrl> parseImages(String html) {
        // A new Mht is made on every call and given the whole chapter HTML; its list is returned
        // unchanged.
        return new Mht().parseImages(html);
    }

    public List<ImageUrl> parseImages(String html, String url) {
        return null;
    }

    public Headers getHeader() {
        return null;
    }

    /** One page of the catalogue for the genre keyword. */
    public Request getSearchRequestByType(String keyword, int page) {
        // The keyword goes into the path without encoding, so it must already be valid in a URL
        // path; page 3 of genre "abc" gives /sort/abc.html?page=3.
        String url = CommonUtils.format("http://m.kanman.com/sort/%s.html?page=%d", keyword, page);
        return new Request.Builder().url(url).build();
    }

    public List<KMHBean> getSearchComicAll(String html) {
        List<KMHBean> list = new ArrayList<>();
        for (HtmlDocument item : new HtmlDocument(html).select(LIST)) {
            // Unlike getSearchComic, items are not filtered: an item without a link or title still
            // gives an entry with whatever href and title return for it. The third field is always
            // the empty string.
            list.add(new KMHBean(item.href("a"), item.title("a"), ""));
        }
        return list;
    }

    /** The info page as one catalogue entry. */
    public List<BookLib> getInfoComicAll(String html) {
        List<BookLib> list = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);
        // Uses the short labels 完结 and 连载, which differ from the labels parseInfoTest stores.
        String state = isFinish(doc.text("div.comic-info > p.status")) ? "完结" : "连载";
        list.add(new BookLib(doc.text("div.comic-info > h1"), doc.text("div.comic-info > p.author"),
                doc.src("div.comic-cover > img"), state, doc.text("div.comic-info > p.type"), ""));
        // The list always holds exactly one entry, even when the page lacks every field.
        return list;
    }
}
