/*
 * Comic source number 6, which builds requests against two hosts of one comic site: one for
 * search, bulk lists and bulk detail, the other for detail and reader pages. It parses the HTML
 * into Comic, Chapter, ImageUrl, KMHBean and BookLib objects. Search results are cut to the first
 * word of each title and de-duplicated by title. parseChapter and parseImages time themselves
 * through the shared start, end and diff fields and log the elapsed time with EventLogger, so each
 * call overwrites those fields. The bulk methods read the static phase in TestCCMHActivity to
 * choose the list URL and which status span to read.
 */
package com.lorsalix.lzmanga.source;

import android.net.Uri;
import android.text.TextUtils;

import com.lorsalix.lzmanga.base.AbstractComicSource;
import com.lorsalix.lzmanga.bean.BookLib;
import com.lorsalix.lzmanga.bean.KMHBean;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.entity.Lib;
import com.lorsalix.lzmanga.html.HtmlDocument;
import com.lorsalix.lzmanga.parsetest.TestCCMHActivity;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.EventLogger;
import com.lorsalix.lzmanga.utils.TimeUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

public class CCmh extends AbstractComicSource {

    /**
     * Timing fields shared by the parse methods. Each parse method sets start on entry, and
     * parseChapter and parseImages compute diff from it.
     */
    private long start,end,diff;
    private String keyword = "";
    private String bookcases = "";
    private final String Source="CC漫画";
    private String Type="";
    private String State="";

    @Override
    public int getSource() {
        // Source id 6, the same number given to each Comic built in getSearchComic.
        return 6;
    }

    @Override
    public Request getSearchRequest(String keyword, int page) {
        if (page == 1) {
            // Only page 1 builds a request; any later page returns null and leaves the keyword
            // field unchanged.
            this.keyword = keyword;
            String url = CommonUtils.format("http://www.ccdm1.com/Search/Keyword/%s", Uri.encode(keyword));
            return new Request.Builder()
                    .url(url)
                    .build();
        }
        return null;
    }

    @Override
    public List<Comic> getSearchComic(String html, int page) {
        start = TimeUtils.now();
        List<Comic> mangaList = new ArrayList<>();
        HtmlDocument document = new HtmlDocument(html);
        List<HtmlDocument> elementList = document.select("#contList > li");
        for (HtmlDocument element : elementList) {
            String title, inComic_url, cover_url;
            inComic_url = element.getHref("a");
            title = element.getTitle("a");
            cover_url = element.getAttr("a > img", "data-src");

            boolean flag = false;
            if (title != null) {
                // Keeps only the text before the first space, so "Foo Bar" becomes "Foo". A title
                // made only of spaces splits into an empty array and is left as it is.
                String[] arr = title.split(" ");
                if (arr.length != 0) {
                    title = arr[0];
                }
            }

            // An entry is skipped only when link, title and cover are all missing; one missing
            // just some of them is kept.
            if (inComic_url == null && title == null && cover_url == null) {
                continue;
            }

            // Scans the results gathered so far, so a later entry with an equal cut title is
            // dropped and the first one wins. The cost grows quadratically with the number of
            // results.
            for (Comic comic : mangaList) {
                String com_title = comic.getTitle();
                if (com_title != null && com_title.equals(title)) {
                    flag = true;
                }
            }

            if (!flag) {
                // The last two constructor arguments are left null here, and parseInfo later sets
                // the date from the detail page.
                Comic manga = new Comic(6, "6", inComic_url, inComic_url, title, cover_url, null, null);
                mangaList.add(manga);
            }
        }
        return mangaList;
    }

    @Override
    public Request getInfoRequest(String comicUrl) {
        // comicUrl is concatenated directly, so it has to be a path beginning with a slash.
        String url = "http://m.ccdm1.com".concat(comicUrl);
        return new Request.Builder()
                .url(url)
                .build();
    }

