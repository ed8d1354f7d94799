/*
 * Crawls a comic site category by category, fetching each listing page and then every comic's
 * detail page, and saves all books in one batch at the end. requestListPage fetches the listing
 * for the current category and page, then fetches each link concurrently and parses it with
 * parseBookDetail into a shared synchronized list. A per-page countdown lets exactly one
 * completion call onBookParsed with last set. On the UI thread, that call advances comicPage up to
 * the category's pageCount, then moves to the next category and requests again. After the final
 * page of the final category, the list is saved on a worker thread.
 */
package com.lorsalix.lzmanga.parsetest;

import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.act.BaseActivity;
import com.lorsalix.lzmanga.bean.BookLib;
import com.lorsalix.lzmanga.database.BookLibDatabase;
import com.lorsalix.lzmanga.html.HtmlDocument;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.ThreadUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class TestFLoveActivity extends BaseActivity {
    private Button btn;
    /**
     * Collected books; initViews makes the list synchronized because detail callbacks add to it
     * from several OkHttp threads at once.
     */
    private List<BookLib> books;
    public BookLibDatabase bookStore;
    /**
     * Crawl order: categories are visited in insertion order, each one from page 1 up to its
     * pageCount.
     */
    private List<ComicCategory> comicCategories=new ArrayList<>();
    private TextView tv_type;
    /**
     * Index into comicCategories of the category being crawled; it only moves forward, in
     * onBookParsed.
     */
    private int comicCategoryPos=0;
    private ComicCategory currentCategory;
    /**
     * comicPage is the 1-based listing page within the current category, from 1 up to its
     * pageCount.
     */
    private int comicPage=1,comicError=0;
    /**
     * Only storyUrlTemplate is filled, so categoryId is sent as story_id, followed by comicPage as the
     * page.
     */
    private String categoryUrlTemplate="http://www.verydm.com/index.php?r=comic/list&letter=&category_id=%d&story_id=&tag_id=&status=&show=grid&sort=update&page=%d";
    private String storyUrlTemplate="http://www.verydm.com/index.php?r=comic/list&letter=&category_id=&story_id=%d&tag_id=&status=&show=grid&sort=update&page=%d";
    /**
     * categoryId goes into the listing URL, pageCount is how many listing pages to fetch, and
     * category is the label stored on each book and shown. pageCount must be at least 1: with 0,
     * page 1 neither equals it nor is below it, so the same page would be requested over and over.
     */
    private class ComicCategory
    {
        public ComicCategory(int categoryId, int pageCount, String category) {
            this.categoryId = categoryId;
            this.pageCount = pageCount;
            this.category = category;
        }

        public int categoryId,pageCount;
        public String category;

    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initViews() {
        bookStore=new BookLibDatabase(this);

        btn=findViewById(R.id.btn);
        tv_type=findViewById(R.id.tv_type);
        books=Collections.synchronizedList(new ArrayList<BookLib>());
        // Trace: 爱情 with 42 pages is fetched as pages 1 to 42, then the crawl resets to page 1 of
        // 奇幻. It ends after page 2 of 历史, the last entry.
        comicCategories.add(new ComicCategory(22,42, "爱情"));
        comicCategories.add(new ComicCategory(20,10, "奇幻"));
        comicCategories.add(new ComicCategory(2,16, "冒险"));
        comicCategories.add(new ComicCategory(10,4, "科幻"));
        comicCategories.add(new ComicCategory(19,6, "魔法"));
        comicCategories.add(new ComicCategory(3,15, "搞笑"));
        comicCategories.add(new ComicCategory(41,5, "悬疑"));
        comicCategories.add(new ComicCategory(7,3, "恐怖"));
        comicCategories.add(new ComicCategory(4,3, "竞技"));
        comicCategories.add(new ComicCategory(9,93, "耽美"));
        comicCategories.add(new ComicCategory(24,2, "百合"));
        comicCategories.add(new ComicCategory(5,3, "侦探"));
        comicCategories.add(new ComicCategory(6,1, "武侠"));
        comicCategories.add(new ComicCategory(25,11, "校园"));
        comicCategories.add(new ComicCategory(8,5, "生活亲情"));
        comicCategories.add(new ComicCategory(1,3, "格斗"));
        comicCategories.add(new ComicCategory(32,3, "治愈"));
        comicCategories.add(new ComicCategory(30,2, "萌系"));
        comicCategories.add(new ComicCategory(33,2, "励志"));
        comicCategories.add(new ComicCategory(34,1, "机战"));
        comicCategories.add(new ComicCategory(35,1, "舞蹈"));
        comicCategories.add(new ComicCategory(36,1, "性转换"));
        comicCategories.add(new ComicCategory(37,1, "节操"));
        comicCategories.add(new ComicCategory(38,3, "轻小说"));
        comicCategories.add(new ComicCategory(39,1, "同人"));
        comicCategories.add(new ComicCategory(40,2, "热血"));
        comicCategories.add(new ComicCategory(31,1, "宅男腐女"));
        comicCategories.add(new ComicCategory(29,1, "战争"));
        comicCategories.add(new ComicCategory(28,2, "后宫"));
        comicCategories.add(new ComicCategory(12,1, "动物"));
        comicCategories.add(new ComicCategory(13,1, "美食"));
        comicCategories.add(new ComicCategory(14,1, "传记"));
        comicCategories.add(new ComicCategory(15,1, "学习"));
        comicCategories.add(new ComicCategory(16,3, "职场"));
        comicCategories.add(new ComicCategory(17,2, "音乐"));
        comicCategories.add(new ComicCategory(18,1, "其他"));
        comicCategories.add(new ComicCategory(21,7, "东方神鬼"));
        comicCategories.add(new ComicCategory(23,2, "魔幻"));
        comicCategories.add(new ComicCategory(26,2, "四格"));
        comicCategories.add(new ComicCategory(27,1, "伪娘"));
        comicCategories.add(new ComicCategory(11,2, "历史"));

        requestListPage();
    }

    /**
     * Reads the crawl position on a new thread and enqueues the listing request. Each listing
     * leads to one detail request per entry, and the crawl only moves on through onBookParsed.
     */
    private void requestListPage() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Reassigned for every listing request; parseBookDetail and the status text
                    // read this same field.
                    currentCategory=comicCategories.get(comicCategoryPos);
                    String requestUrl= CommonUtils.formatUrl(storyUrlTemplate,currentCategory.categoryId,comicPage);
                    Log.d("requestUrl",requestUrl+"类型: "+currentCategory.category+" Page:"+comicPage  );

                    final Request request=new Request.Builder().url(requestUrl).build();

                    AppMain.getCacheHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failed listing is skipped and crawling moves on to the next page.
                            Log.d("requestData_onFailure",e.toString());
                            onBookParsed(null,true);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String body = response.body().string();
                                // Entries may be null where a list item had no link; they are
                                // still counted in remaining.
                                final List<String> bookNames=parseBookList(body);
                                // Details of this page still outstanding; the one reaching zero is last.
                                final AtomicInteger remaining=new AtomicInteger(bookNames.size());
                                // An empty listing has nothing to count down, so it advances
                                // straight away and the loop below does nothing.
                                if(bookNames.isEmpty())onBookParsed(null,true);
                                for(int i=0;i<bookNames.size();i++)
                                {
                                    String url=bookNames.get(i);
                                    if(url==null)
                                    {
                                        // A missing link completes its slot without making a
                                        // request.
                                        if(remaining.decrementAndGet()==0)onBookParsed(null,true);
                                        continue;
                                    }
                                    if(!url.contains("http"))
                                    {
                                        url="http://www."+url+".com";
                                    }
                                    Request bookRequest=new Request.Builder().url(url).build();
                                    AppMain.getCacheHttpClient().newCall(bookRequest).enqueue(new okhttp3.Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            Log.d("requestData_onFailure",e.toString());
                                            if(remaining.decrementAndGet()==0)onBookParsed(null,true);
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            if(response.isSuccessful())
                                            {
                                                String body = response.body().string();
                                                BookLib bookLib=parseBookDetail(body);
                                                // "Last" means the last detail of this page to
                                                // complete, whether it succeeded or not.
                                                // Added before the count drops, so the save
                                                // that the last one starts already holds it.
                                                if(bookLib!=null)books.add(bookLib);
                                                // Every successful detail refreshes the count on
                                                // screen, but only the one that brings remaining to
                                                // zero advances the crawl.
                                                onBookParsed(null,remaining.decrementAndGet()==0);
                                            }
                                            else {
                                                response.close();
                                                Log.d("requestData_onFailure","NoSuccess");
                                                if(remaining.decrementAndGet()==0)onBookParsed(null,true);
                                            }
                                        }
                                    });
                                }
                            }
                            else {
                                response.close();
                                Log.d("requestData_onFailure",response.toString());
                                // A failed listing request advances the crawl just like an empty
                                // listing.
                                onBookParsed(null,true);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.d("requestData",e.toString());
                }
            }
        }).start();
    }

    /**
     * The runnable does all its work on the UI thread, so the crawl position only changes there.
     * Without last, it just refreshes the count and position shown. With last, it picks the next
     * page or category and requests it, or, after the final page of the final category, saves the
     * list and stops. A non-null bookLib is added to the list first.
     */
    private void onBookParsed(BookLib bookLib,boolean last)
    {
        if(bookLib!=null)books.add(bookLib);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn.setText("已经下载"+books.size()+"本漫画，正在下载更多");
                tv_type.setText("类型: "+currentCategory.category+" Page:"+comicPage	);
                if(last)
                {
                    // Trace for 百合 with 2 pages: when page 1 completes it becomes 2; when page 2
                    // completes it equals pageCount, so the page resets to 1 and the category
                    // index moves on.
                    if(comicPage==currentCategory.pageCount)
                    {
                        if(comicCategoryPos==comicCategories.size()-1)
                        {
                            // The return below skips requestListPage and ends the crawl. The write
                            // runs on the executor, and the finish text is posted back only after
                            // saveBooks returns.
                            btn.setText("已经成功下载"+books.size()+"本漫画，正在写入数据库...");
                            ThreadUtils.getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    bookStore.saveBooks(books);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            btn.setText("写入数据库完成！");
                                        }
                                    });
                                }
                            });
                            return;
                        }
                        comicPage=1;
                        comicCategoryPos++;
                    }
                    else if(comicPage<currentCategory.pageCount)comicPage++;
                    //递归请求下一页,下一类型
                    requestListPage();
                }
            }
        });
    }
    /**
     * Returns one entry per list item, in page order: the trimmed href of its first link, or null
     * when there is none.
     */
    private List<String> parseBookList(String html) {
        List<String> bookUris =new ArrayList<>();
        HtmlDocument root = new HtmlDocument(html);
        List<HtmlDocument> eles= root.selectAll("body > div.wrapper > div.page > div.main-container > div.main > div.col-main > div.list-page > div.list > ul.grid-row > li");
        for(HtmlDocument ele:eles)
        {
            String uri= ele.hrefOf("a ");
            if(uri!=null)uri=uri.trim();
            bookUris.add(uri);
        }
        return bookUris;
    }

    /**
     * Category and page are read when the detail is parsed; the crawl advances only after every
     * detail of the page has completed, so they still match the request.
     */
    private BookLib parseBookDetail(String html)
    {
        // Name, cover, author and status come from fixed positions in the detail page; the author
        // is the link in the first detail item, and the status is the third item.
        HtmlDocument root = new HtmlDocument(html);
        String book_name= root.textOf("body > div.wrapper > div.page > div.main-container > div.main > div.col-main > div.view-page > div.comic-name > h1");
        String coverUrl= root.srcOf("body > div.wrapper > div.page > div.main-container > div.main > div.col-main > div.view-page > div.info > img");
        String author= root.textOf("body > div.wrapper > div.page > div.main-container > div.main > div.col-main > div.view-page > div.info > ul.detail > li:eq(0) > a");
        String status= root.textOf("body > div.wrapper > div.page > div.main-container > div.main > div.col-main > div.view-page > div.info > ul.detail > li:eq(2)");
        // The raw status text is reduced to the completed or ongoing label through isCompleted.
        status=isCompleted(status)?"完结":"连载";
        // Each book carries the current category label and an empty last field.
        BookLib bookLib =new BookLib(book_name,author,coverUrl,status,currentCategory.category,"");
        Log.d("bookLib",bookLib.toString()+"   类型: "+currentCategory.category+" Page:"+comicPage);
        return bookLib;
    }

    /**
     * Same rule as in the JSON crawler: any text containing 完 or Completed counts as completed,
     * and null counts as ongoing.
     */
    private boolean isCompleted(String str)
    {
        return str!=null&&(str.contains("完结")||str.contains("Completed")||str.contains("完結")||str.contains("完"));
    }

}
