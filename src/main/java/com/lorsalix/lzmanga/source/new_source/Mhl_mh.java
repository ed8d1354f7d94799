/*
 * Adapts one comic website to the app's source interface, from search to chapter images.
 * getSearchRequest builds a first-page search URL, and getSearchComic turns the result list into
 * Comic objects that use the link href as cid. getInfoRequest fetches that cid as a URL, and
 * parseInfo fills in the author and description. parseChapter lists chapters in the reverse of
 * page order. getImagesRequest joins a chapter path to the site host, and parseImages reads the
 * image array from the page script. Each HTML parser runs the markup through HtmlCleaner into a
 * W3C DOM and queries it with XPath.
 */
package com.lorsalix.lzmanga.source.new_source;

import android.text.TextUtils;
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

public class Mhl_mh extends AbstractComicSource
{
    private long start;
    private long end;
    private long diff;
    /**
     * Holds the last search keyword in its raw, unencoded form, as set by getSearchRequest.
     */
    private String keyword = "";
    private String bookcases = "";
    private final String Source = "TESTManhua";
    /**
     * The charset used to URL-encode the keyword; it is public, so it can be changed before a
     * search.
     */
    public String charset = "utf-8";

    @Override
    public int getSource()
    {
        // The same id 29 is hard-coded into each Comic built by getSearchComic, so the two must
        // change together.
        return 29;
    }