    /**
     * Fills a Lib from the same detail selectors parseInfo uses, storing the finish state as one
     * of two fixed status strings instead of a boolean.
     */
    public void parseInfoTest(String html,Lib lib){
        HtmlDocument document=new HtmlDocument(html);
        String title=document.text("body > div.detail > div.info > div.other > div:eq(0) ");
        String cover=document.getSrc("body > div.detail > div.info > div.cover > img");
        String author=document.text("body > div.detail > div.info > div.other > div:eq(4) > span ");
        String state=document.text("body > div.detail > div.info > div.other > div:eq(5) > span ");
        boolean finish = isFinish(state);
        String type=document.text("body > div.detail > div.info > div.other > div:eq(3) > span");
        lib.setName(title);
        lib.setAuthor(author);
        lib.setCover_url(cover);
        lib.setState(finish?"已完结":"连载中");
        lib.setType(type);
    }
    @Override
    public void parseInfo(String html, Comic comic) {
        start = TimeUtils.now();
        HtmlDocument document = new HtmlDocument(html);
        String title, author, type, cover, updatedate_str;
        String updatedate_raw;
        String updatedate;
         title = document.text("body > div.detail > div.info > div.other > div:eq(0) ");
        cover = document.getSrc("body > div.detail > div.info > div.cover > img");

        // The seventh info row mixes the update time with other text, so the date is pulled out by
        // regex before formatting.
        updatedate_raw = document.text("body > div.detail > div.info > div.other > div:eq(6) > span.time ");
        if (!TextUtils.isEmpty(updatedate_raw)) {
            // The regex accepts a year starting with 20, then month and day, each preceded by one
            // to three separators (dot, dash, slash, bar, 年, 月 or whitespace). An optional 日 and
            // an optional hours:minutes with optional seconds may follow.
            String pattern = "(20\\d{2}([\\.\\-/|年月\\s]{1,3}\\d{1,2}){2}日?(\\s?\\d{2}:\\d{2}(:\\d{2})?)?)";
            updatedate_str = CommonUtils.matchRegex(pattern, updatedate_raw);
            updatedate = CommonUtils.formatDate(updatedate_str, "yyyy-MM-dd HH:mm");
        } else {
            // A null or empty raw value is passed through without formatting.
            updatedate = updatedate_raw;
        }

        author=document.text("body > div.detail > div.info > div.other > div:eq(4) > span ");
        String intro = document.text("body > div.detail > div.info > div.intro ");
        String state=document.text("body > div.detail > div.info > div.other > div:eq(5) > span ");
        boolean finish = isFinish(state);

        comic.setInfo(title, cover, updatedate, intro, author, finish);
    }

    @Override
    public Request getChapterRequest(String updateUrl, String comicUrl) {
        return null;
    }

    @Override
    public List<Chapter> parseChapter(String html) {
        start = TimeUtils.now();
        List<Chapter> chapterList = new ArrayList<>();
        HtmlDocument document = new HtmlDocument(html);
        List<HtmlDocument> elementList = document.select("body > div.detail > div.list > a");
        List<Chapter> pageOrder = new ArrayList<>();
        for (HtmlDocument element : elementList) {
            String title, url;
            title = element.getOwnText();
            url = element.getHref();
            // Links with no own text or no href are dropped before the order is reversed.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
                continue;
            }

            Chapter chapter = new Chapter(title.trim(), url);
            pageOrder.add(chapter);
        }

