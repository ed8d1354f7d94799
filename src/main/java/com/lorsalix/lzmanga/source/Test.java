/*
 * Scrapes a second comic site. Search results, detail info and chapter lists are parsed by
 * cleaning the HTML with HtmlCleaner into a W3C DOM and querying it with XPath. Page images are
 * taken from JavaScript variables in the chapter page using regular expressions. The three request
 * builders that return a request attach a desktop browser User-Agent. The comic id is the
 * detail-page href from search, fetched directly as a URL, while chapter hrefs are site-relative
 * paths that are appended to the site root when images are requested. The static helper textOf is
 * shared by the search and chapter parsers.
 */
package com.lorsalix.lzmanga.source;

import android.text.TextUtils;
import android.util.Log;

import com.lorsalix.lzmanga.base.AbstractComicSource;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.entity.Lib;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.TimeUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import okhttp3.Headers;
import okhttp3.Request;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.DomSerializer;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Test extends AbstractComicSource {
    private long start;
    private long end;
    private long diff;
    private final String Source = "TESTManhua";

    /**
     * Charset used to URL-encode the search keyword.
     */
    public String charset = "utf-8";

    private String keyword = "";


    private String bookcases = "";

    public Request getSearchRequest(String keyword, int page) {
        // Only the first page is supported
        if (page != 1) {
            return null;
        }
        // The raw keyword is kept in the field; the parameter is then replaced by its encoded
        // form.
        this.keyword = keyword;

        // If encoding throws, the unencoded keyword is placed into the URL.
        try {
            keyword = URLEncoder.encode(keyword, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = CommonUtils.format("http://www.duzhez.com/search/?keywords=%s", keyword);

        Log.d("getSearchRequest",  String.format("url %s", url));

        return new Request.Builder().url(url)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.139 Safari/537.36").build();
    }

    /**
     * Each li under the element with id w0 becomes a Comic. Its id is the link href, its title is
     * the link's title attribute, its cover is the image src, and its update value is the first
     * paragraph's text. Items with no text, or without an href or title, are skipped. A parser or
     * XPath exception stops parsing and returns whatever was collected so far.
     */
    public List<Comic> getSearchComic(String html, int page) {
        List<Comic> list = new ArrayList<>();
        try {
            XPath xPath =  XPathFactory.newInstance().newXPath();

            HtmlCleaner cleaner = new HtmlCleaner();
            TagNode node = cleaner.clean(html);

            CleanerProperties props = new CleanerProperties();
            DomSerializer converter = new DomSerializer(props);

            // createDOM may throw ParserConfigurationException, which is caught below.
            Document doc = converter.createDOM(node);

            NodeList items = (NodeList)xPath.evaluate("//*[@id=\"w0\"]/ul/li", doc, XPathConstants.NODESET);
            for (int i=0; i<items.getLength(); ++i) {
                Node item = items.item(i);
                if (null==item || TextUtils.isEmpty(item.getTextContent())) {
                    continue;
                }
                String title, cid, cover, update;
                cid = textOf(xPath, ".//a/@href", item);
                cover = textOf(xPath, ".//a/img/@src", item);
                title = textOf(xPath, ".//a/@title", item);
                update = textOf(xPath, ".//p/text()", item);
                if (cid == null || title == null) {
                    continue;
                }

                // The href fills both id fields, and the paragraph text is passed as the update
                // value.
                list.add(new Comic(getSource(), String.valueOf(getSource()), cid, cid, title, cover, null, update, false));

                Log.d("getSearchComic", String.format("cid %s  title %s cover %s  update %s", cid, title, cover, null));
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return list;
    }

    public List<Comic> parseCategory(String html, int page) {
        return null;
    }

    private static String textOf(XPath xPath, String expr, Node item) throws XPathExpressionException {
        Node n = (Node)xPath.evaluate(expr, item, XPathConstants.NODE);
        return n == null ? null : n.getTextContent();
    }


    @Override
    public Request getInfoRequest(String cid) {
        // cid is the absolute detail URL from search, and the same browser User-Agent as search is
        // added.
        return new Request.Builder().url(cid).addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.139 Safari/537.36").build();
    }

    /**
     * Fills intro, update time and finished status from fixed absolute XPaths, keeping the title,
     * cover and author already on the comic. A missing node gives null for intro and update, and
     * false for status. Any exception aborts before setInfo, leaving the comic unchanged.
     */
    @Override
    public void parseInfo(String html, Comic comic) {
        start = TimeUtils.now();
        try {
            XPath xPath =  XPathFactory.newInstance().newXPath();

            HtmlCleaner cleaner = new HtmlCleaner();
            TagNode node = cleaner.clean(html);

            CleanerProperties props = new CleanerProperties();
            DomSerializer converter = new DomSerializer(props);

            Document doc = converter.createDOM(node);
            String intro, update, updated;
            boolean status;

            //简介
            Node item = (Node)xPath.evaluate("/html/body/div[3]/div[2]/div[1]/div[2]/p/text()", doc, XPathConstants.NODE);
            if (item != null) {
                intro = item.getTextContent().trim();
            } else {
                intro = null;
            }

            // 更新时间
            item = (Node)xPath.evaluate("/html/body/div[3]/div[2]/div[1]/div[2]/ul[2]/li[3]/text()", doc, XPathConstants.NODE);
            if (item != null) {
                update = item.getTextContent().trim();
                if (update != null && !TextUtils.isEmpty(update)) {
                    // A non-empty trimmed date is passed to CommonUtils.formatDate with this
                    // pattern, while an empty one is stored as the empty string.
                    updated = CommonUtils.formatDate(update, "yyyy-MM-dd");
                } else {
                    updated = update;
                }
            } else {
                updated = null;
            }

            // 完结状态
            item = (Node)xPath.evaluate("/html/body/div[3]/div[2]/div[1]/div[2]/ul[1]/li[2]/a/text()", doc, XPathConstants.NODE);
            if (item != null) {
                // isFinish, inherited from the base class, turns the trimmed status link text into
                // a flag.
                status = isFinish(item.getTextContent().trim());
            } else {
                status = false;
            }

            Log.d("parseInfo", String.format("author %s  intro %s  updateTime %s", comic.getAuthor(), intro, updated));
            comic.setInfo(comic.getTitle(), comic.getCover(),  updated, intro, comic.getAuthor(), status);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parseInfoTest(String html, Lib lib) {

    }

    public Request getChapterRequest(String cid, String chapterUrl) {
        return null;
    }

    /**
     * Builds chapters from the li items of #chapter-list-1. The title comes from the link's second
     * span (trimmed) and the path from its href. Empty items, and items missing either value, are
     * skipped.
     */
    public List<Chapter> parseChapter(String html) {
        start = TimeUtils.now();
        List<Chapter> list = new LinkedList<>();
        try {
            XPath xPath =  XPathFactory.newInstance().newXPath();

            HtmlCleaner cleaner = new HtmlCleaner();
            TagNode node = cleaner.clean(html);

            CleanerProperties props = new CleanerProperties();
            DomSerializer converter = new DomSerializer(props);

            Document doc = converter.createDOM(node);
            String title, path;
            NodeList items = (NodeList)xPath.evaluate("//*[@id=\"chapter-list-1\"]/li", doc, XPathConstants.NODESET);
            for (int i=0; i<items.getLength(); ++i) {
                Node item = items.item(i);
                if (null==item || TextUtils.isEmpty(item.getTextContent())) {
                    continue;
                }

                title = textOf(xPath, ".//a/span[2]/text()", item);
                path = textOf(xPath, ".//a/@href", item);
                if (title == null || path == null) {
                    continue;
                }
                Log.d("parseChapter", String.format("title %s  path %s", title, path));
                Chapter chapter = new Chapter(title.trim(), path);
                list.add(chapter);
            }

            // Reverses page order, so page items A, B, C come back as C, B, A. If an exception
            // stops the loop, this step is skipped and the partial list keeps page order.
            Collections.reverse(list);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return list;
    }

    public Request getImagesRequest(String cid, String chapterUrl) {
        // chapterUrl is the site-relative href from parseChapter, so it is appended to the site
        // root.
        String url = CommonUtils.format("http://www.duzhez.com%s", chapterUrl);
        return new Request.Builder().url(url).addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.139 Safari/537.36").build();
    }

    /**
     * Reads three quoted JavaScript variables from the chapter page: the image name list, a sample
     * page-image URL and the chapter directory. If either of the first two is missing, the result
     * is empty.
     */
    public List<ImageUrl> parseImages(String html) {
        start = TimeUtils.now();
        List<ImageUrl> mImageUrl = new LinkedList<>();
        // Each pattern uses a lookbehind and a lookahead to capture the text between the opening
        // quote after the variable name and the nearest following quote-semicolon. The lazy
        // quantifier is what stops it at the nearest one.
        String key = CommonUtils.findGroup("(?<=var chapterImages = \\\")[\\n\\s\\S]+?(?=\\\";)", html);
        String cdn = CommonUtils.findGroup("(?<=var pageImage = \\\")[\\n\\s\\S]+?(?=\\\";)", html);
        String path = CommonUtils.findGroup("(?<=var chapterPath = \\\")[\\n\\s\\S]+?(?=\\\";)", html);

        if (key != null && cdn != null) {
            try {
                // After decoding, brackets and double quotes are stripped so that the array text
                // becomes a plain comma list; for example, ["a.jpg","b.jpg"] splits into a.jpg and
                // b.jpg.
                key = CommonUtils.decode(key, "utf-8");
                key = key.replace("[", "");
                key = key.replace("]", "");
                key = key.replaceAll("\\\"", "");

                String[] link = key.split(",");

                URL url = new URL(cdn);
                String host = cdn.replace(url.getPath(), "");

                // File.separator is "/" on Android, so each image URL is the host, a slash, the
                // chapter path and the name.
                String hosting = host+ File.separator+path;
                for (String l : link) {
                    String imageLink = hosting + l;
                    mImageUrl.add(new ImageUrl(imageLink));
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mImageUrl;
    }

    public List<ImageUrl> parseImages(String html, String referer) {
        return null;
    }

    public Headers getHeader() {
        return null;
    }

    @Override
    public int getSource() {
        // Fixed numeric id of this source, stamped onto each Comic it creates.
        return 11;
    }
}
