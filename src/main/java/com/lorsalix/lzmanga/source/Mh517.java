/*
 * Scrapes an HTML comic site addressed by full URLs. The search URL carries a GB2312-encoded key,
 * and result links, chapter links and image addresses are requested unchanged. Title and cover are
 * set from the search result, and parseInfo keeps them while adding author, introduction, update
 * time and status from the detail page. parseImages builds every page URL from the first image's
 * address and a page count on the chapter page.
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
import com.lorsalix.lzmanga.utils.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

public class Mh517 extends AbstractComicSource {
    @Override
    public int getSource() {
        return 16;
    }

    private final String Source = "517漫画";

    private String keyword = "";
    private String bookcases = "";
    private long start, end, diff;
    @Override
    public Request getSearchRequest(String key, int page) {
        // Only the first page is supported
        if(page != 1) {
            return null;
        }
        keyword = key;

        try {
            // The site expects GB2312 bytes, so the key is percent-encoded in that charset. If the
            // charset is unsupported, the exception is logged and the raw key goes into the URL.
            key = URLEncoder.encode(key, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = CommonUtils.format("http://www.2animx.com/search-index?searchType=1&q=%s", key);

        return new Request.Builder()
                .url(url).build();
    }

    @Override
    public Request getInfoRequest(String url) {
        // url is requested as is, so it must already be an absolute address.
        return new Request.Builder()
                .url(url).build();
    }

    @Override
    public void parseInfo(String html, Comic comic) {
        start = TimeUtils.now();

        String title = null;//文档基厚漫画名称
        String cover_url = null;//文档基厚漫画封面
        String author = null;//文档基厚漫画作者
        String introduction; // 漫画简介
        String updateAt; // 漫画更新时间
        boolean finish;

        HtmlDocument doc = new HtmlDocument(html);
        author = doc.text("body > div.main > div.fl > div.twobleft > div.box-bd > div:eq(0) > dl.mh-detail > dd > p:eq(0) > a");
        introduction = doc.text("body > div.main > div.fl > div.twobleft > div.box-bd > div:eq(4) > p:eq(2)");
        doc.text("body > div.main > div.fl > div.twobleft > div.box-bd > div.mh-introduce > p:eq(2)");
        // The update time is the second span of the fifth detail paragraph. It is parsed with the
        // pattern yyyy-MM-dd HH:mm:ss only when non-empty.
        updateAt = doc.text("body > div.main > div.fl > div.twobleft > div.box-bd > div:eq(0) > dl.mh-detail > dd > p:eq(4) > span:eq(1)");
        finish =isFinish(doc.text("body > div.main > div.fl > div.twobleft > div.box-bd > div:eq(0) > dl.mh-detail > dd > p:eq(1) > a"));

        if(!TextUtils.isEmpty(updateAt)) {
            updateAt = CommonUtils.parseDate(updateAt, "yyyy-MM-dd HH:mm:ss");
        }
        // Title and cover are not read from this page. The values already on comic from the search
        // result are passed back to setInfo.
        comic.setInfo(comic.getTitle(), comic.getCover(), updateAt, introduction, author, finish);
    }

    public void parseInfoTest(String html, Lib lib) {

    }

    @Override
    public Request getChapterRequest(String url, String cid) {
        return null;
    }

    @Override
    public List<Chapter> parseChapter(String html) {
        start = TimeUtils.now();
        List<Chapter> chapters = new ArrayList<>();

        HtmlDocument doc = new HtmlDocument(html);
        // Each li of the chapter list becomes one chapter, kept in page order, with its href as
        // the id that getImagesRequest later requests directly.
        for (HtmlDocument item : doc.select("#oneCon2 > ul.b1 > li")) {
            String chapterName = item.text("a");
            String chapterId = item.href("a");
            if (!TextUtils.isEmpty(chapterName) && !TextUtils.isEmpty(chapterId)) {
                chapters.add(new Chapter(chapterName.trim(), chapterId));
            }
        }

        return chapters;
    }

    @Override
    public Request getImagesRequest(String cid, String chapter) {
        return new Request.Builder().url(chapter).build();
    }

    @Override
    public List<ImageUrl> parseImages(String html, String url) {
        return null;
    }

    @Override
    public List<ImageUrl> parseImages(String html) {
        start = TimeUtils.now();

        List<ImageUrl> images = new LinkedList<>();

        HtmlDocument doc = new HtmlDocument(html);
        // The page shows only the current image's src. The value of the #total input gives the
        // page count.
        String img = doc.src("#ComicPic");
        String pic_total = doc.attr("#total", "value");
        // A missing or non-numeric count yields an empty list.
        if(CommonUtils.isNumeric(pic_total)) {
            int total = Integer.valueOf(pic_total);
            for(int i=1; i<= total;i++){
                // Every match of digits, any one character, then "jpg" is replaced by the page
                // number. With img "/pic/5/1.jpg" and total 3, the list is "/pic/5/1.jpg",
                // "/pic/5/2.jpg" and "/pic/5/3.jpg".
                images.add(new ImageUrl(img.replaceAll("\\d+.jpg", i+".jpg")));
            }
        }
        return images;
    }

    @Override
    public List<Comic> getSearchComic(String html, int page) {
        start = TimeUtils.now();
        List<Comic> comics = new ArrayList<>();

        HtmlDocument doc = new HtmlDocument(html);
        // Each li of the result list is one comic. Its link becomes both link arguments, and its
        // title comes from the link's title text.
        for (HtmlDocument con : doc.select("body > div.box > div.box-bd > ul.liemh> li")) {
            String comic_url = con.href("a");
            String title = con.linkTitle("a ");
            String img = con.src(" a > img");

            // Results with an empty link are dropped. The cover src is a site path, so the site
            // host is prepended to it.
            if(!TextUtils.isEmpty(comic_url)) {
                comics.add(new Comic(getSource(), "16", comic_url, comic_url,title, "http://www.2animx.com" + img, null, null));
            }

        }
        return comics;
    }

    @Override
    public List<Comic> parseCategory(String html, int page) {
        return null;
    }

    @Override
    public Headers getHeader() {
        return null;
    }

}
