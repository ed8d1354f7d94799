/*
 * Scrapes an HTML comic site. Search is a form POST, and the other requests append site-relative
 * paths taken from earlier pages to one fixed host. getSearchComic takes each result's link, title
 * and cover, and that link feeds getInfoRequest. The chapter hrefs found by parseChapter feed
 * getImagesRequest. Values are located with long CSS selector chains through HtmlDocument, so they
 * depend on the exact nesting and position of elements in the page. parseImages rebuilds page URLs
 * from two script variables in the chapter page.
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
import com.lorsalix.lzmanga.utils.TimeUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class Mh1234 extends AbstractComicSource {
    @Override
    public int getSource() {
        return 23;
    }

    private final String Source = "TESTManhua";
    private String keyword = "";
    private String bookcases = "";
    private long start, end, diff;
    @Override
    public Request getSearchRequest(String key, int page) {
        // Only the first page is supported
        if (page != 1) {
            return null;
        }
        keyword = key;

        String format = "search_keyword=%s";

        // Uri.encode encodes the key as UTF-8, which matches the charset declared on the body
        // below.
        String param = CommonUtils.format(format, Uri.encode(key));
        // Form body: the key goes in percent-encoded, then a fixed Submit field that is already
        // percent-encoded. The charset is declared as UTF-8.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), param + "&Submit=%E6%90%9C%E5%B0%8B");

        // The POST goes to the search page, and the Referer header names that same page.
        return new Request.Builder()
                .url("http://99.hhxxee.com/search/s.aspx")
                .post(requestBody)
                .addHeader("Referer", "http://99.hhxxee.com/search/s.aspx")
                .build();
    }

    @Override
    public Request getInfoRequest(String url) {
        // The host is prefixed with no separator, so url must be a path that starts with a slash,
        // such as a search result link.
        String info_url = CommonUtils.format("http://99.hhxxee.com%s", url);
        return new Request.Builder()
                .url(info_url)
                .build();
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
        // Each value comes from one selector. The :eq(n) steps pick elements by position, so the
        // update time and the status depend on being the eighth and fourth items of the info list.
        title = doc.text("#titleDiv > h1 > a");
        cover_url = doc.src("body > div.container  > div.container-wrap > div.imainarea > div.cmain > div.i-hdarea > div.i-hdline > div:eq(0) > div.outter > div:eq(0) > div.main > div.comicinfoleft > ul.ul > li.img_div > div.block > img");
        author = doc.text("body > div.container  > div.container-wrap > div.imainarea > div.cmain > div.i-hdarea > div.i-hdline > div:eq(0) > div.outter > div:eq(0) > div.main > div.comicinfoleft > ul.ul > li.info_div > ul.ul > li:eq(0) > a");
        introduction = doc.text("body > div.container  > div.container-wrap > div.imainarea > div.cmain > div.i-hdarea > div.i-hdline > div:eq(0) > div.outter > div:eq(2) > div:eq(2) > div.cCon ");
        updateAt = doc.text("body > div.container  > div.container-wrap > div.imainarea > div.cmain > div.i-hdarea > div.i-hdline > div:eq(0) > div.outter > div:eq(0) > div.main > div.comicinfoleft > ul.ul > li.info_div > ul.ul > li:eq(7) > b");
        // isFinish turns the status text found in the red bold element into the finished flag.
        finish =isFinish(doc.text("body > div.container  > div.container-wrap > div.imainarea > div.cmain > div.i-hdarea > div.i-hdline > div:eq(0) > div.outter > div:eq(0) > div.main > div.comicinfoleft > ul.ul > li.info_div > ul.ul > li:eq(3) > b.red"));

        // An empty date skips reformatting. Otherwise it is parsed with the pattern yyyy-MM-dd
        // HH:mm.
        if(!TextUtils.isEmpty(updateAt)) {
            updateAt = CommonUtils.parseDate(updateAt, "yyyy-MM-dd HH:mm");
        }

        comic.setInfo(title, cover_url, updateAt, introduction, author, finish);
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
        // Each div in the volume list is one chapter, kept in page order. Its link's href, a site
        // path, becomes the chapter id, and only the name is trimmed.
        for (HtmlDocument item : doc.select("body > div.container  > div.container-wrap > div.imainarea > div.cmain > div.i-hdarea > div.i-hdline > div:eq(0) > div.outter > div:eq(2) > div:eq(0) > div.cVol > div.cVolList > div ")) {

            String chapterName = item.text("a");
            String chapterId = item.href("a");
            if (!TextUtils.isEmpty(chapterName) && !TextUtils.isEmpty(chapterId)) {
                chapters.add(new Chapter(chapterName.trim(), chapterId));
            }
        }

        end = TimeUtils.now();
        diff = TimeUtils.elapsed(start, end);
        return chapters;
    }

    @Override
    public Request getImagesRequest(String cid, String chapter) {
        // chapter is the href kept by parseChapter, and it is again prefixed with the host.
        String img_url = CommonUtils.format("http://99.hhxxee.com%s", chapter);

        return new Request.Builder().url(img_url).build();
    }

    @Override
    public List<ImageUrl> parseImages(String html, String url) {
        return null;
    }

    @Override
    public List<ImageUrl> parseImages(String html) {
        start = TimeUtils.now();

        List<ImageUrl> images = new LinkedList<>();

        // Both patterns begin with a zero-width lookahead, so the match still includes the
        // variable prefix, which the replace calls below remove. The trailing lookahead stops the
        // match before the closing quote. Because (.+) is greedy, the match runs to the last end
        // marker on that line.
        String sFiles = CommonUtils.matchRegex("(?=var sFiles=\\\")(.+)(?=\\\";var)", html);
        String sPath = CommonUtils.matchRegex("(?=sPath=\\\")(.+)(?=\\\";</script>)", html);
        // If either variable is missing, no URLs are built and the list comes back empty.
        if (!TextUtils.isEmpty(sFiles) && !TextUtils.isEmpty(sPath)) {
            sFiles = sFiles.replace("var sFiles=\"", "");
            sPath = sPath.replace("sPath=\"", "");
            // The file list is split on '|'. With sPath "/x" and sFiles "a.jpg|b.jpg", the pages
            // are the image host plus "dm/x/a.jpg" and "dm/x/b.jpg", in that order.
            String[] pics = sFiles.split("\\|");
            for (String pic : pics) {
                images.add(new ImageUrl("http://98.94201314.net/dm" + sPath + "/" + pic));
            }
        }

        return images;
    }

    @Override
    public List<Comic> getSearchComic(String html, int page) {
        start = TimeUtils.now();

        List<Comic> comics = new ArrayList<>();

        HtmlDocument doc = new HtmlDocument(html);
        // Each cInfoItem block is one search result. The Comic is built with null for update date
        // and author, since the result list does not supply them here.
        for (HtmlDocument content : doc.select("body > div.container  > div.container-wrap > div.imainarea > div.cmain > div.i-hdarea > div.i-hdline > div:eq(1) > div.outter > div.cDataList > div.cInfoItem")) {
            String link = content.href("div.cListSlt > a");
            String title = content.text("div.cListTitle > a");
            String cover = content.src("div.cListSlt > a > img");
            // Two fixed markers are removed from the displayed title text.
            title = title.replace("[完結]", "").replace("(卷)", "");

            comics.add(new Comic(getSource(), "23", link, link, title, cover, null, null));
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

    @Override
    public void parseInfoTest(String html, Lib lib) {

    }
}
