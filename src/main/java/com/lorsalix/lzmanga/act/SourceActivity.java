package com.lorsalix.lzmanga.act;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.adapter.SourceAdapter;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.widget.ReaderState;

import java.util.Arrays;
import java.util.List;

/**
 * The other sources of the comic being read (its SOURCE_SET, with the cids of CID_SET in the same
 * order). Choosing one makes it the comic's source and cid, marks ReaderState.sourceChanged and
 * returns result 100 to the reader, which then reloads the comic's chapters and pages from that source.
 */
public class SourceActivity extends BaseActivity implements SourceAdapter.SourceSelectListener, View.OnClickListener {
    private SourceAdapter adapter;
    private List<String> sourceIds;
    private String[] cids;

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.textView_title)).setText(R.string.change_source);
        findViewById(R.id.linear_return).setOnClickListener(this);

        Comic comic = ComicStore.selectedComic;
        sourceIds = Arrays.asList(comic.getSourceSet().split(","));
        cids = TextUtils.isEmpty(comic.getCidSet()) ? new String[0] : comic.getCidSet().split(",");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_source);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SourceAdapter(this);
        adapter.setItems(sourceIds);
        adapter.setSelectedPosition(sourceIds.indexOf(String.valueOf(comic.getSource())));
        adapter.setOnSourceSelectListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onSourceSelected(int position) {
        Comic comic = ComicStore.selectedComic;
        comic.setSource(Integer.valueOf(sourceIds.get(position)));
        if (position < cids.length) {
            comic.setCid(cids[position]);
        }
        ComicStore.updateComic(comic);
        // The stored chapters are the old source's: without them the reader asks the chosen source,
        // and the shelf's next check stores that source's list.
        ComicStore.getDataHelper().removeChaptersById(comic.getId());
        ReaderState.sourceChanged = true;
        setResult(100);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.linear_return) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_source;
    }
}
