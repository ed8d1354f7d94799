/*
 * Lists one discover category from the local own-library database and grows the list as the user
 * scrolls to its end; tapping a row opens a search for that title. initViews reads the more_type
 * extra once and uses it to pick the heading. loadPage makes the same choice to pick the query, so
 * a missing or unknown value falls to the last option in both places. loadPage keeps a running row
 * count in page and a noMore flag that the scroll listener checks before it asks for another
 * batch.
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
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.database.OwnLibDatabase;
import com.lorsalix.lzmanga.entity.Lib;

import java.util.List;

/**
 * The "more" list of a discover section (extra "more_type": type_ser, type_finish, type_man or
 * type_woman) from the own catalogue, 20 a page. A tap searches for the title.
 */
public class MoreActivity extends BaseActivity {
    private String type;
    private ComicClassAdapter adapter;
    private int page;
    private boolean noMore;

    @Override
    protected void initViews() {
        type = getIntent().getStringExtra("more_type");
        // Each comparison puts the constant first, so a null extra does not throw and falls
        // through to more_woman.
        int title = "type_ser".equals(type) ? R.string.more_ser : "type_finish".equals(type) ? R.string.more_finish
                : "type_man".equals(type) ? R.string.more_man : R.string.more_woman;
        ((TextView) findViewById(R.id.textView_title)).setText(title);
        findViewById(R.id.linear_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The shared activity_lib layout has filter rows that this list does not use, so they are
        // hidden.
        findViewById(R.id.rv_tab).setVisibility(View.GONE);
        findViewById(R.id.rv_state).setVisibility(View.GONE);
        findViewById(R.id.rv_zone).setVisibility(View.GONE);

        adapter = new ComicClassAdapter(this);
        RecyclerView rvComic = (RecyclerView) findViewById(R.id.rv_comic);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        rvComic.setLayoutManager(manager);
        rvComic.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MoreActivity.this, ResultActivity.class);
                intent.putExtra("keyword", adapter.getItem(position).getName());
                startActivity(intent);
            }
        });
        rvComic.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // onScrolled fires on every scroll step while the last row is visible. Once a
                // short batch has arrived, noMore keeps those steps from loading again.
                if (!noMore && manager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    loadPage();
                }
            }
        });
        loadPage();
    }

    /** Next 20 rows; a short page ends the list. */
    private void loadPage() {
        OwnLibDatabase db = ComicStore.getOwnLibHelper();
        List<Lib> libs = "type_ser".equals(type) ? db.loadOngoing(page) : "type_finish".equals(type) ? db.loadCompleted(page)
                : "type_man".equals(type) ? db.loadFantasy(page) : db.loadRomance(page);
        // page grows by the number of rows received, not by one. After two full batches it is 40,
        // and that value goes to the next query.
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
