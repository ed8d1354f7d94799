/*
 * Runs the paged comic reader. It takes the current chapter from the shared ReaderState, picks a
 * loader for the comic's source id, and fetches the chapter's page images from the local database
 * or through that loader. The pages appear in a ViewPager whose first and last positions are edge
 * pages that change chapter. Chapter index 0 is the end this class reports as already_last, and
 * moving "next" raises the index. Loader and presenter callbacks switch to the UI thread before
 * they touch views. Taps, swipes and volume keys turn pages. A cache popup either starts the
 * download service or queues a request while another download runs, and EventBus progress events
 * update the cache label.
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
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.act.BaseActivity;
import com.lorsalix.lzmanga.act.ChapterDetailActivity;
import com.lorsalix.lzmanga.act.ReaderNewVerticalActivity;
import com.lorsalix.lzmanga.act.ReaderScrollHeaderActivity;
import com.lorsalix.lzmanga.act.ReaderScrollHeaderHorActivity;
import com.lorsalix.lzmanga.act.SourceActivity;
import com.lorsalix.lzmanga.adapter.DetailAdapter;
import com.lorsalix.lzmanga.bean.DownloadBean;
import com.lorsalix.lzmanga.broadcast.BatteryReceiver;
import com.lorsalix.lzmanga.broadcast.ChapterState;
import com.lorsalix.lzmanga.broadcast.NetworkReceiver;
import com.lorsalix.lzmanga.broadcast.TimeReceiver;
import com.lorsalix.lzmanga.constant.Constant;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.imagetest.ReaderPagerAdapter;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.loader.PageLoadListener;
import com.lorsalix.lzmanga.download2.ComicDetailPresenter;
import com.lorsalix.lzmanga.download2.ImageDownloader;
import com.lorsalix.lzmanga.preload.PreloadChaptersBase;
import com.lorsalix.lzmanga.service.DownLoadsService;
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
import com.lorsalix.lzmanga.utils.Analytics;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.PreferenceStore;
import com.lorsalix.lzmanga.utils.ScreenUtils;
import com.lorsalix.lzmanga.utils.ThreadUtils;
import com.lorsalix.lzmanga.view.BatteryView;
import com.lorsalix.lzmanga.view.ChapterSelectListener;
import com.lorsalix.lzmanga.view.OnPageChangeListener;
import com.lorsalix.lzmanga.view.OrientationCallback;
import com.lorsalix.lzmanga.widget.ReaderState;
import com.lorsalix.lzmanga.widget.SensitiveViewPager;
import com.lorsalix.lzmanga.widget.ViewPagerScroller;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


public class ReaderNewActivity extends BaseActivity implements View.OnClickListener,
        ChapterSelectListener, OnPageChangeListener,OrientationCallback {

    @BindView(R.id.seek_bar)
    SeekBar seekBar;
    @BindView(R.id.ct_cache)
    CheckedTextView ctCache;
    @BindView(R.id.ct_night)
    CheckedTextView ctNight;
    @BindView(R.id.ct_setting)
    CheckedTextView ctSetting;
    @BindView(R.id.tv_chapter)
    TextView tvChapter;
    @BindView(R.id.linear_return)
    LinearLayout linearReturn;
    @BindView(R.id.linear_share)
    LinearLayout linearShare;
    @BindView(R.id.pb_loading)
    LinearLayout pbLoading;
    @BindView(R.id.tv_click_retry)
    TextView tvClickRetry;
    @BindView(R.id.tv_btn_chapter)
    CheckedTextView tvBtnChapter;
    @BindView(R.id.tv_source_from)
    TextView tvSourceFrom;
    @BindView(R.id.view_pager)
    SensitiveViewPager viewPager;
    @BindView(R.id.frame_root)
    FrameLayout frameRoot;
    @BindView(R.id.img_title_left)
    ImageView imgTitleLeft;
    @BindView(R.id.textViewTitle)
    TextView textViewTitle;
    @BindView(R.id.view_status)
    View viewStatus;
    @BindView(R.id.linearTop)
    LinearLayout linearTop;
    @BindView(R.id.view_bottom)
    View viewBottom;
    @BindView(R.id.linearBottom)
    LinearLayout linearBottom;
    @BindView(R.id.bottom_linear)
    LinearLayout bottomLinear;
    @BindView(R.id.tv_total_page)
    TextView tvTotalPage;
    @BindView(R.id.battery_icon)
    BatteryView batteryView;
    @BindView(R.id.battery_num)
    TextView battery_num;
    @BindView(R.id.network)
    TextView network;
    @BindView(R.id.time)
    TextView time;
    View maskView;
    ImageView ivRecommend;


    /**
     * The receivers are kept in fields so that onDestroy can unregister them. It skips any that
     * were never created.
     */
    private NetworkReceiver networkReceiver;
    private TimeReceiver timeReceiver;


    /**
     * The chapter on screen. Only resolveSource sets it. showImages, the page labels and the
     * last-read saves read its title, so they depend on resolveSource having run first.
     */
    private Chapter currentChapter;
    /**
     * These check boxes live in the settings popup, not in the activity layout. setupSettingPopup
     * finds them, and initViews then reads them, so setupSettingPopup has to run first.
     */
    private CheckedTextView checkScrollH, checkScrollP;
    private CheckedTextView checkScreenH, checkScreenP;
    private TextView textScrollMode;
    private CheckedTextView checkScrollModeNor;
    private CheckedTextView checkZhuJian;
    private RelativeLayout recycleRoot;
    /**
     * initViews creates each popup again every time it runs. A popup still showing from an earlier
     * run keeps its old instance.
     */
    private PopupWindow settingPopup, cachePopup, sharePopup;
    private BatteryReceiver batteryReceiver;

    private int navBarHeight;


    /**
     * Coordinates of the last press and release, in view coordinates, as recorded by onTouchEvent.
     * They decide swipe against tap and which tap zone was hit.
     */
    float downX = 0f;
    float upX = 0f;
    float downY = 0f;
    float upY = 0f;
    float x = 0f;
    float y = 0f;
    float downX1 = 0f;
    float downY1 = 0f;
    /**
     * When true, the next showImages opens the chapter at its last image page instead of the saved
     * or first page, and then clears the flag.
     */
    private boolean loadLastPage;

    List<Map<String, Object>> chapterMaps = new ArrayList<>();
    /**
     * Emptied by reloadChapter whenever a page adapter exists.
     */
    List<ImageUrl> up_img = new ArrayList<>();

    private boolean touch = true;
    private boolean isDownLoad = false;
    private int downloadExtraID = -1;
    private boolean isOnline = true;
    /**
     * The pager position from the most recent onPageSelected. Tap turns move one position on from
     * here.
     */
    private int selectedPage;
    private int scrollState;
    private int sourceId;

    /**
     * Pager position of the page on screen. It is static, so every instance shares it. Position 1
     * is the first image page and getCount()-2 is the last. onPageSelected, the volume keys and
     * the positioning in showImages all write it.
     */
    public static int currentPage;
    /**
     * The comic's id within its source, taken from selectedComic. It goes to the loaders, the
     * source links, the download requests and the other reader activities.
     */
    private String cid;
    private String shareUrl;
    /**
     * Set only for source 3, from the chapter's source URL. The download requests use it in place
     * of cid.
     */
    String mhtCid = "";
    /**
     * Set only for source 7, by splitting the chapter path on '-'.
     */
    String[] pathParts;

    private DetailAdapter chapterAdapter;
    /**
     * Loader for the current source, created by resolveSource and replaced on each chapter change.
     * loadPagesInBackground calls loadImages and downloadChapters on it. This activity is passed
     * in when it is built.
     */
    private PageLoadListener chapterLoader;
    /**
     * False after an empty, failed or erroneous load. While it is false and the bars are hidden,
     * dispatchTouchEvent sends every touch to onTouchEvent, so swipes can still change chapter and
     * a tap on the prompt can retry.
     */
    private boolean loadOk = true;
    /**
     * Created by the first showImages and reused for later chapters until a source change sets
     * firstLoad again.
     */
    private ReaderPagerAdapter pageAdapter;
    private boolean isOpen = false;
    /**
     * Static source URL of the current chapter, set by resolveSource.
     */
    public static String sourceUrl;
    /**
     * Set by a reload request in onResume and by a source change. It makes mergePreloadedPages
     * skip merging, and showImages clears it.
     */
    private boolean needReload;

    /**
     * Bounds of the retry text, read again on each qualifying tap in onTouchEvent before the press
     * point is tested against them.
     */
    private int retryLeft;
    private int retryRight;
    private int retryTop;
    private int retryBottom;

    /**
     * True until showImages has built the page adapter and its listeners. A source change sets it
     * again so that a new adapter is built. onKeyDown leaves the volume keys alone while it is
     * true.
     */
    private boolean firstLoad = true;
    /**
     * Controls the pager's scroll duration. Code here switches it to 0 for instant jumps and back
     * to 600 for animated moves.
     */
    private ViewPagerScroller pageScroller;

    /**
     * True while a chapter change started from an edge page or a volume key is loading. The end of
     * showImages clears it.
     */
    private boolean pageTurning = false;
    /**
     * True while the top and bottom bars are showing. Every showBars call in this class sets it,
     * and every hideBars call clears it.
     */
    private boolean barsShown = false;
    /**
     * Both are set by showImages. atLastChapter is true at index 0 and atFirstChapter at the
     * highest index, which matches the already_last and already_first messages shown at those
     * ends.
     */
    private boolean atFirstChapter = false;
    private boolean atLastChapter = false;
    /**
     * True when the chapter list has exactly one entry, whatever the number of pages.
     */
    private boolean singlePageChapter = false;
    /**
     * Index of the chapter last handed to showImages, or -1 before the first. mergePreloadedPages
     * compares against it to spot a move up by one.
     */
    private int shownChapterIndex = -1;
    /**
     * Extras for the download service intent. It is rebuilt for each start.
     */
    private Bundle serviceExtras;
    private boolean dataReady = false;

    /**
     * Built on the looper of the thread that creates the activity. Only message what 1 does
     * anything, and it clears pageTurning.
     */
    private Handler pageTurnHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //消息1：解除翻页状态
            if (msg.what == 1) {
                pageTurning = false;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_reader_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first because the views read below are bound during it.
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar for the whole window, separately from the system UI
        // flags that hideSystemUi sets.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Kept for the life of the activity. initViews reads the height again when it sizes the
        // bottom spacer.
        navBarHeight = ScreenUtils.getNavigationBarHeight(this);
        hideSystemUi();

        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current level as soon as it
        // is registered.
        registerBatteryReceiver(batteryView, battery_num);
        registerNetworkReceiver(network);
        registerTimeReceiver(time);
        // ACTION_TIME_TICK fires only at minute changes, so the clock is filled in right away.
        time.setText(getTimeNow());
        Analytics.onEvent(this, "ReaderNActH");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            //2.修改顶部状态栏  标题栏颜色
            Window window = this.getWindow();
            //4.1 让内容显示到状态栏
            //设置标识获取修改全屏的点
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //4.2 设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(android.R.color.white));
            // 3.修改咨询 页面为白底黑色字
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Retry and source change call this again after initViews. setOnSeekBarChangeListener
        // replaces the old listener, so only one stays attached.
        initSeekBarListener();

        // Each reader launch adds one to this counter in the stats database.
        AppMain.getInstance().getStatDb().increase("UI.Click.HScroll.readBook");
    }
    /**
     * A SeekBar keeps a single change listener, so each call replaces the last.
     */
    private void initSeekBarListener() {
        // Only releasing the thumb acts, so dragging does not reload on every step.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps seek bar progress back to a chapter index; the bar runs from 100 at index 0
                // down toward 0 at the last index. With 10 chapters and progress 35, the index is
                // 10 - round(3.5) = 10 - 4 = 6.
                int chapterIndex = ReaderState.chapters.size() - (int) Math.round(ReaderState.chapters.size() * (double) seekBar.getProgress() / 100d);

                // Progress 0 gives an index equal to the list size, one past the end, so it is
                // pulled back to the last chapter.
                if (chapterIndex == ReaderState.chapters.size()) {
                    chapterIndex = chapterIndex - 1;
                }

                // Releasing the thumb on the chapter already open triggers no reload.
                if (ReaderState.chapterIndex == chapterIndex) {
                    return;
                }
                // The new index goes into the shared state before reloadChapter runs, because
                // reloadChapter reads the chapter from it.
                ReaderState.chapterIndex = chapterIndex;

                reloadChapter();
            }
        });
    }

    @Override
    public void lockPortrait() {
        // Applies the saved orientation: landscape when isScrHorizontal is set, portrait
        // otherwise.
        if (AppMain.getInstance().getSettings().getBoolean("isScrHorizontal", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Each orientation choice also adds one to its own stats counter.
            AppMain.getInstance().getStatDb().increase("UI.Click.HScreen.readBook");
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            AppMain.getInstance().getStatDb().increase("UI.Click.VScreen.readBook");
        }
    }

    @Override
    protected void initViews() {
        // Retry and a source change call initViews again, so every step below repeats: the popups
        // and the chapter adapter are rebuilt, and the chapter is resolved and loaded afresh.
        initNightMode();
        setupSettingPopup();
        linearShare.setVisibility(View.VISIBLE);
        // The pager stays hidden until showImages makes it visible with the first chapter in
        // place.
        viewPager.setVisibility(View.GONE);
        // An alpha of 180 out of 255 makes the bottom bar background about 70% opaque.
        bottomLinear.getBackground().setAlpha(180);
        // The default cache label. It turns into a percentage below, and later in UpdateUI, while
        // this comic is downloading.
        ctCache.setText("缓存");
        // The stored comic is looked up only when none is selected. The code below needs
        // selectedComic to be set.
        if (ComicStore.selectedComic == null) {
            ComicStore.selectedComic = ComicStore.findById(CommonUtils.getCurrentComicId());
        }
        if (ComicStore.foundComic == null) {
            // Falls back to selectedComic, so title and last-read updates still have a comic to
            // write to.
            ComicStore.foundComic = ComicStore.selectedComic;
        }

        //加载设置
        if (AppMain.getInstance().getSettings().getBoolean("isHorizontal", true)) {
            // isHorizontal defaults to true, so the horizontal box starts checked when nothing is
            // saved.
            checkScrollH.setChecked(true);
        } else {
            checkScrollP.setChecked(true);
        }

        checkScrollModeNor.setChecked(true);

        // The orientation boxes follow the actual configuration, not the saved setting.
        int orien = getResources().getConfiguration().orientation;
        if (orien == Configuration.ORIENTATION_LANDSCAPE) {
            checkScreenH.setChecked(true);
        } else if (orien == Configuration.ORIENTATION_PORTRAIT) {
            checkScreenP.setChecked(true);
        }
        // Written as false each time this screen is set up.
        AppMain.getInstance().getSettings().putBoolean("isScrollV", false);

        // Sets the spacer to the navigation bar height so the controls stay above the bar.
        if (hasNavigationBar(this)) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getNavigationBarHeight(this));
            viewBottom.setLayoutParams(layoutParams);

        }

        // The settings popup's list area is stretched to the full screen width.
        ViewGroup.LayoutParams layoutParams = recycleRoot.getLayoutParams();
        layoutParams.width = AppMain.screenWidth;
        recycleRoot.setLayoutParams(layoutParams);

        // The loading view shows and the retry prompt hides until a result, an error or an empty
        // chapter arrives.
        pbLoading.setVisibility(View.VISIBLE);
        tvClickRetry.setVisibility(View.GONE);

        imgTitleLeft.setImageResource(R.drawable.ic_ico_return);
        if (ComicStore.foundComic != null) {
            textViewTitle.setText(ComicStore.foundComic.getTitle() == null ? "" :
                    ComicStore.foundComic.getTitle());
            // getUserBoolean, keyed by the title, marks this comic's download as running. The
            // label shows progress only if that flag is set, cacheMode is on, the expected count
            // is above zero and not yet reached, and is_internet is true.
            if (PreferenceStore.getUserBoolean(this, ComicStore.foundComic.getTitle())) {
                if (ReaderState.cacheMode) {
                    int count = PreferenceStore.getNeedDownSize(this, ComicStore.foundComic.getTitle());
                    if (count > 0) {
                        if (count > ReaderState.completedChapters.size() + ReaderState.failedChapters.size()) {
                            if (AppMain.getInstance().getSettings().getBoolean("is_internet", true)) {
                                // Cache progress as a whole percentage rounded down: 3 of 8 done
                                // gives 37.5, shown as 37%.
                                NumberFormat nf = NumberFormat.getInstance();
                                float finished = ReaderState.completedChapters.size() + ReaderState.failedChapters.size();
                                float total = count;
                                float progress = finished / total;
                                float percentage = progress * 100.0f;
                                //向下取整
                                double flooredPercentage = Math.floor(percentage);
                                String percent = nf.format(flooredPercentage);
                                // initViews runs on the UI thread, so runOnUiThread runs this
                                // update straight away instead of posting it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ctCache.setText(String.valueOf(percent).concat("%"));
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }

        // Builds the chapter list popup and sets chapterAdapter, which showChapters uses, so
        // it has to run before loadChapterList below.
        setupChapterPopup();

        setupCachePopup();
        setupSharePopup();

        Comic comic = ComicStore.selectedComic;
        // sourceId picks the credit text below and, through resolveSource, the loader. A null
        // selectedComic makes this line throw.
        sourceId = comic.getSource();
        cid = ComicStore.selectedComic.getCid();

        // Debug log of the title and source name, used for load-rate testing.
        CommonUtils.logDebug(comic.getTitle().concat("图片加载率测试测试").concat(CommonUtils.getSourceName(sourceId)));
        // Only ids 1 to 10 and 12 to 15 set the credit line. Any other id leaves tvSourceFrom as
        // it was. Id 15 uses the name from getSourceName instead of a string resource.
        switch (sourceId) {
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
            case 13://非常爱漫
                tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.fcam)));

                break;
            case 14:
                tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.kmhv2)));

                break;
            case 15:
                tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), CommonUtils.getSourceName(sourceId)));

                break;
            default:
                break;
        }

        // Once a chapter has been shown, a re-entry such as retry or a source change fetches the
        // chapter list again. Otherwise the chapter comes straight from ReaderState.
        if (AppMain.getInstance().getSettings().getBoolean("isRead", false)) {
            loadChapterList();
        } else {
            // The three calls run in this order. resolveSource sets currentChapter and
            // chapterLoader, mergePreloadedPages folds preloaded neighbour pages into
            // currentImages, and loadPagesInBackground reads all of these.
            resolveSource();

            mergePreloadedPages();

            loadPagesInBackground();
        }

        // Set once setup has started either load path, not when pages have arrived.
        dataReady = true;
    }

    /**
     * 设置夜间阅读
     */
    private void initNightMode() {
        // With isNight off nothing is changed, so the boxes keep their layout state.
        boolean isNight = AppMain.getInstance().getSettings().getBoolean("isNight", false);
        if (isNight) {
            ctCache.setChecked(isNight);
            ctNight.setChecked(isNight);
            ctSetting.setChecked(isNight);
            tvBtnChapter.setChecked(isNight);
            // In night mode the toggle offers the light theme.
            ctNight.setText(R.string.tv_light);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The settings popup already exists here, because initViews built it.
        int orient = newConfig.orientation;
        // Keeps the orientation boxes in the settings popup matching the real orientation, and
        // counts the change.
        switch (orient) {

            case Configuration.ORIENTATION_PORTRAIT:
                AppMain.getInstance().getStatDb().increase("UI.Click.VScreen.readBook");
                checkScreenH.setChecked(false);
                checkScreenP.setChecked(true);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                AppMain.getInstance().getStatDb().increase("UI.Click.HScreen.readBook");
                checkScreenH.setChecked(true);
                checkScreenP.setChecked(false);
                break;
        }
    }

    /**
     * 读取漫画章节列表
     */
    private void loadChapterList() {
        // The presenter receives this activity. showChapters is the callback that takes the
        // chapter list and goes on to resolve the source and load pages.
        ComicDetailPresenter presenter = new ComicDetailPresenter(ComicStore.selectedComic, this, false);
        presenter.loadDetail();
    }

    private void setupChapterPopup() {

        // Only chapterAdapter outlives this method. The popup window built here stays local, and
        // showChapters marks the selected chapter in the adapter.
        View chapterView = LayoutInflater.from(this).inflate(R.layout.pop_chapter, null);
        RecyclerView recyclerView = (RecyclerView) chapterView.findViewById(R.id.recycle_chapter);
        // A grid with span 1 lays the chapters out as a single column.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        chapterAdapter = new DetailAdapter(this);
        recyclerView.setAdapter(chapterAdapter);

        PopupWindow popupWindow = new PopupWindow(chapterView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setAnimationStyle(R.style.pop_left);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Puts the window alpha back to full, undoing any dimming from when a popup was
                // opened.
                ScreenUtils.setBackgroundAlpha(ReaderNewActivity.this, 1f);
            }
        });
    }

    /**
     * 缓存
     */
    private void setupCachePopup() {
        //缓存
        View cacheView = LayoutInflater.from(this).inflate(R.layout.pop_cache, null);
        // Every cache option is handled in onClick. The ids decide the download range.
        cacheView.findViewById(R.id.tv_10).setOnClickListener(this);
        cacheView.findViewById(R.id.tv_after_all).setOnClickListener(this);
        cacheView.findViewById(R.id.tv_all).setOnClickListener(this);
        cacheView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        cachePopup = new PopupWindow(cacheView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cachePopup.setTouchable(true);
        cachePopup.setFocusable(true);
        final ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        cachePopup.setBackgroundDrawable(cd);
        cachePopup.setAnimationStyle(R.style.pop_bottom);
        // ct_cache dims the window to 0.5 and hides the bars when it opens this popup, so closing
        // it undoes both.
        cachePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtils.setBackgroundAlpha(ReaderNewActivity.this, 1f);
                showBars();
                barsShown = true;
            }
        });
    }

    /**
     * 设置
     */
    private void setupSettingPopup() {
        //阅读设置
        View settingView = LayoutInflater.from(this).inflate(R.layout.pop_read_setting, null);
        // These lookups read from the popup's own view tree. The same ids in the activity layout
        // would not be found here.
        checkScrollH = (CheckedTextView) settingView.findViewById(R.id.tv_scroll_h);
        checkScrollP = (CheckedTextView) settingView.findViewById(R.id.tv_scroll_p);
        checkScreenH = (CheckedTextView) settingView.findViewById(R.id.tv_screen_h);
        checkScreenP = (CheckedTextView) settingView.findViewById(R.id.tv_screen_p);
        textScrollMode = (TextView) settingView.findViewById(R.id.tv_scroll_mode);
        checkScrollModeNor = (CheckedTextView) settingView.findViewById(R.id.tv_scroll_mode_nor);

        checkZhuJian = (CheckedTextView) settingView.findViewById(R.id.tv_zhu_jian);
        recycleRoot = (RelativeLayout) settingView.findViewById(R.id.recycle_root);

        // The header-scroll option is forced visible, whatever the layout says.
        settingView.findViewById(R.id.tv_zhu_jian).setVisibility(View.VISIBLE);

        checkScreenH.setOnClickListener(this);
        checkScreenP.setOnClickListener(this);
        checkScrollH.setOnClickListener(this);
        checkScrollP.setOnClickListener(this);
        textScrollMode.setOnClickListener(this);

        checkZhuJian.setOnClickListener(this);

        // The settings popup spans the full width, while the other popups wrap their content.
        settingPopup = new PopupWindow(settingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        settingPopup.setTouchable(true);
        settingPopup.setFocusable(true);
        final ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        settingPopup.setBackgroundDrawable(cd);
        settingPopup.setAnimationStyle(R.style.pop_bottom);
        settingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // ct_setting gives viewBottom a background while this popup shows, and closing it
                // clears that background.
                viewBottom.setBackground(null);
                ScreenUtils.setBackgroundAlpha(ReaderNewActivity.this, 1f);
            }
        });
    }

    /**
     * 分享
     */
    private void setupSharePopup() {
        //分享
        View shareView = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
        // Every share target goes to onClick, which passes the view id to CommonUtils.share with
        // the comic title.
        shareView.findViewById(R.id.tv_qr_code).setOnClickListener(this);
        shareView.findViewById(R.id.tv_wechat).setOnClickListener(this);
        shareView.findViewById(R.id.tv_pyq).setOnClickListener(this);
        shareView.findViewById(R.id.tv_qq).setOnClickListener(this);
        shareView.findViewById(R.id.tv_more).setOnClickListener(this);
        sharePopup = new PopupWindow(shareView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sharePopup.setTouchable(true);
        sharePopup.setFocusable(true);
        final ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        sharePopup.setBackgroundDrawable(cd);
        sharePopup.setAnimationStyle(R.style.pop_bottom);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtils.setBackgroundAlpha(ReaderNewActivity.this, 1f);
            }
        });
    }

    private void hideBars() {
        // The system bars are hidden each time, so an edge swipe that brought them back is undone
        // when the reader bars hide.
        hideSystemUi();
        // The exit animations still play after the views turn GONE, because a parent keeps drawing
        // a child while an animation is attached to it.
        linearTop.startAnimation(AnimationUtils.loadAnimation(AppMain.getInstance(), R.anim.top_pop_out));
        linearBottom.startAnimation(AnimationUtils.loadAnimation(AppMain.getInstance(), R.anim.bottom_pop_out));
        linearTop.setVisibility(View.GONE);
        linearBottom.setVisibility(View.GONE);
    }

    private void showBars() {
        // System bars return only in portrait; in landscape the reader stays full screen while its
        // own bars show.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            showSystemUi();

        }
        // The views become visible before the entry animations start, so the animations have
        // something to draw.
        linearTop.setVisibility(View.VISIBLE);
        linearBottom.setVisibility(View.VISIBLE);

        linearTop.startAnimation(AnimationUtils.loadAnimation(AppMain.getInstance(), R.anim.top_pop_in));
        linearBottom.startAnimation(AnimationUtils.loadAnimation(AppMain.getInstance(), R.anim.bottom_pop_in));
    }

    private void showImages(final List<ImageUrl> imageUrls) {
        if (ReaderState.chapters != null) {
            // With one chapter or none, the seek bar swallows every touch so it cannot be dragged.
            // Nothing in this class removes that listener.
            if (ReaderState.chapters.size() <= 1) {
                seekBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
        }

        // With no chapter list or no comic, nothing is shown and the loading view stays as it was.
        if (ReaderState.chapters == null) return;
        if (ComicStore.foundComic == null) return;

        //判断是不是一话或者最后一话
        if ((ReaderState.chapterIndex == 0) && (ReaderState.chapters != null) && (ReaderState.chapters.size() > 1)) {
            // With 5 chapters, index 0 sets atLastChapter, index 4 sets atFirstChapter, and
            // indexes 1 to 3 clear all three flags.
            atLastChapter = true;
            atFirstChapter = false;
            singlePageChapter = false;
        } else if ((ReaderState.chapterIndex == ReaderState.chapters.size() - 1) && (ReaderState.chapters != null) &&
                (ReaderState.chapters.size() > 1)) {
            atFirstChapter = true;
            atLastChapter = false;
            singlePageChapter = false;
        } else if ((ReaderState.chapters != null) && (ReaderState.chapters.size() == 1)) {
            singlePageChapter = true;
            atFirstChapter = false;
            atLastChapter = false;
        } else {
            atFirstChapter = false;
            atLastChapter = false;
            singlePageChapter = false;
        }


        // This is recorded before the empty-chapter return below, so an empty chapter still counts
        // as shown when mergePreloadedPages next runs.
        shownChapterIndex = ReaderState.chapterIndex;

        if (ComicStore.foundComic.getId() != null) {

            // Reading is recorded only for a comic that has a stored id.
            CommonUtils.recordReading(ComicStore.foundComic.getId());
        }

        // An empty page list shows the need_pay_fail text, and the chapter is still saved as last
        // read.
        if (imageUrls.size() == 0) {
            if (!CommonUtils.isNetworkAvailable(ReaderNewActivity.this)) {
                // Offline, the read time is updated before the check below, which may update it a
                // second time.
                ComicStore.updateLastReadTime(ComicStore.foundComic);
            }

            tvClickRetry.setText(R.string.need_pay_fail);
            tvClickRetry.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.GONE);
            // Leaving loadOk false lets dispatchTouchEvent pass touches to onTouchEvent, so swipes
            // and the retry tap still work on this empty screen.
            loadOk = false;

            if (ComicStore.foundComic != null && !TextUtils.isEmpty(currentChapter.getTitle())) {
                //save last read chapter
                ComicStore.foundComic.setLastReadChapter(currentChapter.getTitle());
                ComicStore.updateLastReadTime(ComicStore.foundComic);
            }

            return;
        }

        // Set before the pager is touched, so dispatchTouchEvent goes back to normal routing once
        // the pages show.
        loadOk = true;
        if (tvClickRetry.getVisibility() == View.VISIBLE) {
            tvClickRetry.setVisibility(View.GONE);
        }
        // Once pages have been shown, initViews reloads the chapter list instead of using
        // ReaderState; onDestroy sets the flag back to false.
        AppMain.getInstance().getSettings().putBoolean("isRead", true);
        // This is the inverse of the seek bar mapping. With 10 chapters, index 0 shows 100 and
        // index 6 shows 100 - 60 = 40. The division is integer, so with 3 chapters index 1 shows
        // 100 - 33 = 67.
        seekBar.setProgress(100 - ReaderState.chapterIndex * 100 / ReaderState.chapters.size());

        // Only the current chapter's pages are handed over. The adapter gets them as the middle
        // chapter, and the edge pages around them come from the adapter.
        PreloadChaptersBase preloadChapters = new PreloadChaptersBase();
        preloadChapters.setNowlist(imageUrls);


        if (needReload) {
            needReload = false;
        }

        if (this.pageAdapter != null && !firstLoad) {
            // A reused adapter is attached to the pager again so that the pager picks up the new
            // page count.
            pageAdapter.loadChapter(preloadChapters, Constant.MIDDLE_CHAPT);
            viewPager.setAdapter(pageAdapter);
        } else {
            firstLoad = false;
            // Listeners are added only in this first-load branch, so each adapter gets them once,
            // and later chapters reuse them.
            this.pageAdapter = new ReaderPagerAdapter(this);
            // Tells the adapter which source the images come from.
            pageAdapter.setSourceType(sourceId);

            pageAdapter.loadChapter(preloadChapters, Constant.MIDDLE_CHAPT);
            viewPager.setAdapter(pageAdapter);
            // Keeps 4 pages on each side of the current one alive in the pager.
            viewPager.setOffscreenPageLimit(4);

            pageScroller = new ViewPagerScroller(this);
            // 600 ms is the normal duration. Tap turns and positioning set 0 for a moment and then
            // return to this value.
            pageScroller.setDuration(600);
            pageScroller.bindToPager(viewPager);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Neighbour chapters are fetched from the database only while a preload list
                    // is empty and the user is on an image page, not on an edge page about to
                    // switch chapters.
                    if ((ReaderState.nextImages.size() == 0 || ReaderState.prevImages.size() == 0) && position != 0 && position
                            != pageAdapter.getCount() - 1) {
                        // Each qualifying selection starts a new plain thread. The thread replaces
                        // the shared preload lists with fresh lists read from the database.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // One chapter, or none, has no neighbours to fetch.
                                    if ((ReaderState.chapters == null) || (ReaderState.chapters.size() == 1)) {
                                        return;
                                    }

                                    int currentIndex = -1;
                                    // An index of -1 stands for the last entry of the list, the
                                    // same rule resolveSource applies.
                                    if (ReaderState.chapterIndex == -1) {
                                        currentIndex = ReaderState.chapters.size() - 1;
                                    } else {
                                        currentIndex = ReaderState.chapterIndex;
                                    }

                                    // At index 0 only the chapter at index 1 lies beside it, and
                                    // at the last index only the one before it. In between, both
                                    // neighbours are loaded. The single-chapter return above keeps
                                    // chapters.get(1) in range.
                                    if ((currentIndex == 0) && (ReaderState.chapters != null)) {
                                        ReaderState.nextImages = ComicStore.getDataHelper().getImageUrls(ReaderState.chapters.get(1).getChapter_id());
                                    } else if ((ReaderState.chapters != null) && (currentIndex == ReaderState.chapters.size() - 1)) {
                                        ReaderState.prevImages = ComicStore.getDataHelper().getImageUrls(ReaderState.chapters.get(currentIndex - 1).getChapter_id());
                                    } else if (ReaderState.chapters != null) {
                                        ReaderState.nextImages = ComicStore.getDataHelper().getImageUrls(ReaderState.chapters.get(currentIndex + 1).getChapter_id());
                                        ReaderState.prevImages = ComicStore.getDataHelper().getImageUrls(ReaderState.chapters.get(currentIndex - 1).getChapter_id());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    }

                    // selectedPage drives tap turns. currentPage is the static copy that keys,
                    // touches and edge handling read.
                    selectedPage = position;
                    currentPage = selectedPage;

                    // Logs every selected position, edge pages included.
                    Log.e("READER", "onPageSelected: "+currentPage );
                    // Positions 0 and getCount()-1 are edge pages that trigger chapter changes.
                    // Images sit at 1..getCount()-2, and getCount()-2 is shown as the page total.
                    // With a total of 20 the label runs from (1/20) to (20/20).
                    if (selectedPage != 0 && selectedPage != pageAdapter.getCount() - 1) {
                        // Titles longer than 8 characters are cut to their first 7 characters plus
                        // "...". A 10-character title followed by "... (3/20)" keeps only its
                        // first 7 characters.
                        if (currentChapter.getTitle().length() > 8) {
                            if (currentPage != pageAdapter.getCount() - 1) {
                                tvTotalPage.setText(currentChapter.getTitle().substring(0, 7).
                                        concat("... (" + currentPage + "/" + (pageAdapter.getCount() - 2) + ")"));
                            }
                        } else {
                            if (currentPage != pageAdapter.getCount() - 1) {
                                tvTotalPage.setText(currentChapter.getTitle().concat(" (" + currentPage + "/" + (pageAdapter
                                        .getCount() - 2) + ")"));
                            }
                        }

                        // Progress is saved only for image pages. Landing on an edge page leaves
                        // the saved page unchanged.
                        if (ComicStore.foundComic != null) {
                            //异步保存当前页数
                            ThreadUtils.getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The save runs later on the shared executor and reads
                                    // selectedPage when it runs, so a quick second selection may
                                    // be the page that gets stored.
                                    ComicStore.foundComic.setPage(selectedPage);
                                    // The chapter path is stored with the page. showChapters
                                    // matches this path later to find where to resume.
                                    ComicStore.foundComic.setChapter(ReaderState.chapters.get(ReaderState.chapterIndex).getPath());
                                    ComicStore.updateLastReadTime(ComicStore.foundComic);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Edge handling runs only once the pager has settled and no chapter change is
                    // underway. pageTurning stays true until showImages finishes, so the settle
                    // that follows a reload does not start another change.
                    if (state == ViewPager.SCROLL_STATE_IDLE && !pageTurning) {
                        // Recorded only when the settle is acted upon. Settles during a chapter
                        // change are not recorded.
                        scrollState = state;
                        // Any finished page turn also hides the bars if they are showing.
                        if (linearTop.getVisibility() == View.VISIBLE) {
                            hideBars();
                            barsShown = false;
                        }

                        if (AppMain.getInstance().getSettings().getBoolean("isHorizontal", true)) {
                            // The trailing edge page moves toward index 0. At index 0 there is
                            // nothing further, so the pager is put back on the last image page.
                            if (currentPage == pageAdapter.getCount() - 1) {
                                if (ReaderState.chapterIndex == 0) {
                                    CommonUtils.showToast(ReaderNewActivity.this, getString(R.string.already_last));

                                    // Going back one position from the trailing edge page lands on
                                    // the last image page, getCount()-2.
                                    viewPager.setCurrentItem(currentPage - 1);
                                    pageTurning = false;
                                } else {
                                    goPreviousChapter();
                                    // The flag is set after goPreviousChapter returns.
                                    // reloadChapter posts the actual load, so the flag is in place
                                    // before showImages runs and clears it.
                                    pageTurning = true;
                                }
                            }
                            // The leading edge page moves to the next higher index and opens that
                            // chapter on its last page via loadLastPage. At the highest index the
                            // pager returns to page 1.
                            if (currentPage == 0) {
                                if (ReaderState.chapterIndex == ReaderState.chapters.size() - 1) {
                                    CommonUtils.showToast(ReaderNewActivity.this, getString(R.string.already_first));
                                    // Position 1 is the first image page. With 20 images, 1 to 20
                                    // are image pages and 0 and 21 are edge pages.
                                    viewPager.setCurrentItem(1);
                                    pageTurning = false;
                                } else {
                                    // Set before goNextChapter, so showImages sees it for the
                                    // chapter being opened.
                                    loadLastPage = true;
                                    goNextChapter();

                                    pageTurning = true;
                                }
                            }
                        } else {
                            // Vertical paging applies the same edge rules as the horizontal
                            // branch. Only the settings key read above decides which branch runs.
                            if (currentPage == pageAdapter.getCount() - 1) {
                                if (ReaderState.chapterIndex == 0) {
                                    CommonUtils.showToast(ReaderNewActivity.this, getString(R.string.already_last));
                                    viewPager.setCurrentItem(currentPage - 1);
                                    pageTurning = false;
                                } else {
                                    goPreviousChapter();
                                    pageTurning = true;
                                }
                            }
                            if (currentPage == 0) {
                                if (ReaderState.chapterIndex == ReaderState.chapters.size() - 1) {
                                    CommonUtils.showToast(ReaderNewActivity.this, getString(R.string.already_first));
                                    viewPager.setCurrentItem(1);
                                    pageTurning = false;
                                } else {
                                    loadLastPage = true;
                                    goNextChapter();
                                    pageTurning = true;
                                }
                            }
                        }
                    }
                }
            });

            pageAdapter.setOnCenterClickListener(new ReaderPagerAdapter.OnCenterClickListener() {
                @Override
                public void onPageClick(View view, int position) {
                    // A tap on the page centre toggles the bars. The visibility of linearTop is
                    // taken as the current state.
                    if (linearTop.getVisibility() == View.VISIBLE) {
                        barsShown = false;
                        hideBars();
                    } else {
                        showBars();
                       barsShown = true;
                    }
                }
            });

            pageAdapter.setOnTapListener(new ReaderPagerAdapter.OnTapListener() {
                @Override
                public void onTap(float x, float y) {
                    Analytics.onEvent(ReaderNewActivity.this, "ReadAct_click_change_page");
                    // Zones are thirds of the screen. In landscape the stored width and height
                    // swap roles, which treats AppMain.screenWidth as the width in portrait.
                    Configuration mConfiguration = getResources().getConfiguration();
                    Log.e("READER", "onTurnPageClick: Click"+x);
                    int ori = mConfiguration.orientation;
                    int thirdWidth;
                    int thirdHeight;
                    //根据XY轴旋转，动态修改点击方位
                    if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                        // On a 1080 by 1920 screen in landscape, thirdWidth is 640 and thirdHeight
                        // is 360.
                        thirdWidth = AppMain.screenHeight / 3;
                        thirdHeight = AppMain.screenWidth / 3;
                    } else {
                        thirdWidth = AppMain.screenWidth / 3;
                        thirdHeight = AppMain.screenHeight / 3;
                    }

                    // Duration 0 makes tap turns jump without animation. 600 is put back
                    // afterwards so swipes and edge moves still animate. Both orientation branches
                    // follow the same rules.
                    if (ori != Configuration.ORIENTATION_LANDSCAPE) {
                        pageScroller.setDuration(0);
                        if (AppMain.getInstance().getSettings().getBoolean("isHorizontal", true)) {
                            // The target is one position below or above selectedPage. The pager
                            // clamps out-of-range positions, so a tap can reach an edge page, and
                            // the edge handling then changes chapter when the pager settles.
                            if (x < thirdWidth) {
                                viewPager.setCurrentItem(selectedPage - 1);
                            } else if (x > thirdWidth * 2) {
                                viewPager.setCurrentItem(selectedPage + 1);

                            } else {
                                if (linearTop.getVisibility() == View.VISIBLE) {
                                    barsShown = false;
                                    hideBars();
                                } else {
                                    showBars();
                                    barsShown = true;
                                }
                            }
                        } else {
                            // With vertical paging the thirds are taken along y instead. On a
                            // 1920-pixel height, below 640 goes back and above 1280 goes forward.
                            if (y < thirdHeight) {
                                viewPager.setCurrentItem(selectedPage - 1);
                            } else if (y > thirdHeight * 2) {
                                viewPager.setCurrentItem(selectedPage + 1);
                            } else {
                                if (linearTop.getVisibility() == View.VISIBLE) {
                                    barsShown = false;
                                    hideBars();
                                } else {
                                    showBars();
                                    barsShown = true;
                                }
                            }

                        }
                        pageScroller.setDuration(600);
                    } else {
                        // Landscape follows the same zone rules. Only the thirds computed above
                        // differ.
                        pageScroller.setDuration(0);
                        if (AppMain.getInstance().getSettings().getBoolean("isHorizontal", true)) {
                            if (x < thirdWidth) {
                                viewPager.setCurrentItem(selectedPage - 1);
                            } else if (x > thirdWidth * 2) {
                                viewPager.setCurrentItem(selectedPage + 1);
                            } else {
                                if (linearTop.getVisibility() == View.VISIBLE) {
                                    barsShown = false;
                                    hideBars();
                                } else {
                                    showBars();
                                    barsShown = true;
                                }
                            }
                        } else {
                            if (y < thirdHeight) {
                                viewPager.setCurrentItem(selectedPage - 1);
                            } else if (y > thirdHeight * 2) {
                                viewPager.setCurrentItem(selectedPage + 1);
                            } else {
                                if (linearTop.getVisibility() == View.VISIBLE) {
                                    barsShown = false;
                                    hideBars();
                                } else {
                                    showBars();
                                    barsShown = true;
                                }
                            }

                        }
                        pageScroller.setDuration(600);
                    }
                }
            });
        }

        // The chapter label is refreshed on every show, including reloads through reloadChapter.
        tvChapter.setText(getString(R.string.chapter_format, ReaderState.chapters.get(ReaderState.chapterIndex).getTitle(), ReaderState.chapters.size() - ReaderState
                .chapterIndex, ReaderState.chapters.size()));
        // Each successful show stores this chapter's title as the last one read.
        if (ComicStore.foundComic != null && !TextUtils.isEmpty(currentChapter.getTitle())) {
            ComicStore.foundComic.setLastReadChapter(currentChapter.getTitle());
            ComicStore.updateLastReadTime(ComicStore.foundComic);
        }
        CommonUtils.logDebug("章节名称：" + ReaderState.chapters.get(ReaderState.chapterIndex).getTitle() + "\r\n该章节页数：" +
                imageUrls.size());
        // Positioning below uses a zero duration so the pager jumps straight to the target page;
        // 600 is restored afterwards.
        pageScroller.setDuration(0);
        // Set when the reader arrives by moving back from the leading edge page or by volume up.
        // It opens the chapter at its last image page, getCount()-2, and is cleared so the next
        // chapter opens normally.
        if (loadLastPage) {
            if (currentChapter.getTitle().length() > 8) {
                tvTotalPage.setText(currentChapter.getTitle().substring(0, 7).concat("... (" + (pageAdapter.getCount()
                        - 2) + "/" + imageUrls.size() + ")"));
            } else {
                tvTotalPage.setText(currentChapter.getTitle().concat(" (" + (pageAdapter.getCount() - 2) + "/" +
                        imageUrls.size() + ")"));
            }

            // The pager has two more positions than the chapter has images. With 20 images
            // getCount() is 22, and this lands on position 20.
            currentPage = pageAdapter.getCount() - 2;
            loadLastPage = false;
            viewPager.setCurrentItem(currentPage);
        } else if (ComicStore.foundComic.getPage() == null || ComicStore.foundComic.getPage() == 0) {
            if (imageUrls.size() != 0) {
                if (currentChapter.getTitle().length() > 8) {
                    tvTotalPage.setText(currentChapter.getTitle().substring(0, 7).concat("... (" + 1 + "/" +
                            imageUrls.size() + ")"));
                } else {
                    tvTotalPage.setText(currentChapter.getTitle().concat(" " + "(1/" + imageUrls.size() + ")"));
                }
                currentPage = 1;
                viewPager.setCurrentItem(currentPage);
            } else {

                if (currentChapter.getTitle().length() > 8) {
                    tvTotalPage.setText(currentChapter.getTitle().substring(0, 7).concat("... " + imageUrls.size()));
                    currentPage = 1;
                    viewPager.setCurrentItem(currentPage);
                } else {
                    tvTotalPage.setText(currentChapter.getTitle().concat(" " + imageUrls.size()));
                    currentPage = 1;
                    viewPager.setCurrentItem(currentPage);
                }
            }
        } else {
            // When the saved page is beyond the chapter's page count, the pager opens at page 1;
            // otherwise it resumes at the saved page.
            if (currentChapter.getCount() < ComicStore.foundComic.getPage()) {

                // The label shows the saved page number even in this branch, where the pager opens
                // at page 1.
                if (currentChapter.getTitle().length() > 8) {
                    tvTotalPage.setText(currentChapter.getTitle().substring(0, 7).concat("... (" + ComicStore
                            .foundComic.getPage() + "/" + imageUrls.size() + ")"));
                } else {
                    tvTotalPage.setText(currentChapter.getTitle().concat(" (" + ComicStore.foundComic.getPage()
                            + "/" + imageUrls.size() + ")"));
                }
                currentPage = 1;
            } else {

                if (currentChapter.getTitle().length() > 8) {
                    tvTotalPage.setText(currentChapter.getTitle().substring(0, 7).concat("... (" + ComicStore
                            .foundComic.getPage() + "/" + imageUrls.size() + ")"));
                } else {
                    tvTotalPage.setText(currentChapter.getTitle().concat(" (" + ComicStore.foundComic.getPage()
                            + "/" + imageUrls.size() + ")"));
                }
                // The saved page is used directly as the pager position. Image page n sits at
                // position n, so the two numberings agree.
                currentPage = ComicStore.foundComic.getPage();
            }

            viewPager.setCurrentItem(currentPage);
        }
        // Loading hides and the pager shows only after it has been positioned, so no earlier page
        // flashes on screen.
        pbLoading.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);

        pageScroller.setDuration(600);
        // Releases the guard set by the edge handling in onPageScrollStateChanged, now that the
        // new chapter is in place.
        pageTurning = false;
        Log.e("GETDOWNRESULT", "initRecycle: "+PreferenceStore.getUserBoolean(AppMain.getInstance(), ComicStore.foundComic.getTitle()) );
    }


    private void loadPagesInBackground() {
        // The body runs on the shared executor, off the UI thread. View changes go through
        // runOnUiThread, and any exception lands in the catch block with the need_pay_fail prompt.
        pbLoading.setVisibility(View.VISIBLE);
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The in-memory list is reloaded from the database only when its size differs
                    // from the chapter's page count. A count of 0 skips the database and always
                    // goes to the loader or the offline prompt.
                    if ((ReaderState.currentImages.size() != currentChapter.getCount()) && (currentChapter.getCount() != 0)) {
                        // With a count of 20 and 15 pages in memory, the list is reread from the
                        // database. If it still holds fewer than 20, the loader fetches the
                        // chapter.
                        ReaderState.currentImages = ComicStore.getDataHelper().getImageUrls(currentChapter.getChapter_id());
                    }

                    // Local pages are used only when at least count of them are at hand. Otherwise
                    // pages come from the source loader, or, when offline, the retry prompt is
                    // shown.
                    if ((ReaderState.currentImages.size() >= currentChapter.getCount()) && (currentChapter.getCount() != 0)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // localMode marks pages that came from the database rather than
                                // from the loader.
                                ReaderState.localMode = true;
                                showImages(ReaderState.currentImages);
                                loadOk = true;
                            }
                        });
                    } else {
                        //检查下网络是否可用
                        if (CommonUtils.isNetworkAvailable(ReaderNewActivity.this)) {
                            // On this path onLoadSuccess, onLoadFail or showError eventually
                            // deliver the result on the UI thread.
                            ReaderState.localMode = false;
                            // chapterLoader must already have been set by resolveSource.
                            chapterLoader.loadImages(ReaderState.chapterIndex);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pbLoading.setVisibility(View.GONE);
                                    CommonUtils.showToast(AppMain.getInstance(), getResources().getString(R.string.noNetWork));
                                    tvClickRetry.setText(R.string.click_retry);
                                    tvClickRetry.setVisibility(View.VISIBLE);
                                    loadOk = false;

                                    if (ComicStore.foundComic != null && !TextUtils.isEmpty(currentChapter.getTitle())) {
                                        //save last read chapter
                                        ComicStore.foundComic.setLastReadChapter(currentChapter.getTitle());
                                        ComicStore.updateLastReadTime(ComicStore.foundComic);
                                    }
                                }
                            });
                        }
                    }

                    // Preloading runs only when online, and it runs even after local pages were
                    // shown.
                    if (CommonUtils.isNetworkAvailable(ReaderNewActivity.this)) { //网络可用预加载
                        // Written as true on every online load.
                        AppMain.getInstance().getSettings().putBoolean("up_down_page", true);
                        if (ComicStore.foundComic != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The title is set again on the UI thread, because view
                                    // changes cannot run on this executor thread.
                                    textViewTitle.setText(ComicStore.foundComic.getTitle() == null ? ""
                                            : ComicStore.foundComic.getTitle());
                                }
                            });

                        }
                        // Preload window around the current chapter: with up to 3 chapters, all of
                        // them. At either end it covers the current chapter and its only
                        // neighbour. Otherwise it takes one chapter on each side; index 5 gives
                        // 4..6.
                        if (ReaderState.chapters.size() <= 3) {
                            // With 3 chapters this covers indexes 0 to 2.
                            chapterLoader.downloadChapters(0, ReaderState.chapters.size() - 1);
                        } else if (ReaderState.chapterIndex == 0) {
                            // Index 0 covers 0 and 1. With 10 chapters, index 9 covers 8 and 9.
                            chapterLoader.downloadChapters(0, 1);
                        } else if (ReaderState.chapterIndex == ReaderState.chapters.size() - 1) {
                            chapterLoader.downloadChapters(ReaderState.chapterIndex - 1, ReaderState.chapterIndex);
                        } else {
                            chapterLoader.downloadChapters(ReaderState.chapterIndex - 1, ReaderState.chapterIndex + 1);
                        }
                    }

                } catch (final Exception e) {
                    //数据异常
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The need_pay_fail text replaces whatever the prompt said before.
                            // loadOk is left as it was.
                            pbLoading.setVisibility(View.GONE);
                            tvClickRetry.setVisibility(View.VISIBLE);
                            tvClickRetry.setText(R.string.need_pay_fail);
                        }
                    });

                    e.printStackTrace();

                }
            }
        });
    }


    private void resolveSource() {
        // With no chapter list there is nothing to resolve; currentChapter and chapterLoader keep
        // their previous values.
        if ((ReaderState.chapters == null) || (ReaderState.chapters.size() == 0)) {
            pbLoading.setVisibility(View.GONE);
            return;
        }

        // An index past the end is ignored in the same way.
        if (ReaderState.chapterIndex > ReaderState.chapters.size() - 1) {
            return;
        }

        // -1 selects the last chapter and is then written back, so code after this never sees -1.
        currentChapter = ReaderState.chapters.get(ReaderState.chapterIndex == -1 ? ReaderState.chapters.size() - 1 :
                ReaderState.chapterIndex);

        if (ReaderState.chapterIndex == -1) {
            ReaderState.chapterIndex = ReaderState.chapters.size() - 1;
        }

        // The chapter number counts from the end of the list. With 10 chapters, index 0 reads 10
        // of 10 and index 9 reads 1 of 10.
        tvChapter.setText(getString(R.string.chapter_format, ReaderState.chapters.get(ReaderState.chapterIndex).getTitle(), ReaderState.chapters.size() - ReaderState
                .chapterIndex, ReaderState.chapters.size()));

        // cid and sourceId are read again from selectedComic on each resolve, so a comic replaced
        // between resolves is picked up here.
        cid = ComicStore.selectedComic.getCid();
        sourceId = ComicStore.selectedComic.getSource();
        // Both values are static, so other code reading ReaderState.currentPath and sourceUrl sees
        // this chapter.
        ReaderState.currentPath = currentChapter.getPath();
        sourceUrl = currentChapter.getSource_url();

        // Each id wraps one source parser in ImageDownloader with the same arguments. An id
        // outside 1 to 33 leaves chapterLoader as it was, holding an earlier loader or null.
        switch (sourceId) {
            case 1:
                chapterLoader = new ImageDownloader(this, this, this, new Dmzj(), cid, ReaderState.currentPath);
                break;
            case 2:
                chapterLoader = new ImageDownloader(this, this, this, new Sjhh(), cid, ReaderState.currentPath);
                break;
            case 3:
                // This source loads by its source URL with "www" replaced by "m" instead of by
                // cid. mhtCid is also what its download requests use.
                if (sourceUrl != null)
                    mhtCid = sourceUrl.replaceAll("www", "m");
                chapterLoader = new ImageDownloader(this, this, this, new Mht(), mhtCid, ReaderState.currentPath);
                break;
            case 4:
                chapterLoader = new ImageDownloader(this, this, this, new Qqmh(), cid, ReaderState.currentPath);
                break;
            case 5:
                chapterLoader = new ImageDownloader(this, this, this, new Dmw(), cid, ReaderState.currentPath);
                break;
            case 6:
                chapterLoader = new ImageDownloader(this, this, this, new CCmh(), cid, ReaderState.currentPath);
                break;
            case 7:
                chapterLoader = new ImageDownloader(this, this, this, new Hhmh(), cid, ReaderState.currentPath);
                // The chapter path is split on '-'. The source link for this source later reads
                // parts 0 and 1, so it expects at least one dash.
                String url = ReaderState.currentPath;
                pathParts = url.split("-");
                break;
            case 8:
                chapterLoader = new ImageDownloader(this, this, this, new Mh57(), cid, ReaderState.currentPath);
                break;
            case 9:
                chapterLoader = new ImageDownloader(this, this, this, new Hzmh(), cid, ReaderState.currentPath);
                break;
            case 10:
                chapterLoader = new ImageDownloader(this, this, this, new Dmzjv2(), cid, ReaderState.currentPath);
                break;
            case 11:
                // Id 11 uses the Test parser, and the source-info dialog builds its link from it
                // too.
                chapterLoader = new ImageDownloader(this, this, this, new Test(), cid, ReaderState.currentPath);
                break;
            case 12:
                chapterLoader = new ImageDownloader(this, this, this, new Gfmh(), cid, ReaderState.currentPath);
                break;
            case 13://非常爱漫
                chapterLoader = new ImageDownloader(this, this, this, new Fcam(), cid, ReaderState.currentPath);
                break;
            case 14:
                chapterLoader = new ImageDownloader(this, this, this, new Kmhv2(), cid, ReaderState.currentPath);
                break;
            case 15:
                chapterLoader = new ImageDownloader(this, this, this, new Smh(), cid, ReaderState.currentPath);
                break;
            case 16:
                chapterLoader = new ImageDownloader(this, this, this, new Mh517(), cid, ReaderState.currentPath);
                break;
            case 17:
                chapterLoader = new ImageDownloader(this, this, this, new Mh77(), cid, ReaderState.currentPath);
                break;
            case 18:
                chapterLoader = new ImageDownloader(this, this, this, new Mhp(), cid, ReaderState.currentPath);
                break;
            case 19:
                chapterLoader = new ImageDownloader(this, this, this, new MMmh(), cid, ReaderState.currentPath);
                break;
            case 20:
                chapterLoader = new ImageDownloader(this, this, this, new Kumh(), cid, ReaderState.currentPath);
                break;
            case 21:
                chapterLoader = new ImageDownloader(this, this, this, new Xxmh(), cid, ReaderState.currentPath);
                break;
            case 22:
                chapterLoader = new ImageDownloader(this, this, this, new Mhtao(), cid, ReaderState.currentPath);
                break;
            case 23:
                chapterLoader = new ImageDownloader(this, this, this, new Mh1234(), cid, ReaderState.currentPath);
                break;
            case 24:
                chapterLoader = new ImageDownloader(this, this, this, new CXmh(), cid, ReaderState.currentPath);
                break;
            case 25:
                chapterLoader = new ImageDownloader(this, this, this, new Lovemh(), cid, ReaderState.currentPath);
                break;
            case 26:
                chapterLoader = new ImageDownloader(this, this, this, new Acg456mh(), cid, ReaderState.currentPath);
                break;
            case 27:
                chapterLoader = new ImageDownloader(this, this, this, new Dggmh(), cid, ReaderState.currentPath);
                break;
            case 28:
                chapterLoader = new ImageDownloader(this, this, this, new J8mh(), cid, ReaderState.currentPath);
                break;
            case 29:
                chapterLoader = new ImageDownloader(this, this, this, new Mhl_mh(), cid, ReaderState.currentPath);
                break;
            case 30:
                chapterLoader = new ImageDownloader(this, this, this, new Mht_mh(), cid, ReaderState.currentPath);
                break;
            case 31:
                chapterLoader = new ImageDownloader(this, this, this, new SevenTwomh(), cid, ReaderState.currentPath);
                break;
            case 32:
                chapterLoader = new ImageDownloader(this, this, this, new LLmh(), cid, ReaderState.currentPath);
                break;
            case 33:
                chapterLoader = new ImageDownloader(this, this, this, new QinQin_mh(), cid, ReaderState.currentPath);
                break;

            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start of the interval that onPause adds to the reading-time statistic.
        resumeTimeMillis = System.currentTimeMillis();


        // Registration spans onResume to onStop. The check avoids registering twice after an
        // onResume without an onStop, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // One-shot flag, cleared before reloading so a later resume does not reload again.
        if (ReaderState.reloadOnResume) {
            ReaderState.reloadOnResume = false;
            needReload = true;
            AppMain.getInstance().getSettings().putBoolean("up_down_page", true);
            // need_download is written as -1 along with the reload request.
            AppMain.getInstance().getSettings().putInt("need_download",
                    -1);
            reloadChapter();
        }
    }
    /**
     * Zero until the first onResume runs.
     */
    private long resumeTimeMillis = 0;
    @Override
    protected void onPause() {
        super.onPause();
        if (ComicStore.foundComic != null) {
            // The span is added only for a comic that is set. A span of zero or less is skipped.
            long timeMillis = System.currentTimeMillis() - resumeTimeMillis;
            if (timeMillis > 0) {
                // The key joins the title with a string resource. add sums each new span into the
                // existing total.
                AppMain.getInstance().getStatDb().add("UI.UsageTime." + ComicStore.foundComic.getTitle() + getString(R.string.read_time_long), timeMillis);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            // This check matches the one in onResume. Unregistering an object that is not
            // registered would otherwise only log a warning.
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void showChapters(final List<Chapter> chapters, final Comic comic) {
        // The presenter may call this off the UI thread. Every view and state change runs inside
        // this runnable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadOk = true;
                pbLoading.setVisibility(View.GONE);

                // The freshly loaded comic takes the stored last, cover and chapter, so the loop
                // below matches against the stored chapter path.
                if (comic != null && ComicStore.foundComic != null) {
                    // The fresh comic has no last, cover or chapter yet, so they are copied from
                    // the stored comic. The author and update date go the other way.
                    comic.setLast(ComicStore.foundComic.getLast());
                    comic.setCover(ComicStore.foundComic.getCover());
                    comic.setChapter(ComicStore.foundComic.getChapter());
                    ComicStore.foundComic.setAuthor(comic.getAuthor());
                    ComicStore.foundComic.setUpdatedate(comic.getUpdatedate());
                }

                if (chapters != null) {
                    // The shared chapter list is replaced even when it is empty, and resolveSource
                    // then stops early on that empty list.
                    ReaderState.chapters = chapters;

                    for (int i = 0; i < chapters.size(); i++) {
                        assert comic != null;
                        // Paths are compared with leading zeros stripped, so "007" matches "7". A
                        // title equal to the last read chapter also counts. A later match
                        // overrides an earlier one, and with no match chapterIndex keeps its
                        // value.
                        if (chapters.get(i).getPath().replaceFirst("^0*", "").equals(comic.getChapter().replaceFirst("^0*", ""))) {
                            ReaderState.chapterIndex = i;
                            // The adapter highlights the matched row so that the chapter list
                            // shows the current chapter.
                            chapterAdapter.setSelectedPosition(i);
                        } else if (chapters.get(i).getTitle().equals(comic.getLastReadChapter())) {
                            ReaderState.chapterIndex = i;
                            chapterAdapter.setSelectedPosition(i);
                        }
                    }
                    if (chapters.size() == 0) {
                        // An empty list triggers the toast. resolveSource then hides loading and
                        // returns, and the load that follows works with whatever currentChapter
                        // already held.
                        CommonUtils.showToast(ReaderNewActivity.this, getString(R.string.no_get_source_data));
                    }
                    // Order matters here: resolveSource needs the chapterIndex chosen above, and
                    // it sets the chapterLoader that loadPagesInBackground uses.
                    resolveSource();
                    loadPagesInBackground();
                }
            }
        });
    }

    @Override
    public void onReloadFail(String sourceUrl, int index) {

    }


    /**
     * index is not used. The pages always belong to the chapter at ReaderState.chapterIndex.
     */
    @Override
    public void onLoadSuccess(final List<ImageUrl> imageUrls, int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // loadOk is set before showImages, and showImages sets it back to false if the
                // page list is empty.
                loadOk = true;
                showImages(imageUrls);
            }
        });
    }

    @Override
    public void onLoadFail(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbLoading.setVisibility(View.GONE);

                // Offline, the no-network text replaces the loader's message. The message is still
                // compared below.
                if (!CommonUtils.isNetworkAvailable(AppMain.getInstance())) {
                    CommonUtils.showToast(AppMain.getInstance(), getResources().getString(R.string.noNetWork));
                } else {
                    CommonUtils.showToast(AppMain.getInstance(), message);
                }

                // Only time-out and no-network messages switch the prompt to click_retry; other
                // failures keep the text it already had.
                if (message.equals(AppMain.getInstance().getString(R.string.time_out)) || getString(R.string.noNetWork).equals(message)) {
                    tvClickRetry.setText(R.string.click_retry);
                }

                tvClickRetry.setVisibility(View.VISIBLE);
                loadOk = false;

                // The chapter is saved as last read even though its pages failed to load.
                if (ComicStore.foundComic != null && !TextUtils.isEmpty(currentChapter.getTitle())) {
                    //save last read chapter
                    ComicStore.foundComic.setLastReadChapter(currentChapter.getTitle());
                    ComicStore.updateLastReadTime(ComicStore.foundComic);
                }
            }
        });
    }



    /**
     * Unlike onLoadFail, this path also hides the bars and checks currentChapter for null before
     * saving.
     */
    @Override
    public void showError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbLoading.setVisibility(View.GONE);


                if (linearTop.getVisibility() == View.VISIBLE) {
                    hideBars();
                    barsShown = false;
                }

                CommonUtils.showToast(AppMain.getInstance(), message);

                // The retry text is set only for the time-out and no-network messages, as in
                // onLoadFail.
                if (message.equals(AppMain.getInstance().getString(R.string.time_out)) || message.equals(getString(R.string.noNetWork))) {
                    tvClickRetry.setText(R.string.click_retry);
                }

                tvClickRetry.setVisibility(View.VISIBLE);
                loadOk = false;

                if (ComicStore.foundComic != null && currentChapter != null && !TextUtils.isEmpty(currentChapter.getTitle
                        ())) {
                    //save last read chapter
                    ComicStore.foundComic.setLastReadChapter(currentChapter.getTitle());
                    ComicStore.updateLastReadTime(ComicStore.foundComic);
                }
            }
        });
    }

    @Override
    public void onReloadSuccess(List<ImageUrl> imageUrls, int index) {
    }

    /**
     * 合并预加载副缓存数据 -> 主缓存
     */
    private void mergePreloadedPages() {
        // After a reload request or a source change, the preload lists may belong to the old
        // state, so nothing is merged.
        if (needReload) {
            return;
        }
        // When this runs from reloadChapter, atLastChapter still describes the chapter being left.
        // At index 0, or after a move to the next higher index, the neighbour sits in nextImages;
        // otherwise prevImages is used. The
        // chosen list is appended to the main list, and both preload lists are emptied. The first
        // branch empties prevImages, so at most one branch adds pages.
        boolean movedUp = shownChapterIndex != -1 && ReaderState.chapterIndex == shownChapterIndex + 1;
        if (ReaderState.nextImages != null && ReaderState.nextImages.size() != 0 && (atLastChapter || movedUp)) {
            ReaderState.currentImages.addAll(ReaderState.nextImages);
            ReaderState.nextImages.clear();
            ReaderState.prevImages.clear();
        }

        if (ReaderState.prevImages != null && ReaderState.prevImages.size() != 0 && !atLastChapter && !movedUp) {
            ReaderState.currentImages.addAll(ReaderState.prevImages);
            ReaderState.nextImages.clear();
            ReaderState.prevImages.clear();
        }
    }


    @Override
    public void onChapterDownloaded(Chapter chapter) {
    }

    @Override
    public void onChapterDownloadFailed(Chapter chapter, String detail) {

    }

    private void reloadChapter() {
        if (reportExit) {
            // reportExit is cleared by any chapter reload or button action here.
            reportExit = false;
        }


        // Old images are dropped from the adapter before the new chapter is loaded into it.
        if (this.pageAdapter != null) {
            up_img.clear();
            // The adapter drops the old chapter's images before the pager is hidden and the new
            // chapter loads.
            pageAdapter.clearImages();
        }

        viewPager.setVisibility(View.GONE);
        tvClickRetry.setVisibility(View.GONE);
        // The page label stays empty until showImages writes the new one.
        tvTotalPage.setText("");
        tvChapter.setText(getString(R.string.chapter_format, ReaderState.chapters.get(ReaderState.chapterIndex).getTitle(), ReaderState.chapters.size() - ReaderState
                .chapterIndex, ReaderState.chapters.size()));

        // The loading view is hidden here. Only loadPagesInBackground shows it again, once the
        // posted runnable runs.
        pbLoading.setVisibility(View.GONE);

        // Uses the same formula as showImages, so the bar moves before the pages arrive.
        seekBar.setProgress(100 - ReaderState.chapterIndex * 100 / ReaderState.chapters.size());

        // The resolve and load steps run in a later UI-thread message, after the caller has
        // returned. A flag the caller sets right after this call, such as loadLastPage, is
        // therefore still seen by showImages.
        pbLoading.post(new Runnable() {
            @Override
            public void run() {
                // The chapter change is saved with page 0, so showImages opens the new chapter at
                // its first image page unless loadLastPage is set.
                if ((ComicStore.foundComic != null) && (ReaderState.chapters != null)) {
                    // The stored chapter path changes at once. The page is saved as 0 so that
                    // showImages opens at image page 1 unless loadLastPage is set.
                    ComicStore.foundComic.setChapter(ReaderState.chapters.get(ReaderState.chapterIndex).getPath());
                    ComicStore.foundComic.setPage(0);
                }

                // resolveSource replaces chapterLoader and currentChapter for the new index before
                // anything reads them below.
                resolveSource();
                // The main list is cleared before merging so that the merged preload becomes the
                // whole list for the new chapter.
                ReaderState.currentImages.clear(); //清空主缓存区

                mergePreloadedPages();
                loadPagesInBackground();
            }
        });
    }

    @OnClick({R.id.tv_click_retry, R.id.tv_down_chapter, R.id.tv_btn_chapter, R.id.tv_up_chapter, R.id.tv_source_from,
            R.id.linear_return, R.id.linear_share, R.id.linear_viewpager, R.id.linear_read_pb_loading,
            R.id.ct_night, R.id.ct_cache, R.id.ct_setting, R.id.tv_change_source
    })
    public void onViewClicked(View view) {
        if (reportExit) {
            reportExit = false;
        }
        switch (view.getId()) {
            case R.id.tv_btn_chapter:
                Analytics.onEvent(this, "ReadAct_btn_chapter_detail");
                // Opens the chapter list screen. Nothing comes back from it to this activity.
                ReaderNewActivity.this.startActivity(new Intent(ReaderNewActivity.this, ChapterDetailActivity.class));

                break;
            case R.id.linear_return:
                finish();

                break;
            case R.id.linear_read_pb_loading:
            // Both the loading area and the pager area toggle the bars.
            case R.id.linear_viewpager:
                Analytics.onEvent(this, "ReadAct_show_or_hidden_topAndBottom");
                if (linearTop.getVisibility() == View.VISIBLE) {
                    barsShown = false;
                    hideBars();
                } else {

                    showBars();
                    barsShown = true;
                }
                break;
            case R.id.tv_up_chapter:

                Analytics.onEvent(this, "ReadAct_btn_up_chapter");
                // "Up" raises the index and "down" lowers it. Index 0 is the already_last end, so
                // each button moves in the order of the list.
                goNextChapter();
                break;
            case R.id.tv_down_chapter:
                Analytics.onEvent(this, "ReadAct_btn_down_chapter");
                goPreviousChapter();

                break;
            case R.id.tv_source_from: //查看网站源网址
                // sourceName starts empty. shareUrl is a field, so an id with no case below shows
                // the link left over from an earlier click.
                String sourceName = "";
                switch (sourceId) {
                    case 1:
                        sourceName = "动漫之家";
                        shareUrl = CommonUtils.format("https://m.dmzj.com/view/%s/%s.html",
                                new Object[]{cid, ReaderState.currentPath});
                        break;
                    case 2:
                        sourceName = "手机汗汗";
                        // Takes the first underscore-plus-digits run of the path and drops the
                        // underscore, so "abc_123" gives "123". With no match, number stays null.
                        String number = CommonUtils.matchFirst("_[0-9]+", ReaderState.currentPath);
                        if(number != null) {
                            number = number.replaceAll("_", "");
                        }
                        // number is null when the path holds no underscore-digit run, and the link
                        // is then built with that null.
                        shareUrl = CommonUtils.format("http://www.hhcool.com/cool%s/%d.html?s=7",
                                new Object[]{number, currentPage});
                        break;
                    case 3:
                        sourceName = "漫画台";
                        // Sources 3 and 15 link the chapter's stored source URL as it is.
                        shareUrl = currentChapter.getSource_url();
                        break;
                    case 4:
                        sourceName = "亲亲漫画";
                        shareUrl = CommonUtils.format("http://m.930mh.com%s?p=%d",
                                new Object[]{ReaderState.currentPath, currentPage});
                        break;
                    case 5:
                        sourceName = "动漫屋";
                        shareUrl = CommonUtils.format("http://www.dm5.com/%s-p%d/",
                                new Object[]{ReaderState.currentPath, currentPage});
                        break;
                    case 6:
                        sourceName = "CC漫画";
                        shareUrl = CommonUtils.format("http://m.ccdm1.com%s?p=%d",
                                new Object[]{ReaderState.currentPath, currentPage});
                        break;
                    case 7:
                        sourceName = "汗汗漫画";
                        // Relies on pathParts from resolveSource, which only source 7 sets.
                        shareUrl = CommonUtils.format("http://www.hhmmoo.com/page%s/%d.html?s=%s",
                                new Object[]{pathParts[0], currentPage, pathParts[1]});
                        break;
                    case 8:
                        sourceName = "57漫画";
                        shareUrl = CommonUtils.format("http://m.57mh.com/%s/%s.html?p=%d",
                                new Object[]{cid, ReaderState.currentPath, currentPage});
                        break;
                    case 9:
                        sourceName = "漫画盒子";
                        // Source 9 links the chapter path itself.
                        shareUrl = ReaderState.currentPath;
                        break;
                    case 10:
                        sourceName = "动漫之家V2";
                        shareUrl = CommonUtils.format("https://m.dmzj.com/view/%s/%s.html",
                                new Object[]{cid, ReaderState.currentPath});
                        break;
                    case 11:
                        sourceName = CommonUtils.getSourceName(sourceId);
                        // These sources take the link from their own images request, built afresh
                        // from cid and the current path.
                        shareUrl = new Test().getImagesRequest(cid, ReaderState.currentPath).url().toString();
                        break;
                    case 12:
                        sourceName = "古风漫画";
                        shareUrl = CommonUtils.format("http://www.gufengmh.com%s#p=%d",
                                new Object[]{ReaderState.currentPath, currentPage});

                        break;
                    case 13://非常爱漫
                        sourceName = "非常爱漫";
                        shareUrl = CommonUtils.format("http://www.verydm.com%s&p=%d",
                                new Object[]{ReaderState.currentPath, currentPage});

                        break;
                    case 14:
                        sourceName = "看漫画";
                        shareUrl = CommonUtils.format("http://m.kanman.com%s",
                                new Object[]{ReaderState.currentPath});

                        break;
                    case 15:
                        sourceName = "漫画屋";
                        shareUrl = currentChapter.getSource_url();

                        break;
                    case 16:
                        sourceName = CommonUtils.getSourceName(sourceId);
                        shareUrl = new Mh517().getImagesRequest(cid, ReaderState.currentPath).url().toString();
                        break;
                    case 17:
                        sourceName = CommonUtils.getSourceName(sourceId);
                        shareUrl = new Mh77().getImagesRequest(cid, ReaderState.currentPath).url().toString();
                        break;
                    case 18:
                        sourceName = CommonUtils.getSourceName(sourceId);
                        shareUrl = new Mhp().getImagesRequest(cid, ReaderState.currentPath).url().toString();
                        break;
                    case 19:
                        sourceName = CommonUtils.getSourceName(sourceId);
                        shareUrl = new MMmh().getImagesRequest(cid, ReaderState.currentPath).url().toString();
                        break;
                    case 20:
                        sourceName = CommonUtils.getSourceName(sourceId);
                        shareUrl = new Kumh().getImagesRequest(cid, ReaderState.currentPath).url().toString();
                        break;
                    case 21:
                        sourceName = CommonUtils.getSourceName(sourceId);
                        shareUrl = new Xxmh().getImagesRequest(cid, ReaderState.currentPath).url().toString();
                        break;
                    case 22:
                        sourceName = CommonUtils.getSourceName(sourceId);
                        shareUrl = new Mhtao().getImagesRequest(cid, ReaderState.currentPath).url().toString();
                        break;
                    case 23:
                        sourceName = CommonUtils.getSourceName(sourceId);
                        shareUrl = new Mh1234().getImagesRequest(cid, ReaderState.currentPath).url().toString();
                        break;
                    case 24:
                        sourceName = CommonUtils.getSourceName(sourceId);
                        shareUrl = new CXmh().getImagesRequest(cid, ReaderState.currentPath).url().toString();
                        break;
                    case 25:
                        sourceName = CommonUtils.getSourceName(sourceId);
                        shareUrl = new Lovemh().getImagesRequest(cid, ReaderState.currentPath).url().toString();
                        break;
                    case 26:
                        sourceName = CommonUtils.getSourceName(sourceId);
                        shareUrl = new Acg456mh().getImagesRequest(cid, ReaderState.currentPath).url().toString();
                        break;
                    case 27:
                        sourceName = CommonUtils.getSourceName(sourceId);
                        shareUrl = new Dggmh().getImagesRequest(cid, ReaderState.currentPath).url().toString();
                        break;
                    case 28:
                        sourceName = CommonUtils.getSourceName(sourceId);
                        shareUrl = new J8mh().getImagesRequest(cid, ReaderState.currentPath).url().toString();
                        break;
                    case 29:
                        sourceName = CommonUtils.getSourceName(sourceId);
                        shareUrl = new Mhl_mh().getImagesRequest(cid, ReaderState.currentPath).url().toString();
                        break;
                    case 30:
                        sourceName = CommonUtils.getSourceName(sourceId);
                        shareUrl = new Mht_mh().getImagesRequest(cid, ReaderState.currentPath).url().toString();
                        break;
                    case 31:
                        sourceName = CommonUtils.getSourceName(sourceId);
                        shareUrl = new SevenTwomh().getImagesRequest(cid, ReaderState.currentPath).url().toString();
                        break;
                    case 32:
                        sourceName = CommonUtils.getSourceName(sourceId);
                        shareUrl = new LLmh().getImagesRequest(cid, ReaderState.currentPath).url().toString();
                        break;
                    case 33:
                        sourceName = CommonUtils.getSourceName(sourceId);
                        shareUrl = new QinQin_mh().getImagesRequest(cid, ReaderState.currentPath).url().toString();
                        break;

                }
                // The dialog shows the source and link. The positive button opens the link with
                // ACTION_VIEW in whatever app handles it.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String message = "书籍来源：" + sourceName +
                        "\n网站地址：" + shareUrl;
                builder.setMessage(message).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("跳转", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse(shareUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }).create().show();
                break;
            case R.id.tv_click_retry://重新加载
                // Retry needs a network. Offline it shows a toast and returns without hiding the
                // prompt.
                if (CommonUtils.isNetworkAvailable(this)) {
                    tvClickRetry.setVisibility(View.GONE);

                    // Retry rebuilds the screen through initViews. If pages were shown before,
                    // this path reloads the chapter list.
                    initViews();

                    initSeekBarListener();

                    // Retry starts a fresh load with the bars hidden.
                    hideBars();
                    barsShown = false;
                } else {
                    CommonUtils.showToast(AppMain.getInstance(), getResources().getString(R.string.noNetWork));
                    return;
                }


                break;
            case R.id.ct_night:
                //daylight 切换
                Analytics.onEvent(this, "ReadAct_btn_change_theme");

                // The saved flag is flipped first; recreateForTheme then switches the app-wide
                // night mode.
                AppMain.getInstance().getSettings().putBoolean("isNight", !AppMain.getInstance().getSettings().getBoolean("isNight", false));
                if (AppMain.getInstance().getSettings().getBoolean("isNight", false)) {
                    ctNight.setText(getString(R.string.tv_light));

                } else {
                    ctNight.setText(getString(R.string.tv_night));
                }

                // themeChanged is raised before the restart so that code reading ReaderState can
                // tell a theme change happened.
                ReaderState.themeChanged = true;
                recreateForTheme();
                break;

            case R.id.ct_setting:
                Analytics.onEvent(this, "ReadAct_btn_setting");
                // The popup is anchored to the bottom of frameRoot.
                settingPopup.showAtLocation(frameRoot, Gravity.BOTTOM, 0, 0);
                Drawable drawableBottom = this.getResources().getDrawable(R.drawable.view_bottom_bg);
                // viewBottom gets a background while the popup shows, and the dismiss listener
                // clears it.
                viewBottom.setBackground(drawableBottom);
                break;
            case R.id.ct_cache:
                Analytics.onEvent(this, "ReadAct_btn_cache");
                // Opening dims the window and hides the bars. The dismiss listener restores both.
                cachePopup.showAtLocation(frameRoot, Gravity.BOTTOM, 0, 0);
                ScreenUtils.setBackgroundAlpha(this, 0.5f);
                hideBars();
                barsShown = false;
                break;
            case R.id.linear_share:
                // The window is dimmed before the popup opens. The share dismiss listener brings
                // it back to full alpha.
                ScreenUtils.setBackgroundAlpha(this, 0.5f);
                sharePopup.showAtLocation(frameRoot, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_change_source:
                Analytics.onEvent(this, "ReadAct_btn_change_source");
                // Changing source is refused while this comic is downloading or waiting in the
                // queue.
                if (ReaderState.cacheMode && PreferenceStore.getUserBoolean(ReaderNewActivity.this, ComicStore.foundComic.getTitle())) {
                    CommonUtils.showLongToast(AppMain.getInstance(), getString(R.string.download_source));
                } else if (PreferenceStore.isReadyDown(ReaderNewActivity.this, ComicStore.foundComic.getTitle())) {
                    CommonUtils.showLongToast(AppMain.getInstance(), getString(R.string.download_source_list));
                } else {
                    // Request code 100 is matched in onActivityResult.
                    startActivityForResult(new Intent(ReaderNewActivity.this, SourceActivity.class), 100);
                }

                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // Cleared first so this result is handled once. firstLoad makes showImages build a new
            // adapter and listeners, and needReload keeps mergePreloadedPages from reusing pages
            // of the previous source.
            if (ReaderState.sourceChanged) {//置位，防止重复添加服务
                ReaderState.sourceChanged = false;

                pbLoading.setVisibility(View.GONE);
                firstLoad = true;
                needReload = true;
                initViews();

                initSeekBarListener();
                hideBars();
                barsShown = false;
            }
        }
    }

    /**
     * Moves toward index 0, the end this class reports as already_last.
     */
    private void goPreviousChapter() {
        if (ReaderState.chapterIndex == 0) {
            CommonUtils.showToast(this, getString(R.string.already_last));
            return;
        }
        // The index changes before reloadChapter, which reads it to load and label the new
        // chapter.
        ReaderState.chapterIndex -= 1;
        reloadChapter();
    }

    /**
     * Moves toward the highest index, the end reported as already_first.
     */
    private void goNextChapter() {
        if (ReaderState.chapterIndex == ReaderState.chapters.size() - 1) {
            CommonUtils.showToast(this, getString(R.string.already_first));
            return;
        }
        // At the highest index this method returns early and leaves the index alone, so callers
        // can compare the index before and after to see whether a move happened.
        ReaderState.chapterIndex += 1;
        reloadChapter();
    }

    @Override
    public void onClick(View view) {
        // reportExit is cleared for every popup action as well.
        if (reportExit) {
            reportExit = false;
        }
        switch (view.getId()) {
            case R.id.tv_wechat:
            case R.id.tv_pyq:
            case R.id.tv_qq:
            case R.id.tv_more:
            case R.id.tv_qr_code:
                String title = "";
                if (ComicStore.foundComic != null){
                    title = ComicStore.foundComic.getTitle() == null ? "" : ComicStore.foundComic.getTitle();
                }
                CommonUtils.share(ReaderNewActivity.this, view.getId(), sharePopup, title);
                break;

            case R.id.tv_screen_h: //横屏
                // Tapping the box that is already checked does nothing.
                if (!checkScreenH.isChecked()) {
                    flipScreenOrientation();
                } else {
                    return;
                }
                break;

            case R.id.tv_screen_p: //竖屏
                if (!checkScreenP.isChecked()) {
                    flipScreenOrientation();
                } else {
                    return;
                }


                break;
            case R.id.tv_scroll_p:

                // All three page lists are cleared whichever way the toggle goes, so pages are
                // fetched again on the next load.
                pbLoading.setVisibility(View.GONE);

                ReaderState.currentImages.clear();
                ReaderState.nextImages.clear();
                ReaderState.prevImages.clear();

                // The saved flag toggles. Turning vertical paging on hands over to the vertical
                // reader with cid and source and finishes this one. Turning horizontal back on
                // stays here.
                if (!AppMain.getInstance().getSettings().getBoolean("isHorizontal", true)) {
                    Analytics.onEvent(this, "ReadAct_dlg_horizontal_scroll");
                    AppMain.getInstance().getSettings().putBoolean("isHorizontal", true);
                } else {
                    Analytics.onEvent(this, "ReadAct_dlg_portrait_scroll");
                    AppMain.getInstance().getSettings().putBoolean("isHorizontal", false);

                    if (pbLoading != null) {
                        pbLoading.setVisibility(View.VISIBLE);
                    }
                    Intent intent = new Intent(ReaderNewActivity.this, ReaderNewVerticalActivity.class);

                    intent.putExtra("cid", cid);
                    intent.putExtra("source", sourceId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    ReaderNewActivity.this.startActivity(intent);

                    finish();
                }

                settingPopup.dismiss();
                hideBars();
                barsShown = false;

                break;

            case R.id.tv_scroll_mode:

                // isVerScroll set to true selects the vertical header-scroll reader, and this
                // activity finishes.
                AppMain.getInstance().getSettings().putBoolean("isVerScroll", true);

                Intent verticalScrollIntent = new Intent(this, ReaderScrollHeaderActivity.class);

                verticalScrollIntent.putExtra("cid", cid);
                verticalScrollIntent.putExtra("source", sourceId);
                verticalScrollIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);


                this.startActivity(verticalScrollIntent);
                finish();
                break;
            case R.id.tv_zhu_jian:

                // isVerScroll set to false selects the horizontal header-scroll reader. The popup
                // is closed before the switch.
                AppMain.getInstance().getSettings().putBoolean("isVerScroll", false);
                Intent horizontalScrollIntent = new Intent(this, ReaderScrollHeaderHorActivity.class);

                horizontalScrollIntent.putExtra("cid", cid);
                horizontalScrollIntent.putExtra("source", sourceId);
                horizontalScrollIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                if (this.settingPopup.isShowing()) {
                    this.settingPopup.dismiss();
                }

                this.startActivity(horizontalScrollIntent);
                finish();
                break;
            case R.id.tv_10:
                Analytics.onEvent(this, "ReadAct_dlg_cache_10");

                // The popup closes before the network check, so it is gone even when the request
                // is refused.
                cachePopup.dismiss();

                if (!CommonUtils.isNetworkAvailable(this)) {
                    CommonUtils.showToast(this, getResources().getString(R.string.noNetWork));
                    break;
                }
                // While another download runs, a request is queued as a DownloadBean instead of
                // starting the service. A comic already downloading or already queued is refused.
                if (ReaderState.cacheMode) { //进行缓存中

                    if (PreferenceStore.getUserBoolean(this, ComicStore.foundComic.getTitle())) {
                        //正缓存
                        CommonUtils.showToast(AppMain.getInstance(), getString(R.string.downloading_cache));
                        break;
                    } else {
                        if (PreferenceStore.isReadyDown(this, ComicStore.foundComic.getTitle()) && !PreferenceStore.getUserBoolean(this, ComicStore.foundComic.getTitle())) {
                            //加入队列
                            CommonUtils.showToast(AppMain.getInstance(), getString(R.string.download_already_list));
                            break;
                        }
                    }
                    // The queued toast shows before the duplicate check. A duplicate request then
                    // shows a second toast.
                    CommonUtils.showToast(AppMain.getInstance(), getString(R.string.download_list));

                    DownloadBean downloadBean = new DownloadBean();
                    downloadBean.setComicName(ComicStore.foundComic.getTitle());
                    // Source 3 downloads by the URL-derived mhtCid set in resolveSource; every
                    // other source uses cid.
                    if (sourceId == 3) {
                        downloadBean.setCid(mhtCid);
                    } else {
                        downloadBean.setCid(cid);
                    }
                    downloadBean.setSource(sourceId);
                    // When index + 1 - 10 is at least 0, the range is the ten chapters up to index
                    // (index 15 gives 6..15); otherwise it starts at 0.
                    if (ReaderState.chapterIndex + 1 - 10 >= 0) {
                        // The range ends at the current index. Index 15 gives 6 to 15, and index 3
                        // gives 0 to 3.
                        downloadBean.setStart(ReaderState.chapterIndex + 1 - 10);
                        downloadBean.setEnd(ReaderState.chapterIndex);
                    } else {
                        downloadBean.setStart(0);
                        downloadBean.setEnd(ReaderState.chapterIndex);
                    }
                    downloadBean.setId(ComicStore.foundComic.getId());

                    // contains goes by DownloadBean equality. A duplicate still marks the comic as
                    // queued.
                    if (ReaderState.downloadQueue.contains(downloadBean)) {
                        CommonUtils.showToast(AppMain.getInstance(), getString(R.string.download_already_list));
                        PreferenceStore.setReadyDown(this, ComicStore.foundComic.getTitle(), true);
                    } else {
                        ReaderState.downloadQueue.add(downloadBean);
                        // The comic is also added to downloadingComics. UpdateUI removes it by id
                        // when its queued download starts.
                        ReaderState.downloadingComics.add(ComicStore.foundComic);
                        PreferenceStore.setReadyDown(this, ComicStore.foundComic.getTitle(), true);
                    }
                } else {
                    CommonUtils.showToast(AppMain.getInstance(), getString(R.string.start_cache));
                    // The index is copied once, so the range below cannot change partway through
                    // being built.
                    int tempPosition = ReaderState.chapterIndex;
                    Log.e("READERDOWN", "onClick: "+tempPosition );
                    // The intent is kept in ReaderState so that UpdateUI can stop the service when
                    // the network drops.
                    ReaderState.downloadIntent = new Intent(this, DownLoadsService.class);
                    serviceExtras = new Bundle();

                    serviceExtras.putString("comicName", ComicStore.foundComic.getTitle());

                    if (sourceId == 3) {
                        serviceExtras.putString("cid", mhtCid);
                    } else {
                        serviceExtras.putString("cid", cid);
                    }

                    serviceExtras.putInt("source", sourceId);
                    if (tempPosition + 1 - 10 >= 0) {
                        serviceExtras.putInt("start", tempPosition + 1 - 10);
                        serviceExtras.putInt("end", tempPosition);
                    } else {
                        serviceExtras.putInt("start", 0);
                        serviceExtras.putInt("end", tempPosition);
                    }
                    // The id is put with putLong, so getId() has to return a non-null value.
                    serviceExtras.putLong("id", ComicStore.foundComic.getId());

                    ReaderState.downloadIntent.putExtras(serviceExtras);
                    // The service receives its range through extras. ReaderState.downloadIntent is
                    // kept so UpdateUI can stop it or reuse it for the next queued comic.
                    startService(ReaderState.downloadIntent);

                }

                break;
            case R.id.tv_after_all:
                Analytics.onEvent(this, "ReadAct_dlg_cache_after_all");

                // As with tv_10, the popup closes first.
                cachePopup.dismiss();
                if (!CommonUtils.isNetworkAvailable(ReaderNewActivity.this)) {
                    CommonUtils.showToast(ReaderNewActivity.this, getResources().getString(R.string.noNetWork));
                    break;
                }


                if (ReaderState.cacheMode) { //进行缓存中

                    if (PreferenceStore.getUserBoolean(this, ComicStore.foundComic.getTitle())) {
                        //正缓存
                        CommonUtils.showToast(AppMain.getInstance(), getString(R.string.downloading_cache));
                        break;
                    } else {
                        if (PreferenceStore.isReadyDown(this, ComicStore.foundComic.getTitle()) && !PreferenceStore.getUserBoolean(this, ComicStore.foundComic.getTitle())) {
                            //加入队列
                            CommonUtils.showToast(AppMain.getInstance(), getString(R.string.download_already_list));
                            break;
                        }
                    }
                    CommonUtils.showToast(AppMain.getInstance(), getString(R.string.download_list));

                    DownloadBean downloadBean = new DownloadBean();
                    downloadBean.setComicName(ComicStore.foundComic.getTitle());

                    if (sourceId == 3) {
                        downloadBean.setCid(mhtCid);
                    } else {
                        downloadBean.setCid(cid);
                    }

                    downloadBean.setSource(sourceId);
                    // The range starts at 0 and ends at the current index, so at index 12 it
                    // covers 0 to 12.
                    downloadBean.setStart(0);
                    // Range 0 to the current index: the chapters from index 0 up to the one being
                    // read.
                    downloadBean.setEnd(ReaderState.chapterIndex);
                    downloadBean.setId(ComicStore.foundComic.getId());

                    if (ReaderState.downloadQueue.contains(downloadBean)) {
                        CommonUtils.showToast(AppMain.getInstance(), getString(R.string.download_already_list));
                        PreferenceStore.setReadyDown(this, ComicStore.foundComic.getTitle(), true);
                    } else {
                        ReaderState.downloadQueue.add(downloadBean);
                        ReaderState.downloadingComics.add(ComicStore.foundComic);
                        PreferenceStore.setReadyDown(this, ComicStore.foundComic.getTitle(), true);
                    }
                } else {
                    CommonUtils.showToast(AppMain.getInstance(), getString(R.string.start_cache));
                    int tempPosition = ReaderState.chapterIndex;
                    ReaderState.downloadIntent = new Intent(this, DownLoadsService.class);
                    serviceExtras = new Bundle();
                    serviceExtras.putString("comicName", ComicStore.foundComic.getTitle());

                    if (sourceId == 3) {
                        serviceExtras.putString("cid", mhtCid);
                    } else {
                        serviceExtras.putString("cid", cid);
                    }

                    serviceExtras.putInt("source", sourceId);
                    serviceExtras.putInt("start", 0);
                    serviceExtras.putInt("end", tempPosition);
                    serviceExtras.putLong("id", ComicStore.foundComic.getId());

                    ReaderState.downloadIntent.putExtras(serviceExtras);
                    startService(ReaderState.downloadIntent);
                }

                break;
            case R.id.tv_all:
                Analytics.onEvent(this, "ReadAct_dlg_cache_all");

                // As with tv_10, the popup closes first.
                cachePopup.dismiss();
                if (!CommonUtils.isNetworkAvailable(this)) {
                    CommonUtils.showToast(this, getResources().getString(R.string.noNetWork));
                    break;
                }

                if (ReaderState.cacheMode) { //进行缓存中

                    if (PreferenceStore.getUserBoolean(this, ComicStore.foundComic.getTitle())) {
                        //正缓存
                        CommonUtils.showToast(AppMain.getInstance(), getString(R.string.downloading_cache));
                        break;
                    } else {
                        if (PreferenceStore.isReadyDown(this, ComicStore.foundComic.getTitle()) && !PreferenceStore.getUserBoolean(this,
                                ComicStore.foundComic.getTitle())) {
                            //加入队列
                            CommonUtils.showToast(AppMain.getInstance(), getString(R.string.download_already_list));
                            break;
                        }
                    }
                    CommonUtils.showToast(AppMain.getInstance(), getString(R.string.download_list));

                    DownloadBean downloadBean = new DownloadBean();
                    downloadBean.setComicName(ComicStore.foundComic.getTitle());

                    if (sourceId == 3) {
                        downloadBean.setCid(mhtCid);
                    } else {
                        downloadBean.setCid(cid);
                    }

                    downloadBean.setSource(sourceId);
                    downloadBean.setStart(0);
                    // Whole list, 0 to size - 1.
                    downloadBean.setEnd(ReaderState.chapters.size() - 1);
                    downloadBean.setId(ComicStore.foundComic.getId());

                    if (ReaderState.downloadQueue.contains(downloadBean)) {
                        CommonUtils.showToast(AppMain.getInstance(), getString(R.string.download_already_list));
                        PreferenceStore.setReadyDown(this, ComicStore.foundComic.getTitle(), true);
                    } else {
                        ReaderState.downloadQueue.add(downloadBean);
                        ReaderState.downloadingComics.add(ComicStore.foundComic);
                        PreferenceStore.setReadyDown(this, ComicStore.foundComic.getTitle(), true);
                    }
                } else {
                    CommonUtils.showToast(AppMain.getInstance(), getString(R.string.start_cache));
                    ReaderState.downloadIntent = new Intent(this, DownLoadsService.class);
                    serviceExtras = new Bundle();
                    serviceExtras.putString("comicName", ComicStore.foundComic.getTitle());

                    if (sourceId == 3) {
                        serviceExtras.putString("cid", mhtCid);
                    } else {
                        serviceExtras.putString("cid", cid);
                    }

                    serviceExtras.putInt("source", sourceId);
                    serviceExtras.putInt("start", 0);
                    // The same whole-list range goes to the service when it is started directly.
                    serviceExtras.putInt("end", ReaderState.chapters.size() - 1);
                    serviceExtras.putLong("id", ComicStore.foundComic.getId());

                    ReaderState.downloadIntent.putExtras(serviceExtras);
                    startService(ReaderState.downloadIntent);
                }

                break;
            case R.id.tv_cancel:
                Analytics.onEvent(this, "ReadAct_dlg_cache_cancel");
                cachePopup.dismiss();
                break;
        }
    }


    /**
     * Decides from the current configuration, so an undefined orientation changes nothing but
     * still closes the popup.
     */
    private void flipScreenOrientation() {
        // The decision uses the live configuration, not the saved isScrHorizontal setting, and the
        // setting is then written to match.
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Analytics.onEvent(this, "ReadAct_dlg_portrait_screen");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // isScrHorizontal is what lockPortrait reads to restore this orientation.
            AppMain.getInstance().getSettings().putBoolean("isScrHorizontal", false);

            checkScreenH.setChecked(false);
            checkScreenP.setChecked(true);

            Analytics.onEvent(this, "Reader_screen_P");
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Analytics.onEvent(this, "ReadAct_dlg_horizontal_screen");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            AppMain.getInstance().getSettings().putBoolean("isScrHorizontal", true);

            checkScreenH.setChecked(true);
            checkScreenP.setChecked(false);

            Analytics.onEvent(this, "Reader_screen_h");
        }
        settingPopup.dismiss();
    }

    private void recreateForTheme() {
        // Night mode follows the current configuration, not the saved isNight value. The activity
        // is then started over itself with CLEAR_TOP to pick up the new theme.
        if ((this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        Intent intent = new Intent(ReaderNewActivity.this, ReaderNewActivity.class);
        // cid and source ride along on the restart intent. With CLEAR_TOP, and this activity on
        // top, the instance is recreated, and initViews still reads ReaderState and ComicStore.
        intent.putExtra("cid", cid);
        intent.putExtra("source", sourceId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The same fade is passed for enter and exit, so the theme change fades in place.
        overridePendingTransition(R.anim.animo_alph_close, R.anim.animo_alph_close);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Until the first chapter has been shown, the keys keep their usual meaning.
        if (pageAdapter == null || firstLoad) {
            return super.onKeyDown(keyCode, event);
        }
        //判断是否支持音量加减屏
        if (AppMain.getInstance().getSettings().getBoolean("voice_turn", false)) {
            if (AppMain.getInstance().getSettings().getBoolean("voice_turn", false)) {
                Configuration mConfiguration = getResources().getConfiguration();
                int ori = mConfiguration.orientation;

                switch (keyCode) {

                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        Analytics.onEvent(this, "ReadAct_voice_change_page");
                        // Volume down turns forward, but on the last image page it changes chapter
                        // toward index 0. Volume up turns back, and on page 1 it moves the other
                        // way, opening that chapter at its last page.
                        if (currentPage == pageAdapter.getCount() - 2) {
                            // pageTurning is raised only when a move will happen, because
                            // goPreviousChapter refuses at index 0.
                            if (ReaderState.chapterIndex != 0) {
                                pageTurning = true;
                            }
                            goPreviousChapter();
                        } else {
                            // ++currentPage updates the shared position before the pager confirms
                            // it through onPageSelected.
                            viewPager.setCurrentItem(++currentPage);
                        }

                        return true;
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        Analytics.onEvent(this, "ReadAct_voice_change_page");
                        if (currentPage == 1) {
                            if (ReaderState.chapterIndex != ReaderState.chapters.size() - 1) {
                                // loadLastPage is set before goNextChapter, so the posted load
                                // opens the new chapter at its end.
                                loadLastPage = true;
                                pageTurning = true;
                            }
                            goNextChapter();
                        } else {
                            // --currentPage can reach 0, the edge page, from position 1 only
                            // through the branch above, so this stays on image pages.
                            viewPager.setCurrentItem(--currentPage);
                        }

                        return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumed only when volume-key paging is on, matching onKeyDown.
        if (AppMain.getInstance().getSettings().getBoolean("voice_turn", false)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:

                    //需要截取消息，防止向上传递，触发相关行为
                    return true;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }



    @Override
    protected void onDestroy() {
        // Cleared so the next launch resolves from ReaderState instead of reloading the chapter
        // list.
        AppMain.getInstance().getSettings().putBoolean("isRead", false);

        // The shared page list is emptied so that the next reader starts without this chapter's
        // pages.
        ReaderState.currentImages.clear();

        if (batteryReceiver != null) this.unregisterReceiver(this.batteryReceiver);

        if (this.networkReceiver != null) this.unregisterReceiver(this.networkReceiver);

        if (this.timeReceiver != null) this.unregisterReceiver(this.timeReceiver);

        if (pageAdapter != null) {
            // The adapter is paused, not released, since it is not set to null here.
            pageAdapter.setPaused(true);
        }
        super.onDestroy();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only DOWN and UP are recorded. MOVE events reach super.onTouchEvent without being
        // stored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            downX = event.getX();
            downY = event.getY();

        }


        if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = event.getX();
            upY = event.getY();

            // This is the first image page of the highest-index chapter, or of the only chapter.
            // The pager does not scroll here (see dispatchTouchEvent), so swipes and taps are read
            // by hand. A horizontal move over 50 pixels counts as a swipe, and one under 10 counts
            // as a tap.
            if (((atFirstChapter == true) && (currentPage == 1)) || ((singlePageChapter == true) && (currentPage == 1))) {
                //首章第一页
                if (upX - downX > 50f) {
                    CommonUtils.showToast(this, getString(R.string.already_first));
                } else if (downX - upX > 50f) {
                    // A left swipe moves to the second image page by hand, since the pager's own
                    // scrolling is off on this page.
                    viewPager.setCurrentItem(2);
                } else {
                    // Tap zones are the outer thirds, since sixthWidth is a sixth of the width. On a
                    // 1080-pixel width the left zone is below 540 - 180 = 360 and the right zone
                    // is above 720.
                    int sixthWidth = AppMain.screenWidth / 6;
                    if ((upX < (AppMain.screenWidth / 2 - sixthWidth)) && Math.abs(downX - upX) < 10) {
                        CommonUtils.showToast(this, getString(R.string.already_first));
                    } else if ((upX > (AppMain.screenWidth / 2 + sixthWidth)) && Math.abs(downX - upX) < 10) {  //如果为第一章时并且点击屏幕右边，直接进入下一页
                        // The jump happens only when a scroller exists. The duration goes to 0 and
                        // back so that the move is instant.
                        if (pageScroller != null) {
                            pageScroller.setDuration(0);
                            viewPager.setCurrentItem(2);
                            pageScroller.setDuration(600);
                        }
                    } else {
                        if (linearTop.getVisibility() == View.VISIBLE) {
                            hideBars();
                            barsShown = false;
                        } else {

                            showBars();
                            barsShown = true;
                        }
                    }
                }
            } else {
                // On the last image page of index 0 or of the only chapter, the rules are
                // mirrored. A left swipe reports the end, and a right swipe goes back one page.
                if (pageAdapter != null && atLastChapter == true && currentPage == pageAdapter.getCount() - 2 ||
                        singlePageChapter == true && (pageAdapter != null && currentPage == pageAdapter.getCount() - 2)) {
                    //末章最后一页
                    if (downX - upX > 50f) {
                        CommonUtils.showToast(this, getString(R.string.already_last));
                    } else if (upX - downX > 50f) {

                        viewPager.setCurrentItem(currentPage - 1);
                    } else {

                        // With the saved landscape setting, the horizontal extent is screenHeight
                        // and the vertical one is screenWidth. Taps within 96 dp of the bottom
                        // edge fall through to toggling the bars.
                        if (AppMain.getInstance().getSettings().getBoolean("isScrHorizontal", false)) {
                            // bottomBand is the 96 dp strip kept for the bar toggle. rawY is in
                            // screen coordinates, so it is compared against the full screen size.
                            float bottomBand = CommonUtils.dpToPx(this, 96f);
                            CommonUtils.dpToPx(this, 30f);

                            event.getRawX();
                            float rawY = event.getRawY();

                            int sixthWidth = AppMain.screenHeight / 6;
                            if ((upX < (AppMain.screenHeight / 2 - sixthWidth)) && Math.abs(downX - upX) < 10 && rawY < AppMain.screenWidth - bottomBand) {

                                if (pageScroller != null) {
                                    pageScroller.setDuration(0);
                                    viewPager.setCurrentItem(currentPage - 1);
                                    pageScroller.setDuration(600);
                                }
                            } else if ((upX > (AppMain.screenHeight / 2 + sixthWidth)) && Math.abs(downX - upX) < 10 && rawY < AppMain.screenWidth - bottomBand) {  //如果为最后一章时并且点击屏幕右边，直接进入“已经是最后一章”
                                CommonUtils.showToast(this, getString(R.string.already_last));
                            } else {
                                if (linearTop.getVisibility() == View.VISIBLE) {
                                    hideBars();
                                    barsShown = false;
                                } else {

                                    showBars();
                                    barsShown = true;
                                }
                            }
                        } else {
                            // Portrait uses the same rules, with screenWidth as the horizontal
                            // extent and screenHeight as the vertical one.
                            float bottomBand = CommonUtils.dpToPx(this, 96f);
                            CommonUtils.dpToPx(this, 30f);

                            event.getRawX();
                            float rawY = event.getRawY();

                            int sixthWidth = AppMain.screenWidth / 6;
                            if ((upX < (AppMain.screenWidth / 2 - sixthWidth)) && Math.abs(downX - upX) < 10 && rawY < AppMain.screenHeight - bottomBand) {

                                if (pageScroller != null) {
                                    pageScroller.setDuration(0);
                                    viewPager.setCurrentItem(currentPage - 1);
                                    pageScroller.setDuration(600);
                                }
                            } else if ((upX > (AppMain.screenWidth / 2 + sixthWidth)) && Math.abs(downX - upX) < 10 && rawY < AppMain.screenHeight - bottomBand) {  //如果为最后一章时并且点击屏幕右边，直接进入“已经是最后一章”
                                CommonUtils.showToast(this, getString(R.string.already_last));
                            } else {
                                if (linearTop.getVisibility() == View.VISIBLE) {
                                    hideBars();
                                    barsShown = false;
                                } else {

                                    showBars();
                                    barsShown = true;
                                }
                            }

                        }
                    }
                } else if (!loadOk) {
                    // After a failed load, a left swipe of more than 50 px lowers the index, and
                    // the lower chapter opens at its saved or first page.
                    if (downX - upX > 50f) {
                        loadLastPage = false;
                        goPreviousChapter();
                    } else if (upX - downX > 50f) {
                        int indexBefore = ReaderState.chapterIndex;
                        goNextChapter();
                        // loadLastPage is set after goNextChapter returns. It still reaches
                        // showImages because reloadChapter defers loading to a posted runnable.
                        loadLastPage = ReaderState.chapterIndex != indexBefore;
                    } else if (Math.abs(downX - upX) < 10) {
                        retryLeft = tvClickRetry.getLeft();
                        retryRight = tvClickRetry.getRight();
                        retryTop = tvClickRetry.getTop();
                        retryBottom = tvClickRetry.getBottom();

                        // The retry counts only when the press started inside the retry text's
                        // bounds.
                        if (downX < retryRight && downX > retryLeft && downY > retryTop && downY < retryBottom) {
                            if (!CommonUtils.isNetworkAvailable(this)) {
                                CommonUtils.showToast(AppMain.getInstance(), getResources().getString(R.string.noNetWork));
                                return true;
                            }
                            tvClickRetry.setVisibility(View.GONE);

                            // A retry from the touch handler reruns setup just as the retry button
                            // does.
                            initViews();
                            initSeekBarListener();
                            if (linearTop.getVisibility() == View.VISIBLE) {
                                hideBars();
                                barsShown = false;
                            }
                        } else if (linearTop.getVisibility() == View.VISIBLE) {
                            hideBars();
                            barsShown = false;
                        } else {

                            showBars();
                            barsShown = true;
                        }
                    }
                } else if (!AppMain.getInstance().getSettings().getBoolean("isLoadSuccess", true)) {
                    // The isLoadSuccess setting defaults to true. When it is false, swipes turn
                    // pages one at a time by hand and change chapter at either end, the same way
                    // the volume keys do.
                    if (downX - upX > 50f) {
                        if (currentPage < pageAdapter.getCount() - 2) {
                            viewPager.setCurrentItem(++currentPage);
                        } else if (currentPage == pageAdapter.getCount() - 2) {
                            goPreviousChapter();
                        }
                    } else if (upX - downX > 50f) {
                        if (currentPage > 1) {
                            viewPager.setCurrentItem(--currentPage);
                        } else if (currentPage == 1) {
                            // The index is compared before and after, so loadLastPage is set only
                            // when goNextChapter really moved.
                            int indexBefore = ReaderState.chapterIndex;
                            goNextChapter();
                            loadLastPage = ReaderState.chapterIndex != indexBefore;
                        }
                    } else if (Math.abs(downX - upX) < 10) {
                        retryLeft = tvClickRetry.getLeft();
                        retryRight = tvClickRetry.getRight();
                        retryTop = tvClickRetry.getTop();
                        retryBottom = tvClickRetry.getBottom();
                        if (downX < retryRight && downX > retryLeft && downY > retryTop && downY < retryBottom) {
                            if (!CommonUtils.isNetworkAvailable(this)) {
                                CommonUtils.showToast(AppMain.getInstance(), getResources().getString(R.string.noNetWork));
                                return true;
                            }
                            tvClickRetry.setVisibility(View.GONE);

                            initViews();
                            initSeekBarListener();

                            hideBars();
                            barsShown = false;
                        } else {
                            int thirdWidth;
                            int thirdHeight;
                            // Thirds are worked out just as in the adapter's tap listener, with
                            // width and height swapped in landscape.
                            Configuration mConfiguration = getResources().getConfiguration();
                            int ori = mConfiguration.orientation;
                            //根据XY轴旋转，动态修改点击方位
                            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                                thirdWidth = AppMain.screenHeight / 3;
                                thirdHeight = AppMain.screenWidth / 3;
                            } else {
                                thirdWidth = AppMain.screenWidth / 3;
                                thirdHeight = AppMain.screenHeight / 3;
                            }

                            if (ori != Configuration.ORIENTATION_LANDSCAPE) {
                                // The scroller exists only after the first showImages, so both
                                // changes to its duration are guarded.
                                if (pageScroller != null) {
                                    pageScroller.setDuration(0);
                                }

                                if (AppMain.getInstance().getSettings().getBoolean("isHorizontal", true)) {
                                    if (upX < thirdWidth) {
                                        viewPager.setCurrentItem(selectedPage - 1);
                                    } else if (upX > thirdWidth * 2) {
                                        viewPager.setCurrentItem(selectedPage + 1);
                                    } else if (linearTop.getVisibility() == View.VISIBLE) {
                                        barsShown = false;
                                        hideBars();

                                    } else {
                                        showBars();
                                        barsShown = true;
                                    }
                                } else {
                                    if (upY < thirdHeight) {
                                        viewPager.setCurrentItem(selectedPage - 1);
                                    } else if (upY > thirdHeight * 2) {
                                        viewPager.setCurrentItem(selectedPage + 1);
                                    } else if (linearTop.getVisibility() == View.VISIBLE) {
                                        barsShown = false;
                                        hideBars();

                                    } else {
                                        showBars();
                                        barsShown = true;
                                    }
                                }
                                if (pageScroller != null) {
                                    pageScroller.setDuration(600);
                                }
                            }
                        }
                    }
                }
            }
        }
        // super.onTouchEvent is the Activity default, which does not consume touches inside the
        // window.
        return super.onTouchEvent(event);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Touches skip the pager and go straight to onTouchEvent in three cases. The first is when
        // the bars are out of view and the reader sits on a boundary page. The second is when the
        // bars are out of view and isLoadSuccess is false. The third is when loading failed and
        // the bars are out of view. barsShown is true while the bars are showing, so false here
        // means they are hidden. When the bars are showing, events dispatch normally so the bar
        // controls receive clicks.
        if (loadOk || barsShown) { //正确加载图片||状态条是显示
            if ((atFirstChapter == true && currentPage == 1 && barsShown == false) || (pageAdapter != null && atLastChapter == true && currentPage == pageAdapter.getCount() - 2 && barsShown == false) ||
                    (singlePageChapter == true && currentPage == 1 && barsShown == false) || (singlePageChapter ==
                    true && (pageAdapter != null && currentPage == pageAdapter.getCount() - 2 && barsShown ==
                    false))) {
                // Returning onTouchEvent's result means the views never see this event, the pager
                // included.
                return onTouchEvent(event);
            } else if (false == barsShown && false == AppMain.getInstance().getSettings().getBoolean("isLoadSuccess", true)) {
                return onTouchEvent(event);
            } else {
                // Otherwise the pager gets the event, with its scrolling turned off on the two
                // boundary pages. The values -99 and -97 go to SensitiveViewPager.setSlide as they
                // stand.
                if (atFirstChapter == true && currentPage == 1) {
                    viewPager.setScrollble(false);
                    viewPager.setSlide(-99);
                } else if (pageAdapter != null && atLastChapter == true && currentPage == pageAdapter.getCount() - 2) {
                    viewPager.setScrollble(false);
                    viewPager.setSlide(-97);
                } else {
                    viewPager.setScrollble(true);
                }
                return super.dispatchTouchEvent(event);

            }
        }

        // With loadOk false and the bars hidden, every touch goes to onTouchEvent, the area of the
        // retry text included. That is why onTouchEvent hit-tests the retry bounds itself.
        return onTouchEvent(event);


    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the latest intent delivered to this instance.
        setIntent(intent);
    }


    /**
     * EventBus delivers this on a background thread (ThreadMode.ASYNC), so every view change here
     * goes through runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void UpdateUI(ChapterState chapterState) {
        // is_internet only goes back to true here. The no-network block below is what clears it.
        if (CommonUtils.isNetworkAvailable(AppMain.getInstance())) {
            AppMain.getInstance().getSettings().putBoolean("is_internet", true);
        }


        if (ComicStore.foundComic != null && ComicStore.foundComic.getTitle() != null) {
            if (PreferenceStore.getUserBoolean(AppMain.getInstance(), ComicStore.foundComic.getTitle())) {
                // The expected number of chapters for this comic's download, read from
                // preferences. The -1 check below treats -1 as a separate case.
                final int count = PreferenceStore.getNeedDownSize(this, ComicStore.foundComic.getTitle());
                // Iterator.remove keeps the walk valid. Removing through the list itself mid-loop
                // would make a fail-fast iterator throw ConcurrentModificationException.
                Iterator<Chapter> tempIterator = ReaderState.completedChapters.iterator();//不采用for循环 解决edit size bug
                while (tempIterator.hasNext()) {
                    Chapter chapter = tempIterator.next();

                    // A chapter that is also in failedChapters is marked incomplete in the
                    // database. It is dropped from the downloaded list so it is counted only once
                    // in the progress sum.
                    if (ReaderState.failedChapters.contains(chapter)) {
                        chapter.setComplete(false);
                        ComicStore.getDataHelper().updateChapter(chapter);
                        tempIterator.remove();
                    }
                }

                // Progress is downloaded plus failed over the expected count, to one decimal; 3 of
                // 8 shows 37.5%. A count of 0 or less, a finished run, or the network flag being
                // off ends the caching state instead.
                if (count > 0 && count > ReaderState.completedChapters.size() + ReaderState.failedChapters.size()
                        && AppMain.getInstance().getSettings().getBoolean("is_internet", true)) {
                    DecimalFormat df = new DecimalFormat("0.0");

                    float finished = ReaderState.completedChapters.size() + ReaderState.failedChapters.size();
                    float total = count;
                    // With 3 done out of 8 this gives "37.5". DecimalFormat rounds half-even by
                    // default.
                    final String percent = df.format((finished / total) * 100);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ctCache.setText(String.valueOf(percent).concat("%"));
                        }
                    });
                } else {
                    // Caching stops when count is 0 or less, when every chapter is accounted for,
                    // or when is_internet is false.
                    ReaderState.cacheMode = false;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            ctCache.setText("缓存");
                        }
                    });
                }
                // When every expected chapter is accounted for, the run is over. The success share
                // counts only downloaded chapters, floored and capped at 100; 7 of 8 gives 87%.
                if (ReaderState.completedChapters.size() + ReaderState.failedChapters.size() == count) {
                    ReaderState.cacheMode = false;//结束缓存状态
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            NumberFormat nf = NumberFormat.getInstance();
                            // The cast to float comes before the division, so 7 of 8 gives 87.5
                            // before flooring rather than 0 from integer division.
                            double result = Math.floor(((float) (ReaderState.completedChapters.size())) / count * 100);
                            String result_s = nf.format(result);
                            int result_i = Integer.valueOf(result_s);
                            // The share is capped at 100 in case more chapters are counted done
                            // than were expected.
                            result_s = result_i > 100 ? "100" : result_s;
                            CommonUtils.showToast(AppMain.getInstance(), "缓存成功,成功缓存" + result_s + "%");
                            // The chapter list is reread from the database so that the complete
                            // flags written above are seen.
                            ReaderState.chapters = ComicStore.getDataHelper().getChapters(ComicStore.foundComic.getId
                                    ());
                            // Clearing the running flag lets this comic be cached again, and
                            // changing source is allowed once more.
                            PreferenceStore.putUserBoolean(ReaderNewActivity.this, ComicStore.foundComic.getTitle(), false);


                            // The next queued download starts only with a network, and it leaves
                            // the queue once its service start is issued. Offline, the whole queue
                            // is dropped and every queued comic's flags are cleared.
                            if (CommonUtils.isNetworkAvailable(ReaderNewActivity.this)) {
                                if (ReaderState.downloadQueue.size() > 0) {
                                    ReaderState.downloadIntent = new Intent(ReaderNewActivity.this, DownLoadsService.class);
                                    serviceExtras = new Bundle();
                                    // Only the head of the queue starts. The rest wait for the
                                    // next finished run.
                                    DownloadBean downloadBean_temp = ReaderState.downloadQueue.get(0);
                                    serviceExtras.putString("comicName", downloadBean_temp.getComicName());
                                    serviceExtras.putString("cid", downloadBean_temp.getCid());
                                    serviceExtras.putInt("source", downloadBean_temp.getSource());
                                    serviceExtras.putInt("start", downloadBean_temp.getStart());
                                    serviceExtras.putInt("end", downloadBean_temp.getEnd());
                                    serviceExtras.putLong("id", downloadBean_temp.getId());

                                    ReaderState.downloadIntent.putExtras(serviceExtras);
                                    ReaderNewActivity.this.startService(ReaderState.downloadIntent);

                                    ReaderState.downloadQueue.remove(0);

                                    // removeComic drops the started comic by id from the
                                    // downloading list.
                                    CommonUtils.removeComic(ReaderState.downloadingComics, downloadBean_temp.getId());
                                }
                            } else {
                                for (DownloadBean downloadBean : ReaderState.downloadQueue) { //清空缓存列表，等待下次手动刷新
                                    PreferenceStore.putUserBoolean(ReaderNewActivity.this, downloadBean.getComicName(), false);
                                    PreferenceStore.setReadyDown(ReaderNewActivity.this, downloadBean.getComicName(), false);
                                }
                                ReaderState.downloadQueue.clear();
                            }


                        }
                    });

                }
                // The is_internet flag makes this run once per loss of connectivity. It must be
                // true to enter, this block sets it false, and the top of this method sets it true
                // again when the network is back. A count of -1 skips it.
                if (!CommonUtils.isNetworkAvailable(AppMain.getInstance())) {
                    if (true == AppMain.getInstance().getSettings().getBoolean("is_internet", true) && (count != -1)) {
                        ReaderState.cacheMode = false;
                        PreferenceStore.putUserBoolean(this, ComicStore.foundComic.getTitle(), false);
                        AppMain.getInstance().getSettings().putBoolean("is_internet", false);

                        if (ReaderState.downloadIntent != null) {
                            // Stopping uses the saved intent. Clearing it keeps a later run from
                            // stopping a service it did not start.
                            stopService(ReaderState.downloadIntent);
                            ReaderState.downloadIntent = null;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ctCache.setText("缓存");
                                CommonUtils.showToast(AppMain.getInstance(), getString(R.string.noNetWork));
                            }
                        });

                    }
                }
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        ctCache.setText("缓存");
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    ctCache.setText("缓存");
                }
            });
        }
    }


    protected void hideSystemUi() {
        // Devices without a navigation bar keep their system UI flags as they are.
        if (!hasNavigationBar(this)) {
            return;
        }
        //设置当前Activity界面隐藏底部NavigationBar
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Before API 19 only the navigation bar is hidden, and the first touch brings it back.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Immersive mode hides the status and navigation bars. An edge swipe brings them back,
            // and they stay until this runs again, which hideBars does each time.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }


    /**
     * 显示状态栏
     */
    private void showSystemUi() {
        // Only called from showBars, and only in portrait.
        if (!hasNavigationBar(this)) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Clears every system UI flag below API 19.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Keeps the layout flags so content does not shift when the bars come back, and lays
            // the navigation bar translucently over it.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        // Reads the framework's config_showNavigationBar flag, which the emulator property can
        // override. A value of "1" means no bar, "0" means a bar, and anything else, null
        // included, keeps the config value. Without the resource, a device with no permanent menu
        // key is taken to have a bar.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean result = true;
        if (id != 0) {
            boolean configValue = resources.getBoolean(id);
            String systemProperties = getEmulatorNavKeys();
            if ("1".equals(systemProperties)) {
                result = false;
            } else if (!"0".equals(systemProperties)) {
                result = configValue;
            }
            return result;
        }
        // Decides only when the framework resource is missing.
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    /**
     * 判断模拟器虚拟键是否关闭
     *
     * @return
     */
    private static String getEmulatorNavKeys() {
        // Returns null below API 19 without trying reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // android.os.SystemProperties is a hidden class reached by reflection. Any failure
                // returns null and leaves the decision to the framework config.
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method method = c.getDeclaredMethod("get", String.class);
                method.setAccessible(true);
                return (String) method.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * The receiver is kept in a field so onDestroy can unregister it. It writes the level to both
     * views.
     */
    public void registerBatteryReceiver(BatteryView mBatteryView,TextView battery_num) {
        IntentFilter batteryfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver(mBatteryView, battery_num);
        registerReceiver(batteryReceiver, batteryfilter);
    }
    /**
     * Each connectivity broadcast goes to the receiver, which updates the given text view.
     */
    public void registerNetworkReceiver(TextView textView) {
        IntentFilter networkfilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkReceiver(textView);
        registerReceiver(networkReceiver,networkfilter);
    }

    /**
     * ACTION_TIME_TICK is delivered only to receivers registered at run time, so it has to be
     * registered here rather than in the manifest.
     */
    public void registerTimeReceiver(TextView textView) {
        IntentFilter timefilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        timeReceiver = new TimeReceiver(textView);
        this.registerReceiver(timeReceiver,timefilter);
    }
    public String getTimeNow() {
        // Clock text in 24-hour HH:mm, such as 21:05.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);
    }
}
