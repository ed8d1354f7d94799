/*
 * Reads a second comic site with HTML selectors and regular expressions, tagging its comics with
 * source id 4. getSearchRequest and getSearchComic turn a keyword into Comic stubs keyed by an id;
 * getInfoRequest builds the info page URL from that id, which parseInfo or parseInfoTest then
 * read. parseChapter returns chapter paths, and getImagesRequest and parseImages turn them into
 * full image URLs. The chapter and image parsers record elapsed time in the shared start, end and
 * diff fields and log it through EventLogger.
 */
package com.lorsalix.lzmanga.source;

import android.net.Uri;
import android.text.TextUtils;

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

/**
 * <b>最新名称:</b>QQ漫画<br>
 *
 */

public class Qqmh extends AbstractComicSource {
  private final String Source = "QQ漫画";


  /**
   * keyword holds the last first-page search term; bookcases is inserted into the logged event
   * names.
   */
  private String keyword = "";

  private String bookcases = "";


  private long start;

  private long end;

  private long diff;

  public Qqmh() {
  }


  /**
   * 根据关键字获取搜索漫画请求对象<br>
   *
   * @param keyword 关键字<br>
   * @param page    页码<br>
   * @return 搜索漫画请求对象<br>
   */
  public Request getSearchRequest(String keyword, int page) {
    // Only the first page is requested, and it records the keyword; later pages return null.
    if (page == 1) {
      this.keyword = keyword;
      final String url = CommonUtils.format("http://m.930mh.com/search/?keywords=%s", Uri.encode(keyword));
      return new Request.Builder().url(url).build();
    }
    return null;
  }


  /**
   * 解析搜索内容<br>
   *
   * @param html 网站源码<br>
   * @return List<Comic> 漫画包装类集合<br>
   */
  public List<Comic> getSearchComic(String html, int page) {
    start = TimeUtils.now();
    List<Comic> comicList = new ArrayList<>();
    HtmlDocument element = new HtmlDocument(html);
    // Every update-list entry becomes a Comic without filtering: its data-key attribute is both id
    // and path, and date and author stay null.
    List<HtmlDocument> select = element.select("#update_list> div.UpdateList > div");
    for (HtmlDocument e : select) {
      String path = e.attr("div", "data-key");
      String title = e.text("div.clearfix > div.itemTxt > a");
      String cover = e.imgSrc("div.itemImg > a>img");
      comicList.add(new Comic(4, "4", path, path, title, cover, null, null));
    }

    return comicList;
  }

  /**
   * 根据地址获取漫画信息<br>
   *
   * @param parameter 漫画Id<br>
   * @return 获取漫画信息请求对象<br>
   */
  @Override
  public Request getInfoRequest(String parameter) {
    // An id such as 123 yields the path /manhua/123/ on the mobile host.
    final String url = "http://m.930mh.com/manhua/".concat(parameter).concat("/");

    return new Request.Builder().url(url).build();
  }


  /**
   * 解析漫画信息<br>
   *
   * @param html  网站源码字符串<br>
   * @param comic 漫画包装类<br>
   */
  @Override
  public void parseInfo(String html, Comic comic) {
    start = TimeUtils.now();
      HtmlDocument element = new HtmlDocument(html);
      // The passed-in title takes priority; the cover image's title attribute is used only when it
      // is null.
      String title = comic.getTitle() == null ? element.imgTitle("div.Introduct > div.Introduct_Sub > div.pic > img") : comic.getTitle();
      String cover = element.imgSrc("div.Introduct > div.Introduct_Sub > div.pic > img");
      // The update time is the second span of the fourth info paragraph and is reformatted to
      // yyyy-MM-dd HH:mm when present.
      String update = element.text("div.Introduct > div.Introduct_Sub > div.sub_r > p:eq(3)>span:eq(1)");

      if (!TextUtils.isEmpty(update)) update = CommonUtils.convertDate(update, "yyyy-MM-dd HH:mm");

      String author = element.text("div.Introduct > div.Introduct_Sub > div.sub_r > p:eq(0)");
      String intro = element.text("div.Introduct > p.txtDesc");
      String status = element.text("div.Introduct > div.Introduct_Sub > div.sub_r > p:eq(2)>a:eq(3)");
      comic.setInfo(title, cover, update, intro, author, isFinish(status));
  }

  /**
   * Fills a Lib from the same selectors as parseInfo, adds genre tags, and maps the finished flag
   * to the finished or ongoing label.
   */
  public void parseInfoTest(String html, Lib lib) {
    HtmlDocument element = new HtmlDocument(html);
    String name = element.imgTitle("div.Introduct > div.Introduct_Sub > div.pic > img");
    String cover_url = element.imgSrc("div.Introduct > div.Introduct_Sub > div.pic > img");
    String author = element.text("div.Introduct > div.Introduct_Sub > div.sub_r > p:eq(0)");
    String status = element.text("div.Introduct > div.Introduct_Sub > div.sub_r > p:eq(2)>a:eq(3)");
    boolean finish = isFinish(status);

    //推荐标签
    String type = "";
    List<HtmlDocument> elements = element.select("div.Introduct > div.Introduct_Sub > div.sub_r > p:eq(1)> a ");
    for (HtmlDocument s : elements) {
      type += s.text() + "/";
    }

    // Cuts the trailing slash: tags A and B build A/B/ and end as A/B; with no tags, type stays
    // empty.
    if (type.length() > 0) {
      type = type.substring(0, type.length() - 1);
    }

    lib.setName(name);
    lib.setAuthor(author);
    lib.setCover_url(cover_url);
    lib.setState(finish ? "已完结" : "连载中");
    lib.setType(type);

  }

