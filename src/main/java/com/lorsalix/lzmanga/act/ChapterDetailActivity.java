package com.lorsalix.lzmanga.act;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.adapter.DetailAdapter;
import com.lorsalix.lzmanga.widget.ReaderState;

/**
 * The chapter list that the readers open: ReaderState.chapters with the current chapter marked.
 * A chosen chapter becomes ReaderState.chapterIndex, and the reader loads it when it resumes.
 */
public class ChapterDetailActivity extends BaseActivity implements DetailAdapter.OnChapterClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_chapter_detail;
    }

    @Override
    protected void initViews() {
        RecyclerView rvChapter = (RecyclerView) findViewById(R.id.rv_chapter);
        DetailAdapter chapterAdapter = new DetailAdapter(this);
        chapterAdapter.setOnChapterClickListener(this);
        chapterAdapter.setSelectedPosition(ReaderState.chapterIndex);
        chapterAdapter.setItems(ReaderState.chapters);
        rvChapter.setLayoutManager(new LinearLayoutManager(this));
        rvChapter.setAdapter(chapterAdapter);
        rvChapter.scrollToPosition(Math.max(ReaderState.chapterIndex, 0));
    }

    @Override
    public void onChapterClick(int position) {
        ReaderState.chapterIndex = position;
        ReaderState.reloadOnResume = true;
        finish();
    }
}
