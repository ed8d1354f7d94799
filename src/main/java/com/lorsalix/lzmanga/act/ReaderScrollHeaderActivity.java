/*
 * Runs a comic reader that stacks chapter pages in one vertical RecyclerView and keeps the reading
 * position, the chapter labels and the seek bar in step with what is under the middle of the
 * screen. A chapter is chosen in prepareCurrentChapter or selectChapter, which build an
 * ImageDownloader for the comic's source. loadChapterAsync then takes the images from the database
 * or asks that loader, and the results come back through onLoadSuccess or onReloadSuccess. From
 * there they go to displayImages or handleLoadedImages, which place rows by load type and record
 * each chapter in chapterBeans. Much of the state lives in static fields of ReaderState and
 * ComicStore, so other screens see the current chapter, page and download queue. The cache menu
 * starts or queues DownLoadsService, and UpdateUI turns its ChapterState events into progress text
 * and the next queued download.
 */
package com.lorsalix.lzmanga.act;

import android.annotation.SuppressLint;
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
import android.view.ViewTreeObserver;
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

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.act.BaseActivity;
import com.lorsalix.lzmanga.act.ChapterDetailActivity;
import com.lorsalix.lzmanga.act.ReaderNewActivity;
import com.lorsalix.lzmanga.act.ReaderNewVerticalActivity;
import com.lorsalix.lzmanga.act.ReaderScrollHeaderHorActivity;
import com.lorsalix.lzmanga.act.SourceActivity;
import com.lorsalix.lzmanga.adapter.DetailAdapter;
import com.lorsalix.lzmanga.bean.ChapterBean;
import com.lorsalix.lzmanga.bean.DownloadBean;
import com.lorsalix.lzmanga.broadcast.BatteryReceiver;
import com.lorsalix.lzmanga.broadcast.ChapterState;
import com.lorsalix.lzmanga.broadcast.NetworkReceiver;
import com.lorsalix.lzmanga.broadcast.TimeReceiver;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.imagetest.ImageEntry;
import com.lorsalix.lzmanga.imagetest.ReaderRecycleScrollHeaderPlaceTestAdapter;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.loader.PageLoadListener;
import com.lorsalix.lzmanga.download2.ComicDetailPresenter;
import com.lorsalix.lzmanga.download2.ImageDownloader;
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

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Vertical continuous-scroll reader. Chapters are stacked in one RecyclerView. imageUrls holds
 * every row in display order, and chapterBeans holds each loaded chapter's title and page count in
 * the same order, which onScrolled uses to map an adapter position back to a chapter. Much of the
 * state is shared through static fields and ReaderState.
 */
