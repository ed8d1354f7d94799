/*
 * Loads a comic's detail through ComicDetailPresenter, which answers with showChapters or
 * showError; both switch to the UI thread before they touch views. showChapters puts the loaded
 * comic and chapter list into the fields and into the shared ComicStore and ReaderState slots, and
 * ChapterDetailActivity reads the list from there. The add and like buttons write to ComicStore. A
 * chapter tap records history and starts the reader that the settings pick.
 */
package com.lorsalix.lzmanga.act;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.adapter.DetailAdapter;
import com.lorsalix.lzmanga.config.ActivityRoutes;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.download2.ComicDetailPresenter;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.loader.ComicListView;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.view.ChapterSelectListener;
import com.lorsalix.lzmanga.widget.ReaderState;

import java.util.List;

/**
 * A comic's info and chapter list. The comic comes in ComicStore.selectedComic; the extra "added"
 * is false when a search result is not on the shelf. From here the comic is added to the shelf,
 * liked, and read from a chosen chapter.
 */
public class DetailActivity extends BaseActivity implements ChapterSelectListener, DetailAdapter.OnChapterClickListener, View.OnClickListener {

    private ImageView ivCover;
    private TextView tvTitle;
    private TextView tvAuthor;
    private TextView tvUpdate;
    private TextView tvIntro;
    private TextView tvAddRack;
    private TextView tvLike;
    private ProgressBar pbLoading;
    private DetailAdapter chapterAdapter;
    private ComicListView presenter;
    private Comic comic;
    /**
     * Null until showChapters runs; the add button checks it, so a comic cannot go on the shelf
     * before its chapters arrive.
     */
    private List<Chapter> chapters;
    /**
     * Whether the comic is on the shelf; once this is true the add button does nothing.
     */
    private boolean added;

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initViews() {
        ivCover = (ImageView) findViewById(R.id.iv_detail_cover);
        tvTitle = (TextView) findViewById(R.id.tv_detail_title);
        tvAuthor = (TextView) findViewById(R.id.tv_detail_author);
        tvUpdate = (TextView) findViewById(R.id.tv_detail_update);
        tvIntro = (TextView) findViewById(R.id.tv_detail_intro);
        tvAddRack = (TextView) findViewById(R.id.tv_add_rack);
        tvLike = (TextView) findViewById(R.id.tv_like);
        pbLoading = (ProgressBar) findViewById(R.id.pb_detail_loading);
        RecyclerView rvChapter = (RecyclerView) findViewById(R.id.rv_chapter);
        tvAddRack.setOnClickListener(this);
        tvLike.setOnClickListener(this);

        chapterAdapter = new DetailAdapter(this);
        chapterAdapter.setOnChapterClickListener(this);
        rvChapter.setLayoutManager(new LinearLayoutManager(this));
        rvChapter.setAdapter(chapterAdapter);

        // Defaults to true, so a comic opened without the extra counts as on the shelf and the add
        // button does nothing.
        added = getIntent().getBooleanExtra("added", true);
        comic = ComicStore.selectedComic;
        tvTitle.setText(comic.getTitle());
        tvAddRack.setText(added ? R.string.added_rack : R.string.add_rack);
        // Likes are matched by title alone.
        tvLike.setText(ComicStore.getBookLikeHelper().isLiked(comic.getTitle()) ? R.string.liked : R.string.like);
        // A comic off the shelf is asked of every source it was found on, and the longest list is
        // shown; a shelf comic comes from the store.
        presenter = new ComicDetailPresenter(comic, this, !added);
        presenter.loadDetail();
    }

