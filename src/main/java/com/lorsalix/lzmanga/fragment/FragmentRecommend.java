package com.lorsalix.lzmanga.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lorsalix.lzmanga.Algo.Md5Hash;
import com.lorsalix.lzmanga.AppUtils;
import com.lorsalix.lzmanga.DepthPageTransformer;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.act.LibActivity;
import com.lorsalix.lzmanga.act.MoreActivity;
import com.lorsalix.lzmanga.act.ResultActivity;
import com.lorsalix.lzmanga.act.SearchActivity;
import com.lorsalix.lzmanga.adapter.BannerPagerAdapter;
import com.lorsalix.lzmanga.adapter.MaybeLikeAdapter;
import com.lorsalix.lzmanga.adapter.RecommendAdapter;
import com.lorsalix.lzmanga.adapter.SerAdapter;
import com.lorsalix.lzmanga.adapter.SexualAdapter;
import com.lorsalix.lzmanga.adapter.TopAdapter;
import com.lorsalix.lzmanga.bean.AdBannerBean;
import com.lorsalix.lzmanga.bean.FansRecommendBean;
import com.lorsalix.lzmanga.bean.MaybeLikeBean;
import com.lorsalix.lzmanga.bean.RecommendBean;
import com.lorsalix.lzmanga.bean.SexualBean;
import com.lorsalix.lzmanga.bean.TopBean;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.BannerBean;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.HiddenBean;
import com.lorsalix.lzmanga.entity.Library;
import com.lorsalix.lzmanga.model.OnItemClickListener;
import com.lorsalix.lzmanga.loader.BannerLoader;
import com.lorsalix.lzmanga.download2.BannerPresenter;
import com.lorsalix.lzmanga.utils.Analytics;
import com.lorsalix.lzmanga.utils.ClickStatUtils;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.FileUtils;
import com.lorsalix.lzmanga.utils.VelroNorReporter;
import com.lorsalix.lzmanga.utils.PreferenceStore;
import com.lorsalix.lzmanga.utils.ScreenUtils;
import com.lorsalix.lzmanga.utils.ThreadUtils;
import com.lorsalix.lzmanga.utils.TimeUtils;
import com.lorsalix.lzmanga.view.BannerAdView;
import com.lorsalix.lzmanga.widget.CustomBanner;
import com.lorsalix.lzmanga.widget.FixedSpeedScroller;
import com.lorsalix.lzmanga.widget.GlideImageLoader;
import com.lorsalix.lzmanga.widget.MyScrollview;
import com.lorsalix.lzmanga.widget.RefreshLayout;
import com.lorsalix.lzmanga.widget.UICirclePageIndicator;
import com.velronor.core.AdLoadListener;
import com.velronor.core.VelroNor;
import com.velronor.core.VelroNorNative;
import com.library.flowlayout.SpaceItemDecoration;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.youth.banner.Transformer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Acts as the click listener for the share popup's buttons, as the BannerAdView that
 * BannerPresenter reports banner results to, and as the NativeExpressADListener of the ad object
 * built in loadGdtAd, so all three sources of callbacks end up in this one instance.
 */
public class FragmentRecommend extends BaseLazyFragment implements View.OnClickListener, BannerAdView, NativeExpressAD.NativeExpressADListener{

    /**
     * Bound by ButterKnife in onCreateView and released through unbinder in onDestroyView; they
     * are null until binding, so initViews and every loader that touches them must run after
     * onCreateView.
     */
    @BindView(R.id.refresh)
    RefreshLayout refresh;
    @BindView(R.id.rv_top)
    RecyclerView rvTop;
    @BindView(R.id.rv_maybe_like)
    RecyclerView rvMaybeLike;
    @BindView(R.id.rv_ser)
    RecyclerView rvSer;
    @BindView(R.id.rv_finish)
    RecyclerView rvFinish;
    @BindView(R.id.rv_man)
    RecyclerView rvMan;
    @BindView(R.id.rv_woman)
    RecyclerView rvWoman;
    @BindView(R.id.rv_recommend)
    RecyclerView rvRecommend;
    @BindView(R.id.scrollView)
    MyScrollview scrollView;
    /**
     * Each section has a placeholder layout shown until its data arrives; the loaders then set it
     * GONE and set the matching data layout or RecyclerView VISIBLE, for example ll_man_more and
     * ll_man_data or ll_maylike and rvMaybeLike.
     */
    @BindView(R.id.ll_man_more)
    LinearLayout ll_man_more;
    @BindView(R.id.ll_woman_more)
    LinearLayout ll_woman_more;
    @BindView(R.id.ll_maylike)
    LinearLayout ll_maylike;
    @BindView(R.id.ll_finish)
    LinearLayout ll_finish;
    @BindView(R.id.ll_ser_data)
    LinearLayout ll_ser_data;
    @BindView(R.id.ll_man_data)
    LinearLayout ll_man_data;
    @BindView(R.id.ll_woman_data)
    LinearLayout ll_woman_data;
    @BindView(R.id.ll_recommend)
    LinearLayout ll_recommend;
    @BindView(R.id.ll_ser)
    LinearLayout ll_ser;
    @BindView(R.id.ll_finish_data)
    LinearLayout ll_finish_data;
    /**
     * Carousel for plain banners and for the VelroNor ad mix; it shares its space with
     * flViewpager, and showDefaultBanner, loadHelloAdBanner and onADLoaded switch between them so
     * one is visible while the other is GONE.
     */
    @BindView(R.id.banner)
    CustomBanner banner;
    @BindView(R.id.linear_root)
    LinearLayout linearRoot;

