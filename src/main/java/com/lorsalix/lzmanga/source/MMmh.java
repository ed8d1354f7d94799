/*
 * Connects the app to one comic source's JSON web API. Each get…Request method builds a plain GET,
 * and the matching parse method reads the reply's top-level "data" member. The comic "id" from a
 * search hit is put back into the detail URL (as url) and into the chapter and image URLs (as
 * cid). parseChapter keeps each chapter's "chapterNo" as its id, and getImagesRequest sends that
 * number back to read the chapter's pages. The parse methods write the current time into the
 * shared start field when they begin.
 */
package com.lorsalix.lzmanga.source;

import android.net.Uri;
import android.text.TextUtils;

import com.lorsalix.lzmanga.base.AbstractComicSource;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.entity.Lib;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.TimeUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getSource returns 19, and getSearchComic passes the same number as the string "19" to every
 * Comic it builds.
 */
public class MMmh extends AbstractComicSource {
    @Override
    public int getSource() {
        return 19;
    }

    private final String Source = "TESTManhua";
    private String keyword = "";
    private String bookcases = "";
    private long start, end, diff;
    @Override
    public Request getSearchRequest(String key, int page) {
        // keyword is stored before the page check, so it holds the latest key even when a later
        // page returns null.
        keyword = key;

        // Only the keyword goes into the URL. The page number is not sent, so only page 1 gets a
        // request; a later page returns null and ends the search for this source.
        if (page > 1) {
            return null;
        }
        // Uri.encode percent-encodes the key as UTF-8, so spaces and non-ASCII titles stay intact
        // inside the query string.
        String url = CommonUtils.format("http://api-app.maimengjun.com/search?keyword=%s&model=1", Uri.encode(key));

        return new Request.Builder()
                .url(url).build();
    }

    @Override
    public Request getInfoRequest(String url) {
        // url here is the comic id from a search hit's "id" field, not a full address, and it is
        // placed into the id parameter unchanged.
        String info_url = CommonUtils.format("http://api-app.maimengjun.com/comic/detail?id=%s", url);

        return new Request.Builder()
                .url(info_url).build();
    }

