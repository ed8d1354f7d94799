/*
 * Builds the OkHttp requests for one mobile comic site and turns its responses into Comic,
 * Chapter, ImageUrl, Lib and BookLib objects. The search, chapter and image pages are fetched as
 * HTML, and the embedded JSON is cut out with a regular expression through CommonUtils.match, then
 * walked with org.json. A JSON error ends the loop, and the items already added are still
 * returned. The comic info is read with CSS selectors through HtmlDocument. The catalogue listing
 * reads a JSON response whose reader group comes from the static TestDMZJActivity.audienceStage.
 */
package com.lorsalix.lzmanga.source;

import com.lorsalix.lzmanga.base.AbstractComicSource;
import com.lorsalix.lzmanga.bean.BookLib;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.entity.Lib;
import com.lorsalix.lzmanga.html.HtmlDocument;
import com.lorsalix.lzmanga.parsetest.TestDMZJActivity;
import com.lorsalix.lzmanga.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * Comic source with id 1 (m.dmzj.com). Search results, the chapter list and the page images are
 * JSON arrays inside the pages' scripts; the info fields are read from the HTML.
 */
public class Dmzj extends AbstractComicSource {

    @Override
    public int getSource() {
        // The same id, as the string "1", fills the second Comic constructor argument in
        // getSearchComic and is also the id that getSearchComicAll builds on.
        return 1;
    }