    @Override
    public Request getSearchRequest(String keyword, int page)
    {
        // The field keeps the raw keyword and only the local copy is URL-encoded. If encoding
        // throws, the unencoded keyword goes into the URL. The page argument is not in the URL, so
        // only the first page is requested.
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

        String url = CommonUtils.format("https://www.manhualou.com/search/?keywords=%s", keyword);
        Log.d("getSearchRequest", String.format("url %s", url));
        // The default User-Agent is removed before a desktop browser string is added, so the
        // request carries only one User-Agent value.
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

            // HtmlCleaner repairs malformed markup into a tree, DomSerializer turns that tree into
            // a Document, and javax XPath can then query it.
            TagNode rootNode = new HtmlCleaner().clean(html);
            Document document = new DomSerializer(new CleanerProperties()).createDOM(rootNode);
            // Each li under the element with id contList is one search result; a page without that
            // element gives an empty list, not an error.
            NodeList nodeList = (NodeList) xPath.evaluate("//*[@id=\"contList\"]/li", document, XPathConstants.NODESET);

            for (int index = 0; index < nodeList.getLength(); index++)
            {
                Node item = nodeList.item(index);
                if (item == null || TextUtils.isEmpty(item.getTextContent()))
                {
                    continue;
                }
                // An item without a link href or a link title is skipped, while a missing cover or
                // update node falls back to an empty string.
                Node node = (Node) xPath.evaluate(".//a/@href", item, XPathConstants.NODE);
                if (node == null) continue;
                String cid = node.getTextContent();
                node = (Node) xPath.evaluate(".//a/img/@src", item, XPathConstants.NODE);
                String cover = node == null ? "" : node.getTextContent();
                node = (Node) xPath.evaluate(".//a/@title", item, XPathConstants.NODE);
                if (node == null) continue;
                String title = node.getTextContent();
                node = (Node) xPath.evaluate(".//*[@class=\"updateon\"]", item, XPathConstants.NODE);
                String author_and_update = node == null ? "" : node.getTextContent();
                // The update label prefix is stripped before the date is reformatted to
                // yyyy-MM-dd; empty text skips formatting and is passed on as an empty string.
                String updatetime = author_and_update.trim().replaceAll("更新于：", "");
                if (updatetime != null && !TextUtils.isEmpty(updatetime))
                {
                    updatetime = CommonUtils.formatDate(updatetime, "yyyy-MM-dd");
                }

                // The href is used for both id arguments, and getInfoRequest passes it straight to
                // the request builder, so it has to be an absolute URL.
                comicList.add(new Comic(29, "29", cid, cid, title, cover, updatetime, null, false));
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

        // After a parser or XPath exception, the comics added before the failure are still
        // returned.
        return comicList;
    }

    @Override
    public Request getInfoRequest(String cid)
    {
        Log.d("getInfoRequest", String.format("url %s", cid));
        // No host is added here and no custom headers are set; the cid has to be the full page
        // URL.
        return new Request.Builder().url(cid).build();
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
            // The author is located by absolute position, so any layout change above it makes the
            // lookup fail. The current author is then kept.
            Node node = (Node) xPath.evaluate("//body/div[4]/div/div/div[2]/div[1]/div[1]/div[2]/ul/li[2]/span[2]/a", document, XPathConstants.NODE);
            String author = node == null ? comic.getAuthor() : node.getTextContent();
            node = (Node) xPath.evaluate("//*[@id=\"intro-all\"]/p", document, XPathConstants.NODE);
            // Only the first p inside intro-all is read; if it is missing, the description becomes
            // an empty string.
            String description = node != null ? node.getTextContent().trim() : "";
            Log.d("parseInfo", String.format("author %s  intro %s", author, description));

            // Title, cover, update date and finish flag are passed back unchanged, so only the
            // description and author can differ after this call.
            comic.setInfo(comic.getTitle(), comic.getCover(), comic.getUpdatedate(), description, author, comic.getFinish());
        }
        catch (Exception e)
        {
            // the comic is left unchanged when the page can't be parsed
            e.printStackTrace();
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
            // Only the li items of chapter-list-1 are read, and any other chapter list on the page
            // is ignored.
            NodeList nodeList = (NodeList) xPath.evaluate("//*[@id=\"chapter-list-1\"]/li", document, XPathConstants.NODESET);
            List<Chapter> pageOrder = new ArrayList<Chapter>();
            for (int index = 0; index < nodeList.getLength(); index++)
            {
                Node item = nodeList.item(index);
                if (item == null || TextUtils.isEmpty(item.getTextContent()))
                {
                    continue;
                }
                // The title comes from the span inside the link and is trimmed; an item missing
                // the span or the href is skipped.
                Node node = (Node) xPath.evaluate(".//a/span", item, XPathConstants.NODE);
                if (node == null) continue;
                String title = node.getTextContent();
                node = (Node) xPath.evaluate(".//a/@href", item, XPathConstants.NODE);
                if (node == null) continue;
                String path = node.getTextContent();
                Log.d("parseChapter", String.format("title %s  path %s", title, path));
                pageOrder.add(new Chapter(title.trim(), path));
            }

            // chapters are returned in the reverse of page order
            for (int i = pageOrder.size() - 1; i >= 0; i--)
            {
                // For example, li items A, B, C in page order come back as C, B, A.
                chapters.add(pageOrder.get(i));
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

        // If an XPath call throws inside the loop, the reversal never runs, so an empty list is
        // returned, not a partial one.
        return chapters;
    }

    @Override
    public Request getChapterRequest(String path, String page) {
        return null;
    }

    @Override
    public Request getImagesRequest(String cid, String path)
    {
        // The path from parseChapter is appended directly to the host, so it must begin with "/";
        // cid is not used.
        String url = CommonUtils.format("https://www.manhualou.com%s", path);
        return new Request.Builder().url(url).build();
    }

    @Override
    public List<ImageUrl> parseImages(String html)
    {
        start = TimeUtils.now();
        List<ImageUrl> images = new LinkedList<>();
        // The lazy match ends at the first closing bracket, so only the first chapterImages array
        // literal in the script is taken.
        String chapterImages = CommonUtils.findFirst("chapterImages\\s*=\\s*\\[(.*?)\\]", html);
        // Backslashes, double quotes and brackets are removed. For example,
        // ["a\/1.jpg","a\/2.jpg"] becomes a/1.jpg,a/2.jpg, and the split on commas gives two
        // entries.
        chapterImages = chapterImages.replaceAll("chapterImages = ", "").replaceAll("\\\\", "").replaceAll("\\\"", "").replaceAll("\\[|\\]", "");
        String[] entries =  chapterImages.split(",");
        for (String entry : entries)
        {
            // Each entry is appended to the fixed image host as it stands, without trimming or
            // encoding.
            String url = "https://restp.dongqiniqin.com/" + entry;
            images.add(new ImageUrl(url));
        }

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
