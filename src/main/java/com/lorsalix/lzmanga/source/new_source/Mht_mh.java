/*
 * Adapts another comic website to the app's source interface. getSearchRequest builds a first-page
 * search URL, and getSearchComic reads each result's link, cover, title, update date and status
 * into a Comic. getInfoRequest and getImagesRequest prefix the site host to a relative path;
 * parseInfo fills the author and description, and parseChapter lists chapters in page order.
 * parseImages pulls several script variables out of the chapter page, Base64-decodes the image
 * list, and resolves each entry through Lovemh.f_qTcms_Pic_curUrl_realpic into an absolute URL.
 * HTML is parsed with HtmlCleaner into a DOM and then queried with XPath.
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

public class Mht_mh extends AbstractComicSource
{
    private long start;
    private long end;
    private long diff;
    /**
     * Holds the last search keyword in its raw form, as set by getSearchRequest.
     */
    private String keyword = "";
    private String bookcases = "";
    private final String Source = "TESTManhua";
    public String charset = "utf-8";

    @Override
    public int getSource()
    {
        // Id 30 is also written into each Comic built by getSearchComic, so both values must
        // match.
        return 30;
    }

    @Override
    public Request getSearchRequest(String keyword, int page)
    {
        // The field keeps the raw keyword and only the local copy is URL-encoded. If encoding
        // throws, the unencoded keyword is sent. The page argument is not in the URL, so only the
        // first page is requested.
        if (page != 1)
        {
            return null;
        }
        this.keyword = keyword;
        try {
            keyword = URLEncoder.encode(keyword, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The encoded keyword goes into the key query parameter; a desktop User-Agent then
        // replaces the default one.
        String url = CommonUtils.format("http://www.manhuatt.com/statics/search.aspx?key=%s", keyword);
        Log.d("getSearchRequest", String.format("url %s", url));
        return new Request.Builder()
                    .url(url)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.139 Safari/537.36")
                    .build();
    }

    @Override
    public List<Comic> getSearchComic(String html, int page)
    {

        List<Comic> comicList = new ArrayList<Comic>();
        try
        {
            XPathFactory xPathFactory = XPathFactory.newInstance();
            XPath xPath = xPathFactory.newXPath();

            TagNode rootNode = new HtmlCleaner().clean(html);
            Document document = new DomSerializer(new CleanerProperties()).createDOM(rootNode);
            // Results are found by absolute position in the body, so any change in the page layout
            // above the list yields no results.
            NodeList nodeList = (NodeList) xPath.evaluate("//body/div[2]/div[1]/div/div[2]/ul/li", document, XPathConstants.NODESET);

            for (int index = 0; index < nodeList.getLength(); index++)
            {
                Node item = nodeList.item(index);
                if (item == null || TextUtils.isEmpty(item.getTextContent()))
                {
                    continue;
                }
                // The cid comes from the link href, and the title comes from the image's title
                // attribute, not the link's.
                Node node = (Node) xPath.evaluate(".//div[1]/div/div/a/@href", item, XPathConstants.NODE);
                if (node == null) continue;
                String cid = node.getTextContent();
                node = (Node) xPath.evaluate(".//div[1]/div/div/a/img/@src", item, XPathConstants.NODE);
                String cover = node == null ? "" : node.getTextContent();
                node = (Node) xPath.evaluate(".//div[1]/div/div/a/img/@title", item, XPathConstants.NODE);
                if (node == null) continue;
                String title = node.getTextContent();
                node = (Node) xPath.evaluate(".//div[2]/div/p", item, XPathConstants.NODE);
                String updatetime = node == null ? "" : node.getTextContent();
                // The update label prefix is stripped before the date is reformatted; if the node
                // is missing, the empty string is passed on unformatted.
                updatetime = updatetime.trim().replaceAll("最后更新时间：", "");
                if (updatetime != null && !TextUtils.isEmpty(updatetime))
                {
                    updatetime = CommonUtils.formatDate(updatetime, "yyyy-MM-dd");
                }
                // The trimmed text of the item's first status paragraph goes to the inherited
                // isFinish; a missing node passes an empty string.
                node = (Node) xPath.evaluate(".//div[2]/p[1]", item, XPathConstants.NODE);
                String finish = node == null ? "" : node.getTextContent();
                boolean is_finish = isFinish(finish.trim());

                // Both ids are the raw href, which getInfoRequest later appends to the host, so it
                // has to be a site-relative path.
                comicList.add(new Comic(30, "30", cid, cid, title, cover, updatetime, null, is_finish));
                Log.d("getSearchComic", String.format("cid %s  title %s cover %s  update %s", cid, title, cover, updatetime));
            }
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
        }
        catch (XPathExpressionException e)
        {
            e.printStackTrace();
        }



        // On a parser or XPath exception, the comics collected before the failure are still
        // returned.
        return comicList;
    }

    @Override
    public Request getInfoRequest(String path)
    {
        // The path is joined to the host with no separator, so it must start with "/".
        String url = CommonUtils.format("http://www.manhuatt.com%s", path);
        return new Request.Builder().url(url).build();
    }

    @Override
    public void parseInfo(String html, Comic comic)
    {
        start = TimeUtils.now();
        try
        {
            XPathFactory xPathFactory = XPathFactory.newInstance();
            XPath xPath = xPathFactory.newXPath();

            TagNode rootNode = new HtmlCleaner().clean(html);
            Document document = new DomSerializer(new CleanerProperties()).createDOM(rootNode);
            // The author is found by absolute position; if that node is missing, the comic's
            // current author is kept.
            Node node = (Node) xPath.evaluate("//body/div[3]/div[2]/p[1]/span/em/a", document, XPathConstants.NODE);
            String author = node == null ? comic.getAuthor() : node.getTextContent();
            // Because text() is evaluated as a single node, only the paragraph's first text node
            // is read, and any text after an inline element is dropped.
            node = (Node) xPath.evaluate("//*[@id=\"workint\"]/p/text()", document, XPathConstants.NODE);
            String description = node != null ? node.getTextContent().trim() : "";
            Log.d("parseInfo", String.format("author %s  intro %s", author, description));
            // Only the description and author can change, since every other field is passed back
            // from the comic itself.
            comic.setInfo(comic.getTitle(), comic.getCover(), comic.getUpdatedate(), description, author, comic.getFinish());
        }
        catch (Exception e)
        {
            // the comic is left unchanged when the page can't be parsed
        }
    }

    @Override
    public void parseInfoTest(String html, Lib lib)
    {

    }

    @Override
    public List<Chapter> parseChapter(String html)
    {
        start = TimeUtils.now();
        List<Chapter> chapters = new LinkedList<>();
        try
        {
            XPathFactory xPathFactory = XPathFactory.newInstance();
            XPath xPath = xPathFactory.newXPath();

            TagNode rootNode = new HtmlCleaner().clean(html);
            Document document = new DomSerializer(new CleanerProperties()).createDOM(rootNode);
            // The chapters are kept in page order with no reversal, and only the list with id
            // mh-chapter-list-ol-0 is read.
            NodeList nodeList = (NodeList) xPath.evaluate("//*[@id=\"mh-chapter-list-ol-0\"]/li", document, XPathConstants.NODESET);

            for (int index = 0; index < nodeList.getLength(); index++)
            {
                Node item = nodeList.item(index);
                if (item == null || TextUtils.isEmpty(item.getTextContent()))
                {
                    continue;
                }
                Node node = (Node) xPath.evaluate(".//a", item, XPathConstants.NODE);
                if (node == null) continue;
                // The title is the full text content of the link, including the text of nested
                // elements, and it is trimmed when the Chapter is built.
                String title = node.getTextContent();
                node = (Node) xPath.evaluate(".//a/@href", item, XPathConstants.NODE);
                if (node == null) continue;
                String path = node.getTextContent();
                Log.d("parseChapter", String.format("title %s  path %s", title, path));
                chapters.add(new Chapter(title.trim(), path));
            }
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
        }
        catch (XPathExpressionException e)
        {
            e.printStackTrace();
        }

        // An exception partway through leaves the chapters added so far in the returned list.
        return chapters;
    }

    @Override
    public Request getChapterRequest(String path, String page) {
        return null;
    }

    @Override
    public Request getImagesRequest(String cid, String path)
    {
        // The chapter path is appended to the same host as the info request; cid is not used.
        String url = CommonUtils.format("http://www.manhuatt.com%s", path);
        return new Request.Builder().url(url).build();
    }

    @Override
    public List<ImageUrl> parseImages(String html)
    {
        start = TimeUtils.now();
        List<ImageUrl> images = new LinkedList<>();
        // Each lookbehind and lookahead pair captures the shortest value between name=" and the
        // closing ";. For example, qTcms_m_weburl="abc"; yields abc, without the quotes.
        String encoded = CommonUtils.findFirst("(?<=qTcms_S_m_murl_e=\\\")(.+?)(?=\\\";)", html);
        String wwwurl = CommonUtils.findFirst("(?<=qTcms_m_weburl=\\\")(.+?)(?=\\\";)", html);
        String qTcms_Pic_m_if = CommonUtils.findFirst("(?<=qTcms_Pic_m_if=\\\")(.+?)(?=\\\";)", html);
        String qTcms_S_m_mhttpurl = CommonUtils.findFirst("(?<=qTcms_S_m_mhttpurl=\\\")(.+?)(?=\\\";)", html);
        String qTcms_m_indexurl = CommonUtils.findFirst("(?<=qTcms_m_indexurl=\\\")(.+?)(?=\\\";)", html);
        String qTcms_S_m_id = CommonUtils.findFirst("(?<=qTcms_S_m_id=\\\")(.+?)(?=\\\";)", html);
        // The flag is true only when the page has no qTcms_S_m_mhttpurl value, and it is passed on
        // to the URL helper.
        boolean is_img_mhttp = qTcms_S_m_mhttpurl == null;
        String qTcms_S_m_mhttpurl_e = CommonUtils.findFirst("(?<=qTcms_S_m_id=\\\")(.+?)(?=\\\";)", html);
        // When the encoded list is absent, no images are added and an empty list is returned.
        if (encoded != null)
        {
            // the image list is Base64 encoded and separated by "$qingtiandy$"
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            // The decoded bytes are turned into text with the platform default charset.
            String decoded = new String(data);
            // The dollar signs are escaped because the separator is split on as a regex; for
            // example, "a$qingtiandy$b" gives the entries a and b.
            String[] entries =  decoded.split("\\$qingtiandy\\$");

            for (String entry : entries)
            {
                // A scheme-relative result gets http:, and only a result without a scheme gets the
                // host in front, so it has to be a path starting with "/".
                String url_img = Lovemh.f_qTcms_Pic_curUrl_realpic(entry, wwwurl, qTcms_Pic_m_if, is_img_mhttp, qTcms_S_m_mhttpurl, qTcms_m_indexurl, qTcms_S_m_id);
                if (url_img.startsWith("//"))
                {
                    url_img = "http:" + url_img;
                }
                else if (!url_img.startsWith("http"))
                {
                    url_img = "http://www.manhuatt.com" + url_img;
                }
                images.add(new ImageUrl(url_img));
            }
        }

        // Entries are added in decoded order, and their number matches the number of pieces the
        // split produced.
        return images;
    }

    @Override
    public List<ImageUrl> parseImages(String html, String baseUrl) {
        return null;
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
