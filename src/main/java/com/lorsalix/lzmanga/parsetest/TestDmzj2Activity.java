/*
 * Fetches one page of a comic category search per button press and writes the books it finds to
 * the local database. A click starts requestListPage on a new thread, which puts the page number
 * into the zone 8435 search URL and enqueues the call on a client from buildHttpClient. parseBooks
 * unwraps the JSONP reply into BookLib objects. onPageLoaded saves them, adds them to the running
 * count and advances counter_page, whether the page succeeded or failed. The two atomic counters
 * are shared by the request thread, the OkHttp callback threads and the UI updates.
 */
package com.lorsalix.lzmanga.parsetest;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.BaseActivity;
import com.lorsalix.lzmanga.bean.BookLib;
import com.lorsalix.lzmanga.database.BookLibDatabase;
import com.lorsalix.lzmanga.download.SslHelper;
import com.lorsalix.lzmanga.utils.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TestDmzj2Activity extends BaseActivity {

    private Button btn;
    private TextView tv_type;
    private List<BookLib> books = new ArrayList<>();
    public BookLibDatabase bookStore;
    /**
     * Next page to request; it starts at 1 and is only incremented, once per finished request.
     */
    private AtomicInteger counter_page=new AtomicInteger(1);
    /**
     * Books saved so far; the button text prints it through its toString.
     */
    private AtomicInteger counter_book=new AtomicInteger(0);
    /**
     * The templates share one search query and differ only in zone; %d takes the page, and the
     * reply is JSONP wrapped in search.renderResult(...).
     */
    private String urlZoneAll="https://sacg.dmzj.com/mh/index.php?c=category&m=doSearch&status=0&reader_group=0&zone=0&initial=all&type=0&p=%d&callback=search.renderResult";
    private String urlZone2304="https://sacg.dmzj.com/mh/index.php?c=category&m=doSearch&status=0&reader_group=0&zone=2304&initial=all&type=0&p=%d&callback=search.renderResult";
    private String urlZone2305="https://sacg.dmzj.com/mh/index.php?c=category&m=doSearch&status=0&reader_group=0&zone=2305&initial=all&type=0&p=%d&callback=search.renderResult";
    private String urlZone2306="https://sacg.dmzj.com/mh/index.php?c=category&m=doSearch&status=0&reader_group=0&zone=2306&initial=all&type=0&p=%d&callback=search.renderResult";
    private String urlZone2307="https://sacg.dmzj.com/mh/index.php?c=category&m=doSearch&status=0&reader_group=0&zone=2307&initial=all&type=0&p=%d&callback=search.renderResult";
    private String urlZone2308="https://sacg.dmzj.com/mh/index.php?c=category&m=doSearch&status=0&reader_group=0&zone=2308&initial=all&type=0&p=%d&callback=search.renderResult";
    private String urlZone8435="https://sacg.dmzj.com/mh/index.php?c=category&m=doSearch&status=0&reader_group=0&zone=8435&initial=all&type=0&p=%d&callback=search.renderResult";

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initViews() {
        bookStore=new BookLibDatabase(this);

        btn = findViewById(R.id.btn);
        tv_type = findViewById(R.id.tv_type);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestListPage();

            }
        });
    }

    /**
     * The thread only builds and enqueues the call. The result arrives on an OkHttp callback
     * thread, and both callbacks report their outcome to onPageLoaded.
     */
    private void requestListPage() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Catches failures while building the URL or request. Such a failure is only
                // logged and onPageLoaded is not called, so the page counter stays where it was.
                try {
                    String requestUrl = CommonUtils.formatUrl(urlZone8435, counter_page.get());
                    Log.d("requestUrl", requestUrl  + " Page:" + counter_page.get());

                    final Request request = new Request.Builder().url(requestUrl).build();

                    buildHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d("requestData_onFailure", e.toString());
                            // A network failure is passed on as null, so the page still counts as
                            // done and the counter moves past it.
                            onPageLoaded(null);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                // string() reads the whole body into memory and closes it, so only
                                // the unsuccessful branch closes the response itself.
                                String body = response.body().string();
                                Log.d("html", body);
                                List<BookLib> bookLibs = parseBooks(body);
                                onPageLoaded(bookLibs);
                            }
                            else {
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
     * Runs on the OkHttp callback thread, so the database write happens off the UI thread and only
     * the button text is posted back. A null or empty list saves nothing but still advances the
     * page.
     */
    private void onPageLoaded(List<BookLib> bookLibs)
    {
        if(bookLibs!=null&&bookLibs.size()>0)
        {
            counter_book.addAndGet(bookLibs.size());
            bookStore.saveBooks(bookLibs);
        }
        counter_page.incrementAndGet();
        // The counter starts at 1 and is incremented just above, so here it is at least 2 and the
        // else branch runs. Each click therefore yields one page: the first click loads page 1,
        // the second loads page 2.
        if(counter_page.get()<= 1)
        {
            requestListPage();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btn.setText("已经下载"+counter_book+"本漫画，正在下载更多");
                }
            });
        }
        else
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btn.setText("写入数据库完成！");
                }
            });
        }
    }

    /**
     * Returns whatever was parsed before any error. A missing callback wrapper, bad JSON or a
     * missing result array stops the work, and the books collected so far are returned, possibly
     * none.
     */
    private List<BookLib> parseBooks(String html) {
        List<BookLib> bookLibs=new ArrayList<>();
        try {
            // 取出 JSONP 回调中的 JSON 内容
            String body=CommonUtils.matchFirst("(?<=search.renderResult\\()[\\n\\s\\S]+?(?=\\);)",html);
            JSONObject pageObject= JSONObject.parseObject(body);
            JSONArray jsonArray=pageObject.getJSONArray("result");
            for(int i=0;i<jsonArray.size();i++)
            {
                JSONObject comicObject= jsonArray.getJSONObject(i);
                String name=comicObject.getString("name");
                // Prefixing https: gives a full address only when the cover value starts with //.
                String comic_cover="https:"+comicObject.getString("comic_cover");
                String authors=comicObject.getString("author");
                String types=comicObject.getString("type");
                String status=comicObject.getString("status");
                // The free-form status is reduced to two labels through isCompleted.
                String state=isCompleted(status)?"完结":"连载";
                BookLib bookLib=new BookLib(name,authors,comic_cover,state,types,"其他");
                Log.d("bookLib",bookLib.toString()+"   类型: "+types+" Page:"+counter_page);
                bookLibs.add(bookLib);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return bookLibs;
    }
    /**
     * Any text containing 完 counts as completed, which already covers the two longer Chinese
     * markers; Completed is the English case, and null means ongoing.
     */
    private boolean isCompleted(String str)
    {
        return str!=null&&(str.contains("完结")||str.contains("Completed")||str.contains("完結")||str.contains("完"));
    }


    /**
     * Builds a new client on each call. It uses SslHelper's socket factory and hostname verifier,
     * adds a desktop browser User-Agent to every request, follows redirects, sets 5-second
     * connect, write and read timeouts, and allows at most 8 concurrent calls in its dispatcher.
     */
    public static OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.sslSocketFactory(SslHelper.getSocketFactory());
        builder.hostnameVerifier(SslHelper.getHostnameVerifier());
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // addHeader appends rather than replaces, so a request that already carries a
                // User-Agent would send both values.
                Request request = chain.request().newBuilder()
                        //添加UA
                        .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.139 Safari/537.36")
                        .build();
                return chain.proceed(request);
            }
        });
        builder.followRedirects(true)
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        // The dispatcher limit applies per client, and each call to this method creates its own
        // client.
        client.dispatcher().setMaxRequests(8);
        return client;
    }


}
