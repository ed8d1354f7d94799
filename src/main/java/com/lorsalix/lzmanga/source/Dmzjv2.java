/*
 * Implements a comic source that builds OkHttp requests for search, comic info and chapter pages,
 * and parses each response. The search response is a script that assigns g_search_data.
 * getSearchComic turns that script into JSON using decodeUnicode, delHtmlTag and regex rewrites.
 * Info and chapter pages are cleaned by HtmlCleaner into a W3C DOM and queried with XPath.
 * parseImages runs the page's first script in Rhino through JSEngine, whose predefined eval sends
 * the page list to pageCallback, and prefixes each path it gets back with the image host.
 * getInfoRequest keeps only the last "/"-separated segment of the cid.
 */
package com.lorsalix.lzmanga.source;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Dmzjv2 extends  AbstractComicSource
{
    private final String Source ="TESTManhua";
    /**
     * Charset used by getSearchRequest to URL-encode the keyword.
     */
    public String charset="utf-8";
    /**
     * Holds the raw, unencoded keyword from the latest getSearchRequest call.
     */
    private String keyword="";
    private String bookcases="";

    /**
     * Any page other than 1 returns null. If encoding fails, the catch leaves the raw keyword in
     * the URL.
     */
    public Request getSearchRequest(String keyword, int page) {
        // Only the first page is supported
        if (page != 1) {
            return null;
        }


        this.keyword= keyword;
        try {
            // URLEncoder turns a space into "+" and each non-ASCII character into its UTF-8 bytes
            // as %XX escapes.
            keyword = URLEncoder.encode(keyword, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = CommonUtils.format("http://sacg.dmzj.com/comicsum/search.php?s=%s", keyword);

        Log.d("getSearchRequest", String.format("url %s", url));

        return new Request.Builder()
                .url(url)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.139 Safari/537.36")
                .build();
    }

    public Headers getHeader() {
        return null;
    }


    /**
     * Only a "<" that has a later ">" is removed, so a lone "<" stays in the text.
     */
    public static String delHtmlTag(String str){
        // "[.[^>]]" is a class union, so this removes anything from "<" to the next ">". The
        // second step trims surrounding whitespace and keeps spaces inside names.
        String content=str.replaceAll("<[.[^>]]*>","");
        content=content.trim();
        return content;
    }
    public static String decodeUnicode(String theString) {
        char aChar;
        int len = theString.length();
        StringBuffer outBuffer = new StringBuffer(len);
        for (int x = 0; x < len;) {
            aChar = theString.charAt(x++);
            if (aChar == '\\') {
                aChar = theString.charAt(x++);
                if (aChar == 'u') {
                    // Read the xxxx
                    int value = 0;
                    for (int i = 0; i < 4; i++) {
                        aChar = theString.charAt(x++);
                        switch (aChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                // Each digit shifts the running value by one hex place. For "0041"
                                // the value goes 0, 0, 4, 0x41 = 65, which is appended as 'A'.
                                value = (value << 4) + aChar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + aChar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + aChar - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException(
                                        "Malformed  \\uxxxx  encoding.");
                        }

                    }
                    // The value is at most 0xFFFF, so it fits in one UTF-16 char. A character
                    // outside the BMP needs two consecutive escapes, one for each surrogate.
                    outBuffer.append((char) value);
                } else {
                    if (aChar == 't')
                        aChar = '\t';
                    else if (aChar == 'r')
                        aChar = '\r';
                    else if (aChar == 'n')
                        aChar = '\n';
                    else if (aChar == 'f')
                        aChar = '\f';
                    // Any other escaped character is kept without its backslash, so \" yields "
                    // and \\ yields \.
                    outBuffer.append(aChar);
                }
            } else
                outBuffer.append(aChar);
        }
        return outBuffer.toString();
    }


    public void parseInfoTest(String html, Lib LibBean) {

    }






    public List<Comic> parseCategory(String html,int page) {
        return null;
    }


    public List<ImageUrl> parseImages(String html,String nextHtml) {
        return null;
    }

    @Override
    public int getSource() {
        // This id is passed to Comic both as an int and as its string form.
        return 10;
    }

    private long start, end, diff;




    public List<Comic> getSearchComic(String utf8,int page) {
        List<Comic> mList = new ArrayList<>();
        String text = decodeUnicode(utf8);
        text = delHtmlTag(text);
        text= text.trim();
        text = text.replaceAll("<br\\s*/?>","");
        // "var g_search_data =" may carry spaces around its parts.
        // Turning it into a "comics" key lets the braces added below form one JSON object.
        text = text.replaceAll("var\\s*g_search_data\\s*=","\"comics\":");
        // Once decodeUnicode has turned \" into a bare quote, free text could break the JSON. This
        // lazy match removes the introduction value up to the next "addtime" key. It acts only
        // when "addtime" follows directly; otherwise the field stays.
        text = text.replaceAll("\"introduction\"\\s*:\\s*\"[\\s\\S]*?\",\\s*\"addtime\"","\"addtime\"");
        text = text.replaceAll("\"description\"\\s*:\\s*\"[\\s\\S]*?\",\\s*\"addtime\"","\"addtime\"");
        // Drops the closing ";" of the assignment so the wrapped text parses. It also deletes
        // every ";" inside the remaining values.
        text = text.replaceAll(";","");
        // For example, "var g_search_data = [{...}];" becomes "\"comics\": [{...}]" and then
        // "{\"comics\": [{...}]}". If the text has no such assignment, fastjson returns null for
        // "comics" and the loop's size() call throws.
        JSONObject jo = JSONObject.parseObject("{" + text + "}");
        JSONArray ja_comics = jo.getJSONArray("comics");


        for (int i=0;i<ja_comics.size();i++){
            JSONObject item = ja_comics.getJSONObject(i);
            String comic_name =  item.getString("name");
            String comic_url = item.getString("comic_url");
            String comic_cover = item.getString("comic_cover");
            // Prefixing "https:" turns a scheme-relative value such as "//host/x.jpg" into an
            // absolute URL.
            comic_cover = "https:"+comic_cover;
            String comic_author = item.getString("comic_author");
            String status = item.getString("status");
            boolean finish = isFinish(status);
            // comic_url fills both id arguments. The update text is empty, and finish comes from
            // isFinish on the status string.
            Comic comic = new Comic(getSource(), String.valueOf(getSource()), comic_url, comic_url, comic_name, comic_cover, "", comic_author, finish);
            mList.add(comic);

            Log.d("getSearchComic", String.format("cid %s  title %s cover %s  update %s", comic_url, comic_name, comic_cover, ""));
        }


        return mList;
    }



    @Override
    public Request getInfoRequest(String cid) {
    // Java's split drops trailing empty strings, so both "a/b/123" and "a/b/123/" yield "123".
    String[] path =cid.split("/");
    String url = CommonUtils.format("https://manhua.dmzj.com/%s", path[path.length-1]);
        return new Request.Builder()
                .url(url)
                .addHeader("Referer", "https://manhua.dmzj.com")
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.139 Safari/537.36")
                .build();
    }


    /**
     * 重写获取信息
     * @param html
     * @param comic
     */
    @Override
    public void parseInfo(String html, Comic comic)
    {
        start= TimeUtils.now();
        try {
            if (html.contains("火轮"))
            {
                Log.d("Test","test");
            }
            // HtmlCleaner repairs the markup into a TagNode tree, and DomSerializer converts that
            // tree to a W3C Document so javax XPath can query it.
            XPath xPath = XPathFactory.newInstance().newXPath();
            TagNode rootNode = new HtmlCleaner().clean(html);
            Document doc = new DomSerializer(new CleanerProperties()).createDOM(rootNode);

            // 获得简介
            String xpath_desc = "//*[@class=\"line_height_content\"]/text()";
            // text() with NODE returns only the first matching text node. The description is
            // therefore the text before the first child element.
            Node node = (Node) xPath.evaluate(xpath_desc, doc, XPathConstants.NODE);
            String descStr = node != null ? node.getTextContent() : "";
            descStr = descStr.trim();

            // 设置更新时间
            Node updateNode = (Node) xPath.evaluate("//*[@class=\"anim-main_list\"]/table/tbody/tr[9]/td/span", doc, XPathConstants.NODE);
            String updateDate = null;
            if(updateNode!=null)
            {
                updateDate = updateNode.getTextContent().trim();
                if ((updateDate != null) && !TextUtils.isEmpty(updateDate))
                {
                    updateDate = CommonUtils.formatDate(updateDate, "yyyy-MM-dd");
                }
            }

            Log.d("parseInfo", String.format("author %s  intro %s  updateTime %s", comic.getAuthor(), descStr,updateDate));
            // Title, cover, author and finish are written back unchanged. Only the update date and
            // the description change.
            comic.setInfo(comic.getTitle(),comic.getCover(), updateDate, descStr, comic.getAuthor(),  comic.getFinish());
        }
        catch (Exception e)
        {
            // Any failure happens before setInfo, so the comic keeps its earlier info.
            e.printStackTrace();
        }

    }

    public Request getChapterRequest(String cid, String chapter) {
        return null;
    }

    /** The chapter page (a path from parseChapter); its script lists the images. */
    public Request getImagesRequest(String cid, String chapter) {
        // The chapter path is appended to the host with no separator, so it must begin with "/".
        // That is the form parseChapter collects from the page's href attributes.
        return new Request.Builder()
                .url("https://manhua.dmzj.com".concat(chapter))
                .addHeader("Referer", "https://manhua.dmzj.com")
                .build();
    }

    /**
     * Reads each li under a fixed structural path. The chapter title comes from the link's title
     * attribute and the path from its href. Chapters keep page order. On a parse error the list
     * holds whatever was collected before the error, possibly nothing.
     */
    public List<Chapter> parseChapter(String html) {

        start= TimeUtils.now();

        List<Chapter> mList = new LinkedList<>();
        try {
            XPath xPath = XPathFactory.newInstance().newXPath();
            TagNode rootNode = new HtmlCleaner().clean(html);
            Document doc = new DomSerializer(new CleanerProperties()).createDOM(rootNode);
            String xpath = "//*[@class=\"wrap\"]/div[2]/div[1]/div[4]/ul/li";
            NodeList nodes = (NodeList) xPath.evaluate(xpath, doc, XPathConstants.NODESET);
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                // Items with no text are skipped, and so are items whose link lacks a title or an
                // href.
                if (node != null && !TextUtils.isEmpty(node.getTextContent())) {
                    Node name = (Node) xPath.evaluate(".//a/@title", node, XPathConstants.NODE);
                    Node href = (Node) xPath.evaluate(".//a/@href", node, XPathConstants.NODE);
                    if (name == null || href == null) continue;
                    String title = name.getTextContent();
                    String path = href.getTextContent();
                    Log.d("parseChapter", String.format("title %s  path %s", title, path));
                    // Only the title is trimmed; the path is stored exactly as it appears in the
                    // href.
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

    /**
     * Receives the list of image paths that JSEngine.get extracts.
     */
    public interface evalCallback{
        void evalFinish(List<String> mList);
    }


    /**
     * This inner class holds a reference to its outer Dmzjv2 instance.
     */
    public  class  JSEngine{

        /**
         * JavaScript prepended to every script. Declaring a function named eval shadows the
         * standard eval in that scope, so the page's eval(pages) call reaches pageCallback instead
         * of evaluating code.
         */
        private String allFunctions = "";
        /**
         * Used only for its simple name, "JSEngine", which Rhino uses as the script's source name
         * in error messages.
         */
        private Class clazz = JSEngine.class;
        private evalCallback mEvalCallback;
        /**
         * The callback may be null; get then discards the parsed list.
         */
        public JSEngine(evalCallback mEvalCallback){
            this.mEvalCallback = mEvalCallback;
            initJSStr();
        }

        private void initJSStr() {
            allFunctions = " function eval(page) {\n" +
                    "       return  pageCallback(page);\n" +
                    " }\n";
        }

        // 页面脚本中的 eval(pages) 会回调到这里,解析出图片路径列表
        public void get(String page){

            // Trace: "var pages=pages='[\"a\/1.jpg\",\"a\/2.jpg\"]';" loses its prefix, "]'", ";"
            // and backslashes, leaving "\"a/1.jpg\",\"a/2.jpg\"". That splits into a/1.jpg and
            // a/2.jpg once the quotes are removed. An empty input gives one empty entry.
            String request = page.replace("var pages=pages='[", "")
                    .replace("]'", "")
                    .replace(";", "")
                    .replace("\\", "");
            List<String> imgUrls = new ArrayList<>();
            for (String item : request.split(",")) {
                item = item.replaceAll("\"", "");
                imgUrls.add(item);
            }
            if (mEvalCallback!=null){
                mEvalCallback.evalFinish(imgUrls);
            }
        }


        /**
         * The prelude and the page script run as one Rhino evaluation. Optimization level -1
         * selects the interpreter, which Android needs because Rhino cannot load generated
         * bytecode there. initSafeStandardObjects leaves out Java class access. pageCallback is
         * called synchronously, so results are delivered before runScript returns. Script errors
         * propagate as Rhino exceptions, and Context.exit in finally pairs with enter on this
         * thread.
         */
        public void runScript(String script){
            StringBuilder sb = new StringBuilder();
            sb.append(allFunctions).append("\n");
            sb.append(script);
            Context rhino = Context.enter();
            rhino.setOptimizationLevel(-1);
            try {
                ScriptableObject scope = rhino.initSafeStandardObjects();
                ScriptableObject.putProperty(scope, "pageCallback", new BaseFunction() {
                    @Override
                    public Object call(Context cx, Scriptable callScope, Scriptable thisObj, Object[] args) {
                        // A call with no arguments is treated as an empty string. Context.toString
                        // converts any JS value to text.
                        JSEngine.this.get(args.length > 0 ? Context.toString(args[0]) : "");
                        return Context.getUndefinedValue();
                    }
                });
                rhino.evaluateString(scope, sb.toString(), clazz.getSimpleName(), 1, null);
            } finally {
                Context.exit();
            }
        }
    }


    /**
     * Only the first script block is run. Paths delivered by the callback are collected into
     * imgUrls and then prefixed with the image host. If there is no script, or the script throws
     * before calling eval, the result is an empty list.
     */
    public List<ImageUrl> parseImages(String html) {

        start= TimeUtils.now();

        // 页面js脚本内容
        String pages = "";
        // 图片链接列表
        List<ImageUrl> mList = new LinkedList<>();
        List<String> imgUrls=new ArrayList<>();
        try {
            // [\d\D] also matches newlines, and the lazy quantifier stops at the first closing
            // tag, so the image list must be in the page's first script element.
            Matcher matcher = Pattern.compile("<script[^>]*>([\\d\\D]+?)<\\/script>").matcher(html);
            if (matcher.find()) {
                // group() is the whole match, tags included, so the next two lines strip them. The
                // opening tag is removed only when it is exactly this text.
                pages = matcher.group().trim();
                pages = pages.replace("<script type=\"text/javascript\">", "");
                pages = pages.replace("</script>", "");
                // Removing the eval of next_chapter_pages means pageCallback fires only for the
                // current chapter. Otherwise the next chapter's paths would be appended to the
                // same list.
                pages = pages.replaceAll("var arr_nextchapter_pages = eval\\(next_chapter_pages\\);","");
                pages = pages.replaceAll("var page = ''","var pages = ''");
                JSEngine jsEngine = new JSEngine(new evalCallback() {
                    @Override
                    public void evalFinish(List<String> mList) {
                        // Appends to the captured local list; this runs during jsEngine.runScript.
                        imgUrls.addAll(mList);
                    }
                });
                jsEngine.runScript(pages);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        for (String imgurl : imgUrls) {
            // Paths from JSEngine.get are host-relative with backslashes already removed.
            mList.add(new ImageUrl("https://images.dmzj.com/"+imgurl));
        }
        return mList;
    }


}
