/*
 * Lists the browsing history from ComicStore and reopens a comic in the reader that the settings
 * pick. The list is fetched again in every onResume, so it is filled when the screen first shows
 * and again after coming back from a reader. A tap puts the comic into ComicStore's shared slots
 * before the reader starts with its cid and source.
 */
package com.lorsalix.lzmanga.act;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.adapter.BaseRecycleViewAdapter;
import com.lorsalix.lzmanga.adapter.HistoryAdapter;
import com.lorsalix.lzmanga.config.ActivityRoutes;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.middleware.SettingsStore;

/**
 * The comics read, newest first. A tap opens one in the reader that the settings choose, as the
 * shelf does; the clear button empties the history.
 */
public class HistoryActivity extends BaseActivity implements View.OnClickListener {
    private HistoryAdapter adapter;

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.textView_title)).setText(R.string.history);
        findViewById(R.id.linear_return).setOnClickListener(this);
        findViewById(R.id.tv_clear_history).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HistoryAdapter(this, recyclerView);
        // State 4 hides the loading footer: the whole history is read at once.
        adapter.setLoadState(4);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openReader(adapter.getItem(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading from the store each time picks up any history change made while this screen was
        // in the background.
        adapter.setItems(ComicStore.getBrowseHistory());
    }

    private void openReader(Comic comic) {
        SettingsStore settings = AppMain.getInstance().getSettings();
        Class<?> reader;
        // The same choice as DetailActivity: the defaults open readerScrollHeaderActivity, and
        // with isScrollV off, isHorizontal chooses between the two paged readers.
        if (settings.getBoolean("isScrollV", true)) {
            reader = settings.getBoolean("isVerScroll", true) ? ActivityRoutes.readerScrollHeaderActivity : ActivityRoutes.readerScrollHeaderHorActivity;
        } else {
            reader = settings.getBoolean("isHorizontal", true) ? ActivityRoutes.readerActivity : ActivityRoutes.readerVerticalActivity;
        }
        // Both slots are set before the start, so they hold this comic and not one left by an
        // earlier screen.
        ComicStore.foundComic = comic;
        ComicStore.selectedComic = comic;
        startActivity(new Intent(this, reader).putExtra("cid", comic.getCid()).putExtra("source", comic.getSource()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_return:
                finish();
                break;
            case R.id.tv_clear_history:
                // The store is emptied first and then the visible list, so a later onResume also
                // finds nothing.
                ComicStore.clearHistory();
                adapter.clearItems();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_history;
    }
}
