/*
 * Crawls a fixed set of site categories page by page, builds one BookLib from each linked detail
 * page, and saves them all to the book database after the last page of the last category. Each
 * list page is fetched on a new thread, and its item links are pulled out with HtmlCleaner and
 * XPath. Every link is then fetched in parallel. The detail callbacks count down a shared counter,
 * and the one that reaches zero calls updateView with lastPage set. That call moves pageNumber and
 * categoryIndex forward and requests the next list page, so only one list page is worked on at a
 * time. The books list, pageNumber, categoryIndex and currentCategory are shared across the
 * network, worker and UI threads.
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
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.ThreadUtils;

import java.io.IOException;
import java.util.ArrayList;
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

public class TestMhpActivity extends BaseActivity {

    /**
     * Receives the whole books list in a single saveBooks call, made only once the crawl reaches
     * its end.
     */
    public BookLibDatabase bookStore;
    private Button statusButton;
    private TextView typeView;

    /**
     * One crawlable category: slug fills the first placeholder of pageUrlFormat, pageCount is the
     * last page number requested for it, and label is copied into every BookLib parsed while it is
     * current and is shown in the UI.
     */
    private class CategoryInfo {
        public CategoryInfo(String slug, int pageCount, String label) {
            this.slug = slug;
            this.pageCount = pageCount;
            this.label = label;
        }
        public String slug;
        public int pageCount;
        public String label;
    }

    /**
     * Set from categories.get(categoryIndex) at the start of each list request and read by
     * parseBookInfo and updateView while that page's detail callbacks run; it changes only when
     * the next page is requested.
     */
    private CategoryInfo currentCategory;

    private List<CategoryInfo> categories = new ArrayList<>();
    /**
     * Grows across all categories; books are added under the activity lock from callback threads
     * and written to the database only at the end.
     */
    private List<BookLib> books;
    /**
     * Index into categories; together with pageNumber it forms the crawl cursor, which only
     * updateView advances, on the lastPage call.
     */
    private int categoryIndex = 0;
    /**
     * 1-based page within the current category, running from 1 up to that category's pageCount.
     */
    private int pageNumber = 1;
    private int counter=0;
    /**
     * Filled with a slug and a page number, e.g. slug rexue and page 3 give a path ending in
     * /rexue/3.html.
     */
    private String pageUrlFormat = "https://www.manhuapu.com/%s/%d.html";

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initViews() {

        bookStore = new BookLibDatabase(this);
        statusButton = findViewById(R.id.btn);
        typeView = findViewById(R.id.tv_type);
        books = new ArrayList<>();
        // Each pageCount sets how many list pages are crawled for that category, and categories
        // are walked in the order they are added here.
        categories.add(new CategoryInfo("rexue", 34, "少年热血"));
        categories.add(new CategoryInfo("gedou",4, "武侠格斗"));
        categories.add(new CategoryInfo("kehuan",34, "科幻魔幻"));
        categories.add(new CategoryInfo("jingji",5, "竞技体育"));
        categories.add(new CategoryInfo("gaoxiao",31, "爆笑喜剧"));
        categories.add(new CategoryInfo("tuili",10, "侦探推理"));
        categories.add(new CategoryInfo("kongbu",5, "恐怖灵异"));
        categories.add(new CategoryInfo("danmei",15, "耽美人生"));
        categories.add(new CategoryInfo("shaonv",3, "少女爱情"));
        categories.add(new CategoryInfo("lianai",34, "恋爱生活"));
        // Starts the crawl at once at category 0, page 1; every later page is chained from
        // updateView.
        requestListPage();
    }

    /**
     * Fetches one list page for the current cursor off the main thread, then sends one detail
     * request per link found; the next list page is requested only after every one of them has
     * reported back.
     */
    private void requestListPage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Read here, on the worker thread, so the category picked by the latest
                    // updateView advance is the one used.
                    currentCategory = categories.get(categoryIndex);
                    String url = CommonUtils.format(pageUrlFormat, currentCategory.slug, pageNumber);
                    Log.d("requestUrl", url + "类型: " + currentCategory.label + " Page:"+pageNumber);
                    final Request request = new Request.Builder()
                            .url(url)
                            .build();
                    buildHttpClient().newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failed list page is skipped and the crawl moves on.
                            Log.d("requestData_onFailure", e.toString());
                            updateView(null, true);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {

                                // Reading the whole body as a string also releases the response.
                                String html = response.body().string();
                                final List<String> chapterLinks = parseChapterLinks(html);
                                // Counts outstanding detail requests; each callback below
                                // decrements it once, so exactly one sees zero. E.g. with 3 links
                                // the decrements give 2, 1, 0, and only the third to finish passes
                                // lastPage=true.
                                final AtomicInteger pending = new AtomicInteger(chapterLinks.size());
                                // A page with no links gets no per-book callback, so it moves on here.
                                if (chapterLinks.isEmpty()) updateView(null, true);
                                for (int i = 0; i < chapterLinks.size(); i++) {
                                    // Each href is appended straight after the host, so
                                    // root-relative paths are expected here.
                                    String url = "https://www.manhuapu.com" + chapterLinks.get(i);

                                    final Request bookRequest = new Request.Builder()
                                            .url(url)
                                            .build();

                                    // Only the callback for the last response to finish is flagged as lastPage,
                                    // whatever order the responses arrive in.
                                    AppMain.getCacheHttpClient().newCall(bookRequest).enqueue(new Callback() {


                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            Log.d("requestData_onFailure", e.toString());
                                            // Locking on the activity keeps each
                                            // decrement-and-update step, including books.add, from
                                            // interleaving with another callback of the same page.
                                            synchronized (TestMhpActivity.this) {
                                                updateView(null, pending.decrementAndGet() == 0);
                                            }

                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {

                                            if (response.isSuccessful()) {

                                                String html = response.body().string();
                                                // parseBookInfo returns null only when DOM building
                                                // or XPath fails; missing fields still yield a
                                                // non-null book.
                                                BookLib bookLib = parseBookInfo(html);
                                                synchronized (TestMhpActivity.this) {
                                                    updateView(bookLib, pending.decrementAndGet() == 0);
                                                }
                                            } else {
                                                // The body is never read here, so the response is
                                                // closed by hand; it still counts as one finished
                                                // request for the page.
                                                response.close();
                                                synchronized (TestMhpActivity.this) {
                                                    updateView(null, pending.decrementAndGet() == 0);
                                                }
                                                Log.d("requestData_onFailure", "NoSuccess");

                                            }

                                        }
                                    });


                                }
                            } else {
                                // The list page itself failed, so no detail requests were sent;
                                // lastPage is true and the cursor moves past this page.
                                response.close();
                                Log.d("requestData_onFailure", response.toString());
                                updateView(null, true);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown while building or enqueuing the request are only logged,
                    // and no callback follows to advance the cursor.
                    Log.d("requestData", e.toString());
                }
            }
        }).start();
    }

    /**
     * Runs on OkHttp callback threads, once per book request. A null bookLib (failed request or
     * parse) advances the page on the calling thread when it is the lastPage call. A parsed book is added, and
     * advancing then waits for the UI thread and for the lastPage call. The page number rises to
     * pageCount, then resets to 1 in the next category. At the last page of the last category, all
     * collected books are saved and no more pages are requested.
     */
    private void updateView(BookLib bookLib, boolean lastPage) {
        if (bookLib == null) {
            Log.d("updateView", "updateView");
            if (!lastPage) {
                return;
            }
            // Example: in gedou (pageCount 4), pages 1 to 3 take the else-if and step forward;
            // page 4 moves to page 1 of kehuan, categoryIndex 2.
            if(pageNumber == currentCategory.pageCount)
            {
                // The last page of the last category saves the books instead of requesting another
                // page.
                if(categoryIndex == categories.size()-1)
                {
                    // Called from a network callback thread, so the view is updated on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            statusButton.setText("已经成功下载" + books.size() + "本漫画，正在写入数据库...");
                        }
                    });
                    // Runs on a background executor so the database write stays off both the
                    // callback thread and the UI thread.
                    ThreadUtils.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            bookStore.saveBooks(books);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    statusButton.setText("写入数据库完成！");
                                }
                            });

                        }
                    });
                    // Ends the crawl by skipping the requestListPage call below.
                    return;
                }
                else
                {
                    pageNumber = 1;
                    categoryIndex ++ ;
                }
            }
            else if(pageNumber < currentCategory.pageCount)
            {
                pageNumber += 1;
            }
            requestListPage();
        } else {

            // Added on the callback thread under the activity lock, before the UI post, so
            // books.size() below already counts this book.
            books.add(bookLib);
            // For the lastPage call, the cursor update runs inside this runnable on the main
            // thread, after the progress text is set.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    statusButton.setText("已经下载" + books.size() + "本漫画，正在下载更多");
                    typeView.setText("类型: " + currentCategory.label + " Page:"+pageNumber);

                    // Only the lastPage callback moves the crawl on; the others just show
                    // progress.
                    if(lastPage)
                    {
                        if(pageNumber == currentCategory.pageCount)
                        {
                            if(categoryIndex == categories.size()-1)
                            {
                                // Already on the UI thread here, so the text is set directly.
                                statusButton.setText("已经成功下载" + books.size() + "本漫画，正在写入数据库...");
                                ThreadUtils.getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        bookStore.saveBooks(books);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                statusButton.setText("写入数据库完成！");
                                            }
                                        });
                                    }
                                });
                                return;
                            }
                            else
                            {
                                pageNumber = 1;
                                categoryIndex ++ ;
                            }
                        }
                        else if(pageNumber < currentCategory.pageCount)
                        {
                            pageNumber += 1;
                        }
                        requestListPage();
                    }

                }
            });

        }
    }

    /**
     * Turns a list page into the href of each listed item, in document order; if DOM building or
     * XPath fails, it returns whatever was gathered before the error, possibly an empty list.
     */
    private List<String> parseChapterLinks(String html) {
        List<String> chapterLinks = new ArrayList<>();
        try {
            XPath xPath = XPathFactory.newInstance().newXPath();
            HtmlCleaner cleaner = new HtmlCleaner();
            // HtmlCleaner repairs the raw HTML into a well-formed tree, which is serialized into a
            // W3C Document that javax XPath can query.
            TagNode node = cleaner.clean(html);
            DomSerializer domSerializer = new DomSerializer(new CleanerProperties());
            Document doc = domSerializer.createDOM(node);

            // The class attribute must equal this exact string; elements with another class order
            // or extra classes are not matched.
            NodeList bookNodes = (NodeList) xPath.evaluate("//*[@class=\"dmList clearfix\"]/ul/li", doc, XPathConstants.NODESET);

            for (int i = 0; i < bookNodes.getLength(); ++i) {
                final Node bookNode = bookNodes.item(i);
                // Blank list items are skipped before the href lookup.
                if (bookNode == null || TextUtils.isEmpty(bookNode.getTextContent())) {
                    continue;
                }
                // NODE returns the first matching href in document order, so at most one link per
                // item is kept.
                Node cidNode = (Node) xPath.evaluate(".//p/a/@href", bookNode, XPathConstants.NODE);
                if (cidNode == null) {
                    continue;
                }
                String cid = cidNode.getTextContent();
                Log.d("cid", cid);
                chapterLinks.add(cid);
            }


        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return chapterLinks;
    }

    /**
     * Builds one BookLib from a detail page; each XPath field is optional and stays null when
     * absent, so a book is returned even with no fields found, and null only on a DOM or XPath
     * error.
     */
    private BookLib parseBookInfo(String html) {
        BookLib bookLib = null;
        try {
            XPath xPath = XPathFactory.newInstance().newXPath();
            HtmlCleaner cleaner = new HtmlCleaner();
            TagNode node = cleaner.clean(html);
            DomSerializer domSerializer = new DomSerializer(new CleanerProperties());
            Document doc = domSerializer.createDOM(node);

            String name = null;
            String author = null;
            String image = null;
            boolean isCompleted = false;


            Node nameNode = (Node) xPath.evaluate("//*[@class=\"title\"]/h1", doc, XPathConstants.NODE);
            if (nameNode != null) {
                name = nameNode.getTextContent();
            }

            Node authorNode = (Node) xPath.evaluate("//*[@class=\"info\"]/p[2]/a/text()", doc, XPathConstants.NODE);
            if (authorNode != null) {
                author = authorNode.getTextContent();
            }

            Node imageNode = (Node) xPath.evaluate("//*[@id=\"intro_l\"]/div[3]/p/img/@src", doc, XPathConstants.NODE);
            if (imageNode != null) {
                image = imageNode.getTextContent();
            }
            // Only the first text node of that paragraph is checked; no match leaves the book
            // marked as ongoing.
            Node statusNode = (Node) xPath.evaluate("//*[@id=\"intro_l\"]/div[2]/p[3]/text()", doc, XPathConstants.NODE);
            if (statusNode != null) {
                isCompleted = isCompleted(statusNode.getTextContent());
            }

            String status = isCompleted ? "完结" : "连载";
            // Taken from the shared cursor, so it is the category of the list page now being
            // processed.
            String label = currentCategory.label ;
            String summary = "";


            bookLib = new BookLib(name, author, image, status, label, summary);

            Log.d("bookLib", bookLib.toString() + "   类型: " + label + " Page:"+pageNumber);



        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return bookLib;
    }

    /**
     * True when any listed marker appears anywhere in the text; null gives false.
     */
    private boolean isCompleted(String text) {
        return text != null && (text.contains("完结") || text.contains("Completed") || text.contains("完結") || text.contains("完"));
    }

    /**
     * Builds a new client on each call; the interceptor adds a browser User-Agent header to every
     * request sent through it.
     */
    public static OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request requestBuild = request.newBuilder()
                        .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.139 Safari/537.36")
                        .build();
                return chain.proceed(requestBuild);
            }
        });

        // These 120-second timeouts apply only to list pages; detail pages go through
        // AppMain.getCacheHttpClient() instead.
        builder.followRedirects(true)
                .connectTimeout(120, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(120, TimeUnit.SECONDS)//设置写入超时时间
                .readTimeout(120, TimeUnit.SECONDS);//设置读取超时时间

        return builder.build();
    }
}
