/*
 * Implements a comic source backed by a JSON app API instead of HTML pages. Search, detail and
 * chapter responses are parsed with org.json, and parseInfoTest also uses fastjson to read the
 * type map into a Lib record. Covers are not read from the responses but built from the comic id
 * on a fixed image host. An image page is fetched by swapping the chapter id into an existing page
 * URL. The image list is rebuilt from an inline mh_info script object whose path is
 * character-shifted. JSON errors are printed and swallowed, and getHeader supplies a fixed
 * Referer.
 */
package com.lorsalix.lzmanga.source;

import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lorsalix.lzmanga.base.AbstractComicSource;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.entity.Lib;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.EventLogger;
import com.lorsalix.lzmanga.utils.TimeUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mht extends AbstractComicSource {

    private String keyword = "";
    private String bookcases = "";
    private long start, end, diff;
    private final String Source = "KMH漫画";


    public Request getSearchRequest(String keyword, int page) {
        this.keyword = keyword;

        String url;

        // Every page number is passed through; concat binds first, so the encoded keyword is
        // attached to the search_key suffix before the whole string is joined.
        url = "http://getconfig-kmapi.yyhao.com/app_api/v4/getsortlist/?comic_sort=&page=" + page+"&orderby=click&search_key=".concat(Uri.encode(keyword));
        return new Request.Builder().url(url).build();

    }


    /**
     * The response's data field is read as a string and reparsed as an array; a bad item is logged
     * and skipped, while a malformed top level leaves the list empty.
     */
    public List<Comic> getSearchComic(String html, int page) {
        start = TimeUtils.now();
        List<Comic> ret = new LinkedList<>();
        try {
            JSONObject jsonObject = new JSONObject(html);
            String data = jsonObject.getString("data");
            JSONArray array = new JSONArray(data);
            for (int i = 0; i != array.length(); ++i) {
                try {
                    JSONObject obj = array.getJSONObject(i);
                    String cid = obj.getString("comic_id");
                    String name = obj.getString("comic_name").trim();
                    String img = "";
                    // The cover is derived from the id, e.g. id 123 gives .../mh/123.jpg, rather
                    // than read from the response.
                    img = "http://image.samanlehua.com/mh/" + cid + ".jpg";

                    ret.add(new Comic(getSource(), getSource() + "", cid, cid, name, img, null, null));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public Request getInfoRequest(String cid) {
        // cid is the comic_id value from search, appended as the query value.
        String url = "http://getconfig-kmapi.yyhao.com/app_api/v4/getcomicinfo/?comic_id=".concat(cid);
        return new Request.Builder().url(url).build();

    }

    @Override
    public void parseInfo(String html, Comic comic) {

        try {
            start = TimeUtils.now();
            JSONObject jsonObject = new JSONObject(html);
            String name = jsonObject.getString("comic_name");
            String img = "http://image.samanlehua.com/mh/".concat(comic.getCid()).concat(".jpg");
            // update_time is in seconds and is stored as a millisecond string, e.g. 1500 becomes
            // "1500000".
            String updateDate = String.valueOf((Long.valueOf(jsonObject.getLong("update_time") * 1000)));
            String shape = jsonObject.optString("comic_desc");
            String writer = jsonObject.getString("comic_author");
            // Status 2 counts as finished; any other value counts as ongoing.
            boolean finish = jsonObject.getInt("comic_status") == 2;
            // A missing required field throws before this call, so the Comic is left unchanged on
            // bad input.
            comic.setInfo(name,img,updateDate,shape,writer,finish);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void parseInfoTest(String html, Lib lib) {
        try {
            JSONObject jsonObject = new JSONObject(html);
            String name = jsonObject.getString("comic_name");
            // Expects lib's cover_url to still hold the comic id, which is then replaced by the
            // full cover URL; a second call would wrap that URL again.
            String img = "http://image.samanlehua.com/mh/".concat(lib.getCover_url()).concat(".jpg");
            String writer = jsonObject.getString("comic_author");
            boolean finish = jsonObject.getInt("comic_status") == 2;

            String typeJson = jsonObject.getString("comic_type");
            // comic_type is a JSON object whose values are the tag names, joined with "/" with the
            // trailing slash dropped; values A and B give "A/B", and no values give an empty
            // string.
            Map map = JSON.parseObject(typeJson);
            String[] tags = new String[map.values().size()];
            map.values().toArray(tags);
            String shape="";
            for (int i=0;i<tags.length;i++){
                shape+=tags[i]+"/";

            }
            if (shape.length()>0) {
                shape = shape.substring(0, shape.length() - 1);
            }

            lib.setName(name);
            lib.setAuthor(writer);
            lib.setCover_url(img);
            // One of two state labels is stored, chosen by the finish flag.
            lib.setState(finish ? "已完结" : "连载中");
            lib.setType(shape);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<Chapter> parseChapter(String html) {
        start = TimeUtils.now();

        List<Chapter> ret = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(html);
            JSONArray comic_chapter = jsonObject.getJSONArray("comic_chapter");
            for (int i = 0; i != comic_chapter.length(); ++i) {
                JSONObject c = comic_chapter.getJSONObject(i);
                String name = c.getString("chapter_name");
                String url = c.getString("chapter_id");
                // Optional fields default to null here and are then replaced with empty strings,
                // so Chapter never receives null for them.
                String source = c.optString("source_url", null);
                String rule = c.optString("rule", null);
                String domain = c.optString("chapter_domain", null);
                // start_num and end_num are required; a missing one throws, ending the loop while
                // keeping chapters already added. These locals shadow the timing fields, which the
                // elapsed time below uses.
                int start = c.getInt("start_num");
                int end = c.getInt("end_num");

                Chapter chapter = new Chapter(name, url);


                if (source == null)
                    source = "";
                chapter.setSource_url(source);

                if (rule == null)
                    rule = "";
                chapter.setRule(rule);

                chapter.setStart_num(start);
                chapter.setEnd_num(end);

                if (domain == null)
                    domain = "";
                chapter.setChapter_domain(domain);


                ret.add(chapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Elapsed parse time is sent to EventLogger even when parsing failed.
        end = TimeUtils.now();
        diff = TimeUtils.elapsed(start, end);

        new EventLogger("KMH漫画解析" + bookcases + "章节列表", String.valueOf(diff));
        return ret;



    }

    public List<Comic> parseCategory(String html, int page) {
        return null;
    }

    public Request getImagesRequest(String cid, String chapter) {

        // The file name between the last "/" and the last "." is replaced with the chapter, and
        // the rest of the URL is kept. For example, ".../12/456.html" with chapter "789" becomes
        // ".../12/789.html".
        String url = cid.substring(0, cid.lastIndexOf("/") + 1) + chapter + cid.substring(cid.lastIndexOf("."));
        return new Request.Builder().url(url).build();
    }

    public List<ImageUrl> parseImages(String html, String chapter) {
        return null;
    }

    public Request getChapterRequest(String cid, String chapter) {

        return null;
    }

    public List<ImageUrl> parseImages(String html) {
        List<ImageUrl> ret = new LinkedList<>();

        // The mh_info object body is wrapped back in braces; if the script is absent the text
        // becomes "{null}", which fails to parse and yields an empty list.
        String json = "{" + CommonUtils.match("(?<=var mh_info=\\{)(.+?)(?=\\};)", html) + "}";
        try {
            JSONObject jsonObject = new JSONObject(json);
            String totalimg = jsonObject.getString("totalimg");
            String imgpath = jsonObject.getString("imgpath");
            String pageid = jsonObject.getString("pageid");
            String domain = jsonObject.getString("domain");
            String comic_size = jsonObject.getString("comic_size");

            // An empty comic_size selects the default suffix; otherwise it is embedded between
            // .jpg and .webp, e.g. "-x" gives ".jpg-x.webp".
            comic_size=comic_size.equals("")?".jpg-mht.middle.webp":".jpg"+comic_size+".webp";



            // The image path is obfuscated by shifting each char by pageid % 10
            int number = Integer.valueOf(pageid)%10;
            StringBuilder urls=new StringBuilder();
            // With pageid 1234 the shift is 4, so each char moves down four code points, e.g. 'e'
            // becomes 'a'.
            for (int i = 0; i < imgpath.length(); i++) {
                urls.append((char) (imgpath.charAt(i) - number));
            }
            // Pages are numbered from 1 to totalimg, and each URL is the domain prefix, the
            // decoded path, the page number and the suffix; a non-numeric totalimg or pageid
            // throws NumberFormatException, which this catch does not handle.
            for (int i=0;i<Integer.valueOf(totalimg);i++){
                int j=i+1;

                ret.add(new ImageUrl(CommonUtils.format("http://mhpic.%s/comic/",domain)+urls+j+comic_size));
            }
        Log.e("PARSER", "parseImages: "+ urls);
        }catch (JSONException e) {
                e.printStackTrace();
            }
        return ret;
        }


    public Headers getHeader() {

        // The Referer value is fixed and does not depend on the request being made.
        return Headers.of("Referer", "http://www.dididudu.com/");
    }

    @Override
    public int getSource() {
        return 3;
    }
}
