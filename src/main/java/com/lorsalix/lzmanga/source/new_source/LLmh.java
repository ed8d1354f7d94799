/*
 * Adapter for a second comic site of the same kind, reading search, detail and chapter pages
 * through HtmlDocument selectors instead of XPath. A search hit's link serves as both its id and
 * its path, and getInfoRequest and getImagesRequest append such paths to the site host.
 * parseImages decodes the Base64 image list from the chapter script. It keeps entries that start
 * with / on this host and sends the others through Lovemh's static f_qTcms_Pic_curUrl_realpic,
 * then adds a scheme or host where one is missing.
 */
package com.lorsalix.lzmanga.source.new_source;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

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

public class LLmh extends AbstractComicSource {


    private long start;
    private long end;
    private long diff;
    private String keyword = "";
    private String bookcases = "";

    private final String Source = "TESTManhua";
    public String charset = "utf-8";

    @Override
    public int getSource() {
        return 32;
    }

    public Request getSearchRequest(String kw, int page) {

        keyword = kw;
        try {
            kw = URLEncoder.encode(kw, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The page number goes straight into the query, so each page of results is a separate
        // request.
        String url = CommonUtils.format("http://www.llmanhua.com/statics/search.aspx?key=%s&page=%d", kw, page);

        Log.d("getSearchRequest", String.format("url %s", url));
        return new Request.Builder().url(url)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.139 Safari/537.36")
                .build();
    }

    public List<Comic> parseCategory(String html, int page) {
        return null;
    }

    /**
     * Each li of the search result list is one hit, and its link, title and cover are all read
     * from the same anchor block.
     */
    public List<Comic> getSearchComic(String html, int page) {
        start = TimeUtils.currentTime();
        List<Comic> comics = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);

        for (HtmlDocument item : doc.select(
                "div.mh-wm >" +
                " div.fl > " +
                "div.mh-l-bord >" +
                " div.mh-search-result > " +
                "ul > " +
                "li")) {
            String cover, name, path, update;
            path = item.href("div.mh-worksbox > div.mh-worksbord > div.mh-nlook-w > a");
            name = item.title("div.mh-worksbox > div.mh-worksbord > div.mh-nlook-w > a");
            cover = item.src("div.mh-worksbox > div.mh-worksbord > div.mh-nlook-w > a > img");
            String _match = "最后更新时间：";
            // The label is stripped before the text is parsed as a date. Missing or empty text
            // skips date formatting.
            update = item.text("div.mh-works-info > div.mh-works-title > p");
            update = update == null ? "" : update.replaceAll(_match,"");

            if(!TextUtils.isEmpty(update))
             update = CommonUtils.formatDate(update,"yyyy-MM-dd");

             boolean finish =    isFinish(item.text("dl > dd > p:eq(1) > span"));
            // The path fills both id slots, and the formatted date, or an empty string, becomes
            // the update text.
            comics.add(new Comic(32, "32", path, path, name, cover, update,  null,finish));

            Log.d("getSearchComic", String.format("cid %s  title %s cover %s  update %s", path, name, cover, update));
        }
        return comics;
    }

    @Override
    public Request getInfoRequest(String c_path) {
        String url = "http://www.llmanhua.com" + "%s";
        url = CommonUtils.format(url, c_path);
        Log.d("getInfoRequest", String.format("url %s", url));
        return new Request.Builder().url(url).build();
    }

    @Override
    public void parseInfo(String html, Comic comic) {
        start = TimeUtils.currentTime();
        HtmlDocument doc = new HtmlDocument(html);
        String author = doc.text("body > div:eq(3) > div.mh-date-info > p.mh-pdt30 > span > em > a");
        String intro = doc.text("body > div:eq(3) > div.mh-date-info > div.work-introd > div.work-ov > p");
        // intro must be non-null here, because replace is called on it directly; the intro label
        // is removed from the text.
        intro = intro.replace("简介：","");

        Log.d("parseInfo", String.format("author %s  intro %s", author, intro));
        // Only intro and author change; title, cover, update date and finished flag are carried
        // over from the comic.
        comic.setInfo(comic.getTitle(), comic.getCover(), comic.getUpdatedate(), intro, author, comic.getFinish());
    }

    /**
     * Chapters keep document order. Items with an empty caption or link are skipped, and only the
     * caption is trimmed.
     */
    public List<Chapter> parseChapter(String html) {
        start = TimeUtils.currentTime();
        List<Chapter> list = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);
        for (HtmlDocument item : doc.select("body > div:eq(4) > div.mh-chapter-list > ol > li")) {
            String name = item.text("a");
            String path = item.href("a");
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(path))
                continue;
            list.add(new Chapter(name.trim(), path));
        }
        return list;
    }

    /**
     * Only path enters the request, and it is appended right after the site host.
     */
    public Request getImagesRequest(String cid, String path) {
        String url = "http://www.llmanhua.com" + "%s";
        url = CommonUtils.format(url, path);
        return new Request.Builder().url(url).build();
    }

    public List<ImageUrl> parseImages(String html, String cid) {
        return null;
    }

    public Request getChapterRequest(String cid, String path) {
        return null;
    }

    public Headers getHeader() {
        return null;
    }

    public void parseInfoTest(String html, Lib lib) {
    }

    /**
     * Decodes the Base64 image list from the chapter script and turns each entry into an absolute
     * image address.
     */
    public List<ImageUrl> parseImages(String html) {
        start = TimeUtils.currentTime();
        List<ImageUrl> list = new LinkedList<>();


        String qTcms_S_m_murl_e = CommonUtils.match("(?<=qTcms_S_m_murl_e=\\\")(.+?)(?=\\\";)", html);
        // This uses the same pattern as the line above, so it holds the same encoded value; that
        // value fills the helper's qTcms_m_weburl slot.
        String qTcms_S_m_murl_e1 = CommonUtils.match("(?<=qTcms_S_m_murl_e=\\\")(.+?)(?=\\\";)", html);
        String qTcms_Pic_m_if = CommonUtils.match("(?<=qTcms_Pic_m_if=\\\")(.+?)(?=\\\";)", html);
        String qTcms_S_m_mhttpurl = CommonUtils.match("(?<=qTcms_S_m_mhttpurl=\\\")(.+?)(?=\\\";)", html);
        String qTcms_m_indexurl = CommonUtils.match("(?<=qTcms_m_indexurl=\\\")(.+?)(?=\\\";)", html);
        String qTcms_S_m_id = CommonUtils.match("(?<=qTcms_S_m_id=\\\")(.+?)(?=\\\";)", html);

        // True when the page defines no qTcms_S_m_mhttpurl. The value is passed to f_qTcms_Pic_curUrl_realpic
        // as its flag.
        boolean qTcms_S_m_murl_e_ismhttp = qTcms_S_m_mhttpurl == null;

        CommonUtils.match("(?<=qTcms_S_m_id=\\\")(.+?)(?=\\\";)", html);


        if(qTcms_S_m_murl_e != null){
            byte[] data = Base64.decode(qTcms_S_m_murl_e, Base64.DEFAULT);
            String decoded = new String(data);
            // The separator's dollar signs are escaped because split takes a regular expression.
            String[] entries = decoded.split("\\$qingtiandy\\$");


            for (String entry :
                    entries) {

                String url = null;

                // Each entry must be non-empty, since substring(0, 1) throws on an empty string.
                // The helper path also needs qTcms_Pic_m_if to be present, because it calls equals
                // on that value.
                if(entry.substring(0, 1).equals("/")){
                    url = "http://www.llmanhua.com" + entry;
                }else{
                    // Other entries are resolved by f_qTcms_Pic_curUrl_realpic. A scheme-relative result
                    // gets http:, and only a result without a scheme gets the host.
                    url = Lovemh.f_qTcms_Pic_curUrl_realpic(entry, qTcms_S_m_murl_e1, qTcms_Pic_m_if, qTcms_S_m_murl_e_ismhttp, qTcms_S_m_mhttpurl, qTcms_m_indexurl , qTcms_S_m_id);
                    if(url.startsWith("//")){
                        url = "http:" + url;
                    }else if(!url.startsWith("http")){
                        url = "http://www.llmanhua.com" + url;
                    }
                }

                // Each entry yields one ImageUrl, so the list keeps the decoded order.
                list.add(new ImageUrl(url));
            }


        }


        return list;
    }

}
