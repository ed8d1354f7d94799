/*
 * Scrapes one comic site for the AbstractComicSource contract by pairing each request builder with
 * a parser that reads the fetched HTML through HtmlDocument CSS selectors. A comic's id is the
 * detail-page href taken from search results, so getInfoRequest can fetch it directly. Each
 * chapter href from parseChapter is likewise requested unchanged by getImagesRequest. parseImages
 * then turns the one image shown on a chapter page into a numbered URL for every page.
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
import okhttp3.Request;

public class Smh extends AbstractComicSource {
    private long start;
    private long end;
    private long diff;
    private final String Source = "SMH漫画";

    private String keyword = "";


    private String bookcases = "";

    /**
     * Builds the search URL with the keyword URI-encoded, and returns null for any page other than
     * 1.
     */
    public Request getSearchRequest(String keyword, int page) {
        // only the first page is supported
        if (page != 1) {
            return null;
        }

        String url = CommonUtils.format("http://www.2animx.com/search-index?searchType=1&q=%s", Uri.encode(keyword));

        return new Request.Builder().url(url).build();
    }

    /**
     * Turns each list item of the search page into a Comic. The item's link href fills both id
     * fields, the link's title attribute becomes the title, and the image src is prefixed with the
     * site root. No item is filtered out.
     */
    public List<Comic> getSearchComic(String html, int page) {
        start = TimeUtils.now();
        List<Comic> list = new ArrayList<>();

        HtmlDocument doc = new HtmlDocument(html);
        String selector = "body > div.box > div.box-bd > ul.liemh > li";
        String titlePath = " a";
        String cidPath = " a";
        String coverPath = "a > img";
        for (HtmlDocument element : doc.select(selector)) {
            String title, cid, cover;
            cid = element.selectHref(cidPath);
            title = element.selectTitle(titlePath);
            cover = element.selectSrc(coverPath);
            // The numeric source id and its string form fill the first two constructor arguments,
            // for example 15 and "15".
            list.add(new Comic(getSource(), String.valueOf(getSource()), cid, cid, title, "http://www.2animx.com"+cover, null, null));
        }

        return list;
    }

    public List<Comic> parseCategory(String html, int page) {
        return null;
    }


    @Override
    public Request getInfoRequest(String cid) {
        // The cid is the href saved by getSearchComic, used here as the full detail URL.
        return new Request.Builder().url(cid).build();
    }

    /**
     * Reads author, intro, status and update time with fixed positional selectors, and keeps the
     * title and cover already on the comic. An empty update string is stored as is rather than
     * formatted.
     */
    @Override
    public void parseInfo(String html, Comic comic) {
        start = TimeUtils.now();

        HtmlDocument doc = new HtmlDocument(html);
        String selectorAuthor = "body > div.main > div.fl > div.twobleft > div.box-bd > div:eq(0) > dl.mh-detail > dd > p:eq(0) > a";
        String selectorIntro = "body > div.main > div.fl > div.twobleft > div.box-bd > div.mh-introduce > p:eq(2)";
        String selectorStatus = "body > div.main > div.fl > div.twobleft > div.box-bd > div:eq(0) > dl.mh-detail > dd > p:eq(1) > a";
        String selectorUpdate = "body > div.main > div.fl > div.twobleft > div.box-bd > div:eq(0) > dl.mh-detail > dd > p:eq(4) > span:eq(1)";

        String author, intro, update, updated;
        boolean status;
        author = doc.selectText(selectorAuthor);
        intro = doc.selectText(selectorIntro);
        // isFinish comes from the base class and turns the status link text into a finished flag.
        status = isFinish(doc.selectText(selectorStatus));
        update = doc.selectText(selectorUpdate);
        if (!TextUtils.isEmpty(update)) {
            updated = CommonUtils.formatDate(update, "yyyy-MM-dd HH:mm:ss");
        } else {
            updated = update;
        }

        comic.setInfo(comic.getTitle(), comic.getCover(),  updated, intro, author, status);
    }

    public void parseInfoTest(String html, Lib lib) {

    }

    public Request getChapterRequest(String cid, String chapterUrl) {
        return null;
    }

    /**
     * Collects one Chapter per li under #oneCon2's list in page order, dropping items whose link
     * text or href is empty.
     */
    public List<Chapter> parseChapter(String html) {
        List<Chapter> list = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);
        String selector = "#oneCon2 > ul.b1 > li";
        String titlePath = "a";
        String pathPath = "a";
        for (HtmlDocument element : doc.select(selector)) {
            String title, path;
            title = element.selectText(titlePath);
            path = element.selectHref(pathPath);
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(path)) {
                Chapter chapter = new Chapter(title, path);
                list.add(chapter);
            }
        }
        return list;
    }

    public Request getImagesRequest(String cid, String chapterUrl) {
        // chapterUrl is the href stored by parseChapter and is requested unchanged; OkHttp rejects
        // a URL without a scheme, so it must be absolute.
        return new Request.Builder().url(chapterUrl).build();
    }

    public List<ImageUrl> parseImages(String html) {
        start = TimeUtils.now();

        List<ImageUrl> mImageUrl = new LinkedList<>();

        HtmlDocument doc = new HtmlDocument(html);
        String image = doc.selectSrc("#ComicPic");
        // The page count is read from the value attribute of the #total element.
        String counts = doc.selectAttr("#total", "value");


        // the page only shows the first image; the others are built from its numbered name
        if (CommonUtils.isNumeric(counts)) {
            int c = Integer.valueOf(counts);
            for (int i=1; i<=c; ++i) {
                // The regex replaces every run of digits that is followed by any one character and
                // "jpg" with the page number. For example, a count of 3 and an image ending
                // "/1.jpg" give URLs ending "/1.jpg", "/2.jpg" and "/3.jpg". A non-numeric count
                // leaves the list empty.
                mImageUrl.add(new ImageUrl(image.replaceAll("\\d+.jpg", i+".jpg")));
            }
        }

        return mImageUrl;
    }

    public List<ImageUrl> parseImages(String html, String referer) {
        return null;
    }

    public Headers getHeader() {
        return Headers.of("Referer", "http://m.ccdm1.com/");
    }

    @Override
    public int getSource() {
        // Fixed numeric id of this source, stamped onto each Comic it creates.
        return 15;
    }
}
