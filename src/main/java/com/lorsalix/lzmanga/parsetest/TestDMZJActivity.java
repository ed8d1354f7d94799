/*
 * Runs the search listing three times, changing audienceStage between runs, and stores every book
 * gathered. initViews opens the database and starts a listing through SearchController. Each batch
 * comes back through appendBooks, which asks for more while batches are full and treats a batch
 * under 18 books as the end of that listing. Each ended listing moves audienceStage from 3262 to
 * 3263 to 3264 and restarts the search. The listing that ends at 3264 saves the accumulated books
 * on a worker thread, and showEmpty feeds an empty batch so a failure still ends a listing.
 */
package com.lorsalix.lzmanga.parsetest;

import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.BaseActivity;
import com.lorsalix.lzmanga.bean.BookLib;
import com.lorsalix.lzmanga.bean.KMHBean;
import com.lorsalix.lzmanga.database.BookLibDatabase;
import com.lorsalix.lzmanga.download2.ComicDetailPresenter;
import com.lorsalix.lzmanga.download2.SearchController;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.utils.ThreadUtils;
import com.lorsalix.lzmanga.view.BookLibView;
import com.lorsalix.lzmanga.view.ChapterSelectListener;
import com.lorsalix.lzmanga.view.ResultView;

import java.util.ArrayList;
import java.util.List;

public class TestDMZJActivity extends BaseActivity implements ChapterSelectListener, ResultView, BookLibView {
    private  Button btn;
    private  List<BookLib> books = new ArrayList<>();
    ComicDetailPresenter comicDetailPresenter;
    SearchController searchPresenter;
    public BookLibDatabase bookStore;
    TextView tv_type;
    /**
     * Current stage; it is static, so it is shared by every instance. demographicName maps 3262,
     * 3263 and 3264 to labels.
     */
    public static int audienceStage=3262;
    /**
     * Total books received across all listings, shown on the button.
     */
    private int downloadedCount=0;
    /**
     * Number of listings that have ended with a short batch; it is only changed inside the posted
     * runnable and drives the stage switch.
     */
    int finishedBatches=0;
    int spareIndex=0;
    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initViews() {
        bookStore=new BookLibDatabase(this);
        btn=findViewById(R.id.btn);
        tv_type=findViewById(R.id.tv_type);
        comicDetailPresenter = new ComicDetailPresenter(this, this);
        startSearch();
    }

    String[] idvakues={"4","5","6","7","8","9","10","11",
            "12","13","14","16","17","3242","3243","3244","3245",
    "3246","3248","3249","3250","3251","3252","3253","3254",
    "3255","3324","3325","3326","3327","3328","3365","4459",
    "4518","5077","5345","5806","5848","6219","6316","6437",
    "7568","7900","13627"};

    private void startSearch()
    {
        // Each listing gets a new controller that is set back to page 1.
        searchPresenter = new SearchController("",this);
        searchPresenter.setPage(1);
        searchPresenter.searchByType();
    }
    @Override
    public void appendBooks(List<BookLib> books) {
        downloadedCount+=books.size();
        this.books.addAll(books);
        btn.post(new Runnable() {
            @Override
            public void run() {

                // Inside this runnable, books is the batch parameter, not the accumulated field; a
                // batch under 18 means the listing has no more pages.
                if(books.size()<18)
                {
                    btn.setText("已经下载"+downloadedCount+"本漫画,没有更多了");
                    finishedBatches++;
                    Log.e("DEVTESTDOWN","run: 下载完一次");
                    // Third ended listing: the second one set the stage to 3264, so the whole
                    // collection is saved off the UI thread and no new search starts.
                    if(audienceStage==3264)
                    {
                        ThreadUtils.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("DEVTESTDOWN","run: 下载完一次");
                                bookStore.saveBooks(TestDMZJActivity.this.books);
                            }
                        });
                        return;
                    }
                    // Trace: the first end sets 3263 and restarts, the second sets 3264 and
                    // restarts, and the third is caught by the check above.
                    switch (finishedBatches)
                    {
                        case 1:
                            audienceStage=3263;
                            break;
                        case 2:
                            audienceStage=3264;
                            break;
                    }
                    startSearch();
                }else {
                    btn.setText("已经下载"+downloadedCount+"本漫画，正在下载更多");
                }
            }
        });

        // This is checked outside the posted runnable, so another request goes out at once while
        // batches are full, without waiting for the UI update.
        if(books.size()>=18)
        {
            searchPresenter.searchByType();
        }
    }

    @Override
    public void showError(String error) {

    }


    @Override
    public void showChapters(List<Chapter> chapters, Comic comic) {


    }


    @Override
    public void showResults(List<Comic> comics) {

    }

    @Override
    public void showKmhBeans(List<KMHBean> beans) {

    }

    @Override
    public void showComicList(List<BookLib> books) {

    }
    /**
     * Returns the label for a stage id, for example 3263 gives 少女; any other id gives an empty
     * string.
     */
    public static String demographicName(int naturalId)
    {
        String audience="";
        switch (naturalId)
        {
            case 3262:
                audience="少年";
                break;
            case 3263:
                audience="少女";
                break;
            case 3264:
                audience="青年";
                break;
        }
        return audience;
    }
    @Override
    public void showEmpty(String text) {
        // A failed or empty listing ends this listing like a short page.
        appendBooks(new ArrayList<BookLib>());
    }

    @Override
    public void refreshChapters(List<Chapter> chapters, Comic comic) {

    }
}
