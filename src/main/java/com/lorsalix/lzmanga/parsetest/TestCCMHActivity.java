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

/**
 * Runs a search for each genre id from "1" to "41". Book lists arrive through showKmhBeans, are
 * expanded by collector, and are collected in showComicList.
 */
public class TestCCMHActivity extends BaseActivity implements ChapterSelectListener,ResultView,BookLibView {

    private Button button;
    SearchController loader;
    // All genres are run through in phase 2, then once more in phase 1; after that the books are saved
    public static int phase = 2;
    private int downloadedCount = 0;
    public BookLibDatabase presenter;
    TextView typeView;

    @Override
    protected void initViews() {
        presenter = new BookLibDatabase(this);
        button = (Button) findViewById(R.id.btn);
        typeView = findViewById(R.id.tv_type);
        // Created before searchNextGenre starts the first search, so it is set before any
        // showKmhBeans call.
        ComicDetailPresenter collector = new ComicDetailPresenter(TestCCMHActivity.this, this);
        this.collector = collector;
        searchNextGenre();
    }

    /**
     * These are the genre ids passed to SearchController and to getGenreName; there are 41 of
     * them, so the last index is 40.
     */
    String[] genreIds = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14",
            "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28",
            "29", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40", "41"};
    int genreIndex = 0;

    private void searchNextGenre() {
        // genreIndex is advanced after each search starts, so a value above 40 means all 41 ids
        // have been searched.
        // Every batch is saved as showComicList receives it, so nothing is left to save here.
        if (genreIndex > 40 && phase == 1) {
            return;
        } else {
            // When the phase-2 pass ends, the phase switches to 1 and the index is reset, so the
            // second pass starts within this same call.
            if (genreIndex > 40 && phase != 1) {
                phase = 1;
                genreIndex = 0;
            }
            loader = new SearchController(genreIds[genreIndex], this);
            loader.setPage(1);
            typeView.setText("类型：" + getGenreName(genreIds[genreIndex]));
            // Advanced before the search starts, so the next call picks the following id.
            genreIndex++;
            loader.searchByType();
        }
    }

    @Override
    public void showError(String s) {

    }

    @Override
    public void showResults(List<Comic> comics) {

    }

    @Override
    public void showEmpty(String status) {
        // A failed or empty listing ends this listing like a short page.
        appendBooks(new ArrayList<BookLib>());
    }

    // A full page holds 36 books; a shorter one means the current genre is done
    @Override
    public void appendBooks(final List<BookLib> books) {
        // Posted because searchNextGenre sets typeView and must run on the UI thread.
        button.post(new Runnable() {
            @Override
            public void run() {
                // The books here are neither counted nor stored; only their number is used to
                // decide whether the genre is finished.
                if (books.size() < 36) {
                    searchNextGenre();
                }
            }
        });

        // A full page requests more from the same controller right away, without waiting for the
        // posted check.
        if (books.size() >= 36)
            loader.searchByType();
    }

    @Override
    public void showKmhBeans(List<KMHBean> beans) {
        if (beans.size() > 0) {
            for (KMHBean bean : beans) {
                // Each bean leads to its own request, and the results come back through
                // showComicList.
                collector.loadComicList(6, bean.getCid());
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    /**
     * Maps a genre id to its display label; an id not listed returns an empty string.
     */
    public static String getGenreName(String genre) {
        String result = "";
        switch (genre) {
            case "1":
                result = "冒险";
                break;
            case "2":
                result = "搞笑";
                break;
            case "3":
                result = "格斗";
                break;
            case "4":
                result = "科幻";
                break;
            case "5":
                result = "爱情";
                break;
            case "6":
                result = "侦探";
                break;
            case "7":
                result = "竞技";
                break;
            case "8":
                result = "魔法";
                break;
            case "9":
                result = "东方神鬼";
                break;
            case "10":
                result = "校园";
                break;
            case "11":
                result = "恐怖";
                break;
            case "12":
                result = "四格";
                break;
            case "13":
                result = "生活亲情";
                break;
            case "14":
                result = "百合";
                break;
            case "15":
                result = "伪娘";
                break;
            case "16":
                result = "悬疑";
                break;
            case "17":
                result = "耽美";
                break;
            case "18":
                result = "热血";
                break;
            case "19":
                result = "后宫";
                break;
            case "20":
                result = "历史";
                break;
            case "21":
                result = "战争";
                break;
            case "22":
                result = "萌系";
                break;
            case "23":
                result = "宅男腐女";
                break;
            case "24":
                result = "治愈";
                break;
            case "25":
                result = "励志";
                break;
            case "26":
                result = "武侠";
                break;
            case "27":
                result = "机战";
                break;
            case "28":
                result = "音乐舞蹈";
                break;
            case "29":
                result = "美食";
                break;
            case "30":
                result = "职场";
                break;
            case "31":
                result = "西方魔幻";
                break;
            case "32":
                result = "高清单行本";
                break;
            case "33":
                result = "性转换";
                break;
            case "34":
                result = "东方";
                break;
            case "35":
                result = "扶她";
                break;
            case "36":
                result = "魔幻";
                break;
            case "37":
                result = "奇幻";
                break;
            case "38":
                result = "节操";
                break;
            case "39":
                result = "轻小说";
                break;
            case "40":
                result = "颜艺";
                break;
            case "41":
                result = "其他";
                break;
        }
        return result;
    }

    /**
     * Only 1 and 2 have labels; any other value returns an empty string.
     */
    public static String getStatusName(int stateId) {
        String result = "";
        switch (stateId) {
            case 1:
                result = "完结";
                break;
            case 2:
                result = "连载中";
                break;
        }
        return result;
    }

    ComicDetailPresenter collector;


    @Override
    public void showChapters(List<Chapter> chapters, Comic comic) {

    }

    @Override
    public void refreshChapters(List<Chapter> chapters, Comic comic) {

    }

    @Override
    public void showComicList(final List<BookLib> books) {
        // Each batch is saved as it arrives, as TestKMHActivity does, so a late or failed request
        // cannot hold back or race a final save.
        downloadedCount += books.size();
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                presenter.saveBooks(books);
            }
        });
        button.post(new Runnable() {
            @Override
            public void run() {
                button.setText("已经下载" + downloadedCount + "本漫画");
                Log.e("DEVTESTDOWN", "run: 下载完一次");

            }
        });
    }
}
