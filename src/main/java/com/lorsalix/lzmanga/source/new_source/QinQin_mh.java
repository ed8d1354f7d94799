/*
 * Builds OkHttp requests for one comic site and turns its HTML pages into search results, comic
 * details, chapter lists and image URLs, parsing each page with HtmlCleaner into a W3C DOM queried
 * by XPath. The flow is getSearchRequest then getSearchComic for results, getInfoRequest then
 * parseInfo and parseChapter for a comic page, and getImagesRequest then parseImages for a
 * chapter, whose image list comes from script variables rather than markup. The shared fields are
 * keyword, stored by getSearchRequest, and start, overwritten with the current time by each parse
 * method. parseCategory, getChapterRequest, getHeader and the two-argument parseImages return
 * null.
 */
package com.lorsalix.lzmanga.source.new_source;

import android.text.TextUtils;
import android.util.Log;

import com.lorsalix.lzmanga.base.AbstractComicSource;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.entity.Lib;
import com.lorsalix.lzmanga.utils.TimeUtils;
import com.lorsalix.lzmanga.utils.CommonUtils;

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

public class QinQin_mh extends AbstractComicSource {

    private final String Source = "TESTManhua";
    private long start, end, diff;
    /**
     * Used only to URL-encode the search keyword; an unsupported charset name leaves the keyword
     * unencoded, because the exception is caught and the raw text is kept.
     */
    public String charset = "utf-8";//默认编码
    private String keyword = "";//搜索关键词
    private String bookcases = "";

    @Override
    public int getSource() {
        // This id goes into every Comic built by getSearchComic, both as an int and as its string
        // form.
        return 33;
    }

