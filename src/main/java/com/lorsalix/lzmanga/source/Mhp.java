/*
 * Implements a comic source for another site, building OkHttp requests and scraping HTML with CSS
 * selectors. Search reads only the first page and captures each hit's update date and finish
 * state. parseInfo later reuses those two values from the Comic instead of reading them from the
 * detail page. Each hit's link path is the comic id that info requests append to the site host,
 * and chapter paths are appended the same way for image pages. Image parsing reads several quoted
 * script variables and Base64-decodes the page list. It hands each entry, with those variables, to
 * a Lovemh helper and then makes the helper's result absolute.
 */
package com.lorsalix.lzmanga.source;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.lorsalix.lzmanga.base.AbstractComicSource;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.entity.Lib;
import com.lorsalix.lzmanga.html.HtmlDocument;
import com.lorsalix.lzmanga.source.new_source.Lovemh;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.TimeUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

public class Mhp extends AbstractComicSource {
    private  String                 keyword                 = "";
    private  String                bookcases               = "";
    private  long start, end, diff;
    private final String Source="TESTManhua";


    /**
     * The keyword is stored before the page check; pages other than 1 return null and so produce
     * no request.
     */
    public Request getSearchRequest(String keyword, int page) {

        this.keyword = keyword;

        // Only the first page is supported
        String url;
        if (page==1)
         url = CommonUtils.format("https://www.manhuapu.com/statics/search.aspx?key=%s",  Uri.encode(keyword));
        else {
          return null;
        }

        return new Request.Builder().url(url).build();
    }


    @Override
    public int getSource() {
        return 18;
    }

    public Headers getHeader() {

        return null;
    }





    public List<Comic> parseCategory(String html, int page) {
        return null;
    }

    public List<Comic> getSearchComic(String html, int page) {
        start = TimeUtils.now();
        List<Comic> ret = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);
        // Each list item is one search hit; an empty or changed page yields an empty list.
        List<HtmlDocument> items = doc.select("#dmList > ul > li");
        for (HtmlDocument e : items) {
            String cid = e.href("dl > dt > a");
            String name = e.title("dl > dt > a");

            String img = e.src("p > a > img");
            // The first span holds the update text, reformatted by CommonUtils.formatDate with the
            // yyyy-MM-dd pattern when non-empty; an empty value is passed through as is.
            String updated = e.text("dl > dd > p:eq(0) > span");
            String updatedate = updated;
            if (!TextUtils.isEmpty(updated))
                 updatedate = CommonUtils.formatDate(updated, "yyyy-MM-dd");
            // The second paragraph's span holds the status text, mapped to a boolean by the
            // inherited isFinish.
            boolean finish =isFinish(e.text("dl > dd > p:eq(1) > span"));
            // This constructor overload also stores the finish flag, which parseInfo reads back
            // later.
            Comic c = new Comic(getSource(), getSource() + "", cid, cid, name, img, updatedate, null,finish);
            ret.add(c);
        }
        return ret;
    }

    @Override
    public Request getInfoRequest(String cid) {

        // cid must be a path starting with "/" for the concatenation to form a valid URL.
        String url = "https://www.manhuapu.com"+cid;

        return new Request.Builder().url(url).build();
    }

    @Override
    public void parseInfo(String html, Comic comic) {
        start = TimeUtils.now();
        HtmlDocument doc = new HtmlDocument(html);
        String name = doc.text("#intro_l > div.title > h1");
        String img = doc.src("#intro_l > div.info_cover > p > img");
        // Update date and finish come from the values set at search time, so a Comic built any
        // other way keeps whatever it already holds.
        String updateDate = comic.getUpdatedate();
        // The writer is the link text in the second info paragraph, since :eq is zero-based.
        String writer = doc.text("#intro_l > div.info > p:eq(1) > a");

        String  shape = doc.text("#intro1 > p");

        boolean  finish=comic.getFinish();

        comic.setInfo(name,img,updateDate,shape,writer,finish);

    }

    public void parseInfoTest(String html, Lib lib) {
        return;
    }

    public List<Chapter> parseChapter(String html) {
        start = TimeUtils.now();
        List<Chapter> ret = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);
        // Only the first play list is read; entries missing link text or href are skipped, and
        // names are trimmed.
        List<HtmlDocument> items = doc.select("#play_0 > ul > li");
        for (HtmlDocument e : items) {
            String name = e.text("a");
            String cid = e.href("a");
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(cid))
                continue;
            ret.add(new Chapter(name.trim(), cid));
        }
        return ret;
    }

    public Request getImagesRequest(String cid, String chapter) {

        String url = CommonUtils.format("https://www.manhuapu.com%s", chapter);
        return new Request.Builder().url(url).build();
    }

    public List<ImageUrl> parseImages(String html, String chapter) {
        return null;
    }

    public Request getChapterRequest(String cid, String chapter) {
        return null;
    }

    public List<ImageUrl> parseImages(String html) {
        start = TimeUtils.now();
        List<ImageUrl> ret = new LinkedList<>();

        // The lookbehind keeps the variable name and opening quote out of the match, so the result
        // is the bare Base64 text, or null when the variable is absent.
        String encoded =CommonUtils.match("(?<=qTcms_S_m_murl_e=\\\")(.+?)(?=\\\";)", html);
        String urls="";
        // Pic repeats the same match as encoded; the other values are read from their own script
        // variables and passed along to the helper for each page.
        String Pic =CommonUtils.match("(?<=qTcms_S_m_murl_e=\\\")(.+?)(?=\\\";)", html), mpic_if =CommonUtils.match("(?<=qTcms_Pic_m_if=\\\")(.+?)(?=\\\";)", html), httpurl =CommonUtils.match("(?<=qTcms_S_m_mhttpurl=\\\")(.+?)(?=\\\";)", html), m_url =CommonUtils.match("(?<=qTcms_m_indexurl=\\\")(.+?)(?=\\\";)", html), imgid =CommonUtils.match("(?<=qTcms_S_m_id=\\\")(.+?)(?=\\\";)", html);
        // isnohttp is true when the page declares no qTcms_S_m_mhttpurl value.
        boolean isnohttp = httpurl ==null;
        String mhttpurl =CommonUtils.match("(?<=qTcms_S_m_id=\\\")(.+?)(?=\\\";)", html);
        String imgurl = null;
        // With no encoded list the method returns an empty list.
        if (encoded !=null) {
             byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
             urls= new String(bytes);
             String[] urlList;
             // The decoded text is split on the literal $qingtiandy$ separator, one piece per
             // page, in order.
             urlList=urls.split("\\$qingtiandy\\$");

             for (String s : urlList) {
                 imgurl =Lovemh.f_qTcms_Pic_curUrl_realpic(s,Pic,mpic_if,isnohttp,httpurl,m_url,imgid);
                 // A scheme-relative result gets https:, and only a result without a scheme gets the host.
                 if (imgurl.startsWith("//")) {
                     imgurl = "https:" + imgurl;
                 } else if (!imgurl.startsWith("http")) {
                     imgurl = "https://www.manhuapu.com" + imgurl;
                 }
                 ret.add(new ImageUrl(imgurl));

             }
        }
        return ret;
    }
}
