/*
 * Crawls the category list pages of a manga site, follows each listed book link to its detail
 * page, and turns every detail page into a BookLib that is saved to BookLibDatabase. Control loops
 * through requestListPage, the OkHttp callbacks, addPageBook and addBook, and addBook on the UI
 * thread starts the next list request. Only one list page is in flight at a time: the next one is
 * requested after every detail callback of the current page has reported. The cursor fields
 * categoryIndex, page and currentCategory are shared between the worker, OkHttp and UI threads,
 * and books gather in bookList until a category's last page finishes.
 */
package com.lorsalix.lzmanga.parsetest;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.act.BaseActivity;
import com.lorsalix.lzmanga.bean.BookLib;
import com.lorsalix.lzmanga.database.BookLibDatabase;
import com.lorsalix.lzmanga.download.SslHelper;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.ThreadUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.DomSerializer;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TestMhlActivity extends BaseActivity {
    public BookLibDatabase bookStore;

    private Button downloadButton;
    private TextView typeText;
    /**
     * Set from categories at the start of each list request and read later by the UI-thread
     * progress text and by parseBookInfo for the stored type label.
     */
    private Category currentCategory;
    private List<BookLib> bookList;
    private List<Category> categories = new ArrayList<>();
    /**
     * Crawl cursor: categoryIndex picks the category, page is 1-based and runs up to that
     * category's pageCount before advancing to the next category.
     */
    private int categoryIndex = 0;
    private int page = 1;

    /**
     * The %s slot takes a category slug and the %d slot takes the page number, both filled through
     * CommonUtils.formatUrl.
     */
    private String urlTemplate = "https://www.manhualou.com/list/%s/%d/";

    /**
     * slug builds the list URL, pageCount is the last page number to request for that category,
     * and label is shown in the UI and stored as the book's type.
     */
    private class Category {

        public String slug;
        public int pageCount;
        public String label;

        public Category(String slug, int pageCount, String label) {
            this.slug = slug;
            this.pageCount = pageCount;
            this.label = label;
        }

    }

    @Override
    protected void initViews() {
        bookStore = new BookLibDatabase(this);
        downloadButton = findViewById(R.id.btn);
        typeText = findViewById(R.id.tv_type);
        // Detail-page callbacks run on OkHttp threads and may add books at the same time, so the
        // list is wrapped to synchronize each add, clear and copy.
        bookList = Collections.synchronizedList(new ArrayList<BookLib>());
        // Categories are crawled in insertion order, and each pageCount decides how many list
        // pages are requested before moving on.
        categories.add(new Category("aiqing", 38, "爱情"));
        categories.add(new Category("shaonvaiqing", 7, "少女爱情"));
        categories.add(new Category("huanlexiang", 37, "欢乐向"));
        categories.add(new Category("danmei", 4, "耽美"));
        categories.add(new Category("dongfang", 37, "东方"));
        categories.add(new Category("qita", 2, "其他"));
        categories.add(new Category("maoxian", 49, "冒险"));
        categories.add(new Category("qihuan", 7, "奇幻"));
        categories.add(new Category("xingzhuanhuan", 3, "性转换"));
        categories.add(new Category("jiecao", 3, "节操"));
        categories.add(new Category("jianniang", 5, "舰娘"));
        categories.add(new Category("sige", 8, "四格"));
        categories.add(new Category("kehuan", 24, "科幻"));
        categories.add(new Category("xiaoyuan", 27, "校园"));
        categories.add(new Category("jingji", 4, "竞技"));
        categories.add(new Category("mengxi", 5, "萌系"));
        categories.add(new Category("jizhan", 1, "机战"));
        categories.add(new Category("hougong", 4, "后宫"));
        categories.add(new Category("gedou", 8, "格斗"));
        categories.add(new Category("baihe", 17, "百合"));
        categories.add(new Category("mohuan", 5, "魔幻"));
        categories.add(new Category("dongzuogedou", 1, "动作格斗"));
        categories.add(new Category("mofa", 10, "魔法"));

        categories.add(new Category("shenghuo", 23, "生活"));
        categories.add(new Category("qingxiaoshuo", 10, "轻小说"));
        categories.add(new Category("shengui", 6, "神鬼"));
        categories.add(new Category("xuanyi", 10, "悬疑"));
        categories.add(new Category("meishi", 3, "美食"));

        categories.add(new Category("weiniang", 4, "伪娘"));
        categories.add(new Category("zhiyu", 5, "治愈"));
        categories.add(new Category("yanyi", 2, "颜艺"));
        categories.add(new Category("kongbu", 5, "恐怖"));
        categories.add(new Category("zhichang", 5, "职场"));

        categories.add(new Category("rexue", 19, "热血"));
        categories.add(new Category("zhentan", 2, "侦探"));
        categories.add(new Category("gaoxiao", 14, "搞笑"));
        categories.add(new Category("yinyuewudao", 2, "音乐舞蹈"));
        categories.add(new Category("lishi", 2, "历史"));
        categories.add(new Category("zhanzheng", 2, "战争"));
        categories.add(new Category("lizhi", 3, "励志"));

        categories.add(new Category("gaoqingdanxing", 1, "高清单行"));
        categories.add(new Category("xifangmohuan", 2, "西方魔幻"));
        categories.add(new Category("zhaixi", 1, "宅系"));
        categories.add(new Category("mohuanshenhua", 2, "魔幻神话"));
        categories.add(new Category("xiaoyuanqingchun", 1, "校园青春"));
        categories.add(new Category("zongheqita", 1, "综合其他"));
        categories.add(new Category("qingsonggaoxiao", 1, "轻松搞笑"));
        categories.add(new Category("tiyujingji", 1, "体育竞技"));
        categories.add(new Category("tongrenmanhua", 1, "同人漫画"));

        categories.add(new Category("bukamanhua", 1, "布卡漫画"));
        categories.add(new Category("kehuanweilai", 1, "科幻未来"));
        categories.add(new Category("xuanyitanan", 1, "悬疑探案"));
        categories.add(new Category("meng", 1, "萌"));
        categories.add(new Category("zhentantuili", 1, "侦探推理"));
        categories.add(new Category("qitamanhua", 1, "其它漫画"));
        categories.add(new Category("wuxiagedou", 1, "武侠格斗"));
        categories.add(new Category("kehuanmohuan", 1, "科幻魔幻"));
        categories.add(new Category("danmeiBL", 1, "耽美BL"));
        categories.add(new Category("qingchun", 1, "青春"));

        categories.add(new Category("lianai", 28, "恋爱"));
        categories.add(new Category("shenmo", 2, "神魔"));

        categories.add(new Category("xuanhuan", 11, "玄幻"));
        categories.add(new Category("dongzuo", 3, "动作"));
        categories.add(new Category("wuxia", 1, "武侠"));
        categories.add(new Category("chuanyue", 4, "穿越"));
        categories.add(new Category("tongren", 1, "同人"));
        categories.add(new Category("jiakong", 2, "架空"));
        categories.add(new Category("bazong", 6, "霸总"));
        categories.add(new Category("luoli", 1, "萝莉"));
        categories.add(new Category("zongcai", 1, "总裁"));
        categories.add(new Category("gufeng", 7, "古风"));
        categories.add(new Category("tuili", 1, "推理"));
        categories.add(new Category("xiuzhen", 2, "修真"));
        categories.add(new Category("lingyi", 1, "灵异"));
        categories.add(new Category("zhenren", 1, "真人"));
        categories.add(new Category("mangai", 1, "漫改"));
        categories.add(new Category("juqing", 1, "剧情"));
        categories.add(new Category("meishaonv", 1, "美少女"));
        categories.add(new Category("gushi", 1, "故事"));
        categories.add(new Category("dushi", 3, "都市"));
        categories.add(new Category("shehui", 1, "社会"));
        categories.add(new Category("shaonv", 25, "少女"));
        categories.add(new Category("yujie", 1, "御姐"));
        categories.add(new Category("yundong", 1, "运动"));
        categories.add(new Category("zazhi", 1, "杂志"));
        categories.add(new Category("xixie", 1, "吸血"));
        categories.add(new Category("paopao", 1, "泡泡"));
        categories.add(new Category("caihong", 1, "彩虹"));
        // Starts the crawl at the first category, page 1; every later request is chained from
        // addBook.
        requestListPage();
    }

    private void requestListPage() {
        // A plain thread only builds and enqueues the request; the HTTP work itself runs on
        // OkHttp's own threads through enqueue.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Once categoryIndex passes the last category, get throws
                    // IndexOutOfBoundsException, which the catch below logs, and no further
                    // request is made, ending the crawl.
                    currentCategory = categories.get(categoryIndex);
                    String requestUrl = CommonUtils.formatUrl(urlTemplate, currentCategory.slug, page);
                    Log.d("requestUrl", requestUrl+"类型: "+currentCategory.label+" Page:"+page);
                    Request request = new Request.Builder()
                            .url(requestUrl)
                            .build();
                    // A fresh client from buildHttpClient is built for every list page, so the
                    // User-Agent header and 5-second timeouts apply to list requests.
                    buildHttpClient().newCall(request).enqueue(
                            new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Log.d("requestData_onFailure", e.toString());
                                    // A failed list request still counts as a finished page, so
                                    // the cursor advances instead of stalling.
                                    addBook(null, true);
                                }
                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    if (response.isSuccessful()) {
                                        String body = response.body().string();
                                        List<String> urls = parseBookUrls(body);
                                        // Per-page completion counter shared by every detail
                                        // callback of this page; paired with urls.size() it
                                        // detects when the last detail request has reported.
                                        AtomicInteger done = new AtomicInteger();
                                        // With no URLs the loop below never runs and nothing would
                                        // report back, so the page is marked finished directly to
                                        // keep the crawl moving.
                                        if (urls.isEmpty()) addBook(null, true);
                                        for (int i = 0; i < urls.size(); i++) {
                                            String url = urls.get(i);
                                            Request request = new Request.Builder()
                                                    .url(url)
                                                    .build();
                                            // Detail pages use the shared cached client from
                                            // AppMain rather than the client built in
                                            // buildHttpClient.
                                            AppMain.getCacheHttpClient().newCall(request).enqueue(
                                                    new Callback() {
                                                        @Override
                                                        public void onFailure(Call call, IOException e) {
                                                            Log.d("requestData_onFailure",
                                                                    e.toString());
                                                            // Every path through this callback reports exactly
                                                            // once, failure included, so the counter always
                                                            // reaches urls.size() when all requests have
                                                            // finished.
                                                            addPageBook(null, done, urls.size());
                                                        }
                                                        @Override
                                                        public void onResponse(Call call, Response response) throws IOException {
                                                            if (response.isSuccessful()) {
                                                                String html = response.body().string();
                                                                // parseBookInfo returns null when parsing fails;
                                                                // addBook then skips the add but still counts the
                                                                // response.
                                                                BookLib bookLib = parseBookInfo(html);
                                                                addPageBook(bookLib, done, urls.size());
                                                            } else {
                                                                addPageBook(null, done, urls.size());
                                                                Log.d("requestData_onFailure",
                                                                        "NoSuccess");
                                                                response.close();
                                                            }
                                                        }
                                                    });
                                        }
                                    } else {
                                        Log.d("requestData_onFailure", response.toString());
                                        response.close();
                                        // A non-success list response is treated like a network
                                        // failure: the page counts as finished and the cursor
                                        // advances.
                                        addBook(null, true);
                                    }
                                }
                            });
                } catch (Exception e) {
                    // Failures while building the request, including the out-of-range category
                    // lookup at the end of the crawl, are only logged and stop the chain.
                    Log.d("requestData", e.toString());
                }
            }
        }).start();
    }

    /**
     * Holding the lock across both the increment and the add keeps them together: if three detail
     * responses finish as 1, 2, 3, then by the time one of them reaches 3, the books of the other
     * two are already in bookList. Without the lock, the caller that reached 2 could still be
     * adding after the final count.
     */
    private void addPageBook(BookLib book, AtomicInteger done, int total) {
        synchronized (done) {
            addBook(book, done.incrementAndGet() == total);
        }
    }

    /**
     * book may be null for failed or unparsable pages; isLastPage decides whether this call
     * advances the cursor and requests the next list page.
     */
    private void addBook(BookLib book, boolean isLastPage) {
        if (book != null) {
            bookList.add(book);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The count covers books gathered for the current category so far, because
                // bookList is cleared after each category is saved.
                downloadButton.setText("已经下载" + bookList.size() + "本漫画，正在下载更多");
                typeText.setText("类型: " + currentCategory.label+" Page:"+page);
                if (isLastPage) {
                    // Example with pageCount 2: page 1 finishing moves page to 2; page 2 finishing
                    // saves the category's books, resets page to 1 and moves to the next category.
                    // If page ever exceeded pageCount, neither branch runs and the same page is
                    // requested again.
                    if(page==currentCategory.pageCount){
                        // The books are copied before the clear, so the background save works on a
                        // fixed snapshot while the next category's books start filling bookList.
                        final List<BookLib> booksToSave = new ArrayList<>(bookList);
                        bookList.clear();
                        ThreadUtils.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                bookStore.saveBooks(booksToSave);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadButton.setText("写入数据库完成！");
                                    }
                                });
                            }
                        });
                        page=1;
                        categoryIndex++;
                    }else if(page<currentCategory.pageCount){
                        page++;
                    }
                    // Requested on every finished page, whether or not the cursor changed, so
                    // exactly one list page is in progress at a time.
                    requestListPage();
                }
            }
        });
    }

    /**
     * Returns the first anchor href inside each list item under the element with id contList, in
     * document order; parse errors yield whatever was collected so far, possibly an empty list.
     */
    private List<String> parseBookUrls(String xmlString) {
        List<String> bookUrls = new ArrayList<>();

        try {
            // 使用HtmlCleaner解析HTML字符串
            XPath xpath = XPathFactory.newInstance().newXPath();


            HtmlCleaner cleaner = new HtmlCleaner();
            TagNode rootNode = cleaner.clean(xmlString);

            // 将清洗后的HTML内容转换为XML文档对象
            DomSerializer domSerializer = new DomSerializer(new CleanerProperties());
            Document document = domSerializer.createDOM(rootNode);

            // 使用XPath选择器选择每本书对象的URL
            String bookXPath = "//*[@id=\"contList\"]/li";
            // Cleaning the markup into a DOM first lets standard XPath run over HTML that may not
            // be well-formed.
            NodeList bookNodes = (NodeList) xpath.evaluate(bookXPath, document, XPathConstants.NODESET);

            // 遍历每本书对象，获取URL，并添加到集合中
            for (int i = 0; i < bookNodes.getLength(); i++) {
                Node bookNode = bookNodes.item(i);
                // Items with no text content are skipped, as are items whose search for an anchor
                // href below finds nothing.
                if (bookNode != null && !TextUtils.isEmpty(bookNode.getTextContent())) {
                    String urlXPath = ".//a/@href";
                    // Evaluating with NODE returns only the first matching href in the item, so an
                    // item with several links gives one URL.
                    Node urlNode = (Node) xpath.evaluate(urlXPath, bookNode, XPathConstants.NODE);
                    if (urlNode == null) {
                        continue;
                    }
                    // The href is used unchanged as the detail request URL in requestListPage.
                    String url = urlNode.getTextContent();
                    Log.d("Test", url);
                    bookUrls.add(url);
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return bookUrls;
    }


    /**
     * Each field stays null when its node is missing, so a partly matching page still yields a
     * BookLib; null comes back only when DOM building or an XPath expression fails.
     */
    private BookLib parseBookInfo(String xmlString) {
        BookLib bookLib = null;
        try {
            // 使用HtmlCleaner解析HTML字符串
            XPath xpath = XPathFactory.newInstance().newXPath();
            HtmlCleaner cleaner = new HtmlCleaner();
            TagNode rootNode = cleaner.clean(xmlString);
            DomSerializer domSerializer = new DomSerializer(new CleanerProperties());
            Document document = domSerializer.createDOM(rootNode);

            // 解析信息
            String name = null;
            Node titleNode = (Node) xpath.evaluate("//*[@class=\"book-title\"]/h1", document, XPathConstants.NODE);
            if (titleNode != null) {
                name = titleNode.getTextContent();
            }
            String author = null;
            // @class equality in XPath compares the whole attribute value, so this matches only
            // elements whose class is exactly "detail-list cf", in that order.
            Node writerNode = (Node) xpath.evaluate("//*[@class=\"detail-list cf\"]/li[2]/span[2]/a/text()", document, XPathConstants.NODE);
            if (writerNode != null) {
                author = writerNode.getTextContent();
            }
            String coverUrl = null;
            Node imgNode = (Node) xpath.evaluate("//*[@class=\"cover\"]/img/@src", document, XPathConstants.NODE);
            if (imgNode != null) {
                coverUrl = imgNode.getTextContent();
            }
            // Defaults to the ongoing-status label and switches to the finished label only when
            // the status link's text passes isCompleted.
            String status = "连载";
            Node statusNode = (Node) xpath.evaluate("//*[@class=\"status\"]/span/a[1]/text()", document, XPathConstants.NODE);
            if (statusNode != null&&isCompleted(statusNode.getTextContent())) {
                status = "完结";
            }
            String category = null;
            Node categoryNode = (Node) xpath.evaluate("//*[@class=\"detail-list cf\"]/li[1]/span[1]/a/text()", document, XPathConstants.NODE);
            if (categoryNode != null) {
                category = categoryNode.getTextContent();
            }

            // The crawl category label is stored next to the category text scraped from the page,
            // so each book records both.
            bookLib = new BookLib(name,author,coverUrl,status,currentCategory.label,category);
            Log.d("bookLib", bookLib.toString()+"   类型: "+currentCategory.label+" Page:"+page);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return bookLib;
    }

    /**
     * A null status counts as not finished; since "完" is a substring of the other two Chinese
     * markers, any text containing it or "Completed" returns true.
     */
    private boolean isCompleted(String status) {
        if (status != null && (status.contains("完结")|| status.contains("Completed") || status.contains("完結") || status.contains("完"))) {
            return true;
        }
        return false;
    }

    /**
     * Every call builds a new client whose TLS socket factory and hostname verifier come from
     * SslHelper.
     */
    public static OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.sslSocketFactory(SslHelper.getSslSocketFactory());
        builder.hostnameVerifier(SslHelper.getHostnameVerifier());
        // The interceptor adds a desktop browser User-Agent header to every request this client
        // sends.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request().newBuilder().addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.139 Safari/537.36").build();
                return chain.proceed(request);
            }
        });
        // Connecting, writing and reading each time out after 5 seconds, and redirects are
        // followed.
        builder.followRedirects(true)
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS);
        return builder.build();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }
}