    public Request getSearchRequest(final String keyword, final int page) {
        // Only the first page is supported
        if (page != 1) {
            return null;
        }

        // The keyword is stored only after the page check, so a request for page 2 or later leaves
        // the previous keyword in place.
        this.keyword = keyword;
        String tempstr = keyword;
        try {
            // With UTF-8, a keyword such as "a b" becomes "a+b"; if encoding throws, tempstr still
            // holds the raw keyword.
            tempstr = URLEncoder.encode(keyword, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = CommonUtils.format("http://www.duzhez.com/search/?keywords=%s", tempstr);
        Log.d("getSearchRequest", String.format("url %s", url) );
        // Removing before adding leaves exactly one User-Agent header on this builder.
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
        List<Comic> comic = new ArrayList<>();
        try {
            XPath xPath = XPathFactory.newInstance().newXPath();
            // HtmlCleaner repairs malformed markup so DomSerializer can build a DOM that javax.xml
            // XPath can evaluate.
            HtmlCleaner cleaner = new HtmlCleaner();
            TagNode node = cleaner.clean(html);
            Document document = new DomSerializer(new CleanerProperties()).createDOM(node);
            // Each li under the element with id w0 is treated as one search result.
            NodeList nodeList = (NodeList) xPath.evaluate("//*[@id=\"w0\"]/ul/li", document, XPathConstants.NODESET);

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node item = nodeList.item(i);
                // Items whose text content is empty are skipped before any XPath lookups;
                // whitespace-only text is not empty and is processed.
                if (item == null || TextUtils.isEmpty(item.getTextContent())) {
                    continue;
                }

                // With XPathConstants.NODE only the first matching href in document order is used,
                // so an item with several links yields its first one as cid.
                Node cidNode = (Node) xPath.evaluate(".//a/@href", item, XPathConstants.NODE);

                Node coverNode = (Node) xPath.evaluate(".//a/img/@src",
                        item, XPathConstants.NODE);
                Node titleNode = (Node) xPath.evaluate(".//a/@title",
                        item, XPathConstants.NODE);
                Node updatedateNode = (Node) xPath.evaluate(".//p/text()",item, XPathConstants.NODE);
                // A result needs both a link and a title; cover and update date are optional and
                // fall back to "".
                if (cidNode == null || titleNode == null) {
                    continue;
                }
                String cid = cidNode.getTextContent();
                String cover = coverNode == null ? "" : coverNode.getTextContent();
                String title = titleNode.getTextContent();
                String updatedate = updatedateNode == null ? "" : updatedateNode.getTextContent();

                comic.add(new Comic(getSource(), String.valueOf(getSource()), cid, cid, title, cover, null, updatedate, false));
                Log.d("getSearchComic", String.format("cid %s  title %s cover %s  update %s", cid, title, cover, null));
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (XPathExpressionException e) {
            e.printStackTrace();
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
        // The url is used as given, so it must already be absolute; this builder adds a User-Agent
        // without removing one first.
        return new Request.Builder()
                .url(url)
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.139 Safari/537.36")
                .build();
    }

    @Override
    public void parseInfo(String html, Comic comic) {
        start = TimeUtils.currentTime();
        try {
            XPath xPath = XPathFactory.newInstance().newXPath();
            HtmlCleaner cleaner = new HtmlCleaner();
            TagNode node = cleaner.clean(html);
            Document document = new DomSerializer(new CleanerProperties()).createDOM(node);

            String intro = null, updateTime = null;
            boolean finish = false;

            // Absolute positional paths: if the page layout shifts, the node is null and intro
            // stays null.
            Node node_desp = (Node) xPath.evaluate("/html/body/div[3]/div[2]/div[1]/div[2]/p/text()", document, XPathConstants.NODE);
            if (node_desp != null) {
                intro = node_desp.getTextContent().trim();
            }

            Node node_updatetime = (Node) xPath.evaluate("/html/body/div[3]/div[2]/div[1]/div[2]/ul[2]/li[3]/text()", document, XPathConstants.NODE);
            if (node_updatetime != null) {
                updateTime = node_updatetime.getTextContent().trim();
                if (updateTime != null && !TextUtils.isEmpty(updateTime)) {
                    // The trimmed date is reformatted to yyyy-MM-dd only when non-empty; an empty
                    // string is passed on unchanged.
                    updateTime = CommonUtils.formatDate(updateTime, "yyyy-MM-dd");
                }
            }

            Node node_finish = (Node) xPath.evaluate("/html/body/div[3]/div[2]/div[1]/div[2]/ul[1]/li[2]/a/text()", document, XPathConstants.NODE);
            if (node_finish != null) {
                // The status text is interpreted by the inherited isFinish; a missing node leaves
                // finish false.
                finish = isFinish(node_finish.getTextContent().trim());
            }

            Log.d("parseInfo", String.format("author %s  intro %s  updateTime %s", comic.getAuthor(), intro, updateTime));
            // Title, cover and author are taken back from the comic itself; only updateTime, intro
            // and finish come from this page.
            comic.setInfo(comic.getTitle(), comic.getCover(), updateTime, intro, comic.getAuthor(), finish);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<Chapter> parseChapter(String html) {
        start = TimeUtils.currentTime();
        List<Chapter> chapters = new LinkedList<>();
        try {
            XPath xPath = XPathFactory.newInstance().newXPath();
            HtmlCleaner cleaner = new HtmlCleaner();
            TagNode node = cleaner.clean(html);
            Document document = new DomSerializer(new CleanerProperties()).createDOM(node);
            NodeList nodeList = (NodeList) xPath.evaluate("//*[@id=\"chapter-list-1\"]/li", document, XPathConstants.NODESET);
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node item = nodeList.item(i);
                if (item == null || TextUtils.isEmpty(item.getTextContent())) {
                    continue;
                }
                // The chapter title is the text of the second span inside the item's link.
                Node titleNode = (Node) xPath.evaluate(".//a/span[2]/text()", item, XPathConstants.NODE);
                Node pathNode = (Node) xPath.evaluate(".//a/@href", item, XPathConstants.NODE);
                if (titleNode == null || pathNode == null) {
                    continue;
                }
                String title = titleNode.getTextContent();
                String path = pathNode.getTextContent();
                Log.d("parseChapter", String.format("title %s  path %s", title, path));
                chapters.add(new Chapter(title.trim(), path));
            }
            // The list is returned in reverse page order: items found as A, B, C come back as C,
            // B, A; an exception before this line skips the reversal and returns the partial list
            // in page order.
            Collections.reverse(chapters);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return chapters;
    }

    public Request getImagesRequest(String html, String chapterUrl) {
        String host = "http://www.duzhez.com";
        // chapterUrl is appended directly after the host, so it must begin with "/" to form a
        // valid URL.
        String url = CommonUtils.format(host+"%s", chapterUrl);
        return new Request.Builder()
                 .url(url)
                 .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.139 Safari/537.36")
                 .build();
    }

    public List<ImageUrl> parseImages(String html) {


        start = TimeUtils.currentTime();
        List images = new LinkedList();
        String img_url = "";
        // Each lookbehind/lookahead pair captures the text between the opening quote of the named
        // script variable and the next closing quote followed by a semicolon; the lazy quantifier
        // stops at the first such pair.
        String chapterImages = CommonUtils.findGroup("(?<=var chapterImages = \\\")[\\n\\s\\S]+?(?=\\\";)", html);
        String pageImage = CommonUtils.findGroup("(?<=var pageImage = \\\")[\\n\\s\\S]+?(?=\\\";)", html);
        String chapterPath = CommonUtils.findGroup("(?<=var chapterPath = \\\")[\\n\\s\\S]+?(?=\\\";)", html);
        // Both chapterImages and pageImage are required; otherwise an empty list is returned.
        if (chapterImages != null && pageImage != null)
        {
            try {
                //url 解码
                String str_decode = CommonUtils.urlDecode(chapterImages, "utf-8");
                str_decode = str_decode.replace("[", "");
                str_decode = str_decode.replace("]", "");
                str_decode =  str_decode.replaceAll("\\\"","");
                // After URL decoding, brackets and quotes are stripped and the rest split on
                // commas: a decoded value ["1.jpg","2.jpg"] becomes 1.jpg,2.jpg and yields two
                // entries.
                String[] str_list = str_decode.split(",");

                // Removing the URL's path leaves scheme and host: for a pageImage whose path is
                // /img/p.jpg, that path is cut away; replace removes every occurrence of the path
                // text.
                String host = pageImage.replace( new URL(pageImage).getPath(), "");    //得到host
                // Each file name is later appended directly to this prefix, with no separator
                // added between chapterPath and the name.
                String filepath = host + File.separator + chapterPath;               //得到文件路径
                for (String str: str_list){
                    img_url = filepath+ str;
                    images.add(new ImageUrl(img_url));
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return images;
    }
}
