/*
 * Scrapes one comic website. It builds OkHttp requests for search, detail and image pages, and
 * parses the returned HTML with HtmlDocument CSS selectors into Comic, Chapter and ImageUrl
 * objects. Image URLs are not in the page markup; they are recovered by running the page's inline
 * script through CommonUtils.evaluateScript and reading the array it produces. The parse methods
 * share the start/end/diff fields to time themselves and report through EventLogger. The Referer
 * header is rebuilt on each call from static reader state, so it follows whatever page the reader
 * currently shows.
 */
package com.lorsalix.lzmanga.source;

import android.net.Uri;
import android.text.TextUtils;

import com.lorsalix.lzmanga.act.ReaderNewActivity;
import com.lorsalix.lzmanga.base.AbstractComicSource;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.entity.Lib;
import com.lorsalix.lzmanga.html.HtmlDocument;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.EventLogger;
import com.lorsalix.lzmanga.utils.TimeUtils;
import com.lorsalix.lzmanga.widget.ReaderState;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

public class Fcam extends AbstractComicSource {
    private String keyword = "";
    private String bookcases = "";
    private final String Source = "FCAM漫画";

    /**
     * Timing fields are shared by all parse methods on an instance; each parse method overwrites
     * start when it begins.
     */
    private long start, end;
    private long diff;

    @Override
    public Request getSearchRequest(String key, int page) {
        Request request = null;
        // Only page 1 builds a request; any other page returns null, so search results here come
        // from a single page.
        if (page == 1) {
            keyword = key;
            // Uri.encode percent-escapes the keyword, so "one piece" is sent as "one%20piece" and
            // non-ASCII text becomes UTF-8 escapes.
            String url = "http://www.verydm.com/index.php?r=comic%2Fsearch&keyword=" + Uri.encode(key);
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
        // The selector follows a fixed page layout; if any step is missing, results is empty and
        // an empty list is returned rather than null.
        List<HtmlDocument> results = document.select("body > div.wrapper > div.page > div.main-container > div.main > div.col-main > div.list-page > div.list > ul.grid-row > li");
        for (HtmlDocument item : results) {
            String comicUrl = item.selectUrl("a ");
            String title = item.selectText("p > a ");
            String coverUrl = item.selectSrc(
                    "a > img ");

            // Trimming is null-guarded, so a missing link, title or cover stays null instead of
            // throwing.
            comicUrl = comicUrl != null ? comicUrl.trim() : comicUrl;
            title = title != null ? title.trim() : title;
            coverUrl = coverUrl != null ? coverUrl.trim() : coverUrl;
            // The numeric and string source id 13 match getSource(), and comicUrl is passed for
            // two constructor arguments.
            list.add(new Comic(13, "13", comicUrl, comicUrl, title, coverUrl, null, null));
        }
        return list;
    }

    @Override
    public Request getInfoRequest(String url) {
        if (!url.contains("http"))
            url = "http://www."+url+".com";
        return new Request.Builder().url(url).build();
    }

    @Override
    public void parseInfo(String html, Comic comic) {
        start = TimeUtils.now();
        HtmlDocument document = new HtmlDocument(html);
        String name = document.selectText(
                "body > div.wrapper > div.page > div.main-container > div.main > div.col-main > div.view-page > div.comic-name > h1");
        String coverUrl = document.selectSrc(
                "body > div.wrapper > div.page > div.main-container > div.main > div.col-main > div.view-page > div.info > img");
        String updateDate = document.selectText(
                "body > div.wrapper > div.page > div.main-container > div.main > div.col-main > div.view-page > div.info > ul.detail > li:eq(6)");
        if (!TextUtils.isEmpty(updateDate)) {
            // The pattern keeps only the first yyyy-MM-dd date with a valid month and day;
            // February stops at 28 and year 0000 is rejected. For example, "updated 2019-03-05"
            // yields "2019-03-05", while "2019-02-29" does not match.
            updateDate = CommonUtils.match("([0-9]{3}[1-9]|[0-9]{2}[1-9][0-9]{1}|[0-9]{1}[1-9][0-9]{2}|[1-9][0-9]{3})-(((0[13578]|1[02])-(0[1-9]|[12][0-9]|3[01]))|((0[469]|11)-(0[1-9]|[12][0-9]|30))|(02-(0[1-9]|[1][0-9]|2[0-8])))", updateDate);
            updateDate = CommonUtils.formatDate(updateDate, "yyyy-MM-dd HH:mm");
        }
        String author = document.selectText("body > div.wrapper > div.page > div.main-container > div.main > div.col-main > div.view-page > div.info > ul.detail > li:eq(0) > a");


        String summary = document.selectText("#content_wrapper");
        String status = document.selectText(
                "body > div.wrapper > div.page > div.main-container > div.main > div.col-main > div.view-page > div.info > ul.detail > li:eq(2)");
        // isFinish, inherited from the base class, turns the raw status text into the finished
        // flag stored on the comic.
        comic.setInfo(name, coverUrl, updateDate, summary, author, isFinish(status));
    }

    /**
     * Fills a Lib entity with name, author, cover, a status label and a type string; no date or
     * summary is read.
     */
    public void parseInfoTest(String html, Lib comic) {
        HtmlDocument document = new HtmlDocument(html);
        String name = document.selectText(
                "body > div.wrapper > div.page > div.main-container > div.main > div.col-main > div.view-page > div.comic-name > h1");
        String coverUrl = document.selectSrc(
                "body > div.wrapper > div.page > div.main-container > div.main > div.col-main > div.view-page > div.info > img");
        String author = document.selectText("body > div.wrapper > div.page > div.main-container > div.main > div.col-main > div.view-page > div.info > ul.detail > li:eq(0) > a");

        String status = document.selectText(
                "body > div.wrapper > div.page > div.main-container > div.main > div.col-main > div.view-page > div.info > ul.detail > li:eq(2)");
        // The raw status text is replaced by one of two fixed labels, chosen by isFinish.
        status = isFinish(status)?"已完结":"连载中";

        List<HtmlDocument> types = document.select("body > div.wrapper > div.page > div.main-container > div.main > div.col-main > div.view-page > div.info > ul.detail > li:eq(4) > a");

        String type = "";
        // Joins each genre link's text with "/" and then drops the trailing slash, so links A and
        // B give "A/B/" and then "A/B"; with no links the type stays "".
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
        List<HtmlDocument> results = document
                .select(
                        "body > div.wrapper > div.page > div.main-container > div.main > div.col-main > div.view-page > div.info-main > div.chapters > ul.clearfix > li");

        for (HtmlDocument item : results) {
            String name = item.selectText("a");
            String chapterUrl = item.selectUrl("a");
            // Entries that lack either a name or a link are skipped, so the list can be shorter
            // than the number of li elements.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(chapterUrl)) {
                list.add(new Chapter(name, chapterUrl));
            }
        }
        end = TimeUtils.now();
        diff = TimeUtils.elapsed(start, end);
        // The elapsed time between start and end is logged under a label built from the source
        // name.
        new EventLogger(Source+"解析"+bookcases+"章节列表", String.valueOf(diff));
        return list;
    }