  /**
   * 解析漫画章节信息<br>
   *
   * @param html 新网站章节列表<br>
   * @return List<Chapter> 章节包装类<br>
   */
  public List<Chapter> parseChapter(String html) {
    start = TimeUtils.now();
    List<Chapter> chapterList = new ArrayList<>();
    HtmlDocument element = new HtmlDocument(html);
    // Only the first chapter list is read; links with empty text or href are skipped, and the
    // order is reversed before returning.
    List<HtmlDocument> items = element.select("#chapter-list-1 > li> a");
    for (HtmlDocument e : items) {
      String title = e.text();
      String url = e.href();
      if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
        chapterList.add(new Chapter(title.trim(), url));
      }
    }

    List<Chapter> newChapterList = new ArrayList<>();

    for (int i = 0; i < chapterList.size(); i++) {
      newChapterList.add(chapterList.get((chapterList.size() - i - 1)));
    }

    end = TimeUtils.now();
    diff = TimeUtils.elapsed(start, end);
    new EventLogger("QQ漫画解析" + bookcases + "章节列表", String.valueOf(diff));
    return newChapterList;
  }

  public Request getImagesRequest(String comicUrl, String url) {
    String url_append = "http://m.930mh.com".concat(url);
    return new Request.Builder().url(url_append).build();

  }

  /**
   * 解析图片列表<br>
   *
   * @param html 网站内容
   * @return 漫画图片包装类
   */

  public List<ImageUrl> parseImages(String html) {

    start = TimeUtils.now();
    List<ImageUrl> imageUrlList = new LinkedList<>();
    try {
      //可能是数组或者字符串
      String chapterImages = CommonUtils.match("(?<=var chapterImages = \\[)(.+?)(?=\\];)", html); //<-- 去除[]
      if (TextUtils.isEmpty(chapterImages)) {
        chapterImages = CommonUtils.match("(?<=chapterImages = \")(.+?)(?=\";)", html);
      }
      if (!TextUtils.isEmpty(chapterImages)) {
        String[] IMAGE_URLS = {};
        if (null != chapterImages) {
          IMAGE_URLS = chapterImages.split(",");
        }
        String chapterPath = CommonUtils.match("(?<=var chapterPath = )(.+?)(?=;)", html); //<-- 后面跟着;

        // Text before the first "images" in pageImage is the host prefix; the still-quoted
        // chapterPath is added to it and its quotes are removed.
        String pageImage = CommonUtils.match("(?<=var pageImage = )(.+?)(?=;)", html);
        if (pageImage != null) {
          pageImage = pageImage.replaceAll("\"", "");
        }
        String[] pageImageParts = {};
        if (null != pageImage) {
          pageImageParts = pageImage.split("images");
        }
        // With no pageImage, pageImageParts is empty and this index throws; the catch below then
        // returns an empty list.
        String URL_HEAD = pageImageParts[0];
        URL_HEAD = (URL_HEAD + chapterPath).replaceAll("\"", "");
        // Example: pageImage host/images/x.jpg gives head host/, chapterPath "images/c/1/" makes
        // it host/images/c/1/, and entry "001.jpg" becomes host/images/c/1/001.jpg.
        for (String imageUrl : IMAGE_URLS) {
          imageUrl = imageUrl.replaceAll("\"", "");
          imageUrlList.add(new ImageUrl(URL_HEAD + imageUrl));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    end = TimeUtils.now();
    diff = TimeUtils.elapsed(start, end);
    new EventLogger("QQ漫画解析" + bookcases + "漫画图片", String.valueOf(diff));

    return imageUrlList;
  }

  public List<ImageUrl> parseImages(String html, String chapterUrl) {
    return null;
  }

  public Headers getHeader() {
    return Headers.of("Referer", "http://m.930mh.com/");
  }

  /**
   * Builds a Referer for the page open in the reader, unlike the fixed site-root Referer from
   * getHeader.
   */
  public String getQQHeader() {
    String Referer = "http://m.930mh.com%s";
    // ReaderState.currentPath is appended straight after the host, so it needs its own leading slash.
    return CommonUtils.format(Referer, ReaderState.currentPath);
  }

  public Request getChapterRequest(String comicUrl, String chapterUrl) {
    return null;
  }

  @Override
  public int getSource() {
    return 4;
  }

  public List<Comic> parseCategory(String html, int page) {
    return null;
  }
}
