/*
 * Reads one comic site by building OkHttp requests and parsing the replies with CSS selectors,
 * regular expressions and fastjson. Search runs through getSearchRequest and then getSearchComic,
 * which unwraps a JSONP reply into Comic objects tagged with source id 22. getInfoRequest and
 * parseInfo add the description and finished status, parseChapter builds the chapter list from
 * HTML, and getImagesRequest with parseImages yields page image URLs. The start, end and diff
 * fields are timing state that each parse call overwrites.
 */
package com.lorsalix.lzmanga.source;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsalix.lzmanga.base.AbstractComicSource;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.entity.Lib;
import com.lorsalix.lzmanga.html.HtmlDocument;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.TimeUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * <b>最新名称:</b>TESTManhua<br>
 *
 */
public class Mhtao extends AbstractComicSource {

  /**
   * 漫画来源名称<br>
   */
  private final String Source = "TESTManhua";

  private String keyword = "";

  private String bookcases = "";


  private long start;

  private long end;

  private long diff;

  /**
   * 根据关键字获取搜索漫画请求对象<br>
   *
   * @param keyword 关键字<br>
   * @param page    页码<br>
   * @return 搜索漫画请求对象，非第一页时为null<br>
   */
  public Request getSearchRequest(String keyword, int page) {
    // Only page 1 yields a request, with page fixed at 1 and jsonp=1 so that the reply is the
    // JSONP call getSearchComic unwraps; every later page returns null.
    if (page == 1) {
      final String url = CommonUtils.format("https://m.manhuatao.com/search/?keywords=%s&sort=&jsonp=1&?page=%d", Uri.encode(keyword), page);
      return new Request.Builder().url(url).build();
    }
    return null;
  }

  /**
   * 根据地址获取漫画信息<br>
   *
   * @param parameter 漫画路径<br>
   * @return 获取漫画信息请求对象<br>
   */
  @Override
  public Request getInfoRequest(String parameter) {
    // parameter is a path with a leading slash, such as a url from a search result, placed right
    // after the mobile host.
    final String url = CommonUtils.format("https://m.manhuatao.com%s", parameter);
    return new Request.Builder().url(url).build();
  }


  /**
   * 漫画章节请求对象<br>
   *
   * @param comicUrl   漫画Url<br>
   * @param chapterUrl 章节Url<br>
   * @return 始终为null<br>
   */
  public Request getChapterRequest(String comicUrl, String chapterUrl) {
    return null;
  }

  /**
   * 漫画来源Id<br>
   *
   * @return <br>
   */
  @Override
  public int getSource() {
    return 22;
  }

  public Headers getHeader() {
    return null;
  }

  public void parseInfoTest(String html, Lib lib) {

  }

  /**
   * 解析漫画信息<br>
   *
   * @param html  网站数据<br>
   * @param comic 漫画包装类<br>
   */
  @Override
  public void parseInfo(String html, Comic comic) {
    start = TimeUtils.now();
    HtmlDocument element = new HtmlDocument(html);
    String des = element.text("#showmore-des");
    // Finished status is read by isFinish from the fourth link of the third info paragraph; title,
    // cover and author are kept from the comic as passed in.
    boolean finish = isFinish(element.text("#header > div.Introduct  > div.Introduct_Sub > div.sub_r > p:eq(2) > a:eq(3) "));
    // A stored update date is reformatted to yyyy-MM-dd HH:mm; an empty one is passed on
    // unchanged.
    if (!TextUtils.isEmpty(comic.getUpdatedate())) {
      comic.setUpdatedate(CommonUtils.convertDate(comic.getUpdatedate(), "yyyy-MM-dd HH:mm"));
    }
    comic.setInfo(comic.getTitle(), comic.getCover(), comic.getUpdatedate(), des, comic.getAuthor(), finish);
  }