    @Override
    public void parseInfo(String html, Comic comic) {
        try {
            start = TimeUtils.now();

            String title = null;//文档基厚漫画名称
            String cover_url = null;//文档基厚漫画封面
            String author = null;//文档基厚漫画作者
            String introduction = ""; // 漫画简介
            String updateAt = ""; // 漫画更新时间
            boolean finish = false;

            // A reply that is not JSON, or has no "data" object, ends in the outer catch, and
            // comic is left untouched.
            JSONObject jsonObject = new JSONObject(html);
            JSONObject data = jsonObject.getJSONObject("data");
            // getString throws on the first missing field, so setInfo is skipped entirely and none
            // of the values read so far reach comic.
            try {

                title = data.getString("name");
                cover_url = data.getString("verticalImages");
                author= data.getString("authorName");
                introduction = data.getString("introduction");
                updateAt = data.getString("recentUpdateTime");
                // The finished flag comes from the label text, passed to isFinishByFinish, rather
                // than from a boolean field in the reply.
                finish = isFinishByFinish(data.getString("updateValueLabel"));

                // The date is rewritten with the pattern yyyy-MM-dd only when present. An empty
                // value reaches setInfo as the empty string.
                if(!TextUtils.isEmpty(updateAt)) {
                    updateAt = CommonUtils.parseDate(updateAt, "yyyy-MM-dd");
                }

                comic.setInfo(title, cover_url, updateAt, introduction, author, finish);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reads the same detail reply as parseInfo but fills a Lib record. The finished flag becomes
     * one of two fixed state labels, and type is set to the empty string.
     */
    public void parseInfoTest(String html, Lib lib) {
        try {
            start = TimeUtils.now();

            String title = null;//文档基厚漫画名称
            String cover_url = null;//文档基厚漫画封面
            String author = null;//文档基厚漫画作者
            String introduction = ""; // 漫画简介
            String updateAt = ""; // 漫画更新时间
            boolean finish = false;

            JSONObject jsonObject = new JSONObject(html);
            JSONObject data = jsonObject.getJSONObject("data");
            try {

                title = data.getString("name");
                cover_url = data.getString("verticalImages");
                author= data.getString("authorName");
                introduction = data.getString("introduction");
                updateAt = data.getString("recentUpdateTime");
                finish = isFinishByFinish(data.getString("updateValueLabel"));

                if(!TextUtils.isEmpty(updateAt)) {
                    updateAt = CommonUtils.parseDate(updateAt, "yyyy-MM-dd");
                }

                // 用获取的信息填充
                lib.setName(title);
                lib.setAuthor(author);
                lib.setCover_url(cover_url);
                lib.setState(finish?"已完结":"连载中");
                lib.setType("");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public Request getChapterRequest(String url, String cid) {
        // Only cid is used, as the comic id. The url argument does not reach the request.
        String chapter_url = CommonUtils.format("http://api-app.maimengjun.com/comic/chapterList?id=%s&isSize=1", cid);
        return new Request.Builder()
                .url(chapter_url).build();
    }

    @Override
    public List<Chapter> parseChapter(String html) {
        start = TimeUtils.now();

        List<Chapter> chapters = new ArrayList<>();
        try {
            start = TimeUtils.now();

            JSONObject jsonObject = new JSONObject(html);
            // In this reply "data" is an array of chapter objects, unlike the detail reply, where
            // it is an object.
            JSONArray data = jsonObject.getJSONArray("data");

            for(int i = 0; i != data.length(); i++ ) {
                JSONObject obj = data.getJSONObject(i);

                String chapterName = obj.getString("name");
                // chapterNo, not a name or a URL, becomes the chapter id. getImagesRequest later
                // sends it as the chapterNo parameter.
                String chapterId = obj.getString("chapterNo");
                // Entries with an empty name or number are skipped. A missing key throws instead,
                // which ends the loop and keeps the chapters gathered before it.
                if (!TextUtils.isEmpty(chapterName) && !TextUtils.isEmpty(chapterId)) {
                    chapters.add(new Chapter(chapterName, chapterId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reverses the reply order. With chapters A, B, C read in that order, the loop takes
        // indexes 2, 1 and 0 and returns C, B, A. After a parse error the partial list is still
        // reversed and returned.
        List<Chapter> rst = new ArrayList<>();
        for (int i = 0; i < chapters.size(); i++) {
            rst.add(chapters.get(chapters.size() - i - 1));
        }

        return rst;
    }

    @Override
    public Request getImagesRequest(String cid, String chapter) {
        // chapter is the chapterNo kept as the chapter id by parseChapter, and cid is the comic id.
        String img_url = CommonUtils.format("http://api-app.maimengjun.com/comicChapter/read?chapterNo=%s&bookId=%s",  chapter, cid);

        return new Request.Builder().url(img_url).build();
    }

    @Override
    public List<ImageUrl> parseImages(String html, String url) {
        return null;
    }

    @Override
    public List<ImageUrl> parseImages(String html) {
        start = TimeUtils.now();

        // Each entry of data.albumList gives one page address in its "images" field, kept in reply
        // order. A bad reply yields an empty list, and an error midway returns the pages read
        // before it.
        List<ImageUrl> images = new LinkedList<>();
        try{
            JSONObject jsonObject = new JSONObject(html);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray albumList = data.getJSONArray("albumList");

            for(int i=0;i!=albumList.length();i++){
                JSONObject obj = albumList.getJSONObject(i);
                images.add(new ImageUrl(obj.getString("images")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return images;
    }

    @Override
    public List<Comic> getSearchComic(String html, int page) {
        start = TimeUtils.now();
        List<Comic> comics = new LinkedList<>();

        try {
            JSONObject jsonObject = new JSONObject(html);
            JSONArray searchList = jsonObject.getJSONArray("data");
            for(int i = 0; i != searchList.length(); i++) {
                // The inner catch logs and skips one malformed hit without losing the rest. A
                // reply with no "data" array falls to the outer catch and returns an empty list.
                try {
                    JSONObject comicsData = searchList.getJSONObject(i);
                    // The id is read as text and passed in both link positions of the Comic
                    // constructor. The detail, chapter and image requests all expect this bare id.
                    String link = comicsData.getString("id");
                    String title = comicsData.getString("name");
                    String cover = comicsData.getString("verticalImages");
                    String author = comicsData.getString("authorName");
                    String updateAt = comicsData.getString("recentUpdateTime");

                    if(!TextUtils.isEmpty(updateAt)) {
                        updateAt = CommonUtils.parseDate(updateAt, "yyyy-MM-dd");
                    }
                    comics.add(new Comic(getSource(), "19", link, link, title, cover, updateAt, author));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return comics;
    }

    @Override
    public List<Comic> parseCategory(String html, int page) {
        return null;
    }

    @Override
    public Headers getHeader() {
        return null;
    }

}
