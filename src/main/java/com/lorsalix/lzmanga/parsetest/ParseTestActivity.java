/*
 * Shows one comic's details and measures how well each of its sources loads chapter images. On
 * creation, a ComicDetailPresenter loads the details for ComicStore.selectedComic and reports back
 * through showChapters or showError. showComic fills the header and lists the comic's sources.
 * Tapping a source does one of two things: if its id differs from sourceId it reloads the details,
 * otherwise createImageLoader builds a ChapterDownloader and downloads every chapter in
 * ReaderState.chapters. The downloader calls onProgress and onProgressError, which add to counters
 * and rewrite a dialog with chapter and image success percentages. The startPending flag joins the
 * two paths, so a reload also ends in a test run.
 */
package com.lorsalix.lzmanga.parsetest;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.act.BaseActivity;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.loader.ComicListView;
import com.lorsalix.lzmanga.download2.ChapterDownloader;
import com.lorsalix.lzmanga.download2.ComicDetailPresenter;
import com.lorsalix.lzmanga.source.CCmh;
import com.lorsalix.lzmanga.source.Dmw;
import com.lorsalix.lzmanga.source.Dmzj;
import com.lorsalix.lzmanga.source.Dmzjv2;
import com.lorsalix.lzmanga.source.Fcam;
import com.lorsalix.lzmanga.source.Gfmh;
import com.lorsalix.lzmanga.source.Hhmh;
import com.lorsalix.lzmanga.source.Hzmh;
import com.lorsalix.lzmanga.source.Kmhv2;
import com.lorsalix.lzmanga.source.Mh57;
import com.lorsalix.lzmanga.source.Mht;
import com.lorsalix.lzmanga.source.Qqmh;
import com.lorsalix.lzmanga.source.Sjhh;
import com.lorsalix.lzmanga.source.Kumh;
import com.lorsalix.lzmanga.source.MMmh;
import com.lorsalix.lzmanga.source.Mh1234;
import com.lorsalix.lzmanga.source.Mh517;
import com.lorsalix.lzmanga.source.Mh77;
import com.lorsalix.lzmanga.source.Mhp;
import com.lorsalix.lzmanga.source.Mhtao;
import com.lorsalix.lzmanga.source.Smh;
import com.lorsalix.lzmanga.source.Test;
import com.lorsalix.lzmanga.source.Xxmh;
import com.lorsalix.lzmanga.source.new_source.Acg456mh;
import com.lorsalix.lzmanga.source.new_source.CXmh;
import com.lorsalix.lzmanga.source.new_source.Dggmh;
import com.lorsalix.lzmanga.source.new_source.J8mh;
import com.lorsalix.lzmanga.source.new_source.LLmh;
import com.lorsalix.lzmanga.source.new_source.Lovemh;
import com.lorsalix.lzmanga.source.new_source.Mhl_mh;
import com.lorsalix.lzmanga.source.new_source.Mht_mh;
import com.lorsalix.lzmanga.source.new_source.QinQin_mh;
import com.lorsalix.lzmanga.source.new_source.SevenTwomh;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.ScreenUtils;
import com.lorsalix.lzmanga.utils.ThreadUtils;
import com.lorsalix.lzmanga.view.ChapterSelectListener;
import com.lorsalix.lzmanga.view.DownloadProgressListener;
import com.lorsalix.lzmanga.view.OnPageChangeListener;
import com.lorsalix.lzmanga.view.OrientationCallback;
import com.lorsalix.lzmanga.widget.ReaderState;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ParseTestActivity extends BaseActivity implements ChapterSelectListener, OnPageChangeListener, DownloadProgressListener, OrientationCallback {

    @BindView(R.id.img_complete)
    ImageView imgComplete;
    @BindView(R.id.img_continue)
    ImageView imgContinue;
    @BindView(R.id.linear_root)
    LinearLayout linearRoot;
    @BindView(R.id.img_title_left)
    ImageView imgTitleLeft;
    @BindView(R.id.linear_return)
    LinearLayout linearReturn;
    @BindView(R.id.textView_title)
    TextView textViewTitle;
    @BindView(R.id.linear_pb_loading)
    LinearLayout pbLoading;
    @BindView(R.id.item_header_comic_image)
    ImageView itemHeaderComicImage;
    @BindView(R.id.recycle_img_test)
    ListView listView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_update)
    TextView tvUpdate;
    @BindView(R.id.tv_author)
    TextView tvAuthor;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_update_chapter)
    TextView tvUpdateChapter;
    /**
     * Adapter over sourceNameList. A new one is built and set on listView in each showComic.
     */
    ArrayAdapter<String> sourceAdapter;
    /**
     * Set in initViews and replaced when a source with a different id is tapped. loadComicDetail
     * needs it to be non-null already.
     */
    private ComicListView presenter;
    /**
     * Downloader for the current test run. Its progress callbacks arrive in onProgress and
     * onProgressError, because this activity is passed as each listener.
     */
    private ChapterDownloader imageLoader;
    private int chapterIndex = -1;
    private boolean isFavorite;

    /**
     * Copied from the loaded comic in showComic, but only when that comic has a cid.
     */
    private String cid;
    /**
     * Source id of the comic shown last. It chooses the parser in createImageLoader and decides
     * whether a tap needs a reload.
     */
    private int sourceId;
    private List<String> sourceNameList = new ArrayList<>();
    /**
     * cidArray and sourceIds are parallel arrays split from the comic's cidSet and sourceSet. A
     * list row's position indexes both.
     */
    private String[] cidArray;
    private String baseUrl;
    private String[] sourceNameArray;
    private String[] sourceIds;
    /**
     * Passed unchanged to every ChapterDownloader. The shown code only ever holds the empty string
     * here.
     */
    private String extraParam = "";
    /**
     * Cid of the source row tapped last. Every case in createImageLoader except one uses it.
     */
    private String currentCid;
    private boolean hasError;
    private boolean cacheMiss;
    private AlertDialog progressDialog;
    /**
     * The three counters below are reset on each tap and grown by onProgress. loadedImageCount
     * over totalImageCount gives the image rate, and loadedChapterCount over the stored
     * parse_test_count gives the chapter rate.
     */
    private int loadedImageCount = 0;
    private int totalImageCount = 0;
    private int pendingCount = 0;
    private int loadedChapterCount = 0;
    private int retryCount = 0;
    /**
     * Once true, showChapters starts a test run right after it stores the freshly loaded chapters.
     */
    private boolean startPending = false;

    /**
     * Bound to the return row by the view binding. Closes the screen.
     */
    @OnClick(R.id.linear_return)
    public void onViewClicked() {
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clears the shared reader state before anything loads, so a tap cannot test chapters that
        // were left from an earlier comic.
        ReaderState.chapters = null;
        ReaderState.chapterIndex = -1;
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white_bar));
        // Runs after super.onCreate, because loadComicDetail uses the presenter that initViews
        // creates.
        loadComicDetail();
    }

    private void loadComicDetail() {
        presenter.loadDetail();
    }

    @Override
    protected void initViews() {
        imgTitleLeft.setImageResource(R.drawable.ic_ico_return);
        textViewTitle.setText("书籍详情");
        // Position i indexes cidArray, sourceIds and the displayed names alike, since showComic
        // splits all three from the same comma-separated sets.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Resets the stored parse_test_count, which the progress text reads as the chapter
                // total, before any progress arrives for this run.
                AppMain.getInstance().getSettings().putInt("parse_test_count", 0);
                loadedImageCount = 0;
                loadedChapterCount = 0;
                totalImageCount = 0;
                currentCid = cidArray[i];
                // A different source means the details must be reloaded first. Because
                // startPending is set, showChapters then starts the test.
                if (sourceId != Integer.valueOf(sourceIds[i])) {
                    // The shared selected comic is switched to the tapped source's cid and id in
                    // place, and a new presenter then loads it.
                    ComicStore.selectedComic.setCid(currentCid);
                    ComicStore.selectedComic.setSource(Integer.valueOf(sourceIds[i]));
                    presenter = new ComicDetailPresenter(ComicStore.selectedComic, ParseTestActivity.this, false);
                    presenter.loadDetail();
                } else {
                    // Same source: the chapters are already in ReaderState, so the test starts at
                    // once.
                    createImageLoader();
                    // Every source id except 14 runs downloadChapters on the shared executor. Id
                    // 14 calls downloadInBackground directly and also passes the source id.
                    if (sourceId != 14) {
                        ThreadUtils.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The range covers every chapter. With 30 chapters it is 0 to 29.
                                imageLoader.downloadChapters(0, ReaderState.chapters.size() - 1);
                            }
                        });
                    } else {
                        imageLoader.downloadInBackground(0, ReaderState.chapters.size() - 1, sourceId);
                    }

                    // Shows the dialog whose message onProgress and onProgressError later replace.
                    showProgressDialog();
                }
                // This is set on both paths, and showChapters checks it to start a run after a
                // reload.
                startPending = true;
            }
        });
        // Created last in initViews, so that loadComicDetail in onCreate has a presenter to call.
        presenter = new ComicDetailPresenter(ComicStore.selectedComic, this, false);
    }

    private void showProgressDialog() {
        // The dialog cannot be cancelled by the back key or an outside touch. Its negative button
        // only dismisses it and does not touch imageLoader or the running download.
        progressDialog = new AlertDialog.Builder(this)
                .setTitle("图片解析测试")
                .setMessage("图片解析加载成功率：0%")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.dismiss();
                    }
                }).setCancelable(false)
                .create();
        progressDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Presenter callback. All view work is posted through runOnUiThread, so the call may come from
     * any thread.
     */
    @Override
    public void showChapters(final List<Chapter> chapters, final Comic comic) {
        Log.i("xurantao", "success");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbLoading.setVisibility(View.GONE);
                if (comic != null) {
                    // When a found comic exists, its last, cover, chapter, update date and source
                    // replace the freshly loaded values. The new author and update date are copied
                    // back into it.
                    if (ComicStore.foundComic != null) {
                        comic.setLast(ComicStore.foundComic.getLast());
                        comic.setCover(ComicStore.foundComic.getCover());
                        comic.setChapter(ComicStore.foundComic.getChapter());
                        comic.setUpdatedate(ComicStore.foundComic.getUpdatedate());
                        comic.setSource(ComicStore.foundComic.getSource());
                        // The title is written back only when the loaded comic has a non-empty
                        // one.
                        if (!TextUtils.isEmpty(comic.getTitle())) {
                            ComicStore.foundComic.setTitle(comic.getTitle());
                        }
                        ComicStore.foundComic.setAuthor(comic.getAuthor());
                        ComicStore.foundComic.setUpdatedate(comic.getUpdatedate());
                    }
                    // Runs before the chapter handling, because showComic sets the sourceId and
                    // cidArray that a started run needs.
                    showComic(comic);
                }
                // ReaderState.chapterIndex ends at the last chapter whose path equals
                // comic.getChapter(). If none matches, it keeps its earlier value, which is -1
                // after onCreate.
                if (chapters != null) {
                    ReaderState.chapters = chapters;
                    for (int i = 0; i < chapters.size(); i++) {
                        assert comic != null;
                        if (chapters.get(i).getPath().equals(comic.getChapter())) {
                            ReaderState.chapterIndex = i;
                        }
                    }
                    if (chapters.size() == 0) {
                        CommonUtils.showToast(ParseTestActivity.this, "无法获取数据源数据");
                    }
                    if (chapters.size() != 0) {
                        // The first chapter in the list is shown after the update_chapter label.
                        tvUpdateChapter.setText(getString(R.string.update_chapter).concat(chapters.get(0).getTitle()));
                    }
                }
                // Repeats the start sequence of the tap handler. It now uses the sourceId that
                // showComic has just set and the chapters that were just stored.
                if (startPending){
                    createImageLoader();
                    if (sourceId != 14) {
                        ThreadUtils.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                imageLoader.downloadChapters(0, ReaderState.chapters.size() - 1);
                            }
                        });
                    } else {
                        imageLoader.downloadInBackground(0, ReaderState.chapters.size() - 1, sourceId);
                    }
                    showProgressDialog();
                }
            }
        });
    }

    @Override
    public void showError(final String message) {
        Log.i("xurantao", message);
        hasError = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbLoading.setVisibility(View.GONE);
                CommonUtils.showToast(AppMain.getInstance(), message);
            }
        });
    }


    private void showComic(final Comic comic) {
        // An empty intro, or one equal to the placeholder text checked here, is replaced with a
        // fixed text before display.
        if (TextUtils.isEmpty(comic.getIntro()) || comic.getIntro().equals("暂无")) {
            comic.setIntro("无简介");
        }
        try {
            {
                // The loaded comic becomes the shared selection, which a later source tap changes
                // in place.
                ComicStore.selectedComic = comic;
                if (comic.getTitle() != null && comic.getAuthor() != null) {
                    // isFavorite is true when the hidden-state lookup on the trimmed title and
                    // author returns anything other than 0. It is left unchanged when either value
                    // is null.
                    isFavorite = ComicStore.getHiddenHelper().getHiddenState(comic.getTitle().trim(), comic.getAuthor().trim()) != 0;
                }
                if (comic.getCid() != null) {
                    cid = comic.getCid();
                }
                sourceId = comic.getSource();
                // sourceSet is split twice, once into display names and once into raw ids, and
                // cidSet gives the cid at the same positions. For example, a sourceSet of "3,7"
                // and a cidSet of "a,b" list two rows, and tapping row 1 uses id 7 and cid b.
                sourceNameArray = comic.getSourceSet().split(",");

                if (sourceNameArray.length > 0) {
                    for (int i = 0; i < sourceNameArray.length; i++) {
                        // A non-numeric id throws NumberFormatException here. The outer catch
                        // takes it, and the list and header stay as they were.
                        sourceNameArray[i] = CommonUtils.getSourceName(Integer.valueOf(sourceNameArray[i]));
                    }
                }
                sourceIds = comic.getSourceSet().split(",");
                cidArray = comic.getCidSet().split(",");
                // Arrays.asList wraps the name array, so the adapter's list has a fixed size and
                // writes through to sourceNameArray.
                sourceNameList = Arrays.asList(sourceNameArray);
                sourceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sourceNameList);
                listView.setAdapter(sourceAdapter);
                // A null title is looked up as an empty string. When no collected comic matches,
                // this comic becomes foundComic.
                if (ComicStore.findCollectedByTitle(comic.getTitle() == null ? "" : comic.getTitle()) == null) {
                    ComicStore.foundComic = comic;
                    cacheMiss = false;
                }
                if (comic.getTitle() != null) {
                    if (comic.getCover() != null) {
                        // Covers for sources 1 and 10 are requested with a fixed Referer header,
                        // and source 13 sends the comic's cid as the Referer. Every other source
                        // loads the cover plainly, and all show the default cover while loading
                        // and on error.
                        if (comic.getSource() == 1 || comic.getSource() == 10) {
                            GlideUrl glideUrl = new GlideUrl(comic.getCover(), new LazyHeaders.Builder().addHeader("Referer", "http://m.dmzj.com/").build());
                            Glide.with(this).load(glideUrl)
                                    .centerCrop()
                                    .error(R.drawable.ic_default_novel_cover)
                                    .placeholder(R.drawable.ic_default_novel_cover)
                                    .into(itemHeaderComicImage);
                        } else if (comic.getSource() == 13) {
                            GlideUrl glideUrl = new GlideUrl(comic.getCover(), new LazyHeaders.Builder().addHeader("Referer", comic.getCid()).build());
                            Glide.with(this).load(glideUrl)
                                    .centerCrop()
                                    .error(R.drawable.ic_default_novel_cover)
                                    .placeholder(R.drawable.ic_default_novel_cover)
                                    .into(itemHeaderComicImage);

                        }else {
                            Glide.with(this).load(comic.getCover())
                                    .centerCrop()
                                    .error(R.drawable.ic_default_novel_cover)
                                    .placeholder(R.drawable.ic_default_novel_cover)
                                    .into(itemHeaderComicImage);
                        }
                    }
                    tvTitle.setText(comic.getTitle() == null ? "" : comic.getTitle());
                    // getFinish returns a Boolean. When it is null, both status icons keep
                    // whatever visibility they already had.
                    if (comic.getFinish() != null) {
                        if (comic.getFinish()) {
                            imgComplete.setVisibility(View.VISIBLE);
                            imgContinue.setVisibility(View.GONE);
                        } else {
                            imgComplete.setVisibility(View.GONE);
                            imgContinue.setVisibility(View.VISIBLE);
                        }
                    }
                    if (comic.getUpdatedate() != null) {
                        try {
                            // The update date is first parsed as a number for formatDate.
                            tvUpdate.setText("最后更新：".concat(CommonUtils.formatDate(Long.valueOf(comic.getUpdatedate()))));
                        } catch (NumberFormatException e) {
                            // A date kept as text by its source is shown as it is, as DetailActivity does.
                            tvUpdate.setText("最后更新：".concat(comic.getUpdatedate()));
                        }
                    }
                    tvAuthor.setText(getString(R.string.author).concat(comic.getAuthor() == null ? "" : comic.getAuthor()));
                }

            }
        } catch (Exception e) {
            // Any failure in the block is only logged. Whatever was set before the failure stays
            // set.
            e.printStackTrace();
            Log.e("ZHANGHAO", "run: " + e.getMessage());
        }
    }

    /**
     * Only builds imageLoader for the current sourceId and currentCid. Unknown ids leave the
     * previous loader in place, which may be null.
     */
    private void createImageLoader() {
        switch (sourceId) {
            case 1:
                // Each case passes this activity as all three listeners, one source parser, the
                // tapped source's cid and extraParam.
                imageLoader = new ChapterDownloader(this, this, this, new Dmzj(), currentCid, extraParam);
                break;
            case 2:
                imageLoader = new ChapterDownloader(this, this, this, new Sjhh(), currentCid, extraParam);
                break;
            case 3: {
                // this source expects the mobile host
                String mobileUrl = baseUrl != null ? baseUrl.replaceAll("www", "m") : "";
                imageLoader = new ChapterDownloader(this, this, this, new Mht(), mobileUrl, extraParam);
                break;
            }
            case 4:
                imageLoader = new ChapterDownloader(this, this, this, new Qqmh(), currentCid, extraParam);
                break;
            case 5:
                imageLoader = new ChapterDownloader(this, this, this, new Dmw(), currentCid, extraParam);
                break;
            case 6:
                imageLoader = new ChapterDownloader(this, this, this, new CCmh(), currentCid, extraParam);
                break;
            case 7:
                imageLoader = new ChapterDownloader(this, this, this, new Hhmh(), currentCid, extraParam);
                break;
            case 8:
                imageLoader = new ChapterDownloader(this, this, this, new Mh57(), currentCid, extraParam);
                break;
            case 9:
                imageLoader = new ChapterDownloader(this, this, this, new Hzmh(), currentCid, extraParam);
                break;
            case 10:
                imageLoader = new ChapterDownloader(this, this, this, new Dmzjv2(), currentCid, extraParam);
                break;
            case 11:
                imageLoader = new ChapterDownloader(this, this, this, new Test(), currentCid, extraParam);
                break;
            case 12:
                imageLoader = new ChapterDownloader(this, this, this, new Gfmh(), currentCid, extraParam);
                break;
            case 13:
                imageLoader = new ChapterDownloader(this, this, this, new Fcam(), currentCid, extraParam);
                break;
            case 14:
                imageLoader = new ChapterDownloader(this, this, this, new Kmhv2(), currentCid, extraParam);
                break;
            case 15:
                imageLoader = new ChapterDownloader(this, this, this, new Smh(), currentCid, extraParam);
                break;
            case 16:
                imageLoader = new ChapterDownloader(this, this, this, new Mh517(), currentCid, extraParam);
                break;
            case 17:
                imageLoader = new ChapterDownloader(this, this, this, new Mh77(), currentCid, extraParam);
                break;
            case 18:
                imageLoader = new ChapterDownloader(this, this, this, new Mhp(), currentCid, extraParam);
                break;
            case 19:
                imageLoader = new ChapterDownloader(this, this, this, new MMmh(), currentCid, extraParam);
                break;
            case 20:
                imageLoader = new ChapterDownloader(this, this, this, new Kumh(), currentCid, extraParam);
                break;
            case 21:
                imageLoader = new ChapterDownloader(this, this, this, new Xxmh(), currentCid, extraParam);
                break;
            case 22:
                imageLoader = new ChapterDownloader(this, this, this, new Mhtao(), currentCid, extraParam);
                break;
            case 23:
                imageLoader = new ChapterDownloader(this, this, this, new Mh1234(), currentCid, extraParam);
                break;
            case 24:
                imageLoader = new ChapterDownloader(this, this, this, new CXmh(), currentCid, extraParam);
                break;
            case 25:
                imageLoader = new ChapterDownloader(this, this, this, new Lovemh(), currentCid, extraParam);
                break;
            case 26:
                imageLoader = new ChapterDownloader(this, this, this, new Acg456mh(), currentCid, extraParam);
                break;
            case 27:
                imageLoader = new ChapterDownloader(this, this, this, new Dggmh(), currentCid, extraParam);
                break;
            case 28:
                imageLoader = new ChapterDownloader(this, this, this, new J8mh(), currentCid, extraParam);
                break;
            case 29:
                imageLoader = new ChapterDownloader(this, this, this, new Mhl_mh(), currentCid, extraParam);
                break;
            case 30:
                imageLoader = new ChapterDownloader(this, this, this, new Mht_mh(), currentCid, extraParam);
                break;
            case 31:
                imageLoader = new ChapterDownloader(this, this, this, new SevenTwomh(), currentCid, extraParam);
                break;
            case 32:
                imageLoader = new ChapterDownloader(this, this, this, new LLmh(), currentCid, extraParam);
                break;
            case 33:
                imageLoader = new ChapterDownloader(this, this, this, new QinQin_mh(), currentCid, extraParam);
                break;
            // Unknown ids leave imageLoader unchanged, so a run started afterwards uses whatever
            // loader existed before.
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * This callback and the other empty ones below do not affect the test. Only onProgress and
     * onProgressError change what the dialog shows.
     */
    @Override
    public void onChapterDownloaded(Chapter chapter) {

    }

    @Override
    public void onChapterDownloadFailed(Chapter chapter, String stage) {

    }

    @Override
    public void onReloadFail(String stage, int count) {

    }

    @Override
    public void onLoadSuccess(List<ImageUrl> urls, int chapter) {

    }

    @Override
    public void onProgress(Chapter chapter, String kind, int progress) {
        // kind names the kind of count. "img_list" adds to the image total, "chapter_size" to
        // successful chapters and "image" to loaded images; any other key only refreshes the text.
        // Counters change on the calling thread, while the text is built on the main thread.
        switch (kind){
            case "img_list":
                totalImageCount+=progress;
                break;
            case "chapter_size":
                loadedChapterCount+= progress;
                break;
            case "image":
                loadedImageCount+=progress;
                break;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The stored count is the chapter total. The default of 1 applies only when the
                // key is absent.
                int count = AppMain.getInstance().getSettings().getInt("parse_test_count", 1);
                NumberFormat numberFormat = NumberFormat.getInstance();
                // For example, 8 successful chapters of 10 give floor(8 / 10 × 100) = 80, and 45
                // of 60 images give 75. NumberFormat then formats each value in the default
                // locale.
                String chapterPrecent = numberFormat.format(Math.floor((float) loadedChapterCount / (float) count * 100f));
                String imagePrecent = numberFormat.format(Math.floor((float) loadedImageCount / (float) totalImageCount*100f));
                // The dialog must already exist when this runs, since the message is written
                // straight into it.
                progressDialog.setMessage("图片章节加载成功率：".concat(chapterPrecent).concat("%").concat("\n").concat("成功章节图片加载总成功率：").concat(imagePrecent).concat("% \n章节数：").concat(String.valueOf(loadedChapterCount)).concat("/").concat(String.valueOf(count)));
            }
        });
    }

    @Override
    public void onLoadFail(String chapter) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_parse_test;
    }

    @Override
    public void onReloadSuccess(List<ImageUrl> urls, int chapter) {

    }

    /**
     * Changes no counter. It only redraws the same figures, so a failed chapter lowers the rate
     * just by not being counted. The count read inside comes from settings, not from this method's
     * count argument.
     */
    @Override
    public void onProgressError(Chapter chapter, String stage, int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int count = AppMain.getInstance().getSettings().getInt("parse_test_count", 1);
                NumberFormat numberFormat = NumberFormat.getInstance();
                // Same formula as in onProgress. For example, 3 chapters of 4 show 75.
                String chapterPrecent = numberFormat.format(Math.floor((float) loadedChapterCount / (float) count * 100));
                String imagePrecent = numberFormat.format(Math.floor((float) loadedImageCount / (float) totalImageCount*100f));
                progressDialog.setMessage("图片章节加载成功率：".concat(chapterPrecent).concat("%").concat("\n").concat("成功章节图片加载总成功率：").concat(imagePrecent).concat("% \n章节数：").concat(String.valueOf(loadedChapterCount)).concat("/").concat(String.valueOf(count)));
            }
        });
    }

}
