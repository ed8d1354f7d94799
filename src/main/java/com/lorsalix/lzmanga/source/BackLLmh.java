/*
 * Comic source number 11, which builds OkHttp requests for one comic site and turns the returned
 * HTML into Comic, Chapter and ImageUrl objects. Each get...Request method builds a URL, and a
 * matching parse method reads the HTML that URL returns. Search results supply the title, cover,
 * update time and finish state, and parseInfo keeps those and adds only the intro and author.
 * Image paths come from a Base64 value in the page's script, not from img tags.
 */
package com.lorsalix.lzmanga.source;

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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

public class BackLLmh extends AbstractComicSource {

    private long start;
    private long end;
    private long diff;
    private String keyword = "";
    private String bookcases = "";
    private final String Source = "TESTManhua";

    @Override
    public int getSource() {
        // Source id 11, the same number given as the source of every Comic built in
        // getSearchComic.
        return 11;
    }

    @Override
    public Request getSearchRequest(String keyword, int page) {
        // Only the first page is supported
        if (page != 1) {
            return null;
        }
        // The field keeps the unencoded keyword, and only the local copy is percent-encoded.
        this.keyword = keyword;
        try {
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = CommonUtils.format("http://www.llmanhua.com/statics/search.aspx?key=%s", keyword);
        return new Request.Builder()
                .url(url)
                .build();
    }

    @Override
    public List<Comic> getSearchComic(String html, int page) {
        start = TimeUtils.now();
        List<Comic> mangaList = new ArrayList<>();
        HtmlDocument document = new HtmlDocument(html);
        // Each li in the result list becomes one Comic, and a page with no match gives an empty
        // list.
        List<HtmlDocument> elementList = document.select("body > div.mh-wm > div.fl > div.mh-l-bord > div.mh-search-result > ul.mh-search-list > li");
        for (HtmlDocument element : elementList) {
            String title, inComic_url, cover_url;
            inComic_url = element.getHref("div.mh-worksbox > div.mh-worksbord > div.mh-nlook-w > a");
            title = element.getTitle("div.mh-worksbox > div.mh-worksbord > div.mh-nlook-w > a > img");
            cover_url = element.getSrc("div.mh-worksbox > div.mh-worksbord > div.mh-nlook-w > a > img");
            String updatetime = element.text("div.mh-works-info > div.mh-works-title > p.mh-up-time");
            // Only a non-empty update time is reformatted to yyyy-MM-dd; a null or empty one is
            // passed to the Comic as it is.
            if (!TextUtils.isEmpty(updatetime)) {
                updatetime = CommonUtils.formatDate(updatetime, "yyyy-MM-dd");
            }
            String state = element.text("dl > dd > p:eq(1) > span");
            boolean finish = isFinish(state);
            // The relative link is passed for two constructor arguments, and getInfoRequest
            // prefixes a host to this kind of path.
            Comic manga = new Comic(11, "11", inComic_url, inComic_url, title, cover_url, updatetime, null, finish);
            mangaList.add(manga);
        }
        return mangaList;
    }

    @Override
    public Request getInfoRequest(String comicUrl) {
        String url = CommonUtils.format("http://www.llmanhua.com%s", comicUrl);
        return new Request.Builder()
                .url(url)
                .build();
    }

    public void parseInfoTest(String html, Lib lib) {

    }

    @Override
    public void parseInfo(String html, Comic comic) {
        start = TimeUtils.now();
        HtmlDocument document = new HtmlDocument(html);
        String author, intro;
        author = document.text("#intro_l > div.info > p:eq(1) > a");
        intro = document.text("#intro1 > p");
        // Title, cover, update date and finish flag are copied back from the comic as they already
        // are, so only intro and author come from this page.
        comic.setInfo(comic.getTitle(), comic.getCover(), comic.getUpdatedate(), intro, author, comic.getFinish());
    }

    @Override
    public Request getChapterRequest(String updateUrl, String comicUrl) {
        return null;
    }

    @Override
    public List<Chapter> parseChapter(String html) {
        start = TimeUtils.now();
        List<Chapter> chapterList = new ArrayList<>();
        HtmlDocument document = new HtmlDocument(html);
        // Chapters are taken in page order from the first play list, with each title trimmed and
        // the href kept as a relative path.
        List<HtmlDocument> elementList = document.select("#play_0 > ul > li");
        for (HtmlDocument element : elementList) {
            String title, url;
            title = element.text("a");
            url = element.getHref("a");
            Chapter chapter = new Chapter(title.trim(), url);
            chapterList.add(chapter);
        }
        return chapterList;
    }

    @Override
    public Request getImagesRequest(String chapterUrl, String imagesUrl) {
        // Image pages use a different host from search and info, and chapterUrl is ignored.
        String url = CommonUtils.format("http://www.nfydd.com%s", imagesUrl);
        return new Request.Builder().url(url).build();
    }

    @Override
    public List<ImageUrl> parseImages(String html) {
        start = TimeUtils.now();
        List<ImageUrl> mangareadList = new LinkedList<>();
        // The page embeds the image paths as one Base64 string joined by a separator
        String regex = "(?<=qTcms_S_m_murl_e=\\\")(.+?)(?=\\\";)";
        // The lookbehind and lookahead keep only the text between the script assignment and its
        // closing quote-semicolon. With no match, the empty list is returned.
        String content = CommonUtils.matchRegex(regex, html);
        if (content == null) {
            return mangareadList;
        }
        byte[] data = Base64.decode(content, Base64.DEFAULT);
        // new String(byte[]) decodes the bytes with the platform default charset.
        String decoded = new String(data);
        // The dollar signs are escaped because split takes a regex, and a payload without the
        // separator yields a single path.
        String[] arr = decoded.split("\\$qingtiandy\\$");
        for (String path : arr) {
            // Each decoded path is appended directly to a fixed image host and port.
            String url = "http://d.aiwenwo.net:55888" + path;
            ImageUrl mangaread = new ImageUrl(url);
            mangareadList.add(mangaread);
        }
        return mangareadList;
    }

    @Override
    public List<ImageUrl> parseImages(String html, String url) {
        return null;
    }

    @Override
    public List<Comic> parseCategory(String html, int page) {
        return null;
    }

    @Override
    public Headers getHeader() {
        return null;
    }

    /**
     * Escapes each UTF-16 char as a backslash, the letter u and four lowercase hex digits, so A
     * (code 65) gives hex 0041. A character outside the BMP becomes two escapes, one per
     * surrogate, and an empty string gives an empty result.
     */
    public static String string2Unicode(String string) {
        StringBuffer unicode = new StringBuffer();
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            unicode.append("\\u" + String.format("%04x", (int) c));
        }
        return unicode.toString();
    }
}