  /**
   * 解析漫画章节信息<br>
   *
   * @param html 网站数据<br>
   * @return 漫画章节集合<br>
   */
  public List<Chapter> parseChapter(String html) {
    start = TimeUtils.now();
    List<Chapter> chapterList = new ArrayList<>();
    HtmlDocument element = new HtmlDocument(html);
    // Up to four chapter lists are read in order 1 to 4; items lacking span text or a link are
    // skipped, and titles are trimmed.
    List<HtmlDocument> items = element.select("#chapter-list-1 > li");
    for (HtmlDocument e : items) {
      String title = e.text("a > span");
      String url = e.href("a");
      if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
        chapterList.add(new Chapter(title.trim(), url));
      }
    }
    items = element.select("#chapter-list-2 > li");
    for (HtmlDocument e : items) {
      String title = e.text("a > span");
      String url = e.href("a");
      if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
        chapterList.add(new Chapter(title.trim(), url));
      }
    }
    items = element.select("#chapter-list-3 > li");
    for (HtmlDocument e : items) {
      String title = e.text("a > span");
      String url = e.href("a");
      if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
        chapterList.add(new Chapter(title.trim(), url));
      }
    }
    items = element.select("#chapter-list-4 > li");
    for (HtmlDocument e : items) {
      String title = e.text("a > span");
      String url = e.href("a");
      if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
        chapterList.add(new Chapter(title.trim(), url));
      }
    }
    List<Chapter> newChapterList = new ArrayList<>();

    // Reverses the combined order: lists [A, B] and [C] give [A, B, C], returned as [C, B, A].
    for (int i = 0; i < chapterList.size(); i++) {
      newChapterList.add(chapterList.get((chapterList.size() - i - 1)));
    }

    end = TimeUtils.now();
    diff = TimeUtils.elapsed(start, end);
    return newChapterList;
  }


  public Request getImagesRequest(String comicUrl, String url) {
    // The chapter path goes after the www host, not the mobile host used for info pages.
    String url_append = CommonUtils.format("https://www.manhuatao.com%s", url);
    return new Request.Builder().url(url_append).build();
  }


  /**
   * 解析漫画图片地址<br>
   *
   * @param html 网站数据<br>
   * @return 漫画图片集合<br>
   */
  public List<ImageUrl> parseImages(String html) {
    start = TimeUtils.now();
    List<ImageUrl> imageUrlList = new LinkedList<>();
    List<String> image_urls = new ArrayList<>();
    // Both groups are lookaheads, so the match keeps the literal prefix and runs greedily to the
    // last ];var; with no match the list stays empty.
    String s = CommonUtils.match("(?=var chapterImages = \\[\\\")([\\s\\S]*)(?=\\];var)", html);
    if (!TextUtils.isEmpty(s)) {
      // Example: var chapterImages = ["a\/1.jpg","b.jpg"];var matches up to "b.jpg", loses its
      // prefix, splits on commas, and each piece loses quotes and backslashes to give a/1.jpg and
      // b.jpg, which are then appended to the image host after a double slash.
      String imageList = s.replace("var chapterImages = [", "");
      String[] split = imageList.split(",");
      for (String image : split) {
        String trim = image.replaceAll("\"", "");
        trim = trim.replaceAll("\\\\", "");
        image_urls.add(trim);
      }
      for (String tempImageUrl : image_urls) {
        imageUrlList.add(new ImageUrl("https://restp.dongqiniqin.com//" + tempImageUrl));
      }
    }
    return imageUrlList;
  }

  public List<ImageUrl> parseImages(String html, String chapterUrl) {
    return null;
  }


  /**
   * 解析搜索漫画的内容<br>
   *
   * @param html 网站数据<br>
   * @return 搜索漫画的结果集<br>
   */
  public List<Comic> getSearchComic(String html, int page) {
    start = TimeUtils.now();
    List<Comic> comicList = new ArrayList<>();
    // Takes everything between the first ({ and the last }) and restores the braces, rebuilding
    // the JSON object inside the JSONP wrapper.
    String match = "{" + CommonUtils.match("(?<=\\(\\{)([\\s\\S]*)(?=\\}\\))", html) + "}";
    JSONObject jsonObject = JSONObject.parseObject(match);
    String dataJson = jsonObject.getString("data");
    if (!TextUtils.isEmpty(dataJson)) {
      // data is parsed again as an object whose items field holds the results; if data or items is
      // missing, the list is empty.
      String data = JSONObject.parseObject(dataJson).getString("items");
      if (!TextUtils.isEmpty(data)) {
        JSONArray jsonArray = JSONArray.parseArray(data);
        if (jsonArray.size() != 0) {
          for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject javaObject = jsonArray.getJSONObject(i);
            String url = javaObject.getString("url");
            String title = javaObject.getString("title");
            String cover = javaObject.getString("cover");
            String author = javaObject.getString("author");
            String posted_date = javaObject.getString("posted_date");
            if (!TextUtils.isEmpty(url)) {
              comicList.add(new Comic(22, "22", url, url, title, "http:" + cover, posted_date, author));
            }
          }
        }
      }
    }
    return comicList;
  }

  /**
   * 获取漫画分类搜索信息<br>
   *
   * @param html | 网站数据<br>
   * @return <br> 漫画分类搜索包装类 <br>
   */
  public List<Comic> parseCategory(String html, int page) {
    return null;
  }


}
