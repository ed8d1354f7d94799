/*
 * Lists one collection's comics from the local catalogue, narrowed by a row of type tags and a row
 * of states. Any change to a tag or to the state calls reload, which resets the offset and empties
 * the list before loadPage fetches the first batch. Scrolling to the bottom calls loadPage again
 * until a batch comes back short. tabs, state, page and noMore are the state that the listeners
 * and loadPage share.
 */
package com.lorsalix.lzmanga.act;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.adapter.BaseRecycleViewAdapter;
import com.lorsalix.lzmanga.adapter.ComicClassAdapter;
import com.lorsalix.lzmanga.adapter.CommonTagNewAdapter;
import com.lorsalix.lzmanga.adapter.TypeDetailAdapter;
import com.lorsalix.lzmanga.bean.TabBean;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.Lib;
import com.lorsalix.lzmanga.entity.Library;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One collection of the library tab (extra "library", a Library.BooksBean): the catalogue's comics of
 * the collection's types, filtered by the checked type tags (tag 0 is "all") and by state, 20 a page.
 * A tap searches for the title.
 */
public class ComicTypeActivity extends BaseActivity {
    /**
     * The collection's own types; when no narrower set of tags applies, the query uses all of
     * them.
     */
    private List<String> types;
    private final List<TabBean> tabs = new ArrayList<>();
    private List<String> states;
    private String state;
    private ComicClassAdapter adapter;
    /**
     * A row offset into the query results, not a page number: each batch adds its own size.
     */
    private int page;
    /**
     * Set once a batch has fewer than 20 rows, and it stops the scroll listener from querying
     * again until a reload.
     */
    private boolean noMore;

    @Override
    protected void initViews() {
        Library.BooksBean bean = (Library.BooksBean) getIntent().getSerializableExtra("library");
        ((TextView) findViewById(R.id.textView_title)).setText(bean.getName());
        findViewById(R.id.linear_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This screen reuses LibActivity's layout but has no region row, so that list is hidden.
        findViewById(R.id.rv_zone).setVisibility(View.GONE);
        // The detail list is used when it exists and is not empty; otherwise the tag list takes
        // its place.
        types = bean.getDetail() != null && bean.getDetail().size() > 0 ? bean.getDetail() : bean.getTag();

        // Index 0 is the "all" tab and starts checked; the type tags follow from index 1, in the
        // order of types.
        tabs.add(new TabBean(getString(R.string.lib_all), true));
        for (String type : types) {
            tabs.add(new TabBean(type, false));
        }
        CommonTagNewAdapter tagAdapter = new CommonTagNewAdapter(this);
        RecyclerView rvTab = (RecyclerView) findViewById(R.id.rv_tab);
        rvTab.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvTab.setAdapter(tagAdapter);
        tagAdapter.setItems(tabs);
        tagAdapter.setOnTabClickListener(new CommonTagNewAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int position, String name, int checkPosition, List<TabBean> tabBeans) {
                // The check flags live in tabs, which the adapter was given, and loadPage reads
                // them from there.
                reload();
            }
        });

        states = Arrays.asList(getResources().getStringArray(R.array.comic_states));
        // The first state in the array is the starting filter.
        state = states.get(0);
        TypeDetailAdapter stateAdapter = new TypeDetailAdapter(this);
        RecyclerView rvState = (RecyclerView) findViewById(R.id.rv_state);
        rvState.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvState.setAdapter(stateAdapter);
        stateAdapter.setItems(states);
        stateAdapter.setSelectListener(new TypeDetailAdapter.OnSelectListener() {
            @Override
            public void onItemSelected(int position) {
                state = states.get(position);
                reload();
            }
        });

        adapter = new ComicClassAdapter(this);
        RecyclerView rvComic = (RecyclerView) findViewById(R.id.rv_comic);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        rvComic.setLayoutManager(manager);
        rvComic.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ComicTypeActivity.this, ResultActivity.class);
                intent.putExtra("keyword", adapter.getItem(position).getName());
                startActivity(intent);
            }
        });
        rvComic.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This runs on every scroll event while the last row is visible and more rows may
                // exist.
                if (!noMore && manager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    loadPage();
                }
            }
        });
        reload();
    }

    private void reload() {
        page = 0;
        adapter.clearItems();
        noMore = false;
        loadPage();
    }

    /** Next 20 rows; a short page ends the list. */
    private void loadPage() {
        List<String> checked = new ArrayList<>();
        // Starts at 1 so the "all" tab is skipped.
        for (int i = 1; i < tabs.size(); i++) {
            if (tabs.get(i).getCheck()) checked.add(tabs.get(i).getName());
        }
        // Falls back to all types when "all" is checked or no type tag is. With types A, B and C,
        // "all" unchecked and only B checked, the query gets [B]; with nothing checked it gets [A,
        // B, C].
        List<Lib> libs = ComicStore.getBookLibHelper().queryLibsByTypes(tabs.get(0).getCheck() || checked.isEmpty() ? types : checked, page, state);
        // A full first batch of 20 moves the offset from 0 to 20; a next batch of 7 moves it to 27
        // and sets noMore.
        page += libs.size();
        noMore = libs.size() < 20;
        adapter.appendItems(libs);
        adapter.setLoadState(noMore ? 3 : 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lib;
    }
}
