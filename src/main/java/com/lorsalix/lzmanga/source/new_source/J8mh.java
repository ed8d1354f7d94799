/*
 * Builds search, detail and chapter-page requests for one comic site and turns the returned HTML
 * into comics, chapters and image entries. Search and chapter pages are repaired by HtmlCleaner,
 * turned into a W3C DOM and read with XPath. The detail page adds author and intro to a Comic that
 * already holds its title, cover and finished flag. Both request builders put the given path
 * directly after the site host, so they fit the hrefs read from hits and chapter lists. A chapter
 * page carries a Base64 script value that parseImages decodes and splits into image entries.
 */
package com.lorsalix.lzmanga.source.new_source;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.lorsalix.lzmanga.base.AbstractComicSource;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.entity.Lib;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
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

public class J8mh extends AbstractComicSource {


    private long start;
    private long end;
    private long diff;
    /**
     * Holds the last search term before URL encoding; getSearchRequest overwrites it on each call.
     */
    private String keyword = "";
    private String bookcases = "";

    private final String Source = "TESTManhua";
    /**
     * Charset used to URL-encode the search term in getSearchRequest.
     */
    public String charset = "utf-8";

    @Override
    public int getSource() {
        return 28;
    }

    public Request getSearchRequest(String kw, int page) {

        keyword = kw;
        try {
            // If the charset is rejected, the exception is printed and the term goes into the
            // query unencoded.
            kw = URLEncoder.encode(kw, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = CommonUtils.format("http://www.98mh.com/statics/search.aspx?key=%s&page=%d", kw, page);

        Log.d("getSearchRequest", String.format("url %s", url));
        // The builder's User-Agent is replaced by a desktop browser string before the request is
        // built.
        return new Request.Builder().url(url)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.139 Safari/537.36")
                .build();
    }

    public List<Comic> parseCategory(String html, int page) {
        return null;
    }

    public List<Comic> getSearchComic(String html, int page) {

        List<Comic> comics = new ArrayList<>();


        try {

            // Each ul matched by expression_com is one search hit. The relative expressions read
            // from inside it, and XPath counts positions from 1, so li[1] holds the link and
            // cover, li[2] the title and li[3] the status text.
            XPath xPath = XPathFactory.newInstance().newXPath();
            String expression_com = "//div[4]/div[2]/div/div/div/ul";
            String expression_link = ".//li[1]/a/@href";
            String expression_cover = ".//li[1]/a/img/@src";
            String expression_title = ".//li[2]/a";
            String expression_state = ".//li[3]";

            // HtmlCleaner repairs the raw HTML, and DomSerializer turns the result into a DOM that
            // javax XPath can query.
            TagNode node = new HtmlCleaner().clean(html);
            Document doc = new DomSerializer(new CleanerProperties()).createDOM(node);


                NodeList items = (NodeList) xPath.evaluate(expression_com, doc, XPathConstants.NODESET);
                for (int i = 0, count = items.getLength(); i < count; i++) {
                    Node item = items.item(i);


                    // Blocks with no text are skipped, and so are blocks without a link or title. A
                    // missing cover or status text is left empty.
                    if (item != null && !TextUtils.isEmpty(item.getTextContent())) {
                        String cid, cover, title, update;
                        Node link = (Node) xPath.evaluate(expression_link, item, XPathConstants.NODE);
                        Node img = (Node) xPath.evaluate(expression_cover, item, XPathConstants.NODE);
                        Node name = (Node) xPath.evaluate(expression_title, item, XPathConstants.NODE);
                        Node state = (Node) xPath.evaluate(expression_state, item, XPathConstants.NODE);
                        if (link == null || name == null) continue;
                        cid = link.getTextContent();
                        cover = img == null ? "" : img.getTextContent();

                        title = name.getTextContent();
                        update = state == null ? "" : state.getTextContent();

                        // The status text goes to the inherited isFinish; an absent status arrives
                        // as an empty string.
                        boolean isFinish = isFinish(update);


                        // The href value fills both id slots, the update date is left empty, and
                        // the finished flag comes from the status text.
                        comics.add(new Comic(28, "28", cid, cid, title, cover, "", null,isFinish));

                        Log.d("getSearchComic", String.format("cid %s  title %s cover %s  update %s", cid, title, cover, "" ));
                    }
                }


        } catch (ParserConfigurationException e) {
            // Only parser setup and XPath errors are caught here; hits added before the failure
            // are still returned.
            e.printStackTrace();
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }


        return comics;
    }

    @Override
    public Request getInfoRequest(String c_path) {
        String url = "http://www.98mh.com" + "%s";
        url = CommonUtils.format(url, c_path);
        Log.d("getInfoRequest", String.format("url %s", url));
        return new Request.Builder().url(url).build();
    }

    /**
     * Reads author and intro from the detail page and writes them back, keeping the comic's title,
     * cover, update date and finished flag.
     */
    @Override
    public void parseInfo(String html, Comic comic) {
        start = TimeUtils.currentTime();
        try {

            XPath xPath = XPathFactory.newInstance().newXPath();
            TagNode node = new HtmlCleaner().clean(html);
            Document doc = new DomSerializer(new CleanerProperties()).createDOM(node);

            String expression_param_author = "//*[@id=\"intro_l\"]/div[4]/span[1]/a";
            String expression_param_intro = "//*[@id=\"comic-description\"]";



            Node authorNode = (Node) xPath.evaluate(expression_param_author, doc, XPathConstants.NODE);
            // When there is no author node, the comic's current author is kept rather than
            // blanked.
            String author = authorNode == null ? comic.getAuthor() : authorNode.getTextContent();

            Node introNode = (Node) xPath.evaluate(expression_param_intro, doc, XPathConstants.NODE);
            // getTextContent joins the text of every nested node, so markup inside the description
            // becomes one flat string.
            String intro = introNode != null ? introNode.getTextContent() : "";


            Log.d("parseInfo", String.format("author %s  intro %s", author, intro));
            comic.setInfo(comic.getTitle(), comic.getCover(), comic.getUpdatedate(), intro, author, comic.getFinish());
        } catch (Exception e) {
            // a page that can't be parsed leaves the comic unchanged
        }

    }

    /**
     * Lists chapters from the first ordered chapter list in document order, skipping items that
     * have no text, caption or link.
     */
    public List<Chapter> parseChapter(String html) {
        start = TimeUtils.currentTime();
        List<Chapter> list = new ArrayList<>();


        try {

            XPath xPath = XPathFactory.newInstance().newXPath();
            String expression_com = "//*[@id=\"mh-chapter-list-ol-0\"]/li";
            String expression_name = ".//a/p";
            String expression_href = ".//a/@href";


            TagNode node = new HtmlCleaner().clean(html);
            Document doc = new DomSerializer(new CleanerProperties()).createDOM(node);


                NodeList items = (NodeList) xPath.evaluate(expression_com, doc, XPathConstants.NODESET);
                for (int i = 0, count = items.getLength(); i < count; i++) {
                    Node item = items.item(i);


                    if (item != null && !TextUtils.isEmpty(item.getTextContent())) {
                        String path, name;
                        Node p = (Node) xPath.evaluate(expression_name, item, XPathConstants.NODE);
                        Node href = (Node) xPath.evaluate(expression_href, item, XPathConstants.NODE);
                        if (p == null || href == null) continue;
                        name = p.getTextContent();
                        path = href.getTextContent();

                        Log.d("parseChapter", String.format("title %s  path %s", name, path));
                        // Only the name is trimmed; the href value becomes the chapter path
                        // unchanged.
                        list.add(new Chapter(name.trim(), path));
                    }
                }


        } catch (ParserConfigurationException e) {
            // On a parser or XPath error, the chapters gathered so far are returned.
            e.printStackTrace();
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }


        return list;
    }

    /**
     * Only path shapes the request; it is appended right after the site host with no separator
     * added.
     */
    public Request getImagesRequest(String cid, String path) {
        String url = "http://www.98mh.com" + "%s";
        url = CommonUtils.format(url, path);
        return new Request.Builder().url(url).build();
    }

    public List<ImageUrl> parseImages(String html, String cid) {
        return null;
    }

    public Request getChapterRequest(String cid, String path) {
        return null;
    }

    public Headers getHeader() {
        return null;
    }

    public void parseInfoTest(String html, Lib lib) {
    }

    /**
     * Pulls the Base64 value assigned to qTcms_S_m_murl_e in the page script and splits the
     * decoded text into image entries.
     */
    public List<ImageUrl> parseImages(String html) {
        start = TimeUtils.currentTime();
        List<ImageUrl> list = new LinkedList<>();


        // The lookbehind and lookahead keep only the text between the opening quote and the
        // closing quote and semicolon, and the lazy group stops at the first such end.
        String qTcms_S_m_murl_e = CommonUtils.match("(?<=qTcms_S_m_murl_e=\\\")(.+?)(?=\\\";)", html);
        CommonUtils.match("(?<=qTcms_m_weburl=\\\")(.+?)(?=\\\";)", html);
        CommonUtils.match("(?<=qTcms_Pic_m_if=\\\")(.+?)(?=\\\";)", html);
        CommonUtils.match("(?<=qTcms_S_m_mhttpurl=\\\")(.+?)(?=\\\";)", html);
        CommonUtils.match("(?<=qTcms_m_indexurl=\\\")(.+?)(?=\\\";)", html);
        CommonUtils.match("(?<=qTcms_S_m_id=\\\")(.+?)(?=\\\";)", html);
        CommonUtils.match("(?<=qTcms_S_m_id=\\\")(.+?)(?=\\\";)", html);


        // When the pattern finds nothing, no decoding happens and the list stays empty.
        if(qTcms_S_m_murl_e != null){
            byte[] data = Base64.decode(qTcms_S_m_murl_e, Base64.DEFAULT);
            // The decoded bytes become text in the platform default charset.
            String decoded = new String(data);
            // The dollar signs in the separator are escaped because split takes a regular
            // expression; split also drops trailing empty pieces.
            String[] entries = decoded.split("\\$qingtiandy\\$");

            for (String entry :
                    entries) {
                // Each entry is wrapped as is, with no host or scheme added.
                list.add(new ImageUrl(entry));
            }

        }


        return list;
    }

}
