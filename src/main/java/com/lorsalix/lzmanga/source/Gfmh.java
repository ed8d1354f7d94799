/*
 * Scrapes a second comic website through the same AbstractComicSource contract. It builds search,
 * detail and image requests and parses the HTML with HtmlDocument selectors. The chapter list is
 * read from one of two list containers and then reversed. Image URLs are assembled from three
 * inline script variables: a sample image URL that supplies the host, a chapter path, and an array
 * of file names. As in the other source, the parse methods time themselves through the shared
 * start/end/diff fields and log through EventLogger.
 */
package com.lorsalix.lzmanga.source;

import android.net.Uri;
import android.text.TextUtils;

import com.lorsalix.lzmanga.base.AbstractComicSource;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.entity.Lib;
import com.lorsalix.lzmanga.html.HtmlDocument;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.EventLogger;
import com.lorsalix.lzmanga.utils.TimeUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

public class Gfmh extends AbstractComicSource {


    private String keyword = "";
    private String bookcases = "";
    private final String Source = "GFMH漫画";

    private long start, end;
    private long diff;


    @Override
    public Request getSearchRequest(String key, int page) {
        Request request = null;
        // Only page 1 produces a request; later pages return null.
        if (page == 1) {
            keyword = key;
            // The keyword is percent-encoded with Uri.encode before being placed in the query
            // string.
            String url = CommonUtils.format("http://www.gufengmh.com/search/?keywords=%s", Uri.encode(key));
            request = new Request.Builder().url(url).build();
        }
        return request;
    }

    @Override
    public List<Comic> parseCategory(String html, int page) {
        return null;
    }

    @Override
    public List<Comic> getSearchComic(String html, int page) {
        start = TimeUtils.now();
        List<Comic> list = new ArrayList<>();
        HtmlDocument document = new HtmlDocument(html);
        List<HtmlDocument> results = document
                .select("#w0 > ul.book-list > li.item-lg");
        for (HtmlDocument item : results) {
            String subscriptUrl = item.selectUrl("a.cover");
            String topicName = item.selectTitle("a.cover");
            String topicImg = item.selectSrc("a.cover > img");
            // Source id 12 is used in both int and string form, matching getSource(); the cover
            // link URL fills two arguments.
            list.add(new Comic(12, "12", subscriptUrl, subscriptUrl, topicName, topicImg, null, null));
        }
        return list;
    }

    @Override
    public Request getInfoRequest(String url) {
        // The URL is used as given, with no host completion.
        return new Request.Builder().url(url).build();
    }

    @Override
    public void parseInfo(String data, Comic comic) {
        start = TimeUtils.now();
        HtmlDocument document = new HtmlDocument(data);

        String name = document.selectText("body > div.wrap > div.page-main > div.comic-view > div.w998 > div.fl > div.book-cont > div.book-detail > div.book-title > h1 > span ");
        String coverUrl = document.selectSrc("body > div.wrap > div.page-main > div.comic-view > div.w998 > div.fl > div.book-cont > div.book-cover > p.cover > img.pic");
        String time = document.selectText("body > div.wrap > div.page-main > div.comic-view > div.w998 > div.fl > div.book-cont > div.book-detail > ul.detail-list > li:eq(2) > span.sj");

        if (!TextUtils.isEmpty(time)) {
            // Uses the same date pattern as the first source but formats the result as
            // "yyyy-MM-dd" without a time part.
            time = CommonUtils.match("([0-9]{3}[1-9]|[0-9]{2}[1-9][0-9]{1}|[0-9]{1}[1-9][0-9]{2}|[1-9][0-9]{3})-(((0[13578]|1[02])-(0[1-9]|[12][0-9]|3[01]))|((0[469]|11)-(0[1-9]|[12][0-9]|30))|(02-(0[1-9]|[1][0-9]|2[0-8])))", time);
            time = CommonUtils.formatDate(time, "yyyy-MM-dd");
        }
        String status = document.selectText("body > div.wrap > div.page-main > div.comic-view > div.w998 > div.fl > div.book-cont > div.book-detail > ul.detail-list > li:eq(0) > span > a");
        // The author is read from the second span in the second detail item, and status from the
        // link in the first.
        String author = document.selectText("body > div.wrap > div.page-main > div.comic-view > div.w998 > div.fl > div.book-cont > div.book-detail > ul.detail-list > li:eq(1) > span:eq(1) > a");
        String summary = document.selectText("#intro-all > p");
        comic.setInfo(name, coverUrl, time, summary, author, isFinish(status));
    }