    public Request getSearchRequest(String keyword, int page) {
        // Only the first page is supported
        if (page != 1) {
            return null;
        }
        try {
            // UTF-8 support is guaranteed on the Java platform, so the catch does not run and the
            // keyword is always percent-encoded.
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = CommonUtils.format("http://m.dmzj.com/search/%s.html", keyword);
        return new Request.Builder().url(url).build();
    }

    /**
     * Reads "var serchArry=[...]" from the page. A page without it gives an empty list.
     */
    public List<Comic> getSearchComic(String html, int page) {
        List<Comic> list = new ArrayList<>();
        // The lookbehind and lookahead keep only the array in "var serchArry=[...];". The lazy
        // match ends at the first "]" that is directly followed by ";", and "." does not cross
        // line breaks, so the array must sit on one line.
        String json = CommonUtils.match("(?<=var serchArry=)(\\[.*?\\])(?=;)", html);
        if (json == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i != array.length(); ++i) {
                JSONObject obj = array.getJSONObject(i);
                String cid = obj.getString("id");
                // optString gives "" for a missing cover, which leaves just the host prefix.
                String cover = "https://images.dmzj.com/".concat(obj.optString("cover"));
                // cid fills both id arguments. A missing id or name throws and ends the loop,
                // while missing authors or status default to "".
                list.add(new Comic(getSource(), String.valueOf(getSource()), cid, cid, obj.getString("name"), cover,
                        null, obj.optString("authors"), isFinish(obj.optString("status"))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<Comic> parseCategory(String html, int page) {
        return null;
    }

    @Override
    public Request getInfoRequest(String cid) {
        String url = CommonUtils.format("http://m.dmzj.com/info/%s.html", cid);
        return new Request.Builder().url(url).build();
    }

    @Override
    public void parseInfo(String html, Comic comic) {
        HtmlDocument doc = new HtmlDocument(html);
        String title = doc.text("#comicName");
        String cover = doc.src("#Cover > img");
        // jsoup's :eq(n) is a zero-based sibling index, so p:eq(0), p:eq(2) and p:eq(3) are the
        // first, third and fourth paragraphs of the info block.
        String author = doc.text("div.Introduct_Sub > div.sub_r > p:eq(0) > a");
        String status = doc.text("div.Introduct_Sub > div.sub_r > p:eq(2) > a");
        String update = doc.text("div.Introduct_Sub > div.sub_r > p:eq(3) > span.date");
        // Any selector that misses yields null, and setInfo receives that null as it is.
        String intro = doc.text("p.txtDesc");
        comic.setInfo(title, cover, update, intro, author, isFinish(status));
    }

    public void parseInfoTest(String html, Lib lib) {
        HtmlDocument doc = new HtmlDocument(html);
        lib.setName(doc.text("#comicName"));
        lib.setAuthor(doc.text("div.Introduct_Sub > div.sub_r > p:eq(0) > a"));
        lib.setCover_url(doc.src("#Cover > img"));
        lib.setState(isFinish(doc.text("div.Introduct_Sub > div.sub_r > p:eq(2) > a")) ? "已完结" : "连载中");
    }

    public Request getChapterRequest(String html, String cid) {
        return null;
    }

    /**
     * Reads "initIntroData([...])": groups of chapters, each {"data":[{"id","chapter_name"}]}.
     * The chapter id is the path passed to getImagesRequest.
     */
    public List<Chapter> parseChapter(String html) {
        List<Chapter> list = new ArrayList<>();
        // Nested arrays do not end the match early: an inner "]" is followed by "}", so only the
        // outer "]" before ");" closes it. The data must still sit on one line.
        String json = CommonUtils.match("(?<=initIntroData\\()(\\[.*?\\])(?=\\);)", html);
        if (json == null) {
            return list;
        }
        try {
            JSONArray groups = new JSONArray(json);
            for (int i = 0; i != groups.length(); ++i) {
                // Chapters come out group by group, in page order. A group without "data" throws,
                // and parsing stops with the chapters gathered so far.
                JSONArray data = groups.getJSONObject(i).getJSONArray("data");
                for (int j = 0; j != data.length(); ++j) {
                    JSONObject c = data.getJSONObject(j);
                    list.add(new Chapter(c.getString("chapter_name"), c.getString("id")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public Request getImagesRequest(String cid, String path) {
        // For example, cid "123" and path "456" give ".../view/123/456.html".
        String url = CommonUtils.format("http://m.dmzj.com/view/%s/%s.html", cid, path);
        return new Request.Builder().url(url).build();
    }

    /**
     * Reads the "page_url" array of the page's reader data.
     */
    public List<ImageUrl> parseImages(String html) {
        List<ImageUrl> list = new LinkedList<>();
        // With no lookahead, the first "]" after "page_url": closes the match. org.json undoes
        // escapes such as \/ while parsing, so the URLs come out plain.
        String json = CommonUtils.match("(?<=\"page_url\":)(\\[.*?\\])", html);
        if (json == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i != array.length(); ++i) {
                list.add(new ImageUrl(array.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<ImageUrl> parseImages(String html, String url) {
        return null;
    }

    public Headers getHeader() {
        return Headers.of("Referer", "http://m.dmzj.com/");
    }

    /**
     * Lists one page of the catalogue for the reader group that TestDMZJActivity.audienceStage
     * names; keyword is the genre id (empty for all).
     */
    public Request getSearchRequestByType(String keyword, int page) {
        // keyword must not be null. The page is 1-based but the URL index is 0-based: keyword "",
        // audienceStage 2 and page 1 give "classify/0-0-0-2-0-0.json".
        String url = CommonUtils.format("http://m.dmzj.com/classify/%s-0-0-%d-0-%d.json",
                keyword.isEmpty() ? "0" : keyword, TestDMZJActivity.audienceStage, page - 1);
        return new Request.Builder().url(url).build();
    }

    /**
     * json is the raw response body, expected to be a top-level array. Any other body throws
     * JSONException, which is caught, and an empty list is returned.
     */
    public List<BookLib> getSearchComicAll(String json, int page) {
        List<BookLib> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i != array.length(); ++i) {
                JSONObject obj = array.getJSONObject(i);
                String cover = "https://images.dmzj.com/".concat(obj.optString("cover"));
                // The group label is read from audienceStage as it stands at parse time, not when
                // the request was built.
                list.add(new BookLib(obj.getString("name"), obj.optString("authors"), cover,
                        isFinish(obj.optString("status")) ? "完结" : "连载", obj.optString("types"),
                        TestDMZJActivity.demographicName(TestDMZJActivity.audienceStage)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
