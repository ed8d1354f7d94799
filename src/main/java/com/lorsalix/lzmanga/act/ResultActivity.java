/*
 * Drives the search screen. initViews starts a SearchController round, and the controller answers
 * through the ResultView callbacks showResults, showEmpty or showError, which update the adapter
 * on the UI thread. mComics gathers the merged comics of every round, and loadedCount is how many
 * of its leading entries the adapter shows. Scrolling to the last row either reveals ten more of
 * them or starts another round. A pull to refresh instead sorts everything gathered by title
 * similarity and sets sorted, which stops later rounds and scroll paging. A tapped row reaches
 * DetailActivity through ComicStore.selectedComic.
 */
package com.lorsalix.lzmanga.act;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.adapter.BaseRecycleViewAdapter;
import com.lorsalix.lzmanga.adapter.ResultAdapter;
import com.lorsalix.lzmanga.bean.BookLib;
import com.lorsalix.lzmanga.bean.KMHBean;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.download2.SearchController;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.utils.Analytics;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.StringSimilarity;
import com.lorsalix.lzmanga.view.Kawaii_LoadingView;
import com.lorsalix.lzmanga.view.ResultView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Search results for the extra "keyword": one SearchController round over every configured source,
 * comics of the same title merged into one row, shown 10 rows at a time; the next round (next page)
 * starts when the shown rows run out. A row opens DetailActivity.
 */
public class ResultActivity extends BaseActivity implements ResultView {

    ImageView imgTitleLeft;
    TextView textViewTitle;
    RecyclerView resultRecycleView;
    RelativeLayout pbLoading;
    Kawaii_LoadingView loadingView;
    SwipeRefreshLayout refresh;

    private LinearLayoutManager layoutManager;
    private List<Comic> mComics;
    private ResultAdapter resultAdapter;
    /**
     * Set while a page of rows is being added, so repeated scroll events at the bottom start only
     * one; showResults and showError clear it, showEmpty does not.
     */
    private boolean loadingMore;
    /**
     * Count of leading mComics entries the adapter shows; after a round it never exceeds
     * mComics.size(), e.g. 23 comics with 20 shown leaves 3, so the next bottom scroll searches
     * again.
     */
    private int loadedCount = 0;
    private SearchController controller;
    private String keyword;
    /**
     * Set by the first refresh that has comics to sort, and never cleared here: from then on
     * showResults drops new rounds and scroll paging is off.
     */
    private boolean sorted;

    @Override
    protected void initViews() {
        keyword = getIntent().getStringExtra("keyword");
        textViewTitle.setText(keyword);
        mComics = new ArrayList<>();
        // The controller reports to this activity, so it must exist before the first search call
        // below.
        controller = new SearchController(keyword, this);

        layoutManager = new LinearLayoutManager(this);
        resultRecycleView.setLayoutManager(layoutManager);
        resultAdapter = new ResultAdapter(this, resultRecycleView, Glide.with(this));
        resultRecycleView.setAdapter(resultAdapter);
        resultRecycleView.addOnScrollListener(scrollListener);
        resultAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == -1) return;
                Analytics.reportEvent(AppMain.getInstance(), "ResultAct_item");

