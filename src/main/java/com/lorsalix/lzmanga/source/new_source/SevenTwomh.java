/*
 * Builds OkHttp requests for a second comic site and reads its pages with the project's
 * HtmlDocument CSS-selector wrapper, producing search results, author and intro, chapter lists and
 * image URLs. Search goes through getSearchRequest then getSearchComic; comic pages through
 * getInfoRequest (which prefixes the site host), parseInfo and parseChapter. For a chapter,
 * parseImages Base64-decodes a script variable into a list of entries and resolves each, using the
 * static helper f_qTcms_Pic_curUrl_realpic for entries that are not site paths. The start field is
 * overwritten with the current time by each parse method, and keyword is stored by
 * getSearchRequest.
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
import com.lorsalix.lzmanga.utils.TimeUtils;
import com.lorsalix.lzmanga.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

public class SevenTwomh extends AbstractComicSource {

    private final String Source = "TESTManhua";
    private long start, end, diff;
    private String keyword = "";//搜索关键词
    private String bookcases = "";

    @Override
    public int getSource() {
        // This id goes into every Comic built by getSearchComic, both as an int and as its string
        // form.
        return 31;
    }

    public Request getSearchRequest(final String keyword, final int page) {
        // Only the first page is supported
        if (page != 1) {
            return null;
        }

        this.keyword = keyword;
        String tempstr = keyword;
        try {
            // The keyword is always encoded as UTF-8; on failure the raw text is kept.
            tempstr = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = CommonUtils.format("http://www.72qier.com/statics/search.aspx?key=%s", tempstr);
        Log.d("getSearchRequest", String.format("url %s", url) );
        return new Request.Builder()
                .url(url)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.139 Safari/537.36")
                .build();
    }

    public List<Comic> parseCategory(String html, int page) {
        return null;
    }

    public Request getChapterRequest(String chapterUrl, String cid) {
        return null;
    }

    public List<Comic> getSearchComic(String html, int page) {
        start = TimeUtils.currentTime();
        List<Comic> comic = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);
        // Each li of the search-result list is one comic; cid, title and cover all come from the
        // same link inside it.
        for (HtmlDocument tr : doc.select("div.mh-wm > div.fl > div.mh-l-bord > div.mh-search-result > ul > li")) {
            String cid = tr.href("div.mh-worksbox > div.mh-worksbord > div.mh-nlook-w > a");
            String title = tr.title("div.mh-worksbox > div.mh-worksbord > div.mh-nlook-w > a");
            String cover = tr.src("div.mh-worksbox > div.mh-worksbord > div.mh-nlook-w > a > img");
            String updatedate = tr.text("div.mh-works-info > div.mh-works-title > p");
            // The label before the date is removed first, so formatDate receives only the date. A
            // missing or empty result skips formatting.
            updatedate = updatedate == null ? "" : updatedate.replaceAll("最后更新时间：","");

            if (!TextUtils.isEmpty(updatedate))
            {
                updatedate = CommonUtils.formatDate(updatedate, "yyyy-MM-dd");
            }

            boolean finish = false;
            String finishText = tr.text("dl > dd > p:eq(1) > span");
            // The status text is interpreted by the inherited isFinish.
            finish = isFinish(finishText);

            comic.add(new Comic(getSource(), String.valueOf(getSource()), cid, cid, title, cover, updatedate, null, finish));
            Log.d("getSearchComic", String.format("cid %s  title %s cover %s  update %s", cid, title, cover, updatedate));
        }
        return comic;
    }

    public void parseInfoTest(String html, Lib comic) {

    }

    public Headers getHeader() {
        return null;
    }

    public List<ImageUrl> parseImages(String html, String url) {
        return null;
    }

    @Override
    public Request getInfoRequest(String url) {
        // The url argument is treated as a site-relative path; unlike the search request, no
        // User-Agent is set.
        String fullUrl = CommonUtils.format("http://www.72qier.com%s", url);
        Log.d("getInfoRequest", String.format("url %s", fullUrl) );
        return new Request.Builder()
                .url(fullUrl)
                .build();

    }

    @Override
    public void parseInfo(String html, Comic comic) {
        start = TimeUtils.currentTime();
        HtmlDocument document = new HtmlDocument(html);

        String intro, author;
        author = document.text("body > div:eq(3) > div.mh-date-info > p.mh-pdt30 > span > em > a");
        intro = document.text("body > div:eq(3) > div.mh-date-info > div.work-introd > div.work-ov > p");
        // Removes the leading label so only the description text remains.
        intro = intro.replace("简介：", "");

        Log.d("parseInfo", String.format("author %s  intro %s", author, intro));
        // Only intro and author come from this page; title, cover, update date and finish are
        // passed back from the comic.
        comic.setInfo(comic.getTitle(), comic.getCover(), comic.getUpdatedate(), intro, author, comic.getFinish());
    }

    public List<Chapter> parseChapter(String html) {
        start = TimeUtils.currentTime();
        List<Chapter> chapters = new ArrayList<>();

        HtmlDocument doc = new HtmlDocument(html);
        // Chapters are collected in page order with no reversal.
        for (HtmlDocument tr : doc.select("body > div:eq(4) > div.cy_zhangjie > div.cy_plist > ul > li")) {
            String title = tr.text("a");
            String path = tr.href("a");
            // Items lacking either link text or href are skipped.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(path))
                continue;
            chapters.add(new Chapter(title.trim(), path));
        }
        return chapters;
    }

    public Request getImagesRequest(String html, String chapterUrl) {
        String host = "http://www.72qier.com";
        String url = CommonUtils.format(host+"%s", chapterUrl);

        return new Request.Builder()
                .url(url)
                .build();
    }

    public List<ImageUrl> parseImages(String html) {
        start = TimeUtils.currentTime();
        List images = new LinkedList();

        String murl_e = CommonUtils.findGroup("(?<=qTcms_S_m_murl_e=\\\")(.+?)(?=\\\";)", html);
        // Uses the same pattern as murl_e, so both hold the same captured text.
        String murl_Base64 = CommonUtils.findGroup("(?<=qTcms_S_m_murl_e=\\\")(.+?)(?=\\\";)", html);
        String pic_if = CommonUtils.findGroup("(?<=qTcms_Pic_m_if=\\\")(.+?)(?=\\\";)", html);

        String mhttpurl = CommonUtils.findGroup("(?<=qTcms_S_m_mhttpurl=\\\")(.+?)(?=\\\";)", html);
        String indexurl = CommonUtils.findGroup("(?<=qTcms_m_indexurl=\\\")(.+?)(?=\\\";)", html);
        String manhua_id = CommonUtils.findGroup("(?<=qTcms_S_m_id=\\\")(.+?)(?=\\\";)", html);
        // bRef is true only when the page has no qTcms_S_m_mhttpurl value.
        boolean bRef = mhttpurl == null ? true : false;
        String s_id = CommonUtils.findGroup("(?<=qTcms_S_m_id=\\\")(.+?)(?=\\\";)", html);
        if (murl_e != null) {
            byte[] data = Base64.decode(murl_e, Base64.DEFAULT);
            // Base64.DEFAULT decodes the captured text; new String uses the platform default
            // charset, which is UTF-8 on Android.
            String decoded = new String(data);

            // The dollar signs are escaped because split takes a regex; each piece between the
            // literal markers is one image entry.
            String[] entries = decoded.split("\\$qingtiandy\\$");
            for (String entry: entries){
                // An entry that starts with "/" is a site path and only gets the host. Any other
                // entry is first passed through f_qTcms_Pic_curUrl_realpic.
                if (entry.substring(0,1).equals("/")){
                    entry =  "http://www.72qier.com"  + entry;
                }else {
                    entry = f_qTcms_Pic_curUrl_realpic(entry, murl_Base64,pic_if,bRef,mhttpurl,indexurl,manhua_id);
                    // Example: with pic_if "2", an entry beginning with "http:" has that prefix
                    // stripped by the helper, leaving a "//" form that gets "http:" back here;
                    // other results not starting with "http" get the site host.
                    if (entry.startsWith("//")) {
                        entry = "http:" + entry;
                    } else if (!entry.startsWith("http")) {
                        entry = "http://www.72qier.com" + entry;
                    }
                }
                images.add(new ImageUrl(entry));
            }

        }

        return images;
    }


    /**
     * Resolves one image entry: a leading "/" gets mhttpurl prefixed; otherwise pic_if "2" strips
     * "http:" and "https:", and any other pic_if rewrites URL-breaking characters. Called from
     * parseImages, the "/" branch is never reached, since such entries are handled before the
     * call.
     */
    public static String f_qTcms_Pic_curUrl_realpic(String pic_url, String mhttpurl  ,String pic_if, boolean bRef, String refererUrl, String indexUrl, String s_id)
    {
        String final_url = "";

        if (pic_url.substring(0,1).equals("/")){
            final_url =  mhttpurl  + pic_url;
        }else {
            String pic = pic_url;
            if (!pic_if.equals("2")) {
                // escape the characters that would break the url
                pic = pic.replaceAll("\\?",     "a1a1");
                // replaceAll takes regexes, hence the escaped "?"; tracing "a?b&c%d" through the
                // three replacements gives "aa1a1bb1b1cc1c1d".
                pic = pic.replaceAll("&",    "b1b1");
                pic = pic.replaceAll("%",   "c1c1");

                if(!bRef){
                    // From parseImages, bRef is false exactly when mhttpurl was found, and that
                    // same value arrives here as refererUrl, so that caller never caches a null
                    // referer.
                    CommonUtils.cacheReferer(refererUrl);
                }
            }else{
                // This mode keeps the host but leaves a scheme-relative "//" form.
                pic = pic.replaceAll("http:",    "");
                pic = pic.replaceAll("https:",    "");

            }
            final_url =  pic;
        }
        return final_url;
    }

}