public class ReaderScrollHeaderActivity extends BaseActivity
        implements View.OnClickListener , ChapterSelectListener , OnPageChangeListener, OrientationCallback {
    /**
     * Filled only in the source 7 case of createPageLoader. For other sources it keeps whatever an
     * earlier source 7 chapter left, or null if none ran.
     */
    String[] urlParts;
    /**
     * The list handed to the page adapter when displayImages builds it. Full reloads clear it
     * first. handleLoadedImages adds to it directly, while displayImages adds through the
     * adapter's addData. dispatchTouchEvent treats a non-empty list as something being shown.
     */
    List<ImageUrl> imageUrls = new ArrayList<>();
    /**
     * Rows inserted at the top by the last -95 load.
     */
    int prependCount = 0;
    int pageCursor = 0;
    /**
     * Static copy of the current chapter's source URL, set in createPageLoader. For source 3 it is
     * turned into mobileUrl, and the loader is keyed by that instead of cid.
     */
    public static String sourceUrl;
    /**
     * Stays empty until a source 3 chapter with a non-null source URL is prepared. The download
     * requests send it in place of cid when source is 3, so for that source they carry whatever
     * value it holds at the time.
     */
    String mobileUrl = "";
    /**
     * False after an empty result, a failed load, an error or an offline attempt. True after a
     * successful display or when a chapter list arrives. dispatchTouchEvent reads it with
     * toolbarsShown and the row count: only when all three say nothing is showing do touches
     * bypass the views.
     */
    private boolean loadOk = true;


    private boolean pendingLoadTypeUnused = false;
    /**
     * Written just before pageLoader.loadImages on the network path and read when the loader
     * answers. onLoadSuccess passes it to displayImages in place of its page argument, and
     * onLoadFail and showError use it to choose which adapter request to release. A second request
     * started before the first answers overwrites it.
     */
    private int pendingLoadType = -94; // 默认 initial load
    // Touch tracking
    float touchDownX = 0.0f;
    float touchUpX = 0.0f;
    float touchDownY = 0.0f;
    float touchUpY = 0.0f;
    /**
     * touchStartX/Y and touchMoveX/Y belong to the edge checks in dispatchTouchEvent, while
     * touchDownX/Y and touchUpX/Y belong to the swipe test in onTouchEvent. Only the Y values
     * decide the edge toasts and only the X values decide the swipe; the others are recorded but
     * not compared.
     */
    float touchStartX = 0.0f;
    float touchMoveX = 0.0f;
    float touchStartY = 0.0f;
    float touchMoveY = 0.0f;
    boolean pendingRefreshFlag = false;
    int scrollDistance = 0;

    /**
     * Set to currentChapter every time createPageLoader runs. Both callers of createPageLoader
     * assign currentChapter just before, so the two fields always hold the same chapter.
     * handleLoadedImages names its beans after this one, and displayImages after currentChapter.
     */
    private Chapter loadingChapter;

    /**
     * Static, so these outlive this activity and are shared with other instances; full reloads
     * clear them.
     */
    public static List<ImageEntry> chapterGroups = new ArrayList<>();
    /**
     * Each entry pairs a chapter title with its row count. containsChapter keeps titles unique, so
     * loading a chapter whose title is already listed adds rows and a chapterSizes entry but no
     * second bean.
     */
    public static List<ChapterBean> chapterBeans = new ArrayList<>();

    /**
     * 1-based page under midLine, also read by the source link dialog.
     */
    public static int currentPageNo = 1;
    @BindView(R.id.recycle_page) RecyclerView recyclePage;
    @BindView(R.id.network) TextView network;
    @BindView(R.id.time) TextView time;
    @BindView(R.id.battery_view) BatteryView batteryView;
    @BindView(R.id.battery_num) TextView battery_num;
    @BindView(R.id.textView_title) TextView textViewTitle;
    @BindView(R.id.tv_btn_chapter) CheckedTextView tvBtnChapter;
    @BindView(R.id.tv_total_page) TextView tvTotalPage;
    /**
     * Shows chapter_format with the title, the reading-order number (size minus chapterIndex) and
     * the chapter count. Index 0 is the last chapter in reading order: with 20 chapters, index 0
     * reads as 20 of 20 and index 19 as 1 of 20.
     */
    @BindView(R.id.tv_chapter) TextView tvChapter;
    @BindView(R.id.tv_source_from) TextView tvSourceFrom;
    /**
     * Shown with need_pay_fail after an empty result or an exception, and switched to click_retry
     * after a timeout or no-network message. Tapping it rebuilds the screen.
     */
    @BindView(R.id.tv_click_retry) TextView tvClickRetry;

    /**
     * Built again in createPageLoader for every chapter, and null until the first chapter is
     * prepared. A source value without a case keeps the previous loader, or leaves it null on the
     * first chapter. In that case the network path of loadChapterAsync ends in its catch block.
     */
    private PageLoadListener pageLoader;
    /**
     * Created in initChapterPopup. showChapters calls setSelectedPosition on it for the matched
     * chapter, so the popups must be built before the chapter list arrives.
     */
    private DetailAdapter chapterAdapter;
    private String sourceLink;
    /**
     * Each popup is built by its init method every time initViews runs, replacing the previous
     * one. The dismiss listeners restore the window alpha that is set to 0.5 when the cache and
     * share popups open.
     */
    private PopupWindow settingPopup;
    private PopupWindow cachePopup;
    private PopupWindow sharePopup;

    /**
     * Items of the setting popup, found in initSettingPopup, with their clicks sent to onClick.
     * onClick has cases for the two screen orientation items, the normal mode item and
     * tv_zhu_jian; clicks on the other items reach no case.
     */
    private CheckedTextView scrollHorizontalItem;
    private CheckedTextView screenHorizontalItem;
    private CheckedTextView scrollPortraitItem;
    private CheckedTextView screenPortraitItem;
    private CheckedTextView scrollModeItem;
    private CheckedTextView scrollModeNormalItem;
    private CheckedTextView scrollModeZhuJianItem;
    /**
     * Root of the setting popup's layout. initViews sets its width to AppMain.screenWidth, which
     * is why initSettingPopup must run first.
     */
    private RelativeLayout recycleRoot;

    /**
     * Built on the first non-empty display, and built again when adapterNeedsInit is set. Until
     * then it is null, which is why the failure and scroll paths check it before use.
     */
    private ReaderRecycleScrollHeaderPlaceTestAdapter pageAdapter;
    /**
     * Set to vertical in initViews. onScrolled and every scroll-to call use this field;
     * dispatchTouchEvent reads the manager back from recyclePage into a local of the same name.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Holds ScreenUtils.getStatusBarHeight, read in onCreate. onKeyDown adds it to screenHeight
     * for each volume-key step in portrait.
     */
    private int navBarHeight;
    /**
     * Each receiver writes into the view it is given. All three are registered in onCreate and
     * unregistered in onDestroy when non-null.
     */
    private BatteryReceiver batteryReceiver;
    private NetworkReceiver networkReceiver;
    private TimeReceiver timeReceiver;
    private boolean firstLoad;

    @BindView(R.id.img_title_left) ImageView imgTitleLeft;
    @BindView(R.id.linear_pb_loading) LinearLayout pbLoading;
    @BindView(R.id.linear_top) LinearLayout linearTop;
    @BindView(R.id.linear_bottom) LinearLayout linearBottom;
    @BindView(R.id.frame_root) FrameLayout frameRoot;

    @BindView(R.id.ct_setting) CheckedTextView ctSetting;
    @BindView(R.id.ct_cache) CheckedTextView ctCache;
    @BindView(R.id.ct_night) CheckedTextView ctNight;
    @BindView(R.id.view_bottom) View viewBottom;
    @BindView(R.id.linear_return) LinearLayout linearReturn;
    @BindView(R.id.view_status) View viewStatus;
    @BindView(R.id.seekBar) SeekBar seekBar;

    @BindView(R.id.linear_share) LinearLayout linearShare;
    View maskView;
    ImageView ivRecommend;
    /**
     * Rebuilt before each DownLoadsService start with comicName, cid, source, start, end and id,
     * then attached to ReaderState.downloadIntent.
     */
    private Bundle downloadExtras;

    /**
     * Starts true so the first non-empty display builds the adapter, and onActivityResult sets it
     * again after a source change. While it is true, onKeyDown leaves the volume keys to the
     * system.
     */
    private boolean adapterNeedsInit = true;
    /**
     * Tracks whether the toolbars were last shown; every hide or show call is paired with an
     * update to it. dispatchTouchEvent reads it when deciding whether touches reach the views.
     */
    private boolean toolbarsShown;
    /**
     * The chapter being loaded or last displayed, set by prepareCurrentChapter or selectChapter.
     * onLoadSuccess tags images with its chapter id, displayImages names new beans after its
     * title, and loadChapterAsync reads its id and page count.
     */
    private Chapter currentChapter;

    /**
     * cid and source are copied from ComicStore.selectedComic in initViews and again in
     * createPageLoader before each chapter. source chooses the credit text, the loader, the source
     * link, and whether downloads use mobileUrl.
     */
    private String cid;
    private int source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar for this window. hideSystemUi adds the immersive
        // flags on devices with a navigation bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        navBarHeight = ScreenUtils.getStatusBarHeight(this);
        hideSystemUi();
        registerBatteryReceiver(batteryView, battery_num);
        registerNetworkReceiver(network);
        registerTimeReceiver(time);
        // Shows the current time until the first minute tick reaches timeReceiver.
        time.setText(getTimeNow());
        firstLoad = true;
        // The screen opening is logged both to Analytics and, below, to the app's stat database.
        Analytics.logEvent(this, "ReaderRScrollNewActV");
        // On Marshmallow and later, the status bar is drawn white with dark icons. The
        // draws-system-bar-backgrounds flag is needed for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.white));
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The retry and source-change paths call this again after rebuilding the views.
        initSeekBarListener();
        AppMain.getInstance().getStatDb().recordEvent("UI.Click.shujian.readBook");
    }

    /**
     * Only installs the seek bar listener. The chapter is chosen when the thumb is released, not
     * while dragging.
     */
    private void initSeekBarListener() {
        // setOnSeekBarChangeListener replaces any earlier listener, so the repeated calls from
        // retry and source change leave just one.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps the seek position to a chapter index, with progress 100 at index 0. With 20
                // chapters, progress 100 gives 20 - 20 = 0, progress 50 gives 20 - 10 = 10, and
                // progress 0 gives 20, which the next check pulls back to 19.
                int currentIndex = ReaderState.chapters.size() - (int) Math.round((double) ReaderState.chapters.size() * seekBar.getProgress() / 100.0);
                // Only a progress near 0 lands here; without the decrement the index would be one
                // past the end of the list.
                if (currentIndex == ReaderState.chapters.size()) {
                    currentIndex--;
                }
                // Releasing the thumb on the chapter already shown triggers no reload.
                if (ReaderState.chapterIndex == currentIndex) {
                    return;
                }
                // The index moves before the network check. Offline it still changes, but no load
                // starts and the shown rows stay as they were.
                ReaderState.chapterIndex = currentIndex;
                if (CommonUtils.isNetworkAvailable(ReaderScrollHeaderActivity.this)) {
                    // reloadAfterLayout's posted task selects this index. Here it equals the index
                    // just stored, unlike the target loadNextChapter sets.
                    targetChapterIndex = ReaderState.chapterIndex;
                    // 重新加载
                    reloadAfterLayout(-94,true,false);
                } else {
                    // With no network only a toast appears, and the seek bar stays where the thumb
                    // was released.
                    CommonUtils.showLongToast(AppMain.getInstance(), getString(R.string.noNetWork));
                }
            }
        });
    }

    /**
     * Compared with each row's getTop and getBottom, which are relative to recyclePage, so it is
     * measured from the top edge of the list.
     */
    int midLine;

    /**
     * Applies the saved orientation and sets midLine, the y position onScrolled uses to pick the
     * current page. It is half of screenWidth in landscape and half of screenHeight otherwise.
     * Until this method or toggleScreenOrientation runs, midLine is 0.
     */
    @Override
    public void lockPortrait() {
        // isScrHorizontal is written by toggleScreenOrientation, so the orientation chosen last is
        // applied the next time the reader opens.
        if (AppMain.getInstance().getSettings().getBoolean("isScrHorizontal", false)) {
            // setRequestedOrientation can recreate the activity if the orientation actually
            // changes and the activity does not handle that change itself.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            AppMain.getInstance().getStatDb().recordEvent("UI.Click.HScreen.readBook");
            midLine = AppMain.screenWidth / 2;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            AppMain.getInstance().getStatDb().recordEvent("UI.Click.VScreen.readBook");
            midLine = AppMain.screenHeight / 2;
        }
    }


    /**
     * In night mode the four toolbar buttons are checked and the night button is relabelled to
     * offer light mode. In day mode nothing is changed, so the layout's own states stand.
     */
    private void initNightMode() {
        if (AppMain.getInstance().getSettings().getBoolean("isNight", false)) {
            ctCache.setChecked(true);
            ctNight.setChecked(true);
            ctSetting.setChecked(true);
            tvBtnChapter.setChecked(true);
            ctNight.setText(R.string.tv_light);
        }
    }

    @Override
    protected void initViews() {
        initNightMode();
        // initSettingPopup creates screenHorizontalItem, screenPortraitItem and recycleRoot, which
        // are used further down, so it must run first.
        initSettingPopup();
        // The share entry is made visible on every pass through initViews.
        linearShare.setVisibility(View.VISIBLE);
        // Falls back to a lookup by the current comic id. The code below dereferences
        // selectedComic, so it must be set by this point.
        if (ComicStore.selectedComic == null) {
            ComicStore.selectedComic = ComicStore.findById(CommonUtils.getCurrentComicId());
        }
        if (ComicStore.foundComic == null) {
            // foundComic is what the title, progress, download and last-read code reads. When it
            // is unset it falls back to the selected comic.
            ComicStore.foundComic = ComicStore.selectedComic;
        }

        // Per-chapter page counts are rebuilt by the loads that follow.
        ReaderState.chapterSizes.clear();
        // Only the item for the current orientation is checked. An undefined orientation checks
        // neither, and nothing is unchecked here.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenHorizontalItem.setChecked(true);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenPortraitItem.setChecked(true);
        }

        // isScrollV records that the vertical scroll reader is in use.
        AppMain.getInstance().getSettings().putBoolean("isScrollV", true);
        // The manager is attached before its orientation is set. Vertical is also
        // LinearLayoutManager's default, so the order does not change the result.
        layoutManager = new LinearLayoutManager(this);
        recyclePage.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With a navigation bar, viewBottom is sized to the status bar height from ScreenUtils
        // instead of its layout height.
        if (hasNavigationBar(this)) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(this));
            viewBottom.setLayoutParams(lp);
        }
        recycleRoot.getLayoutParams().width = AppMain.screenWidth;
        // The spinner stays until a display, a failure callback or the empty-list check hides it.
        pbLoading.setVisibility(View.VISIBLE);
        tvClickRetry.setVisibility(View.GONE);
        imgTitleLeft.setImageResource(R.drawable.ic_ico_return);
        if (ComicStore.foundComic != null) {
            textViewTitle.setText(ComicStore.foundComic.getTitle() == null ? "" : ComicStore.foundComic.getTitle());
            // Download progress appears on the cache button only while this comic is downloading
            // and chapters remain. With 8 chapters to fetch and 3 done or failed, floor(37.5)
            // makes the label read 37%.
            if (PreferenceStore.getUserBoolean(this, ComicStore.foundComic.getTitle())) {
                // cacheMode is cleared in UpdateUI when a download finishes, the network drops or
                // no progress remains to show. onClick reads it to decide whether to queue a
                // download or start one.
                if (ReaderState.cacheMode == true) {
                    int size = PreferenceStore.getNeedDownSize(this, ComicStore.foundComic.getTitle());
                    // is_internet false means UpdateUI already handled a network loss during a
                    // download, so no stale percentage is shown.
                    if (size > 0 && size > ReaderState.completedChapters.size() + ReaderState.failedChapters.size() && AppMain.getInstance().getSettings().getBoolean("is_internet", true)) {
                        String format = NumberFormat.getInstance().format(Math.floor(
                                (float) (ReaderState.completedChapters.size()
                                        + ReaderState.failedChapters.size()) / size * 100));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ctCache.setText(String.valueOf(format).concat("%"));
                            }
                        });
                    }
                }
            }
        }
        // Must run before the chapter fetch further down, because showChapters uses the
        // chapterAdapter built here.
        initChapterPopup();
        initCachePopup();
        initSharePopup();

        // Read here for the credit text and again in createPageLoader, which is the copy the
        // loader actually uses.
        source = ComicStore.selectedComic.getSource();
        cid = ComicStore.selectedComic.getCid();
        // Reports the page under the comic title, with the source name from
        // CommonUtils.getSourceName.
        CommonUtils.reportPage(ComicStore.selectedComic.getTitle(), ComicStore.selectedComic.getTitle() + "-" + CommonUtils.getSourceName(source));
        // Source values without a case leave the credit text as laid out.
        switch (source) {
            case 1: tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.dmzj))); break;
            case 2: tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.sjhh))); break;
            case 3: tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.mht))); break;
            case 4: tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.qqmh))); break;
            case 5: tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.dmw))); break;
            case 6: tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.ccmh))); break;
            case 7: tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.hhmh))); break;
            case 8: tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.mh57))); break;
            case 9: tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.hzmh))); break;
            case 10: tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.dmzjv2))); break;
            case 12: tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.gfmh))); break;
            case 13: tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.fcam))); break;
            case 14: tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), getString(R.string.kmhv2))); break;
            // Source 15 takes its name from CommonUtils.getSourceName instead of a string
            // resource.
            case 15: tvSourceFrom.setText(String.format(getResources().getString(R.string.please_support_original_right), CommonUtils.getSourceName(source))); break;
        }

        // isRead is set once a chapter has been shown and cleared in onDestroy. When it is set,
        // the chapter list is fetched again. Otherwise the in-memory ReaderState.chapters is used
        // directly, and save = true keeps the saved page.
        if (AppMain.getInstance().getSettings().getBoolean("isRead", false)) {
            // The fetched list reaches showChapters, which picks the saved chapter and starts the
            // first load; a failure reaches showError.
            loadChapterList();
        } else {
            // The loader for ReaderState.chapterIndex is built first, because loadChapterAsync
            // calls pageLoader on its network path.
            prepareCurrentChapter();
            loadChapterAsync(true,false,true,-94);
        }
    }

    /**
     * Shows one chapter's image list. Load type -95 inserts it before the current rows, while -94
     * and -93 append it. chapterBeans and ReaderState.chapterSizes are updated in the same order,
     * so positions and chapters stay aligned.
     */
    private void displayImages(List<ImageUrl> imageList, int loadType) {
        // With one chapter or none, the seek bar consumes every touch so it cannot be dragged.
        if (ReaderState.chapters != null && ReaderState.chapters.size() <= 1) {
            seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        // Returns before the spinner is hidden when either list is missing, so the load still
        // shows as in progress.
        if (ReaderState.chapters == null || ComicStore.foundComic == null) {
            return;
        }
        // During a chapter switch, this releases the adapter's load-more state (-93) or up-fetch
        // state (-95) so it accepts the next request.
        if (pageAdapter != null && chapterSwitching && imageList.size() > 0 && loadType == -93) {
            // BaseQuickAdapter keeps load-more busy until loadMoreComplete, and
            // setEnableLoadMore(true) turns it back on for the next request.
            pageAdapter.loadMoreComplete();
            pageAdapter.setEnableLoadMore(true);
        } else if (pageAdapter != null && chapterSwitching && imageList.size() > 0 && loadType == -95) {
            // setUpFetching(false) ends the pending up-fetch so BaseQuickAdapter can start another
            // when the top of the list is reached.
            pageAdapter.setUpFetching(false);
            pageAdapter.setUpFetchEnable(true);
        }
        // These flags drive the edge toasts in dispatchTouchEvent. At most one is true; a single
        // chapter sets singleChapter rather than both edge flags.
        if (ReaderState.chapterIndex == 0 && ReaderState.chapters != null && ReaderState.chapters.size() > 1) {
            atFirstChapter = true;
            atLastChapter = false;
            singleChapter = false;
        } else if (ReaderState.chapterIndex == ReaderState.chapters.size() - 1 && ReaderState.chapters != null && ReaderState.chapters.size() > 1) {
            atLastChapter = true;
            atFirstChapter = false;
            singleChapter = false;
        } else if (ReaderState.chapters != null && ReaderState.chapters.size() == 1) {
            singleChapter = true;
            atLastChapter = false;
            atFirstChapter = false;
        } else {
            atLastChapter = false;
            atFirstChapter = false;
            singleChapter = false;
        }
        pbLoading.setVisibility(View.GONE);
        // markComicOpened runs for every result that gets past the null checks, including empty
        // ones.
        CommonUtils.markComicOpened(ComicStore.foundComic.getId());
        // Empty result: show the retry text, release the adapter's pending request so a retry can
        // run, record the last-read chapter, and return before isRead is set.
        if (imageList.size() == 0) {
            // Offline, the last-read time is updated here, and again below when the chapter has a
            // title.
            if (!CommonUtils.isNetworkAvailable(this)) {
                ComicStore.updateLastReadTime(ComicStore.foundComic);
            }
            // need_pay_fail is the text for an empty image list. onLoadFail may later switch it to
            // click_retry for timeouts.
            tvClickRetry.setText(R.string.need_pay_fail);
            tvClickRetry.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.GONE);
            loadOk = false;
            if (pageAdapter != null && loadType == -93) {
                pageAdapter.loadMoreComplete();
                pageAdapter.setEnableLoadMore(true);
            } else if (pageAdapter != null) {
                pageAdapter.setUpFetching(false);
                pageAdapter.setUpFetchEnable(true);
            }
            // currentChapter is set by prepareCurrentChapter or selectChapter before every load,
            // so only its title is checked here.
            if (ComicStore.foundComic != null && !TextUtils.isEmpty(currentChapter.getTitle())) {
                ComicStore.foundComic.setLastReadChapter(currentChapter.getTitle());
                ComicStore.updateLastReadTime(ComicStore.foundComic);
            }
            return;
        }
        loadOk = true;
        // A success hides a retry text left by an earlier failure.
        if (tvClickRetry.getVisibility() == View.VISIBLE) {
            tvClickRetry.setVisibility(View.GONE);
        }

        // From here on, initViews fetches chapters over the network instead of reading them from
        // memory.
        AppMain.getInstance().getSettings().putBoolean("isRead", true);
        // Inverse of the seek mapping, using integer division. With 20 chapters, index 0 gives 100
        // and index 19 gives 100 - 95 = 5.
        seekBar.setProgress(100 - ReaderState.chapterIndex * 100 / ReaderState.chapters.size());
        // The adapter is built once. onActivityResult sets adapterNeedsInit to rebuild it after a
        // source change.
        if (pageAdapter == null || adapterNeedsInit) {
            adapterNeedsInit = false;
            // Glide.with(this) ties the image requests to this activity's lifecycle, so they pause
            // and clear with it.
            pageAdapter = new ReaderRecycleScrollHeaderPlaceTestAdapter(R.layout.img_scroll_view, imageUrls, Glide.with(this));
            // The source value is set only when the adapter is built. A later source change relies
            // on the rebuild that adapterNeedsInit forces.
            pageAdapter.setSourceType(source);
            // openLoadAnimation turns on BaseQuickAdapter's default animation for rows as they
            // appear.
            pageAdapter.openLoadAnimation();
            recyclePage.setAdapter(pageAdapter);
            // setHasFixedSize tells RecyclerView that content changes never change the list's own
            // size, so data updates do not lay out its parent again.
            recyclePage.setHasFixedSize(true);
            // Tapping a page toggles the toolbars, the same toggle as the loading overlay click
            // and a short tap in onTouchEvent.
            pageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (linearTop.getVisibility() == View.VISIBLE) {
                        hideTopAndBottom();
                        toolbarsShown = false;
                    } else {
                        showTopAndBottom();
                        toolbarsShown = true;
                    }
                }
            });

            recyclePage.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Any scroll state change hides the toolbars if they are visible.
                    if (linearTop.getVisibility() == View.VISIBLE) {
                        hideTopAndBottom();
                        toolbarsShown = false;
                    }
                }
                @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Up-fetch is enabled again on every scroll event.
                    if (pageAdapter != null) pageAdapter.setUpFetchEnable(true);

                    // Adapter positions of the first and last rows at least partly on screen. With
                    // no rows both are -1: the loop then runs once, getChildAt(0) finds nothing,
                    // and nothing changes.
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();

                    // Walks the visible rows to find the one spanning midLine. getChildAt takes a
                    // child index, so the adapter position is offset by first.
                    for (int i = first; i <= last; i++) {
                        View itemView = layoutManager.getChildAt(i - first);
                        // A row spans midLine when its top is at or above it and its bottom at or
                        // below it. The outer loop does not stop at a match, so when two rows
                        // touch midLine the lower one sets the labels last.
                        if (itemView != null && itemView.getTop() <= midLine && itemView.getBottom() >= midLine) {
                            // 找到中线所在图片，根据 i 找章节
                            int end = -1;
                            // chapterBeans lists the loaded chapters in adapter order, so
                            // cumulative sizes give each chapter's position range. With sizes 12
                            // and 20, positions 0–11 belong to the first and 12–31 to the second;
                            // position 15 is page 15 - 12 + 1 = 4 of 20.
                            if (chapterBeans.size() > 0) {
                                int start = 0;
                                for (ChapterBean chapterBean : chapterBeans) {
                                    // end starts at -1 so that after the first chapter it equals
                                    // that chapter's last position, size - 1.
                                    end += chapterBean.getSize();
                                    // The ReaderState.chapters check sits inside the range test.
                                    // With no chapter list no bean matches, and the labels keep
                                    // their old text.
                                    if (i <= end && i >= start && ReaderState.chapters != null) {
                                        int realPageNo = 0;
                                        int realPageSize = 0;
                                        // Resolves the bean back to ReaderState.chapters by title.
                                        // The loop does not break, so the last chapter with a
                                        // matching title wins.
                                        for (Chapter c : ReaderState.chapters) {
                                            if (c.getTitle().equals(chapterBean.getTitle())) {
                                                realPageSize = chapterBean.getSize();
                                                ReaderState.chapterIndex = ReaderState.chapters.indexOf(c);
                                                // i - start is the 0-based offset of the row inside
                                                // this chapter's range, before the increment below.
                                                realPageNo = i - start;
                                            }
                                        }
                                        // Page numbers shown to the user are 1-based.
                                        realPageNo++;

                                        currentPageNo = realPageNo;

                                        // Saved on the executor so scrolling is not held up. The
                                        // stored page is 0-based.
                                        ThreadUtils.getExecutor().execute(new Runnable() {
                                            @Override public void run() {
                                                // The task reads chapterIndex and currentPageNo when
                                                // it runs, not when it was queued, so it saves
                                                // whatever a later scroll has set by then.
                                                ComicStore.foundComic.setChapter(ReaderState.chapters.get(ReaderState.chapterIndex).getPath());
                                                ComicStore.foundComic.setPage(currentPageNo - 1);
                                            }
                                        });

                                        // Titles longer than 8 characters are cut to their first 7
                                        // before the (page/total) suffix. For example, a
                                        // 12-character title on page 4 of 20 shows its first 7
                                        // characters followed by "...(4/20)".
                                        if (chapterBean.getTitle().length() > 8) {
                                            tvTotalPage.setText(chapterBean.getTitle()
                                                    .substring(0, 7)
                                                    .concat("...(")
                                                    .concat(String.valueOf(realPageNo))
                                                    .concat("/")
                                                    .concat(String.valueOf(realPageSize)
                                                            .concat(")")));
                                        } else {
                                            tvTotalPage.setText(chapterBean.getTitle()
                                                    .concat("...(")
                                                    .concat(String.valueOf(realPageNo))
                                                    .concat("/")
                                                    .concat(String.valueOf(realPageSize)
                                                            .concat(")")));
                                        }
                                        // Shows the chapter index just resolved, as its
                                        // reading-order number out of the chapter count.
                                        tvChapter.setText(getString(R.string.chapter_format, chapterBean.getTitle(), ReaderState.chapters.size() - ReaderState.chapterIndex, ReaderState.chapters.size()));
                                        // One chapter matched, so the remaining beans need not be
                                        // checked.
                                        break;
                                    }
                                    // start moves to the row after this chapter's last one, ready
                                    // for the next bean.
                                    start = end + 1;
                                }
                            } else {
                                // Without chapter beans the label falls back to the current title,
                                // cut to 19 characters when it is longer than 20.
                                if (currentChapter.getTitle().length() > 20) {
                                    tvTotalPage.setText(currentChapter.getTitle().substring(0, 19));
                                } else {
                                    tvTotalPage.setText(currentChapter.getTitle());
                                }
                            }
                        }
                    }
                }

            });
        }
        // Labels ReaderState.chapterIndex, which onScrolled or a chapter button may have set,
        // instead of reading currentChapter directly.
        tvChapter.setText(getString(R.string.chapter_format, ReaderState.chapters.get(ReaderState.chapterIndex).getTitle(), ReaderState.chapters.size() - ReaderState.chapterIndex, ReaderState.chapters.size()));
        // Reports the chapter title and its page count under the comic title and source name.
        CommonUtils.reportPage("章节名称：" + ReaderState.chapters.get(ReaderState.chapterIndex).getTitle()
                + "\r\n该章节页数：" + imageList.size(),
                ComicStore.selectedComic.getTitle() + "-" + CommonUtils.getSourceName(source));
        // The last-read chapter and time are saved on every successful display, as well as on
        // failures.
        if (ComicStore.foundComic != null && !TextUtils.isEmpty(currentChapter.getTitle())) {
            ComicStore.foundComic.setLastReadChapter(currentChapter.getTitle());
            ComicStore.updateLastReadTime(ComicStore.foundComic);
        }
        switch (loadType) {
            // -95 inserts at index 0, so the bean and size lists are prepended to match.
            case -95:
                // On an empty list the chapter is both first and last, so inserting at 0 gives the
                // same result as appending.
                if (imageUrls.size() == 0) {
                    pageAdapter.addData(0, imageList);
                    // containsChapter compares titles only. A repeated title adds no bean, while
                    // chapterSizes gets an entry either way.
                    if (!containsChapter(new ChapterBean(currentChapter.getTitle(), imageList.size()))) {
                        chapterBeans.add(0, new ChapterBean(currentChapter.getTitle(), imageList.size()));
                    }
                    ReaderState.chapterSizes.add(0, imageList.size());
                    // prependCount records how many rows were inserted above the previous first
                    // row.
                    prependCount = imageList.size();
                } else if (!CommonUtils.isSameImageList(imageUrls, imageList)) {
                    pageAdapter.addData(0, imageList);
                    if (!containsChapter(new ChapterBean(currentChapter.getTitle(), imageList.size()))) {
                        chapterBeans.add(0, new ChapterBean(currentChapter.getTitle(), imageList.size()));
                    }
                    ReaderState.chapterSizes.add(0, imageList.size());
                    prependCount = imageList.size();
                    // When not switching chapters, jump to the first row of currentChapter so the
                    // prepended pages do not push the reader's view down. scrollPos sums the sizes
                    // of the beans before it: with beans of 15 and 20 pages and the current
                    // chapter second, scrollPos is 15.
                    if (!chapterSwitching) {
                        boolean notFound = true;
                        int scrollPos = 0;
                        for (ChapterBean chapter : chapterBeans) {
                            if (!chapter.getTitle().equals(currentChapter.getTitle())) {
                                scrollPos += chapter.getSize();
                            } else {
                                notFound = false;
                                break;
                            }
                        }
                        if (!notFound) {
                            recyclePage.scrollToPosition(scrollPos);
                            // An offset of 0 puts that row's top at the list top; scrollToPosition
                            // alone only makes the row visible somewhere.
                            layoutManager.scrollToPositionWithOffset(scrollPos, 0);
                        }
                    }
                } else {
                    // The same list is already shown, so nothing is inserted and only the position
                    // is restored.
                    if (!chapterSwitching) {
                        boolean notFound = true;
                        int scrollPos = 0;
                        for (ChapterBean chapter : chapterBeans) {
                            if (!chapter.getTitle().equals(currentChapter.getTitle())) {
                                scrollPos += chapter.getSize();
                            } else {
                                notFound = false;
                                break;
                            }
                        }
                        if (!notFound) {
                            recyclePage.scrollToPosition(scrollPos);
                            layoutManager.scrollToPositionWithOffset(scrollPos, 0);
                        }
                    }
                }
                break;
            // -94 is the plain load: initViews, showChapters, onResume, the chapter buttons and
            // the seek bar all use it.
            case -94:
                if (imageUrls.size() == 0) {
                    pageAdapter.addData(imageList);
                    if (!containsChapter(new ChapterBean(currentChapter.getTitle(), imageList.size()))) {
                        chapterBeans.add(new ChapterBean(currentChapter.getTitle(), imageList.size()));
                    }
                    ReaderState.chapterSizes.add(imageList.size());
                    // Restores the saved page on a first load. A page of 0 starts at the top.
                    if (ComicStore.foundComic.getPage() > 0) {
                        // The saved page is 0-based, since onScrolled stores currentPageNo - 1,
                        // and it is used directly as an adapter position. That matches this
                        // chapter's rows because the list was empty, so this chapter starts at
                        // position 0.
                        recyclePage.scrollToPosition(ComicStore.foundComic.getPage());
                        layoutManager.scrollToPositionWithOffset(ComicStore.foundComic.getPage(), 0);
                    } else {
                        recyclePage.scrollToPosition(0);
                        layoutManager.scrollToPositionWithOffset(0, 0);
                    }
                    reservedFlag = false;
                } else if (!CommonUtils.isSameImageList(imageUrls, imageList)) {
                    pageAdapter.addData(imageList);
                    if (!containsChapter(new ChapterBean(currentChapter.getTitle(), imageList.size()))) {
                        chapterBeans.add(new ChapterBean(currentChapter.getTitle(), imageList.size()));
                    }
                    ReaderState.chapterSizes.add(imageList.size());
                    // Appending a further chapter still returns the view to the first row of the
                    // list.
                    recyclePage.scrollToPosition(0);
                }
                // Same truncation as the scroll label, with the saved page plus one over the
                // chapter's page count.
                if (currentChapter.getTitle().length() > 8) {
                    tvTotalPage.setText(currentChapter.getTitle().substring(0, 7).concat("...(")
                            .concat(String.valueOf(ComicStore.foundComic.getPage() + 1)).concat("/")
                            .concat(String.valueOf(currentChapter.getCount()).concat(")")));
                } else {
                    tvTotalPage.setText(currentChapter.getTitle().concat("...(")
                            .concat(String.valueOf(ComicStore.foundComic.getPage() + 1)).concat("/")
                            .concat(String.valueOf(currentChapter.getCount()).concat(")")));
                }
                break;
            // -93 appends like -94 but, outside a chapter switch, moves to the first row of the
            // current chapter instead of the top.
            case -93:
                if (imageUrls.size() == 0) {
                    pageAdapter.addData(imageList);
                    if (!containsChapter(new ChapterBean(currentChapter.getTitle(), imageList.size()))) {
                        chapterBeans.add(new ChapterBean(currentChapter.getTitle(), imageList.size()));
                    }
                    ReaderState.chapterSizes.add(imageList.size());
                    prependCount = imageUrls.size() - imageList.size();
                    if (currentChapter.getTitle().length() > 20) {
                        tvTotalPage.setText(currentChapter.getTitle().substring(0, 19));
                    } else {
                        tvTotalPage.setText(currentChapter.getTitle());
                    }
                } else if (!CommonUtils.isSameImageList(imageUrls, imageList)) {
                    pageAdapter.addData(imageList);
                    if (!containsChapter(new ChapterBean(currentChapter.getTitle(), imageList.size()))) {
                        chapterBeans.add(new ChapterBean(currentChapter.getTitle(), imageList.size()));
                    }
                    ReaderState.chapterSizes.add(imageList.size());
                    prependCount = imageUrls.size() - imageList.size();
                    if (!chapterSwitching) {
                        boolean notFound = true;
                        int scrollPos = 0;
                        for (ChapterBean chapter : chapterBeans) {
                            if (!chapter.getTitle().equals(currentChapter.getTitle())) {
                                scrollPos += chapter.getSize();
                            } else {
                                notFound = false;
                                break;
                            }
                        }
                        if (!notFound) {
                            // Copied to a final local because the listener below captures it.
                            final int scrollTarget = scrollPos;
                            // 等列表有子项后再定位
                            recyclePage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    // Returning false cancels this frame's draw until the list has
                                    // rows. The listener removes itself before scrolling, so it
                                    // acts only once.
                                    if (recyclePage.getChildCount() > 0) {
                                        // Logs the child count when the listener fires with rows
                                        // present.
                                        Log.e("READERPASOD", "onPreDraw: " + layoutManager.getChildCount());
                                        recyclePage.getViewTreeObserver().removeOnPreDrawListener(this);
                                        layoutManager.scrollToPositionWithOffset(scrollTarget, 0);
                                        return true;
                                    }
                                    return false;
                                }
                            });
                        }
                    }
                } else {
                    if (!chapterSwitching) {
                        boolean notFound = true;
                        int scrollPos = 0;
                        for (ChapterBean chapter : chapterBeans) {
                            if (!chapter.getTitle().equals(currentChapter.getTitle())) {
                                scrollPos += chapter.getSize();
                            } else {
                                notFound = false;
                                break;
                            }
                        }
                        if (!notFound) {
                            final int scrollTarget = scrollPos;
                            recyclePage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    if (recyclePage.getChildCount() > 0) {
                                        recyclePage.getViewTreeObserver().removeOnPreDrawListener(this);
                                        Log.e("READERPASOD", "onPreDraw: " + layoutManager.getChildCount());
                                        layoutManager.scrollToPositionWithOffset(scrollTarget, 0);
                                        return true;
                                    }
                                    return false;
                                }
                            });
                        }
                    }
                }
                break;
        }
        if (imageList.size() == 0) {
            CommonUtils.showToast(this, getString(R.string.no_get_source_data));
        }
        // Cleared after every successful display, so a later load replaces the rows unless
        // loadChapterAsync sets it again.
        chapterSwitching = false;
    }

    /**
     * Makes the chapter at position current and builds the page loader for the comic's source.
     * Unlike prepareCurrentChapter, the chapter comes from position, not from
     * ReaderState.chapterIndex.
     */
    private void selectChapter(int position) {
        // With no chapter list only the spinner is hidden; currentChapter and the loader stay as
        // they were.
        if (ReaderState.chapters == null) {
            pbLoading.setVisibility(View.GONE);
            return;
        }
        // Find Chapter by position
        currentChapter = ReaderState.chapters.get(position);
        // -1 means no index has been chosen yet and falls back to the last chapter.
        if (ReaderState.chapterIndex == -1) {
            ReaderState.chapterIndex = ReaderState.chapters.size() - 1;
        }

        // The label follows ReaderState.chapterIndex, not position. The two agree when the caller
        // moved the index first, as the seek bar does, but not after loadNextChapter, which only
        // sets targetChapterIndex.
        tvChapter.setText(getString(R.string.chapter_format, ReaderState.chapters.get(ReaderState.chapterIndex).getTitle(), ReaderState.chapters.size() - ReaderState.chapterIndex, ReaderState.chapters.size()));

        // The loader is keyed by currentChapter's path, so it loads position even when the label
        // shows another chapter.
        createPageLoader();
    }

    /** Takes the comic's cid and source and currentChapter's path, and builds the page loader for that source. */
    private void createPageLoader() {
        // Re-read from ComicStore.selectedComic each time, so the loader follows the comic's
        // current cid and source.
        cid = ComicStore.selectedComic.getCid();
        source = ComicStore.selectedComic.getSource();

        // currentPath is shared through ReaderState; the source link dialog reads it as well.
        ReaderState.currentPath = currentChapter.getPath();
        loadingChapter = currentChapter;
        sourceUrl = currentChapter.getSource_url();
        // Every case passes this activity three times plus a source object, the comic key and the
        // path. The cases differ only in the source object, except source 3, which passes
        // mobileUrl instead of cid. A value without a case leaves pageLoader as it was.
        switch (source) {
            case 1: pageLoader = new ImageDownloader(this, this, this, new Dmzj(), cid, ReaderState.currentPath); break;
            case 2: pageLoader = new ImageDownloader(this, this, this, new Sjhh(), cid, ReaderState.currentPath); break;
            case 3:
                if (sourceUrl != null) {
                    // replaceAll treats "www" as a regular expression and replaces every
                    // occurrence, not only the host prefix. A null source URL keeps the previous
                    // mobileUrl.
                    mobileUrl = sourceUrl.replaceAll("www", "m");
                }
                pageLoader = new ImageDownloader(this, this, this, new Mht(), mobileUrl, ReaderState.currentPath);
                break;

            case 4: pageLoader = new ImageDownloader(this, this, this, new Qqmh(), cid, ReaderState.currentPath); break;
            case 5: pageLoader = new ImageDownloader(this, this, this, new Dmw(), cid, ReaderState.currentPath); break;
            case 6: pageLoader = new ImageDownloader(this, this, this, new CCmh(), cid, ReaderState.currentPath); break;
            case 7: pageLoader = new ImageDownloader(this, this, this, new Hhmh(), cid, ReaderState.currentPath);
                // The path is split on "-" for the source link dialog, which reads urlParts[0] and
                // urlParts[1].
                urlParts = ReaderState.currentPath.split("-");
                break;
            case 8: pageLoader = new ImageDownloader(this, this, this, new Mh57(), cid, ReaderState.currentPath); break;
            case 9: pageLoader = new ImageDownloader(this, this, this, new Hzmh(), cid, ReaderState.currentPath); break;
            case 10: pageLoader = new ImageDownloader(this, this, this, new Dmzjv2(), cid, ReaderState.currentPath); break;
            case 11: pageLoader = new ImageDownloader(this, this, this, new Test(), cid, ReaderState.currentPath); break;
            case 12: pageLoader = new ImageDownloader(this, this, this, new Gfmh(), cid, ReaderState.currentPath); break;
            case 13: pageLoader = new ImageDownloader(this, this, this, new Fcam(), cid, ReaderState.currentPath); break;
            case 14: pageLoader = new ImageDownloader(this, this, this, new Kmhv2(), cid, ReaderState.currentPath); break;
            case 15: pageLoader = new ImageDownloader(this, this, this, new Smh(), cid, ReaderState.currentPath); break;
            case 16: pageLoader = new ImageDownloader(this, this, this, new Mh517(), cid, ReaderState.currentPath); break;
            case 17: pageLoader = new ImageDownloader(this, this, this, new Mh77(), cid, ReaderState.currentPath); break;
            case 18: pageLoader = new ImageDownloader(this, this, this, new Mhp(), cid, ReaderState.currentPath); break;
            case 19: pageLoader = new ImageDownloader(this, this, this, new MMmh(), cid, ReaderState.currentPath); break;
            case 20: pageLoader = new ImageDownloader(this, this, this, new Kumh(), cid, ReaderState.currentPath); break;
            case 21: pageLoader = new ImageDownloader(this, this, this, new Xxmh(), cid, ReaderState.currentPath); break;
            case 22: pageLoader = new ImageDownloader(this, this, this, new Mhtao(), cid, ReaderState.currentPath); break;
            case 23: pageLoader = new ImageDownloader(this, this, this, new Mh1234(), cid, ReaderState.currentPath); break;
            case 24: pageLoader = new ImageDownloader(this, this, this, new CXmh(), cid, ReaderState.currentPath); break;
            case 25: pageLoader = new ImageDownloader(this, this, this, new Lovemh(), cid, ReaderState.currentPath); break;
            case 26: pageLoader = new ImageDownloader(this, this, this, new Acg456mh(), cid, ReaderState.currentPath); break;
            case 27: pageLoader = new ImageDownloader(this, this, this, new Dggmh(), cid, ReaderState.currentPath); break;
            case 28: pageLoader = new ImageDownloader(this, this, this, new J8mh(), cid, ReaderState.currentPath); break;
            case 29: pageLoader = new ImageDownloader(this, this, this, new Mhl_mh(), cid, ReaderState.currentPath); break;
            case 30: pageLoader = new ImageDownloader(this, this, this, new Mht_mh(), cid, ReaderState.currentPath); break;
            case 31: pageLoader = new ImageDownloader(this, this, this, new SevenTwomh(), cid, ReaderState.currentPath); break;
            case 32: pageLoader = new ImageDownloader(this, this, this, new LLmh(), cid, ReaderState.currentPath); break;
            case 33: pageLoader = new ImageDownloader(this, this, this, new QinQin_mh(), cid, ReaderState.currentPath); break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeTime starts the span that onPause records as reading time.
        resumeTime = System.currentTimeMillis();
        // Registered here and unregistered in onStop, so UpdateUI receives ChapterState events
        // only from onResume until onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A one-shot request: the flag is cleared first, then the current chapter is reloaded from
        // scratch with the cached images dropped.
        if (ReaderState.reloadOnResume) {
            ReaderState.reloadOnResume = false;
            // up_down_page and need_download are reset to true and -1 before the reload.
            AppMain.getInstance().getSettings().putBoolean("up_down_page", true);
            AppMain.getInstance().getSettings().putInt("need_download", -1);
            // Clearing the cached images makes loadChapterAsync read the chapter from the database
            // again.
            ReaderState.imageList.clear();
            prepareCurrentChapter();   // 初始化 pageLoader 及 cid/currentPath
            loadChapterAsync(true,false,false,-94);
            firstLoad = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ComicStore.foundComic != null) {
            // resumeTime is set in onResume, so this measures the time since the last resume.
            long useTime = System.currentTimeMillis() - resumeTime;
            // Only positive spans are recorded, so a clock set back between resume and pause adds
            // nothing.
            if (useTime > 0) {
                // The span is added to a stat keyed by the comic title followed by the
                // read_time_long string.
                AppMain.getInstance().getStatDb().add(
                        "UI.UsageTime." + ComicStore.foundComic.getTitle() + getString(R.string.read_time_long), useTime
                );
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters only when registered, mirroring the check in onResume.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    @Override
    public void onLoadSuccess(List<ImageUrl> images, int page) {
        // The loader may call back off the UI thread, so all work is posted. Outside a chapter
        // switch, the old rows and beans are dropped so the new chapter replaces them.
        runOnUiThread(() -> {
            if (!chapterSwitching) {
                // The clear runs before displayImages, so displayImages finds an empty list and
                // takes the first branch of its load type.
                imageUrls.clear();
                if (pageAdapter != null) {
                    pageAdapter.notifyDataSetChanged();
                }
                // chapterBeans is cleared together with the rows, so positions still map to the
                // right chapter.
                chapterBeans.clear();
            }
            loadOk = true;
            for (ImageUrl imageUrl : images) {
                // Tags each image with the current chapter's id.
                imageUrl.setChapter("" + currentChapter.getChapter_id());
            }

            // The page argument is not used; the load type comes from pendingLoadType, set when
            // the request started.
            displayImages(images,pendingLoadType);
        });
    }
    @Override
    public void onLoadFail(String message) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                pbLoading.setVisibility(View.GONE);
                // Offline, the toast shows noNetWork instead of the loader's message.
                if (!CommonUtils.isNetworkAvailable(AppMain.getInstance())) {
                    CommonUtils.showToast(AppMain.getInstance(), getResources().getString(R.string.noNetWork));
                } else {
                    CommonUtils.showToast(AppMain.getInstance(), message);
                }
                // The retry text changes to click_retry only for timeout or no-network messages;
                // any other message keeps the current text.
                if (message.equals(AppMain.getInstance().getString(R.string.time_out)) || getString(R.string.noNetWork).equals(message)) {
                    tvClickRetry.setText(R.string.click_retry);
                }
                // The retry text is shown for every failure, with whatever text it last held
                // unless the message changed it.
                tvClickRetry.setVisibility(View.VISIBLE);
                loadOk = false;
                // Releases whichever adapter request was pending, chosen by the stored load type.
                if (pageAdapter != null && pendingLoadType == -93) {
                    pageAdapter.loadMoreComplete();
                    pageAdapter.setEnableLoadMore(true);
                } else if (pageAdapter != null) {
                    pageAdapter.setUpFetching(false);
                    pageAdapter.setUpFetchEnable(true);
                }
                // showChapters falls back to this title when the saved path matches no chapter, so
                // a failed chapter is still found on the next open.
                if (ComicStore.foundComic != null && !TextUtils.isEmpty(currentChapter.getTitle())) {
                    ComicStore.foundComic.setLastReadChapter(currentChapter.getTitle());
                    ComicStore.updateLastReadTime(ComicStore.foundComic);
                }
            }
        });
    }
    @Override
    public void onReloadSuccess(List<ImageUrl> images, int loadType) {
        runOnUiThread(() -> {
            // Only -95 and -93 results are handled here; any other value is ignored.
            if (loadType == -95 ) {
                chapterSwitching = false;
                // handleLoadedImages adds to imageUrls directly, without the adapter's addData
                // that displayImages uses.
                handleLoadedImages(images,loadType);
            } else if (loadType == -93) {
                chapterSwitching = false;
                handleLoadedImages(images,loadType);
            }
        });
    }
    /**
     * Matches by title only; the size in chapter is not compared. An empty list returns false.
     */
    public boolean containsChapter(ChapterBean chapter) {
        if (chapterBeans.size()!=0) {
            for (ChapterBean existing : chapterBeans) {
                if (existing.getTitle().equals(chapter.getTitle())) {
                    return true; // 只要有相同对象，就返回 true
                }
            }
        } else {
            return false;
        }

        return false; // 遍历完也没找到
    }
    /**
     * Reads the framework's config_showNavigationBar. The emulator property qemu.hw.mainkeys
     * overrides it: "1" means hardware keys and no bar, "0" forces a bar. Without the resource, a
     * device lacking a permanent menu key is treated as having a bar.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework has no such boolean, which sends the check to
        // the menu-key fallback.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            boolean hasNav = resources.getBoolean(id);
            String override = getEmulatorKeyProperty();
            if ("1".equals(override)) {
                hasNav = false;
            } else if ("0".equals(override)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * SystemProperties is not public, so it is read by reflection. Any failure, or a release
     * before KitKat, returns null and leaves the resource value in force.
     */
    private static String getEmulatorKeyProperty() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                @SuppressLint("PrivateApi") Class<?> systemProperties =
                        Class.forName("android.os.SystemProperties");
                Method method = systemProperties.getDeclaredMethod("get", String.class);
                method.setAccessible(true);
                // invoke gets null as its target because SystemProperties.get is static.
                return (String) method.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable thr) {
                thr.printStackTrace();
            }
        }
        return null;
    }

    /**
     * ButterKnife routes these ids here. img_title_left has no case below, so its click does
     * nothing in this method.
     */
    @OnClick({R.id.linear_pb_loading, R.id.tv_down_chapter, R.id.tv_up_chapter, R.id.tv_change_source, R.id.img_title_left, R.id.ct_setting, R.id.ct_cache, R.id.ct_night, R.id.linear_return, R.id.linear_share, R.id.tv_btn_chapter, R.id.tv_source_from, R.id.tv_click_retry})
    public void onViewClicked(View view) {
        if (reportExit) {
            reportExit = false;
        }
        switch (view.getId()) {
            case R.id.linear_pb_loading:
                /**
                 * 显示或者隐藏底部导航栏的方法
                 */
                Analytics.logEvent(this, "ReadAct_show_or_hidden_topAndBottom");
                if (linearTop.getVisibility() == View.VISIBLE) {
                    toolbarsShown = false;
                    hideTopAndBottom();
                } else {
                    toolbarsShown = true;
                    showTopAndBottom();
                }

                break;
            case R.id.tv_change_source:
                Analytics.logEvent(this, "ReadAct_btn_change_source");
                // Changing the source is refused while this comic is downloading or queued for
                // download.
                if (ReaderState.cacheMode == true && PreferenceStore.getUserBoolean(this, ComicStore.foundComic.getTitle())) {
                    CommonUtils.showLongToast(AppMain.getInstance(), getString(R.string.download_source));
                } else if (PreferenceStore.isReadyDown(this, ComicStore.foundComic.getTitle())) {
                    CommonUtils.showLongToast(AppMain.getInstance(), getString(R.string.download_source_list));
                } else {
                    Intent intentSource = new Intent(this, SourceActivity.class);
                    // Request code 100 is matched in onActivityResult.
                    startActivityForResult(intentSource, 100);
                }
                break;
            case R.id.ct_setting:
                /**
                 * 显示设置的不同UI
                 * 包括横竖屏切换
                 */
                Analytics.logEvent(this, "ReadAct_btn_setting");
                // Shown at the bottom of frameRoot. viewBottom gets a background while it is open,
                // and the popup's dismiss listener removes it.
                settingPopup.showAtLocation(frameRoot, Gravity.BOTTOM, 0, 0);
                viewBottom.setBackground(getResources().getDrawable(R.drawable.view_bottom_bg));
                break;
            case R.id.ct_cache:
                /**
                 *  用来做缓存的逻辑
                 */
                Analytics.logEvent(this, "ReadAct_btn_cache");
                cachePopup.showAtLocation(frameRoot, Gravity.BOTTOM, 0, 0);
                // Dims the window while the popup is open. The popup's dismiss listener restores
                // the alpha and shows the toolbars again.
                ScreenUtils.setWindowAlpha(this, 0.5f);
                /**
                 * 点击缓存需要隐藏头部菜单
                 */
                hideTopAndBottom();
                toolbarsShown = false;
                break;
            case R.id.ct_night:
                /**
                 *  切换主题是用来更换主题的
                 */
                Analytics.logEvent(this, "ReadAct_btn_change_theme");
                // Toggles the stored flag, updates the label to offer the other mode, and restarts
                // the activity to apply it.
                AppMain.getInstance().getSettings().putBoolean("isNight", !AppMain.getInstance().getSettings().getBoolean("isNight", false));
                if (AppMain.getInstance().getSettings().getBoolean("isNight", false)) {
                    ctNight.setText(getString(R.string.tv_light));
                } else {
                    ctNight.setText(getString(R.string.tv_night));
                }
                // ReaderState.themeChanged records the switch in shared state before the restart.
                ReaderState.themeChanged = true;
                recreateForNightMode();
                break;
            case R.id.linear_return:
                // Closes the reader; onDestroy then clears isRead and the cached images.
                finish();
                break;
            case R.id.tv_btn_chapter:
                /**
                 *  点击打开目录
                 */
                Analytics.logEvent(this, "ReadAct_btn_chapter_detail");
                Intent intentDetail = new Intent(this, ChapterDetailActivity.class);
                // The chapter list opens on top of this reader without finishing it.
                startActivity(intentDetail);
                break;
            case R.id.tv_source_from:
                final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
                String sourceName = "";
                // Each case sets sourceName and sourceLink from source, cid, currentPath,
                // currentPageNo or urlParts. A source without a case leaves sourceName empty and
                // sourceLink at its previous value, which is null before any link was built.
                switch (source) {
                    case 1:
                        sourceName = "动漫之家";
                        sourceLink = CommonUtils.formatUrl("https://m.dmzj.com/view/%s/%s.html", cid, ReaderState.currentPath);
                        break;
                    case 2:
                        sourceName = "手机汗汗";
                        // Takes the number after the first underscore in the path: "abc_456"
                        // yields "_456" and then "456".
                        String comicNum = CommonUtils.findFirstMatch("_[0-9]+", ReaderState.currentPath);
                        // comicNum stays null when the path has no underscore followed by digits,
                        // and is passed on unchanged.
                        if (comicNum != null) {
                            comicNum = comicNum.replaceAll("_", "");
                        }
                        sourceLink = CommonUtils.formatUrl("http://www.hhcool.com/cool%s/%d.html?s=7", comicNum, currentPageNo);
                        break;
                    case 3:
                        sourceName = "漫画台";
                        // Sources 3 and 15 link to the chapter's own source URL instead of
                        // building one.
                        sourceLink = currentChapter.getSource_url();
                        break;
                    case 4:
                        sourceName = "亲亲漫画";
                        sourceLink = CommonUtils.formatUrl("http://m.930mh.com%s?p=%d", ReaderState.currentPath, currentPageNo);
                        break;
                    case 5:
                        sourceName = "动漫屋";
                        sourceLink = CommonUtils.formatUrl("http://www.dm5.com/%s-p%d/", ReaderState.currentPath, currentPageNo);
                        break;
                    case 6:
                        sourceName = "CC漫画";
                        sourceLink = CommonUtils.formatUrl("http://m.ccdm1.com%s?p=%d", ReaderState.currentPath, currentPageNo);
                        break;
                    case 7:
                        sourceName = "汗汗漫画";
                        // urlParts comes from the source 7 branch of createPageLoader. The path
                        // must contain "-" for urlParts[1] to exist.
                        sourceLink = CommonUtils.formatUrl("http://www.hhmmoo.com/page%s/%d.html?s=%s", urlParts[0], currentPageNo, urlParts[1]);
                        break;
                    case 8:
                        sourceName = "57漫画";
                        sourceLink = CommonUtils.formatUrl("http://m.57mh.com/%s/%s.html?p=%d", cid, ReaderState.currentPath, currentPageNo);
                        break;
                    case 9:
                        sourceName = "漫画盒子";
                        // Source 9 uses the chapter path itself as the link.
                        sourceLink = ReaderState.currentPath;
                        break;
                    case 10:
                        sourceName = "动漫之家V2";
                        sourceLink = CommonUtils.formatUrl("https://m.dmzj.com/view/%s/%s.html", cid, ReaderState.currentPath);
                        break;
                    case 12:
                        sourceName = "古风漫画";
                        sourceLink = CommonUtils.formatUrl("http://www.gufengmh.com%s#p=%d", ReaderState.currentPath, currentPageNo);
                        break;
                    case 13:
                        sourceName = "非常爱漫";
                        sourceLink = CommonUtils.formatUrl("http://www.verydm.com%s&p=%d", ReaderState.currentPath, currentPageNo);
                        break;
                    case 14:
                        sourceName = "看漫画";
                        sourceLink = CommonUtils.formatUrl("http://m.kanman.com%s", ReaderState.currentPath);
                        break;
                    case 15:
                        sourceName = "漫画屋";
                        sourceLink = currentChapter.getSource_url();
                        break;
                    // These cases build the source's image request for the chapter and show only
                    // its URL; sourceName comes from CommonUtils.getSourceName.
                    case 11: sourceName = CommonUtils.getSourceName(source); sourceLink = new Test().getImagesRequest(cid, ReaderState.currentPath).url().toString(); break;
                    case 16: sourceName = CommonUtils.getSourceName(source); sourceLink = new Mh517().getImagesRequest(cid, ReaderState.currentPath).url().toString(); break;
                    case 17: sourceName = CommonUtils.getSourceName(source); sourceLink = new Mh77().getImagesRequest(cid, ReaderState.currentPath).url().toString(); break;
                    case 18: sourceName = CommonUtils.getSourceName(source); sourceLink = new Mhp().getImagesRequest(cid, ReaderState.currentPath).url().toString(); break;
                    case 19: sourceName = CommonUtils.getSourceName(source); sourceLink = new MMmh().getImagesRequest(cid, ReaderState.currentPath).url().toString(); break;
                    case 20: sourceName = CommonUtils.getSourceName(source); sourceLink = new Kumh().getImagesRequest(cid, ReaderState.currentPath).url().toString(); break;
                    case 21: sourceName = CommonUtils.getSourceName(source); sourceLink = new Xxmh().getImagesRequest(cid, ReaderState.currentPath).url().toString(); break;
                    case 22: sourceName = CommonUtils.getSourceName(source); sourceLink = new Mhtao().getImagesRequest(cid, ReaderState.currentPath).url().toString(); break;
                    case 23: sourceName = CommonUtils.getSourceName(source); sourceLink = new Mh1234().getImagesRequest(cid, ReaderState.currentPath).url().toString(); break;
                    case 24: sourceName = CommonUtils.getSourceName(source); sourceLink = new CXmh().getImagesRequest(cid, ReaderState.currentPath).url().toString(); break;
                    case 25: sourceName = CommonUtils.getSourceName(source); sourceLink = new Lovemh().getImagesRequest(cid, ReaderState.currentPath).url().toString(); break;
                    case 26: sourceName = CommonUtils.getSourceName(source); sourceLink = new Acg456mh().getImagesRequest(cid, ReaderState.currentPath).url().toString(); break;
                    case 27: sourceName = CommonUtils.getSourceName(source); sourceLink = new Dggmh().getImagesRequest(cid, ReaderState.currentPath).url().toString(); break;
                    case 28: sourceName = CommonUtils.getSourceName(source); sourceLink = new J8mh().getImagesRequest(cid, ReaderState.currentPath).url().toString(); break;
                    case 29: sourceName = CommonUtils.getSourceName(source); sourceLink = new Mhl_mh().getImagesRequest(cid, ReaderState.currentPath).url().toString(); break;
                    case 30: sourceName = CommonUtils.getSourceName(source); sourceLink = new Mht_mh().getImagesRequest(cid, ReaderState.currentPath).url().toString(); break;
                    case 31: sourceName = CommonUtils.getSourceName(source); sourceLink = new SevenTwomh().getImagesRequest(cid, ReaderState.currentPath).url().toString(); break;
                    case 32: sourceName = CommonUtils.getSourceName(source); sourceLink = new LLmh().getImagesRequest(cid, ReaderState.currentPath).url().toString(); break;
                    case 33: sourceName = CommonUtils.getSourceName(source); sourceLink = new QinQin_mh().getImagesRequest(cid, ReaderState.currentPath).url().toString(); break;
                }
                // The message puts the source name and the link on separate lines; cancel only
                // dismisses the dialog.
                normalDialog
                        .setMessage("书籍来源：" + sourceName + "\n" + "网站地址：" + sourceLink)
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }
                        )
                        .setPositiveButton("跳转", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens sourceLink with ACTION_VIEW, so it is shown by whatever
                                // app handles the link.
                                Uri uri = Uri.parse(sourceLink);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        }).create().show();
                break;
            case R.id.linear_share:
                // The window is dimmed first, and the share popup's dismiss listener restores it.
                ScreenUtils.setWindowAlpha(this, 0.5f);
                /**
                 *  点击打开分享菜单
                 */
                sharePopup.showAtLocation(frameRoot, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_down_chapter:
                Analytics.logEvent(this, "ReadAct_btn_down_chapter");
                // Index 0 is shown as the final chapter (size - chapterIndex of size), so stepping
                // down stops there.
                if (ReaderState.chapterIndex == 0) {
                    CommonUtils.showToast(this, getString(R.string.already_last));
                    return;
                }
                // Cached images are cleared before the index moves, so loadChapterAsync reads the
                // new chapter from the database.
                ReaderState.imageList.clear();
                ReaderState.chapterIndex--;
                prepareCurrentChapter();   // 初始化 pageLoader 及 cid/currentPath
                // clearShown true drops the rows shown, and save false stores page 0 for the new
                // chapter, so the -94 display starts at its first row.
                loadChapterAsync(true,false,false,-94);
                break;
            case R.id.tv_up_chapter:
                Analytics.logEvent(this, "ReadAct_btn_up_chapter");
                // The highest index is the first chapter in reading order.
                if (ReaderState.chapterIndex == ReaderState.chapters.size() - 1) {
                    CommonUtils.showToast(this, getString(R.string.already_first));
                    return;
                }
                ReaderState.imageList.clear();
                ReaderState.chapterIndex++;
                prepareCurrentChapter();   // 初始化 pageLoader 及 cid/currentPath
                // Same reload as stepping down, one index higher.
                loadChapterAsync(true,false,false,-94);
                break;
            case R.id.tv_click_retry:
                if (!CommonUtils.isNetworkAvailable(this)) {
                    CommonUtils.showToast(AppMain.getInstance(), getResources().getString(R.string.noNetWork));
                    return;
                }
                tvClickRetry.setVisibility(View.GONE);
                // Retry rebuilds the whole screen, including the popups and the seek listener.
                initViews();
                initSeekBarListener();
                hideTopAndBottom();
                toolbarsShown = false;
                break;
        }
    }
    private boolean reservedFlag;
    /**
     * Set by loadChapterAsync. When true, a load keeps the rows already shown instead of replacing
     * them.
     */
    private boolean chapterSwitching;
    /**
     * Set in onResume; onPause subtracts it to get the time spent reading.
     */
    private long resumeTime;
    private boolean atLastChapter;
    private boolean atFirstChapter;
    private boolean singleChapter;
    /**
     * The index reloadAfterLayout selects, set by its callers before the call.
     */
    private int targetChapterIndex;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when SourceActivity flagged a change. The lists are cleared and
        // adapterNeedsInit forces a new adapter, so no rows from the old source remain.
        if (requestCode == 100 && ReaderState.sourceChanged) {
            // The flag is cleared first, so a later result from SourceActivity without a change
            // does nothing.
            ReaderState.sourceChanged =false;
            pbLoading.setVisibility(View.GONE);
            adapterNeedsInit = true;
            chapterBeans.clear();
            imageUrls.clear();
            firstLoad =true;
            // initViews then reads the comic's source and cid again and reloads, from memory or
            // over the network depending on isRead.
            initViews();
            initSeekBarListener();
            hideTopAndBottom();
            toolbarsShown = false;
        }
    }
    private boolean swipedNext; // 标记是否为左滑加载

    /**
     * Moves to chapterIndex + 1 with load type -95. A swipe keeps the current rows (needReset
     * false); other callers reset them.
     */
    private void loadNextChapter(boolean swipedNext) {
        // At the highest index there is no further chapter, so the up-fetch state is released to
        // let the adapter ask again.
        if (ReaderState.chapterIndex == ReaderState.chapters.size() - 1) {
            CommonUtils.showToast(this, getString(R.string.already_first));
            if (pageAdapter != null) {
                pageAdapter.setUpFetching(false);
                pageAdapter.setUpFetchEnable(true);
            }
            return;
        }
        // ReaderState.chapterIndex is not changed here; the task posted by reloadAfterLayout
        // selects targetChapterIndex.
        targetChapterIndex = ReaderState.chapterIndex + 1;
        if (swipedNext) {
            // A swipe keeps the current rows by passing needReset false, and -95 places the next
            // chapter above them.
            reloadAfterLayout(-95,false,swipedNext);
        } else {
            reloadAfterLayout(-95,true,swipedNext);
        }
    }


    private void hideTopAndBottom() {
        // Hides the system bars again together with the toolbars.
        hideSystemUi();
        // The pop-out animations start on the toolbars just before they are set to GONE.
        linearTop.startAnimation(AnimationUtils.loadAnimation(AppMain.getInstance(), R.anim.top_pop_out));
        linearBottom.startAnimation(AnimationUtils.loadAnimation(AppMain.getInstance(), R.anim.bottom_pop_out));
        linearTop.setVisibility(View.GONE);
        linearBottom.setVisibility(View.GONE);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The framework calls this only for changes the activity declares it handles. For other
        // changes the activity is recreated, and initViews sets the checks instead.
        super.onConfigurationChanged(newConfig);
        // Keeps the setting popup's orientation checks in line with the actual orientation.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                AppMain.getInstance().getStatDb().recordEvent("UI.Click.HScreen.readBook");
                screenHorizontalItem.setChecked(true);
                screenPortraitItem.setChecked(false);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                AppMain.getInstance().getStatDb().recordEvent("UI.Click.VScreen.readBook");
                screenHorizontalItem.setChecked(false);
                screenPortraitItem.setChecked(true);
                break;
        }
    }

    /**
     * Updates the chapter label, spinner and seek bar at once. Chapter selection and loading are
     * deferred with post so those changes are applied first.
     */
    private void reloadAfterLayout(int loadType,boolean needReset,boolean swipedNext) {
        if (reportExit) {
            reportExit = false;
        }
        // This label uses ReaderState.chapterIndex, which the seek bar has already moved but
        // loadNextChapter has not.
        tvChapter.setText(getString(R.string.chapter_format, ReaderState.chapters.get(ReaderState.chapterIndex).getTitle(), ReaderState.chapters.size() - ReaderState.chapterIndex, ReaderState.chapters.size()));
        pbLoading.setVisibility(View.VISIBLE);
        // Same mapping as in displayImages, set before the load so the bar moves at once.
        seekBar.setProgress(100 - ReaderState.chapterIndex * 100 / ReaderState.chapters.size());

        pbLoading.post(new Runnable() {
            @Override
            public void run() {
                // targetChapterIndex must be set by the caller before this runs.
                selectChapter(targetChapterIndex);
                // Clearing after selectChapter and before the load makes loadChapterAsync read the
                // target chapter's images from the database instead of reusing the previous
                // chapter's.
                ReaderState.imageList.clear(); // 清空当前章节图片
                loadChapterAsync(needReset,swipedNext,false,loadType);
            }
        });
    }


    private void loadChapterList() {
        //网络获取章节
        ComicDetailPresenter presenter = new ComicDetailPresenter(ComicStore.selectedComic, this, false);
        presenter.loadDetail();
    }

    /**
     * Builds the chapter list popup and chapterAdapter. The popup itself is kept only in a local
     * variable.
     */
    private void initChapterPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_chapter, null);
        RecyclerView recyclePop = (RecyclerView) view.findViewById(R.id.recycle_chapter);
        // A one-column grid, which lays the chapters out like a vertical list.
        recyclePop.setLayoutManager(new GridLayoutManager(this, 1));
        chapterAdapter = new DetailAdapter(this);
        recyclePop.setAdapter(chapterAdapter);

        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A non-null background lets a touch outside the popup dismiss it on older platform
        // releases.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.pop_left);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtils.setWindowAlpha(ReaderScrollHeaderActivity.this, 1.0f);
            }
        });
    }
    private void initCachePopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_cache, null);
        // All four cache options click through to this activity's onClick.
        view.findViewById(R.id.tv_10).setOnClickListener(this);
        view.findViewById(R.id.tv_after_all).setOnClickListener(this);
        view.findViewById(R.id.tv_all).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        cachePopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cachePopup.setTouchable(true);
        cachePopup.setFocusable(true);
        cachePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cachePopup.setAnimationStyle(R.style.pop_bottom);
        cachePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtils.setWindowAlpha(ReaderScrollHeaderActivity.this, 1.0f);
                showTopAndBottom();
                toolbarsShown = true;
            }
        });
    }
    private void initSettingPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_read_setting, null);
        scrollHorizontalItem = (CheckedTextView) view.findViewById(R.id.tv_scroll_h);
        scrollPortraitItem = (CheckedTextView) view.findViewById(R.id.tv_scroll_p);
        screenHorizontalItem = (CheckedTextView) view.findViewById(R.id.tv_screen_h);
        screenPortraitItem = (CheckedTextView) view.findViewById(R.id.tv_screen_p);
        scrollModeItem = (CheckedTextView) view.findViewById(R.id.tv_scroll_mode);
        scrollModeNormalItem = (CheckedTextView) view.findViewById(R.id.tv_scroll_mode_nor);
        scrollModeZhuJianItem = (CheckedTextView) view.findViewById(R.id.tv_zhu_jian);
        // The horizontal scroll option is hidden and tv_zhu_jian is forced visible, whatever the
        // layout sets.
        scrollHorizontalItem.setVisibility(View.GONE);
        view.findViewById(R.id.tv_zhu_jian).setVisibility(View.VISIBLE);
        recycleRoot = (RelativeLayout) view.findViewById(R.id.recycle_root);

        screenHorizontalItem.setOnClickListener(this);
        screenPortraitItem.setOnClickListener(this);
        scrollHorizontalItem.setOnClickListener(this);
        scrollPortraitItem.setOnClickListener(this);
        scrollModeItem.setOnClickListener(this);
        scrollModeNormalItem.setOnClickListener(this);
        scrollModeZhuJianItem.setOnClickListener(this);

        // Marks the scroll mode and vertical scroll items as the active choices in this reader.
        scrollModeItem.setChecked(true);
        scrollPortraitItem.setChecked(true);
        // The setting popup spans the full width, unlike the other popups, which wrap their
        // content.
        settingPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        settingPopup.setTouchable(true);
        settingPopup.setFocusable(true);
        settingPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        settingPopup.setAnimationStyle(R.style.pop_bottom);
        settingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                viewBottom.setBackground(null);
                ScreenUtils.setWindowAlpha(ReaderScrollHeaderActivity.this, 1.0f);
            }
        });
    }

    private void initSharePopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
        // The five share targets click through to this activity's onClick.
        view.findViewById(R.id.tv_qr_code).setOnClickListener(this);
        view.findViewById(R.id.tv_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_pyq).setOnClickListener(this);
        view.findViewById(R.id.tv_qq).setOnClickListener(this);
        view.findViewById(R.id.tv_more).setOnClickListener(this);
        sharePopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sharePopup.setTouchable(true);
        sharePopup.setFocusable(true);
        sharePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sharePopup.setAnimationStyle(R.style.pop_bottom);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtils.setWindowAlpha(ReaderScrollHeaderActivity.this, 1.0f);
            }
        });
    }

    private void showTopAndBottom() {
        // System bars come back only in portrait. In landscape the toolbars appear while the bars
        // stay hidden.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            showNavigationBar();
        }
        // Views are made visible before the pop-in animations start, the reverse of the order in
        // hideTopAndBottom.
        linearTop.setVisibility(View.VISIBLE);
        linearBottom.setVisibility(View.VISIBLE);
        linearTop.startAnimation(AnimationUtils.loadAnimation(AppMain.getInstance(), R.anim.top_pop_in));
        linearBottom.startAnimation(AnimationUtils.loadAnimation(AppMain.getInstance(), R.anim.bottom_pop_in));
    }

    /**
     * Loads currentChapter off the UI thread. The first flag clears the shown rows, beans and
     * chapterGroups before display. chapterSwitching is copied into the field. save keeps the
     * comic's stored chapter and page instead of resetting them to the chapter start. loadType
     * is the load type: -95, -94 or -93.
     */
    private void loadChapterAsync(boolean clearShown, boolean chapterSwitching,boolean save,int loadType) {
        // The spinner shows at once on the calling thread; the display and failure paths hide it
        // again.
        pbLoading.setVisibility(View.VISIBLE);

        // The database read and the loader call run on the ThreadUtils executor, and every view
        // change goes back through runOnUiThread.
        ThreadUtils.getExecutor().execute(new Runnable() {
            @SuppressLint({"SetTextI18n", "StringFormatMatches"}) @Override
            public void run() {
                try {
                    // Cached image URLs are reused unless cleared. Callers clear
                    // ReaderState.imageList before moving to another chapter.
                    if (ReaderState.imageList.size() == 0) {
                        // The stored image rows for the chapter are looked up by its chapter id.
                        ReaderState.imageList = ComicStore.getDataHelper().getImageUrls(currentChapter.getChapter_id());
                    }
                    // The database copy is used only when it holds at least getCount() images. A
                    // count of 0 always goes to the network.
                    if (ReaderState.imageList.size() >= currentChapter.getCount() && currentChapter.getCount() != 0) {
                        // With save false, foundComic is pointed at this chapter's path with page
                        // 0 before the display, so a -94 display starts at the first row.
                        if (ComicStore.foundComic != null && !save) {
                            ComicStore.foundComic.setChapter(ReaderState.chapters.get(ReaderState.chapterIndex).getPath());
                            ComicStore.foundComic.setPage(0);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (clearShown) {
                                    // localMode marks that these rows came from the database; the
                                    // network path sets it to false.
                                    ReaderState.localMode = true;
                                    chapterBeans.clear();
                                    imageUrls.clear();
                                    if (pageAdapter != null) {
                                        pageAdapter.notifyDataSetChanged();
                                    }
                                    ReaderScrollHeaderActivity.chapterGroups.clear();
                                    // chapterSwitching is copied just before displayImages, which
                                    // reads it to decide whether to release the adapter and
                                    // restore the position.
                                    ReaderScrollHeaderActivity.this.chapterSwitching = chapterSwitching;
                                    displayImages(ReaderState.imageList,loadType);
                                    loadOk = true;
                                } else {
                                    ReaderState.localMode = true;
                                    ReaderScrollHeaderActivity.this.chapterSwitching = chapterSwitching;
                                    displayImages(ReaderState.imageList,loadType);
                                    loadOk = true;
                                }

                            }
                        });
                    } else if (CommonUtils.isNetworkAvailable(ReaderScrollHeaderActivity.this)) {
                        if (ComicStore.foundComic != null && !save) {
                            ComicStore.foundComic.setChapter(ReaderState.chapters.get(ReaderState.chapterIndex).getPath());
                            ComicStore.foundComic.setPage(0);
                        }
                        // clearShown is not applied on this path. onLoadSuccess clears the rows
                        // itself whenever chapterSwitching is false.
                        ReaderScrollHeaderActivity.this.chapterSwitching = chapterSwitching;
                        ReaderState.localMode = false;
                        // Set before the request so the loader callbacks read the same load type.
                        pendingLoadType = loadType;
                        // The loader is asked for ReaderState.chapterIndex. Its answer arrives
                        // through onLoadSuccess or onLoadFail, which post their work to the UI
                        // thread.
                        pageLoader.loadImages(ReaderState.chapterIndex);
                    } else {
                        // Offline with too few stored images, only the spinner, a toast and loadOk
                        // change, and the shown rows stay.
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                pbLoading.setVisibility(View.GONE);
                                CommonUtils.showToast(AppMain.getInstance(), getResources().getString(R.string.noNetWork));
                                loadOk = false;
                            }
                        });
                    }

                    // With a network, the chapters around the current one are handed to
                    // downloadChapters. When there are 3 or fewer, all of them are passed;
                    // otherwise the current chapter and its neighbours, clamped at the ends. With
                    // 10 chapters, index 4 gives 3 to 5, index 0 gives 0 to 1, and index 9 gives 8
                    // to 9.
                    if (CommonUtils.isNetworkAvailable(ReaderScrollHeaderActivity.this)) {
                        // up_down_page is set to true whenever the network is available at the end
                        // of a load.
                        AppMain.getInstance().getSettings().putBoolean("up_down_page", true);
                        if (ComicStore.foundComic != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The title is refreshed on the UI thread because this code
                                    // runs on the executor.
                                    textViewTitle.setText(ComicStore.foundComic.getTitle() == null ? "" : ComicStore.foundComic.getTitle());
                                }
                            });
                        }
                        if (ReaderState.chapters.size() <= 3) {
                            pageLoader.downloadChapters(0, ReaderState.chapters.size() - 1);
                        } else {
                            if (ReaderState.chapterIndex == 0) {
                                pageLoader.downloadChapters(0, 1);
                            } else if (ReaderState.chapterIndex == ReaderState.chapters.size() - 1) {
                                pageLoader.downloadChapters(ReaderState.chapterIndex - 1, ReaderState.chapterIndex);
                            } else {
                                pageLoader.downloadChapters(ReaderState.chapterIndex - 1, ReaderState.chapterIndex + 1);
                            }
                        }
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @SuppressLint("StringFormatMatches")
                        @Override
                        public void run() {
                            pbLoading.setVisibility(View.GONE);
                            tvClickRetry.setVisibility(View.VISIBLE);
                            tvClickRetry.setText(R.string.need_pay_fail);
                            if (pageAdapter != null && loadType == -93) {
                                pageAdapter.loadMoreComplete();
                                pageAdapter.setEnableLoadMore(true);
                            } else if (pageAdapter != null) {
                                // 如果加载失败，恢复一些状态（如 setUpFetching）
                                pageAdapter.setUpFetching(false);
                                pageAdapter.setUpFetchEnable(true);
                            }
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds a loaded chapter to imageUrls and chapterBeans according to its load type, like
     * displayImages but without the adapter. -95 inserts at the front, while -94 and -93 append.
     * chapterSwitching is cleared at the end.
     */
    private void handleLoadedImages(List<ImageUrl> images, int loadType) {
        switch (loadType) {

            case -95:
                // -95: 章节图片加在前面
                if (imageUrls.size() == 0) {
                    // Rows go into imageUrls only; this method makes no adapter call.
                    imageUrls.addAll(0, images);
                    if (!containsChapter(new ChapterBean(loadingChapter.getTitle(), images.size()))) {
                        // Beans here are named after loadingChapter, which always holds the same
                        // chapter as currentChapter.
                        chapterBeans.add(0,new ChapterBean(loadingChapter.getTitle(), images.size()));
                    }
                    // chapterSizes gets the size at the front too, matching where the rows were
                    // inserted.
                    ReaderState.chapterSizes.add(0,images.size());

                    // 新加载的项在最上面，更新 prependCount

                    prependCount = images.size();
                } else {
                    // A list equal to the rows already held is not added again.
                    if (!CommonUtils.isSameImageList(imageUrls, images)) {
                        imageUrls.addAll(0, images);
                        if (!containsChapter(new ChapterBean(loadingChapter.getTitle(), images.size()))) {
                            chapterBeans.add(0,new ChapterBean(loadingChapter.getTitle(), images.size()));
                        }
                        ReaderState.chapterSizes.add(0,images.size());
                        prependCount = images.size();
                        if (!chapterSwitching) {
                            // 保持在当前视觉位置
                            // 先定位当前 chapter 在 chapterBeans 中的起始索引
                            boolean notFound = true;
                            int scrollPos = 0;
                            for (ChapterBean chapter : chapterBeans) {
                                if (!chapter.getTitle().equals(currentChapter.getTitle())) {
                                    scrollPos += chapter.getSize();
                                } else {
                                    notFound = false;
                                    break;
                                }
                            }

                            if (!notFound) {
                                // Logs the adapter's row count before restoring the position.
                                Log.e("READERTEST", "initRecycleLast: " + pageAdapter.getItemCount());
                                recyclePage.scrollToPosition(scrollPos);
                                layoutManager.scrollToPositionWithOffset(scrollPos, 0);
                            }
                        }

                    } else {
                        if (!chapterSwitching) {
                            boolean notFound = true;
                            int scrollPos = 0;
                            for (ChapterBean chapter : chapterBeans) {
                                if (!chapter.getTitle().equals(currentChapter.getTitle())) {
                                    scrollPos += chapter.getSize();
                                } else {
                                    notFound = false;
                                    break;
                                }
                            }
                            if (!notFound) {
                                recyclePage.scrollToPosition(scrollPos);
                                layoutManager.scrollToPositionWithOffset(scrollPos, 0);
                            }
                        }

                    }
                }
                break;
            case -94:


                if (imageUrls.size() == 0) {
                    imageUrls.addAll(images);
                    if (!containsChapter(new ChapterBean(loadingChapter.getTitle(), images.size()))) {
                        chapterBeans.add(new ChapterBean(loadingChapter.getTitle(), images.size()));
                    }
                    ReaderState.chapterSizes.add(images.size());
                    // A -94 load returns to the top after appending.
                    recyclePage.scrollToPosition(0);
                } else {
                    // An appended chapter also returns the view to the first row, but only when
                    // something was added.
                    if (!CommonUtils.isSameImageList(imageUrls, images)) {
                        imageUrls.addAll(images);
                        if (!containsChapter(new ChapterBean(loadingChapter.getTitle(), images.size()))) {
                            chapterBeans.add(new ChapterBean(loadingChapter.getTitle(), images.size()));
                        }
                        ReaderState.chapterSizes.add(images.size());
                    recyclePage.scrollToPosition(0);
                    }
                }
                // Unlike displayImages, the -94 label here is the title alone, cut to 19
                // characters when longer than 20.
                if (currentChapter.getTitle().length() > 20) {
                    tvTotalPage.setText(currentChapter.getTitle().substring(0, 19));
                } else {
                    tvTotalPage.setText(currentChapter.getTitle());
                }
                break;
            case -93:
                if (imageUrls.size() == 0) {
                    imageUrls.addAll(images);
                    if (!containsChapter(new ChapterBean(loadingChapter.getTitle(), images.size()))) {
                        chapterBeans.add(new ChapterBean(loadingChapter.getTitle(), images.size()));
                    }

                    ReaderState.chapterSizes.add(images.size());
                    prependCount = imageUrls.size() - images.size();
                    if (currentChapter.getTitle().length() > 20) {
                        tvTotalPage.setText(currentChapter.getTitle().substring(0, 19));
                    } else {
                        tvTotalPage.setText(currentChapter.getTitle());
                    }

                } else {
                    if (!CommonUtils.isSameImageList(imageUrls, images)) {
                        imageUrls.addAll(images);
                        if (!containsChapter(new ChapterBean(loadingChapter.getTitle(), images.size()))) {
                            chapterBeans.add(new ChapterBean(loadingChapter.getTitle(), images.size()));
                        }

                        ReaderState.chapterSizes.add(images.size());
                        prependCount = imageUrls.size() - images.size();
                        if (!chapterSwitching) {
                            // 保持在当前视觉位置
                            // 先定位当前 chapter 在 chapterBeans 中的起始索引
                            boolean notFound = true;
                            int scrollPos = 0;
                            for (ChapterBean chapter : chapterBeans) {
                                if (!chapter.getTitle().equals(currentChapter.getTitle())) {
                                    scrollPos += chapter.getSize();
                                } else {
                                    notFound = false;
                                    break;
                                }
                            }
                            if (!notFound) {
                                recyclePage.scrollToPosition(scrollPos);
                                layoutManager.scrollToPositionWithOffset(scrollPos, 0);
                            }

                        }
                    } else {
                        if (!chapterSwitching) {
                            boolean notFound = true;
                            int scrollPos = 0;
                            for (ChapterBean chapter : chapterBeans) {
                                if (!chapter.getTitle().equals(currentChapter.getTitle())) {
                                    scrollPos += chapter.getSize();
                                } else {
                                    notFound = false;
                                    break;
                                }
                            }
                            if (!notFound) {
                                recyclePage.scrollToPosition(scrollPos);
                                layoutManager.scrollToPositionWithOffset(scrollPos, 0);
                            }
                        }

                    }
                }

                break;
        }
        chapterSwitching = false;
    }


    /**
     * 获取当前时间
     */
    public String getTimeNow() {
        // HH is the 24-hour clock, so nine minutes past five in the evening shows 17:09. The
        // format uses the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(new Date());
    }
    /**
     * Runs on an EventBus background thread (ThreadMode.ASYNC), so every view change is posted
     * with runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void UpdateUI(ChapterState event) {
        // is_internet is set back to true whenever the network is up, which re-arms the offline
        // branch below.
        if (CommonUtils.isNetworkAvailable(AppMain.getInstance())) {
            AppMain.getInstance().getSettings().putBoolean("is_internet", true);
        }
        // Without a titled comic the cache button shows its plain label.
        if (ComicStore.foundComic == null || ComicStore.foundComic.getTitle() == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ctCache.setText("缓存");
                }
            });
        } else if (PreferenceStore.getUserBoolean(AppMain.getInstance(), ComicStore.foundComic.getTitle())) {
            // size is the chapter count the progress divides by; the network-loss check below
            // skips a size of -1.
            int size = PreferenceStore.getNeedDownSize(this, ComicStore.foundComic.getTitle());
            // Chapters that are both completed and failed are marked incomplete, saved, and
            // dropped from completedChapters, so each is counted once.
            Iterator<Chapter> iterator = ReaderState.completedChapters.iterator();
            while (iterator.hasNext()) {
                Chapter chapter = iterator.next();
                // contains relies on Chapter equality, so a chapter found in both lists is marked
                // incomplete and removed.
                if (ReaderState.failedChapters.contains(chapter)) {
                    chapter.setComplete(false);
                    ComicStore.getDataHelper().updateChapter(chapter);
                    iterator.remove();
                }
            }
            // Progress is shown while requested chapters remain, the network was not lost, and
            // size is positive.
            if (size > 0 && size > ReaderState.completedChapters.size() + ReaderState.failedChapters.size() && AppMain.getInstance().getSettings().getBoolean("is_internet", true)) {
                // Progress here keeps one decimal: 3 of 8 shows "37.5%".
                String format = new DecimalFormat("0.0").format((float) (ReaderState.completedChapters.size()
                        + ReaderState.failedChapters.size()) / size * 100);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ctCache.setText(String.valueOf(format).concat("%"));
                    }
                });
            } else {
                // Otherwise the download is treated as over: cacheMode is cleared and the button
                // shows its plain label.
                ReaderState.cacheMode = false;
                runOnUiThread(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        ctCache.setText("缓存");
                    }
                });
            }
            // The download is finished once done plus failed equals the requested size. The toast
            // counts only successful chapters, floored and capped at 100: 7 of 8 shows 87%.
            if (ReaderState.completedChapters.size() + ReaderState.failedChapters.size() == size) {
                ReaderState.cacheMode = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String format = NumberFormat.getInstance()
                                .format(Math.floor((float) (ReaderState.completedChapters.size()) / size * 100));
                        if (Integer.valueOf(format) > 100) {
                            format = "100";
                        }
                        CommonUtils.showToast(AppMain.getInstance(), "缓存成功,成功缓存" + format.concat("%"));
                        // ReaderState.chapters is replaced with the stored list for this comic
                        // once its download ends.
                        ReaderState.chapters = ComicStore.getDataHelper().getChapters(ComicStore.foundComic.getId());
                        // This comic is no longer marked as downloading.
                        PreferenceStore.putUserBoolean(ReaderScrollHeaderActivity.this, ComicStore.foundComic.getTitle(), false);
                        // Starts the next queued download and removes it from the queue. Offline,
                        // every queued comic's flags are cleared and the queue is emptied.
                        if (CommonUtils.isNetworkAvailable(ReaderScrollHeaderActivity.this)) {
                            if (ReaderState.downloadQueue.size() > 0) {
                                // The next entry's extras use the same keys as a direct start from
                                // onClick.
                                ReaderState.downloadIntent = new Intent(ReaderScrollHeaderActivity.this, DownLoadsService.class);
                                downloadExtras = new Bundle();
                                DownloadBean downloadingComic = ReaderState.downloadQueue.get(0);
                                downloadExtras.putString("comicName", downloadingComic.getComicName());
                                downloadExtras.putString("cid", downloadingComic.getCid());
                                downloadExtras.putInt("source", downloadingComic.getSource());
                                downloadExtras.putInt("start", downloadingComic.getStart());
                                downloadExtras.putInt("end", downloadingComic.getEnd());
                                downloadExtras.putLong("id", downloadingComic.getId());
                                ReaderState.downloadIntent.putExtras(downloadExtras);
                                startService(ReaderState.downloadIntent);
                                ReaderState.downloadQueue.remove(0);
                                // It is also dropped from ReaderState.downloadingComics by id.
                                CommonUtils.removeDownloadEntry(ReaderState.downloadingComics, downloadingComic.getId());
                            }
                        } else {
                            for (DownloadBean comicTask : ReaderState.downloadQueue) {
                                PreferenceStore.putUserBoolean(ReaderScrollHeaderActivity.this, comicTask.getComicName(), false);
                                PreferenceStore.setReadyDown(ReaderScrollHeaderActivity.this, comicTask.getComicName(), false);
                            }
                            ReaderState.downloadQueue.clear();
                        }
                    }
                });
            }
            // Losing the network mid-download stops the service and clears this comic's flag.
            // Setting is_internet to false keeps this branch from repeating until the network
            // returns.
            if (!CommonUtils.isNetworkAvailable(AppMain.getInstance()) && size != -1 && AppMain.getInstance().getSettings().getBoolean("is_internet", true)) {
                ReaderState.cacheMode = false;
                PreferenceStore.putUserBoolean(this, ComicStore.foundComic.getTitle(), false);
                AppMain.getInstance().getSettings().putBoolean("is_internet", false);
                if (ReaderState.downloadIntent != null) {
                    // downloadIntent is kept in ReaderState, so this stop reaches the service
                    // started in onClick or above.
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
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ctCache.setText("缓存");
                }
            });
        }
    }

    public void registerBatteryReceiver(BatteryView batteryView, TextView percent) {
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current level as soon as it
        // is registered. It is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver(batteryView, percent);
        this.registerReceiver(batteryReceiver, filter);
    }

    public void registerNetworkReceiver(TextView netWork) {
        // Registered in code because newer platform releases no longer deliver CONNECTIVITY_ACTION
        // to receivers declared in the manifest.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkReceiver(netWork);
        this.registerReceiver(networkReceiver, filter);
    }

    public void registerTimeReceiver(TextView time) {
        // ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered in
        // code.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        timeReceiver = new TimeReceiver(time);
        this.registerReceiver(timeReceiver, filter);
    }

    /**
     * Hides the status and navigation bars in immersive mode. Nothing happens on devices without a
     * navigation bar.
     */
    protected void hideSystemUi() {
        if (!hasNavigationBar(this)) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Before KitKat only the navigation bar can be hidden this way, and any touch brings
            // it back.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // IMMERSIVE keeps the bars hidden until the user swipes from an edge. The LAYOUT flags
            // keep content laid out full screen, so it does not shift when the bars come back.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Shows the bars again while keeping the same layout flags, so the pages do not move. The
     * navigation bar is drawn translucent over them.
     */
    private void showNavigationBar() {
        if (!hasNavigationBar(this)) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // SYSTEM_UI_FLAG_VISIBLE clears every system UI flag, which shows both bars.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);
            // FLAG_TRANSLUCENT_NAVIGATION is added here and cleared nowhere in this activity, so
            // it stays once the bars have been shown.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
    /**
     * Switches to the other orientation, saves it in isScrHorizontal for lockPortrait, and updates
     * midLine to match.
     */
    private void toggleScreenOrientation() {
        // Reads the orientation currently on screen, not the one last requested, and flips it.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Analytics.logEvent(this, "ReadAct_dlg_portrait_screen");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // midLine gets the new value at once, before the configuration change arrives.
            midLine = AppMain.screenHeight / 2;
            AppMain.getInstance().getSettings().putBoolean("isScrHorizontal", false);
            screenHorizontalItem.setChecked(false);
            screenPortraitItem.setChecked(true);
            Analytics.logEvent(this, "Reader_screen_P");
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Analytics.logEvent(this, "ReadAct_dlg_horizontal_screen");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            midLine = AppMain.screenWidth / 2;
            AppMain.getInstance().getSettings().putBoolean("isScrHorizontal", true);
            screenHorizontalItem.setChecked(true);
            screenPortraitItem.setChecked(false);
            Analytics.logEvent(this, "Reader_screen_h");
        }
        // The popup closes after the switch, whether or not an orientation branch ran.
        settingPopup.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (reportExit) {
            reportExit = false;
        }
        switch (v.getId()) {
            case R.id.tv_cancel:

                Analytics.logEvent(this, "ReadAct_dlg_cache_cancel");
                cachePopup.dismiss();
                break;
            case R.id.tv_10:
                Analytics.logEvent(this, "ReadAct_dlg_cache_10");
                cachePopup.dismiss();
                // The popup is closed before the network check, so offline the user sees only the
                // toast.
                if (!CommonUtils.isNetworkAvailable(this)) {
                    CommonUtils.showToast(this, getResources().getString(R.string.noNetWork));
                    return;
                }
                // While another download runs, a new request is queued rather than started. A
                // comic already downloading or already queued is refused.
                if (ReaderState.cacheMode == true) {
                    if (PreferenceStore.getUserBoolean(this, ComicStore.foundComic.getTitle())) {
                        CommonUtils.showToast(AppMain.getInstance(), getString(R.string.downloading_cache));
                    } else if (PreferenceStore.isReadyDown(this, ComicStore.foundComic.getTitle()) && !PreferenceStore.getUserBoolean(this, ComicStore.foundComic.getTitle())) {
                        CommonUtils.showToast(AppMain.getInstance(), getString(R.string.download_already_list));
                    } else {
                        CommonUtils.showToast(AppMain.getInstance(), getString(R.string.download_list));
                        // The queue entry carries the same fields as the service extras in the
                        // branch below.
                        DownloadBean downloadTask = new DownloadBean();
                        downloadTask.setComicName(ComicStore.foundComic.getTitle());
                        // Source 3 downloads are keyed by the mobile URL, matching the loader
                        // built in prepareCurrentChapter.
                        if (source == 3) {
                            downloadTask.setCid(mobileUrl);
                        } else {
                            downloadTask.setCid(cid);
                        }
                        downloadTask.setSource(source);
                        // Caches the current chapter and the nine below it, starting from 0 when
                        // there are too few. Index 15 gives start 6 and end 15; index 4 gives 0 to
                        // 4.
                        if (ReaderState.chapterIndex + 1 - 10 >= 0) {
                            downloadTask.setStart(ReaderState.chapterIndex + 1 - 10);
                            downloadTask.setEnd(ReaderState.chapterIndex);
                        } else {
                            downloadTask.setStart(0);
                            downloadTask.setEnd(ReaderState.chapterIndex);
                        }
                        downloadTask.setId(ComicStore.foundComic.getId());
                        // Either way the comic is marked ready, so a later tap hits the
                        // isReadyDown check above.
                        if (ReaderState.downloadQueue.contains(downloadTask)) {
                            CommonUtils.showToast(AppMain.getInstance(), getString(R.string.download_already_list));
                            PreferenceStore.setReadyDown(this, ComicStore.foundComic.getTitle(), true);
                        } else {
                            ReaderState.downloadQueue.add(downloadTask);
                            // downloadingComics gets the comic too; UpdateUI removes it by id when
                            // its turn comes.
                            ReaderState.downloadingComics.add(ComicStore.foundComic);
                            PreferenceStore.setReadyDown(this, ComicStore.foundComic.getTitle(), true);
                        }
                    }
                } else {
                    CommonUtils.showToast(AppMain.getInstance(), getString(R.string.start_cache));
                    Log.e("READERDOWN", "onClick: " + ReaderState.chapterIndex);
                    // downloadIntent is kept in ReaderState so UpdateUI can stop this service when
                    // the network drops.
                    ReaderState.downloadIntent = new Intent(this, DownLoadsService.class);
                    downloadExtras = new Bundle();
                    downloadExtras.putString("comicName", ComicStore.foundComic.getTitle());
                    if (source == 3) {
                        downloadExtras.putString("cid", mobileUrl);
                    } else {
                        downloadExtras.putString("cid", cid);
                    }
                    downloadExtras.putInt("source", source);
                    if (ReaderState.chapterIndex + 1 - 10 >= 0) {
                        downloadExtras.putInt("start", ReaderState.chapterIndex + 1 - 10);
                        downloadExtras.putInt("end", ReaderState.chapterIndex);
                    } else {
                        downloadExtras.putInt("start", 0);
                        downloadExtras.putInt("end", ReaderState.chapterIndex);
                    }
                    downloadExtras.putLong("id", ComicStore.foundComic.getId());
                    ReaderState.downloadIntent.putExtras(downloadExtras);
                    startService(ReaderState.downloadIntent);
                }
                break;

            case R.id.tv_all:
                // tv_all requests chapters 0 to size - 1 and otherwise follows the same
                // queue-or-start flow as tv_10.
                Analytics.logEvent(this, "ReadAct_dlg_cache_all");
                cachePopup.dismiss();
                if (!CommonUtils.isNetworkAvailable(this)) {
                    CommonUtils.showToast(this, getResources().getString(R.string.noNetWork));
                    return;
                }
                if (ReaderState.cacheMode == true) {
                    if (PreferenceStore.getUserBoolean(this, ComicStore.foundComic.getTitle())) {
                        CommonUtils.showToast(AppMain.getInstance(), getString(R.string.downloading_cache));
                    } else if (PreferenceStore.isReadyDown(this, ComicStore.foundComic.getTitle()) && !PreferenceStore.getUserBoolean(this, ComicStore.foundComic.getTitle())) {
                        CommonUtils.showToast(AppMain.getInstance(), getString(R.string.download_already_list));
                    } else {
                        CommonUtils.showToast(AppMain.getInstance(), getString(R.string.download_list));
                        DownloadBean downloadTask = new DownloadBean();
                        downloadTask.setComicName(ComicStore.foundComic.getTitle());
                        if (source == 3) {
                            downloadTask.setCid(mobileUrl);
                        } else {
                            downloadTask.setCid(cid);
                        }
                        downloadTask.setSource(source);
                        downloadTask.setStart(0);
                        // The whole chapter list, from 0 to size - 1.
                        downloadTask.setEnd(ReaderState.chapters.size() - 1);
                        downloadTask.setId(ComicStore.foundComic.getId());
                        if (ReaderState.downloadQueue.contains(downloadTask)) {
                            CommonUtils.showToast(AppMain.getInstance(), getString(R.string.download_already_list));
                            PreferenceStore.setReadyDown(this, ComicStore.foundComic.getTitle(), true);
                        } else {
                            ReaderState.downloadQueue.add(downloadTask);
                            ReaderState.downloadingComics.add(ComicStore.foundComic);
                            PreferenceStore.setReadyDown(this, ComicStore.foundComic.getTitle(), true);
                        }
                    }
                } else {
                    CommonUtils.showToast(AppMain.getInstance(), getString(R.string.start_cache));
                    ReaderState.downloadIntent = new Intent(this, DownLoadsService.class);
                    downloadExtras = new Bundle();
                    downloadExtras.putString("comicName", ComicStore.foundComic.getTitle());
                    if (source == 3) {
                        downloadExtras.putString("cid", mobileUrl);
                    } else {
                        downloadExtras.putString("cid", cid);
                    }
                    downloadExtras.putInt("source", source);
                    downloadExtras.putInt("start", 0);
                    downloadExtras.putInt("end", ReaderState.chapters.size() - 1);
                    downloadExtras.putLong("id", ComicStore.foundComic.getId());
                    ReaderState.downloadIntent.putExtras(downloadExtras);
                    startService(ReaderState.downloadIntent);
                }
                break;
            case R.id.tv_after_all:
                // Logs the same analytics event as tv_all.
                Analytics.logEvent(this, "ReadAct_dlg_cache_all");
                cachePopup.dismiss();
                if (!CommonUtils.isNetworkAvailable(this)) {
                    CommonUtils.showToast(this, getResources().getString(R.string.noNetWork));
                    return;
                }
                if (ReaderState.cacheMode == true) {
                    if (PreferenceStore.getUserBoolean(this, ComicStore.foundComic.getTitle())) {
                        CommonUtils.showToast(AppMain.getInstance(), getString(R.string.downloading_cache));
                    } else if (PreferenceStore.isReadyDown(this, ComicStore.foundComic.getTitle()) && !PreferenceStore.getUserBoolean(this, ComicStore.foundComic.getTitle())) {
                        CommonUtils.showToast(AppMain.getInstance(), getString(R.string.download_already_list));
                    } else {
                        CommonUtils.showToast(AppMain.getInstance(), getString(R.string.download_list));
                        DownloadBean downloadTask = new DownloadBean();
                        downloadTask.setComicName(ComicStore.foundComic.getTitle());
                        if (source == 3) {
                            downloadTask.setCid(mobileUrl);
                        } else {
                            downloadTask.setCid(cid);
                        }
                        downloadTask.setSource(source);
                        // Same full range as tv_all.
                        downloadTask.setStart(0);
                        downloadTask.setEnd(ReaderState.chapters.size() - 1);
                        downloadTask.setId(ComicStore.foundComic.getId());
                        if (ReaderState.downloadQueue.contains(downloadTask)) {
                            CommonUtils.showToast(AppMain.getInstance(), getString(R.string.download_already_list));
                            PreferenceStore.setReadyDown(this, ComicStore.foundComic.getTitle(), true);
                        } else {
                            ReaderState.downloadQueue.add(downloadTask);
                            ReaderState.downloadingComics.add(ComicStore.foundComic);
                            PreferenceStore.setReadyDown(this, ComicStore.foundComic.getTitle(), true);
                        }
                    }
                } else {
                    CommonUtils.showToast(AppMain.getInstance(), getString(R.string.start_cache));
                    ReaderState.downloadIntent = new Intent(this, DownLoadsService.class);
                    downloadExtras = new Bundle();
                    downloadExtras.putString("comicName", ComicStore.foundComic.getTitle());
                    if (source == 3) {
                        downloadExtras.putString("cid", mobileUrl);
                    } else {
                        downloadExtras.putString("cid", cid);
                    }
                    downloadExtras.putInt("source", source);
                    downloadExtras.putInt("start", 0);
                    downloadExtras.putInt("end", ReaderState.chapters.size() - 1);
                    downloadExtras.putLong("id", ComicStore.foundComic.getId());
                    ReaderState.downloadIntent.putExtras(downloadExtras);
                    startService(ReaderState.downloadIntent);
                }
                break;

            case R.id.tv_more:
            case R.id.tv_pyq:
            case R.id.tv_qq:
            case R.id.tv_wechat:
            case R.id.tv_qr_code:
                String title = "";
                // The title falls back to an empty string when no comic or no title is set.
                if (ComicStore.foundComic != null) {
                    title = ComicStore.foundComic.getTitle() == null ? "" : ComicStore.foundComic.getTitle();
                }
                // All share targets go through shareTo, which receives the clicked id.
                CommonUtils.shareTo(this, v.getId(), sharePopup, title);
                break;
            case R.id.tv_screen_h:
                // Tapping the orientation already checked does nothing; only the other item
                // switches.
                if (screenHorizontalItem.isChecked()) {
                    break;
                }
                toggleScreenOrientation();
                break;
            case R.id.tv_screen_p:
                if (screenPortraitItem.isChecked()) {
                    break;
                }
                toggleScreenOrientation();
                break;
            case R.id.tv_scroll_mode_nor:
                Intent intent;
                // Picks the paged reader by the isHorizontal setting and finishes this one. cid
                // and source are passed along.
                if (AppMain.getInstance().getSettings().getBoolean("isHorizontal", true)) {
                    intent = new Intent(this, ReaderNewActivity.class);
                } else {
                    intent = new Intent(this, ReaderNewVerticalActivity.class);
                }
                intent.putExtra("cid", cid);
                intent.putExtra("source", source);
                // SINGLE_TOP reuses the target only if it is already at the top of the task;
                // otherwise a new instance starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (settingPopup.isShowing()) {
                    settingPopup.dismiss();
                }
                startActivity(intent);
                // This reader finishes right after the start, so going back does not return to it.
                finish();
                break;
            case R.id.tv_zhu_jian:
                // Hands over to ReaderScrollHeaderHorActivity with the same comic and finishes
                // this one.
                AppMain.getInstance().getSettings().putBoolean("isVerScroll", false);
                Intent i = new Intent(this, ReaderScrollHeaderHorActivity.class);
                i.putExtra("cid", cid);
                i.putExtra("source", source);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (settingPopup.isShowing()) {
                    settingPopup.dismiss();
                }
                startActivity(i);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With voice_turn on, the volume keys scroll by one screen. In portrait, vertical
        // scrolling steps by screenHeight plus navBarHeight; in landscape it steps by screenWidth.
        // Returning true keeps the volume from changing.
        if (pageAdapter != null && !adapterNeedsInit && AppMain.getInstance().getSettings().getBoolean("voice_turn", false)) {
            if (AppMain.getInstance().getSettings().getBoolean("voice_turn", false)) {
                int orientation = getResources().getConfiguration().orientation;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        Analytics.logEvent(this, "ReadAct_voice_change_page");
                        if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                recyclePage.smoothScrollBy(-AppMain.screenWidth, 0);
                            } else {
                                recyclePage.smoothScrollBy(-AppMain.screenHeight - navBarHeight, 0);
                            }
                        } else if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            // With screenHeight 1920 and a 72 px status bar, one volume-up press
                            // scrolls 1992 px toward the top.
                            recyclePage.smoothScrollBy(0, -AppMain.screenHeight - navBarHeight);
                        } else {
                            recyclePage.smoothScrollBy(0, -AppMain.screenWidth);
                        }
                        return true;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        Analytics.logEvent(this, "ReadAct_voice_change_page");
                        if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                recyclePage.smoothScrollBy(AppMain.screenWidth, 0);
                            } else {
                                recyclePage.smoothScrollBy(AppMain.screenHeight + navBarHeight, 0);
                            }
                        } else if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            // Volume-down mirrors volume-up with positive distances.
                            recyclePage.smoothScrollBy(0, AppMain.screenHeight + navBarHeight);
                        } else {
                            recyclePage.smoothScrollBy(0, AppMain.screenWidth);
                        }
                        return true;
                    default:
                        break;
                }
            }
            // With voice_turn on, other keys fall through to the default handling.
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The matching key-up is consumed as well, so the system does not act on the volume key.
        if (AppMain.getInstance().getSettings().getBoolean("voice_turn", false)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Flips the app-wide night mode based on the current configuration and restarts this activity
     * with the same cid and source. CLEAR_TOP without SINGLE_TOP finishes the running instance, so
     * a fresh one is created with the new theme.
     */
    private void recreateForNightMode() {
        // The new mode follows the current configuration only; the isNight flag just toggled is
        // not read here.
        AppCompatDelegate.setDefaultNightMode(
                (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO
                        ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        Intent intent = new Intent(this, ReaderScrollHeaderActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("source", source);
        // setFlags replaces any flags on the intent instead of adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * This reader has no work for the loader's download and reload-failure callbacks.
     */
    @Override
    public void onChapterDownloaded(Chapter c) {
    }

    @Override
    public void onChapterDownloadFailed(Chapter c, String pageTitle) {
    }

    @Override
    public void onReloadFail(String url, int pass) {
    }

    @Override
    public int getLayoutId() {
        // The layout whose ids the @BindView fields and onViewClicked name.
        return R.layout.activity_reader_scroll;
    }

    @Override
    public void showChapters(List<Chapter> chapters, Comic comicNew) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list has arrived, so the spinner is hidden before any chapter is chosen.
                loadOk  = true;
                pbLoading.setVisibility(View.GONE);
                // Merges reading progress: last, cover and chapter go from foundComic to comicNew,
                // and author and update date come back.
                if (comicNew != null && ComicStore.foundComic != null) {
                    comicNew.setLast(ComicStore.foundComic.getLast());
                    comicNew.setCover(ComicStore.foundComic.getCover());
                    comicNew.setChapter(ComicStore.foundComic.getChapter());
                    ComicStore.foundComic.setAuthor(comicNew.getAuthor());
                    ComicStore.foundComic.setUpdatedate(comicNew.getUpdatedate());
                }
                if (chapters != null) {
                    // The fetched list replaces the shared one, so other screens see it too.
                    ReaderState.chapters = chapters;

                    for (int i = 0; i < chapters.size(); i++) {
                        assert comicNew != null;
                        // Matches the saved chapter path while ignoring leading zeros, so "007"
                        // and "7" match; failing that, it matches the last-read title. With no
                        // match, chapterIndex keeps its value.
                        if (chapters.get(i).getPath().replaceFirst("^0*", "").equals(comicNew.getChapter().replaceFirst("^0*", ""))) {
                            ReaderState.chapterIndex = i;
                            // The popup's chapter list highlights the matched row.
                            chapterAdapter.setSelectedPosition(i);
                            break;
                        } else if (chapters.get(i).getTitle().equals(comicNew.getLastReadChapter())) {
                            ReaderState.chapterIndex = i;
                            chapterAdapter.setSelectedPosition(i);
                            break;
                        }
                    }
                    // The empty check follows the loop, which does nothing on an empty list. An
                    // empty list still replaces ReaderState.chapters.
                    if (chapters.size() == 0) {
                        CommonUtils.showToast(ReaderScrollHeaderActivity.this, getString(R.string.no_get_source_data));
                        return;
                    }
                    prepareCurrentChapter();   // 初始化 pageLoader 及 cid/currentPath
                    // save = true keeps the saved page for this first load.
                    loadChapterAsync(true,false,true,-94);
                }
            }
        });
    }
    @Override
    public void showError(String message) {

        // Same recovery as onLoadFail, plus hiding the toolbars. currentChapter is checked
        // because the chapter list can fail before any chapter was prepared.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                pbLoading.setVisibility(View.GONE);
                if (linearTop.getVisibility() == View.VISIBLE) {
                    hideTopAndBottom();
                    toolbarsShown = false;
                }
                CommonUtils.showToast(AppMain.getInstance(), message);
                if (message.equals(AppMain.getInstance().getString(R.string.time_out)) || message.equals(getString(R.string.noNetWork))) {
                    tvClickRetry.setText(R.string.click_retry);

                }
                tvClickRetry.setVisibility(View.VISIBLE);
                if (pageAdapter != null && pendingLoadType == -93) {
                    pageAdapter.loadMoreComplete();
                    pageAdapter.setEnableLoadMore(true);
                } else if (pageAdapter != null) {
                    // 如果加载失败，恢复一些状态（如 setUpFetching）
                    pageAdapter.setUpFetching(false);
                    pageAdapter.setUpFetchEnable(true);
                }
                loadOk = false;
                if (ComicStore.foundComic != null && currentChapter != null && !TextUtils.isEmpty(currentChapter.getTitle())) {
                    ComicStore.foundComic.setLastReadChapter(currentChapter.getTitle());
                    ComicStore.updateLastReadTime(ComicStore.foundComic);
                }
            }
        });


    }


    /**
     * Sets currentChapter from ReaderState.chapterIndex, where -1 means the last chapter, and
     * builds the page loader for the comic's source. With no chapter list it only hides the
     * spinner.
     */
    private void prepareCurrentChapter() {
        if (ReaderState.chapters == null) {
            pbLoading.setVisibility(View.GONE);
            return;
        }
        // Find Chapter by current index
        currentChapter = ReaderState.chapters.get(ReaderState.chapterIndex == -1 ? ReaderState.chapters.size() - 1 : ReaderState.chapterIndex);
        if (ReaderState.chapterIndex == -1) {
            ReaderState.chapterIndex = ReaderState.chapters.size() - 1;
        }

        // Labels the chosen chapter, which here is always currentChapter because both come from
        // the same index.
        tvChapter.setText(getString(R.string.chapter_format, ReaderState.chapters.get(ReaderState.chapterIndex).getTitle(), ReaderState.chapters.size() - ReaderState.chapterIndex, ReaderState.chapters.size()));

        // createPageLoader takes its path from currentChapter, so it must follow the assignment
        // above.
        createPageLoader();
    }

    @Override
    protected void onDestroy() {

        // Clearing isRead makes the next initViews use the in-memory chapter list instead of
        // fetching it.
        AppMain.getInstance().getSettings().putBoolean("isRead", false);
        // Cached images are cleared so the next reader does not reuse this chapter's rows.
        ReaderState.imageList.clear();
        // Each receiver is unregistered only if it was created in onCreate.
        if (batteryReceiver != null)
            unregisterReceiver(batteryReceiver);
        if (networkReceiver != null)
            unregisterReceiver(networkReceiver);
        if (timeReceiver != null)
            unregisterReceiver(timeReceiver);
        //当 pageAdapter != null 的时候 调用其对象方法 设置最新值 true
        if (pageAdapter != null) {
            // The adapter is marked paused before super.onDestroy runs.
            pageAdapter.setPaused(true);
        }
        super.onDestroy();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While nothing is loaded (load failed, toolbars hidden and no rows), touches skip the
        // views and go to onTouchEvent, where a left swipe loads the next chapter.
        if (loadOk || toolbarsShown || imageUrls.size() != 0) {
            if (atLastChapter && recyclePage != null) {
                // A local manager shadows the field; both refer to the manager set on recyclePage.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclePage.getLayoutManager();
                int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                // At the highest index with the first row fully visible, a downward drag of more
                // than 10 px shows already_first. The event still passes through to the views.
                if (firstVisiblePosition == 0) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            //获得手指按下的位置
                            touchStartX = ev.getX();
                            touchStartY = ev.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                            touchMoveX = ev.getX();
                            touchMoveY = ev.getY();
                            // Screen Y grows downward, so a finger pressed at 300 and lifted at
                            // 320 gives 20, a drag downward.
                            if (touchMoveY - touchStartY > 10) {
                                CommonUtils.showToast(AppMain.getInstance(), getString(R.string.already_first));
                            }
                    }
                }
            } else if (atFirstChapter && recyclePage != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclePage.getLayoutManager();
                int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // At index 0 with the last row fully visible, an upward drag of more than 10 px
                // shows already_last.
                if (lastVisiblePosition == pageAdapter.getItemCount() - 1) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            //获得手指按下的位置
                            touchStartX = ev.getX();
                            touchStartY = ev.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                            touchMoveX = ev.getX();
                            touchMoveY = ev.getY();
                            //向上滑动
                            if (touchStartY - touchMoveY > 10) {
                                CommonUtils.showToast(AppMain.getInstance(), getString(R.string.already_last));
                            }
                            break;
                    }
                }
            }else if (singleChapter && recyclePage != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclePage.getLayoutManager();
                int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // A single chapter checks both ends, the top first.
                if (firstVisiblePosition == 0) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            //获得手指按下的位置
                            touchStartX = ev.getX();
                            touchStartY = ev.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                            touchMoveX = ev.getX();
                            touchMoveY = ev.getY();
                            if (touchMoveY - touchStartY > 10) {
                                CommonUtils.showToast(AppMain.getInstance(), getString(R.string.already_first));
                            }
                    }
                }else if (lastVisiblePosition == pageAdapter.getItemCount() - 1) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            //获得手指按下的位置
                            touchStartX = ev.getX();
                            touchStartY = ev.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                            touchMoveX = ev.getX();
                            touchMoveY = ev.getY();
                            //向上滑动
                            if (touchStartY - touchMoveY > 10) {
                                CommonUtils.showToast(AppMain.getInstance(), getString(R.string.already_last));
                            }
                            break;
                    }
                }
            }
            return super.dispatchTouchEvent(ev);

        } else {
            // The views get nothing in this case; only onTouchEvent sees the event.
            return onTouchEvent(ev);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //获得手指按下的位置
            touchDownX = event.getX();
            touchDownY = event.getY();
        }
        // Horizontal distance decides. More than 10 px to the left loads the next chapter, and
        // under 10 px either way is a tap that toggles the toolbars. Exactly 10 px, or a longer
        // swipe to the right, does nothing.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //获得手指松开的位置
            touchUpX = event.getX();
            touchUpY = event.getY();
            //如果手指松开的位置X小于按下的位置X，则加载下一章
            if (touchDownX - touchUpX > 10) {
                loadNextChapter(true);
                swipedNext = true;
            } else {
                //显示或隐藏工具栏
                if (Math.abs(touchDownX - touchUpX) < 10) {
                    if (linearTop.getVisibility() == View.VISIBLE) {
                        hideTopAndBottom();
                        toolbarsShown = false;
                    } else {
                        showTopAndBottom();
                        toolbarsShown = true;
                    }
                }
            }
        }

        // Activity's own onTouchEvent still receives every event after these checks.
        return super.onTouchEvent(event);
    }
}