    @Override
    public void showChapters(final List<Chapter> chapters, final Comic comic) {
        // The work is posted with runOnUiThread, so the views are updated on the main thread
        // whichever thread the presenter calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbLoading.setVisibility(View.GONE);
                // A comic already stored under this title (history or shelf) keeps its row.
                if (comic.getId() == null)
                    comic.setId(ComicStore.findStoredComic(comic).getId());
                // The comic passed back replaces the one taken from ComicStore.selectedComic, so
                // later taps and the add button act on it.
                DetailActivity.this.comic = comic;
                DetailActivity.this.chapters = chapters;
                ComicStore.foundComic = comic;
                ComicStore.selectedComic = comic;
                // ChapterDetailActivity reads its chapter list from this field.
                ReaderState.chapters = chapters;
                tvTitle.setText(comic.getTitle());
                tvAuthor.setText(getString(R.string.detail_author, comic.getAuthor()));
                // An update value made only of digits is parsed as a long and formatted by
                // CommonUtils.formatDate; any other value, such as a date already in text form, is
                // shown as it is.
                tvUpdate.setText(getString(R.string.detail_update, comic.getUpdatedate() != null && comic.getUpdatedate().matches("\\d+") ? CommonUtils.formatDate(Long.valueOf(comic.getUpdatedate())) : comic.getUpdatedate()));
                tvIntro.setText(comic.getIntro());
                Glide.with(DetailActivity.this).load(comic.getCover()).placeholder(R.drawable.ic_default_novel_cover).into(ivCover);
                chapterAdapter.setItems(chapters);
            }
        });
    }

    @Override
    public void showError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbLoading.setVisibility(View.GONE);
                CommonUtils.showToast(DetailActivity.this, message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_rack:
                if (added || chapters == null || chapters.size() == 0)
                    return;
                // The comic is marked as collected before it is written, so the stored row carries
                // the shelf flag.
                comic.setCollect("true");
                // A comic with no id has no row yet and is inserted; one with an id has its row
                // updated.
                if (comic.getId() == null) {
                    ComicStore.addComic(comic);
                } else {
                    ComicStore.updateComic(comic);
                }
                // A comic the store refused stays off the shelf, and so does the label.
                if (comic.getId() == null)
                    return;
                // The stored list is what the shelf's update check compares a fresh list with.
                if (ComicStore.getDataHelper().getChapters(comic.getId()).size() == 0)
                    ComicStore.getDataHelper().addAllChapters(chapters, comic.getId());
                // The title of chapter 0 in the loaded list is recorded as the comic's last
                // chapter.
                ComicStore.updateLastChapter(comic, chapters.get(0).getTitle());
                // Once added is true, later taps return at the first check.
                added = true;
                tvAddRack.setText(R.string.added_rack);
                break;
            case R.id.tv_like:
                // Checking first keeps one title from being stored twice; the label turns to liked
                // either way, and nothing here takes a like back.
                if (!ComicStore.getBookLikeHelper().isLiked(comic.getTitle()))
                    ComicStore.getBookLikeHelper().addLikedBook(comic.getTitle(), comic.getAuthor());
                tvLike.setText(R.string.liked);
                break;
            default:
                break;
        }
    }

    /**
     * DetailAdapter has already made this chapter the last-read one; the reader opens at it.
     */
    @Override
    public void onChapterClick(int position) {
        // The chosen chapter's path is set on the comic before the history write, so the history
        // row points at that chapter.
        comic.setChapter(chapters.get(position).getPath());
        ReaderState.chapterIndex = position;
        // A comic without a stored row is added to the history; one with an id has its history row
        // updated.
        if (comic.getId() == null) {
            ComicStore.addToHistory(comic);
        } else {
            ComicStore.updateHistory(comic);
        }
        Class<?> reader;
        // With no saved settings the defaults pick readerScrollHeaderActivity. With isScrollV off,
        // the paged readers are used, and isHorizontal chooses readerActivity over
        // readerVerticalActivity.
        if (AppMain.getInstance().getSettings().getBoolean("isScrollV", true)) {
            reader = AppMain.getInstance().getSettings().getBoolean("isVerScroll", true) ? ActivityRoutes.readerScrollHeaderActivity : ActivityRoutes.readerScrollHeaderHorActivity;
        } else {
            reader = AppMain.getInstance().getSettings().getBoolean("isHorizontal", true) ? ActivityRoutes.readerActivity : ActivityRoutes.readerVerticalActivity;
        }
        Intent intent = new Intent(this, reader);
        // The reader gets only cid and source; the comic and the chapter list stay in ComicStore
        // and ReaderState.
        intent.putExtra("cid", comic.getCid());
        intent.putExtra("source", comic.getSource());
        startActivity(intent);
    }
}
