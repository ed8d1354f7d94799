/*
 * Downloads book listings for one tag after another and stores them all at the end. initViews
 * starts the first search, and the results arrive through the ResultView callbacks appendBooks and
 * showEmpty. A full page requests the next page for the same tag, and a short page moves on to the
 * next entry in tags. Books pile up in bookLibs until the tags run out, and then they are saved in
 * one batch on a background executor.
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
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.utils.ThreadUtils;
import com.lorsalix.lzmanga.view.ResultView;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity implements ResultView {

    private Button button;
    /**
     * A new searcher is made for each tag. appendBooks asks this same instance for more while
     * pages come back full.
     */
    ComicSearcher loader;
    /**
     * Static, so it is shared by every instance and outlives the activity; searchNextTag
     * recalculates it on each call.
     */
    public static int currentPhase = 1;
    /**
     * Holds every tag's books in memory until the single save in phase 4.
     */
    private List<BookLib> bookLibs = new ArrayList<>();
    /**
     * Running total across all tags, shown on the button.
     */
    private int downloadedCount = 0;
    public BookLibDatabase presenter;
    TextView typeView;

    @Override
    protected void initViews() {
        "".concat("kjfkdsjf");
        // Must exist before searchNextTag runs, because the phase 4 save goes through it.
        presenter = new BookLibDatabase(this);
        button = (Button) findViewById(R.id.btn);
        typeView = findViewById(R.id.tv_type);
        searchNextTag();
    }

    /**
     * The phase bounds in searchNextTag depend on positions in this array, so adding, removing or
     * moving an entry means changing those bounds too.
     */
    String[] tags = {"tag31", "tag26", "tag1", "tag3",
            "tag27", "tag2", "tag8", "tag25", "tag12",
            "tag17", "tag33", "tag37", "tag14",
            "tag15", "tag29", "tag20", "tag4", "tag30", "tag34", "tag36",
            "tag40",
            "area35", "area36", "area37", "area52",
            "st1", "st2"};
    /**
     * Index of the next tag to search. It moves forward before each search starts.
     */
    int tagIndex = 0;

    // Indices 0-20 are genre tags, 21-24 areas and 25-26 states; after the last one the collected books are saved
    private void searchNextTag() {
        // Example: after st2 at index 26, tagIndex becomes 27, which is the length of tags. The
        // next call then picks phase 4, so tags[27] is never read. Index 21 gives phase 2.
        if (tagIndex <= 20)
            currentPhase = 1;
        else if (tagIndex > 20 && tagIndex <= 24)
            currentPhase = 2;
        else if (tagIndex > 24 && tagIndex <= 26)
            currentPhase = 3;
        else
            currentPhase = 4;

        if (currentPhase == 4) {
            // The save is handed to the executor so it runs off the UI thread. It saves the same
            // list that appendBooks filled.
            ThreadUtils.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    presenter.saveBooks(bookLibs);
                }
            });
        } else {
            loader = new ComicSearcher(tags[tagIndex], this);
            // Each tag starts over from the first page.
            loader.setPage(1);
            typeView.setText("类型：" + getTagName(tags[tagIndex]));
            // Advanced before searchByType, so when the search's callbacks lead back here, the
            // index already points at the tag after this one.
            tagIndex++;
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

    // A full page holds 68 books; a shorter one means the current tag is done
    @Override
    public void appendBooks(final List<BookLib> books) {
        // Counted and stored on the calling thread before the post, so the text set in the posted
        // runnable includes this page.
        downloadedCount += books.size();
        bookLibs.addAll(books);
        // Posted because searchNextTag sets typeView, and views may only be changed on the UI
        // thread.
        button.post(new Runnable() {
            @Override
            public void run() {
                // Example: a page of 68 takes the else branch and only updates the text, while a
                // page of 40 finishes this tag and starts the next.
                if (books.size() < 68) {
                    button.setText("已经下载" + downloadedCount + "本漫画,没有更多了");
                    Log.e("DEVTESTDOWN", "run: 下载完一次");
                    searchNextTag();
                } else {
                    button.setText("已经下载" + downloadedCount + "本漫画，正在下载更多");
                }
            }
        });
        // Both checks use the same threshold of 68, so a page leads to exactly one of two things:
        // the next page here, or the next tag in the posted runnable.
        if (books.size() >= 68)
            loader.searchByType();

    }

    @Override
    public void showKmhBeans(List<KMHBean> beans) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    /**
     * Maps tag ids to the label shown in typeView. Every entry in tags has its own case here.
     */
    public static String getTagName(String tagId) {
        String result = "31";
        switch (tagId) {
            case "tag1":
                result = "校园";
                break;
            case "tag2":
                result = "冒险";
                break;
            case "tag3":
                result = "百合";
                break;
            case "tag4":
                result = "历史";
                break;
            case "tag8":
                result = "后宫";
                break;
            case "tag12":
                result = "战争";
                break;
            case "tag14":
                result = "奇幻";
                break;
            case "tag15":
                result = "魔法";
                break;
            case "tag17":
                result = "悬疑";
                break;
            case "tag20":
                result = "神鬼";
                break;
            case "tag25":
                result = "科幻";
                break;
            case "tag26":
                result = "恋爱";
                break;
            case "tag27":
                result = "耽美";
                break;
            case "tag29":
                result = "恐怖";
                break;
            case "tag30":
                result = "同人";
                break;
            case "tag31":
                result = "热血";
                break;
            case "tag33":
                result = "推理";
                break;
            case "tag34":
                result = "运动";
                break;
            case "tag36":
                result = "绅士";
                break;
            case "tag37":
                result = "搞笑";
                break;
            case "tag40":
                result = "机甲";
                break;
            case "area35":
                result = "港台";
                break;
            case "area37":
                result = "大陆";
                break;
            case "area36":
                result = "日韩";
                break;
            case "area52":
                result = "欧美";
                break;
            case "st1":
                result = "连载";
                break;
            case "st2":
                result = "完结";
                break;
            case "":
                result = "";
                break;

        }
        return result;
    }
}