                // Both shared slots are cleared first, so a tap that stops early (offline or
                // hidden book) leaves neither set for DetailActivity.
                ComicStore.foundComic = null;
                ComicStore.selectedComic = null;
                if (!CommonUtils.isNetworkAvailable(AppMain.getInstance())) {
                    CommonUtils.showToast(AppMain.getInstance(), getResources().getString(R.string.noNetWork));
                    return;
                }
                Intent intent = new Intent(ResultActivity.this, DetailActivity.class);
                Comic comic = resultAdapter.getItem(position);
                if (comic.isSoldOver()) {
                    CommonUtils.showToast(AppMain.getInstance(), getString(R.string.this_book_hidden));
                    return;
                } else {
                    ComicStore.selectedComic = comic;
                }
                // When the shelf already holds a comic of this title, DetailActivity gets that
                // stored comic instead; only an uncollected comic gets the extra added=false.
                Comic collected = ComicStore.findCollectedByTitle(comic.getTitle());
                if (collected == null) {
                    intent.putExtra("added", false);
                } else {
                    ComicStore.selectedComic = collected;
                }
                startActivity(intent);
            }
        });

        refresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!CommonUtils.isNetworkAvailable(AppMain.getInstance())) {
                    CommonUtils.showToast(AppMain.getInstance(), getString(R.string.noNetWork));
                    // Offline: the footer gets the same state showError sets, and the spinner
                    // stops.
                    resultAdapter.setLoadState(2);
                    refresh.setRefreshing(false);
                    return;
                }
                // Nothing gathered yet, so the refresh runs a round instead of sorting.
                if (mComics.size() == 0) {
                    search();
                    return;
                }
                resultAdapter.clearItems();
                // Sorts by similarity to keyword, highest first.
                Collections.sort(mComics, new Comparator<Comic>() {
                    @Override
                    public int compare(Comic c1, Comic c2) {
                        return Double.compare(StringSimilarity.similarity(c2.getTitle(), keyword),
                                StringSimilarity.similarity(c1.getTitle(), keyword));
                    }
                });
                sorted = true;
                resultAdapter.setItems(mComics);
                // Every gathered comic is shown at once, so loadedCount equals mComics.size(); the
                // footer gets the state showEmpty also sets.
                loadedCount = mComics.size();
                resultAdapter.setLoadState(3);
                refresh.setRefreshing(false);
            }
        });
        pbLoading.setVisibility(View.VISIBLE);
        search();
    }

    /**
     * Each round, the first one and every later page, starts through controller.refresh.
     */
    private void search() {
        controller.refresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_result;
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // No paging after a sort, while offline, or before the first round has shown rows.
            if (sorted || mComics.size() == 0 || !CommonUtils.isNetworkAvailable(AppMain.getInstance())) {
                return;
            }
            // Fires only when the last adapter position is visible, e.g. position 19 of 20 items.
            if (!loadingMore && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                loadingMore = true;
                resultAdapter.setLoadState(1);
                // Pages hold 10 items: the next 10 loaded rows are shown, or the next round is
                // searched when fewer are left.
                if (mComics.size() - loadedCount >= 10) {
                    // Posted through the title view, so the rows are added on the UI thread 200 ms
                    // later.
                    textViewTitle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadedCount = loadedCount + 10;
                            // setItems gets the first loadedCount entries, e.g. 10 shown and 25
                            // gathered gives 20.
                            resultAdapter.setItems(mComics.subList(0, loadedCount));
                            loadingMore = false;
                        }
                    }, 200);
                } else {
                    // Fewer than 10 unshown comics remain: they wait and are shown together with
                    // the next round's results in showResults.
                    search();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from DetailActivity clears the selection it was given, so later screens do
        // not read a stale comic.
        ComicStore.foundComic = null;
        ComicStore.selectedComic = null;
    }

    /**
     * Called on a request thread with the round's list (all sources). The titles are merged here;
     * the rows are updated on the UI thread.
     */
    @Override
    public void showResults(List<Comic> results) {
        // 移除结果列表中标题相同的书籍
        List<Comic> repeatComic = new ArrayList<>();
        // Pass 1: every other entry whose trimmed, quote-free title matches and whose source is
        // not yet in this comic's source set is merged in. Its source and cid are appended to this
        // comic's sets, it receives the same sets, and it is queued for removal. E.g. A from
        // source 1 and B from source 2, both titled "X", give A the sources "1,2"; later, when B
        // is scanned, A's source is already in B's copied set, so A stays.
        for (int n = 0; n < results.size(); n++) {
            Comic comic = results.get(n);
            if (comic.getTitle() == null) continue;
            String title = comic.getTitle().trim().replaceAll("\"", "");
            for (int i = 0; i < results.size(); i++) {
                if (n == i) continue;
                Comic other = results.get(i);
                if (other.getTitle() == null) continue;
                String otherTitle = other.getTitle().trim().replaceAll("\"", "");
                if (title.equals(otherTitle)) {
                    // 标题相同,将另一本书的数据存在到这本中,并标记另一本书为重复书籍
                    boolean exist_flag = false;
                    for (String source : comic.getSourceSet().split(",")) {
                        // Sources are compared as text, because the set is a comma-separated
                        // string.
                        if (source.equals("" + other.getSource())) {
                            exist_flag = true;
                            break;
                        }
                    }
                    if (!exist_flag) {
                        repeatComic.add(other);
                        comic.setSourceSet(comic.getSourceSet().concat("," + other.getSource()));
                        comic.setCidSet(comic.getCidSet().concat(",") + other.getCid());
                        other.setSourceSet(comic.getSourceSet());
                        other.setCidSet(comic.getCidSet());
                    }
                }
            }
        }
        // Merged entries leave only after both loops, so the indexes stay valid while scanning.
        results.removeAll(repeatComic);

        // Pass 2: a title that still appears more than once, compared exactly, keeps only its first entry.
        List<Comic> duplicates = new ArrayList<>();
        for (int i = 0; i < results.size() - 1; i++) {
            Comic comic = results.get(i);
            if (comic.getTitle() == null) continue;
            for (int n = i + 1; n < results.size(); n++) {
                // Titles are compared as they are, without trimming or quote removal. This catches
                // entries pass 1 left in place, such as two from the same source, whose source was
                // already in the set.
                if (comic.getTitle().equals(results.get(n).getTitle())) {
                    duplicates.add(results.get(n));
                }
            }
        }
        for (Comic comic : duplicates) {
            for (Iterator<Comic> iterator = results.iterator(); iterator.hasNext(); ) {
                // Removal is by identity, so only the queued duplicate objects go, not the earlier
                // entries with the same title.
                if (iterator.next() == comic) {
                    iterator.remove();
                }
            }
        }

        // The controller clears its list at the next round, so the rows keep a copy.
        final List<Comic> round = new ArrayList<>(results);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbLoading.setVisibility(View.GONE);
                refresh.setRefreshing(false);
                // After a sort the round is dropped, though the loading views are still cleared.
                if (sorted) return;
                mComics.addAll(round);
                // Shows up to ten more rows, e.g. loadedCount 20 with 23 comics plus a round of 15
                // makes 38 comics and shows 30.
                loadedCount = Math.min(mComics.size(), loadedCount + 10);
                resultAdapter.setItems(mComics.subList(0, loadedCount));
                resultAdapter.setLoadState(4);
                // Cleared here so the next bottom scroll can page again.
                loadingMore = false;
            }
        });
    }

    /**
     * Every source answered and none found anything: the footer says there is no (more) data. Scroll
     * paging stays stopped.
     */
    @Override
    public void showEmpty(String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbLoading.setVisibility(View.GONE);
                refresh.setRefreshing(false);
                resultAdapter.setLoadState(3);
            }
        });
    }

    @Override
    public void showError(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbLoading.setVisibility(View.GONE);
                refresh.setRefreshing(false);
                CommonUtils.showToast(AppMain.getInstance(), msg);
                resultAdapter.setLoadState(2);
                // Clearing loadingMore lets a later scroll to the bottom try the round again.
                loadingMore = false;
            }
        });
    }

    @Override
    public void appendBooks(List<BookLib> books) {
    }

    @Override
    public void showKmhBeans(List<KMHBean> beans) {
    }

    public void onViewClicked() {
        finish();
    }
}
