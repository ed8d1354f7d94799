/*
 * Imports a list of titles one at a time. For each title it runs a ComicSearcher round and keeps
 * only the results whose title equals it exactly. It then loads details for the first match with
 * ComicInfoLoader, and onLibLoaded writes the Lib it is given to the database. currentIndex is the
 * progress state: every outcome moves it on and starts the next search until the list is
 * exhausted. The activity passes itself to both helpers as their callback. A result list with
 * scroll paging, a similarity-sorted refresh and item taps that open DetailActivity is also set
 * up.
 */
package com.lorsalix.lzmanga.parsetest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lorsalix.lzmanga.FullyGridLayoutManager;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.act.BaseActivity;
import com.lorsalix.lzmanga.act.DetailActivity;
import com.lorsalix.lzmanga.adapter.BaseRecycleViewAdapter;
import com.lorsalix.lzmanga.adapter.ResultAdapter;
import com.lorsalix.lzmanga.bean.BookLib;
import com.lorsalix.lzmanga.bean.KMHBean;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.Lib;
import com.lorsalix.lzmanga.helper.GreenDaoManager;
import com.lorsalix.lzmanga.utils.Analytics;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.ScreenUtils;
import com.lorsalix.lzmanga.utils.StringSimilarity;
import com.lorsalix.lzmanga.view.ResultView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DataGetActivity extends BaseActivity implements LibListener,ResultView{



    /**
     * Titles to import, in order. Filled once from the starting intent and only read afterwards.
     */
    private List<String> titles = new ArrayList<>();

    /**
     * Index into titles of the entry being processed. Every completion path advances it:
     * onLibLoaded, onError, showEmpty, or a search with no match.
     */
    private int currentIndex = 0;

    @BindView(R.id.img_title_left)
    ImageView imgTitleLeft;
    @BindView(R.id.textViewTitle)
    TextView textViewTitle;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.result_recycle_view)
    RecyclerView resultRecycleView;

    private FullyGridLayoutManager layoutManager;
    private List<Comic> mComics;

    private ResultAdapter resultAdapter;
    /**
     * Set while a page is pending so further scroll events don't start another; only the delayed
     * page task clears it.
     */
    private boolean loadingMore;
    /**
     * Count of mComics rows shown so far. Paging adds 10 at a time, and a refresh sets it to size
     * minus one.
     */
    private int loadedCount = 0;
    /**
     * Search for the current title, replaced with a new ComicSearcher each time currentIndex moves
     * on.
     */
    private OnFinishListener requester;
    /**
     * Reference string for the refresh sort's similarity comparison.
     */
    private String keyword;

    /**
     * Becomes true after a refresh sort, after which the scroll listener stops paging.
     */
    private boolean sorted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark status-bar icons on a light bar unless the night setting is on.
        if(!AppMain.getInstance().getSettings().getBoolean("isNight", false)){
            ScreenUtils.setLightStatusBar(this);
        }
        ScreenUtils.setStatusBarColor(this, getResources().getColor(R.color.white_bar));
        // The count and analytics event happen only while isAlreadySearch is unset; setting it
        // here keeps later starts from counting again.
        boolean isSearch = AppMain.getInstance().getSettings().getBoolean("isAlreadySearch", false);
        if(!isSearch) {
            AppMain.getInstance().getStatDb().increaseCount("UI.Click.ResultAct.searchTimes");
            Analytics.reportEvent(this, "ResultAct_search_times");
            AppMain.getInstance().getSettings().putBoolean("isSearch", true);
            AppMain.getInstance().getSettings().putBoolean("isAlreadySearch", true);
        }
    }
    private List<Integer> categoryIds = Arrays.asList(
            1,10,14,
            3, 4, 20, 13,
            5,  18, 9, 16, 6, 8, 12, 21,
            22,19,15,17,23
    );
    private OnDoneListener detailLoader;
    /**
     * Number of Libs written so far in this import, used only in log lines.
     */
    private int writtenCount = 0;

    private void startSearch() {
        search();
    }

    /**
     * Runs the round of whichever searcher is current. Callers replace requester before this when
     * they move to a new title.
     */
    private void search() {
        requester.startRound();
    }

    /**
     * titles must be non-empty, since initViews reads index 0. Every other caller checks the bound
     * before calling.
     */
    private String getCurrentTitle() {
        return titles.get(currentIndex);
    }

    @Override
    protected void initViews() {
        // Turns off the pull-to-refresh gesture at start.
        refresh.setEnabled(false);
        imgTitleLeft.setImageResource(R.drawable.ic_ico_return);
        mComics = new ArrayList<>();
        textViewTitle.setTextSize(16);

        // The titles to import come with the intent that starts this screen.
        titles.addAll(getIntent().getStringArrayListExtra("titles"));
        // Has to come before startSearch at the end of this method, which calls requester.
        requester = new ComicSearcher(getCurrentTitle(), this);

        // A one-column vertical grid, so the results read as a single list. The scroll listener
        // relies on this manager for findLastVisibleItemPosition.
        layoutManager = new FullyGridLayoutManager(this, 1);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        resultRecycleView.setLayoutManager(layoutManager);
        resultAdapter = new ResultAdapter(this, resultRecycleView, Glide.with(this));
        resultRecycleView.setAdapter(resultAdapter);
        resultRecycleView.addOnScrollListener(scrollListener);
        resultAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (reportExit) {
                    reportExit = false;
                }
                // Position -1 means no valid row, so the tap is ignored.
                if (position == -1) return;
                Analytics.reportEvent(AppMain.getInstance(), "ResultAct_item");

                // The selection is cleared before any check, so a rejected tap (offline or hidden
                // book) leaves nothing selected.
                ComicStore.foundComic = null;
                ComicStore.selectedComic = null;
                if (!CommonUtils.isNetworkAvailable(AppMain.getInstance())) {
                    CommonUtils.showToast(AppMain.getInstance(), getResources().getString(R.string.noNetWork));
                    return;
                }
                Intent intent = new Intent(DataGetActivity.this, DetailActivity.class);
                Comic comic = resultAdapter.getItem(position);
                if (comic.isSoldOver()) {
                    CommonUtils.showToast(AppMain.getInstance(), getString(R.string.this_book_hidden));
                    return;
                } else {
                    ComicStore.selectedComic = comic;
                }
                // If the same title is already collected, the collected copy replaces the search
                // result as selectedComic and no added extra is set. Otherwise added=false is
                // passed.
                Comic c = ComicStore.findCollectedByTitle(comic.getTitle());
                if (c == null) {
                    intent.putExtra("added", false);
                } else {
                    ComicStore.selectedComic = c;
                }
                // The intent carries only the added flag; the comic itself is left in
                // ComicStore.selectedComic.
                startActivity(intent);
            }
        });

        refresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Offline: sets load state 2 and stops the spinner without touching the data.
                if (!CommonUtils.isNetworkAvailable(AppMain.getInstance())) {
                    CommonUtils.showToast(AppMain.getInstance(), getString(R.string.noNetWork));
                    resultAdapter.setLoadState(2);
                    refresh.setRefreshing(false);
                    return;
                }
                // With nothing loaded yet, a refresh runs the current search round instead of
                // sorting.
                if (mComics.size() == 0) {
                    search();
                    return;
                }
                resultAdapter.clearItems();
                // Sorts by descending similarity to keyword. If c1 scores 0.8 and c2 0.5, the
                // difference 0.3 is positive and c1 comes first. Equal scores keep their order,
                // because Collections.sort is stable.
                Collections.sort(mComics, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        Comic c1 = (Comic) o1;
                        Comic c2 = (Comic) o2;
                        if (StringSimilarity.similarity(c1.getTitle(), keyword) - StringSimilarity.similarity(c2.getTitle(), keyword) > 0) {
                            return -1;
                        } else if (StringSimilarity.similarity(c1.getTitle(), keyword) - StringSimilarity.similarity(c2.getTitle(), keyword) < 0) {
                            return 1;
                        }
                        return 0;
                    }
                });
                loadedCount = 0;
                sorted = true;
                resultAdapter.setItems(mComics);
                // All rows are set at once, and loadedCount ends at size minus one, so 12 comics
                // give 11. sorted=true stops further scroll paging.
                loadedCount = mComics.size() - 1;
                resultAdapter.setLoadState(3);
                refresh.setRefreshing(false);
            }
        });
        startSearch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_result;
    }


    /**
     * Shows mComics 10 rows at a time as the last row comes into view. When fewer than 10 unshown
     * comics remain, it starts a search round instead.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // No paging once the list is sorted, or while offline.
            if (sorted || !CommonUtils.isNetworkAvailable(AppMain.getInstance())) {
                return;
            }
            // An empty list also reports a scroll after each layout: no rows shown, nothing to page
            // (a search round here would clear the results of the title being imported).
            if (mComics.size() == 0) return;
            // Fires only when the last adapter row is visible and no page is pending; loadingMore
            // blocks repeat triggers from the same scroll.
            if (!loadingMore && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                loadingMore = true;
                resultAdapter.setLoadState(1);
                // Example: with 25 comics and loadedCount 0, rows 0 to 9 appear after the 200 ms
                // delay and loadedCount becomes 10. The next trigger shows 20 rows. Then 25-20=5
                // is under 10, so a search round starts instead.
                if (mComics.size() - loadedCount >= 10) {
                    textViewTitle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resultAdapter.setItems(mComics.subList(0, loadedCount + 10));
                            loadedCount = loadedCount + 10;
                            loadingMore = false;
                        }
                    }, 200);
                } else {
                    startSearch();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The static selection is cleared whenever the screen returns, for example from
        // DetailActivity, so a stale comic is not reused.
        ComicStore.foundComic = null;
        ComicStore.selectedComic = null;
    }

    /**
     * Takes a round's comics, removes duplicate titles, and keeps only exact matches of the
     * current title. It then loads details for the first match or moves on to the next title.
     */
    @Override
    public void showResults(List<Comic> results) {
        // 移除结果列表中标题相同的书籍
        List<Comic> repeatComic = new ArrayList<>();
        // First pass merges entries that match once trimmed and stripped of double quotes. Say A
        // (source 1, sourceSet "1") and B (source 2) share a title. A's sourceSet becomes "1,2",
        // its cidSet gains B's cid, and B receives the merged sets and is marked. When the loop
        // reaches B, source 1 is already in "1,2", so A is not marked.
        for (int n = 0; n < results.size(); n++) {
            Comic comic;
            comic = results.get(n);
            // Comics without a title are skipped here and dropped later, on the UI thread.
            if(comic.getTitle()==null) continue;
            String title = comic.getTitle().trim();
            String replace_title =title.replaceAll("\"", "");
            for (int i = 0; i < results.size(); i++) {
                if (n == i) {
                    continue;
                } else {
                    Comic _comic = results.get(i);
                    if (_comic.getTitle() == null) {
                        continue;
                    } else {
                        String _title = _comic.getTitle().trim();
                        String replace_title_ = _title.replaceAll("\"", "");
                        if (replace_title.equals(replace_title_)) {
                            // 标题相同,将另一本书的数据存在到这本中,并标记另一本书为重复书籍
                            String[] _arr = comic.getSourceSet().split(",");
                            boolean exist_flag = false;
                            for (String source : _arr) {
                                if (source.equals("" + _comic.getSource())) {
                                    exist_flag = true;
                                    break;
                                }
                            }
                            if (!exist_flag) {
                                repeatComic.add(_comic);
                                comic.setSourceSet(comic.getSourceSet().concat(","+_comic.getSource()));
                                comic.setCidSet(comic.getCidSet().concat(",")+_comic.getCid());
                                _comic.setSourceSet(comic.getSourceSet());
                                _comic.setCidSet(comic.getCidSet());
                            }
                        }
                    }
                }
            }
        }
        // Drops every entry equal, by Comic.equals, to a marked copy.
        results.removeAll(repeatComic);

        List<Comic> _comics = new ArrayList<>();
        List<Comic> wrongComics = new ArrayList<>();
        // Second pass catches duplicates by exact, untrimmed title. For each i it collects every
        // later entry with the same title, so with titles X, Y, X only the third entry is
        // collected.
        for(int i =0 ; i < results.size() - 1;i++){
            Comic comic = results.get(i);
            if(comic.getTitle()==null) continue;
            for(int n = i + 1; n < results.size(); n++){
                if(n == i) continue;
                if(n > i){
                    if(comic.getTitle().equals(results.get(n).getTitle())){
                        _comics.add(results.get(n));
                    }
                }
            }
        }
        // Removes the extra copies; the first entry of each title stays.
        for(int x = 0; x < _comics.size(); x++){
            Comic comic = _comics.get(x);
            for(Iterator<Comic> iterator = results.iterator();iterator.hasNext();){
                Comic _comic = iterator.next();
                if(_comic == comic){
                    iterator.remove();
                }
            }
        }

        // The match filter and the next step run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("OwnLibDBOpenHelper", "共" + titles.size() + "本书,目前是第" + currentIndex + "本,共成功写入" + writtenCount + "本书");
                for (Iterator<Comic> iterator = results.iterator();iterator.hasNext();) {
                    Comic comic = iterator.next();
                    if (comic.getTitle() == null) { iterator.remove(); continue; }
                    Log.e("OwnLibDBOpenHelper", "comic:" + comic.getTitle() + "--------alldata:" + titles.get(currentIndex));
                    // A title wrapped in double quotes loses its first and last character, so
                    // "Abc" in quotes becomes Abc, before the exact comparison.
                    if(comic.getTitle().startsWith("\"") && comic.getTitle().endsWith("\"")){
                        comic.setTitle(comic.getTitle().substring(1,comic.getTitle().length()));
                        comic.setTitle(comic.getTitle().substring(0,comic.getTitle().length()-1));
                    }
                    // Only titles exactly equal to the current import title survive; case and
                    // inner spacing must match.
                    if (!titles.get(currentIndex).equals(comic.getTitle())) {
                        iterator.remove();
                    }
                }
                // Only the first surviving match has its details loaded, with this activity passed
                // as the callback.
                if(results.size()>0) {
                    Log.e("OwnLibDBOpenHelper", "开始获取详情：" + results.get(0).getTitle());
                    // 获得target书籍的详情
                    detailLoader = new ComicInfoLoader(results.get(0), DataGetActivity.this, false);
                    detailLoader.startLoading();
                }
                else{
                    // Already on the UI thread, this nested post just queues the advance to run
                    // after the current runnable returns.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            currentIndex++;
                            // Bound check: with 3 titles, index 3 is past the last one (2), so the
                            // import stops and only logs.
                            if (currentIndex <= titles.size() - 1) {
                                requester = new ComicSearcher(getCurrentTitle(), DataGetActivity.this);
                                startSearch();
                            } else {

                                Log.e("OwnLibDBOpenHelper", "所有书籍写入完毕");
                            }
                        }
                    });

                }
            }
        });

    }


    @Override
    public void onLibLoaded(Lib lib) {
        // Writes the Lib to the LIB table and counts it. Like the error paths, it then searches the
        // next title, or only logs once the last title is done.
        GreenDaoManager.addAllLib(Collections.singletonList(lib));
        // Clearing searchFailed records that at least one title was written, which keeps onDestroy
        // from reporting a failed-search exit.
        writtenCount++;
        searchFailed = false;
        Log.e("OwnLibDBOpenHelper", "成功写入：" + lib.getName());
        Log.e("OwnLibDBOpenHelper", "共" + titles.size() + "本书,目前是第" + currentIndex + "本,共成功写入" + writtenCount + "本书");
        currentIndex++;
        if (currentIndex <= titles.size() - 1) {
            requester = new ComicSearcher(getCurrentTitle(), this);
            startSearch();
        } else {

            Log.e("OwnLibDBOpenHelper", "所有书籍写入完毕");
        }
    }

    /**
     * The current title is skipped without a retry and is not written.
     */
    @Override
    public void onError(String cause) {
        currentIndex++;
        if (currentIndex <= titles.size() - 1) {
            requester = new ComicSearcher(getCurrentTitle(), this);
            startSearch();
        } else {

            Log.e("OwnLibDBOpenHelper", "所有书籍写入完毕");
        }
    }

    /**
     * Search-side errors follow the same skip-and-advance path as onError.
     */
    @Override
    public void showError(String cause) {
        onError(cause);
    }

    /**
     * An empty search result is handled like an error: the title is skipped and the next one is
     * searched.
     */
    @Override
    public void showEmpty(String cause) {
        currentIndex++;
        if (currentIndex <= titles.size() - 1) {
            requester = new ComicSearcher(getCurrentTitle(), this);
            startSearch();
        } else {

            Log.e("OwnLibDBOpenHelper", "所有书籍写入完毕");
        }
    }


    @OnClick(R.id.linear_return)
    public void onViewClicked() {
        // The return arrow in the title bar closes this screen.
        finish();
    }


    @Override
    public void appendBooks(List<BookLib> bookLibList) {

    }

    @Override
    public void showKmhBeans(List<KMHBean> kmhBeanList) {

    }

    /**
     * Starts true and is cleared only by onLibLoaded.
     */
    private boolean searchFailed = true;

    @Override
    protected void onDestroy() {
        // The fail-exit event is reported only if no Lib was written while this activity was
        // alive.
        if (searchFailed) {
            Analytics.reportEvent(this, "ResultAct_Search_fail_exit");
        }
        super.onDestroy();
    }
}
