/*
 * Turns one comic site's pages and search responses into the app's Comic, Chapter, ImageUrl and
 * BookLib objects. A keyword search is a form POST whose JSON reply getSearchComic reads. The info
 * page feeds parseInfo and also getChapterRequest, whose chapter-list page goes to parseChapter.
 * Each chapter path then leads through getImagesRequest to parseImages, which runs the page's
 * packed script to recover image addresses. Referer headers come from the shared
 * ReaderState.currentPath, the timing fields are reused by every timed parser, and the genre and
 * zone set through setType and setZone are stamped on each library entry.
 */
package com.lorsalix.lzmanga.source;

import android.text.TextUtils;
import android.util.Log;

import com.lorsalix.lzmanga.bean.BookLib;
import com.lorsalix.lzmanga.base.AbstractComicSource;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.entity.Lib;
import com.lorsalix.lzmanga.html.HtmlDocument;
import com.lorsalix.lzmanga.utils.EventLogger;
import com.lorsalix.lzmanga.utils.TimeUtils;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.widget.ReaderState;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dmw extends AbstractComicSource {
    public static String status = "";
    public static String type = "";
    private String keyword = "";
    private String bookcases = "";
    private final String Source = "DMW漫画";
    /**
     * Scratch timing state written by parseChapter and both parseImages methods. Each run
     * overwrites it, so an instance timing two parses at once would mix their values.
     */
    private long start;
    private long end;
    private long diff;
    /**
     * Copied into every BookLib made by getSearchComicAll, so setType must be called before that
     * parse.
     */
    private String TYpe = "";
    private String Zone = "";

    @Override
    public int getSource() {
        return 5;
    }

    /**
     * Only page 1 builds a request, and the keyword is kept in a field. Any later page returns
     * null, so callers must treat null as "no more results".
     */
    public Request getSearchRequest(String keyword, int page) {
        if (page==1){
            this.keyword=keyword;
            FormBody form = new FormBody.Builder()
                    .add("t","7") 
                    .add("pageindex", String.valueOf(page))
                    .add("title", keyword)
                    .build();
            return new Request.Builder()
                    .url("http://m.dm5.com/pagerdata.ashx")
                    .post(form)
                    .addHeader("Referer", "http://m.dm5.com")
                    .build();
        }
        return null;
    }

    @Override
    public Request getInfoRequest(String cid) {
        String url="http://m.dm5.com/".concat(cid);
        return new Request.Builder()
                .url(url)
                .build();
    }

    @Override
    public void parseInfo(String html, Comic comic) {
        try{
            start = TimeUtils.now();
            HtmlDocument doc = new HtmlDocument(html);
            String name = doc.textOf("body > div.detail-main > div.detail-main-info > p.detail-main-info-title");
            //作者
            String author = doc.textOf("body > div.detail-main > div.detail-main-info > p.detail-main-info-author > a");
            //封面
            String cover = comic.getCover();
            if (cover == null || cover.isEmpty()) {
                cover = doc.src("body > div.detail-main > div.detail-main-cover > img");
            }

            //更新
            String updateAt=doc.textOf("#tempc > div.detail-list-title > span.detail-list-title-3");
            if (updateAt != null) {
                // 更新前转更新时间
                if (updateAt.contains("前天") || updateAt.contains("昨天") || updateAt.contains("今天") || updateAt.contains("分钟前")) {
                    if (updateAt.contains("分钟前")) {
                        String minute = CommonUtils.match("\\d+", updateAt);
                        if (minute != null && CommonUtils.isNumeric(minute)) {
                            int m = Integer.valueOf(minute);
                            updateAt = TimeUtils.minutesAgo("yyyy-MM-dd HH:mm", m);
                        }
                    } else {
                        // Only the first relative day word found is replaced with the matching
                        // day, leaving any time-of-day text in place.
                        if (updateAt.contains("今天")) updateAt = updateAt.replace("今天", TimeUtils.today("yyyy-MM-dd"));
                        else if (updateAt.contains("昨天")) updateAt = updateAt.replace("昨天", TimeUtils.yesterday("yyyy-MM-dd"));
                        else if (updateAt.contains("前天")) updateAt = updateAt.replace("前天", TimeUtils.dayBeforeYesterday("yyyy-MM-dd"));
                    }
                } else {
                    if (updateAt.contains("月") || updateAt.contains("日") || updateAt.contains("号")) {
                        // With no year present, the month mark becomes "-" and the day marks are
                        // dropped. For example "3月5日" becomes "3-5" and then "<current year>-3-5".
                        if (!updateAt.contains("年")) { // 前面没有年份，则默认是本年
                            String year = TimeUtils.currentYear();
                            if (updateAt.contains("月")) updateAt = updateAt.replace("月", "-");
                            if (updateAt.contains("日")) updateAt = updateAt.replace("日", "");
                            if (updateAt.contains("号")) updateAt = updateAt.replace("号", "");
                            updateAt = year + "-" + updateAt;
                        } else {
                            if (updateAt.contains("年")) updateAt = updateAt.replace("年", "-");
                            if (updateAt.contains("月")) updateAt = updateAt.replace("月", "-");
                            if (updateAt.contains("日")) updateAt = updateAt.replace("日", "");
                            if (updateAt.contains("号")) updateAt = updateAt.replace("号", "");
                        }
                    }
                }
                // Keeps only a span starting with a four-digit year beginning with 20, followed by
                // two separated numbers and an optional HH:mm or HH:mm:ss. Text with no such span
                // gives null to formatDate.
                String date = CommonUtils.match("(20\\d{2}([\\.\\-/|年月\\s]{1,3}\\d{1,2}){2}日?(\\s?\\d{2}:\\d{2}(:\\d{2})?)?)", updateAt);
                updateAt = CommonUtils.formatDate(date, "yyyy-MM-dd HH:mm");
            }
            //简介
            String desc=doc.textOf("body > p.detail-desc");
            //状态
            boolean finish=isFinish(doc.textOf("#tempc > div.detail-list-title > span.detail-list-title-1"));
            comic.setInfo(name,cover,updateAt,desc,author,finish);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills a Lib from the same detail page that parseInfo reads, adding genre and a text state
     * but no update time or description.
     */
    public void parseInfoTest(String html, Lib lib) {
        try{
            HtmlDocument doc = new HtmlDocument(html);
            String name = doc.textOf("body > div.detail-main > div.detail-main-info > p.detail-main-info-title");
            //作者
            String author = doc.textOf("body > div.detail-main > div.detail-main-info > p.detail-main-info-author > a");
            //封面
            String cover = lib.getCover_url();
            if (cover == null || cover.isEmpty()) {
                cover = doc.src("body > div.detail-main > div.detail-main-cover > img");
            }
            //状态
            boolean finish=isFinish(doc.textOf("#tempc > div.detail-list-title > span.detail-list-title-1"));
            //题材
            List<HtmlDocument> docList=doc.list("body > div.detail-main > div.detail-main-info > p.detail-main-info-class > span");
            String type="";
            // Genre names are joined with "/" and the trailing slash is removed. For example spans
            // "A" and "B" give "A/B", and no spans give "".
            for (HtmlDocument s:docList){
                String k=s.textOf("a");
                type=type+k+"/";
            }
            if (type.length()>0){
                type=type.substring(0,type.length()-1);
            }
            lib.setName(name);
            lib.setAuthor(author);
            lib.setCover_url(cover);
            lib.setState(finish?"已完结":"连载中");
            lib.setType(type);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the info page HTML, not a cid. The numeric id in the page's DM5_COMIC_MID script
     * variable is placed into the chapter-template URL.
     */
    public Request getChapterRequest(String html, String cid) {
        String mid = CommonUtils.matchGroup("var DM5_COMIC_MID=(\\d+?);", html, 1);
        String url = CommonUtils.format("http://m.dm5.com/template-%s-t2-s2", mid);
        return new Request.Builder()
                .url(url)
                .build();
    }

    public List<Chapter> parseChapter(String html) {
        start = TimeUtils.now();
        List<Chapter> data = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);
        String style=doc.textOf("#tempc > div.detail-list-title > a.detail-list-title-right");
        // Null is turned into "" so the contains checks below cannot throw.
        if (null==style) style="";
        List<HtmlDocument> zhangJieDoc=doc.list("#tempc > ul");
        for(HtmlDocument item:zhangJieDoc){
            List<HtmlDocument> chapters=item.list("li > a");
            for (HtmlDocument x:chapters){
                String chaptaerName=x.textOf("div.detail-list-2-info > p.detail-list-2-info-title");
                if (TextUtils.isEmpty(chaptaerName)) {
                    chaptaerName=x.text();
                }
                String chapterUrl=x.href();
                // Entries lacking either a title or a link are skipped instead of added
                // half-empty.
                if (TextUtils.isEmpty(chaptaerName)||TextUtils.isEmpty(chapterUrl))
                    continue;
                data.add(new Chapter(chaptaerName,chapterUrl));
            }
        }
        List<Chapter> chapters=new ArrayList<>();
        // The check for "正" alone also covers "正序". When the page shows that label the collected
        // list is reversed, so [c1, c2, c3] becomes [c3, c2, c1]. Otherwise the page order is
        // kept.
        if (style.contains("正序") || style.contains("正")) {
            for (int i = 0; i < data.size(); i++) {
                chapters.add(data.get(data.size() - i - 1));
            }
        } else {
            chapters.addAll(data);
        }
        end = TimeUtils.now();
        diff = TimeUtils.elapsed(start, end);
        new EventLogger(String.format("%s解析%s章节列表", Source, bookcases), String.valueOf(diff));
        return chapters;
    }

    /**
     * The chapter path is appended to the host as is, so it must begin with "/".
     */
    public Request getImagesRequest(String cid, String path) {
        return new Request.Builder()
                .url("http://m.dm5.com".concat(path))
                .build();
    }

    public List<ImageUrl> parseImages(String html) {
        start = TimeUtils.now();
        List<ImageUrl> pics = new LinkedList<>();
        // The first capture is the body of the function passed to eval, up to just before "}('".
        // The second capture is the argument text after it. The two are rebuilt into a named
        // function plus a call that the JS engine can run.
        String funcString = CommonUtils.matchGroup("(?<=eval\\()(.+?)(?=\\}\\(')", html, 1);
        if (funcString != null) {
            String funcStr = "var func = " + funcString + "}";
            funcStr = funcStr + "; func ('" + CommonUtils.matchGroup("(?<=\\}\\(')(.+?)(?=\\}\\))", html, 1) + "})";
            String imgs = CommonUtils.evalJs(funcStr);
            // Only the contents of the newImgs array in the evaluated output are kept. For example
            // "var newImgs=['a.jpg','b.jpg'];" yields "'a.jpg','b.jpg'", which splits into a.jpg
            // and b.jpg once the quotes are stripped.
            imgs = CommonUtils.match("(?<=var newImgs=\\[)(.+?)(?=\\];)", imgs);
            // When no array is found the list stays empty instead of failing.
            String[] lists = imgs != null ? imgs.split(",") : new String[0];
            for (String s : lists) {
                s = s.replaceAll("'", "");
                pics.add(new ImageUrl(s));
            }
        }
        end = TimeUtils.now();
        diff = TimeUtils.elapsed(start, end);
        new EventLogger(String.format("%s解析%s漫画图片", Source, bookcases), String.valueOf(diff));
        return pics;
    }

    /**
     * Same extraction as parseImages(String), but each image also records the chapter page as its
     * referer.
     */
    public List<ImageUrl> parseImages(String html, String refererPath) {
        start = TimeUtils.now();
        List<ImageUrl> pics = new LinkedList<>();
        String funcString = CommonUtils.matchGroup("(?<=eval\\()(.+?)(?=\\}\\(')", html, 1);
        if (funcString != null) {
            String funcStr = "var func = " + funcString + "}";
            funcStr = funcStr + "; func ('" + CommonUtils.matchGroup("(?<=\\}\\(')(.+?)(?=\\}\\))", html, 1) + "})";
            String imgs = CommonUtils.evalJs(funcStr);
            imgs = CommonUtils.match("(?<=var newImgs=\\[)(.+?)(?=\\];)", imgs);
            String[] lists = imgs != null ? imgs.split(",") : new String[0];
            for (String s : lists) {
                s = s.replaceAll("'", "");
                pics.add(new ImageUrl(s, "http://m.dm5.com".concat(refererPath)));
            }
        }
        end = TimeUtils.now();
        diff = TimeUtils.elapsed(start, end);
        new EventLogger(String.format("%s解析%s漫画图片", Source, bookcases), String.valueOf(diff));
        return pics;
    }

    /**
     * The Referer is built from the shared reader path at call time, so it must be set to the
     * current chapter before this request is made.
     */
    public Request getLazyRequest(String url) {
        return new Request.Builder()
                .url(url)
                .addHeader("Referer", CommonUtils.format("http://m.dm5.com%s", ReaderState.currentPath))
                .build();
    }

    /**
     * Runs the whole response as script and keeps only the text before the first comma, or returns
     * null when evaluation yields nothing.
     */
    public String parseLazy(String html, String url) {
        String imgs = CommonUtils.evalJs(html);
        if (imgs != null) {
            return imgs.split(",")[0];
        }
        return null;
    }

    public List<Comic> parseCategory(String html, int page) {
        List<Comic> data = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);
        List<HtmlDocument> elements = doc.list("#index_left > div.inkk > div.innr3 > li");
        for (HtmlDocument element : elements) {
            String cid = element.hrefSegment("a", 0);
            String name = element.attr("a", "title").trim();
            String cover = element.src("a > img");
            // Group 1 is the text after "漫画家：" up to "[", read as the author. Group 2 runs to the
            // next "：" and is read as the update text.
            String[] tmp = CommonUtils.matchGroups("漫画家：(.*?)\\[(.*?)：", element.text(), new int[]{1, 2});
            String update = tmp == null ? null : tmp[1];
            if (!TextUtils.isEmpty(update)) {
                // Date marks become spaces, then spaces become dashes. For example "X年Y月Z日"
                // becomes "X Y Z" and then "X-Y-Z". Runs of spaces would leave repeated dashes.
                update = update.replaceAll("[年月日]", " ").trim();
                update = update.replaceAll(" ", "-");
            }
            String author = tmp == null ? null : tmp[0];
            data.add(new Comic(5, "5", cid, cid, name, cover, update, author));
        }
        return data;
    }

    /**
     * Expects a JSON array. If the whole text fails to parse, an empty list is returned. A bad
     * single entry is skipped by the inner catch while the others are kept.
     */
    public List<Comic> getSearchComic(String json, int page) {
        start = TimeUtils.now();
        List<Comic> data = new LinkedList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i != jsonArray.length(); ++i) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String lastPartUrl = jsonObject.getString("LastPartUrl");
                    // Entries whose LastPartUrl starts with 't' are left out of the results.
                    if (lastPartUrl != null && !lastPartUrl.isEmpty() && lastPartUrl.charAt(0) == 't') {
                        continue;
                    }

                    // Takes the second "/"-separated piece of Url. For example "/abc/" splits into
                    // "" and "abc", giving the cid "abc".
                    String cid = jsonObject.getString("Url").split("/")[1];
                    String name = jsonObject.getString("Title");
                    String cover = jsonObject.getString("Pic");
                    String update = jsonObject.getString("LastPartTime");

                    JSONArray authorJsonArray = jsonObject.optJSONArray("Author");
                    String author = "";
                    // Author names are joined with no separator, and a missing Author array leaves
                    // "".
                    for (int j = 0; authorJsonArray != null && j != authorJsonArray.length(); ++j) {
                        author += authorJsonArray.optString(j);
                    }

                    data.add(new Comic(
                            5, "5",
                            cid, cid,
                            name, cover,
                            update, author
                    ));
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public Headers getHeader() {
        return Headers.of("Referer","http://m.dm5.com");
    }

    /**
     * Referer text for the chapter currently open in the reader, taken from the shared ReaderState
     * path.
     */
    public String getDMWHeader() {
        return CommonUtils.format("http://m.dm5.com%s", ReaderState.currentPath);
    }

    public String getDMWHeader(String cid) {
        return CommonUtils.format("http://m.dm5.com%s", cid);
    }

    /**
     * Builds a listing URL from a type slug and a page number, on the desktop host instead of the
     * mobile one.
     */
    public Request getSearchRequestByType(String type, int page) {
        String url = CommonUtils.format("http://www.dm5.com/manhua-list-%s-p%d/", type, page);
        return new Request.Builder().url(url).build();
    }

    public List<BookLib> getSearchComicAll(String html, int page) {
        start = TimeUtils.now();
        List<BookLib> bookList = new ArrayList<>();
        HtmlDocument doc=new HtmlDocument(html);
        List<HtmlDocument> elements=doc.list("section.box > div.box-body > ul.mh-list > li");
        for (HtmlDocument item:elements){
            String name=item.linkText("div.mh-item > div.mh-tip-wrap > div.mh-item-tip > div.mh-item-tip-detali > h2.title > a");
            String author=item.textOf("div.mh-item > div.mh-tip-wrap > div.mh-item-tip > div.mh-item-tip-detali > p.author > span:eq(1) > a");
            // The cover is the text between the first "(" and the next ")" of the style attribute.
            // For example "background-image: url(x.jpg)" gives "x.jpg". A style with no "(" makes
            // the index access throw, ending the whole parse.
            String coverUrl=item.attr("div.mh-item > p","style").split("\\(")[1].split("\\)")[0];
            boolean state=isFinish(item.textOf("div.mh-item > div.mh-tip-wrap > div.mh-item-tip > div.mh-item-tip-detali > p.chapter > span"));
            // State is reduced to two labels, and the genre and zone come from the fields set
            // earlier, not from the page.
            BookLib newBookLib=new BookLib(name,author,coverUrl,state?"完结":"连载",TYpe,Zone);
            Log.d("TestBookLib",newBookLib.toString());
            bookList.add(newBookLib);
        }
        return bookList;
    }

    public void setType(String type) {
        this.TYpe=type;
    }

    public void setZone(String area) {
        this.Zone=area;
    }


}
