/*
 * Scrapes one manga site as source 26. A search posts the keyword as a form and reads a JSON list
 * of comics; the detail page is fetched by cid, and HtmlCleaner turns it into a DOM that XPath
 * queries for the intro text and the chapter anchors. Images come from a JSON endpoint whose URL
 * is built from the last segment of the chapter path and the comic id of ComicStore.selectedComic,
 * so a comic must be selected before pages are requested. The remaining overrides return null or
 * do nothing, so callers get no categories, chapter request or headers from this source.
 */
package com.lorsalix.lzmanga.source.new_source;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsalix.lzmanga.base.AbstractComicSource;
import com.lorsalix.lzmanga.database.ComicStore;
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

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.DomSerializer;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Acg456mh extends AbstractComicSource {

    private final String Source = "TESTManhua";
    private String keyword = "";
    private String bookcases = "";
    /**
     * Charset used to percent-encode the search keyword.
     */
    public String charset = "utf-8";
    private long start;
    private long end;
    private long diff;

    @Override
    public int getSource() {
        // The same 26 is also hard-coded as the first two arguments of each Comic built in
        // getSearchComic.
        return 26;
    }

    @Override
    public Request getSearchRequest(String keyword, int page) {
        // Only the first page is supported
        if(page != 1) {
            return null;
        }
        // The raw keyword is stored here, and this raw value is what goes into the form body;
        // FormBody applies its own form encoding.
        this.keyword = keyword;
        try {
            keyword = URLEncoder.encode(keyword, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = CommonUtils.format("http://m.acg456.com/ajax/Common.ashx?op=search");

        FormBody formBody = new FormBody.Builder()
                .add("keyword",this.keyword)
                .build();
        // The POST carries a desktop browser user-agent and a fixed search-page referer.
        return new Request.Builder()
                .url(url)
                .addHeader("user-agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.139 Safari/537.36")
                .addHeader("referer","http://m.acg456.com/search.html?keyword=%E7%81%AB")
                .post(formBody)
                .build();
    }

    @Override
    public List<Comic> getSearchComic(String data, int page) {
        List<Comic> comics = new ArrayList<>();
        // Expects a JSON object with a comics array; if that key is missing, comicArray is null
        // and the loop throws.
        JSONObject jsonObject = JSONObject.parseObject(data);
        JSONArray comicArray = jsonObject.getJSONArray("comics");

        for (int i = 0; i < comicArray.size(); ++i) {
            JSONObject obj = comicArray.getJSONObject(i);
            String title;
            String cid;
            String cover;
            String folderName;
            String author;
            boolean finish;
            cid = obj.getString("ComicID");
            finish = isFinish(obj.getString("SerialStatus"));
            title = obj.getString("ComicName");
            folderName = obj.getString("FolderName");
            // The cover value is prefixed with http:, so a scheme-relative value beginning with //
            // becomes an absolute http URL.
            cover = "http:" + obj.getString("ComicCover");
            String lastupdate = obj.getString("LastUpdateDate");
            // Only a non-empty date is reformatted to yyyy-MM-dd; null or empty passes through
            // unchanged.
            if(lastupdate != null && !TextUtils.isEmpty(lastupdate)) {
                lastupdate = CommonUtils.formatDate(lastupdate,"yyyy-MM-dd");
            }
            author = obj.getString("AuthorName");

            // The folder name fills both id slots and the numeric ComicID is passed last;
            // getImagesRequest later reads the comic id back through getComicId.
            comics.add(new Comic(26, "26", folderName, folderName, title, cover, lastupdate, author, finish,cid));

            Log.d("getSearchComic",String.format("cid %s  title %s cover %s  update %s",folderName,title,cover,lastupdate));
        }
        return comics;
    }

    @Override
    public Request getInfoRequest(String cid) {
        // cid goes straight into the path, e.g. cid abc gives /b/abc/.
        String url = CommonUtils.format("http://m.acg456.com/b/%s/", cid);
        Log.d("getInfoRequest",String.format("url %s",url));
        return new Request.Builder().url(url).build();
    }

    @Override
    public void parseInfo(String html, Comic comic) {
        start = TimeUtils.now();
        // 建立xpath解析工具
        try {
            XPathFactory xpathFactory = XPathFactory.newInstance();
            XPath xpath = xpathFactory.newXPath();

            // 将待分析的字符串，拆建为对应HTML标签嵌套的dom树
            HtmlCleaner cleaner = new HtmlCleaner();
            TagNode rootNode = cleaner.clean(html);

            // If the path matches nothing, evaluate returns null and getTextContent throws; the
            // empty catch swallows that, and the comic is left unchanged.
            String result = ((Node) xpath.evaluate("//*[@id=\"page\"]/div[2]/ul/li[2]/text()", new DomSerializer(new CleanerProperties())
                    .createDOM(rootNode), XPathConstants.NODE)).getTextContent();

            Log.d("parseInfo",String.format("author %s  intro %s",comic.getAuthor(),result));
            // Only the intro changes; title, cover, date, author and finish are written back from
            // the comic itself.
            comic.setInfo(comic.getTitle(), comic.getCover(), comic.getUpdatedate(), result,comic.getAuthor(),comic.getFinish());
        } catch (Exception e) {
        }
    }

    @Override
    public void parseInfoTest(String html, Lib lib) {
    }

    @Override
    public List<Chapter> parseChapter(String html) {

        start = TimeUtils.now();
        List<Chapter> chapters = new ArrayList<>();
        try {
            // 建立xpath解析工具
            XPathFactory xpathFactory = XPathFactory.newInstance();
            XPath xpath = xpathFactory.newXPath();

            // 将待分析的字符串，拆建为对应HTML标签嵌套的dom树
            HtmlCleaner cleaner = new HtmlCleaner();
            TagNode rootNode = cleaner.clean(html);

            // Each matched anchor is one chapter entry in the list block.
            NodeList result = (NodeList) xpath.evaluate("//*[@id=\"page\"]/div[3]/ul/li[2]/div/a",
                    new DomSerializer(new CleanerProperties()).createDOM(rootNode), XPathConstants.NODESET);




            for (int i = 0; i < result.getLength(); i++) {
                Node a = result.item(i);
                if (a != null) {
                    // Anchors with no text are skipped before the inner queries run.
                    if (TextUtils.isEmpty(a.getTextContent())) {
                        continue;
                    }
                    // The title is read from a nested div and the path from the anchor's href;
                    // anchors lacking either are dropped.
                    Node div = (Node) xpath.evaluate(".//div", a, XPathConstants.NODE);
                    Node href = (Node) xpath.evaluate(".//@href", a, XPathConstants.NODE);
                    if (div == null || href == null) {
                        continue;
                    }
                    String title = div.getTextContent();
                    String path = href.getTextContent();
                    Log.d("parseChapter",String.format("title %s  path %s",title,path));
                    // The title is trimmed, but the path is kept as is because getImagesRequest
                    // splits it on / and uses the last segment.
                    chapters.add(new Chapter(title.trim(), path));
                }
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        return chapters;
    }

    @Override
    public List<ImageUrl> parseImages(String json) {
        start = TimeUtils.now();
        List<ImageUrl> imageUrls = new LinkedList<>();
        JSONObject jsonObject = JSON.parseObject(json);
        int status = jsonObject.getInteger("status");
        // Any status other than 200 yields an empty list.
        if(status==200){
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for(int i=0;i<jsonArray.size();i++){
                // Each element of data is taken as a full image URL via toString.
                String url = jsonArray.get(i).toString();
                imageUrls.add(new ImageUrl(url));
            }
        }
        return imageUrls;
    }

    @Override
    public Request getImagesRequest(String cid, String path) {
        // The comic id comes from the globally selected comic, not from cid, so this only works
        // once a comic has been selected.
        Comic comic = ComicStore.selectedComic;
        String[] strArray = path.split("/");
        String comicId = comic.getComicId();
        long millis = System.currentTimeMillis();
        // Only the last path segment is sent, e.g. /b/abc/123.html gives 123.html; the current
        // time in millis goes into _, so each request URL differs.
        String url = CommonUtils.format("http://m.acg456.com/ajax/Common.ashx?op=getPics&cid=%s&serial=&path=%s&_=%d",
                comicId, strArray[strArray.length-1], millis);
        Log.d("getSearchRequest", String.format("url %s",url));
        String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.139 Safari/537.36";
        // removeHeader before addHeader leaves exactly one User-Agent on the request.
        return new Request.Builder().url(url)
        .removeHeader("User-Agent")
        .addHeader("User-Agent", userAgent)
                .build();
    }

    /**
     * This overload and the hooks below all return null.
     */
    @Override
    public List<ImageUrl> parseImages(String html, String cid) {
        return null;
    }

    @Override
    public Request getChapterRequest(String cid, String page) {
        return null;
    }

    @Override
    public Headers getHeader() {
        return null;
    }

    @Override
    public List<Comic> parseCategory(String html, int page) {
        return null;
    }
}
