/*
 * Runs the app's home screen. onCreate may reopen the last-read comic in one of four reader
 * activities chosen from stored settings, while initViews builds the tab pager and two bottom
 * popups and schedules update checks. Tab buttons and pager page changes both go through
 * selectTab, which keeps the tab highlight, the pager item and currentTab in step; each click
 * handler first resets fragment state. Two handlers on the constructing thread's looper defer
 * work: intentHandler starts the reader or clears the exit flag, and taskHandler runs posted
 * update callbacks. A back press opens a two-second window in which a second press ends the
 * process, and every touch event is also fanned out to registered listeners.
 */
package com.lorsalix.lzmanga;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsalix.lzmanga.Algo.Md5Hash;
import com.lorsalix.lzmanga.act.AboutActivity;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.act.BaseActivity;
import com.lorsalix.lzmanga.act.SearchActivity;
import com.lorsalix.lzmanga.act.SettingActivity;
import com.lorsalix.lzmanga.config.ActivityRoutes;
import com.lorsalix.lzmanga.adapter.FragmentListAdapter;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.fragment.FragmentBookRack;
import com.lorsalix.lzmanga.fragment.FragmentLib;
import com.lorsalix.lzmanga.fragment.FragmentRecommend;
import com.lorsalix.lzmanga.middleware.SelfUpdate;
import com.lorsalix.lzmanga.utils.ActivityCollector;
import com.lorsalix.lzmanga.utils.Analytics;
import com.lorsalix.lzmanga.utils.CacheUtils;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.ScreenUtils;
import com.lorsalix.lzmanga.utils.ThreadUtils;
import com.lorsalix.lzmanga.widget.NoScrollViewPager;
import com.lorsalix.lzmanga.widget.NumImageView;
import com.lorsalix.lzmanga.widget.ReaderState;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Main screen with three pager pages (shelf, discover, library), menu and share popups, press-back-twice-to-exit, and a jump to
 * the last-read comic at launch.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.btn_bookrack)
    RelativeLayout btnBookrack;
    @BindView(R.id.btn_recommend)
    RelativeLayout btnRecommend;
    @BindView(R.id.btn_lib)
    RelativeLayout btnLib;
    @BindView(R.id.tv_bookrack)
    TextView tvBookrack;
    @BindView(R.id.tv_recommend)
    TextView tvRecommend;
    @BindView(R.id.tv_lib)
    TextView tvLib;
    @BindView(R.id.view_bookrack)
    View viewBookrack;
    @BindView(R.id.view_recommend)
    View viewRecommend;
    @BindView(R.id.view_lib)
    View viewLib;
    @BindView(R.id.view_pager_main)
    NoScrollViewPager viewPagerMain;
    @BindView(R.id.img_search)
    ImageView imgSearch;
    @BindView(R.id.linear_search)
    LinearLayout LinearSearch;
    @BindView(R.id.linear_rank)
    LinearLayout linearRank;
    @BindView(R.id.linear_menu)
    LinearLayout LinearMenu;
    @BindView(R.id.linear_root)
    LinearLayout linearRoot;

    /**
     * Assigned in initViews (tvImgTag, imgMenu) and initMenuPopup (tvImg); onResume toggles
     * tvImgTag and tvImg, so it relies on both having run before it.
     */
    private static TextView tvImgTag;
    @SuppressLint("StaticFieldLeak")
    public static TextView tvImg;
    private static NumImageView imgMenu;
    /**
     * 底部tab按钮的布局list
     */
    private List<View> tabViews;
    /**
     * Parallel to tabViews: one index names the same page in both lists and in fragments (0
     * bookrack, 1 recommend, 2 lib).
     */
    private List<TextView> tabTextViews;
    /**
     * 当前tab的index
     */
    private int currentTab;
    /**
     * 菜单(登录、设置、关于)弹出层
     */
    private PopupWindow menuPopup;
    /**
     *分享弹出层（朋友圈、微信、qq、二维码）
      */
    private PopupWindow sharePopup;
    /**
     * Built by initPager in pager order; resetFragmentState and handleBackPress scan it by type,
     * not by index.
     */
    private List<Fragment> fragments;
    private List<JSONObject> jsonListA = new ArrayList<>();
    private List<JSONObject> jsonListB = new ArrayList<>();
    private int pageIndex = 0;
    int counter = 0;
    /**
     * Set in onCreate only when the last-read comic is restored, and started by intentHandler on
     * message 1.
     */
    private Intent readIntent;
    /**
     * 全局变量,当为true时，再次点击退出程序
     */
    private boolean exitPending;

    /**
     * 1：跳转到阅读页，其他：重置退出标记
     */
    Handler intentHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is sent from inside onCreate, so the reader starts only after onCreate
            // returns and the looper runs again; message 0 comes from handleBackPress two seconds
            // after the first back press and closes the exit window.
            switch (msg.what){
                case 1:
                    startActivity(readIntent);
                    break;
                default:
                    exitPending = false;
                    break;
            }

        }
    };
    /**
     * Bound to the looper of the thread constructing the activity; postTask queues Callback2
     * objects on it and onDestroy drops any still pending.
     */
    private TaskHandler taskHandler = new TaskHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ReaderState.restoreDisabled = false;

        // 设置沉浸式状态栏背景色
        ScreenUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white_bar));

        // getLastReadId may name no stored comic; lastComic is then null and the else branch
        // clears isRead.
        Comic lastComic = ComicStore.findById(CommonUtils.getLastReadId());
        if (AppMain.getInstance().getSettings().getBoolean("isRead", false) && lastComic != null && !ReaderState.restoreDisabled) {

            // Stored even when the hidden check below keeps the reader from launching.
            ComicStore.selectedComic = lastComic;

            // Reader choice with the defaults: isScrollV true and isVerScroll true gives
            // readerScrollHeaderActivity; isScrollV false and isHorizontal false gives
            // readerVerticalActivity. All four intents carry the same cid and source extras.
            if (AppMain.getInstance().getSettings().getBoolean("isScrollV", true)) {
                if (AppMain.getInstance().getSettings().getBoolean("isVerScroll", true)) {

                    readIntent = new Intent(this, ActivityRoutes.readerScrollHeaderActivity);
                    readIntent.putExtra("cid", lastComic.getCid());
                    readIntent.putExtra("source", lastComic.getSource());
                } else {
                    readIntent = new Intent(this, ActivityRoutes.readerScrollHeaderHorActivity);
                    readIntent.putExtra("cid", lastComic.getCid());
                    readIntent.putExtra("source", lastComic.getSource());
                }
            } else {
                if (AppMain.getInstance().getSettings().getBoolean("isHorizontal", true)) {

                    readIntent = new Intent(this, ActivityRoutes.readerActivity);
                    readIntent.putExtra("cid", lastComic.getCid());
                    readIntent.putExtra("source", lastComic.getSource());

                } else {

                    readIntent = new Intent(this, ActivityRoutes.readerVerticalActivity);
                    readIntent.putExtra("cid", lastComic.getCid());
                    readIntent.putExtra("source", lastComic.getSource());

                }
            }
            // The reader launches only when the hidden state for the trimmed title and author is
            // 0; otherwise readIntent is built but never sent.
            if (ComicStore.getHiddenHelper().getHiddenState(lastComic.getTitle().trim(), lastComic.getAuthor().trim()) == 0) {
                intentHandler.sendEmptyMessage(1);
            }
        } else {
            // Reached when isRead is off or the last comic can't be found; clearing the flag makes
            // the next launch skip the restore as well.
            AppMain.getInstance().getSettings().putBoolean("isRead", false);
        }

        CommonUtils.checkStartup();
    }

    @Override
    protected void initViews() {
        /*检测版本，用于更新更新公告图标状态*/
        String old_version = AppMain.getInstance().getSettings().getString("ver_name", "");
        // The stored name defaults to empty, so the first run and every version change set
        // isNewest, which onResume uses to hide tvImgTag and tvImg.
        if (!CommonUtils.getVersionName(this).equals(old_version)) {
            AppMain.getInstance().getSettings().putBoolean("isNewest", true);
            AppMain.getInstance().getSettings().putString("ver_name", CommonUtils.getVersionName(this));
        }

        tvImgTag = (TextView) findViewById(R.id.tv_img_tag);
        imgMenu = (NumImageView) findViewById(R.id.img_menu);
        // initTabs must run before any selectTab call, and initMenuPopup assigns the static tvImg
        // that onResume reads.
        initTabs();
        initPager();
        initMenuPopup();
        initSharePopup();

        /*距上次检查超过15天时再次检查*/
        if (System.currentTimeMillis() - AppMain.getInstance().getSettings().getLong("lastCheckTime",0) > 15*24*60*60*1000) {
            // 15*24*60*60*1000 is 1,296,000,000 ms, still inside int range; with lastCheckTime
            // defaulting to 0 the first run always checks. The timestamp is written before
            // checkUpdates, so the next check waits 15 days whatever this one does.
            AppMain.getInstance().getSettings().putLong("lastCheckTime",System.currentTimeMillis());
            ComicStore.getDataHelper().checkUpdates();
        }

        /*检查App更新*/
        checkUpdate();
    }

    private void initMenuPopup() {
        // Inflated with a null parent because the view is handed straight to the PopupWindow.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_menu, null);

        TextView tvLogin = (TextView) contentView.findViewById(R.id.tv_login);
        TextView tvSetting = (TextView) contentView.findViewById(R.id.tv_setting);
        TextView tvAbout = (TextView) contentView.findViewById(R.id.tv_about);
        // Kept in the static field so onResume can toggle it.
        tvImg = (TextView) contentView.findViewById(R.id.tv_img);
        LinearLayout linearCheck = (LinearLayout) contentView.findViewById(R.id.linear_check);

        tvLogin.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        linearCheck.setOnClickListener(this);

        //创建并显示popWindow
        menuPopup = new PopupWindow(contentView,
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Focusable plus a background drawable lets the popup take touches and be dismissed by an
        // outside touch or the back key; the drawable is transparent so only the layout shows.
        menuPopup.setTouchable(true);
        menuPopup.setFocusable(true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        menuPopup.setBackgroundDrawable(colorDrawable);
        menuPopup.setAnimationStyle(R.style.pop_bottom);
        // Undoes the 0.5 dimming that onViewClicked applies before showing the popup, whichever
        // way the popup closes.
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                ScreenUtils.setWindowAlpha(MainActivity.this,1);
            }

        });
    }

    /**
     * Built the same way as the menu popup; all five share targets route to onClick.
     */
    private void initSharePopup(){
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_share, null);

        View tvQr = contentView.findViewById(R.id.tv_qr_code);
        View tvWechat = contentView.findViewById(R.id.tv_wechat);
        View tvPyq = contentView.findViewById(R.id.tv_pyq);
        View tvQq = contentView.findViewById(R.id.tv_qq);
        View tvMore = contentView.findViewById(R.id.tv_more);

        tvQr.setOnClickListener(this);
        tvWechat.setOnClickListener(this);
        tvPyq.setOnClickListener(this);
        tvQq.setOnClickListener(this);
        tvMore.setOnClickListener(this);


        sharePopup = new PopupWindow(contentView,
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        sharePopup.setTouchable(true);
        sharePopup.setFocusable(true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        sharePopup.setBackgroundDrawable(colorDrawable);
        sharePopup.setAnimationStyle(R.style.pop_bottom);
        // Restores full window alpha after the share popup closes.
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                ScreenUtils.setWindowAlpha(MainActivity.this,1);
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Runs for every popup click, so a click in either popup also leaves bookrack selection
        // mode and clears the lib flag.
        resetFragmentState();
        switch (v.getId()) {
            case R.id.tv_login://登录
                Analytics.onEvent(MainActivity.this, "MainAct_btn_login");

                CommonUtils.showToast(MainActivity.this, getString(R.string.no_open));
                try
                {
                    // Reads the file in 1024*128 = 131072-byte chunks into the hash; the loop ends
                    // when read returns -1 at end of file.
                    byte bytes[] = new byte[1024*128];
                    Md5Hash md5Hash = new Md5Hash();
                    FileInputStream fs = new FileInputStream(AppUtils.appRootPath + "a/hidden_v1.zip");

                    int length;
                    while( (length=fs.read(bytes)) > 0 )
                        md5Hash.update(bytes,0,length);
                    fs.close();

                    // A second hash is rebuilt from the first one's hex text and compared with it;
                    // the hex and the comparison result go to the log.
                    Md5Hash md5Hash2 = new Md5Hash();
                    String md5_text = md5Hash.toString();
                    md5Hash2.setFromHex(md5_text);

                    int res = md5Hash2.compareWith(md5Hash);
                    Log.e("#DEBUG#", String.format("md5: %s, compare %d", "导入书库MD5值：" + md5_text, res));
                }
                catch (Exception e)
                {
                    // A missing file or read error is only printed, and the case still reaches
                    // break.
                    e.printStackTrace();
                }

                break;
            case R.id.tv_setting://设置
                Analytics.onEvent(MainActivity.this, "MainAct_btn_setting");
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                // Dismissed after starting the activity; the dismiss listener then restores window
                // alpha.
                menuPopup.dismiss();
                break;
            case R.id.tv_about://关于
                Analytics.onEvent(MainActivity.this, "MainAct_btn_about");
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                menuPopup.dismiss();
                break;
            case R.id.linear_check:
                Analytics.onEvent(MainActivity.this, "MainAct_btn_check");
                // Unlike the launch-time check in initViews, this one is started by the user and
                // sets ReaderState.updateRequested first.
                ReaderState.updateRequested = true;
                CommonUtils.showToast(MainActivity.this, getString(R.string.try_get_newver));
                checkUpdate();
                break;
            case R.id.tv_qr_code:
            case R.id.tv_wechat:
            case R.id.tv_pyq:
            case R.id.tv_qq:
            case R.id.tv_more:
                // One call handles all five targets, told apart by the clicked view id, with the
                // share popup passed along.
                CommonUtils.showShare(MainActivity.this,v.getId(),sharePopup,"");
                break;
        }
    }

    /**
     * Both lists are filled in the same order as the pages in initPager, so one index addresses a
     * tab's text, its background view and its fragment.
     */
    private void initTabs() {
        tabTextViews = new ArrayList<>();
        tabViews = new ArrayList<>();
        tabTextViews.add(tvBookrack);
        tabTextViews.add(tvRecommend);
        tabTextViews.add(tvLib);
        tabViews.add(viewBookrack);
        tabViews.add(viewRecommend);
        tabViews.add(viewLib);
    }

    private void initPager() {
        fragments = new ArrayList<>();
        // Swiping is off, so pages change only through selectTab or setCurrentItem.
        viewPagerMain.setCanScroll(false);
        // A limit of 3 covers the three pages, so no fragment is destroyed when switching.
        viewPagerMain.setOffscreenPageLimit(3);
        viewPagerMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight and currentTab in step when the pager changes page
                // itself, such as the setCurrentItem(1) call below.
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        FragmentBookRack fragmentBookRack = new FragmentBookRack();
        FragmentLib fragmentLib = new FragmentLib();
        fragments.add(fragmentBookRack);
        // This order fixes the page indices selectTab uses: 0 bookrack, 1 recommend, 2 lib.
        fragments.add(FragmentRecommend.newInstance(true));
        fragments.add(fragmentLib);

        FragmentListAdapter fragmentListAdapter = new FragmentListAdapter(fragments, getSupportFragmentManager());
        viewPagerMain.setAdapter(fragmentListAdapter);
        /*列表为空时切换到第二页*/
        List<Comic> comicList = ComicStore.getCollected();

        // With no collected comics the pager opens on page 1 without animation, and the listener
        // above updates the tab and currentTab.
        if (comicList.size() == 0) {
            viewPagerMain.setCurrentItem(1, false);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnClick({R.id.btn_bookrack, R.id.btn_recommend, R.id.btn_lib, R.id.linear_search, R.id.linear_share, R.id.linear_menu})
    public void onViewClicked(View view) {
        // Same reset as in onClick, run before every tab, search, menu or share click.
        resetFragmentState();
        switch (view.getId()) {
            case R.id.btn_bookrack:
                Analytics.onEvent(MainActivity.this, "MainAct_tab_book_rack");
                selectTab(0); /*书架页*/
                break;
            case R.id.btn_recommend:
                Analytics.onEvent(MainActivity.this, "MainAct_tab_recommend");
                selectTab(1);/*推荐页*/
                break;
            case R.id.btn_lib:
                Analytics.onEvent(MainActivity.this, "MainAct_tab_lib");
                selectTab(2);/*发现页*/
                break;
            case R.id.linear_search: /*搜索按钮*/
                Analytics.onEvent(MainActivity.this, "MainAct_right_search");
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_menu: /*菜单按钮*/
                Analytics.onEvent(MainActivity.this, "MainAct_right_menu");
                // Dims the window to half alpha; the popup's dismiss listener sets it back to 1.
                ScreenUtils.setWindowAlpha(MainActivity.this,0.5f);
                menuPopup.showAtLocation(linearRoot, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.linear_share:  /*分享按钮*/
                ScreenUtils.setWindowAlpha(MainActivity.this,0.5f);
                sharePopup.showAtLocation(linearRoot, Gravity.BOTTOM, 0, 0);
                break;
        }

    }

    /**
     * 切换选择的index
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void selectTab(int position) {
        // currentTab starts at 0, so selecting page 0 before any other change returns here without
        // touching the backgrounds.
        if (currentTab == position) {
            return;
        }
        // Loops over tabTextViews' size but indexes tabViews; initTabs gives both three entries.
        // Only the selected tab gets tab_bg, the others lose their background.
        for (int i = 0; i < tabTextViews.size(); i++) {
            View tabView = tabViews.get(i);
            if (i == position) {
                tabView.setBackground(ContextCompat.getDrawable(this, R.drawable.tab_bg));
            } else {
                tabView.setBackground(null);
            }
        }
        // Moves the pager without animation, then records the position so a later selectTab for
        // the same page returns early.
        viewPagerMain.setCurrentItem(position, false);
        currentTab = position;
    }

    /**
     * 重置Fragment状态
     */
    private void resetFragmentState() {
        // Only fragments currently visible to the user are reset; hidden ones keep their state.
        for (Fragment fragment : fragments) {
            if (fragment instanceof FragmentBookRack) {
                FragmentBookRack fragmentBookRack = (FragmentBookRack) fragment;
                if (fragmentBookRack.visibleToUser) {
                    /*退出书架编辑模式*/
                    fragmentBookRack.resetSelectionMode();
                }
            }
            if (fragment instanceof FragmentLib) {
                FragmentLib fragmentLib = (FragmentLib) fragment;
                if (fragmentLib.visibleToUser) {
                    fragmentLib.noItemClicked = false;

                }
            }
        }
    }

    /**
     * 退出程序一个缓冲
     */
    private void handleBackPress() {
        // Example: back at 0 s sets the flag and queues message 0 for 2 s later; a second back at
        // 1.5 s exits, while one at 2.5 s finds the flag cleared and shows the toast again.
        if (!exitPending) {
            exitPending = true;
            CommonUtils.showToast(MainActivity.this, getString(R.string.onclick_more_exit));
            intentHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // Logs an exit event naming whichever of the bookrack or lib fragment is visible; no
            // event is logged when the recommend page is shown.
            for (Fragment fragment : fragments) {
                if (fragment instanceof FragmentBookRack) {
                    FragmentBookRack fragmentBookRack = (FragmentBookRack) fragment;
                    if (fragmentBookRack.visibleToUser) {
                        Analytics.onEvent(this, "App_Exit_from_book");
                    }
                }
                if (fragment instanceof FragmentLib) {
                    FragmentLib fragmentLib = (FragmentLib) fragment;
                    if (fragmentLib.visibleToUser) {
                        Analytics.onEvent(this, "App_Exit_from_lib");
                    }
                }
            }
            // Finishes this and all collected activities, lets the analytics agent record the
            // process end, then terminates the VM.
            finish();
            ActivityCollector.finishAll();
            MobclickAgent.onKillProcess(this);
            System.exit(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        /*检查公告状态*/
        boolean isNewest;
        // isNewest defaults to true, so with no stored value both tag views are hidden.
        isNewest = AppMain.getInstance().getSettings().getBoolean("isNewest", true);
        if (isNewest) {
            tvImgTag.setVisibility(View.GONE);
            tvImg.setVisibility(View.GONE);
        } else {
            tvImgTag.setVisibility(View.VISIBLE);
            tvImg.setVisibility(View.VISIBLE);
        }
        // Clears the reader's chapter state each time this screen returns to the foreground.
        ReaderState.chapterIndex = -1;
        ReaderState.chapters=null;
        // The cache directory is deleted on the shared executor, keeping the disk work off the
        // main thread.
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                CacheUtils.deleteDir(getCacheDir() + File.separator + "my_cache");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 主要用于捕获下退出事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called for the back key, so the default back handling does not start and
        // handleBackPress alone decides whether to exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            /*调用退出主方法*/
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 分发检测更新任务
     */
    private void postTask(Callbacks.Callback2 callback) {
        // Message.obtain reuses a pooled message; the callback rides in obj and runs when
        // TaskHandler dispatches it.
        Message msg = Message.obtain();
        msg.obj = callback;
        taskHandler.sendMessage(msg);
    }


    /**
     * 检查更新
     */
    private void  checkUpdate(){
        // A local class, so run can pass MainActivity.this to the update check.
        class UpdateCallback extends Callbacks.Callback2{
            @Override
            public void run() {
                SelfUpdate selfUpdate = new SelfUpdate();
                SelfUpdate.setSilent(true);
                selfUpdate.startCheck(MainActivity.this);
            }
        }

        // The check runs later, when TaskHandler takes the message off its queue, so checkUpdate
        // returns before it starts.
        postTask(new UpdateCallback());
    }

    /**
     * Static, so the handler holds no implicit reference to the activity; the callback object it
     * runs may still hold one.
     */
    private static class TaskHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            // super runs first, and with no callback or handleMessage override it does nothing
            // here; then any Callback2 in obj is run, and messages with another or null obj are
            // ignored.
            super.dispatchMessage(msg);
            if (msg.obj != null && msg.obj instanceof Callbacks.Callback2) {
                ((Callbacks.Callback2) msg.obj).run();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued update callbacks so none runs after the activity is destroyed.
        taskHandler.removeCallbacksAndMessages(null);
        taskHandler = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }


    /**
     * 如果某个地方需要监听MotionEvent需要在自己的Layout添加对象，实现TouchListener
     * 并设置touchListener到Activity，如addTouchListener(this)
     */
    private ArrayList<TouchListener> touchListeners = new ArrayList<>();

    /**
     * Implementers receive every touch event the activity dispatches, before the view hierarchy
     * does, and cannot consume it.
     */
    public interface TouchListener {
        public void dispatchTouch(MotionEvent ev);
    }


    /**
     * Listeners are only added; adding the same one twice makes it run twice per event.
     */
    public void addTouchListener(TouchListener listener) {
        touchListeners.add(listener);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each listener sees the event first; the return value comes only from super, so listeners
        // can't stop normal dispatch.
        for (TouchListener touchListener : touchListeners) {
            touchListener.dispatchTouch(ev);
        }

        return super.dispatchTouchEvent(ev);
    }
}