    @Override
    public Request getImagesRequest(String chapterUrl, String paramInfo) {
        // chapterUrl is ignored; paramInfo is appended directly to the host, so it must be a
        // root-relative path beginning with "/".
        String url = "http://www.verydm.com".concat(paramInfo);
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
        // The look-behind needs the exact tag text script type="text/javascript". The greedy
        // capture runs up to the last closing script tag that is still followed by </head>, so the
        // capture can span more than one head script.
        String script = CommonUtils.match("(?<=<script type=\"text/javascript\">)([\\s\\S]*)(?=</script>([\\s\\S]*)</head>)", html);
        if (script != null) {
            // strip the eval wrapper and run the packed script to get the image list
            String packed = script.replace("eval(", "");
            // Every "eval(" is removed and the final character is dropped to strip the closing
            // parenthesis. The remainder is then assigned to func and evaluated, so the unpacked
            // source comes back as a string.
            String jsCode = CommonUtils.evaluateScript("var func = " + packed.substring(0, packed.length() - 1) + "; func");
            // Captures the text between "var imageData='[" and "]';" in the evaluated output; if
            // that marker is absent, no images are added.
            String parseStr = CommonUtils.match("(?<=var imageData='\\[)([\\s\\S]*)(?=\\]';)", jsCode);
            if (parseStr != null) {
                // Backslashes are stripped before splitting on commas, then quotes are removed
                // from each piece, so "\"a.jpg\",\"b.jpg\"" becomes a.jpg and b.jpg.
                String[] urls = parseStr.replaceAll("\\\\", "").split(",");
                for (String url : urls) {
                    url = url.replaceAll("\"", "");
                    list.add(new ImageUrl(url));
                }
            }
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
        return 13;
    }

    @Override
    public Headers getHeader() {
        // The Referer is the host plus ReaderState.currentPath plus "&p=" and
        // ReaderNewActivity.currentPage; path "/x?id=1" at page 3 gives ".../x?id=1&p=3". "&p=" is
        // appended directly, so the path is expected to already carry a query string.
        return Headers.of("Referer", CommonUtils.format("http://www.verydm.com%s&p=%d", ReaderState.currentPath, ReaderNewActivity.currentPage));
    }

    public String getFCHeader(){
        // Returns the same Referer string as getHeader without wrapping it in Headers.
        return CommonUtils.format("http://www.verydm.com%s&p=%d", ReaderState.currentPath, ReaderNewActivity.currentPage);
    }


}
