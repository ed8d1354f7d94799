/*
 * Implements a comic source for a site whose comic ids and chapter ids are site paths appended to
 * its host. Search, info and chapter pages are cleaned by HtmlCleaner into a W3C DOM and read with
 * fixed XPath expressions. A search result leaves the author null, and parseInfo fills it in
 * later. parseImages reads qTcms_* variables from the page script with regexes and Base64-decodes
 * the image list. It splits that list on "$qingtiandy$" and makes each entry absolute, passing
 * entries that are not site paths to Lovemh along with the other variables.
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
import com.lorsalix.lzmanga.utils.TimeUtils;
import com.lorsalix.lzmanga.utils.CommonUtils;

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

public class Dggmh extends AbstractComicSource
{
    private final String Source ="TESTManhua";
    public String charset="utf-8";
    private String keyword="";
    private String bookcases="";

    /**
     * Every page number is passed through, unlike the single-page Dmzjv2 search. If encoding
     * fails, the raw keyword is used.
     */
    public Request getSearchRequest(String keyword, int page) {


        this.keyword= keyword;
    try {
        keyword = URLEncoder.encode(keyword, charset);
    } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
    }
    String url = CommonUtils.format("https://www.daigege.com/statics/search.aspx?key=%s&page=%d", keyword,page);

        Log.d("getSearchRequest", String.format("url %s", url));

        return new Request.Builder()
            .url(url)
            .removeHeader("User-Agent")
            .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.139 Safari/537.36")
            .build();
}

    public Headers getHeader()
    {
        return  null;
    }

    /**
     * 获取搜索的结果
     * @param html
     * @return
     */
    public List<Comic> getSearchComic(String html,int page) {

        // Each ul under the fixed path is one result: li[1] holds the link and cover, li[2] the
        // title and li[3] the status text. The page argument is not used here.
        List<Comic> mList = new ArrayList<>();

        try {
            XPath xPath = XPathFactory.newInstance().newXPath();
            TagNode rootNode = new HtmlCleaner().clean(html);
            Document doc = new DomSerializer(new CleanerProperties()).createDOM(rootNode);
            String xpath = "//div[4]/div[2]/div/div/div/ul";
            NodeList nodes = (NodeList) xPath.evaluate(xpath, doc, XPathConstants.NODESET);
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node != null && !TextUtils.isEmpty(node.getTextContent())) {
                    Node link = (Node) xPath.evaluate(".//li[1]/a/@href", node, XPathConstants.NODE);
                    Node img = (Node) xPath.evaluate(".//li[1]/a/img/@src", node, XPathConstants.NODE);
                    Node name = (Node) xPath.evaluate(".//li[2]/a", node, XPathConstants.NODE);
                    Node state = (Node) xPath.evaluate(".//li[3]", node, XPathConstants.NODE);
                    // A result without a link or a title is skipped. A missing cover or status
                    // becomes an empty string.
                    if (link == null || name == null) continue;
                    String cid = link.getTextContent();
                    // The cover is kept exactly as given on the page; it is not made absolute.
                    String cover = img == null ? "" : img.getTextContent();
                    String title = name.getTextContent();
                    String update = state == null ? "" : state.getTextContent();
                    boolean finish = isFinish(update);
                    // The href path fills both id arguments. Author is null until parseInfo
                    // supplies one.
                    Comic comic = new Comic(getSource(), String.valueOf(getSource()), cid, cid, title, cover, "", null, finish);
                    mList.add(comic);

                    Log.d("getSearchComic", String.format("cid %s  title %s cover %s  update %s",cid, title, cover, ""));

                }
            }

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return mList;
    }

    @Override
    public Request getInfoRequest(String cid) {
        // The cid is appended directly to the host, so it must start with "/", as search hrefs do.
        String url = CommonUtils.format("https://www.daigege.com%s", cid);

        Log.d("getInfoRequest", String.format("url %s", url));

        return new Request.Builder()
                .url(url)
                .build();
    }

    public void parseInfoTest(String html, Lib LibBean) {

    }

    /**
     * 获取作者和简介
     * @param html
     * @param comic
     */
    @Override
    public void parseInfo(String html, Comic comic) {

        start= TimeUtils.now();

        try {
            // The DOM conversion lets javax XPath query HTML that HtmlCleaner has repaired.
            XPath xPath = XPathFactory.newInstance().newXPath();
            TagNode rootNode = new HtmlCleaner().clean(html);
            Document doc = new DomSerializer(new CleanerProperties()).createDOM(rootNode);
            //作者


        String authorXpath = "//*[@id=\"intro_l\"]/div[4]/span[1]/a";
        String descXpath = "//*[@id=\"comic-description\"]";
            String authorStr=null;
            String descStr=null;
        // A missing author node keeps the current author, and a missing description node gives an
        // empty description.
        Node authorNode = (Node) xPath.evaluate(authorXpath, doc, XPathConstants.NODE);
        authorStr = authorNode == null ? comic.getAuthor() : authorNode.getTextContent();
        Node descNode = (Node) xPath.evaluate(descXpath, doc, XPathConstants.NODE);
        descStr = descNode != null ? descNode.getTextContent() : "";

        Log.d("parseInfo", String.format("author %s  intro %s", authorStr, descStr));

        // Title, cover, update date and finish are kept. The description is stored untrimmed.
        comic.setInfo(comic.getTitle(), comic.getCover(), comic.getUpdatedate(), descStr, authorStr, comic.getFinish());

    } catch (Exception e) {
        // 解析失败时保留原有信息
    }

}


    public List<Comic> parseCategory(String html,int page) {
        return null;
    }

    public Request getChapterRequest(String cid, String chapter) {
        return null;
    }

    /**
     * Reads only the ordered list with id suffix "-0". Each li gives a title from its a/p text and
     * a path from its href, in page order. Parse errors return the chapters collected so far.
     */
    public List<Chapter> parseChapter(String html) {

        start= TimeUtils.now();

        List<Chapter> mList = new ArrayList<>();
        try {
        XPath xPath = XPathFactory.newInstance().newXPath();
        TagNode rootNode = new HtmlCleaner().clean(html);
        Document doc = new DomSerializer(new CleanerProperties()).createDOM(rootNode);
        String xpath = "//*[@id=\"mh-chapter-list-ol-0\"]/li";
        NodeList nodes = (NodeList) xPath.evaluate(xpath, doc, XPathConstants.NODESET);
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node != null && !TextUtils.isEmpty(node.getTextContent())) {
                Node p = (Node) xPath.evaluate(".//a/p", node, XPathConstants.NODE);
                Node href = (Node) xPath.evaluate(".//a/@href", node, XPathConstants.NODE);
                // A list item without a p title or an href is skipped.
                if (p == null || href == null) continue;
                String title = p.getTextContent();
                String path = href.getTextContent();



                Log.d("parseChapter", String.format("title %s  path %s", title, path));

                mList.add(new Chapter(title.trim(), path));
            }
        }

    } catch (ParserConfigurationException e) {
        e.printStackTrace();
    } catch (XPathExpressionException e) {
        e.printStackTrace();
    }
        return mList;
    }

    public Request getImagesRequest(String cid, String chapter) {
        // The chapter path from parseChapter is appended to the host with no separator.
        String url = CommonUtils.format("https://www.daigege.com%s", chapter);
        return new Request.Builder()
                .url(url)
                .build();
    }


    /**
     *
     * @param html
     * @return
     */
    public List<ImageUrl> parseImages(String html)
    {
        start= TimeUtils.now();

        List<ImageUrl> mList = new LinkedList<>();




        // 获取编码的图片
        String encodePage =CommonUtils.matchFirst("(?<=qTcms_S_m_murl_e=\\\")(.+?)(?=\\\";)", html);
        // 图片域名地址
        String  weburl = CommonUtils.matchFirst("(?<=qTcms_m_weburl=\\\")(.+?)(?=\\\";)", html);
        // 图片所属站点
        String  sourcel = CommonUtils.matchFirst("(?<=qTcms_Pic_m_if=\\\")(.+?)(?=\\\";)", html);
        // 图片服务器网址
        String  sourcel_url = CommonUtils.matchFirst("(?<=qTcms_S_m_mhttpurl=\\\")(.+?)(?=\\\";)", html);
        // These two values are passed only to Lovemh.f_qTcms_Pic_curUrl_realpic.
        String  indexurl = CommonUtils.matchFirst("(?<=qTcms_m_indexurl=\\\")(.+?)(?=\\\";)", html);
        String  mhid = CommonUtils.matchFirst("(?<=qTcms_S_m_id=\\\")(.+?)(?=\\\";)", html);
        // point_yes ends up false exactly when sourcel_url is non-null.
        boolean  point_yes=true;
        if(sourcel_url != null){
            point_yes=false;
        }
        CommonUtils.matchFirst("(?<=qTcms_S_m_id=\\\")(.+?)(?=\\\";)", html);


        String imageUrl;
        // Without the encoded list, an empty list is returned.
        if (encodePage != null) {
                // Invalid Base64 throws IllegalArgumentException, which is not caught here. new
                // String uses the platform default charset, which is UTF-8 on Android.
                byte[] encodeBytes= Base64.decode(encodePage,Base64.DEFAULT);
                String decodePage=new String(encodeBytes);
              // The dollar signs are escaped because "$" is a regex anchor.
              // "/a/1.jpg$qingtiandy$/a/2.jpg" splits into two entries. An empty entry between two
              // delimiters makes substring(0, 1) throw.
              String[] mimg = decodePage.split("\\$qingtiandy\\$");
                for (String each : mimg) {
                   // An entry starting with "/" is already a site path and only gets the host. Any
                   // other entry is rebuilt by Lovemh.f_qTcms_Pic_curUrl_realpic from the page variables; a
                   // scheme-relative result gets https:, and only a result without a scheme gets the host.
                   if(each.substring(0, 1).equals("/")){

                       each = "https://www.daigege.com"+each;
                   }else{
                       each = Lovemh.f_qTcms_Pic_curUrl_realpic(each,weburl,sourcel,point_yes,sourcel_url,indexurl,mhid);
                       if(each.startsWith("//")){
                           each = "https:"+each;
                       }else if(!each.startsWith("http")){
                           each = "https://www.daigege.com"+each;
                       }
                   }
                     imageUrl = each;
                   // URLs are added in the order of the decoded list, which is the page order.
                   mList.add(new ImageUrl(imageUrl));
                }
            }



        return mList;
    }

    public List<ImageUrl> parseImages(String html, String nextHtml) {
        return null;
    }






    @Override
    public int getSource() {
        // This id is passed to Comic both as an int and as its string form.
        return 27;
    }

    private long start, end, diff;

}