        // The site lists chapters newest first; reverse them
        for (int i = 0; i < pageOrder.size(); i++) {
            // Index size - i - 1 walks pageOrder backwards, so [c3, c2, c1] becomes [c1, c2, c3].
            chapterList.add(pageOrder.get(pageOrder.size() - i - 1));
        }
        end = TimeUtils.now();
        // The time since start was set at the top of this method is logged as an event whose name
        // includes bookcases.
        diff = TimeUtils.elapsed(start, end);
        new EventLogger("CC漫画解析"+bookcases+"章节列表",String.valueOf(diff));
        return chapterList;
    }

    @Override
    public Request getImagesRequest(String chapterUrl, String imagesUrl) {
        String url = "http://m.ccdm1.com".concat(imagesUrl);
        return new Request.Builder()
                .url(url)
                .build();
    }

    @Override
    public List<ImageUrl> parseImages(String html) {
        start = TimeUtils.now();
        List<ImageUrl> mangareadList = new LinkedList<>();
        HtmlDocument document = new HtmlDocument(html);
        // The first page's image src is the template for every page URL.
        String src = document.getSrc("body > div.Image > div.img > img");
        // The greedy capture takes everything between "Jump(" and the last ");" in the page, and
        // its first comma-separated value is the page count. With no match the list stays empty.
        String number = CommonUtils.matchRegex("(?<=Jump\\()(.+)(?=\\);)", html);
        if (!TextUtils.isEmpty(number)) {
            String num = number.split(",")[0];
            // Integer.valueOf throws NumberFormatException if that value is not a plain integer.
            int pageCount = Integer.valueOf(num);
            // A single page needs no rewriting, so src is used as it is.
            if (pageCount == 1) {
                ImageUrl mangaread = new ImageUrl(src);
                mangareadList.add(mangaread);
            } else {
                // Build each page's URL by replacing the page number in the first image's file name
                for (int i = 1; i <= pageCount; i++) {
                    // imgUrl is rebuilt from the first page's file name on every pass, so each
                    // replacement starts from that name and not from the previous page's.
                    StringBuilder imgUrl = new StringBuilder(src.substring(src.lastIndexOf("/") + 1, src.length()));
                    // A "1" anywhere in the file name marks file names numbered from 1. Otherwise
                    // the pages are numbered from 0.
                    if (imgUrl.lastIndexOf("1") >= 0) {
                        // With a name such as 01.jpg, pages 1 to 9 replace the last "1" (page 3
                        // gives 03.jpg), pages 10 to 99 replace the last "01" (page 12 gives
                        // 12.jpg), and pages from 100 replace the last "001".
                        if (i <= 9) {
                            String FileName = src.substring(src.lastIndexOf("/") + 1, src.length());
                            int index = imgUrl.lastIndexOf("1");
                            imgUrl = imgUrl.replace(index, index + 1, String.valueOf(i));
                            // String.replace puts the new file name in place of every occurrence
                            // of the old one in src.
                            String pageSrc = src.replace(FileName, imgUrl.toString());
                            ImageUrl mangaread = new ImageUrl(pageSrc);
                            mangareadList.add(mangaread);
                        } else if (i >= 10 && i <= 99) {
                            String FileName = src.substring(src.lastIndexOf("/") + 1, src.length());
                            int index = imgUrl.lastIndexOf("01");
                            imgUrl = imgUrl.replace(index, index + 2, String.valueOf(i));
                            String pageSrc = src.replace(FileName, imgUrl.toString());
                            ImageUrl mangaread = new ImageUrl(pageSrc);
                            mangareadList.add(mangaread);
                        } else if (i > 99) {
                            String FileName = src.substring(src.lastIndexOf("/") + 1, src.length());
                            int index = imgUrl.lastIndexOf("001");
                            imgUrl = imgUrl.replace(index, index + 3, String.valueOf(i));
                            String pageSrc = src.replace(FileName, imgUrl.toString());
                            ImageUrl mangaread = new ImageUrl(pageSrc);
                            mangareadList.add(mangaread);
                        }
                    } else {
                        // With a name such as 000.jpg, page i uses number i - 1. Pages 1 to 10
                        // replace the last "0" (page 5 gives 004.jpg) and pages 11 to 100 replace
                        // the last "00" (page 11 gives 010.jpg). Only pages above 100 reach the
                        // last branch, which replaces the last "000" (page 101 gives 100.jpg).
                        if (i <= 10) {
                            String FileName = src.substring(src.lastIndexOf("/") + 1, src.length());
                            int index = imgUrl.lastIndexOf("0");
                            imgUrl = imgUrl.replace(index, index + 1, String.valueOf(i - 1));
                            String pageSrc = src.replace(FileName, imgUrl.toString());
                            ImageUrl mangaread = new ImageUrl(pageSrc);
                            mangareadList.add(mangaread);
                        } else if (i >= 11 && i <= 100) {
                            String FileName = src.substring(src.lastIndexOf("/") + 1, src.length());
                            int index = imgUrl.lastIndexOf("00");
                            imgUrl = imgUrl.replace(index, index + 2, String.valueOf(i - 1));
                            String pageSrc = src.replace(FileName, imgUrl.toString());
                            ImageUrl mangaread = new ImageUrl(pageSrc);
                            mangareadList.add(mangaread);
                        } else if (i > 99) {
                            String FileName = src.substring(src.lastIndexOf("/") + 1, src.length());
                            int index = imgUrl.lastIndexOf("000");
                            imgUrl = imgUrl.replace(index, index + 3, String.valueOf(i - 1));
                            String pageSrc = src.replace(FileName, imgUrl.toString());
                            ImageUrl mangaread = new ImageUrl(pageSrc);
                            mangareadList.add(mangaread);
                        }
                    }
                }

            }
        }
        end = TimeUtils.now();
        diff = TimeUtils.elapsed(start, end);
        new EventLogger("CC漫画解析"+bookcases+"漫画图片",String.valueOf(diff));
        return mangareadList;
    }

    @Override
    public List<ImageUrl> parseImages(String html, String url) {
        return null;
    }

    @Override
    public List<Comic> parseCategory(String html, int page) {
        return null;
    }

    @Override
    public Headers getHeader() {
        // Supplies a Referer header set to the root of the host used by getInfoRequest and
        // getImagesRequest.
        return Headers.of("Referer", "http://m.ccdm1.com/");
    }

    /**
     * Builds a bulk list URL from the category, the static phase value in TestCCMHActivity and the
     * page number.
     */
    public Request getSearchRequestByType(String categ, int page) {
        String url = CommonUtils.format("http://www.ccdm1.com/List/All/0/%s/0/0/%d/bid/p/%d", categ, TestCCMHActivity.phase, page);
        return new Request.Builder()
                .url(url)
                .build();
    }

    /**
     * Unlike getSearchComic, titles are kept whole and no entry is skipped or de-duplicated, and
     * each bean gets an empty third field.
     */
    public List<KMHBean> getSearchComicAll(String html) {
        start = TimeUtils.now();
        List<KMHBean> mangaList = new ArrayList<>();
        HtmlDocument document = new HtmlDocument(html);
        List<HtmlDocument> elementList = document.select("#contList > li");
        for (HtmlDocument element : elementList) {
            String title, inComic_url;
            title = element.getTitle("a");
            inComic_url = element.getHref("a");
            KMHBean manga = new KMHBean(inComic_url, title, "");
            mangaList.add(manga);
        }
        return mangaList;
    }

    public void setType(String type){
        Type=type;
    }

    public void setState(String state){
        State=state;
    }

    /**
     * Builds the detail request on the search host for getInfoComicAll, while getInfoRequest uses
     * the other host.
     */
    public Request getInfoComicRequest(String comicUrl) {
        String url = "http://www.ccdm1.com".concat(comicUrl);
        return new Request.Builder()
                .url(url)
                .build();
    }

    public List<BookLib> getInfoComicAll(String html) {
        start = TimeUtils.now();
        List<BookLib> list = new ArrayList<>();
        HtmlDocument document = new HtmlDocument(html);
        String Name = document.text("div:eq(5) > div.fl > div.book-cont > div.book-detail > div.book-title > h1");
        String Pic = document.getSrc("div:eq(5) > div.fl > div.book-cont > div.book-cover > p.hcover > img");
        String Status = "";
        // Phase 2 reads the red status span and phase 1 the dgreen one, and any other phase leaves
        // Status empty.
        if (TestCCMHActivity.phase == 2) {
            Status = document.text("div:eq(5) > div.fl > div.book-cont > div.book-detail > ul.detail-list > li.status > span >span.red");
        }else if(TestCCMHActivity.phase == 1){
            Status = document.text("div:eq(5) > div.fl > div.book-cont > div.book-detail > ul.detail-list > li.status > span >span.dgreen");
        }
        String Writer = document.text("div:eq(5) > div.fl > div.book-cont > div.book-detail > ul.detail-list > li:eq(1) > span:eq(1) > a");
        String Desc = document.text("div:eq(5) > div.fl > div.book-cont > div.book-detail > ul.detail-list > li:eq(1) > span:eq(0)");
        String Sort=document.text("div:eq(5) > div.fl > div.book-cont > div.book-detail > ul.detail-list > li:eq(0) > span:eq(0) > a");
        // A null description stays null; otherwise the leading label text is removed.
        if (Desc != null){
            Desc = Desc.replace("漫画剧情：", "");
        }
        // One detail page always yields a one-element list.
        BookLib manga = new BookLib(Name, Writer, Pic, Status, Desc, Sort);
        list.add(manga);
        return list;
    }
}
