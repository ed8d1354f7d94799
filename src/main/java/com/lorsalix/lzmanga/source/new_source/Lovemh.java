/*
 * Adapter for a third comic site of the same family, reading search, detail and chapter pages
 * through HtmlDocument selectors. Search returns a request only for page one, and hit links and
 * chapter hrefs are appended to the site host by getInfoRequest and getImagesRequest. parseImages
 * decodes the Base64 image list from the chapter script and resolves every entry through the
 * static f_qTcms_Pic_curUrl_realpic. That helper keeps no state and is also called by LLmh.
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

public class Lovemh extends AbstractComicSource {


    private long start;
    private long end;
    private long diff;
    private String keyword = "";
    private String bookcases = "";
    private final String Source = "TESTManhua";

    @Override
    public int getSource() {
        return 25;
    }

    public Request getSearchRequest(String kw, int page) {
        // Any page other than 1 gets a null request.
        if(page != 1) {
            return null;
        }
        keyword = kw;
        try {
            kw = URLEncoder.encode(kw, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The page argument is not part of the URL, so only the first page is requested. The
        // button value is already percent-encoded and is inserted as is.
        String url = CommonUtils.format("http://www.love127.com/statics/search.aspx?key=%s&button=%s", kw, "%E6%90%9C%E7%B4%A2");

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
     * Each ul in the list block is one hit: li:eq(0) holds the link and cover, li:eq(1) the title,
     * and li:eq(2) the status text.
     */
    public List<Comic> getSearchComic(String html, int page) {
        start = TimeUtils.currentTime();
        List<Comic> comics = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);

        for (HtmlDocument item : doc.select("body > div.cy_content > div:eq(1) > div.cy_list > div.cy_list_r > div.cy_list_mh > ul")) {
            String cover, name, path, update;
            path = item.href("li:eq(0) > a");
            name = item.text("li:eq(1) > a");
            cover = item.src("li:eq(0) > a > img");
            // When this selector gives null or empty text, formatDate is skipped and that value is
            // stored as is.
            update =  item.text("div.mh-works-info > div.mh-works-title > p");

            if(!TextUtils.isEmpty(update))
                update = CommonUtils.formatDate(update,"yyyy-MM-dd");

            boolean finish =    isFinish(item.text("li:eq(2)"));
            // The path fills both id slots of the comic.
            comics.add(new Comic(25, "25", path, path, name, cover, update,  null,finish));

            Log.d("getSearchComic", String.format("cid %s  title %s cover %s  update %s", path, name, cover, update));
        }
        return comics;
    }

    @Override
    public Request getInfoRequest(String c_path) {
        String url = "http://www.love127.com" + "%s";
        url = CommonUtils.format(url, c_path);
        Log.d("getInfoRequest", String.format("url %s", url));
        return new Request.Builder().url(url).build();
    }

    @Override
    public void parseInfo(String html, Comic comic) {
        start = TimeUtils.currentTime();
        HtmlDocument doc = new HtmlDocument(html);
        // Author and intro are stored exactly as read, with no fallback to the comic's current
        // values.
        String author = doc.text("body > div.cy_content2 > div:eq(1) > div.cy_info > div.cy_intro_l > div:eq(3) > span > a");
        String intro = doc.text("body > div.cy_content2 > div:eq(1) > div.cy_info > div.cy_intro_l > div:eq(5) > p");

        Log.d("parseInfo", String.format("author %s  intro %s", author, intro));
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
        for (HtmlDocument item : doc.select("body > div.cy_content2 > div:eq(1) > div.cy_zhangjie > div.cy_plist > ul > li")) {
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
        String url = "http://www.love127.com" + "%s";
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
     * Unlike LLmh, this method sends every decoded entry through the helper, including those that
     * start with /, which the helper prefixes with qTcms_m_weburl.
     */
    public List<ImageUrl> parseImages(String html) {
        start = TimeUtils.currentTime();
        List<ImageUrl> list = new LinkedList<>();


        String qTcms_S_m_murl_e = CommonUtils.match("(?<=qTcms_S_m_murl_e=\\\")(.+?)(?=\\\";)", html);
        String qTcms_m_weburl = CommonUtils.match("(?<=qTcms_m_weburl=\\\")(.+?)(?=\\\";)", html);
        String qTcms_Pic_m_if = CommonUtils.match("(?<=qTcms_Pic_m_if=\\\")(.+?)(?=\\\";)", html);
        String qTcms_S_m_mhttpurl = CommonUtils.match("(?<=qTcms_S_m_mhttpurl=\\\")(.+?)(?=\\\";)", html);
        String qTcms_m_indexurl = CommonUtils.match("(?<=qTcms_m_indexurl=\\\")(.+?)(?=\\\";)", html);
        String qTcms_S_m_id = CommonUtils.match("(?<=qTcms_S_m_id=\\\")(.+?)(?=\\\";)", html);

        // True when the page defines no qTcms_S_m_mhttpurl; the helper then skips its visitUrl
        // call.
        boolean qTcms_S_m_murl_e_ismhttp = (qTcms_S_m_mhttpurl == null);
        CommonUtils.match("(?<=qTcms_S_m_id=\\\")(.+?)(?=\\\";)", html);


        if(qTcms_S_m_murl_e != null){
            byte[] data = Base64.decode(qTcms_S_m_murl_e, Base64.DEFAULT);
            String decoded = new String(data);
            // The separator's dollar signs are escaped for split's regular expression, and
            // trailing empty pieces are dropped.
            String[] entries = decoded.split("\\$qingtiandy\\$");

            String url = null;
            for (String entry :
                    entries) {
                // f_qTcms_Pic_curUrl_realpic must return non-null, because startsWith is called on the result
                // next.
                url = f_qTcms_Pic_curUrl_realpic(entry, qTcms_m_weburl, qTcms_Pic_m_if, qTcms_S_m_murl_e_ismhttp, qTcms_S_m_mhttpurl, qTcms_m_indexurl , qTcms_S_m_id);
                // A scheme-relative result gets http:, and the host is added only when the result
                // has no scheme.
                if(url.startsWith("//")){
                    url = "http:" + url;
                }else if(!url.startsWith("http")){
                    url = "http://www.love127.com" + url;
                }
                list.add(new ImageUrl(url));
            }
        }


        return list;
    }

    /**
     * Resolves one decoded image entry. An entry starting with / is appended to qTcms_m_weburl.
     * Otherwise, any qTcms_Pic_m_if other than "2" encodes ?, & and % as a1a1, b1b1 and c1c1:
     * a.jpg?x=1&y=%20 becomes a.jpga1a1x=1b1b1y=c1c120. That branch also passes m_mhttpurl to
     * CommonUtils.visitUrl when noMhttpurl is false. A value of "2" strips every http: and https:,
     * which leaves a scheme-relative result. picqtpurl must be non-empty, and qTcms_Pic_m_if
     * non-null for entries not starting with /. indexurl and curId are not read.
     */
    public static String  f_qTcms_Pic_curUrl_realpic(String picqtpurl, String qTcms_m_weburl, String qTcms_Pic_m_if, boolean noMhttpurl, String m_mhttpurl, String indexurl, String curId){
        String picUrl;
        if(picqtpurl.substring(0,1).equals("/")){
            picUrl = qTcms_m_weburl + picqtpurl;
        }else if(!qTcms_Pic_m_if.equals("2")){
            // replaceAll takes regular expressions, so ? is escaped while & and % match literally.
            // None of the replacements contains these characters, so the order of the three calls
            // does not change the result.
            picUrl = picqtpurl.replaceAll("\\?", "a1a1").replaceAll("&", "b1b1").replaceAll("%", "c1c1");
            if(!noMhttpurl){
                CommonUtils.visitUrl(m_mhttpurl);
            }
        }else{
            // Every occurrence is removed, not just a leading scheme.
            picUrl = picqtpurl.replaceAll("http:", "").replaceAll("https:", "");
        }
        return picUrl;
    }

}
