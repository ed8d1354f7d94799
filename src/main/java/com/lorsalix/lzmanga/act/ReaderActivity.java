/*
 * Full-screen chapter reader that pages through one chapter's images at a time in a snapping
 * RecyclerView. The chapter comes from the shared Comm.chapters list at index Comm.position, and
 * initIntent builds a ReaderPresenterImpl for the comic's numeric source. initData shows cached
 * ImageUrl rows when the chapter is fully stored; otherwise the presenter fetches pages and
 * reports back through onImageLoadSuccess or onImageLoadFailed, which both end in initRecycle.
 * Source 15 skips the presenter and gets its list synchronously from getImageUrls. Swipes past
 * either end, the seek bar, the menu buttons and the volume keys all move Comm.position and reload
 * through loadUpOrDownChapter. A polling thread rechecks cache completeness every 500 ms to drive
 * the caching toasts, and state is shared with other screens through the static Comm and
 * GreenDaoManager fields.
 */
package com.lorsalix.lzmanga.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.adapter.DetailAdapter;
import com.lorsalix.lzmanga.adapter.ReaderRecycleAdapter;
import com.lorsalix.lzmanga.broadcast.BatteryBroadcast;
import com.lorsalix.lzmanga.broadcast.InternetBroadcast;
import com.lorsalix.lzmanga.broadcast.TimeChangeBroadcast;
import com.lorsalix.lzmanga.callback.downloadCallback;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.helper.GreenDaoManager;
import com.lorsalix.lzmanga.presenter.ReaderPresenter;
import com.lorsalix.lzmanga.presenter.presentImpl.DetailPresenterImpl;
import com.lorsalix.lzmanga.presenter.presentImpl.ReaderPresenterImpl;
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
import com.lorsalix.lzmanga.utils.StatusBarUtils;
import com.lorsalix.lzmanga.utils.UmengStat;
import com.lorsalix.lzmanga.utils.Utils;
import com.lorsalix.lzmanga.view.BatteryView;
import com.lorsalix.lzmanga.view.DetailView;
import com.lorsalix.lzmanga.view.ReaderView;
import com.lorsalix.lzmanga.widget.Comm;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReaderActivity extends ActivityEx implements View.OnClickListener, DetailView, ReaderView {
    @BindView(R.id.textView_title)
    TextView textViewTitle;
    @BindView(R.id.battery)
    BatteryView batteryView;
    @BindView(R.id.tv_time)
    TextView time;
    @BindView(R.id.tv_network)
    TextView network;
    @BindView(R.id.tv_battery)
    TextView battery_num;
    @BindView(R.id.img_title_left)
    ImageView imgTitleLeft;
    @BindView(R.id.frame_root)
    FrameLayout frameRoot;
    @BindView(R.id.view_bottom_status)
    View viewBottom;
    @BindView(R.id.linear_bottom)
    LinearLayout linearBottom;
    @BindView(R.id.view_status)
    View viewStatus;
    @BindView(R.id.linear_top)
    LinearLayout linearTop;
    @BindView(R.id.linear_read_pb_loading)
    LinearLayout pbLoading;
    @BindView(R.id.recyclePage)
    RecyclerView recyclePage;
    @BindView(R.id.linear_return)
    LinearLayout linearReturn;
    @BindView(R.id.tv_total_page)
    TextView tvTotalPage;
    @BindView(R.id.tv_chapter)
    TextView tvChapter;
    @BindView(R.id.seek_bar)
    SeekBar seekBar;
    @BindView(R.id.bottom_linear)
    LinearLayout bottomLinear;
    @BindView(R.id.tv_btn_chapter)
    CheckedTextView tvBtnChapter;
    @BindView(R.id.ct_night)
    CheckedTextView ctNight;
    @BindView(R.id.ct_setting)
    CheckedTextView ctSetting;
    @BindView(R.id.ct_cache)
    CheckedTextView ctCache;
    @BindView(R.id.tv_click_retry)
    TextView tvClickRetry;
    @BindView(R.id.tv_source_from)
    TextView tvSourceFrom;

    /**
     * Replaced on every initView call so that a change to the isHorizontal setting takes effect;
     * the scroll listener reads this field rather than a captured copy, so it always sees the
     * current manager.
     */
    private LinearLayoutManager pageManager;
    private PopupWindow popCache;
    private DetailAdapter chapterAdapter;
    private ReaderPresenter presenter;
    /**
     * Cache-polling thread from initCheckIsDownload. onPause interrupts it and sets this to null,
     * and onResume starts a new one only when it is null.
     */
    private Thread thread;
    private Intent intentService;
    private BatteryBroadcast receiver;
    private InternetBroadcast internetBroadcast;
    private TimeChangeBroadcast timeChangeBroadcast;
    private ReaderRecycleAdapter readerAdapter;
    private RecyclerView.OnScrollListener pageScrollListener;
    /**
     * url holds the web address built by the source dialog and is opened by that dialog's positive
     * button; cid is the comic id passed to most presenters.
     */
    private String cid, url;
    /**
     * Set only for source 7, from the chapter path split on "-"; the source dialog reads elements
     * 0 and 1.
     */
    String[] pathParts;
    private PopupWindow popSetting;
    private TextView tvScrollOr , tvScreenOr;
    /**
     * chapter_now is recomputed by the polling thread as chapters.size() - Comm.position, e.g. 50
     * chapters at position 10 gives 40.
     */
    private int source, chapter_now;
    private Chapter chapter ;
    /**
     * Navigation-bar height, added to a page scroll along the screen's long side so that one step
     * covers the full displayed page.
     */
    private int virtualBarHeight;

    /**
     * isTenChapterFinish is written by the polling thread; isCacheAllStart and isAfterAll stop
     * repeated cache requests; isInterrupt ends polling once every chapter is cached and makes
     * each cache option report that caching is already done.
     */
    private boolean isTenChapterFinish, isCacheAllStart, isAfterAll, isInterrupt;
    /**
     * Path and source URL of the chapter currently shown, rewritten by each initIntent call.
     */
    public static String path, sourceUrl;

    /**
     * While false, dispatchTouchEvent sends touches to onTouchEvent so that swipes change chapter
     * and a tap can hit the retry text.
     */
    private boolean loadSuccess = true;
    float downX = 0, upX = 0;
    float downY = 0, upY = 0;
    /**
     * Bounds of tvClickRetry, read at tap time and compared with the touch-down point.
     */
    private int retry_left, retry_right, retry_top, retry_bottom;
    /**
     * Set when moving to the previous chapter so that initRecycle opens it on its last page
     * instead of its first; reset after use.
     */
    private boolean isScrLast;
    /**
     * Tracks whether the top and bottom menus are shown; together with loadSuccess it decides how
     * touches are routed.
     */
    private boolean isShow = false;
    /**
     * Cleared after the polling thread's first pass, so a comic that is already fully cached when
     * opened does not toast on entry.
     */
    private boolean isFirst = true;
    /**
     * toast_over goes false when the ten-chapter option starts a download and true after its
     * completion toast; start_cache blocks a second start until then.
     */
    private boolean toast_over =true;
    private boolean start_cache = false;
    /**
     * Adapter index of the page on screen, which is also its 1-based page number; the source
     * dialog inserts it into page-specific addresses.
     */
    public static int page_now;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_reader;
    }

    /**
     * Asks the cache database for a count asynchronously and toasts cache_over when the count
     * reaches the chapter total or equals chapter_now.
     */
    private void CheckDownloadAll() {
        GreenDaoManager.getCacheDBOpenHelper().selectCount(new downloadCallback() {
            @Override
            public void downloadSucess(int count) {
                if (Comm.chapters != null) {
                    if (count >= Comm.chapters.size()) {
                        Utils.ShowToast(AppMain.getInstance(), getResources().getString(R.string.cache_over));
                    } else if (count == chapter_now) {
                        Utils.ShowToast(AppMain.getInstance(), getResources().getString(R.string.cache_over));
                    }
                }
            }
        });
    }

    /**
     * Reloads the chapter list for GreenDaoManager.tmepComic with this activity as the DetailView,
     * so the result arrives in onSuccess or onFailed.
     */
    private void getChapters(){
        new DetailPresenterImpl(GreenDaoManager.tmepComic,this,false).loadChapterDetailData();
    }
    /**
     * Rebuilds the whole reader from the shared comic and chapter state. It runs on first setup
     * and again for retry, the scroll-orientation toggle and a source change, so each step must
     * tolerate running more than once.
     */
    @Override
    protected void initView() {
        // initSettingPop has to run before the orientation block below, because that block writes
        // into tvScrollOr and tvScreenOr, which it creates.
        initNightOrLight();
        initSettingPop();
        recyclePage.setVisibility(View.GONE);
        bottomLinear.getBackground().setAlpha(180);
        ctCache.setText("缓存");

        // Reloads the working comic from the saved comic id when the shared field is empty; comic
        // then falls back to the same object.
        if (GreenDaoManager.tmepComic == null) {
            GreenDaoManager.tmepComic = GreenDaoManager.queryComicById(Utils.getComicId());

        }
        if (GreenDaoManager.comic == null) {
            GreenDaoManager.comic = GreenDaoManager.tmepComic;

        }
        // The label on tvScrollOr is chosen to match the orientation read from the isHorizontal
        // setting, which defaults to horizontal.
        pageManager = new LinearLayoutManager(this);
        if (AppMain.getInstance().getSettings().getBoolean("isHorizontal", true)) {
            pageManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tvScrollOr.setText(R.string.p_scroll_page);
        } else {
            pageManager.setOrientation(LinearLayoutManager.VERTICAL);
            tvScrollOr.setText(R.string.h_scroll_page);
        }
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                tvScreenOr.setText(R.string.p_screen);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                tvScreenOr.setText(R.string.h_screen);
                break;
        }
        recyclePage.setLayoutManager(pageManager);
        // On devices with a navigation bar, the bottom spacer is sized to the bar's height so that
        // the bottom menu is not drawn under it.
        if (hasNavBar(this)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getVirtualBarHeight(this));
            viewBottom.setLayoutParams(params);
        }

        pbLoading.setVisibility(View.VISIBLE);
        tvClickRetry.setVisibility(View.GONE);
        imgTitleLeft.setImageResource(R.drawable.ic_ico_return);
        if (GreenDaoManager.comic != null) {
            textViewTitle.setText(GreenDaoManager.comic.getTitle() == null ? "" : GreenDaoManager.comic.getTitle());
        }
        initPopChapter();
        initPopCache();
        source = GreenDaoManager.tmepComic.getSource();
        cid = GreenDaoManager.tmepComic.getCid();
        // Only the credit text shown under the page depends on this switch; an id with no case,
        // such as 11, leaves the previous text in place, and 15 reuses the string used for 3.
        switch (source) {
            case 1:
                tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.dmzj)));
                break;
            case 2:
                tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.sjhh)));
                break;
            case 3:
                tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.mht)));
                break;
            case 4:
                tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.qqmh)));
                break;
            case 5:
                tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.dmw)));
                break;
            case 6:
                tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.ccmh)));
                break;
            case 7:
                tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.hhmh)));
                break;
            case 8:
                tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.mh57)));
                break;
            case 9:
                tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.hzmh)));
                break;
            case 10:
                tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.dmzjv2)));
                break;
            case 12:
                tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.gfmh)));
                break;
            case 13:
                tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.fcam)));
                break;
            case 14:
                tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.kmhv2)));
                break;
            case 15:
                tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.mht)));
                break;
        }
        // isRead is set to true by a successful initRecycle and cleared in onDestroy. A rebuild
        // after a successful load therefore refetches the chapter list and continues in onSuccess,
        // while the first open uses the Comm.chapters already in place.
        if (AppMain.getInstance().getSettings().getBoolean("isRead", false)) {
            //书架阅读
            getChapters();

        } else {
            //本地缓存历史记录阅读
            initIntent();
            int source = GreenDaoManager.tmepComic.getSource();
            if (source != 15) {
                initData();
            } else {
                initRecycle(getImageUrls());
            }
        }
        // Interrupts any previous polling thread before starting a fresh one.
        initCheckIsDownload();

    }

    /**
     * In night mode all four bottom buttons are checked so that their checked-state drawables
     * apply, and the night button shows the label for switching back.
     */
    private void initNightOrLight() {
        if (AppMain.getInstance().getSettings().getBoolean("isNight",false)){
            ctCache.setChecked(true);
            ctNight.setChecked(true);
            ctSetting.setChecked(true);
            tvBtnChapter.setChecked(true);
            ctNight.setText(R.string.tv_light);
        }
    }

    /**
     * Each pass walks every chapter against the cache database, marks it complete when its stored
     * image count reaches its expected nonzero count, and sets the caching flags. The loop ends
     * when isInterrupt is set, when the network drops, or when an interrupt during sleep throws
     * into the catch.
     */
    private void initCheckIsDownload() {
        if (thread != null) {
            thread.interrupt();
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isInterrupt) {
                    try {
                        while (!isInterrupt) {
                            if (Comm.chapters != null) {
                                chapter_now = Comm.chapters.size() - Comm.position;
                                int isComplete = 0;
                                for (int i = 0; i < Comm.chapters.size(); i++) {
                                    // Walks the list from its last element to its first.
                                    Chapter chapter = Comm.chapters.get(Comm.chapters.size() - i - 1);
                                    int count = GreenDaoManager.getCacheDBOpenHelper().selectCount(chapter.getChapter_id());
                                    if (count >= chapter.getCount() && chapter.getCount()!= 0) {
                                        //说明加载完成
                                        chapter.setComplete(true);
                                    } else {
                                        // A chapter that had been marked complete but no longer
                                        // has enough stored images is downgraded, and the change
                                        // is written back to the cache database.
                                        if (chapter.isComplete()) {
                                            chapter.setComplete(false);
                                            GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                                        }
                                    }
                                    isComplete = chapter.isComplete() ? isComplete + 1 : isComplete;
                                }
                                // With 50 chapters at position 10, chapter_now is 40, so this
                                // needs at least 50 complete chapters.
                                if (isComplete >= chapter_now + 10) {
                                    isTenChapterFinish = true;
                                } else {
                                    isTenChapterFinish = false;
                                }
                                // The completion toast is posted only while toast_over is false,
                                // and the UI runnable resets the flags, so one ten-chapter request
                                // produces at most one toast.
                                if (isTenChapterFinish && !toast_over){
                                  //超过当前阅读中断状态且单次下载方式控制吐司重复问题
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils.ShowToast(AppMain.getInstance(), "缓存完毕");
                                            isTenChapterFinish = false;
                                            toast_over =true ;
                                            start_cache = false ;
                                        }
                                    });
                                }
                                // When every chapter is complete, isInterrupt stops the loop after
                                // this pass and also makes later cache-menu choices answer that
                                // caching is done.
                                if (isComplete == Comm.chapters.size()) {
                                    isInterrupt = true;
                                    if (!isFirst){
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Utils.ShowToast(AppMain.getInstance(), getString(R.string.cache_over));
                                                ctCache.setText("缓存");
                                            }
                                        });
                                    }
                                }
                                if (isFirst) {
                                    isFirst = false;
                                }
                            }
                            // Losing the network ends the thread instead of waiting; it is
                            // recreated only through initCheckIsDownload, either from initView or
                            // from onResume after onPause.
                            if (!Utils.isNetWord(AppMain.getInstance())) {
                                return;
                            }
                            Thread.sleep(500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Runs on a worker thread. It reuses Comm.imageUrls if already filled, or else loads the
     * stored rows for the chapter. A full local copy is shown at once; otherwise
     * presenter.loadImageData fetches the pages and reports through onImageLoadSuccess or
     * onImageLoadFailed.
     */
    private void initData() {
        pbLoading.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Comm.imageUrls.size() == 0) {
                        Comm.imageUrls = GreenDaoManager.getCacheDBOpenHelper().getContent(chapter.getChapter_id());
                    }
                    // A chapter whose expected count is 0 is never treated as complete locally, so
                    // it always goes to the network path.
                    if (Comm.imageUrls.size() >= chapter.getCount() && chapter.getCount()!= 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Comm.islocation = true;
                                //本地漫画数据已完整,直接显示
                                initRecycle(Comm.imageUrls);
                                loadSuccess = true;
                            }
                        });
                    } else {
                        //没有加载完全
                        //走网络数据
                        if (Utils.isNetWord(ReaderActivity.this)) {
                            Comm.islocation = false;
                            presenter.loadImageData();
                        } else {
                            //网络断开
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pbLoading.setVisibility(View.GONE);
                                    Utils.ShowToast(AppMain.getInstance(), getResources().getString(R.string.noNetWork));
                                    tvClickRetry.setText(R.string.click_retry);
                                    tvClickRetry.setVisibility(View.VISIBLE);
                                    loadSuccess = false;
                                    if (chapter == null) return;
                                    if (TextUtils.isEmpty(chapter.getTitle())) return;
                                    GreenDaoManager.comic.setLastReadChapter(chapter.getTitle());
                                }
                            });
                        }
                    }
                    // Prefetches neighbouring chapters. With 3 or fewer chapters it caches all of
                    // them. With 10 chapters it caches 0..1 at position 0, 8..9 at position 9, and
                    // 3..5 at position 4.
                    if (Utils.isNetWord(ReaderActivity.this)) {
                        if (Comm.chapters.size() <= 3) {
                            presenter.loadCacheImageView(0, Comm.chapters.size() - 1);
                        } else {
                            if (Comm.position == 0) {
                                presenter.loadCacheImageView(0, 1);
                            } else if (Comm.position == Comm.chapters.size() - 1) {
                                presenter.loadCacheImageView(Comm.position - 1, Comm.position);
                            } else {
                                presenter.loadCacheImageView(Comm.position - 1, Comm.position + 1);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pbLoading.setVisibility(View.GONE);
                            tvClickRetry.setText(R.string.click_retry);
                            tvClickRetry.setVisibility(View.VISIBLE);
                            loadSuccess = false;
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The same neighbour window as in initData, requested through Utils.loadCacheKmh for the
     * source that does not use a presenter.
     */
    private void loadCacheKmh() {
        if (Comm.chapters.size() <= 3) {
            Utils.loadCacheKmh(0, Comm.chapters.size() - 1, source);
        } else {
            if (Comm.position == 0) {
                Utils.loadCacheKmh(0, 1, source);
            } else if (Comm.position == Comm.chapters.size() - 1) {
                Utils.loadCacheKmh(Comm.position - 1, Comm.position, source);
            } else {
                Utils.loadCacheKmh(Comm.position - 1, Comm.position + 1, source);
            }
        }
    }

    /**
     * Resolves the current chapter and its presenter. Position -1 means the list's last element
     * and is normalised to that index. The header shows size - position as the chapter number,
     * e.g. position 19 of 20 displays as 1 of 20.
     */
    private void initIntent() {
        if (Comm.chapters == null) {
            pbLoading.setVisibility(View.GONE);
            return;
        }
        chapter = Comm.chapters.get(Comm.position == -1 ? (Comm.chapters.size() - 1) : Comm.position);
        if (Comm.position == -1) {
            Comm.position = Comm.chapters.size() - 1;
        }
        tvChapter.setText(getString(R.string.chapter_format, Comm.chapters.get(Comm.position).getTitle(), Comm.chapters.size() - Comm.position, Comm.chapters.size()));//第几话:
        cid = GreenDaoManager.tmepComic.getCid();
        source = GreenDaoManager.tmepComic.getSource();
        path = chapter.getPath();
        sourceUrl = chapter.getSource_url();
        // Source 15 has no case, so presenter keeps its previous value; that source loads its
        // pages through getImageUrls instead.
        switch (source) {
            case 1:
                presenter = new ReaderPresenterImpl(ReaderActivity.this, new Dmzj(), cid, path);
                break;
            case 2:
                presenter = new ReaderPresenterImpl(ReaderActivity.this, new Sjhh(), cid, path);
                break;
            case 3:
                //使用移动版域名
                String url = sourceUrl.replaceAll("www", "m");
                presenter = new ReaderPresenterImpl(ReaderActivity.this, new Mht(), url, path);
                break;
            case 4:
                presenter = new ReaderPresenterImpl(ReaderActivity.this, new Qqmh(), cid, path);
                break;
            case 5:
                presenter = new ReaderPresenterImpl(ReaderActivity.this, new Dmw(), cid, path);
                break;
            case 6:
                presenter = new ReaderPresenterImpl(ReaderActivity.this, new CCmh(), cid, path);
                break;
            case 7:
                presenter = new ReaderPresenterImpl(ReaderActivity.this, new Hhmh(), cid, path);
                pathParts = path.split("-");
                break;
            case 8:
                presenter = new ReaderPresenterImpl(ReaderActivity.this, new Mh57(), cid, path);
                break;
            case 9:
                presenter = new ReaderPresenterImpl(ReaderActivity.this, new Hzmh(), cid, path);
                break;
            case 10:
                presenter = new ReaderPresenterImpl(ReaderActivity.this, new Dmzjv2(), cid, path);
                break;
            case 12:
                presenter = new ReaderPresenterImpl(ReaderActivity.this, new Gfmh(), cid, path);
                break;
            case 13:
                presenter = new ReaderPresenterImpl(ReaderActivity.this, new Fcam(), cid, path);
                break;
            case 14:
                presenter = new ReaderPresenterImpl(ReaderActivity.this, new Kmhv2(), cid, path);
                break;
        }
    }

    /**
     * The four option views are routed to onClick. Dismissing the popup restores full window
     * brightness and shows the menus again.
     */
    private void initPopCache() {
        View popV = LayoutInflater.from(this).inflate(R.layout.pop_cache, null);
        popV.findViewById(R.id.tv_10).setOnClickListener(this);
        popV.findViewById(R.id.tv_after_all).setOnClickListener(this);
        popV.findViewById(R.id.tv_all).setOnClickListener(this);
        popV.findViewById(R.id.tv_cancel).setOnClickListener(this);
        popCache = new PopupWindow(popV, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popCache.setTouchable(true);
        popCache.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popCache.setBackgroundDrawable(dw);
        popCache.setAnimationStyle(R.style.pop_bottom);
        popCache.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                StatusBarUtils.setBackgroundAlpha(ReaderActivity.this, 1.0f);
                showTopAndBottom();

                isShow = true;

            }
        });

    }

    /**
     * Only the adapter is kept, in chapterAdapter, so that onSuccess can mark the last-read
     * chapter in it.
     */
    private void initPopChapter() {
        View popV = LayoutInflater.from(this).inflate(R.layout.pop_chapter, null);
        RecyclerView recyclerView = (RecyclerView) popV.findViewById(R.id.recycle_chapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        chapterAdapter = new DetailAdapter(this);
        recyclerView.setAdapter(chapterAdapter);
        final PopupWindow pop = new PopupWindow(popV, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setTouchable(true);
        pop.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        pop.setBackgroundDrawable(dw);
        pop.setAnimationStyle(R.style.pop_left);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                StatusBarUtils.setBackgroundAlpha(ReaderActivity.this, 1.0f);
            }
        });
    }

    /**
     * Shows a loaded page list, or the failure state when the list is empty. On success it records
     * the history id, sets isRead, moves the seek bar, binds the adapter once and picks the
     * starting page from isScrLast or the saved page.
     */
    private void initRecycle(final List<ImageUrl> imageUrls) {
        if (Comm.chapters == null || GreenDaoManager.comic == null) return;
        pbLoading.setVisibility(View.GONE);
        if (GreenDaoManager.comic.getId() != null) {
            Utils.saveHistoryComicId(GreenDaoManager.comic.getId());
        }
        // An empty list ends in the failed state with the need_pay_fail text; offline, the comic's
        // last-read record is saved first.
        if (imageUrls.size() == 0) {
            if (!Utils.isNetWord(this)) {
                GreenDaoManager.updateBookRackComicWithLastRead(GreenDaoManager.comic);
            }
            tvClickRetry.setText(R.string.need_pay_fail);
            tvClickRetry.setVisibility(View.VISIBLE);
            loadSuccess = false;
            if (!TextUtils.isEmpty(chapter.getTitle())) {
                GreenDaoManager.comic.setLastReadChapter(chapter.getTitle());
            }
        } else {
            loadSuccess = true;
            if (tvClickRetry.getVisibility() == View.VISIBLE) {
                tvClickRetry.setVisibility(View.GONE);
            }
            AppMain.getInstance().getSettings().putBoolean("isRead", true);
            // Integer arithmetic: 20 chapters at position 5 gives 100 - 500/20 = 75, and position
            // 0 gives 100.
            seekBar.setProgress((100 - Comm.position * 100 / Comm.chapters.size()));
            // The listeners are attached when the adapter is built. Later chapters just swap the data and reattach
            // the adapter.
            if (readerAdapter == null) {
                readerAdapter = new ReaderRecycleAdapter(ReaderActivity.this);
                readerAdapter.setSource(source);
                recyclePage.setAdapter(readerAdapter);

                readerAdapter.setItems(imageUrls);
                // A tap on a page toggles the top and bottom menus.
                readerAdapter.setOnItemClickListener(new ReaderRecycleAdapter.OnItemOnClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (linearTop.getVisibility() == View.VISIBLE) {
                            isShow = false;
                            hiddenTopAndBottom();
                        } else {
                            showTopAndBottom();
                            isShow = true;
                        }
                    }
                });
                // Steps one full screen back or forward depending on which half was tapped. x is
                // checked in horizontal mode and y in vertical mode, and the navigation-bar height
                // is added when stepping along the long side.
                readerAdapter.setPageClickListener(new ReaderRecycleAdapter.onTurnToPageClickListener() {
                    @Override
                    public void onTurnPageClick(float x, float y) {
                        UmengStat.onEvent(ReaderActivity.this,"ReadAct_click_change_page");
                        int orientation = getResources().getConfiguration().orientation;
                        int half_wd , half_hd ;
                        if (orientation != Configuration.ORIENTATION_LANDSCAPE){
                            // AppMain.screenWidth and mHeightPixels are used as the portrait
                            // sizes, so in landscape they swap roles. A tap in the first half
                            // moves one screen back, and a tap in the second half moves one screen
                            // forward.
                            half_wd = AppMain.screenWidth / 2;
                            half_hd = AppMain.screenHeight / 2 ;

                        }else {
                            half_wd = AppMain.screenHeight / 2;
                            half_hd = AppMain.screenWidth / 2 ;
                        }
                        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            if (AppMain.getInstance().getSettings().getBoolean("isHorizontal", true)) {
                                if (x < half_wd) {
                                    recyclePage.smoothScrollBy(-AppMain.screenWidth, 0);
                                } else {
                                    recyclePage.smoothScrollBy(AppMain.screenWidth, 0);
                                }
                            } else {
                                if (y < half_hd) {
                                    recyclePage.smoothScrollBy(0, -AppMain.screenHeight -virtualBarHeight);
                                } else {
                                    recyclePage.smoothScrollBy(0, AppMain.screenHeight +virtualBarHeight);
                                }

                            }
                        } else {
                            if (AppMain.getInstance().getSettings().getBoolean("isHorizontal", true)) {
                                if (x < half_wd) {
                                    recyclePage.smoothScrollBy(-AppMain.screenHeight - virtualBarHeight, 0);
                                } else {
                                    recyclePage.smoothScrollBy(AppMain.screenHeight + virtualBarHeight, 0);
                                }

                            } else {
                                if (y < half_hd) {
                                    recyclePage.smoothScrollBy(0, -AppMain.screenWidth);
                                } else {
                                    recyclePage.smoothScrollBy(0, AppMain.screenWidth);
                                }

                            }
                        }

                    }
                });
                // Removing the old listener before adding the new one prevents a second listener
                // from also firing chapter loads.
                if (pageScrollListener != null) {
                    recyclePage.removeOnScrollListener(pageScrollListener);
                }
                pageScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (linearTop.getVisibility() == View.VISIBLE) {
                            hiddenTopAndBottom();
                            isShow = false;
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Adapter index 0 and the last index are excluded because the page count
                        // shown is itemCount - 2. For example, 22 items and index 5 give "(5/20)",
                        // and a title longer than 8 characters is cut to 7 followed by "...".
                        final int index = pageManager.findFirstVisibleItemPosition();
                        //设置当前页
                        if (index != 0) {
                            if (index != pageManager.getItemCount() - 1) {
                                if (!TextUtils.isEmpty(chapter.getTitle())) {
                                    if (chapter.getTitle().length() > 8) {
                                        tvTotalPage.setText(chapter.getTitle().substring(0, 7).concat("... (" + index + "/" + (readerAdapter.getItemCount() - 2) + ")"));
                                    } else {
                                        tvTotalPage.setText(chapter.getTitle().concat(" (" + index + "/" + (readerAdapter.getItemCount() - 2) + ")"));
                                    }
                                }
                                page_now = index ;
                                if (GreenDaoManager.comic != null) {
                                    //保存最后阅读页数
                                    new Thread(new Runnable() {//cost time
                                        @Override
                                        public void run() {
                                            GreenDaoManager.comic.setPage(index);
                                            GreenDaoManager.updateBookRackComicWithLastRead(GreenDaoManager.comic);
                                        }
                                    }).start();
                                }
                            }
                        }
                        // Reaching the final item while moving forward loads the next chapter
                        // (position - 1), and reaching item 0 while moving back loads the previous
                        // chapter on its last page. Vertical mode requires the item to be
                        // completely visible.
                        if (AppMain.getInstance().getSettings().getBoolean("isHorizontal", true)) {
                            if (pageManager.findLastVisibleItemPosition() == pageManager.getItemCount() - 1) {
                                if (dx > 0) {//手指左划 loadDown
                                    loadDownChapter();
                                }
                            }
                            if (pageManager.findFirstVisibleItemPosition() == 0) {
                                if (dx < 0) {//手指右划 loadUp
                                    isScrLast = true;
                                    loadUpChapter();
                                }
                            }

                        } else {
                            if (pageManager.findLastCompletelyVisibleItemPosition() == pageManager.getItemCount() - 1) {
                                if (dy > 0) {//手指上划 loadDown
                                    loadDownChapter();
                                }
                            }
                            if (pageManager.findFirstCompletelyVisibleItemPosition() == 0) {
                                if (dy < 0) {//手指下划 loadUp
                                    isScrLast = true;
                                    loadUpChapter();
                                }
                            }
                        }
                    }
                };
                recyclePage.addOnScrollListener(pageScrollListener);
            } else {
                readerAdapter.setItems(imageUrls);
                recyclePage.setAdapter(readerAdapter);
            }
            // Index 1 is the first real page, after the leading item.
            recyclePage.scrollToPosition(1);
            if (!TextUtils.isEmpty(Comm.chapters.get(Comm.position).getTitle())) {
                tvChapter.setText(getString(R.string.chapter_format, Comm.chapters.get(Comm.position).getTitle(), Comm.chapters.size() - Comm.position, Comm.chapters.size()));
            }
            if (!TextUtils.isEmpty(chapter.getTitle())) {
                GreenDaoManager.comic.setLastReadChapter(chapter.getTitle());
            }
            // The last real page is itemCount - 2; with 22 items the view opens on page 20.
            if (isScrLast) {
                recyclePage.scrollToPosition((this.readerAdapter.getItemCount() - 2));//向前翻章时定位到末页
                if (chapter.getTitle().length() > 8) {
                    tvTotalPage.setText(chapter.getTitle().substring(0, 7).concat("... (" + (this.readerAdapter.getItemCount() - 2) + "/" + imageUrls.size() + ")"));
                    page_now = this.readerAdapter.getItemCount() - 2 ;
                } else {
                    tvTotalPage.setText(chapter.getTitle().concat(" (" + (this.readerAdapter.getItemCount() - 2) + "/" + imageUrls.size() + ")"));
                    page_now = this.readerAdapter.getItemCount() - 2 ;
                }
                isScrLast = false;

            } else {
                // A saved nonzero page is scrolled to directly, and the label and page_now use the
                // saved value plus one.
                if (GreenDaoManager.comic.getPage() != null && GreenDaoManager.comic.getPage() != 0) {
                    recyclePage.scrollToPosition((GreenDaoManager.comic.getPage()));//历史记录找出上次阅读
                    if (chapter.getTitle().length() > 8) {
                        tvTotalPage.setText(chapter.getTitle().substring(0, 7).concat("... (" + (GreenDaoManager.comic.getPage() + 1) + "/" + imageUrls.size() + ")"));
                        page_now = GreenDaoManager.comic.getPage() + 1 ;
                    } else {
                        tvTotalPage.setText(chapter.getTitle().concat(" (" + (GreenDaoManager.comic.getPage() + 1) + "/" + imageUrls.size() + ")"));
                        page_now = GreenDaoManager.comic.getPage() + 1 ;
                    }
                } else {
                    if (imageUrls.size() != 0) {//判空
                        recyclePage.scrollToPosition(1);//第一次加载数据后,阅读中新加载的第一页
                        if (chapter.getTitle().length() > 8) {
                            tvTotalPage.setText(chapter.getTitle().substring(0, 7).concat("... (1/" + imageUrls.size() + ")"));
                            page_now = 1 ;
                        } else {
                            tvTotalPage.setText(chapter.getTitle().concat(" (1/" + imageUrls.size() + ")"));
                            page_now = 1 ;
                        }
                    } else {
                        if (chapter.getTitle().length() > 8) {
                            tvTotalPage.setText(chapter.getTitle().substring(0, 7).concat("... " + imageUrls.size()));
                            page_now = 1 ;
                        } else {
                            tvTotalPage.setText(chapter.getTitle().concat(" " + imageUrls.size()));
                            page_now = 1 ;
                        }
                    }
                }
            }
            // Menus are hidden after each chapter is shown so that the page is not covered.
            if (linearTop.getVisibility() == View.VISIBLE) {
                hiddenTopAndBottom();
                isShow = false;
            }
            recyclePage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the current night bit, sets the opposite default mode, and restarts this activity with
     * CLEAR_TOP, passing cid and source as extras, so that the new theme applies.
     */
    private void setNightMode() {
        int mode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        //获取当前的模式,切换为相反模式
        AppCompatDelegate.setDefaultNightMode(mode == Configuration.UI_MODE_NIGHT_NO
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        Intent in = new Intent(ReaderActivity.this, ReaderActivity.class);
        in.putExtra("cid", cid);
        in.putExtra("source", source);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        overridePendingTransition(R.anim.animo_alph_close, R.anim.animo_alph_close);
    }

    /**
     * Creates tvScrollOr and tvScreenOr, which initView and onConfigurationChanged write to, and
     * routes their clicks to onClick.
     */
    private void initSettingPop() {
        View popSetV = LayoutInflater.from(this).inflate(R.layout.pop_setting, null);
        tvScrollOr = (TextView)popSetV.findViewById(R.id.tv_scroll_orientation);
        tvScreenOr = (TextView)popSetV.findViewById(R.id.tv_screen_orientation);
        tvScreenOr.setOnClickListener(this);
        tvScrollOr.setOnClickListener(this);
        popSetting = new PopupWindow(popSetV, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popSetting.setTouchable(true);
        popSetting.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popSetting.setBackgroundDrawable(dw);
        popSetting.setAnimationStyle(R.style.pop_bottom);
        popSetting.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                StatusBarUtils.setBackgroundAlpha(ReaderActivity.this, 1.0f);
            }
        });
    }

    /**
     * Comm.isTurnFromChapter asks for the chapter at Comm.position to be reloaded on return; the
     * flag is cleared first so it acts once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Comm.isTurnFromChapter) {
            Comm.isTurnFromChapter = false;
            loadUpOrDownChapter();
        }
        if (thread == null) {
            initCheckIsDownload();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Starts the out animations and sets GONE immediately after, so visibility checks elsewhere
     * see the new state at once.
     */
    private void hiddenTopAndBottom() {
        hideSystemUi();//隐藏虚拟键
        linearTop.startAnimation(AnimationUtils.loadAnimation(AppMain.getInstance(), R.anim.top_pop_out));
        linearBottom.startAnimation(AnimationUtils.loadAnimation(AppMain.getInstance(), R.anim.bottom_pop_out));
        linearTop.setVisibility(View.GONE);
        linearBottom.setVisibility(View.GONE);
    }

    /**
     * Navigation keys are revealed only in portrait; in landscape the bars appear while the system
     * UI stays hidden.
     */
    private void showTopAndBottom() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
         showBottomUIMenu();
        }
        linearTop.setVisibility(View.VISIBLE);
        linearBottom.setVisibility(View.VISIBLE);
        linearTop.startAnimation(AnimationUtils.loadAnimation(AppMain.getInstance(), R.anim.top_pop_in));
        linearBottom.startAnimation(AnimationUtils.loadAnimation(AppMain.getInstance(), R.anim.bottom_pop_in));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Interrupting wakes the polling thread from its sleep, which ends its loop through the
        // catch.
        thread.interrupt();
        thread = null;
    }

    @Override
    protected void onDestroy() {
        // Clearing isRead makes the next open take the direct-load path, and clearing the shared
        // list stops the next reader from reusing these pages.
        AppMain.getInstance().getSettings().putBoolean("isRead", false);
        Comm.imageUrls.clear();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (internetBroadcast != null) {
            unregisterReceiver(internetBroadcast);

        }
        if (timeChangeBroadcast != null) {
            unregisterReceiver(timeChangeBroadcast);
        }
        super.onDestroy();
    }

    /**
     * Acts only when a navigation bar exists. Below KitKat it just hides navigation; from KitKat
     * on it applies immersive full-screen flags with a stable layout.
     */
    protected void hideSystemUi() {
        if (hasNavBar(this)) {
            //如果有虚拟键
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }


    /**
     * 判断是否存在虚拟键盘
     *
     * @param context
     * @return true虚拟键盘存在,反之不存在
     */
    public static boolean hasNavBar(Context context) {
        // getIdentifier returns 0 when the platform has no such resource, which selects the
        // permanent-menu-key fallback below.
        Resources res = context.getResources();
        //1.获取是否存在navigationBar的ID
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            //2.根据ID获取是否存在navigationBar并设置
            boolean hasNav = res.getBoolean(id);
            //3.配置强制配置
            String override = getNavBarOverride();
            if ("1".equals(override)) {//强制不存在
                hasNav = false;
            } else if ("0".equals(override)) {//强制存在
                hasNav = true;
            }
            return hasNav;
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Reads the qemu.hw.mainkeys system property through reflection on the non-public
     * SystemProperties.get. It returns null below KitKat or when any throwable occurs, which
     * leaves hasNavBar with the resource value.
     */
    private static String getNavBarOverride() {
        String override = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                override = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {//错误处理
                e.printStackTrace();
                override = null;
            }
        }
        return override;
    }

    /**
     * The receiver is kept in a field so that onDestroy can unregister it; the battery broadcast
     * is sticky, so its current value is delivered on registration.
     */
    public void registerBatteryReceiver(BatteryView view, TextView text) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        receiver = new BatteryBroadcast(view, text);
        registerReceiver(receiver, filter);
    }

    public void registerNetworkReceiver(TextView text) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        internetBroadcast = new InternetBroadcast(text);
        registerReceiver(internetBroadcast, filter);
    }

    /**
     * Time-tick broadcasts arrive once a minute, which is why onCreate also sets the clock text
     * directly.
     */
    public void registerTimeReceiver(TextView textView) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        timeChangeBroadcast = new TimeChangeBroadcast(textView);
        registerReceiver(timeChangeBroadcast, filter);
    }

    /**
     * Enables full screen, registers the battery, network and time receivers against the bound
     * status views, and attaches a snap helper so each fling settles on exactly one page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        virtualBarHeight =  StatusBarUtils.getVirtualBarHeight(this);
        hideSystemUi();
        registerBatteryReceiver(batteryView, battery_num);
        registerNetworkReceiver(network);
        registerTimeReceiver(time);
        time.setText(getTimeNow());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.white));
            //黑色字体图标
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclePage);
        // With change animations off, item updates redraw directly instead of cross-fading.
        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) recyclePage.getItemAnimator();
        simpleItemAnimator.setSupportsChangeAnimations(false);
        initEvent();

    }

    /**
     * On release, maps seek-bar progress to a chapter index. With 20 chapters, progress 75 gives
     * 20 - round(15) = 5; progress 0 gives 20, which is clamped to 19. The same index as the
     * current one causes no reload.
     */
    private void initEvent() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int targetPosition = Comm.chapters.size() - (int) Math.round(((double) Comm.chapters.size() * seekBar.getProgress() / 100));
                if (targetPosition == Comm.chapters.size()) {
                    targetPosition--;
                }
                if (Comm.position != targetPosition) {//防止重复加载
                    Comm.position = targetPosition;
                    loadUpOrDownChapter();
                }
            }
        });
    }

    /**
     * Receives the chapter list from getChapters on the UI thread. It copies a few fields between
     * the fetched comic and the stored one, finds the last-read chapter, and then loads it as
     * initView would. Because the loop keeps overwriting, the last matching index wins.
     */
    @Override
    public void onSuccess(final List<Chapter> chapters, final Comic comic) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadSuccess = true;
                pbLoading.setVisibility(View.GONE);
                if (comic != null && GreenDaoManager.comic != null) {
                    comic.setLast(GreenDaoManager.comic.getLast());
                    comic.setCover(GreenDaoManager.comic.getCover());
                    comic.setChapter(GreenDaoManager.comic.getChapter());
                    GreenDaoManager.comic.setAuthor(comic.getAuthor());
                    GreenDaoManager.comic.setUpdatedate(comic.getUpdatedate());
                }
                if (chapters == null) return;

                Comm.chapters = chapters;
                for (int i = 0; i < chapters.size(); i++) {
                    //实现章节自动定位
                    assert comic != null;
                    // Leading zeros are stripped before comparing, so a path of "007" matches a
                    // stored "7".
                    String chapterPath = chapters.get(i).getPath().replaceFirst("^0*", "");
                    String lastReadPath = comic.getChapter().replaceFirst("^0*", "");
                    String lastReadNumber = Utils.match("-?[1-9]\\d*", comic.getLastReadChapter());
                    if (lastReadNumber != null) {
                        //字符串去掉开头0
                        lastReadNumber = lastReadNumber.replaceFirst("^0*", "");
                    }
                    // The third match compares the numbers found by Utils.match in both titles, so
                    // "Ch 12" and "12 End" count as the same chapter.
                    String chapterNumber = Utils.match("-?[1-9]\\d*", chapters.get(i).getTitle());
                    if (chapterNumber != null) {
                        //字符串去掉开头0
                        chapterNumber = chapterNumber.replaceFirst("^0*", "");
                    }
                    if (chapterPath.equals(lastReadPath)) {
                        Comm.position = i;
                        chapterAdapter.setSelectedPosition(i);
                    } else if (chapters.get(i).getTitle().equals(comic.getLastReadChapter())) {
                        Comm.position = i;
                        chapterAdapter.setSelectedPosition(i);
                    }else if (chapterNumber != null &&lastReadNumber != null&&chapterNumber .equals(lastReadNumber)){
                        Comm.position = i;
                        chapterAdapter.setSelectedPosition(i);
                    }
                }
                // An empty list stops here after the toast.
                if (chapters.size() == 0) {
                    Utils.ShowToast(ReaderActivity.this, getString(R.string.no_get_source_data));
                    return;
                }
                initIntent();
                if (source != 15) {
                    initData();
                } else {
                    initRecycle(getImageUrls());
                }
            }
        });
    }

    /**
     * Shows the failure state and records the chapter title as last read, so that the position is
     * kept even though nothing was displayed.
     */
    @Override
    public void onFailed(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbLoading.setVisibility(View.GONE);
                if (linearTop.getVisibility() == View.VISIBLE) {
                    hiddenTopAndBottom();
                    isShow = false;
                }
                Utils.ShowToast(AppMain.getInstance(), message);
                // Only the timeout and no-network messages reset the retry text to click_retry;
                // other messages leave whatever text the view already had.
                if (message.equals(AppMain.getInstance().getString(R.string.time_out)) || message.equals(getString(R.string.noNetWork))) {
                    tvClickRetry.setText(R.string.click_retry);
                }
                tvClickRetry.setVisibility(View.VISIBLE);
                loadSuccess = false;

                if (chapter == null) return;
                if (TextUtils.isEmpty(chapter.getTitle())) return;
                GreenDaoManager.comic.setLastReadChapter(chapter.getTitle());
            }
        });

    }

    /**
     * The presenter may call back on a worker thread, so the result is moved to the UI thread
     * before it touches views.
     */
    @Override
    public void onImageLoadSuccess(final List<ImageUrl> imageUrls) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadSuccess = true;
                initRecycle(imageUrls);
            }
        });

    }

    /**
     * Offline, the no-network toast replaces the presenter's message; in both cases the reader
     * enters the failed state.
     */
    @Override
    public void onImageLoadFailed(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbLoading.setVisibility(View.GONE);
                if (!Utils.isNetWord(AppMain.getInstance())) {
                    Utils.ShowToast(AppMain.getInstance(), getResources().getString(R.string.noNetWork));
                } else {
                    Utils.ShowToast(AppMain.getInstance(), message);
                }
                if (message.equals(AppMain.getInstance().getString(R.string.time_out)) || getString(R.string.noNetWork).equals(message)) {
                    tvClickRetry.setText(R.string.click_retry);
                }
                tvClickRetry.setVisibility(View.VISIBLE);
                loadSuccess = false;

                if (TextUtils.isEmpty(chapter.getTitle())) return;
                GreenDaoManager.comic.setLastReadChapter(chapter.getTitle());
            }
        });
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Volume paging runs only once an adapter exists and its header count is not 2, and only
        // while the voice_turn setting is on. The scroll distances mirror the tap paging in
        // initRecycle.
        if (readerAdapter != null && readerAdapter.getHeaderCount() != 2) {
            if (AppMain.getInstance().getSettings().getBoolean("voice_turn", false)) {
                if (AppMain.getInstance().getSettings().getBoolean("voice_turn", false)) {
                    int orientation = getResources().getConfiguration().orientation;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_VOLUME_UP:
                            UmengStat.onEvent(this,"ReadAct_voice_change_page");

                            if (AppMain.getInstance().getSettings().getBoolean("isHorizontal", true)) {
                                if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                    recyclePage.smoothScrollBy(-AppMain.screenWidth, 0);
                                } else {
                                    recyclePage.smoothScrollBy(-AppMain.screenHeight - virtualBarHeight, 0);
                                }
                            } else {
                                if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                    recyclePage.smoothScrollBy(0, -AppMain.screenHeight - virtualBarHeight);
                                } else {
                                    recyclePage.smoothScrollBy(0, -AppMain.screenWidth);
                                }

                            }
                            // Returning true consumes the key, so the press pages instead of
                            // changing the volume.
                            return true;
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                            UmengStat.onEvent(this,"ReadAct_voice_change_page");
                            if (AppMain.getInstance().getSettings().getBoolean("isHorizontal", true)) {
                                if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                    recyclePage.smoothScrollBy(AppMain.screenWidth, 0);
                                } else {
                                    recyclePage.smoothScrollBy(AppMain.screenHeight + virtualBarHeight, 0);
                                }

                            } else {

                                if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                    recyclePage.smoothScrollBy(0, AppMain.screenHeight + virtualBarHeight);
                                } else {
                                    recyclePage.smoothScrollBy(0, AppMain.screenWidth);
                                }
                            }
                            return true;
                    }
                }
                return super.onKeyDown(keyCode, event);
            } else {

                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * While voice_turn is on, the matching key-up events are consumed as well, so neither half of
     * a volume press reaches default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (AppMain.getInstance().getSettings().getBoolean("voice_turn", false)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    return true;
            }
            return super.onKeyUp(keyCode, event);
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    //加载失败且未显示菜单时,由 onTouchEvent 处理滑动切章和点击重试
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // In the failed state with menus hidden, child views, the RecyclerView included, receive
        // no touches at all.
        return !loadSuccess && !isShow ? onTouchEvent(event) : super.dispatchTouchEvent(event);
    }

    /**
     * Used only while loading has failed. A horizontal move of more than 50 px changes chapter,
     * e.g. down at 300 and up at 200 loads the next one. A tap with no x movement either retries,
     * if it lands inside tvClickRetry, or toggles the menus.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!loadSuccess) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                upX = event.getX();
                upY = event.getY();
                if (downX - upX > 50) {
                    //来自于滑动
                    loadDownChapter();//手指左划(前进)

                } else if (upX - downX > 50) {
                    loadUpChapter();//手指右划(加载上一章)
                    isScrLast = true;
                } else if (upX == downX) {
                    retry_left = tvClickRetry.getLeft();
                    retry_right = tvClickRetry.getRight();
                    retry_top = tvClickRetry.getTop();
                    retry_bottom = tvClickRetry.getBottom();
                    if (downX < retry_right && downX > retry_left && downY > retry_top && downY < retry_bottom) {
                        //点击重试
                        if (!Utils.isNetWord(this)) {
                            Utils.ShowToast(AppMain.getInstance(), getResources().getString(R.string.noNetWork));
                            return true;
                        }
                        // Retry rebuilds the reader through initView and initEvent, as the retry
                        // button does.
                        tvClickRetry.setVisibility(View.GONE);
                        initView();
                        initEvent();
                        hiddenTopAndBottom();
                        isShow = false;
                    } else {
                        if (linearTop.getVisibility() == View.VISIBLE) {
                            hiddenTopAndBottom();
                            isShow = false;
                        } else {
                            showTopAndBottom();
                            isShow = true;
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @OnClick({2131230892, 2131230897, 2131231100, 2131231056, 2131230882, 2131230982, 2131231038, 2131230796,
            2131231042, 2131230791, 2131230794, 2131230898, 2131231047, 2131231087})
    public void onViewClicked(View view) {
        // Dispatches bound clicks by view id; ids with no case do nothing.
        switch (view.getId()) {
            case R.id.ct_cache:
                UmengStat.onEvent(this,"ReadAct_btn_cache");
                // Opening a popup dims the window to half alpha and hides the menus; each popup's
                // dismiss listener restores the alpha.
                popCache.showAtLocation(frameRoot, Gravity.BOTTOM, 0, 0);
                StatusBarUtils.setBackgroundAlpha(this, 0.5f);
                hiddenTopAndBottom();
                isShow = false;
                break;
            case R.id.ct_night:
                UmengStat.onEvent(this,"ReadAct_btn_change_theme");
                // Flips the stored night flag, updates the label, marks the theme change in Comm,
                // and restarts the activity through setNightMode.
                AppMain.getInstance().getSettings().putBoolean("isNight", !AppMain.getInstance().getSettings().getBoolean("isNight", false));
                if (AppMain.getInstance().getSettings().getBoolean("isNight", false)) {
                    ctNight.setText(getString(R.string.tv_light));
                } else {
                    ctNight.setText(getString(R.string.tv_night));
                }
                Comm.isThemeChange = true;
                setNightMode();
                break;
            case R.id.ct_setting:
                UmengStat.onEvent(this,"ReadAct_btn_setting");
                popSetting.showAtLocation(frameRoot, Gravity.BOTTOM, 0, 0);
                StatusBarUtils.setBackgroundAlpha(this, 0.5f);
                hiddenTopAndBottom();
                isShow = false;
                break;
            case R.id.linear_read_pb_loading:
            case R.id.linear_viewpager:
                UmengStat.onEvent(this,"ReadAct_show_or_hidden_topAndBottom");
                if (linearTop.getVisibility() == View.VISIBLE) {
                    isShow = false;
                    hiddenTopAndBottom();
                } else {
                    showTopAndBottom();
                    isShow = true;
                }
                break;
            case R.id.linear_return:
                finish();
                break;
            case R.id.tv_btn_chapter:
                UmengStat.onEvent(this,"ReadAct_btn_chapter_detail");
                startActivity(new Intent(this, ChapterDetailActivity.class));
                break;
            case R.id.tv_change_source:
                UmengStat.onEvent(this,"ReadAct_btn_change_source");
                // Request code 100 is handled in onActivityResult, which rebuilds the reader when
                // the picker reports a source change.
                startActivityForResult(new Intent(this, SourceActivity.class), 100);
                break;
            case R.id.tv_click_retry:
                if (!Utils.isNetWord(this)) {
                    Utils.ShowToast(AppMain.getInstance(), getResources().getString(R.string.noNetWork));
                    break;
                }
                tvClickRetry.setVisibility(View.GONE);
                initView();
                initEvent();
                hiddenTopAndBottom();
                isShow = false;
                break;
            case R.id.tv_down_chapter:
                UmengStat.onEvent(this,"ReadAct_btn_down_chapter");
                loadDownChapter();
                break;
            // Builds a web address for the current source from cid, path and page_now, and shows
            // it together with the source name in a dialog whose positive button opens it in a
            // browser. An id with no case leaves url at its previous value.
            case R.id.tv_source_from: {
                String sourceName = "";
                switch (source) {
                    case 1:
                        sourceName = "\u52a8\u6f2b\u4e4b\u5bb6";
                        url = Utils.format("https://m.dmzj.com/view/%s/%s.html", cid, path);
                        break;
                    case 2: {
                        // Takes the "_digits" part of the path and drops the underscore, so "_123"
                        // becomes 123.
                        String chapterNo = Utils.match("_[0-9]+", path);
                        url = Utils.format("http://www.hhcool.com/cool%s/%d.html?s=7",
                                chapterNo != null ? chapterNo.replaceAll("_", "") : null, page_now);
                        sourceName = "\u624b\u673a\u6c57\u6c57";
                        break;
                    }
                    case 3:
                        sourceName = "\u6f2b\u753b\u53f0";
                        url = chapter.getSource_url();
                        break;
                    case 4:
                        sourceName = "\u4eb2\u4eb2\u6f2b\u753b";
                        url = Utils.format("http://m.930mh.com%s?p=%d", path, page_now);
                        break;
                    case 5:
                        sourceName = "\u52a8\u6f2b\u5c4b";
                        url = Utils.format("http://www.dm5.com/%s-p%d/", path, page_now);
                        break;
                    case 6:
                        sourceName = "CC\u6f2b\u753b";
                        url = Utils.format("http://m.ccdm1.com%s?p=%d", path, page_now);
                        break;
                    case 7:
                        sourceName = "\u6c57\u6c57\u6f2b\u753b";
                        url = Utils.format("http://www.hhmmoo.com/page%s/%d.html?s=%s", pathParts[0], page_now, pathParts[1]);
                        break;
                    case 8:
                        sourceName = "57\u6f2b\u753b";
                        url = Utils.format("http://m.57mh.com/%s/%s.html?p=%d", cid, path, page_now);
                        break;
                    case 9:
                        sourceName = "\u6f2b\u753b\u76d2\u5b50";
                        url = path;
                        break;
                    case 10:
                        sourceName = "\u52a8\u6f2b\u4e4b\u5bb6V2";
                        url = Utils.format("https://m.dmzj.com/view/%s/%s.html", cid, path);
                        break;
                    case 12:
                        sourceName = "\u53e4\u98ce\u6f2b\u753b";
                        url = Utils.format("http://www.gufengmh.com%s#p=%d", path, page_now);
                        break;
                    case 13:
                        sourceName = "\u975e\u5e38\u7231\u6f2b";
                        url = Utils.format("http://www.verydm.com%s&p=%d", path, page_now);
                        break;
                    case 14:
                        sourceName = "\u770b\u6f2b\u753b";
                        url = Utils.format("http://m.kanman.com%s", path);
                        break;
                    case 15:
                        sourceName = "\u6f2b\u753b\u5c4b";
                        url = chapter.getSource_url();
                        break;
                }
                new AlertDialog.Builder(this)
                        .setMessage("\u4e66\u7c4d\u6765\u6e90\uff1a" + sourceName + "\n\u7f51\u7ad9\u5730\u5740\uff1a" + url)
                        .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("\u8df3\u8f6c", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        }).create().show();
                break;
            }
            case R.id.tv_up_chapter:
                UmengStat.onEvent(this,"ReadAct_btn_up_chapter");
                loadUpChapter();
                break;
        }
    }

    /**
     * Index 0 is the chapter numbered size - 0, the highest, so moving forward decrements the
     * position and stops there with a toast.
     */
    private void loadDownChapter() {
        if (Comm.position == 0) {
            Utils.ShowToast(this, getString(R.string.already_last));
        } else {
            Comm.position--;
            loadUpOrDownChapter();
        }
    }

    /**
     * The list's last index is chapter number 1, so moving back increments the position until that
     * point.
     */
    private void loadUpChapter() {
        if (Comm.position == Comm.chapters.size() - 1) {
            Utils.ShowToast(this, getString(R.string.already_first));
        } else {
            Comm.position++;
            loadUpOrDownChapter();
        }
    }

    /**
     * Resets the view for the chapter at Comm.position. The actual load is posted to the message
     * queue, so it runs after the current touch or scroll callback returns.
     */
    private void loadUpOrDownChapter() {
        if (readerAdapter != null) {
            readerAdapter.clearItems();
        }
        recyclePage.setVisibility(View.GONE);
        tvClickRetry.setVisibility(View.GONE);
        tvTotalPage.setText("");
        tvChapter.setText(getString(R.string.chapter_format, Comm.chapters.get(Comm.position).getTitle(), Comm.chapters.size() - Comm.position, Comm.chapters.size()));
        pbLoading.setVisibility(View.GONE);
        seekBar.setProgress((100 - Comm.position * 100 / Comm.chapters.size()));
        pbLoading.post(new Runnable() {
            @Override
            public void run() {
                if (GreenDaoManager.comic != null) {
                    // The new chapter's path is recorded and the saved page reset to 0, so
                    // initRecycle opens it on page 1 rather than on the previous chapter's page.
                    GreenDaoManager.comic.setChapter(Comm.chapters.get(Comm.position).getPath());
                    GreenDaoManager.comic.setPage(0);
                }
                initIntent();
                // Clearing the shared list forces initData and getImageUrls to fetch the new
                // chapter instead of reusing the previous one.
                Comm.imageUrls.clear();
                if (source != 15) {
                    initData();
                } else {
                    initRecycle(getImageUrls());
                }

            }
        });
    }

    /**
     * Page source for source 15. It returns null without a chapter, the stored rows when they are
     * complete, an empty list offline (which initRecycle shows as a failure), and otherwise a list
     * from Utils.getKmhImageUrls built on the calling thread. Neighbour prefetching is requested
     * in both of the loading cases.
     */
    public List<ImageUrl> getImageUrls() {//加载一章
        if (chapter == null) return null;
        if (Comm.imageUrls.size() == 0) {
            Comm.imageUrls = GreenDaoManager.getCacheDBOpenHelper().getContent(chapter.getChapter_id());
        }
        if (Comm.imageUrls.size() >= chapter.getCount() && chapter.getCount()!= 0) {
            loadCacheKmh();

            Comm.islocation = true;
            return Comm.imageUrls;
        } else {
            if (!Utils.isNetWord(this)) {
                return new ArrayList<>();
            } else {
                loadCacheKmh();//缓存相邻几章

                Comm.islocation = false;
                return Utils.getKmhImageUrls(chapter);
            }
        }

    }

    public String getTimeNow() {
        Date date = new Date();
        // 24-hour "HH:mm" in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }

    /**
     * Handles the cache popup options and the two setting-popup labels. Each cache option first
     * dismisses the popup, then refuses when every chapter is already cached, when offline, or
     * when the same request is already running.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_10:
                UmengStat.onEvent(this,"ReadAct_dlg_cache_10");
                popCache.dismiss();
                if (isInterrupt) {
                    Utils.ShowToast(AppMain.getInstance(), getResources().getString(R.string.areadly_down));
                } else {
                    if (!Utils.isNetWord(this)) {
                        Utils.ShowToast(this, getResources().getString(R.string.noNetWork));
                        return;
                    }
                    if (isTenChapterFinish) {
                        Utils.ShowToast(AppMain.getInstance(), getResources().getString(R.string.areadly_down));
                    } else {
                        toast_over = false;
                        if (start_cache){
                            Utils.ShowToast(AppMain.getInstance(), getString(R.string.downloading_cache));
                        }else {
                            Utils.ShowToast(AppMain.getInstance(), getString(R.string.start_cache));
                            start_cache = true;
                            if (source != 15) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Caches up to ten chapters below the current index:
                                        // position 25 gives 15..24, and position 4 gives 0..3.
                                        if ((Comm.position - 10) >= 0) {
                                            presenter.loadCacheImageView(Comm.position - 10, Comm.position - 1);
                                        } else {
                                            presenter.loadCacheImageView(0, Comm.position - 1);
                                        }
                                    }
                                }).start();
                            } else {
                                if ((Comm.position - 10) >= 0) {
                                    Utils.loadCacheKmh(Comm.position - 10, Comm.position - 1, source);
                                } else {
                                    Utils.loadCacheKmh(0, Comm.position - 1, source);
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.tv_after_all:
                UmengStat.onEvent(this,"ReadAct_dlg_cache_after_all");

                popCache.dismiss();
                if (isInterrupt) {
                    Utils.ShowToast(AppMain.getInstance(), getResources().getString(R.string.areadly_down));
                } else {
                    if (!Utils.isNetWord(this)) {
                        Utils.ShowToast(this, getResources().getString(R.string.noNetWork));
                        return;
                    }
                    if (isAfterAll) {
                        Utils.ShowToast(this, getResources().getString(R.string.isCaching));
                    } else {
                        Utils.ShowToast(AppMain.getInstance(), getString(R.string.start_cache));
                        isAfterAll = true;
                        if (source != 15) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Caches every chapter from index 0 up to the one before the
                                    // current index.
                                    presenter.loadCacheImageView(0, Comm.position - 1);
                                }
                            }).start();
                        } else {
                            Utils.loadCacheKmh(0, Comm.position - 1, source);
                        }

                    }
                }

                break;
            case R.id.tv_all:
                UmengStat.onEvent(this,"ReadAct_dlg_cache_all");
                popCache.dismiss();
                if (isInterrupt) {
                    Utils.ShowToast(AppMain.getInstance(), getResources().getString(R.string.areadly_down));
                } else {
                    if (!Utils.isNetWord(this)) {
                        Utils.ShowToast(this, getResources().getString(R.string.noNetWork));
                        return;
                    }
                    if (isCacheAllStart) {
                        Utils.ShowToast(this, getResources().getString(R.string.isCaching));
                    } else {
                        Utils.ShowToast(AppMain.getInstance(), getString(R.string.start_cache));
                        isCacheAllStart = true;
                        if (source != 15) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Caches the whole list.
                                    presenter.loadCacheImageView(0, Comm.chapters.size() - 1);
                                }
                            }).start();
                        } else {
                            Utils.loadCacheKmh(0, Comm.chapters.size() - 1, source);
                        }
                    }
                }
                break;
            case R.id.tv_cancel:
                UmengStat.onEvent(this,"ReadAct_dlg_cache_cancel");
                popCache.dismiss();
                break;
            case R.id.tv_screen_orientation:
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏变竖屏
                    UmengStat.onEvent(this,"ReadAct_dlg_portrait_screen");
                    // Locks the new orientation and saves it in isScrHorizontal, which
                    // initOrientation reads on the next start.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    AppMain.getInstance().getSettings().putBoolean("isScrHorizontal", false);
                    tvScreenOr.setText(R.string.h_screen);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    UmengStat.onEvent(this,"ReadAct_dlg_horizontal_screen");
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    AppMain.getInstance().getSettings().putBoolean("isScrHorizontal", true);
                    tvScreenOr.setText(R.string.p_screen);
                }
                popSetting.dismiss();
                break;
            case R.id.tv_scroll_orientation:
                pbLoading.setVisibility(View.GONE);
                if (AppMain.getInstance().getSettings().getBoolean("isHorizontal", true)) {//横滚
                    UmengStat.onEvent(this,"ReadAct_dlg_portrait_scroll");
                    // Flips the stored scroll direction; initView then builds a new layout manager
                    // with that orientation and reloads the chapter.
                    AppMain.getInstance().getSettings().putBoolean("isHorizontal", false);
                } else {
                    UmengStat.onEvent(this,"ReadAct_dlg_horizontal_scroll");
                    AppMain.getInstance().getSettings().putBoolean("isHorizontal", true);
                }
                popSetting.dismiss();
                initView();
                initEvent();//覆盖原来的 initEvent()
                hiddenTopAndBottom();
                isShow = false;
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
       switch (newConfig.orientation){
           case Configuration.ORIENTATION_PORTRAIT:
               tvScreenOr.setText(R.string.h_screen);
               break;
           case Configuration.ORIENTATION_LANDSCAPE:
               tvScreenOr.setText(R.string.p_screen);
       }
    }

    //初始化 ScreenOrientation
    @Override
    public void initOrientation() {
        // Applies the stored orientation preference, which defaults to portrait.
        if (AppMain.getInstance().getSettings().getBoolean("isScrHorizontal", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // A changed source invalidates the adapter and every caching flag, so they are
                // reset before the reader is rebuilt from scratch.
                if (Comm.isSourceChange) {
                    Comm.isSourceChange = false;
                    pbLoading.setVisibility(View.GONE);
                    readerAdapter = null;
                    isInterrupt = false ;
                    isTenChapterFinish = false ;
                    isCacheAllStart = false;
                    isAfterAll = false;
                    start_cache = false;

                    initView();
                    initEvent();
                    hiddenTopAndBottom();
                    isShow = false;
                }
                break;
        }
    }

    /**
     * Shows the navigation keys again. From KitKat on, stable full-screen layout flags are kept
     * without the hide flag, so the bar appears over the content, which does not shift, and it is
     * made translucent.
     */
    private void showBottomUIMenu() {
        //显示虚拟按键
        if (hasNavBar(this)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                View v = this.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //for new api versions.
                View decorView = getWindow().getDecorView();
                int uiOptions =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                decorView.setSystemUiVisibility(uiOptions);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }
}
