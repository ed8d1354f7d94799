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
 * Comic source with id 7 (www.hhmmoo.com). Each page of a chapter is its own web page
 * "/page{id}/{n}.html?s={s}" and the chapter path is "{id}-{s}". parseImages lists those pages;
 * getLazyRequest/parseLazy then fetch one page and read its image, so each image takes two
 * requests. Search results are read by parseCategory.
 */
public class Hhmh extends AbstractComicSource {

    private String chapterId = "";
    private String server = "";

    @Override
    public int getSource() {
        return 7;
    }

    public Request getSearchRequest(String keyword, int page) {
        // Only the first page is supported
        if (page != 1) {
            return null;
        }
        try {
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = CommonUtils.format("http://www.hhmmoo.com/comic/?act=search&st=%s", keyword);
        return new Request.Builder().url(url).build();
    }

    public List<Comic> getSearchComic(String html, int page) {
        return parseCategory(html, page);
    }

    public List<Comic> parseCategory(String html, int page) {
        List<Comic> list = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);
        for (HtmlDocument item : doc.select("#list > div.cComicList > ul > li")) {
            String cid = item.href("a");
            String title = item.title("a");
            String cover = item.src("a > img");
            if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(title))
                continue;
            list.add(new Comic(getSource(), String.valueOf(getSource()), cid, cid, title, cover, null, null));
        }
        return list;
    }

    @Override
    public Request getInfoRequest(String cid) {
        return new Request.Builder().url("http://www.hhmmoo.com".concat(cid)).build();
    }

    @Override
    public void parseInfo(String html, Comic comic) {
        HtmlDocument doc = new HtmlDocument(html);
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

    /**
     * A chapter link "/page123/1.html?s=7" gives the path "123-7".
     */
    public List<Chapter> parseChapter(String html) {
        List<Chapter> list = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);
        for (HtmlDocument item : doc.select("#permalink > div.cVolList > ul.cVolUl > li")) {
            String name = item.text("a");
            String href = item.href("a");
            String id = CommonUtils.match("(?<=/page)\\d+", href);
            String s = CommonUtils.match("(?<=s=)\\d+", href);
            if (TextUtils.isEmpty(name) || id == null || s == null)
                continue;
            list.add(new Chapter(name.trim(), id + "-" + s));
        }
        return list;
    }

    /**
     * Requests the chapter's first page and keeps the chapter for parseImages.
     */
    public Request getImagesRequest(String cid, String path) {
        String[] parts = path.split("-");
        chapterId = parts[0];
        server = parts[1];
        String url = CommonUtils.format("http://www.hhmmoo.com/page%s/1.html?s=%s", chapterId, server);
        return new Request.Builder().url(url).build();
    }

    /**
     * One entry per page of the chapter (the page count is the hidden field hdPageCount), each the
     * address of the page that shows the image.
     */
    public List<ImageUrl> parseImages(String html) {
        List<ImageUrl> list = new LinkedList<>();
        String count = new HtmlDocument(html).attr("#hdPageCount", "value");
        if (!TextUtils.isEmpty(count) && CommonUtils.isNumeric(count)) {
            for (int i = 1; i <= Integer.valueOf(count); i++) {
                list.add(new ImageUrl(CommonUtils.format("http://www.hhmmoo.com/page%s/%d.html?s=%s", chapterId, i, server)));
            }
        }
        return list;
    }

    public Request getLazyRequest(String url) {
        return new Request.Builder()
                .url(url)
                .addHeader("Referer", "http://www.hhmmoo.com")
                .build();
    }

    /**
     * The image address of one page: the src of its image #iBodyImg.
     */
    public String parseLazy(String html, String url) {
        return new HtmlDocument(html).src("#iBodyImg");
    }

    public List<ImageUrl> parseImages(String html, String url) {
        return null;
    }

    public Headers getHeader() {
        return Headers.of("Referer", "http://www.hhmmoo.com");
    }
}