    public void parseInfoTest(String html, Lib comic) {
        HtmlDocument document = new HtmlDocument(html);

        String name = document.selectText("body > div.wrap > div.page-main > div.comic-view > div.w998 > div.fl > div.book-cont > div.book-detail > div.book-title > h1 > span ");
        String coverUrl = document.selectSrc("body > div.wrap > div.page-main > div.comic-view > div.w998 > div.fl > div.book-cont > div.book-cover > p.cover > img.pic");
        String author = document.selectText("body > div.wrap > div.page-main > div.comic-view > div.w998 > div.fl > div.book-cont > div.book-detail > ul.detail-list > li:eq(1) > span:eq(1) > a");
        String status = document.selectText("body > div.wrap > div.page-main > div.comic-view > div.w998 > div.fl > div.book-cont > div.book-detail > ul.detail-list > li:eq(0) > span > a");
        status = isFinish(status)?"已完结":"连载中";

        // Genres come from the links in the breadcrumb item at position 4, not from the detail
        // list.
        List<HtmlDocument> types = document.select("body > div.wrap > div.page-main > div.comic-view > div.breadcrumb-bar > ol > li:eq(4) > a");
        String type = "";
        for(HtmlDocument t:types){
            type += (t.text()+"/");
        }
        type = type.length()>0?type.substring(0,type.length()-1):type;

        comic.setName(name);
        comic.setAuthor(author);
        comic.setCover_url(coverUrl);
        comic.setState(status);
        comic.setType(type);
    }

    @Override
    public List<Chapter> parseChapter(String html) {
        start = TimeUtils.now();
        List<Chapter> list = new ArrayList<>();
        HtmlDocument document = new HtmlDocument(html);
        // Chapters are read first from #chapter-list-1.
        List<HtmlDocument> results = document.select("#chapter-list-1 > li");

        for (HtmlDocument item : results) {
            String name = item.selectText("a > span");
            String chapterUrl = item.selectUrl("a");
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(chapterUrl)) {
                list.add(new Chapter(name.trim(), chapterUrl));
            }
        }

        // #chapter-list-46 is read only when the first list yielded no usable chapters, so the two
        // lists are never merged.
        if (list.size() == 0) {
            results = document.select("#chapter-list-46 > li");
            for (HtmlDocument item : results) {
                String name = item.selectText("a > span");
                String chapterUrl = item.selectUrl("a");
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(chapterUrl)) {
                    list.add(new Chapter(name.trim(), chapterUrl));
                }
            }
        }

        // reverse the chapter order
        List<Chapter> temp = new ArrayList<>();
        // Index i takes element size-i-1, so [c1, c2, c3] becomes [c3, c2, c1]; an empty list
        // stays empty.
        for (int i=0;i<list.size();i++){
            temp.add(list.get(list.size()-i-1));
        }

        end = TimeUtils.now();
        diff = TimeUtils.elapsed(start, end);
        new EventLogger(Source+"解析"+bookcases+"章节列表", String.valueOf(diff));

        return temp;
    }

    @Override
    public Request getImagesRequest(String chapterUrl, String paramInfo) {
        String url = "http://www.gufengmh.com".concat(paramInfo);
        return new Request.Builder().url(url).build();
    }

    @Override
    public Request getChapterRequest(String chapterUrl, String paramInfo) {
        return null;
    }

    @Override
    public List<ImageUrl> parseImages(String html) {
        start = TimeUtils.now();
        List<ImageUrl> list = new LinkedList<>();
        try {
            String pageImage = CommonUtils.match("(?<=var pageImage = \\\")(.+?)(?=\\\";)", html);
            if (pageImage != null) {
                String[] split = pageImage.split("//");
                if (split.length >= 2) {
                    String[] str = split[1].split("/");
                    if (str.length > 0) {
                        String temp = str[0];
                        String image_host;
                        if (temp.contains("http")) image_host = temp;
                        else image_host = split[0] + "//" + temp;

                        // Captures the bracket contents of chapterImages; split(",") then yields
                        // quoted file names, or none if the variable is absent.
                        String chapterImages = CommonUtils.match("(?<=var chapterImages = \\[)(.+?)(?=\\];)", html);
                        String[] images = new String[0];
                        if (chapterImages != null) {
                            images = chapterImages.split(",");
                        }

                        String chapterPath = CommonUtils.match("(?<=var chapterPath = )(.+?)(?=;)", html);
                        for (String image : images) {
                            if (chapterPath != null) {
                                image = image.replaceAll("\"", "");
                                chapterPath = chapterPath.replaceAll("\"", "");
                                String url = image_host.concat("/").concat(chapterPath).concat(image);
                                list.add(new ImageUrl(url));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        end = TimeUtils.now();
        diff = TimeUtils.elapsed(start, end);
        new EventLogger(Source+"解析"+bookcases+"漫画图片", String.valueOf(diff));

        return list;
    }

    @Override
    public List<ImageUrl> parseImages(String html, String paramInfo) {
        return null;
    }

    @Override
    public int getSource() {
        return 12;
    }

    @Override
    public Headers getHeader() {
        // The Referer is a fixed resource host and does not depend on the reader's current page.
        return Headers.of("Referer", "http://res.gufengmh.com");
    }


}
