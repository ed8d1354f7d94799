/*
 * Browses the local catalogue through three tab rows, categories, states and regions, which addRow
 * builds from string arrays. Tapping a tab unchecks the other rows, saves the row index and the
 * tab name in row and tab, and calls reload. loadPage turns that pair into one of three catalogue
 * queries and appends batches of up to 20 rows. More rows are fetched each time the list is
 * scrolled to its end.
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
import com.lorsalix.lzmanga.adapter.CommonAdapter;
import com.lorsalix.lzmanga.bean.TabBean;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.Lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The catalogue by category (extra "lib_type": a category of the discover page or "全部类别"), by
 * state or by region: the last row tapped decides, 20 a page. A tap searches for the title.
 */
public class LibActivity extends BaseActivity {
    /**
     * The "all categories" tab name; when tab equals it, loadPage runs the type query instead of
     * the category one.
     */
    private static final String ALL = "全部类别";
    /**
     * One list of tabs for each row, in addRow order; rowAdapters holds that row's adapter at the
     * same index.
     */
    private final List<List<TabBean>> rows = new ArrayList<>();
    private final List<CommonAdapter> rowAdapters = new ArrayList<>();
    /** Query of the last row tapped: 0 category, 1 state ("连载状态"), 2 region ("发行地区"). */
    private int row;
    /**
     * Name of the selected tab; at start it holds the extra, so the first query uses the category
     * the caller passed.
     */
    private String tab;
    private ComicClassAdapter adapter;
    /**
     * A row offset that grows by the size of each batch.
     */
    private int page;
    private boolean noMore;

    @Override
    protected void initViews() {
        tab = getIntent().getStringExtra("lib_type");
        ((TextView) findViewById(R.id.textView_title)).setText(R.string.lib_title);
        findViewById(R.id.linear_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addRow(R.id.rv_tab, R.array.lib_categories);
        addRow(R.id.rv_state, R.array.lib_states);
        addRow(R.id.rv_zone, R.array.lib_zones);

        adapter = new ComicClassAdapter(this);
        RecyclerView rvComic = (RecyclerView) findViewById(R.id.rv_comic);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        rvComic.setLayoutManager(manager);
        rvComic.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(LibActivity.this, ResultActivity.class);
                intent.putExtra("keyword", adapter.getItem(position).getName());
                startActivity(intent);
            }
        });
        rvComic.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!noMore && manager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    loadPage();
                }
            }
        });
        reload();
    }

    private void addRow(int viewId, int arrayId) {
        // The index is taken before the row is appended, so the three calls give indices 0, 1 and
        // 2, which match the values of row.
        final int index = rows.size();
        List<TabBean> tabs = new ArrayList<>();
        for (String name : getResources().getStringArray(arrayId)) {
            // Only the category row can start with a tab checked, the one whose name equals the
            // extra.
            tabs.add(new TabBean(name, index == 0 && name.equals(tab)));
        }
        CommonAdapter rowAdapter = new CommonAdapter(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(viewId);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(rowAdapter);
        rowAdapter.setItems(tabs);
        rowAdapter.setOnTabSelectListener(new CommonAdapter.OnTabSelectListener() {
            @Override
            public void onTabSelected(int pos, String tabName, int indexCount, List<TabBean> items) {
                // one filter at a time: the other rows lose their check
                for (int i = 0; i < rows.size(); i++) {
                    if (i == index) continue;
                    for (TabBean bean : rows.get(i)) bean.setCheck(false);
                    // The adapter has to be told of the change, or the unchecked tabs would still
                    // show as checked.
                    rowAdapters.get(i).notifyDataSetChanged();
                }
                row = index;
                tab = tabName;
                reload();
            }
        });
        rows.add(tabs);
        rowAdapters.add(rowAdapter);
    }

    private void reload() {
        page = 0;
        noMore = false;
        adapter.clearItems();
        loadPage();
    }

    /** Next 20 rows; a short page ends the list. */
    private void loadPage() {
        List<Lib> libs;
        if (row == 0 && ALL.equals(tab)) {
            // An empty state filter lists comics of every state.
            libs = ComicStore.getBookLibHelper().queryLibsByTypes(Collections.singletonList(ALL), page, "");
        } else if (row == 0) {
            // A named category, with no state filter.
            libs = ComicStore.getBookLibHelper().queryLibsByCategory(tab, "", false, page);
        } else {
            // The state and region rows query by their group name with the tab as the value;
            // tapping tab X in the region row queries ("发行地区", X, true, offset).
            libs = ComicStore.getBookLibHelper().queryLibsByCategory(row == 1 ? "连载状态" : "发行地区", tab, true, page);
        }
        page += libs.size();
        // For example, batches of 20 and then 5 leave page at 25 and noMore true.
        noMore = libs.size() < 20;
        adapter.appendItems(libs);
        adapter.setLoadState(noMore ? 3 : 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lib;
    }
}