    /**
     * Returned by ButterKnife.bind in onCreateView and kept so onDestroyView can clear the
     * bindings.
     */
    Unbinder unbinder;
    private TopAdapter topAdapter;
    /**
     * Built once in initSharePopup and shown from the iv_share click; its dismiss listener
     * restores the window opacity that the click lowered.
     */
    private PopupWindow sharePopup;
    /**
     * Read from the arguments in onActivityCreated; when it is false, setUserVisibleHint does the
     * first setup and load and then sets it true so they happen only once.
     */
    private boolean loadData = true; // 是否加载数据
    /**
     * Second carousel used only when a NativeExpressAD ad is shown; initBanner sets its scroller
     * and page-state handling, and showGdtAdBanner fills its pages.
     */
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.indicator)
    UICirclePageIndicator indicator;
    @BindView(R.id.fl_viewpager)
    FrameLayout flViewpager;

    /**
     * Cover URLs passed to banner.setImages; each banner layout clears and rebuilds it, so the
     * order of the pages follows the order of the entries.
     */
    private List<String> bannerUrls = new ArrayList<>();
    /**
     * Makes the ImageViews that serve as banner pages in showGdtAdBanner.
     */
    GlideImageLoader bannerImageLoader;
    BannerPagerAdapter bannerPagerAdapter;

    /**
     * Created lazily by the first loadGdtAd call that finds an enabled setting, then reused for
     * later ad requests.
     */
    private NativeExpressAD gdtAd;
    /**
     * Ad view currently shown in the pager; onADLoaded destroys it before a newly loaded view
     * takes its place.
     */
    private NativeExpressADView gdtAdView;
    /**
     * Time stamp taken right after VelroNor.loadAd; both VelroNor callbacks subtract it from
     * adLoadedTime to get adLoadDuration for the reports.
     */
    private long adRequestTime;

    private long adLoadedTime;
    private long adLoadDuration;
    /**
     * Reset for each loaded VelroNor ad so that onExposed is sent only the first time the ad page
     * is selected.
     */
    private boolean adExposed = false;
    /**
     * Pages of the NativeExpressAD pager: the ad view at adIndex and one ImageView for each stored
     * banner in the other slots.
     */
    private List<View> bannerViews = new ArrayList<>();
    /**
     * Copy of the list last given to showBanners; the NativeExpressAD callbacks read it because
     * they receive no banner list of their own.
     */
    List<BannerBean> banners = new ArrayList<>();

    public boolean dataReady = true;
    private List<TopBean> topList = new ArrayList<>();
    private MaybeLikeAdapter maybeLikeAdapter;
    private SerAdapter serAdapter, finishAdapter;
    private SexualAdapter manAdapter, womanAdapter;
    /**
     * Every candidate book for the guess-you-like grid; likePositions holds indices into it, and
     * maybeLikeList holds the entries built from those indices.
     */
    private List<MaybeLikeBean> maybeLikeSource = new ArrayList<>();
    private List<MaybeLikeBean> maybeLikeList = new ArrayList<>();
    private List<MaybeLikeBean> serList = new ArrayList<>();
    private List<MaybeLikeBean> finishList = new ArrayList<>();
    private List<SexualBean> manList = new ArrayList<>();
    private List<SexualBean> womanList = new ArrayList<>();
    private List<Integer> likePositions = new ArrayList<>();
    /**
     * Type names from CommonUtils.loadLibNames; when this list is not empty, only books of these
     * types become candidates, otherwise every book in the library does.
     */
    private List<String> libNames = new ArrayList<>();


    private RecommendAdapter recommendAdapter;
    /**
     * Loads banners and answers through onBannersLoaded or onBannerLoadFailed; the network
     * receiver also checks it for null to tell whether initViews has run yet.
     */
    private BannerLoader presenter;

    // banner自动轮播handler
    AutoScrollHandler autoScrollHandler = new AutoScrollHandler(new WeakReference<FragmentRecommend>(this));

    /**
     * Last known connectivity state, seeded in onCreate and updated by networkReceiver; a connect
     * broadcast after it was false triggers a full reload.
     */
    private boolean networkAvailable;

    private BroadcastReceiver networkReceiver;

    /**
     * Kept parallel to topIcons: index i gives the label and the icon of the i-th top-grid cell.
     * initTopGrid reads indices 0 to 7, so both lists need at least eight entries in the same
     * order. A click passes the label as lib_type, except that the last label is replaced by a
     * different value.
     */
    private List<String> topLabels = new ArrayList<>(Arrays.asList("玄幻科幻", "仙侠武侠", "奇幻魔幻", "言情后宫",
            "爆笑喜剧", "灵异悬疑", "耽美百合", "更多分类"));
    private List<Integer> topIcons = new ArrayList<Integer>() {
        {
            add(R.drawable.xuanhuan);
            add(R.drawable.xianxia);
            add(R.drawable.qihuan);
            add(R.drawable.yanqing);
            add(R.drawable.comdey);
            add(R.drawable.lingyi);
            add(R.drawable.danmei);
            add(R.drawable.more);
        }
    };

    /**
     * Zero-based page slot where the ad is placed among the banners; loadHelloAdBanner and
     * loadGdtAd set it from the stored ad setting.
     */
    private int adIndex = 0;
    /**
     * Records what showBanners chose; the failure callbacks read it to decide whether to try the
     * other ad source or to fall back to plain banners.
     */
    private ENABLE_TYPE adType = ENABLE_TYPE.BOTH_DISABLE;

    /**
     * isAutoLoad true makes onActivityCreated set up and load at once; false defers both until
     * setUserVisibleHint reports that the fragment is visible.
     */
    public static FragmentRecommend newInstance(boolean isAutoLoad) {
        FragmentRecommend fragment = new FragmentRecommend();
        Bundle args = new Bundle();
        args.putBoolean("loadData", isAutoLoad);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkAvailable = CommonUtils.isNetworkAvailable(getContext());
        Log.d("asflajsflk", "onCreate");
        registerNetworkReceiver();

    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments is used without a null check, so the fragment has to be created through
        // newInstance.
        loadData = getArguments().getBoolean("loadData");
        if (loadData) {
            // initViews must come first because loadAllData and its callbacks use the presenter
            // and adapters it creates.
            initViews();
            loadAllData();
            downloadBookLibConfig();
        }
    }

    /**
     * Starts five independent loads whose results may arrive in any order: banners through the
     * presenter, the book library and the own library on executor threads, and the fans and
     * man/woman recommendations through OkHttp. Pull-to-refresh and network recovery call it
     * again, so each loader replaces its section's items rather than adding to them.
     */
    private void loadAllData() {

        presenter.loadBanners();

        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                loadBookLibData();
            }
        });
        loadFansRecommend();

        loadRecommend();

        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                loadOwnLibData();
            }
        });


    }

    /**
     * Saves the book library manifest as booklib.json in the app root on a background thread, only
     * when no copy exists yet; an existing copy is not refreshed here, and any exception is only
     * printed.
     */
    private void downloadBookLibConfig() {

        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File booklib_config = new File(AppUtils.appRootPath + "booklib.json");
                    if (!booklib_config.exists()) {
                        CommonUtils.downloadFile("http://cdn.example/product/ComicHome/res/BookLib/booklib.json", "booklib.json", AppUtils.appRootPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Runs on an executor thread. It fills the serial and finished grids from the own-library
     * database, and when either query comes back empty it reopens a database file that looks
     * complete, or downloads a fresh one, and then calls itself again.
     */
    private void loadOwnLibData() {

        serList.clear();
        finishList.clear();


        // Both lists are replaced by the query results, which come from ComicStore's own-library
        // helper called with 0 and 8 on this background thread.
        serList = ComicStore.getOwnLibHelper().querySerialComics(0, 8);

        finishList = ComicStore.getOwnLibHelper().queryFinishedComics(0, 8);

        // The grids are shown only when both queries return rows; an empty result from either one
        // sends control to the repair path below.
        if (serList.size() != 0 && finishList.size() != 0) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    serAdapter.setItems(serList);
                    finishAdapter.setItems(finishList);

                    ll_ser.setVisibility(View.GONE);
                    ll_ser_data.setVisibility(View.VISIBLE);
                    ll_finish.setVisibility(View.GONE);
                    ll_finish_data.setVisibility(View.VISIBLE);
                }
            });
        } else {

            File ownLib = new File(AppUtils.appRootPath + "ownlib.db");
            // A file larger than 100 * 1024 = 102400 bytes is taken as usable. ComicStore reopens
            // it, and the method recurses only if the device is online and both queries now return
            // rows, which sends the recursive call straight into the display branch instead of
            // looping.
            if (ownLib.isFile() && ownLib.exists() && ownLib.length() > 100 * 1024) {
                ComicStore.reinitialize();
                if (CommonUtils.isNetworkAvailable(AppMain.getInstance())
                        && ComicStore.getOwnLibHelper().querySerialComics(0, 8).size() != 0
                        && ComicStore.getOwnLibHelper().queryFinishedComics(0, 8).size() != 0) {
                    loadOwnLibData();
                }
            } else {
                // A missing or small file is treated as broken: it and the old zip are deleted
                // before the manifest is fetched.
                if (ownLib.exists()) {
                    FileUtils.deleteFile(ownLib);

                }
                File ownzip = new File(AppUtils.appRootPath + "ownlib_v1.zip");
                if (ownzip.exists()) {
                    FileUtils.deleteFile(ownzip);

                }

                // The manifest, parsed as a HiddenBean, gives the database file name and its MD5;
                // a failed request is ignored, so the sections keep their placeholders.
                AppMain.getHttpClient().newCall(new Request.Builder().url("http://cdn.example/product/ComicHome/res/OwnLib/ownlib.json").build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            try {
                                HiddenBean hiddenBean = JSON.parseObject(response.body().string(), HiddenBean.class);
                                String dburl = "http://cdn.example/product/ComicHome/res/OwnLib/" + hiddenBean.getDb();
                                String dbPath = hiddenBean.getDb();
                                // Stops before anything is written when the name from the manifest
                                // resolves outside the app root, for example a name starting with
                                // ../.
                                if (!isInAppRoot(dbPath)) {
                                    return;
                                }
                                File file = new File(AppUtils.appRootPath);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                // Downloads only when the named file is missing; a stale file that
                                // is already present is caught by the MD5 check below.
                                if (!new File(AppUtils.appRootPath + dbPath).exists()) {
                                    CommonUtils.downloadFile(dburl, dbPath, AppUtils.appRootPath);
                                }

                                // Hashes the file in 128 * 1024 = 131072-byte reads; read returns
                                // -1 at end of file, which ends the loop through the cb <= 0 test.
                                byte[] buffer = new byte[128 * 1024];
                                Md5Hash md5 = new Md5Hash();
                                FileInputStream fis = new FileInputStream(AppUtils.appRootPath + dbPath);
                                while (true) {
                                    int cb = fis.read(buffer);
                                    if (cb <= 0)
                                        break;
                                    md5.update(buffer, 0, cb);
                                }
                                fis.close();

                                // Loads the hex digest into a second Md5Hash only to log the
                                // comparison result; it has no effect on what follows.
                                Md5Hash md5FromHex = new Md5Hash();
                                String chk = md5.toString();
                                md5FromHex.setFromHex(chk);
                                Log.e("#DEBUG#","本地OWN书库MD5：" + String.format("md5: %s, compare %d", chk, md5FromHex.compareWith(md5)));

                                // A digest that differs from the manifest causes one more
                                // download; the copy below then runs without hashing the file
                                // again.
                                if (!hiddenBean.getMd5().equals(md5.toString())) {
                                    CommonUtils.downloadFile(dburl, dbPath, AppUtils.appRootPath);
                                }
                                // Copies the named file to ownlib.db, the name the size check
                                // reads, and recurses. If the queries still return nothing, the
                                // recursive call now finds a large ownlib.db and reopens the
                                // store.
                                CommonUtils.copyFile(AppUtils.appRootPath + dbPath, AppUtils.appRootPath + "ownlib.db");
                                loadOwnLibData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }

        }
    }


    /**
     * Resolves the app root and the joined path with getCanonicalFile, which removes . and ..
     * segments and follows symbolic links. It then walks up from the file's parent directory and
     * returns true as soon as it reaches the root. For sub/a.db the walk goes from root/sub to
     * root and returns true; for ../a.db it starts above the root and ends at null, returning
     * false.
     */
    private static boolean isInAppRoot(String name) throws IOException {
        File root = new File(AppUtils.appRootPath).getCanonicalFile();
        File parent = new File(AppUtils.appRootPath + name).getCanonicalFile().getParentFile();
        while (parent != null) {
            if (parent.equals(root)) {
                return true;
            }
            parent = parent.getParentFile();
        }
        return false;
    }

    /**
     * Fetches the fans list on an executor thread. A failed request or a non-success status falls
     * back to the cached fansRecommend.json; when there is no cache, only the failed-request path
     * shows the no-network toast, and only if the device is offline.
     */
    private void loadFansRecommend() {

        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {

                AppMain.getHttpClient().newCall(new Request.Builder().url("http://cdn.example/product/ComicHome/res/FansRecommend/fansRecommend.json").build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                                    File fansRecommendJson = new File(AppUtils.appRootPath + "fansRecommend.json");
                                    if (fansRecommendJson.exists()) {
                                        try (InputStream is = new FileInputStream(fansRecommendJson)) {
                                            // Reads the whole cache into one string; dropping line
                                            // breaks does not change the meaning of valid JSON,
                                            // for example [1,\n2] becomes [1,2].
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                                            StringBuffer buffer = new StringBuffer();
                                            String line;
                                            while ((line = reader.readLine()) != null) {
                                                buffer.append(line);
                                            }
                                            List<FansRecommendBean> fansList = JSON.parseArray(buffer.toString(), FansRecommendBean.class);
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    recommendAdapter.setItems(fansList);
                                                    ll_recommend.setVisibility(View.GONE);
                                                    rvRecommend.setVisibility(View.VISIBLE);

                                                }
                                            });
                                        } catch (FileNotFoundException e2) {
                                            e2.printStackTrace();
                                        } catch (IOException e2) {
                                            e2.printStackTrace();
                                        }
                                    } else {
                                        // Without a cache, a failed request shows the toast only
                                        // when the device is offline; a failure while online
                                        // leaves the placeholder without any message.
                                        if (!CommonUtils.isNetworkAvailable(AppMain.getInstance())) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    CommonUtils.showToast(AppMain.getInstance(), AppMain.getInstance().getString(R.string.noNetWork));
                                                }
                                            });
                                        }
                                    }

                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            try {
                                // The list on screen always comes from this response. The cache
                                // file is written by a second download only when none exists, so
                                // an older cache stays as it is.
                                List<FansRecommendBean> fansList = JSON.parseArray(response.body().string(), FansRecommendBean.class);
                                File file = new File(AppUtils.appRootPath + "fansRecommend.json");
                                if (!file.exists()) {
                                    CommonUtils.downloadFile("http://cdn.example/product/ComicHome/res/FansRecommend/fansRecommend.json", "fansRecommend.json", AppUtils.appRootPath);
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        recommendAdapter.setItems(fansList);
                                        ll_recommend.setVisibility(View.GONE);
                                        rvRecommend.setVisibility(View.VISIBLE);

                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-success status falls back to the cache in the same way as a
                            // failed request, but never shows a toast when no cache exists.
                            File fansRecommendJson = new File(AppUtils.appRootPath + "fansRecommend.json");
                            if (fansRecommendJson.exists()) {
                                try (InputStream is = new FileInputStream(fansRecommendJson)) {
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                                    StringBuffer buffer = new StringBuffer();
                                    String line;
                                    while ((line = reader.readLine()) != null) {
                                        buffer.append(line);
                                    }
                                    List<FansRecommendBean> fansList = JSON.parseArray(buffer.toString(), FansRecommendBean.class);
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            recommendAdapter.setItems(fansList);
                                            ll_recommend.setVisibility(View.GONE);
                                            rvRecommend.setVisibility(View.VISIBLE);

                                        }
                                    });
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Uses the same fetch-then-cache pattern as loadFansRecommend, for recommend.json. Its man and
     * woman arrays become SexualBean rows of title, cover and intro for the two two-column grids.
     */
    private void loadRecommend() {

        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppMain.getHttpClient().newCall(new Request.Builder().url("http://cdn.example/product/ComicHome/res/Recommend/recommend.json").build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        File recommendJson = new File(AppUtils.appRootPath + "recommend.json");
                        if (recommendJson.exists()) {
                            try (InputStream is = new FileInputStream(recommendJson)) {
                                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                                StringBuffer buffer = new StringBuffer();
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    buffer.append(line);
                                }
                                RecommendBean recommendBean = JSON.parseObject(buffer.toString(), RecommendBean.class);


                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Each side is replaced only when the new data has
                                        // entries; an empty array keeps the previous rows and the
                                        // placeholder state. The other two copies of this block
                                        // below follow the same rule.
                                        if (recommendBean.getMan().size() > 0) {

                                            manList.clear();

                                            for (int i = 0; i < recommendBean.getMan().size(); i++) {
                                                manList.add(new SexualBean(recommendBean.getMan().get(i).getTitle(),
                                                        recommendBean.getMan().get(i).getCover(),
                                                        recommendBean.getMan().get(i).getIntro()));
                                            }


                                            manAdapter.setItems(manList);
                                            ll_man_more.setVisibility(View.GONE);
                                            ll_man_data.setVisibility(View.VISIBLE);

                                        }

                                        if (recommendBean.getWoman().size() > 0) {

                                            womanList.clear();

                                            for (int i = 0; i < recommendBean.getWoman().size(); i++) {
                                                womanList.add(new SexualBean(recommendBean.getWoman().get(i).getTitle(),
                                                        recommendBean.getWoman().get(i).getCover(),
                                                        recommendBean.getWoman().get(i).getIntro()));
                                            }

                                            womanAdapter.setItems(womanList);
                                            ll_woman_more.setVisibility(View.GONE);
                                            ll_woman_data.setVisibility(View.VISIBLE);

                                        }

                                    }
                                });


                            } catch (FileNotFoundException e2) {
                                e2.printStackTrace();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        } else {
                            if (!CommonUtils.isNetworkAvailable(AppMain.getInstance())) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonUtils.showToast(AppMain.getInstance(), AppMain.getInstance().getString(R.string.noNetWork));
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            try {
                                RecommendBean recommendBean = JSON.parseObject(response.body().string(), RecommendBean.class);
                                File file = new File(AppUtils.appRootPath + "recommend.json");
                                if (!file.exists()) {
                                    CommonUtils.downloadFile("http://cdn.example/product/ComicHome/res/Recommend/recommend.json", "recommend.json", AppUtils.appRootPath);
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {


                                        if (recommendBean.getMan().size() > 0) {

                                            manList.clear();

                                            for (int i = 0; i < recommendBean.getMan().size(); i++) {
                                                manList.add(new SexualBean(recommendBean.getMan().get(i).getTitle(),
                                                        recommendBean.getMan().get(i).getCover(),
                                                        recommendBean.getMan().get(i).getIntro()));
                                            }


                                            manAdapter.setItems(manList);
                                            ll_man_more.setVisibility(View.GONE);
                                            ll_man_data.setVisibility(View.VISIBLE);

                                        }

                                        if (recommendBean.getWoman().size() > 0) {

                                            womanList.clear();

                                            for (int i = 0; i < recommendBean.getWoman().size(); i++) {
                                                womanList.add(new SexualBean(recommendBean.getWoman().get(i).getTitle(),
                                                        recommendBean.getWoman().get(i).getCover(),
                                                        recommendBean.getWoman().get(i).getIntro()));
                                            }

                                            womanAdapter.setItems(womanList);
                                            ll_woman_more.setVisibility(View.GONE);
                                            ll_woman_data.setVisibility(View.VISIBLE);

                                        }

                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            File recommendJson = new File(AppUtils.appRootPath + "recommend.json");
                            if (recommendJson.exists()) {
                                try (InputStream is = new FileInputStream(recommendJson)) {
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                                    StringBuffer buffer = new StringBuffer();
                                    String line;
                                    while ((line = reader.readLine()) != null) {
                                        buffer.append(line);
                                    }
                                    RecommendBean recommendBean = JSON.parseObject(buffer.toString(), RecommendBean.class);


                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (recommendBean.getMan().size() > 0) {

                                                manList.clear();

                                                for (int i = 0; i < recommendBean.getMan().size(); i++) {
                                                    manList.add(new SexualBean(recommendBean.getMan().get(i).getTitle(),
                                                            recommendBean.getMan().get(i).getCover(),
                                                            recommendBean.getMan().get(i).getIntro()));
                                                }


                                                manAdapter.setItems(manList);
                                                ll_man_more.setVisibility(View.GONE);
                                                ll_man_data.setVisibility(View.VISIBLE);

                                            }

                                            if (recommendBean.getWoman().size() > 0) {

                                                womanList.clear();

                                                for (int i = 0; i < recommendBean.getWoman().size(); i++) {
                                                    womanList.add(new SexualBean(recommendBean.getWoman().get(i).getTitle(),
                                                            recommendBean.getWoman().get(i).getCover(),
                                                            recommendBean.getWoman().get(i).getIntro()));
                                                }

                                                womanAdapter.setItems(womanList);
                                                ll_woman_more.setVisibility(View.GONE);
                                                ll_woman_data.setVisibility(View.VISIBLE);

                                            }

                                        }
                                    });


                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });

            }
        });
    }


    /**
     * 初始化顶部的8个类型格子
     */
    private void initTopGrid() {
        // Four columns with eight cells gives two rows of shortcuts.
        rvTop.setLayoutManager(new GridLayoutManager(getContext(), 4));

        topAdapter = new TopAdapter(getContext());
        rvTop.setAdapter(topAdapter);
        topAdapter.setOnItemClickListener(new TopAdapter.TopItemClickListener() {
            @Override
            public void onItemClick(int position, View item) {
                Intent intent = new Intent(getContext(), LibActivity.class);
                // The last cell opens LibActivity with a different lib_type value instead of its
                // own label; every other cell passes its label unchanged.
                if (topLabels.get(position).equals("更多分类")) {
                    intent.putExtra("lib_type", "全部类别");
                } else {
                    intent.putExtra("lib_type", topLabels.get(position));
                }
                // Records the clicked position, 0 to 7, before starting the activity.
                ClickStatUtils.recordTopClick(AppMain.getInstance(), position);
                startActivity(intent);
            }
        });

        topList.clear();
        // Pairs the label and the icon at the same index into one TopBean.
        for (int i = 0; i < 8; i++) {
            topList.add(new TopBean(topLabels.get(i), topIcons.get(i)));
        }
        topAdapter.setItems(topList);
    }


    /**
     * 初始化猜你喜欢网格列表
     */
    private void initMaybeLikeGrid() {
        // Cells are filled later by loadBookLibData; a click opens ResultActivity with the book's
        // name as the search keyword.
        rvMaybeLike.setLayoutManager(new GridLayoutManager(getContext(), 4));

        int space = getResources().getDimensionPixelSize(R.dimen.dp_4);
        maybeLikeAdapter = new MaybeLikeAdapter(getContext());
        rvMaybeLike.addItemDecoration(new SpaceItemDecoration(space));
        rvMaybeLike.setAdapter(maybeLikeAdapter);
        maybeLikeAdapter.setOnItemClickListener(new MaybeLikeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, String name) {
                Intent intent = new Intent(getContext(), ResultActivity.class);
                intent.putExtra("keyword", name);
                Analytics.reportEvent(AppMain.getInstance(), "Recommend_Maylike_Click");
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Runs on an executor thread. With no type names it takes every book in the library, otherwise
     * only books of those types; either way the UI-thread part picks indices with
     * computeLikePositions and shows the names and icons at those indices. An empty library goes
     * through the same repair path as loadOwnLibData, with a larger size threshold and the book
     * library manifest.
     */
    private void loadBookLibData() {

        libNames = CommonUtils.loadLibNames();


        if (libNames.size() == 0) {

            if (ComicStore.getBookLibHelper().queryAllBooks().size() == 0) {
                File bookLib = new File(AppUtils.appRootPath + "booklib.db");
                Log.e("FILELENGTH", "initMaylikeData: " + bookLib.length());

                // A file larger than 1024 * 1024 = 1048576 bytes is reopened, and the method
                // recurses only if the device is online and the library now returns books, so the
                // recursive call takes a display branch.
                if (bookLib.exists() && bookLib.isFile() && bookLib.length() > 1024 * 1024) {
                    ComicStore.reinitialize();
                    if (CommonUtils.isNetworkAvailable(AppMain.getInstance())
                            && ComicStore.getBookLibHelper().queryAllBooks().size() != 0) {
                        loadBookLibData();
                    }
                } else {
                    if (bookLib.exists()) {
                        FileUtils.deleteFile(bookLib);

                    }
                    File bookzip = new File(AppUtils.appRootPath + "booklib_v1.zip");
                    if (bookzip.exists()) {
                        FileUtils.deleteFile(bookzip);

                    }

                    // The manifest parses as a Library whose booklib_file entry gives the database
                    // name and MD5, checked in the same way as in loadOwnLibData.
                    AppMain.getHttpClient().newCall(new Request.Builder().url("http://cdn.example/product/ComicHome/res/BookLib/booklib.json").build()).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                            Log.e("FragmentRecommend", "onFailure: " + e.getMessage());

                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.isSuccessful()) {
                                try {
                                    Library library = JSON.parseObject(response.body().string(), Library.class);
                                    String dburl = "http://cdn.example/product/ComicHome/res/BookLib/" + library.getBooklib_file().getDb();
                                    String dbPath = library.getBooklib_file().getDb();
                                    if (!isInAppRoot(dbPath)) {
                                        return;
                                    }
                                    File file = new File(AppUtils.appRootPath);
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    if (!new File(AppUtils.appRootPath + library.getBooklib_file().getDb()).exists()) {
                                        CommonUtils.downloadFile(dburl, dbPath, AppUtils.appRootPath);
                                    }

                                    byte[] buffer = new byte[128 * 1024];
                                    Md5Hash md5 = new Md5Hash();
                                    FileInputStream fis = new FileInputStream(AppUtils.appRootPath + dbPath);
                                    while (true) {
                                        int cb = fis.read(buffer);
                                        if (cb <= 0)
                                            break;
                                        md5.update(buffer, 0, cb);
                                    }
                                    fis.close();

                                    Md5Hash md5FromHex = new Md5Hash();
                                    String chk = md5.toString();
                                    md5FromHex.setFromHex(chk);
                                    Log.e("#DEBUG#","本地书库MD5：" + String.format("md5: %s, compare %d", chk, md5FromHex.compareWith(md5)));

                                    if (!library.getBooklib_file().getMd5().equals(md5.toString())) {
                                        CommonUtils.downloadFile(dburl, dbPath, AppUtils.appRootPath);
                                    }
                                    // Copies the file to booklib.db and recurses; if the library
                                    // still reads empty, the recursive call finds a large
                                    // booklib.db and reopens the store.
                                    CommonUtils.copyFile(AppUtils.appRootPath + dbPath, AppUtils.appRootPath + "booklib.db");
                                    loadBookLibData();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });

                }
            } else {

                // In this branch the full-library query runs on the UI thread, inside the posted
                // Runnable, rather than on the executor thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        maybeLikeSource.clear();

                        maybeLikeSource.addAll(ComicStore.getBookLibHelper().queryAllBooks());


                        if (maybeLikeSource.size() > 0) {

                            // computeLikePositions returns indices into maybeLikeSource. The old
                            // entries are cleared only when at least one index came back, so an
                            // empty result leaves the grid showing what it had.
                            likePositions = CommonUtils.computeLikePositions(maybeLikeSource);
                            if (likePositions.size() > 0) {
                                maybeLikeList.clear();
                            }


                            for (int j = 0; j < likePositions.size(); j++) {
                                Log.e("ASSSSSSSSSSZXC", "run: " + "位置" + String.valueOf(likePositions.get(j)));
                                // Each entry carries its index into maybeLikeSource next to the
                                // name and icon.
                                maybeLikeList.add(new MaybeLikeBean(maybeLikeSource.get(likePositions.get(j)).getName(),
                                        maybeLikeSource.get(likePositions.get(j)).getIcon(), likePositions.get(j)));
                            }
                            maybeLikeAdapter.setItems(maybeLikeList);
                            ll_maylike.setVisibility(View.GONE);
                            rvMaybeLike.setVisibility(View.VISIBLE);

                        }
                    }
                });

            }
        } else {


            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    maybeLikeSource.clear();
                    // Joins the books of each type in the order of libNames.
                    for (String name : libNames) {
                        maybeLikeSource.addAll(ComicStore.getBookLibHelper().queryBooksByType(name));
                    }


                    if (maybeLikeSource.size() > 0) {
                        likePositions = CommonUtils.computeLikePositions(maybeLikeSource);
                        if (likePositions.size() > 0) {
                            maybeLikeList.clear();
                        }


                        for (int j = 0; j < likePositions.size(); j++) {
                            Log.e("ASSSSSSSSSSZXC", "run: " + "位置" + String.valueOf(likePositions.get(j)));
                            maybeLikeList.add(new MaybeLikeBean(maybeLikeSource.get(likePositions.get(j)).getName(),
                                    maybeLikeSource.get(likePositions.get(j)).getIcon(), likePositions.get(j)));
                        }
                        maybeLikeAdapter.setItems(maybeLikeList);
                        ll_maylike.setVisibility(View.GONE);
                        rvMaybeLike.setVisibility(View.VISIBLE);
                    }
                }
            });

        }

    }

    /**
     * 初始化连载列表
     */
    private void initSerGrid() {
        // The serial and finished grids both use SerAdapter and differ only in their data and in
        // the analytics event sent on click.
        rvSer.setLayoutManager(new GridLayoutManager(getContext(), 4));
        int space = getResources().getDimensionPixelSize(R.dimen.dp_4);
        serAdapter = new SerAdapter(getContext());
        rvSer.addItemDecoration(new SpaceItemDecoration(space));
        rvSer.setAdapter(serAdapter);

        serAdapter.setOnItemClickListener(new SerAdapter.SerItemClickListener() {
            @Override
            public void onItemClick(int position, View view, String name) {
                Intent intent = new Intent(getContext(), ResultActivity.class);

                intent.putExtra("keyword", name);
                Analytics.reportEvent(AppMain.getInstance(), "Recommend_Ser_Click");
                getContext().startActivity(intent);
            }
        });

    }

    /**
     * 初始化完结列表
     */
    private void initFinishGrid() {
        rvFinish.setLayoutManager(new GridLayoutManager(getContext(), 4));
        int space = getResources().getDimensionPixelSize(R.dimen.dp_4);
        finishAdapter = new SerAdapter(getContext());
        rvFinish.addItemDecoration(new SpaceItemDecoration(space));
        rvFinish.setAdapter(finishAdapter);

        finishAdapter.setOnItemClickListener(new SerAdapter.SerItemClickListener() {
            @Override
            public void onItemClick(int position, View view, String name) {
                Intent intent = new Intent(getContext(), ResultActivity.class);

                intent.putExtra("keyword", name);
                Analytics.reportEvent(AppMain.getInstance(), "Recommend_Finish_Click");
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * 初始化男生网格列表
     */
    private void initManGrid() {
        // Two columns, unlike the four-column grids, because the man and woman rows carry an intro
        // text next to the cover.
        rvMan.setLayoutManager(new GridLayoutManager(getContext(), 2));
        int space = getResources().getDimensionPixelSize(R.dimen.dp_4);
        manAdapter = new SexualAdapter(getContext());
        rvMan.addItemDecoration(new SpaceItemDecoration(space));
        rvMan.setAdapter(manAdapter);

        manAdapter.setOnItemClickListener(new SexualAdapter.SexualItemClickListener() {
            @Override
            public void onItemClick(int position, View view, String name) {
                Intent intent = new Intent(getContext(), ResultActivity.class);

                intent.putExtra("keyword", name);
                Analytics.reportEvent(AppMain.getInstance(), "Recommend_Man_Click");
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * 初始化女生网格表
     */
    private void initWomanGrid() {
        rvWoman.setLayoutManager(new GridLayoutManager(getContext(), 2));
        int space = getResources().getDimensionPixelSize(R.dimen.dp_4);
        womanAdapter = new SexualAdapter(getContext());
        rvWoman.addItemDecoration(new SpaceItemDecoration(space));
        rvWoman.setAdapter(womanAdapter);

        womanAdapter.setOnItemClickListener(new SexualAdapter.SexualItemClickListener() {
            @Override
            public void onItemClick(int position, View view, String name) {
                Intent intent = new Intent(getContext(), ResultActivity.class);

                intent.putExtra("keyword", name);
                Analytics.reportEvent(AppMain.getInstance(), "Recommend_Woman_Click");
                getContext().startActivity(intent);
            }
        });
    }


    /**
     * 换一换
     */
    private void refreshMaybeLike() {
        // Asks CommonUtils.refreshLikePositions for new indices based on the current ones; with an
        // empty source the old indices are kept, and the list is then rebuilt from whatever
        // likePositions holds.
        maybeLikeList.clear();
        if (maybeLikeSource.size() > 0) {
            likePositions = CommonUtils.refreshLikePositions(likePositions, maybeLikeSource);
        }
        for (int j = 0; j < likePositions.size(); j++) {
            Log.e("ASSSSSSSSSSZXC", "run: " + "位置" + String.valueOf(likePositions.get(j)));
            maybeLikeList.add(new MaybeLikeBean(maybeLikeSource.get(likePositions.get(j)).getName(),
                    maybeLikeSource.get(likePositions.get(j)).getIcon(), likePositions.get(j)));
        }
        maybeLikeAdapter.setItems(maybeLikeList);
    }

    /**
     * Creates the presenter, the adapters and the listeners that the loaders depend on, so it has
     * to run once before loadAllData. Pull-to-refresh reruns loadAllData only when online.
     */
    private void initViews() {
        bannerImageLoader = new GlideImageLoader();
        presenter = new BannerPresenter(this);
        Log.d("asflajsflk", "asfasdfjasldfjlksajf");
        refresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the spinner stops at once; otherwise it keeps spinning until
                // hideRefresh runs after banners load or fail.
                if (!CommonUtils.isNetworkAvailable(getActivity())) {
                    CommonUtils.showToast(getActivity(), getString(R.string.noNetWork));
                    refresh.setRefreshing(false);
                    return;
                }

                loadAllData();
            }
        });
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Pull-to-refresh is enabled only at the very top of the scroll view; scrolling
                // away disables it and stops a running spinner, so dragging inside the content
                // does not start a refresh.
                if (scrollView.getScrollY() == 0) {
                    refresh.setEnabled(true);
                } else {
                    refresh.setEnabled(false);
                    if (refresh.isRefreshing()) {
                        refresh.setRefreshing(false);
                    }
                }
            }
        });
        // All grids and the banner are set up here, before any loader can post data to them.
        initTopGrid();
        initBanner();
        initSharePopup();
        initMaybeLikeGrid();
        initRecommendList();
        initSerGrid();
        initFinishGrid();
        initManGrid();
        initWomanGrid();


    }

    private void initRecommendList() {

        int space = getResources().getDimensionPixelSize(R.dimen.dp_4);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvRecommend.setLayoutManager(manager);
        rvRecommend.addItemDecoration(new SpaceItemDecoration(space));
        recommendAdapter = new RecommendAdapter(getContext());
        rvRecommend.setAdapter(recommendAdapter);

        recommendAdapter.setItemClickListener(new RecommendAdapter.OnRecommendClickListener() {
            @Override
            public void onItemClick(int position, View view, String name) {
                Intent intent = new Intent(getContext(), ResultActivity.class);

                intent.putExtra("keyword", name);
                Analytics.reportEvent(AppMain.getInstance(), "Recommend_Fans_Recommend");
                getContext().startActivity(intent);

            }
        });
    }


    /**
     * 初始化轮播图
     */
    private void initBanner() {

        // 设置viewpager自动换页速度
        try {
            // Replaces ViewPager's private mScroller field through reflection with a
            // FixedSpeedScroller lasting 300 ms, so every page change, including automatic ones,
            // takes that long; if the field cannot be set, the exception is printed and the
            // default scroller stays.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(getActivity(), new AccelerateInterpolator());
            scroller.setDuration(300); // 设置滑动的持续时间
            scrollerField.set(pager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        pager.setPageTransformer(false, new DepthPageTransformer());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging disables pull-to-refresh and sends MSG_KEEP_SILENT, whose handling
                // removes any pending advance; settling enables refresh again, and the idle state
                // schedules the next advance after MSG_DELAY.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    refresh.setEnabled(false);
                    autoScrollHandler.sendEmptyMessage(AutoScrollHandler.MSG_KEEP_SILENT);
                } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    refresh.setEnabled(true);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    autoScrollHandler.sendEmptyMessageDelayed(AutoScrollHandler.MSG_UPDATE_IMAGE, AutoScrollHandler.MSG_DELAY);
                }
            }
        });

        // The banner is the full screen width and half as tall, for example 1080 by 540 pixels.
        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(AppMain.screenWidth, AppMain.screenWidth / 2);
        banner.setLayoutParams(bannerParams);
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.setIndicatorGravity(Gravity.CENTER);
        banner.setAutoPlay(true);
        // The carousel advances by itself every 3000 ms, the same interval
        // AutoScrollHandler.MSG_DELAY gives the pager.
        banner.setDelayTime(3000);

        // After the first layout pass the pager copies the banner's measured size, so both
        // carousels take the same space; the listener removes itself so this happens only once.
        banner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                banner.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                FrameLayout.LayoutParams pagerParams =
                        (FrameLayout.LayoutParams) pager.getLayoutParams();

                pagerParams.width = banner.getWidth();
                pagerParams.height = banner.getHeight();

                pager.setLayoutParams(pagerParams);
            }
        });


    }

    /**
     * Picks the banner layout from two stored ad settings, VelroNor and NativeExpressAD, each of
     * which may be missing or disabled. With neither usable, plain banners are shown; with one,
     * that source is tried. When both are enabled, NativeExpressAD wins only if its weight is
     * strictly greater, so equal weights go to VelroNor. VelroNor is also skipped when
     * VelroNor.isInitialized is false.
     */
    private void showBanners(final List<BannerBean> bannerList) {
        bannerUrls.clear();
        bannerViews.clear();
        banners.clear();
        // Kept for the NativeExpressAD callbacks, which fall back to this list.
        banners.addAll(bannerList);



        // With the ad switch off, plain banners are shown and adType keeps whatever value it had
        // before.
        if (PreferenceStore.isAdxBannerOpen(getContext())) {
            AdBannerBean velronor = CommonUtils.parseAdBanner(PreferenceStore
                    .getVelronorBanner(AppMain.getInstance()));
            AdBannerBean gdtadx = CommonUtils.parseAdBanner(PreferenceStore
                    .getGdtadxBanner(AppMain.getInstance()));

            if (velronor == null) {
                // hello null
                if (gdtadx == null) {
                    // hello null gdt null
                    adType = ENABLE_TYPE.BOTH_DISABLE;
                    showDefaultBanner(bannerList);
                } else {
                    // hello null gdt not null
                    if (gdtadx.isEnable()) {
                        // hello null gdt enable
                        adType = ENABLE_TYPE.ONLY_GDT_ENABLE;
                        loadGdtAd();
                    } else {
                        // hello null gdt disable
                        adType = ENABLE_TYPE.BOTH_DISABLE;
                        showDefaultBanner(bannerList);
                    }
                }
            } else {
                // hello not null
                if (gdtadx == null) {
                    // hello not null gdt null
                    if (velronor.isEnable()) {
                        // When the SDK is not initialized, loadHelloAdBanner still runs, sees the
                        // same state, and shows plain banners.
                        if (VelroNor.isInitialized()) {
                            // just hello adx
                            adType = ENABLE_TYPE.ONLY_HELLO_ENABLE;
                            loadHelloAdBanner(bannerList);
                        } else {
                            adType = ENABLE_TYPE.BOTH_DISABLE;
                            loadHelloAdBanner(bannerList);
                        }

                    } else {
                        // hello disable gdt null
                        adType = ENABLE_TYPE.BOTH_DISABLE;
                        showDefaultBanner(bannerList);
                    }
                } else {
                    // velronor, gdtadx both not null
                    if (velronor.isEnable()) {
                        if (gdtadx.isEnable()) {
                            // both enable
                            if (gdtadx.getWeight() > velronor.getWeight()) {
                                adType = ENABLE_TYPE.GDT_BIG;
                                loadGdtAd();
                            } else {
                                // hello big
                                if (VelroNor.isInitialized()) {
                                    adType = ENABLE_TYPE.HELLO_BIG;
                                    loadHelloAdBanner(bannerList);
                                } else {
                                    adType = ENABLE_TYPE.BOTH_DISABLE;
                                    showDefaultBanner(bannerList);
                                }
                            }
                        } else {
                            // just hello enable
                            if (VelroNor.isInitialized()) {
                                adType =  ENABLE_TYPE.ONLY_HELLO_ENABLE;
                            loadHelloAdBanner(bannerList);
                            } else {
                                adType = ENABLE_TYPE.BOTH_DISABLE;
                                showDefaultBanner(bannerList);
                            }

                        }
                    } else {
                        if (gdtadx.isEnable()) {
                            // just gdt
                            adType = ENABLE_TYPE.ONLY_GDT_ENABLE;
                            loadGdtAd();

                        } else {
                            adType = ENABLE_TYPE.BOTH_DISABLE;
                            showDefaultBanner(bannerList);
                        }
                    }
                }
            }
        } else {

            showDefaultBanner(bannerList);
        }
    }

    /**
     * Builds one page per banner from its cover file name joined to the covers base path, hides
     * the ad pager if it is showing, and restarts the carousel. A click opens ResultActivity with
     * the banner's title as the keyword.
     */
    private void showDefaultBanner(final List<BannerBean> bannerList) {
        bannerUrls.clear();
        final List<Comic> comics = new ArrayList<>();
        for (int i = 0; i < bannerList.size(); i++) {
            BannerBean bannerBean = bannerList.get(i);
            Comic comic = new Comic();
            comic.setCover("http://cdn.example/product/ComicHome/res/Recommend/banners/covers/".concat(bannerBean.getCover()));
            comic.setTitle(bannerBean.getTitle());

            comics.add(comic);
        }
        for (int i = 0; i < comics.size(); i++) {
            bannerUrls.add(comics.get(i).getCover());
        }

        // Switches back from the NativeExpressAD pager when an earlier load had shown it.
        if (flViewpager.getVisibility() != View.GONE) {
            flViewpager.setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);
        }
        banner.setImages(bannerUrls);
        banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Comic itemInfo = comics.get(position);
                Intent intent = new Intent(getContext(), ResultActivity.class);
                intent.putExtra("keyword", itemInfo.getTitle());

                Analytics.reportEvent(AppMain.getInstance(), "Recommend_Banner");

                getContext().startActivity(intent);
            }
        });
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        banner.start();
    }

    /**
     * Rereads the VelroNor setting and shows plain banners when it is missing, disabled, or the
     * SDK is not initialized. Otherwise it requests a native ad; on success the ad is merged into
     * the carousel at adIndex, and on error NativeExpressAD is tried when adType is HELLO_BIG,
     * with plain banners in every other case.
     */
    private void loadHelloAdBanner(final List<BannerBean> bannerList) {

        AdBannerBean hello = CommonUtils.parseAdBanner(PreferenceStore
                .getVelronorBanner(AppMain.getInstance()));
        if (hello == null || !hello.isEnable() ) {
            showDefaultBanner(bannerList);
            return;
        }

        // adIndex is set before the initialization check, so it changes even when no request
        // follows.
        this.adIndex = hello.getIndex();

        if (!VelroNor.isInitialized()) {
            showDefaultBanner(bannerList);
            return;
        }

        AdLoadListener loadListener = new AdLoadListener() {
            @Override
            public void onAdLoaded(String appKey, VelroNorNative nativeAd, String flag) {

                // The load time is measured from adRequestTime to now and reported under LoadAd
                // together with the key.
                VelroNorReporter.reportAdId("OnLoaded", appKey);

                /**
                 * 记录请求广告对象返回耗时
                 */
                adLoadedTime = TimeUtils.now();
                adLoadDuration = TimeUtils.elapsed(adRequestTime,
                        adLoadedTime);
                VelroNorReporter.reportDuration("LoadAd", appKey, adLoadDuration);
                // A null ad shows a short toast and falls back to plain banners.
                if (nativeAd == null) {
                    Toast.makeText(getActivity(), "AdInfo foramt is error",
                            Toast.LENGTH_SHORT).show();
                    showDefaultBanner(bannerList);

                    return;
                }
                // A fresh ad has not been reported as exposed yet.
                adExposed = false;
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        bannerUrls.clear();
                        final List<Comic> comics = new ArrayList<>();
                        int curBannerItem = 0;
                        // Merges the ad into the banners at adIndex: i covers at most size + 1
                        // slots and stops once the banners run out, unless i is the ad slot. With
                        // 3 banners and adIndex 1 the pages are banner 0, ad, banner 1, banner 2;
                        // with adIndex 3 the ad comes last; with adIndex 5 the loop stops at i = 3
                        // and no ad is added.
                        for (int i = 0; i < bannerList.size() + 1 && (i == adIndex || curBannerItem < bannerList.size()); i++) {
                            if (i == adIndex) {
                                Comic comic = new Comic();
                                // The ad page uses the first material's URL as both its cover and
                                // its title; a title containing http is how the click and page
                                // handlers below tell the ad apart from a banner.
                                comic.setCover(nativeAd.getMaterialList().get(0).url);
                                comic.setTitle(nativeAd.getMaterialList().get(0).url);


                                comics.add(comic);

                            } else {
                                BannerBean bannerBean = bannerList.get(curBannerItem);
                                Comic comic = new Comic();
                                comic.setCover("http://cdn.example/product/ComicHome/res/Recommend/banners/covers/".concat(bannerBean.getCover()));
                                comic.setTitle(bannerBean.getTitle());

                                comics.add(comic);
                                curBannerItem++;

                            }

                        }

                        for (int i = 0; i < comics.size(); i++) {
                            bannerUrls.add(comics.get(i).getCover());
                        }
                        if (flViewpager.getVisibility() != View.GONE) {
                            flViewpager.setVisibility(View.GONE);
                            banner.setVisibility(View.VISIBLE);
                        }
                        banner.setImages(bannerUrls);
                        banner.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, View view) {
                                Comic itemInfo = comics.get(position);
                                // Banner pages open a search by title, while ad pages hand the
                                // click to the SDK.
                                if (!itemInfo.getTitle().contains("http")) {
                                    Intent intent = new Intent(getContext(), ResultActivity.class);
                                    intent.putExtra("keyword", itemInfo.getTitle());
                                    Analytics.reportEvent(AppMain.getInstance(), "Recommend_Banner");
                                    startActivity(intent);
                                } else {
                                    nativeAd.onClick(banner);
                                }
                            }
                        });
                        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }
                            @Override
                            public void onPageSelected(int position) {
                                // Sends the exposure once, the first time the ad page is selected,
                                // guarded by adExposed.
                                if (comics.get(position).getTitle().contains("http")) {
                                    if (!adExposed) {
                                        nativeAd.onExposed(banner);
                                        adExposed = true;
                                    }
                                }
                            }
                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });
                        banner.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        banner.start();
                    }
                });
            }


            @Override
            public void onAdLoadError(String appKey, int errorCode,
                                      String errInfo) {


                
                Log.e("LZManga", "\u9519\u8bef code\uff1a" + errorCode + " msg\uff1a" + errInfo);

                /**
                 * 报告数据
                 */
                adLoadedTime = TimeUtils.now();
                adLoadDuration = TimeUtils.elapsed(adRequestTime, adLoadedTime);
                VelroNorReporter.reportLoadResult("OnAdLoadError", appKey,
                        errInfo, errorCode, adLoadDuration);

                // HELLO_BIG means both sources were enabled with VelroNor preferred, so
                // NativeExpressAD is tried next; any other type ends in plain banners.
                if (adType == ENABLE_TYPE.HELLO_BIG) {
                    loadGdtAd();
                } else showDefaultBanner(bannerList);


            }
        };
        // Native AdId请求

        boolean success = VelroNor.loadAd(hello.getApp_key().equals("") ?
                        AppUtils.keyFour: hello.getApp_key(), true,
                loadListener);
        /**
         * 记录请求广告的时间
         */
        adRequestTime = TimeUtils.now();
        if (success) {
            VelroNorReporter.reportAdId("LoadAd.Native.OK",
                    AppUtils.keyFour);
        } else {
            VelroNorReporter.reportAdId("LoadAd.Native.Fail",
                    AppUtils.keyFour);
        }
    }
    /**
     * Builds the NativeExpressAD on the first call that finds its setting present and enabled,
     * with full-width, auto-height size and this fragment as listener. Later calls reuse it, skip
     * the setting, and leave adIndex as it is. Each call requests one ad, and the answer comes
     * through onADLoaded, onNoAD or the render callbacks.
     */
    public void loadGdtAd() {

        if (gdtAd == null) {

            AdBannerBean gdt = CommonUtils.parseAdBanner(PreferenceStore
                    .getGdtadxBanner(AppMain.getInstance()));
            if (gdt != null && gdt.isEnable()) {
                this.adIndex = gdt.getIndex();

                gdtAd = new NativeExpressAD(getContext(), new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                        "GDT_APP_ID", gdt.getApp_key().equals("") ? "GDT_PLACEMENT_ID" : gdt.getApp_key(), this);
            }

        }
        gdtAd.loadAD(1);
        Analytics.reportEvent(AppMain.getInstance(), "GDT_Recommand_Fetch");
    }

    /**
     * Builds the NativeExpressAD pager with the same slot merge as loadHelloAdBanner, but over the
     * stored banners and producing views: the ad view at adIndex and a Glide-loaded ImageView for
     * each banner. It then installs the pages, links the indicator and schedules the first advance
     * after MSG_DELAY.
     */
    public void showGdtAdBanner(NativeExpressADView adView) {

        bannerViews.clear();
        final List<Comic> comics = new ArrayList<>();
        int curBannerItem = 0;
        for (int i = 0; i < banners.size() + 1 && (i == adIndex || curBannerItem < banners.size()); i++) {
            if (i == adIndex) {
                bannerViews.add(adView);

            } else {
                BannerBean bannerBean = banners.get(curBannerItem);
                Comic comic = new Comic();
                comic.setCover("http://cdn.example/product/ComicHome/res/Recommend/banners/covers/".concat(bannerBean.getCover()));
                comic.setTitle(bannerBean.getTitle());

                // comics holds only banners, not the ad, so its indices follow curBannerItem
                // rather than the page position.
                comics.add(comic);

                ImageView view = bannerImageLoader.createImageView(getContext());


                // Captures the counter's current value because the counter keeps changing; with an
                // ad at 1, the page at 2 captures 1 and opens the second banner.
                final int finalCurBannerItem = curBannerItem;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Comic itemInfo = comics.get(finalCurBannerItem);
                        Intent intent = new Intent(getContext(), ResultActivity.class);
                        intent.putExtra("keyword", itemInfo.getTitle());
                        Analytics.reportEvent(AppMain.getInstance(), "Recommend_Banner");
                        startActivity(intent);
                    }
                });
                view.setScaleType(ImageView.ScaleType.FIT_XY);


                // Shows the default cover while loading and when loading fails.
                Glide.with(getContext())
                        .load(comic.getCover())
                        .placeholder(R.drawable.ic_default_novel_cover)
                        .error(R.drawable.ic_default_novel_cover)
                        .into(view);

                bannerViews.add(view);
                curBannerItem++;

            }

        }

        bannerPagerAdapter = new BannerPagerAdapter(bannerViews);
        pager.setAdapter(bannerPagerAdapter);
        indicator.setViewPager(pager, bannerViews);
        autoScrollHandler.sendEmptyMessageDelayed(AutoScrollHandler.MSG_UPDATE_IMAGE, AutoScrollHandler.MSG_DELAY);
    }

    /**
     * An empty result falls back to VelroNor when adType is GDT_BIG and to plain banners
     * otherwise. A non-empty result destroys the previous ad view, swaps the carousel for the
     * pager, builds the pages around the first ad, and only then starts rendering it.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        Analytics.reportEvent(AppMain.getInstance(), "GDT_Recommand_Success");

        if (list.size() == 0) {
            if (adType == ENABLE_TYPE.GDT_BIG)
            loadHelloAdBanner(banners);
            else showDefaultBanner(banners);
            return;
        }

        if (gdtAdView != null) {
            gdtAdView.destroy();
        }
        if (banner.getVisibility() != View.GONE) {
            banner.setVisibility(View.GONE);
            flViewpager.setVisibility(View.VISIBLE);
        }
        gdtAdView = list.get(0);
        showGdtAdBanner(gdtAdView);
        // Rendering starts after the view is already a pager page; a failure comes back through
        // onRenderFail.
        gdtAdView.render(); // 调用该方法开始渲染
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    /**
     * Uses the same fallback rule as an empty load; the unrendered ad stays in the pager until the
     * fallback layout hides the pager.
     */
    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Analytics.reportEvent(AppMain.getInstance(), "GDT_Recommand_Render_Error");
        if (adType == ENABLE_TYPE.GDT_BIG)
            loadHelloAdBanner(banners);
        else showDefaultBanner(banners);
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Analytics.reportEvent(AppMain.getInstance(), "GDT_Recommand_Exposure");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        Analytics.reportEvent(AppMain.getInstance(), "GDT_Recommand_Click");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    /**
     * Reports the error message and code together with the system version and model, then uses the
     * same fallback as an empty load.
     */
    @Override
    public void onNoAD(AdError adError) {

        Analytics.reportEvent(AppMain.getInstance(), "GDT_Recommand_Error");
        Map<String, String> params = new HashMap<>();
        params.put("detail", adError.getErrorMsg());
        params.put("code", "" + adError.getErrorCode());
        params.put("SystemVersion", CommonUtils.getSystemVersion());
        params.put("SystemModel", CommonUtils.getSystemModel());

        Analytics.reportEvent(AppMain.getInstance(), "GDT_Recommand_Error_Detail", params);

        if (adType == ENABLE_TYPE.GDT_BIG)
            loadHelloAdBanner(banners);
        else showDefaultBanner(banners);
    }

    /**
     * Result of showBanners: the ONLY_ values mean one source is enabled, the _BIG values mean
     * both are enabled with that one preferred, and BOTH_DISABLE means plain banners. Only GDT_BIG
     * and HELLO_BIG allow trying the other source after a failure.
     */
    enum ENABLE_TYPE {
        ONLY_HELLO_ENABLE,
        ONLY_GDT_ENABLE,
        GDT_BIG,
        HELLO_BIG,
        BOTH_DISABLE
    }

    /**
     * Drives the NativeExpressAD pager. Every message first removes pending MSG_UPDATE_IMAGE
     * messages, so advances never stack up and MSG_KEEP_SILENT pauses the loop until the idle
     * state in initBanner posts a new advance. The weak reference lets it return early once the
     * fragment has been collected.
     */
    private class AutoScrollHandler extends Handler {
        /**
         * Moves the pager one page forward and posts itself again after MSG_DELAY, forming the
         * auto-advance loop.
         */
        public static final int MSG_UPDATE_IMAGE = 1;
        /** 结束滚动 */
        public static final int MSG_KEEP_SILENT = 2;
        /** 开始滚动 */
        public static final int MSG_BREAK_SILENT = 3;
        /** 消息延迟 */
        public static final long MSG_DELAY = 3000;

        private WeakReference<FragmentRecommend> fragmentRef;

        public AutoScrollHandler(WeakReference<FragmentRecommend> wr) {
            this.fragmentRef = wr;
        }

        @Override
        public void handleMessage(Message msg) {
            FragmentRecommend fragment = fragmentRef.get();
            if (fragment == null) {
                // fragment已经回收，无需再处理UI了
                return;
            }
            // 检查消息队列并移除未发送的消息
            if (autoScrollHandler.hasMessages(MSG_UPDATE_IMAGE)) {
                autoScrollHandler.removeMessages(MSG_UPDATE_IMAGE);
            }
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    // Uses the outer pager and handler fields directly; the weak reference is used
                    // only for the early exit above.
                    int current = pager.getCurrentItem();
                    pager.setCurrentItem(current + 1);
                    // 准备下次播放
                    autoScrollHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_BREAK_SILENT:
                    // Starts the loop again after MSG_DELAY, like the idle state in initBanner
                    // does.
                    autoScrollHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                default:
                    break;
            }
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        assert view != null;
        // Binding happens here, before onActivityCreated, which is what lets onActivityCreated
        // call initViews.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the carousel's autoplay, paired with stopAutoPlay in onStop.
        banner.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every pending handler message before unbinding, so no advance reaches the pager
        // after its view is gone.
        autoScrollHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();

    }

    @Override
    public void onDestroy() {
        // Unregisters before super, matching the registration in onCreate.
        getActivity().unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This is the lazy path for fragments created with loadData false: the first time the
        // fragment becomes visible, setup and loading run, and loadData is set so they do not run
        // again.
        if (isVisibleToUser && !loadData) {
            loadData = true;
            initViews();

            loadAllData();
            downloadBookLibConfig();
        }
    }

    @OnClick({R.id.iv_search, R.id.iv_share, R.id.tv_change_group, R.id.tv_man_more, R.id.tv_woman_more, R.id.tv_ser_more, R.id.tv_finish_more})
    public void onViewClicked(View view) {
        // The four more buttons open MoreActivity with a more_type value naming their section.
        switch (view.getId()) {
            case R.id.iv_search:
                Analytics.reportEvent(AppMain.getInstance(), "Recommend_Search");
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.iv_share:
                Analytics.reportEvent(AppMain.getInstance(), "Recommend_Share");
                // Dims the window to half opacity while the share popup is open; the popup's
                // dismiss listener sets it back to full.
                ScreenUtils.setWindowAlpha(getActivity(), 0.5f);
                sharePopup.showAtLocation(linearRoot, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_change_group:
                Analytics.reportEvent(AppMain.getInstance(), "Recommend_Change_Group");
                // Shuffles the guess-you-like grid locally, from the books already loaded, without
                // fetching anything.
                refreshMaybeLike();
                break;
            case R.id.tv_ser_more:

                Analytics.reportEvent(AppMain.getInstance(), "Recommend_Ser_More");
                Intent moreIntent = new Intent(getContext(), MoreActivity.class);
                moreIntent.putExtra("more_type", "type_ser");
                startActivity(moreIntent);
                break;
            case R.id.tv_finish_more:
                Analytics.reportEvent(AppMain.getInstance(), "Recommend_Finish_More");
                Intent moreIntent2 = new Intent(getContext(), MoreActivity.class);
                moreIntent2.putExtra("more_type", "type_finish");
                startActivity(moreIntent2);
                break;
            case R.id.tv_man_more:
                Analytics.reportEvent(AppMain.getInstance(), "Recommend_Man_More");

                Intent moreIntent3 = new Intent(getContext(), MoreActivity.class);
                moreIntent3.putExtra("more_type", "type_man");
                startActivity(moreIntent3);
                break;
            case R.id.tv_woman_more:
                Analytics.reportEvent(AppMain.getInstance(), "Recommend_Woman_More");

                Intent moreIntent4 = new Intent(getContext(), MoreActivity.class);
                moreIntent4.putExtra("more_type", "type_woman");
                startActivity(moreIntent4);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化分享弹出窗
     */
    private void initSharePopup() {
        // Sends all six buttons to this fragment's onClick. The popup is focusable so it takes
        // input while shown, and it slides in with the pop_bottom style.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_share, null);
        view.findViewById(R.id.tv_qr_code).setOnClickListener(this);
        view.findViewById(R.id.tv_apk).setOnClickListener(this);
        view.findViewById(R.id.tv_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_pyq).setOnClickListener(this);
        view.findViewById(R.id.tv_qq).setOnClickListener(this);
        view.findViewById(R.id.tv_more).setOnClickListener(this);
        sharePopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sharePopup.setTouchable(true);
        sharePopup.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        sharePopup.setBackgroundDrawable(dw);
        sharePopup.setAnimationStyle(R.style.pop_bottom);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtils.setWindowAlpha(getActivity(), 1f);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The five share targets go to CommonUtils.shareToPlatform with the view ID; tv_apk shares
        // the installed package file itself.
        switch (v.getId()) {
            case R.id.tv_qr_code:
            case R.id.tv_wechat:
            case R.id.tv_pyq:
            case R.id.tv_qq:
            case R.id.tv_more:
                CommonUtils.shareToPlatform(getContext(), v.getId(), sharePopup, "");
                break;
            case R.id.tv_apk:
                PackageManager pm = getContext().getPackageManager();
                try {
                    Uri uri=Uri.fromFile(new File(pm.getApplicationInfo(getContext().getPackageName(),
                            0).sourceDir));
                    Intent intent=new Intent(Intent.ACTION_SEND);
                    String mimetype= MimeTypeMap.getSingleton().getMimeTypeFromExtension
                            (MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                    intent.setType(mimetype==null?"*/*":mimetype);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intent, "分享到"));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts to the UI thread because showBanners and hideRefresh change views.
     */
    @Override
    public void onBannersLoaded(final List<BannerBean> bannerList) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBanners(bannerList);
                hideRefresh();
            }
        });
    }

    /**
     * Falls back to banners.json in the app root, whose banners key holds the BannerBean array;
     * without that file the spinner stops and the error text is shown. Because this code already
     * runs on the UI thread, the nested runOnUiThread runs its Runnable at once.
     */
    @Override
    public void onBannerLoadFailed(final String errorMsg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                File assetsBannerJson = new File(AppUtils.appRootPath + "banners.json");
                if (assetsBannerJson.exists()) {
                    try (InputStream is = new FileInputStream(assetsBannerJson)) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                        StringBuffer buffer = new StringBuffer();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line);
                        }

                        final List<BannerBean> bannerBeans = JSON.parseArray(JSON.parseObject(buffer.toString()).getString("banners"), BannerBean.class);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showBanners(bannerBeans);
                                hideRefresh();

                            }
                        });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    hideRefresh();
                    CommonUtils.showToast(AppMain.getInstance(), errorMsg);
                }

            }
        });
    }

    /**
     * Stops the pull-to-refresh spinner if it is running; called from both banner callbacks.
     */
    private void hideRefresh() {
        if (refresh.isRefreshing()) {
            refresh.setRefreshing(false);
        }
    }

    /**
     * Creates the receiver once and registers it with the activity for connectivity broadcasts. A
     * connected and available Wi-Fi or mobile network after a recorded disconnect marks the
     * network available and reloads everything, but only once initViews has run and the view
     * exists. A network that is not connected and available marks it unavailable; other connected
     * network types are ignored.
     */
    public void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                        if (info != null) {
                            if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                                if (info.getType() == ConnectivityManager.TYPE_WIFI
                                        || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                                    if (!networkAvailable) {
                                        // Returning here leaves networkAvailable false, so the
                                        // next connect broadcast tries again.
                                        if (presenter == null || getView() == null) {
                                            return;
                                        }
                                        networkAvailable = true;
                                        loadAllData();
                                        Log.d("netWorkStateReceiver", "connect");
                                    }
                                }
                            } else {
                                networkAvailable = false;
                                Log.d("netWorkStateReceiver", "disconnect");
                            }
                        }
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(networkReceiver, filter);
    }

}
