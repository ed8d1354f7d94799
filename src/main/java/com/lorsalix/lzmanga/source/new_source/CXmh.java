/*
 * Scrapes another manga site as source 24, reading HTML through HtmlDocument selectors for search
 * results, the author and intro on the info page, and the chapter list. A chapter page gives image
 * paths either as photosr[n] = "..." assignments or inside a base64 string. That string is decoded
 * and run in Rhino, where a prelude redefines eval so the script's eval calls pass their argument
 * to JSEngine.get, which splits it and hands the pieces to a callback that fills the photo list.
 * Each path is then prefixed with a host chosen from the page's viewid and lyhzh values. Search
 * keywords are percent-encoded as GB2312, and only page 1 is searched.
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
import com.lorsalix.lzmanga.html.HtmlDocument;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.Request;

import org.mozilla.javascript.ClassShutter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

public class CXmh extends AbstractComicSource {

    private final String Source = "TESTManhua";
    private String keyword = "";
    private String bookcases = "";
    private long start;
    private long end;
    private long diff;

    @Override
    public int getSource() {
        // The same 24 is hard-coded into each Comic built in getSearchComic.
        return 24;
    }

    @Override
    public Request getSearchRequest(String keyword, int page) {
        // Only the first page is supported
        if(page != 1) {
            return null;
        }
        this.keyword = keyword;
        try {
            // If GB2312 is unsupported, the exception is only logged and the raw keyword goes into
            // the URL.
            keyword = URLEncoder.encode(keyword, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = CommonUtils.format("http://www.chuixue.net/e/search/?searchget=1&show=title,player,playadmin,pinyin&keyboard=%s", keyword);
        Log.d("getSearchRequest",String.format("url %s",url));
        return new Request.Builder().url(url)
                .build();
    }

    @Override
    public List<Comic> getSearchComic(String html, int page) {
        start = TimeUtils.now();
        List<Comic> comics = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);
        // Each result li is one comic; the href of its cover link serves as both ids and is a site
        // path that getInfoRequest appends to the host.
        for(HtmlDocument item: doc.list("div.w980_b1px > div.dmList > ul > li")) {
            String cid = item.href("p.fl > a");
            String title = item.title("dl > dt > a");
            String cover = item.src("p.fl > a > img");
            String update = item.text("dl > dd > p:eq(1) > span");
            if(!TextUtils.isEmpty(update)) {
                update = CommonUtils.formatDate(update, "yyyy-MM-dd");
            }
            // Finish status is read from the same span as the update date.
            boolean finish = isFinish(item.text("dl > dd > p:eq(1) > span"));
            comics.add(new Comic(24, "24", cid, cid,
                    title, cover, update, null, finish));
            Log.d("getSearchComic",String.format("cid %s  title %s cover %s  update %s",cid,title,cover,update));
        }
        return comics;
    }

    @Override
    public Request getInfoRequest(String cid) {
        // cid is appended to the host with no separator, so it must begin with /.
        String url = CommonUtils.format("http://www.chuixue.net%s", cid);
        Log.d("getInfoRequest",String.format("url %s",url));
        return new Request.Builder().url(url).build();
    }

    @Override
    public void parseInfo(String html, Comic comic) {
        start = TimeUtils.now();
        HtmlDocument doc = new HtmlDocument(html);
        // Removes the label text in front of the author name, leaving only the value.
        String author = doc.text("body > div:eq(6) > div.intro_l > div.info > p:eq(1)").replace("原著作者：","");
        // Removes the label prefix and the trailing more-link text from the intro.
        String intro = doc.text("body > div:eq(6) > div.intro_l > div.info> p.intro_s").replace("简　　介：","").replace(">>更多","");
        Log.d("parseInfo",String.format("author %s  intro %s",author,intro));
        comic.setInfo(comic.getTitle(), comic.getCover(), comic.getUpdatedate(), intro,author,comic.getFinish());
    }

    @Override
    public void parseInfoTest(String html, Lib lib) {

    }

    @Override
    public List<Chapter> parseChapter(String html) {
        start = TimeUtils.now();
        List<Chapter> chapters = new ArrayList<>();
        HtmlDocument doc = new HtmlDocument(html);
        for(HtmlDocument item: doc.list("body > div:eq(11) > div.plist > ul > li")) {
            String title = item.text("a");
            String cid = item.href("a");
            // Entries missing either link text or href are dropped.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(cid))
                continue;
            // The href becomes the chapter path, which getImagesRequest appends to the host.
            chapters.add(new Chapter(title.trim(), cid));
        }
        return chapters;
    }

    @Override
    public Request getImagesRequest(String cid, String path) {
        String url = CommonUtils.format("http://www.chuixue.net%s", path);
        return new Request.Builder().url(url).build();
    }

    @Override
    public List<ImageUrl> parseImages(String html) {
        start = TimeUtils.now();
        List<ImageUrl> imageUrls = new LinkedList<>();

        List<String> photos = new ArrayList<>();

        try {
            // First form: each photosr[n] = "..." assignment in the page adds one path, in page
            // order.
            Pattern pattern = Pattern.compile("photosr\\[\\d+\\]\\s*=\\s*\"(.*?)\";");
            Matcher matcher = pattern.matcher(html);
            if(matcher.find()) {
                do {
                    String str = matcher.group(0);
                    // Keeps the text between the first and last quote of the match, e.g.
                    // photosr[1] = "a/b.jpg"; gives a/b.jpg.
                    str = str.substring(str.indexOf("\"")+1,str.lastIndexOf("\""));
                    photos.add(str);
                }while(matcher.find());
            }
            if(photos.size()==0) {
                // Fall back to the base64-packed script that fills photosr
                try {
                    // Only the first script element in the page is examined, and group() includes
                    // its tags.
                    pattern = Pattern.compile("<script[^>]*>([\\d\\D]+?)<\\/script>");
                    matcher = pattern.matcher(html);
                    if(matcher.find()) {
                        String js = matcher.group().trim();
                        pattern = Pattern.compile("packed\\s*=\\s*\"(.*?)\";");
                        matcher = pattern.matcher(js);
                        if(matcher.find()) {
                            // Strips packed=, quotes and semicolons from the match to leave the
                            // base64 text to decode.
                            String match = matcher.group().trim().replaceAll("packed=","").replaceAll("\"","").replaceAll(";","");
                            byte[] bytes = Base64.decode(match.getBytes(),Base64.DEFAULT);
                            // The decoded bytes are turned into text with the platform default
                            // charset.
                            js = new String(bytes);
                            if (js.contains("photosr")) {
                                // Declaring an empty photosr array first lets the decoded script
                                // assign into it in a fresh scope without a reference error.
                                js = "var photosr = new Array();" + js;
                            }
                            // runScript and the callback both run synchronously, so photos is
                            // filled before the loop below reads it.
                            new JSEngine(new evalCallback(){
                                @Override
                                public void evalFinish(List<String> data) {
                                    photos.addAll(data);
                                }
                            }).runScript(js);
                        }
                    }
                }catch (Exception e) {e.printStackTrace();}
            }
        }catch (Exception e) {e.printStackTrace();}

        // When neither host rule in getImageHostAddress matches, the prefix is empty and the paths
        // stay relative.
        String prefix = getImageHostAddress(html);
        for(String url:photos) {
            imageUrls.add(new ImageUrl(prefix+url));
        }

        return imageUrls;
    }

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

    private String getImageHostAddress(String html) {
        String viewId = CommonUtils.findMatch("viewid\\s*=\\s*\"(.*?)\";",html);
        // Keeps the text between the first and last quote of the match, e.g. viewid = "600000";
        // gives 600000.
        int viewIdInt = Integer.valueOf(viewId.substring(viewId.indexOf("\"")+1,viewId.lastIndexOf("\"")));
        String lyhzh = CommonUtils.findMatch("lyhzh\\s*=\\s*\"(.*?)\";",html);
        String lyhzhStr = lyhzh.substring(lyhzh.indexOf("\"")+1,lyhzh.lastIndexOf("\""));
        String prefix = "";
        // A viewid at or above this threshold picks the first host whatever lyhzh is; otherwise
        // one of the listed lyhzh values, including empty, picks the second; any other value
        // leaves prefix empty.
        if(viewIdInt >= 519253) {
            prefix = "http://2.csc1998.com/";
        }else if(lyhzhStr.equals("zj")||lyhzhStr.equals("517")||lyhzhStr.equals("930")||lyhzhStr.equals("zjurl")||lyhzhStr.equals("zjwb")||lyhzhStr.equals("")) {
            prefix = "http://pic.csc1998.com/";
        }
        return prefix;
    }

    private String otherWayParseImagesData(String html) {
        return null;
    }

    @Override
    public List<Comic> parseCategory(String html, int page) {
        return null;
    }

    public static String string2Unicode(String string) {
        StringBuffer unicode = new StringBuffer();
        for (int i = 0; i < string.length(); i++) {
            unicode.append("\\u" + Integer.toHexString(string.charAt(i)));
        }
        return unicode.toString();
    }

    /**
     * Receives the strings that JSEngine.get extracts from one eval call.
     */
    public interface evalCallback {
        void evalFinish(List<String> data);
    }
    /**
     * An inner class, so an engine is created through a CXmh instance; it runs one script and
     * forwards every eval call to its callback.
     */
    public class JSEngine {
        private evalCallback mEvalCallback;
        private String allFunctions = "";
        /**
         * Used only to name the script passed to evaluateString.
         */
        private Class clazz = JSEngine.class;
         public JSEngine(evalCallback callback) {
             mEvalCallback = callback;
             initJSStr();
         }

        // Script prelude: eval(page) in the page script calls back into get(String)
        private void initJSStr() {
            allFunctions = " function eval(page) {\n" +
                    "       return  javaContext.get(String(page));\n " +
                    "}\n";
        }
        public void get(String input) {
             List<String> result = new ArrayList<>();
            // Splits on ; and keeps the text between each piece's first and last double quote,
            // e.g. a="x.jpg";b="y.jpg" gives x.jpg and y.jpg; a piece without a quote makes
            // substring throw.
            String[] array = input.split(";");
            for(String data:array){
                String str = data.substring(data.indexOf("\"")+1,data.lastIndexOf("\""));
                result.add(str);
            }
            // The callback runs once for each get call, so a script that calls eval twice adds two
            // batches.
            if(mEvalCallback!=null) {
                mEvalCallback.evalFinish(result);
            }
        }

        public void runScript(String jsStr) {
            jsStr = allFunctions + "\n" + jsStr;
            // Context.enter binds a Rhino context to the current thread, and the exit in finally
            // must pair with it even when the script throws.
            Context cx = Context.enter();
            // Level -1 makes Rhino interpret the script instead of generating JVM bytecode, which
            // Android cannot load.
            cx.setOptimizationLevel(-1);
            try {
                cx.setClassShutter(new ClassShutter() {
                    @Override
                    public boolean visibleToScripts(String fullClassName) {
                        // The shutter makes no Java class visible to scripts except JSEngine, the
                        // class of the javaContext object put into scope below.
                        return JSEngine.class.getName().equals(fullClassName);
                    }
                });
                ScriptableObject globalScope = cx.initStandardObjects();
                // Exposes this engine as javaContext, the name the prelude's eval calls get on.
                ScriptableObject.putProperty(globalScope, "javaContext", Context.javaToJS(this, globalScope));
                // Error messages name the script after JSEngine, counting lines from 1, and the
                // prelude's lines come first.
                cx.evaluateString(globalScope, jsStr, clazz.getSimpleName(), 1, null);
            } finally {
                Context.exit();
            }
        }
    }

}
