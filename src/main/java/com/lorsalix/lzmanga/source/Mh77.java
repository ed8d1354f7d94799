/*
 * Implements a comic source for one site by building OkHttp requests and scraping the returned
 * HTML with CSS selectors. Search fetches only the first results page from the mobile host. Each
 * hit's link path becomes the comic id, which later info requests append to the desktop host.
 * Detail parsing fills an existing Comic in place, and chapter parsing yields name and path pairs.
 * Image parsing pulls a Base64 page list out of an inline script.
 */
package com.lorsalix.lzmanga.source;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.lorsalix.lzmanga.base.AbstractComicSource;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.entity.Lib;
import com.lorsalix.lzmanga.html.HtmlDocument;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.TimeUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

public class Mh77 extends AbstractComicSource {
    private  String                 keyword                 = "";
    private  String                bookcases               = "";
    private  long start, end, diff;
    private final String Source="TESTManhua";


    /**
     * Returns null for any page other than 1, so callers get no request for later pages; the
     * keyword is kept in a field before the URL is built.
     */
    public Request getSearchRequest(String keyword, int page) {
        // Only the first page is supported
        if (page != 1) {
            return null;
        }

        this.keyword = keyword;


        // Uri.encode percent-encodes the keyword, so spaces and non-ASCII text survive in the
        // query string.
        String url = CommonUtils.format("https://m.tohomh.com/action/Search?keyword=%s", Uri.encode(keyword));

        return new Request.Builder().url(url).build();
    }


    @Override
    public int getSource() {
        // Fixed source id; getSearchComic passes it to each Comic both as a number and as its
        // decimal string.
        return 17;
    }

    public Headers getHeader() {
        return null;
    }

    public List<Comic> parseCategory(String html, int page) {
        return null;
    }

    public List<Comic> getSearchComic(String html, int page) {
        start = TimeUtils.now();
        List<Comic> ret = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);
        // Each list item is one search hit; a page with no matching list yields an empty result
        // rather than null.
        List<HtmlDocument> items = doc.select("#classList_1 > ul.am-avg-sm-3 > li.am-thumbnail");
        for (HtmlDocument e : items) {
            String cid = e.href("a");
            String name = e.title("a");

            String img = e.src("  a > div.container > img");
            // The link path serves as both ids of the Comic, and the update date and the field
            // after it stay null until parseInfo runs.
            Comic c = new Comic(getSource(), getSource() + "", cid, cid, name, img, null, null);
            ret.add(c);
        }
        return ret;
    }

    @Override
    public Request getInfoRequest(String cid) {

        // cid is the site-relative path taken from a search hit, so it is appended directly after
        // the host.
        String url = CommonUtils.format("https://www.tohomh.com%s", cid);


        return new Request.Builder().url(url).build();
    }

    @Override
    public void parseInfo(String html, Comic comic) {
        start = TimeUtils.now();
        HtmlDocument doc = new HtmlDocument(html);
        // The selectors address the fifth div of the body by position (:eq is zero-based), so a
        // change in page layout makes these lookups miss.
        String name = doc.text("body.white > div:eq(4) > section.banner_detail > div.banner_detail_form > div.info > h1");
        String img = doc.src("body.white > div:eq(4) > section.banner_detail > div.banner_detail_form > div.cover > img");
        // The update date is not read from this page, so the value already held by the Comic is
        // passed back unchanged.
        String updateDate = comic.getUpdatedate();
        String intro = doc.text("body.white > div:eq(4) > section.banner_detail > div.banner_detail_form > div.info > p.subtitle");
        String shape = doc.text("body.white > div:eq(4) > section.banner_detail > div.banner_detail_form > div.info > p.content");
        boolean finish =isFinish(doc.text("body.white > div:eq(4) > section.banner_detail > div.banner_detail_form > div.info > p:eq(2) > span:eq(0) > span"));
        // The author comes from the subtitle line with its label prefix removed; when that line is
        // empty, the empty value is used as is.
        String writer=intro;
        if (!TextUtils.isEmpty(intro))
            writer=intro.replace("作者：","");
        // setInfo is the only write, so the Comic changes only after every field has been read.
        comic.setInfo(name,img,updateDate,shape,writer,finish);

    }

    public void parseInfoTest(String html, Lib lib) {
        return;
    }

    public List<Chapter> parseChapter(String html) {
        start = TimeUtils.now();
        List<Chapter> ret = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);
        // Entries without link text or href are skipped, names are trimmed, and the list keeps
        // page order.
        List<HtmlDocument> items = doc.select("#detail-list-select-1 > li");
        for (HtmlDocument e : items) {
            String name = e.text("a");
            String cid = e.href("a");
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(cid))
                continue;
            ret.add(new Chapter(name.trim(), cid));
        }
        return ret;
    }

    public Request getImagesRequest(String cid, String chapter) {

        // chapter is the site-relative path from parseChapter, appended to the desktop host; cid
        // is not used.
        String url = CommonUtils.format("https://www.tohomh.com%s", chapter);
        return new Request.Builder().url(url).build();
    }

    public List<ImageUrl> parseImages(String html, String chapter) {
        return null;
    }

    public Request getChapterRequest(String cid, String chapter) {
        return null;
    }

    public List<ImageUrl> parseImages(String html) {
        start = TimeUtils.now();
        List<ImageUrl> ret = new LinkedList<>();


        // The pattern begins with a lookahead, so the match includes the variable name and opening
        // quote and ends just before the closing quote and semicolon.
        String urls= CommonUtils.match("(?=qTcms_S_m_murl_e=)(.+?)(?=\\\";)", html);

        if (urls !=null) {
            // Strips that prefix, leaving only the Base64 payload.
            urls = urls.replaceAll("qTcms_S_m_murl_e=\"", "");
        }
        // Without the script variable the result is an empty list, not null.
        if (urls == null)
            return ret;
        urls = new String(Base64.decode(urls, Base64.DEFAULT));

        String[] urlList;

        // The decoded text holds page URLs joined by the literal separator, and each piece becomes
        // one ImageUrl in order.
        urlList=urls.split("\\$qingtiandy\\$");

        for (String s : urlList) {
            ret.add(new ImageUrl(s));

        }
        return ret;
    }
}
