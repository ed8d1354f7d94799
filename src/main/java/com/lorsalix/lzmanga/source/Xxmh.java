/*
 * Scrapes a third comic site. Search results, details and chapters are read with HtmlDocument CSS
 * selectors. Page images come from a packed script on the chapter page, which is run through
 * CommonUtils.runScript and then searched for the image server number and the list of file names.
 * Unlike the other sources, parseInfo replaces the title and cover with values read from the
 * detail page. The two parseImages overloads repeat the same steps and differ only in the second
 * argument stored on server-2 images. Comic ids are absolute detail URLs from search, while
 * chapter hrefs are site-relative.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.Request;

public class Xxmh extends AbstractComicSource {
    private long start;
    private long end;
    private long diff;
    private final String Source = "TESTManhua";

    private String keyword = "";

    private String bookcases = "";

    public Request getSearchRequest(String keyword, int page) {
        // Only the first page is supported
        if (page != 1) {
            return null;
        }
        // The raw keyword is kept in the field, and its URI-encoded form goes into the URL.
        this.keyword = keyword;

        String url = CommonUtils.format("https://so.177mh.net/k.php?k=%s", Uri.encode(keyword));

        return new Request.Builder().url(url).build();
    }

    @Override
    public Request getInfoRequest(String cid) {
        // cid is the detail link saved by getSearchComic, and OkHttp needs it to be absolute.
        return new Request.Builder().url(cid).build();
    }

    /**
     * Reads title, cover, author, intro, update time and status with positional selectors and
     * passes all six to setInfo, so the title and cover found in search are replaced.
     */
    @Override
    public void parseInfo(String html, Comic comic) {
        start = TimeUtils.now();
        HtmlDocument doc = new HtmlDocument(html);
        String author, intro, update, updated;
        String title, cover;
        boolean status;

        String selectorTitle = "#main > div.main_left > div.ar_list > div.ar_list_coc > dl > dd > ul.ar_list_coc > li:eq(0) > h1";
        String selectorCover = "#main > div.main_left > div.ar_list > div.ar_list_coc > dl > dt > img";
        String selectorAuthor = "#main > div.main_left > div.ar_list > div.ar_list_coc > dl > dd > ul.ar_list_coc > li:eq(1) > a";
        String selectorIntro = "#det";
        String selectorUpdate = "#main > div.main_left > div.ar_list > div.ar_list_coc > dl > dd > ul.ar_list_coc > li:eq(4) ";
        String selectorStatus = "#main > div.main_left > div.ar_list > div.ar_list_coc > dl > dd > ul.ar_list_coc > li:eq(2) > a";

        title = doc.selectText(selectorTitle);
        cover = doc.selectSrc(selectorCover);
        author = doc.selectText(selectorAuthor);
        intro = doc.selectText(selectorIntro);
        update = doc.selectText(selectorUpdate);
        if (!TextUtils.isEmpty(update)) {
            // The word 更新 is stripped first so that only the date text reaches formatDate.
            updated = update.replace("更新", "");
            updated = CommonUtils.formatDate(updated, "yyyy-MM-dd");
        } else {
            updated = update;
        }
        status = isFinish(doc.selectText(selectorStatus));
        comic.setInfo(title, cover, updated, intro, author, status);
    }

    public List<Chapter> parseChapter(String html) {
        start = TimeUtils.now();

        List<Chapter> list = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);
        // Takes the li items of the list block's ul matched by :eq(2), reading each item's title
        // and href from its link. Items with an empty title or href are skipped, and page order is
        // kept.
        String selector = "#main > div.main_left > div.ar_list > div.ar_list_coc > ul:eq(2) > li";
        String titlePath = "li > a";
        String pathPath = "li > a";
        for (HtmlDocument element : doc.select(selector)) {
            String title, path;
            title = element.selectText(titlePath);
            path = element.selectHref(pathPath);
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(path)) {
                Chapter chapter = new Chapter(title.trim(), path);
                list.add(chapter);
            }
        }

        // Records the parse time in diff.
        end = TimeUtils.now();
        diff = TimeUtils.elapsed(start, end);

        return list;
    }

    public Request getImagesRequest(String cid, String chapterUrl) {
        // Chapter hrefs are site-relative, so the site root is prepended.
        String url = CommonUtils.format("https://www.177mh.net%s", chapterUrl);
        return new Request.Builder().url(url).build();
    }

    /**
     * Captures the argument text of the page's eval( call up to, but not including, its trailing
     * ,{}. It closes that text again with ,{}) and wraps it so that runScript returns the
     * evaluated result, whose text is searched for the img_s and msg variables.
     */
    public List<ImageUrl> parseImages(String html) {
        start = TimeUtils.now();
        List<ImageUrl> mImageUrl = new LinkedList<>();
        String script = "";

        String keySecret = CommonUtils.findGroup("(?<=eval\\()([\\s\\S]*)(?=,\\{\\})", html);
        // The lookahead kept ,{} out of the match, so it is appended back together with the
        // closing parenthesis.
        keySecret = keySecret + ",{})";
        script = "var func = " + keySecret + "; func";

        // evaluate the packed script to get the plain image variables
        script = CommonUtils.runScript(script);

        String img_snt = "https://a16d.zgxhxxmh.com:60443/h";
        // The lookahead leaves "var img_s=" at the start of the greedy match, which runs to the
        // last var preLink_b. That prefix and any semicolons are removed next; for example, "var
        // img_s=2;" becomes "2".
        String imgServer = CommonUtils.findGroup("(?=var img_s=)([\\s\\S]*)(?=var preLink_b)", script);
        if (imgServer!=null) {
            imgServer = imgServer.replace("var img_s=", "");
            imgServer = imgServer.replace(";", "");
        }
        // The lookahead drops the final .jpg, so it is appended back. For example, msg
        // 'x.jpg|y.jpg' is captured as x.jpg|y and restored to x.jpg|y.jpg before the split.
        String imageNames = CommonUtils.findGroup("(?<=var msg=')([\\s\\S]*)(?=.jpg';)", script);
        imageNames = imageNames+".jpg";

        if (imgServer!=null) {
            // Server 2 switches the base URL. The server number is still appended after the base,
            // giving base, "2/", then the name.
            if (imgServer.equals("2")) {
                img_snt = "https://hws.readingbox.net/h";
            }
        }
        imageNames = imageNames.replaceAll("\\\\", "");

        String[] link = imageNames.split("\\|");
        for (String l:link) {
            // Without an img_s value no URL is added, and the list comes back empty.
            if (imgServer!=null) {
                if (imgServer.equals("2")) {
                    // Server-2 images carry the base URL as their second argument, while other
                    // servers use the one-argument form.
                    mImageUrl.add(new ImageUrl(img_snt + imgServer + "/" + l, img_snt));
                } else {
                    mImageUrl.add(new ImageUrl(img_snt + imgServer + "/" + l));
                }
            }
        }

        return mImageUrl;
    }

    /**
     * Repeats parseImages(String), except that server-2 images carry the given referer instead of
     * the base URL.
     */
    public List<ImageUrl> parseImages(String html, String referer) {
        start = TimeUtils.now();
        List<ImageUrl> mImageUrl = new LinkedList<>();
        String script = "";

        String keySecret = CommonUtils.findGroup("(?<=eval\\()([\\s\\S]*)(?=,\\{\\})", html);
        keySecret = keySecret + ",{})";
        script = "var func = " + keySecret + "; func";

        // evaluate the packed script to get the plain image variables
        script = CommonUtils.runScript(script);

        String img_snt = "https://a16d.zgxhxxmh.com:60443/h";
        String imgServer = CommonUtils.findGroup("(?=var img_s=)([\\s\\S]*)(?=var preLink_b)", script);
        if (imgServer!=null) {
            imgServer = imgServer.replace("var img_s=", "");
            imgServer = imgServer.replace(";", "");
        }
        String imageNames = CommonUtils.findGroup("(?<=var msg=')([\\s\\S]*)(?=.jpg';)", script);
        imageNames = imageNames+".jpg";

        if (imgServer!=null) {
            if (imgServer.equals("2")) {
                img_snt = "https://hws.readingbox.net/h";
            }
        }
        imageNames = imageNames.replaceAll("\\\\", "");

        String[] link = imageNames.split("\\|");
        for (String l:link) {
            if (imgServer!=null) {
                if (imgServer.equals("2")) {
                    mImageUrl.add(new ImageUrl(img_snt + imgServer + "/" + l, referer));
                } else {
                    mImageUrl.add(new ImageUrl(img_snt + imgServer + "/" + l));
                }
            }
        }

        return mImageUrl;
    }

    /**
     * Each dl in the result list becomes a Comic: the dt link's href fills both ids, the h1 link
     * text becomes the title and the dt image src becomes the cover. No item is filtered out.
     */
    public List<Comic> getSearchComic(String html, int page) {
        start = TimeUtils.now();
        List<Comic> list = new ArrayList<>();

        HtmlDocument doc = new HtmlDocument(html);
        String selector = "#main > div.main_left > div.ar_list > div.ar_list_co > ul > dl";
        String cidPath = " dt > a";
        String titlePath = " dd > h1 > a";
        String coverPath = "dt > a > img";
        for (HtmlDocument element : doc.select(selector)) {
            String title, cid, cover;
            cid = element.selectHref(cidPath);
            title = element.selectText(titlePath);
            cover = element.selectSrc(coverPath);
            list.add(new Comic(getSource(), String.valueOf(getSource()), cid, cid, title, cover, null, null));
        }

        return list;
    }

    public List<Comic> parseCategory(String html, int page) {
        return null;
    }


    /**
     * Returns whether the whole string is ASCII digits. The * quantifier also accepts an empty
     * string, so "" and "123" give true while "12a" gives false.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public void parseInfoTest(String html, Lib lib) {

    }

    public Request getChapterRequest(String cid, String chapterUrl) {
        return null;
    }

    public Headers getHeader() {
        return null;
    }

    @Override
    public int getSource() {
        // Fixed numeric id of this source, stamped onto each Comic it creates.
        return 21;
    }

}
