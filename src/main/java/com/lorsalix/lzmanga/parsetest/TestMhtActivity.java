/*
 * Crawls numbered list pages one after another, starting when the button is pressed, and writes
 * each page's books to the database as soon as that page is parsed. requestListPage fetches the
 * page for the current pageNumber on a new thread. parseBookList reads every book straight from
 * the list items, with no detail requests. onPageLoaded saves the books, advances pageNumber and
 * requests the next page, so the chain runs pages 1 through 293 in order, and a failed page is
 * skipped rather than retried.
 */
package com.lorsalix.lzmanga.parsetest;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.BaseActivity;
import com.lorsalix.lzmanga.bean.BookLib;
import com.lorsalix.lzmanga.database.BookLibDatabase;
import com.lorsalix.lzmanga.utils.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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

public class TestMhtActivity extends BaseActivity {

    public BookLibDatabase bookStore;
    private Button statusButton;
    private TextView lastBookView;

    /**
     * Running total of saved books shown in the progress text; pages that fail or parse to nothing
     * add zero.
     */
    private int totalBooks;
    /**
     * 1-based page to fetch next; requestListPage reads it, and only onPageLoaded advances it.
     */
    private int pageNumber = 1;
    /**
     * The %d takes pageNumber, e.g. 5 gives a path ending in /list_5/.
     */
    private String listUrlFormat = "https://www.manhuatao.com/list_%d/";

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initViews() {

        bookStore = new BookLibDatabase(this);
        statusButton = findViewById(R.id.btn);
        lastBookView = findViewById(R.id.tv_type);
        // Each click starts a request chain from the current pageNumber.
        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestListPage();
            }
        });

    }

    private void requestListPage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = CommonUtils.format(listUrlFormat, pageNumber);
                    Log.d("requestUrl", url + " Page:" + pageNumber);
                    final Request request = new Request.Builder()
                            .url(url)
                            .build();
                    // Uses this class's own client, with its 5-second timeouts.
                    buildHttpClient().newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d("requestData_onFailure", e.toString());
                            // A network failure still calls onPageLoaded, so the crawl moves on to
                            // the next page.
                            onPageLoaded(null);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String html = response.body().string();
                                Log.d("html", html);

                                // Parsing runs on the OkHttp callback thread; the per-book UI
                                // updates are posted from inside parseBookList.
                                List<BookLib> books = parseBookList(html);
                                onPageLoaded(books);
                            } else {
                                // The body is not read, so the response is closed explicitly
                                // before moving on.
                                response.close();
                                onPageLoaded(null);
                                Log.d("requestData_onFailure", response.toString());
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.d("requestData", e.toString());
                }
            }
        }).start();
    }

    /**
     * Runs on a callback thread; null or an empty list saves nothing but still advances the page.
     */
    private void onPageLoaded(List<BookLib> books) {

        if (books != null && books.size() > 0) {
            totalBooks += books.size();
            // Saved synchronously on this callback thread before the next page is requested, so
            // pages reach the database in order.
            bookStore.saveBooks(books);
        }

        // Incremented before requestListPage so the new thread formats the next page's URL. E.g.
        // after page 293 loads, pageNumber becomes 294, the check fails, and the final text is
        // shown.
        pageNumber++;
        if (pageNumber <= 293) {
            requestListPage();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    statusButton.setText("已经下载" + totalBooks + "本漫画，正在下载更多");
                }
            });

        } else {
            // Called from a network callback thread, so the view is updated on the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    statusButton.setText("写入数据库完成！");
                }
            });
        }

    }


    /**
     * Returns one BookLib per list item that has a name; on a DOM or XPath error it returns the
     * books gathered before the error.
     */
    private List<BookLib> parseBookList(String html) {
        List<BookLib> books = new ArrayList<>();
        try {
            XPath xPath = XPathFactory.newInstance().newXPath();
            HtmlCleaner cleaner = new HtmlCleaner();
            TagNode node = cleaner.clean(html);
            DomSerializer domSerializer = new DomSerializer(new CleanerProperties());
            Document doc = domSerializer.createDOM(node);

            // The class attribute must equal this exact string, so extra or reordered classes do
            // not match.
            NodeList bookNodes = (NodeList) xPath.evaluate("//*[@class=\"list_con_li clearfix\"]/li", doc, XPathConstants.NODESET);

            for (int i = 0; i < bookNodes.getLength(); ++i) {
                final Node bookNode = bookNodes.item(i);
                if (bookNode == null || TextUtils.isEmpty(bookNode.getTextContent())) {
                    continue;
                }


                Node nameNode = (Node) xPath.evaluate(".//span/h3/a/text()", bookNode, XPathConstants.NODE);
                if (nameNode == null) {
                    continue;
                }
                String name = nameNode.getTextContent();


                // Only the name is required; a missing author, type, status or cover stays null or
                // falls back, as in the other crawlers' parsers.
                Node authorNode = (Node) xPath.evaluate(".//span/p[1]/text()", bookNode, XPathConstants.NODE);
                // The label prefix is stripped, leaving only the author text.
                String author = authorNode == null ? null : authorNode.getTextContent().replace("作者：", "");

                Node labelNode = (Node) xPath.evaluate(".//span/p[2]/text()", bookNode, XPathConstants.NODE);
                String label = labelNode == null ? null : labelNode.getTextContent().replace("类型：", "");

                Node statusNode = (Node) xPath.evaluate(".//span/p[3]/text()", bookNode, XPathConstants.NODE);
                // The prefix is removed before the marker check; a missing node means the book is
                // marked as ongoing.
                boolean isCompleted = statusNode != null && isCompleted(statusNode.getTextContent().replace("状态：", ""));

                Node imageNode = (Node) xPath.evaluate(".//a/img/@src", bookNode, XPathConstants.NODE);
                String image = imageNode == null ? null : imageNode.getTextContent();

                String status = isCompleted ? "完结" : "连载";
                String summary = "";


                final BookLib bookLib = new BookLib(name, author, image, status, label, summary);

                Log.d("bookLib", bookLib.toString() + "   类型: " + label + " Page:" + pageNumber);
                books.add(bookLib);

                // Posted once per book, so after a page the view shows the last book parsed from
                // it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lastBookView.setText(bookLib.toString());
                    }
                });


            }


        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return books;
    }


    /**
     * True when any listed marker appears anywhere in the text; null gives false.
     */
    private boolean isCompleted(String text) {
        return text != null && (text.contains("完结") || text.contains("Completed") || text.contains("完結") || text.contains("完"));
    }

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

        // Short 5-second timeouts make a slow page fail quickly, and onPageLoaded then skips it.
        builder.followRedirects(true)
                .connectTimeout(5, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(5, TimeUnit.SECONDS)//设置写入超时时间
                .readTimeout(5, TimeUnit.SECONDS);//设置读取超时时间

        return builder.build();
    }
}
