/*
 * Runs a test screen that starts a type search through SearchController and, as KMHBean results
 * arrive in showKmhBeans, asks ComicDetailPresenter for a comic list per cid. Each batch delivered
 * to showComicList is added to a running count shown on the button, then written to
 * BookLibDatabase on the shared background executor. The activity is passed as the view to both
 * collaborators, so their results come back through the interface callbacks here; the remaining
 * callbacks are deliberately empty no-ops.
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

public class TestKMHActivity extends BaseActivity implements ChapterSelectListener, ResultView, BookLibView {
    public BookLibDatabase bookStore;
    SearchController loader;
    ComicDetailPresenter downloader;
    public static int initialCount = 1;
    private Button downloadButton;
    TextView typeText;
    private List<BookLib> bookList = new ArrayList<>();
    private int downloadCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }
    @Override
    protected void initViews() {
        bookStore = new BookLibDatabase(this);
        downloadButton = findViewById(R.id.btn);
        typeText = findViewById(R.id.tv_type);
        // downloader is created before startSearch runs so it already exists when showKmhBeans
        // calls loadComicList on it.
        downloader = new ComicDetailPresenter(this, this);
        loader = new SearchController("", this);
        startSearch();


    }

    private void startSearch() {
        loader.searchByType();
    }

    @Override
    public void showResults(List<Comic> comicList) {

    }

    @Override
    public void refreshChapters(List<Chapter> selectedChapters, Comic comic) {

    }

    @Override
    public void showChapters(List<Chapter> chapters, Comic comic) {

    }


    @Override
    public void showComicList(List<BookLib> books) {
        // Running total across every batch; it is read only when the posted runnable executes, so
        // the text shows the total at that moment rather than strictly this batch's contribution.
        downloadCount += books.size();
        downloadButton.post(new Runnable() {
            @Override
            public void run() {
                downloadButton.setText("已经下载" + downloadCount + "本漫画");
                // The database write is moved off the UI thread onto the shared executor; the
                // books list passed to this callback is the one that gets saved.
                ThreadUtils.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("DEVTESTDOWN", "run: 下载完一次" );
                        bookStore.saveBooks(books);
                    }
                });
            }
        });



    }

    @Override
    public void appendBooks(List<BookLib> bookLibList) {

    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void showEmpty(String warning) {

    }

    @Override
    public void showKmhBeans(List<KMHBean> kmhBeans) {
        // An empty result list triggers no requests; otherwise each bean's cid leads to exactly
        // one loadComicList call, always with the fixed first argument 14.
        if (kmhBeans.size() > 0) {
            for (KMHBean kmhBean : kmhBeans) {
                downloader.loadComicList(14,kmhBean.getCid());
            }
        }
    }


}
