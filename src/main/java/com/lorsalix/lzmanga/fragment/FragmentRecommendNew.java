/*
 * Drives a comic recommendation home screen with a rotating banner, a category grid and several
 * comic grids and lists, each filled from remote JSON, a cached JSON copy or a local comic
 * database. onCreate registers a connectivity receiver. onActivityCreated builds views and
 * adapters in initViews and only then starts loadAllData, because every loader writes into those
 * adapters. Loaders run on executor threads or OkHttp callbacks and pass results to the UI thread
 * with runOnUiThread, where placeholder layouts are hidden and data views shown. Banner data
 * arrives through the BannerPresenter callbacks, and setBannerData picks plain banners, a VelroNor
 * native ad spliced into them, or a NativeExpressAD view in a second banner, sharing bannerList,
 * adIndex and enableType to decide the fallback when an ad fails.
 */
package com.lorsalix.lzmanga.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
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

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.library.flowlayout.SpaceItemDecoration;
import com.lorsalix.lzmanga.AppUtils;
import com.lorsalix.lzmanga.Algo.Md5Hash;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.act.LibActivity;
import com.lorsalix.lzmanga.act.MoreActivity;
import com.lorsalix.lzmanga.act.ResultActivity;
import com.lorsalix.lzmanga.act.SearchActivity;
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
import com.lorsalix.lzmanga.download2.BannerPresenter;
import com.lorsalix.lzmanga.entity.BannerBean;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.HiddenBean;
import com.lorsalix.lzmanga.entity.Library;
import com.lorsalix.lzmanga.loader.BannerLoader;
import com.lorsalix.lzmanga.model.OnItemClickListener;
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
import com.lorsalix.lzmanga.widget.GlideImageLoader;
import com.lorsalix.lzmanga.widget.MyScrollview;
import com.lorsalix.lzmanga.widget.RefreshLayout;
import com.velronor.core.AdLoadListener;
import com.velronor.core.VelroNor;
import com.velronor.core.VelroNorNative;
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
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Acts both as the BannerAdView that BannerPresenter reports to and as the NativeExpressADListener
 * for its own ad requests, so banner results and ad results arrive as calls on this fragment;
 * share popup clicks come in through View.OnClickListener.
 */
public class FragmentRecommendNew extends BaseLazyFragment implements View.OnClickListener, BannerAdView, NativeExpressAD.NativeExpressADListener {

    /**
     * Records which banner ad source setBannerData chose. GDT_BIG is chosen only when both configs
     * are enabled and the GDT weight is strictly greater; equal weights give HELLO_BIG. The two
     * *_BIG values let a failed ad fall back to the other source: a VelroNor error under HELLO_BIG
     * calls loadGdtAd, a GDT failure under GDT_BIG calls showHelloAdBanners, and every other value
     * falls back to plain banners.
     */
    enum ENABLE_TYPE {
        ONLY_HELLO_ENABLE,
        ONLY_GDT_ENABLE,
        GDT_BIG,
        HELLO_BIG,
        BOTH_DISABLE,
    }

    /**
     * Tag for the book library request failure log in loadMaybeLikeData.
     */
    private static final String TAG = "FragmentRecommend";
    @BindView(R.id.linear_rootr)
    LinearLayout linearRoot;
    /**
     * Shows plain banners and VelroNor ad banners; it and flViewpager, which holds bgaBanner, are
     * swapped by visibility, and bgaBanner is used only on the NativeExpressAD path.
     */
    @BindView(R.id.banner)
    CustomBanner banner;
    @BindView(R.id.bgaBanner)
    BGABanner bgaBanner;
    @BindView(R.id.fl_viewpager)
    FrameLayout flViewpager;
    @BindView(R.id.rv_top)
    RecyclerView rvTop;
    @BindView(R.id.rv_ser)
    RecyclerView rvSer;
    /**
     * Set in onCreateView and released in onDestroyView; the bound view fields are usable only
     * between those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.rv_maybe_like)
    RecyclerView rvMaybeLike;
    @BindView(R.id.refresh)
    RefreshLayout refresh;
    @BindView(R.id.scrollView)
    MyScrollview scrollView;
    @BindView(R.id.rv_recommend)
    RecyclerView rvRecommend;
    /**
     * Creates the ImageViews for the bgaBanner pages in showGdtBanner.
     */
    GlideImageLoader glideImageLoader;
    @BindView(R.id.rv_finish)
    RecyclerView rvFinish;
    @BindView(R.id.rv_man)
    RecyclerView rvMan;
    @BindView(R.id.rv_woman)
    RecyclerView rvWoman;
    @BindView(R.id.ll_maylike)
    LinearLayout ll_maylike;
    @BindView(R.id.ll_recommend)
    LinearLayout ll_recommend;
    @BindView(R.id.ll_ser)
    LinearLayout ll_ser;
    @BindView(R.id.ll_ser_data)
    LinearLayout ll_ser_data;
    @BindView(R.id.ll_finish)
    LinearLayout ll_finish;
    @BindView(R.id.ll_man_more)
    LinearLayout ll_man_more;
    @BindView(R.id.ll_woman_more)
    LinearLayout ll_woman_more;
    @BindView(R.id.ll_man_data)
    LinearLayout ll_man_data;
    @BindView(R.id.ll_woman_data)
    LinearLayout ll_woman_data;
    @BindView(R.id.ll_finish_data)
    LinearLayout ll_finish_data;
    private PopupWindow sharePopup;

    private TopAdapter topAdapter;
    private RecommendAdapter recommendAdapter;
    private MaybeLikeAdapter maybeLikeAdapter;
    private BannerLoader presenter;
    private SerAdapter serAdapter;
    private SerAdapter finishAdapter;
    private SexualAdapter manAdapter;
    private SexualAdapter womanAdapter;
    /**
     * Cover URLs handed to banner.setImages; each banner path clears and refills it, so its order
     * matches the click list built in the same call.
     */
    private List<String> bannerUrls = new ArrayList<>();
    /**
     * Pages for bgaBanner, rebuilt by showGdtBanner with the ad view at adIndex.
     */
    private List<View> bannerViews = new ArrayList<>();
    /**
     * Copy of the latest list given to setBannerData; the NativeExpressAD callbacks receive no
     * banner list, so they rebuild pages and fall back from this copy.
     */
    List<BannerBean> bannerList = new ArrayList<>();
    public boolean isVisibleFlag = true;
    //顶部分类
    private List<TopBean> topList = new ArrayList<>();
    /**
     * Pool of candidate comics for the maybe-like grid; maybeLikeIndexes holds positions into it,
     * so the two must change together.
     */
    private List<MaybeLikeBean> ownLibList = new ArrayList<>();
    private List<MaybeLikeBean> maybeLikeList = new ArrayList<>();
    private List<MaybeLikeBean> serList = new ArrayList<>();
    private List<MaybeLikeBean> finishList = new ArrayList<>();
    private List<SexualBean> manList = new ArrayList<>();
    private List<SexualBean> womanList = new ArrayList<>();
    /**
     * Positions into ownLibList currently shown in the maybe-like grid; changeMaybeLikeGroup
     * passes them to CommonUtils.refreshIndexes to pick the next group.
     */
    private List<Integer> maybeLikeIndexes = new ArrayList<>();
    /**
     * Category names whose positions match topIcons; initTopAdapter reads the first eight of each
     * list, and the last title maps to a different library type when clicked.
     */
    private List<String> topTitles = new ArrayList<String>(Arrays.asList("玄幻科幻", "仙侠武侠", "奇幻魔幻", "言情后宫", "爆笑喜剧", "灵异悬疑", "耽美百合", "更多分类"));
    /**
     * Icon resources in the same order as topTitles; the double-brace initializer creates an
     * anonymous ArrayList subclass.
     */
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
     * NativeExpressAD view currently placed in bgaBanner; onADLoaded destroys it before taking a
     * new one.
     */
    private NativeExpressADView gdtAdView;
    /**
     * Gates exposure reporting for the VelroNor ad: cleared when a non-null ad loads and set after
     * the first onExposed call, so each loaded ad is reported as exposed once however often its
     * page comes round.
     */
    private boolean adLoading = false;
    /**
     * Position in the banner sequence where the ad goes, taken from the ad config; with three
     * banners, 1 gives banner, ad, banner, banner.
     */
    private int adIndex = 0;
    /**
     * Request timing for the VelroNor ad: the start is taken right after loadAd returns, the end
     * and duration in the load or error callback, and the duration is sent with VelroNorReporter.
     */
    private long adStartTime, adEndTime, adLoadDuration;
    /**
     * Created on the first loadGdtAd call and reused for later requests; its config, including
     * adIndex, is read only at creation.
     */
    private NativeExpressAD gdtAd;
    /**
     * Starts as BOTH_DISABLE; setBannerData overwrites it whenever the ad-banner preference is on
     * and leaves it unchanged otherwise.
     */
    private ENABLE_TYPE enableType = ENABLE_TYPE.BOTH_DISABLE;
    /**
     * Types read by CommonUtils.loadMaybeLikeTypes; when empty, loadMaybeLikeData uses the whole
     * book library as the pool instead of comics of these types.
     */
    private List<String> maybeLikeTypes = new ArrayList<>();
    /**
     * Created once and reused by registerConnectivityReceiver; registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver connectivityReceiver;

    public FragmentRecommendNew() {
    }

    /**
     * Registering here rather than with the view ties the receiver to the fragment's whole life
     * and pairs it with the unregister in onDestroy; getActivity is available because the fragment
     * is attached by onCreate.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //网络变化监听
        registerConnectivityReceiver();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initViews must run before loadAllData: it creates the presenter and every adapter that
        // the loaders' callbacks write into.
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadAllData();
        downloadBookLibJson();
    }

    /**
     * Starts the section loads with no ordering between them; each updates only its own section.
     * Banners go through the presenter, the two database-backed loads run on executor threads, and
     * the two JSON loads post their own tasks. Pull-to-refresh and connectivity broadcasts call
     * this again, so every loader has to cope with running repeatedly.
     */
    private void loadAllData() {
        presenter.loadBanners();
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                loadMaybeLikeData();
            }
        });
        loadFansRecommend();
        loadRecommend();
        ThreadUtils.getExecutor().execute(new Runnable() {
            public void run() {
                loadOwnLib();
            }
        });
    }


    /**
     * 将书库描述文件下载到本地
     */
    private void downloadBookLibJson() {
        // Fetches booklib.json into the app root only when the file is absent, so an existing copy
        // is never replaced here; any failure is printed and ignored.
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(AppUtils.appRootPath + "booklib.json");
                    if (!file.exists()) {
                        CommonUtils.download("http://comic-assets.example/product/ComicHome/res/BookLib/booklib.json", "booklib.json", AppUtils.appRootPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 加载连载和完结
     */
    private void loadOwnLib() {
        // Runs on an executor thread. It queries the own-library store for serial and finished
        // comics with the arguments 0 and 8 and shows both grids only when both queries return
        // rows. Otherwise it repairs the local database and calls itself again: a file over 100 KB
        // is reopened with ComicStore.reinitialize, while anything smaller is deleted and replaced
        // by a download checked against a remote descriptor.
        serList.clear();
        finishList.clear();
        // The clears above empty the previous lists; the fields are then replaced by the lists the
        // queries return.
        serList = ComicStore.getOwnLibHelper().getSerialComics(0, 8);
        finishList = ComicStore.getOwnLibHelper().getFinishedComics(0, 8);
        // Both sections need rows; if either query is empty, neither grid is updated and the
        // repair path runs.
        if (serList.size() == 0 || finishList.size() == 0) {
            File file = new File(AppUtils.appRootPath + "ownlib.db");
            // 102400 bytes is 100 KB; a file at or below that size, or a missing one, goes to the
            // delete and download branch.
            if (file.isFile() && file.exists() && file.length() > 102400) {
                ComicStore.reinitialize();
                // Recurses only when the network is up and the reopened store now returns rows for
                // both queries; otherwise the method ends and both grids keep what they showed.
                if (CommonUtils.isNetworkAvailable(AppMain.getInstance())
                        && ComicStore.getOwnLibHelper().getSerialComics(0, 8).size() > 0
                        && ComicStore.getOwnLibHelper().getFinishedComics(0, 8).size() > 0) {
                    loadOwnLib();
                }
            } else {
                if (file.exists()) {
                    FileUtils.deleteFile(file);
                }
                // Removes an earlier archive from the app root along with the undersized database
                // before the descriptor is fetched.
                File oldZip = new File(AppUtils.appRootPath + "ownlib_v1.zip");
                if (oldZip.exists()) {
                    FileUtils.deleteFile(oldZip);
                }
                Request request = new Request.Builder()
                        .url("http://comic-assets.example/product/ComicHome/res/OwnLib/ownlib.json")
                        .build();
                // A failed call does nothing, so the grids stay as they are until the next
                // loadAllData.
                AppMain.getHttpClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            try {
                                String json = response.body().string();
                                // The descriptor names the versioned database file (getDb) and its
                                // expected MD5 hex digest (getMd5).
                                HiddenBean hiddenBean = JSON.parseObject(json, HiddenBean.class);
                                // Throws IOException for a name that is empty or resolves outside
                                // the app root; the catch below prints it and ends this attempt
                                // before any path is built from the name.
                                checkInAppRoot(hiddenBean.getDb());
                                String url = "http://comic-assets.example/product/ComicHome/res/OwnLib/" + hiddenBean.getDb();
                                File appRoot = new File(AppUtils.appRootPath);
                                if (!appRoot.exists()) {
                                    appRoot.mkdirs();
                                }
                                File dbFile = new File(AppUtils.appRootPath + hiddenBean.getDb());
                                // Downloads only when the versioned file is missing; an existing
                                // file is checked by its digest below instead.
                                if (!dbFile.exists()) {
                                    CommonUtils.download(url, hiddenBean.getDb(), AppUtils.appRootPath);
                                }
                                // Hashes the file in 128 KB (131072-byte) chunks; read returns -1
                                // at end of file, which ends the loop.
                                int buffLen = 128 * 1024;
                                byte[] buffer = new byte[buffLen];
                                Md5Hash md5a = new Md5Hash();
                                FileInputStream fin = new FileInputStream(AppUtils.appRootPath + hiddenBean.getDb());
                                int rlen;
                                while ((rlen = fin.read(buffer)) > 0) {
                                    md5a.update(buffer, 0, rlen);
                                }
                                fin.close();
                                // md5local is parsed back from md5a's hex string and compared with
                                // md5a; the result r only goes into the debug log.
                                Md5Hash md5local = new Md5Hash();
                                String s = md5a.toString();
                                md5local.setFromHex(s);
                                int r = md5local.compareWith(md5a);
                                Log.e("#DEBUG#", String.format("本地OWN书库MD5：md5: %s, compare %d", s, r));
                                // A digest mismatch triggers one more download of the same file;
                                // the new copy is not hashed again before it is copied.
                                if (!hiddenBean.getMd5().equals(s)) {
                                    CommonUtils.download(url, hiddenBean.getDb(), AppUtils.appRootPath);
                                }
                                // Copies the versioned file to the fixed name ownlib.db and
                                // recurses; if the queries still return nothing, the size check
                                // then reopens the store from this copy.
                                CommonUtils.copyFile(AppUtils.appRootPath + hiddenBean.getDb(), AppUtils.appRootPath + "ownlib.db");
                                loadOwnLib();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

        } else {
            // View changes must run on the UI thread; the placeholder layouts are hidden and the
            // data layouts shown only here, once both lists have rows.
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

        }

    }


    /**
     * 粉丝推荐
     */
    private void loadFansRecommend() {
        // The executor task only enqueues the request, and results come back on an OkHttp callback
        // thread. A successful response is shown directly; when the call fails or the status is
        // outside 2xx, the cached fansRecommend.json is shown instead if it exists.
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {

                Request request = new Request.Builder()
                        .url("http://comic-assets.example/product/ComicHome/res/FansRecommend/fansRecommend.json")
                        .build();
                AppMain.getHttpClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // With no cache file, a no-network toast appears only when the device is
                        // offline; other failures stay silent.
                        File recommendedFile = new File(AppUtils.appRootPath + "fansRecommend.json");
                        if (recommendedFile.exists()) {
                            try {
                                FileInputStream inputStream = null;
                                inputStream = new FileInputStream(recommendedFile);
                                // Lines are joined without separators and the result is parsed as
                                // a JSON array of FansRecommendBean.
                                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                                String lines;
                                StringBuffer sb = new StringBuffer();
                                while ((lines = bufferedReader.readLine()) != null) {
                                    sb.append(lines);
                                }
                                bufferedReader.close();
                                String s = sb.toString();
                                List<FansRecommendBean> fansRecommendBeans = JSON.parseArray(s, FansRecommendBean.class);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        recommendAdapter.setItems(fansRecommendBeans);
                                        ll_recommend.setVisibility(View.GONE);
                                        rvRecommend.setVisibility(View.VISIBLE);
                                    }
                                });
                            } catch (FileNotFoundException e1) {
                                e1.printStackTrace();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            // isNetworkAvailable separates an offline device, which gets a toast,
                            // from a server failure with no cache, which shows nothing.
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
                                // The response body can be read only once, so it is read and
                                // parsed here before anything else.
                                String jsonData = response.body().string();
                                List<FansRecommendBean> fansRecommendBeans = JSON.parseArray(jsonData, FansRecommendBean.class);
                                // The cache file is filled by a second download of the same URL
                                // and only when it is missing, so this method never replaces an
                                // existing cache file.
                                File recommendedFile = new File(AppUtils.appRootPath + "fansRecommend.json");
                                if (!recommendedFile.exists()) {
                                    CommonUtils.download("http://comic-assets.example/product/ComicHome/res/FansRecommend/fansRecommend.json", "fansRecommend.json", AppUtils.appRootPath);
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        recommendAdapter.setItems(fansRecommendBeans);
                                        ll_recommend.setVisibility(View.GONE);
                                        rvRecommend.setVisibility(View.VISIBLE);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // A non-2xx status falls back to the cached file; unlike onFailure, no
                            // toast is shown when the cache is missing.
                            File recommendedFile = new File(AppUtils.appRootPath + "fansRecommend.json");
                            if (recommendedFile.exists()) {
                                try {
                                    FileInputStream inputStream = null;
                                    inputStream = new FileInputStream(recommendedFile);
                                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                                    String lines;
                                    StringBuffer sb = new StringBuffer();
                                    while ((lines = bufferedReader.readLine()) != null) {
                                        sb.append(lines);
                                    }
                                    bufferedReader.close();
                                    String s = sb.toString();
                                    List<FansRecommendBean> fansRecommendBeans = JSON.parseArray(s, FansRecommendBean.class);
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            recommendAdapter.setItems(fansRecommendBeans);
                                            ll_recommend.setVisibility(View.GONE);
                                            rvRecommend.setVisibility(View.VISIBLE);
                                        }
                                    });
                                } catch (FileNotFoundException e1) {
                                    e1.printStackTrace();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Same request and fallback pattern as loadFansRecommend, for recommend.json, whose object
     * carries separate man and woman lists.
     */
    private void loadRecommend() {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {

                Request request = new Request.Builder()
                        .url("http://comic-assets.example/product/ComicHome/res/Recommend/recommend.json")
                        .build();
                AppMain.getHttpClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        File officialFile = new File(AppUtils.appRootPath + "recommend.json");
                        if (officialFile.exists()) {
                            try {
                                FileInputStream inputStream = null;
                                inputStream = new FileInputStream(officialFile);
                                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                                String lines;
                                StringBuffer sb = new StringBuffer();
                                while ((lines = bufferedReader.readLine()) != null) {
                                    sb.append(lines);
                                }
                                bufferedReader.close();
                                String s = sb.toString();
                                RecommendBean recommendBean = JSON.parseObject(s, RecommendBean.class);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each section is rebuilt on its own: a non-empty list
                                        // replaces manList or womanList with SexualBean(title,
                                        // cover, intro) items and swaps the placeholder for the
                                        // data layout, while an empty list leaves that section
                                        // untouched.
                                        if (recommendBean.getMan().size() > 0) {
                                            manList.clear();
                                            for (RecommendBean.ManBean manBean : recommendBean.getMan()) {
                                                manList.add(new SexualBean(
                                                        manBean.getTitle(),
                                                        manBean.getCover(),
                                                        manBean.getIntro()));
                                            }
                                            manAdapter.setItems(manList);
                                            ll_man_more.setVisibility(View.GONE);
                                            ll_man_data.setVisibility(View.VISIBLE);
                                        }
                                        if (recommendBean.getWoman().size() > 0) {
                                            womanList.clear();
                                            for (RecommendBean.WomanBean womanBean : recommendBean.getWoman()) {
                                                womanList.add(new SexualBean(
                                                        womanBean.getTitle(),
                                                        womanBean.getCover(),
                                                        womanBean.getIntro()));
                                            }
                                            womanAdapter.setItems(womanList);
                                            ll_woman_more.setVisibility(View.GONE);
                                            ll_woman_data.setVisibility(View.VISIBLE);
                                        }

                                    }
                                });
                            } catch (FileNotFoundException e1) {
                                e1.printStackTrace();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }

                        } else {
                            // Toast only when offline, as in loadFansRecommend; a server failure
                            // with no cache shows nothing.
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
                                String jsonData = response.body().string();
                                RecommendBean recommendBean = JSON.parseObject(jsonData, RecommendBean.class);
                                // This method never replaces an existing cache file; the second
                                // download fills it only when it is missing.
                                File officialFile = new File(AppUtils.appRootPath + "recommend.json");
                                if (!officialFile.exists()) {
                                    CommonUtils.download("http://comic-assets.example/product/ComicHome/res/Recommend/recommend.json", "recommend.json", AppUtils.appRootPath);
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same per-section conversion as in onFailure, fed from
                                        // the network copy.
                                        if (recommendBean.getMan().size() > 0) {
                                            manList.clear();
                                            for (RecommendBean.ManBean manBean : recommendBean.getMan()) {
                                                manList.add(new SexualBean(
                                                        manBean.getTitle(),
                                                        manBean.getCover(),
                                                        manBean.getIntro()));
                                            }
                                            manAdapter.setItems(manList);
                                            ll_man_more.setVisibility(View.GONE);
                                            ll_man_data.setVisibility(View.VISIBLE);
                                        }
                                        if (recommendBean.getWoman().size() > 0) {
                                            womanList.clear();
                                            for (RecommendBean.WomanBean womanBean : recommendBean.getWoman()) {
                                                womanList.add(new SexualBean(
                                                        womanBean.getTitle(),
                                                        womanBean.getCover(),
                                                        womanBean.getIntro()));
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
                            // A non-2xx status falls back to the cache without any toast when the
                            // cache is missing.
                            File officialFile = new File(AppUtils.appRootPath + "recommend.json");
                            if (officialFile.exists()) {
                                try {
                                    FileInputStream inputStream = null;
                                    inputStream = new FileInputStream(officialFile);
                                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                                    String lines;
                                    StringBuffer sb = new StringBuffer();
                                    while ((lines = bufferedReader.readLine()) != null) {
                                        sb.append(lines);
                                    }
                                    bufferedReader.close();
                                    String s = sb.toString();
                                    RecommendBean recommendBean = JSON.parseObject(s, RecommendBean.class);
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Same per-section conversion as above, fed from the
                                            // cached file.
                                            if (recommendBean.getMan().size() > 0) {
                                                manList.clear();
                                                for (RecommendBean.ManBean manBean : recommendBean.getMan()) {
                                                    manList.add(new SexualBean(
                                                            manBean.getTitle(),
                                                            manBean.getCover(),
                                                            manBean.getIntro()));
                                                }
                                                manAdapter.setItems(manList);
                                                ll_man_more.setVisibility(View.GONE);
                                                ll_man_data.setVisibility(View.VISIBLE);
                                            }
                                            if (recommendBean.getWoman().size() > 0) {
                                                womanList.clear();
                                                for (RecommendBean.WomanBean womanBean : recommendBean.getWoman()) {
                                                    womanList.add(new SexualBean(
                                                            womanBean.getTitle(),
                                                            womanBean.getCover(),
                                                            womanBean.getIntro()));
                                                }
                                                womanAdapter.setItems(womanList);
                                                ll_woman_more.setVisibility(View.GONE);
                                                ll_woman_data.setVisibility(View.VISIBLE);
                                            }

                                        }
                                    });
                                } catch (FileNotFoundException e1) {
                                    e1.printStackTrace();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        });

    }

    private void initTopAdapter() {
        // Four columns with the eight entries built below give two rows.
        rvTop.setLayoutManager(new GridLayoutManager(getContext(), 4));
        topAdapter = new TopAdapter(getContext());
        rvTop.setAdapter(topAdapter);
        topAdapter.setOnItemClickListener(new TopAdapter.TopItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent intent = new Intent(getContext(), LibActivity.class);
                // The last tile, "更多分类", opens the library with "全部类别" instead of its own title;
                // every other tile passes its title as lib_type. ClickStatUtils records the tile
                // position, 0 to 7.
                if (topTitles.get(position).equals("更多分类")) {
                    intent.putExtra("lib_type", "全部类别");
                } else {
                    intent.putExtra("lib_type", topTitles.get(position));
                }
                ClickStatUtils.recordClick(AppMain.getInstance(), position);
                startActivity(intent);
            }
        });

        topList.clear();
        // The bound of 8 matches the sizes of topTitles and topIcons; adding a category means
        // changing all three.
        for (int i = 0; i < 8; i++) {
            topList.add(new TopBean(topTitles.get(i), topIcons.get(i)));
        }
        topAdapter.setItems(topList);
    }

    private void initMaybeLikeAdapter() {
        // Four-column grid with 4 dp spacing; a click opens ResultActivity searching for the
        // tapped item's keyword.
        rvMaybeLike.setLayoutManager(new GridLayoutManager(getContext(), 4));
        int space = getResources().getDimensionPixelSize(R.dimen.dp_4);
        maybeLikeAdapter = new MaybeLikeAdapter(getContext());
        rvMaybeLike.addItemDecoration(new SpaceItemDecoration(space));
        rvMaybeLike.setAdapter(maybeLikeAdapter);
        maybeLikeAdapter.setOnItemClickListener(new MaybeLikeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, String keyword) {
                Intent intent = new Intent(getContext(), ResultActivity.class);
                intent.putExtra("keyword", keyword);
                Analytics.onEvent(AppMain.getInstance(), "Recommend_Maylike_Click");
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Runs on an executor thread and fills the maybe-like grid. With stored types, the pool is
     * every book-library comic of those types. Without them, the pool is the whole book library,
     * and an empty library triggers the same repair as loadOwnLib: reopen a file over 1 MB,
     * otherwise download, verify, copy to booklib.db and recurse. CommonUtils.pickRandomIndexes
     * then picks positions in the pool, and each becomes a MaybeLikeBean of name, icon and pool
     * index.
     */
    private void loadMaybeLikeData() {

        maybeLikeTypes = CommonUtils.loadMaybeLikeTypes();
        // Only the no-types branch repairs the library; with types set, an empty result simply
        // leaves the grid unchanged.
        if (maybeLikeTypes.size() == 0) {
            if (ComicStore.getBookLibHelper().getAllComics().size() == 0) {
                File file = new File(AppUtils.appRootPath + "booklib.db");
                Log.e("FILELENGTH", "initMaylikeData: " + file.length());
                // 1024 * 1024 is 1,048,576 bytes, a larger threshold than the own library's 100
                // KB; smaller or missing files are deleted and downloaded again.
                if (file.exists() && file.isFile() && file.length() > 1024 * 1024) {
                    ComicStore.reinitialize();
                    // Recurses only when online and the reopened library now has comics; otherwise
                    // the grid stays as it was.
                    if (CommonUtils.isNetworkAvailable(AppMain.getInstance())
                            && ComicStore.getBookLibHelper().getAllComics().size() > 0) {
                        loadMaybeLikeData();
                    }
                } else {
                    if (file.exists()) {
                        FileUtils.deleteFile(file);
                    }
                    File oldZip = new File(AppUtils.appRootPath + "booklib_v1.zip");
                    if (oldZip.exists()) {
                        FileUtils.deleteFile(oldZip);
                    }
                    Request request = new Request.Builder()
                            .url("http://comic-assets.example/product/ComicHome/res/BookLib/booklib.json")
                            .build();
                    AppMain.getHttpClient().newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Failure is only logged; the grid keeps its placeholder until the
                            // next load.
                            Log.e(TAG, "onFailure: " + e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.isSuccessful()) {
                                try {
                                    String json = response.body().string();
                                    Library library = JSON.parseObject(json, Library.class);
                                    // Same descriptor checks as in loadOwnLib, reached through
                                    // getBooklib_file(): path confinement, a download when
                                    // missing, then an MD5 comparison.
                                    checkInAppRoot(library.getBooklib_file().getDb());
                                    String url = "http://comic-assets.example/product/ComicHome/res/BookLib/" + library.getBooklib_file().getDb();
                                    File appRoot = new File(AppUtils.appRootPath);
                                    if (!appRoot.exists()) {
                                        appRoot.mkdirs();
                                    }
                                    File dbFile = new File(AppUtils.appRootPath + library.getBooklib_file().getDb());
                                    if (!dbFile.exists()) {
                                        CommonUtils.download(url, library.getBooklib_file().getDb(), AppUtils.appRootPath);
                                    }
                                    int buffLen = 128 * 1024;
                                    byte[] buffer = new byte[buffLen];
                                    Md5Hash md5a = new Md5Hash();
                                    FileInputStream fin = new FileInputStream(AppUtils.appRootPath + library.getBooklib_file().getDb());
                                    int rlen;
                                    while ((rlen = fin.read(buffer)) > 0) {
                                        md5a.update(buffer, 0, rlen);
                                    }
                                    fin.close();
                                    Md5Hash md5local = new Md5Hash();
                                    String s = md5a.toString();
                                    md5local.setFromHex(s);
                                    int r = md5local.compareWith(md5a);
                                    Log.e("#DEBUG#", String.format("本地书库MD5：md5: %s, compare %d", s, r));
                                    // A mismatch downloads once more, without hashing the new
                                    // copy.
                                    if (!library.getBooklib_file().getMd5().equals(s)) {
                                        CommonUtils.download(url, library.getBooklib_file().getDb(), AppUtils.appRootPath);
                                    }
                                    // The fixed name booklib.db is the file the size check above
                                    // examines on the recursive call.
                                    CommonUtils.copyFile(AppUtils.appRootPath + library.getBooklib_file().getDb(), AppUtils.appRootPath + "booklib.db");
                                    loadMaybeLikeData();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }

            } else {
                // The whole-library query runs inside this UI-thread task, and the grid changes
                // only when the library returned comics.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ownLibList.clear();
                        ownLibList.addAll(ComicStore.getBookLibHelper().getAllComics());
                        if (ownLibList.size() > 0) {
                            maybeLikeIndexes = CommonUtils.pickRandomIndexes(ownLibList);
                            // Old items are cleared only when at least one index was picked; with
                            // no picks the loop adds nothing and the adapter receives the previous
                            // items again.
                            if (maybeLikeIndexes.size() > 0) {
                                maybeLikeList.clear();
                            }
                            for (int i = 0; i < maybeLikeIndexes.size(); i++) {
                                Log.e("ASSSSSSSSSSZXC", "run: 位置" + maybeLikeIndexes.get(i));
                                // Each bean keeps its pool index with its name and icon; for
                                // example index 12 refers to ownLibList.get(12).
                                maybeLikeList.add(new MaybeLikeBean(ownLibList.get(maybeLikeIndexes.get(i)).getName(), ownLibList.get(maybeLikeIndexes.get(i)).getIcon(), maybeLikeIndexes.get(i)));
                            }
                            maybeLikeAdapter.setItems(maybeLikeList);
                            ll_maylike.setVisibility(View.GONE);
                            rvMaybeLike.setVisibility(View.VISIBLE);
                        }

                    }
                });
            }
        } else {
            // With types set, the per-type queries also run on the UI thread; the pool is the
            // concatenation of the results in type order, so a comic returned for two types would
            // appear twice.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ownLibList.clear();
                    for (String s : maybeLikeTypes) {
                        ownLibList.addAll(ComicStore.getBookLibHelper().getComicsByType(s));
                    }
                    if (ownLibList.size() > 0) {
                        maybeLikeIndexes = CommonUtils.pickRandomIndexes(ownLibList);
                        if (maybeLikeIndexes.size() > 0) {
                            maybeLikeList.clear();
                        }
                        for (int i = 0; i < maybeLikeIndexes.size(); i++) {
                            Log.e("ASSSSSSSSSSZXC", "run: 位置" + maybeLikeIndexes.get(i));
                            maybeLikeList.add(new MaybeLikeBean(ownLibList.get(maybeLikeIndexes.get(i)).getName(), ownLibList.get(maybeLikeIndexes.get(i)).getIcon(), maybeLikeIndexes.get(i)));
                        }
                        maybeLikeAdapter.setItems(maybeLikeList);
                        ll_maylike.setVisibility(View.GONE);
                        rvMaybeLike.setVisibility(View.VISIBLE);
                    }
                }
            });
        }


    }

    private void initSerAdapter() {
        // Serial grid: four columns and 4 dp spacing, built like the finished grid below and
        // differing only in its analytics event.
        rvSer.setLayoutManager(new GridLayoutManager(getContext(), 4));
        int space = getResources().getDimensionPixelSize(R.dimen.dp_4);
        serAdapter = new SerAdapter(getContext());
        rvSer.addItemDecoration(new SpaceItemDecoration(space));
        rvSer.setAdapter(serAdapter);
        serAdapter.setOnItemClickListener(new SerAdapter.SerItemClickListener() {
            @Override
            public void onItemClick(int position, View view, String keyword) {
                Intent intent = new Intent(getContext(), ResultActivity.class);
                intent.putExtra("keyword", keyword);
                Analytics.onEvent(AppMain.getInstance(), "Recommend_Ser_Click");
                getContext().startActivity(intent);
            }
        });
    }

    private void initFinishAdapter() {
        // A second SerAdapter instance, so the finished items stay separate from the serial grid.
        rvFinish.setLayoutManager(new GridLayoutManager(getContext(), 4));
        int space = getResources().getDimensionPixelSize(R.dimen.dp_4);
        finishAdapter = new SerAdapter(getContext());
        rvFinish.addItemDecoration(new SpaceItemDecoration(space));
        rvFinish.setAdapter(finishAdapter);
        finishAdapter.setOnItemClickListener(new SerAdapter.SerItemClickListener() {
            @Override
            public void onItemClick(int position, View view, String keyword) {
                Intent intent = new Intent(getContext(), ResultActivity.class);
                intent.putExtra("keyword", keyword);
                Analytics.onEvent(AppMain.getInstance(), "Recommend_Finish_Click");
                getContext().startActivity(intent);
            }
        });
    }

    private void initManAdapter() {
        // Two-column grid for the man list from loadRecommend.
        rvMan.setLayoutManager(new GridLayoutManager(getContext(), 2));
        int space = getResources().getDimensionPixelSize(R.dimen.dp_4);
        manAdapter = new SexualAdapter(getContext());
        rvMan.addItemDecoration(new SpaceItemDecoration(space));
        rvMan.setAdapter(manAdapter);
        manAdapter.setOnItemClickListener(new SexualAdapter.SexualItemClickListener() {
            @Override
            public void onItemClick(int position, View view, String keyword) {
                Intent intent = new Intent(getContext(), ResultActivity.class);
                intent.putExtra("keyword", keyword);
                Analytics.onEvent(AppMain.getInstance(), "Recommend_Man_Click");
                getContext().startActivity(intent);
            }
        });
    }

    private void initWomanAdapter() {
        // Two-column grid for the woman list from loadRecommend.
        rvWoman.setLayoutManager(new GridLayoutManager(getContext(), 2));
        int space = getResources().getDimensionPixelSize(R.dimen.dp_4);
        womanAdapter = new SexualAdapter(getContext());
        rvWoman.addItemDecoration(new SpaceItemDecoration(space));
        rvWoman.setAdapter(womanAdapter);
        womanAdapter.setOnItemClickListener(new SexualAdapter.SexualItemClickListener() {
            @Override
            public void onItemClick(int position, View view, String keyword) {
                Intent intent = new Intent(getContext(), ResultActivity.class);
                intent.putExtra("keyword", keyword);
                Analytics.onEvent(AppMain.getInstance(), "Recommend_Woman_Click");
                getContext().startActivity(intent);
            }
        });
    }

    private void changeMaybeLikeGroup() {
        // Runs on the UI thread from the change-group button and rebuilds the grid from the pool
        // positions CommonUtils.refreshIndexes derives from the current ones. With an empty pool
        // the current indexes are kept; if none were ever picked, the grid is emptied.
        maybeLikeList.clear();
        if (ownLibList.size() > 0) {
            maybeLikeIndexes = CommonUtils.refreshIndexes(maybeLikeIndexes, ownLibList);
        }
        for (int i = 0; i < maybeLikeIndexes.size(); i++) {
            Log.e("ASSSSSSSSSSZXC", "run: 位置" + maybeLikeIndexes.get(i));
            maybeLikeList.add(new MaybeLikeBean(ownLibList.get(maybeLikeIndexes.get(i)).getName(), ownLibList.get(maybeLikeIndexes.get(i)).getIcon(), maybeLikeIndexes.get(i)));
        }
        maybeLikeAdapter.setItems(maybeLikeList);
    }

    private void initViews() {
        glideImageLoader = new GlideImageLoader();
        // The presenter gets this fragment as its view, so its results return through
        // onBannersLoaded and onBannersFailed.
        presenter = new BannerPresenter(this);
        refresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An offline refresh shows a toast and stops the spinner at once; an online
                // refresh reloads everything, and only the banner callbacks stop the spinner later
                // through hideRefreshing.
                if (!CommonUtils.isNetworkAvailable(getActivity())) {
                    CommonUtils.showToast(getActivity(), getString(R.string.noNetWork));
                    refresh.setRefreshing(false);
                } else {
                    loadAllData();
                }
            }
        });
        // Pull-to-refresh is allowed only while the scroll view is at the very top (scrollY 0);
        // scrolling away also cancels a running spinner, so dragging inside the content never
        // starts a refresh.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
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
        // Each adapter must exist before loadAllData runs; these steps also rely on the views
        // bound in onCreateView.
        initTopAdapter();
        initBanner();
        initSharePopup();
        initMaybeLikeAdapter();
        initRecommendAdapter();
        initSerAdapter();
        initFinishAdapter();
        initManAdapter();
        initWomanAdapter();

    }

    private void initRecommendAdapter() {
        int space = getResources().getDimensionPixelSize(R.dimen.dp_4);
        // Vertical list with 4 dp gaps for the fans recommendation items.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvRecommend.setLayoutManager(linearLayoutManager);
        rvRecommend.addItemDecoration(new SpaceItemDecoration(space));
        recommendAdapter = new RecommendAdapter(getContext());
        rvRecommend.setAdapter(recommendAdapter);
        recommendAdapter.setItemClickListener(new RecommendAdapter.OnRecommendClickListener() {
            @Override
            public void onItemClick(int position, View view, String keyword) {
                Intent intent = new Intent(getContext(), ResultActivity.class);
                intent.putExtra("keyword", keyword);
                Analytics.onEvent(AppMain.getInstance(), "Recommend_Fans_Recommend");
                getContext().startActivity(intent);
            }
        });

    }

    private void initBanner() {
        // The banner height is half the screen width; for example, 1080 px wide gives 1080 x 540.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppMain.screenWidth, AppMain.screenWidth / 2);
        banner.setLayoutParams(layoutParams);
        banner.setImageLoader(new GlideImageLoader());
        banner.setTransformer(Transformer.DepthPage);
        banner.setIndicatorGravity(Gravity.CENTER);
        // Auto-plays, advancing every 3000 ms; onResume and onStop start and stop it.
        banner.setAutoPlay(true);
        banner.setDelayTime(3000);
        // Waits for the first layout so banner has its measured size, removes itself so it runs
        // only once, then copies that size to bgaBanner so both banners occupy the same area when
        // swapped. The cast requires bgaBanner's parent to be a FrameLayout.
        banner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                banner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams params = bgaBanner.getLayoutParams();
                FrameLayout.LayoutParams bgaLayoutParams = (FrameLayout.LayoutParams) params;
                bgaLayoutParams.width = banner.getWidth();
                bgaLayoutParams.height = banner.getHeight();
                bgaBanner.setLayoutParams(bgaLayoutParams);
            }
        });


    }

    private void setBannerData(List<BannerBean> list) {
        // Clears the three banner lists and keeps a copy of list in bannerList for the
        // NativeExpressAD callbacks.
        bannerUrls.clear();
        bannerViews.clear();
        bannerList.clear();
        bannerList.addAll(list);
        // With the ad-banner preference on, two configs decide the path: hello from the VelroNor
        // banner preference, gdt from the gdtadx preference. A missing or disabled config rules
        // out its source, and a VelroNor choice also needs VelroNor.isInitialized(), falling back
        // to plain banners otherwise.
        if (PreferenceStore.isAdxBannerOpen(getContext())) {
            AdBannerBean helloBannerBean = CommonUtils.parseAdBanner(PreferenceStore.getVelronorBanner(AppMain.getInstance()));
            AdBannerBean gdtBannerBean = CommonUtils.parseAdBanner(PreferenceStore.getGdtadxBanner(AppMain.getInstance()));
            if (helloBannerBean == null) {
                if (gdtBannerBean != null) {
                    if (gdtBannerBean.isEnable()) {
                        enableType = ENABLE_TYPE.ONLY_GDT_ENABLE;
                        loadGdtAd();
                    } else {
                        enableType = ENABLE_TYPE.BOTH_DISABLE;
                        showLocalBanners(list);
                    }
                } else {
                    enableType = ENABLE_TYPE.BOTH_DISABLE;
                    showLocalBanners(list);
                }
            } else {
                // When only the hello config exists and is enabled, showHelloAdBanners is called
                // even if VelroNor is not initialized; enableType then records BOTH_DISABLE, and
                // that method performs its own fallback checks.
                if (gdtBannerBean == null) {
                    if (helloBannerBean.isEnable()) {
                        if (VelroNor.isInitialized()) {
                            enableType = ENABLE_TYPE.ONLY_HELLO_ENABLE;
                            showHelloAdBanners(list);
                        } else {
                            enableType = ENABLE_TYPE.BOTH_DISABLE;
                            showHelloAdBanners(list);
                        }
                    } else {
                        enableType = ENABLE_TYPE.BOTH_DISABLE;
                        showLocalBanners(list);
                    }
                } else {
                    if (helloBannerBean.isEnable()) {
                        if (gdtBannerBean.isEnable()) {
                            // Ties go to VelroNor: weights 3 and 3 give HELLO_BIG, while GDT
                            // weight 4 against 3 gives GDT_BIG.
                            if (gdtBannerBean.getWeight() > helloBannerBean.getWeight()) {
                                enableType = ENABLE_TYPE.GDT_BIG;
                                loadGdtAd();
                            } else {
                                if (VelroNor.isInitialized()) {
                                    enableType = ENABLE_TYPE.HELLO_BIG;
                                    showHelloAdBanners(list);
                                } else {
                                    enableType = ENABLE_TYPE.BOTH_DISABLE;
                                    showLocalBanners(list);
                                }
                            }
                        } else {
                            if (VelroNor.isInitialized()) {
                                enableType = ENABLE_TYPE.ONLY_HELLO_ENABLE;
                                showHelloAdBanners(list);
                            } else {
                                enableType = ENABLE_TYPE.BOTH_DISABLE;
                                showLocalBanners(list);
                            }
                        }
                    } else {
                        if (gdtBannerBean.isEnable()) {
                            enableType = ENABLE_TYPE.ONLY_GDT_ENABLE;
                            loadGdtAd();
                        } else {
                            enableType = ENABLE_TYPE.BOTH_DISABLE;
                            showLocalBanners(list);
                        }
                    }
                }
            }
        } else {
            // With the ad-banner preference off, enableType keeps whatever an earlier call set.
            showLocalBanners(list);
        }
    }

    /**
     * Builds one Comic per BannerBean by prefixing the cover file name with the covers base URL,
     * so list position equals banner page position; a click uses that position to search for the
     * banner's title.
     */
    private void showLocalBanners(List<BannerBean> list) {
        bannerUrls.clear();
        final List<Comic> comics = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            BannerBean bannerBean = list.get(i);
            Comic comic = new Comic();
            comic.setCover("http://comic-assets.example/product/ComicHome/res/Recommend/banners/covers/".concat(bannerBean.getCover()));
            comic.setTitle(bannerBean.getTitle());
            comics.add(comic);
        }
        for (int i = 0; i < comics.size(); i++) {
            bannerUrls.add(comics.get(i).getCover());
        }
        // Switches back from the bgaBanner container when an earlier NativeExpressAD result had
        // shown it.
        if (flViewpager.getVisibility() != View.GONE) {
            flViewpager.setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);
        }
        banner.setImages(bannerUrls);
        banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Comic comic = comics.get(position);
                Intent intent = new Intent(getContext(), ResultActivity.class);
                intent.putExtra("keyword", comic.getTitle());
                Analytics.onEvent(AppMain.getInstance(), "Recommend_Banner");
                getContext().startActivity(intent);
            }
        });
        // Sets a listener that does nothing on the banner view itself; page clicks go through
        // setOnItemClickListener above.
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Restarts auto-play with the new images.
        banner.start();
    }


    /**
     * Reads the enable flag, index and app key from the gdtadx preference, the same one loadGdtAd
     * reads, and shows plain banners when that config is missing or disabled or VelroNor is not
     * initialized. Otherwise it requests a native ad through VelroNor.loadAd and, once one loads,
     * splices it into the banner at adIndex.
     */
    private void showHelloAdBanners(List<BannerBean> banners) {
        AdBannerBean adBannerBean = CommonUtils.parseAdBanner(PreferenceStore.getGdtadxBanner(AppMain.getInstance()));
        if (adBannerBean != null) {
            if (adBannerBean.isEnable()) {
                adIndex = adBannerBean.getIndex();
                if (VelroNor.isInitialized()) {
                    AdLoadListener listener = new AdLoadListener() {
                        @Override
                        public void onAdLoaded(String responseId, final VelroNorNative nativeAd, String errMsg) {
                            // Reports the response id and the load duration before checking the
                            // ad.
                            VelroNorReporter.reportAdId("OnLoaded", responseId);
                            adEndTime = TimeUtils.now();
                            adLoadDuration = TimeUtils.elapsed(adStartTime, adEndTime);
                            VelroNorReporter.reportDuration("LoadAd", responseId, adLoadDuration);
                            // A null ad shows an error toast and falls back to plain banners,
                            // leaving adLoading unchanged.
                            if (nativeAd == null) {
                                Toast.makeText(getActivity(), "AdInfo foramt is error", Toast.LENGTH_SHORT).show();
                                showLocalBanners(banners);
                                return;
                            } else {
                                adLoading = false;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bannerUrls.clear();
                                    final List<Comic> list = new ArrayList<>();
                                    int p = 0;
                                    // Merges the ad into the banners at adIndex: i walks output
                                    // positions and p walks input banners. Three banners with
                                    // adIndex 1 give b0, ad, b1, b2; with adIndex 3 the ad comes
                                    // last; with adIndex 5 the loop stops at i = 3 because p has
                                    // reached 3, so the ad is left out.
                                    for (int i = 0; i < banners.size() + 1 && (i == adIndex || p < banners.size()); i++) {
                                        if (i == adIndex) {
                                            Comic comic = new Comic();
                                            // The ad page uses the first material URL as both
                                            // cover and title; the "http" in that title is how the
                                            // click and page listeners tell the ad page from local
                                            // banners.
                                            comic.setCover(nativeAd.getMaterialList().get(0).url);
                                            comic.setTitle(nativeAd.getMaterialList().get(0).url);
                                            list.add(comic);

                                        } else {
                                            BannerBean bannerBean = banners.get(p);
                                            Comic comic = new Comic();
                                            comic.setCover("http://comic-assets.example/product/ComicHome/res/Recommend/banners/covers/".concat(bannerBean.getCover()));
                                            comic.setTitle(bannerBean.getTitle());
                                            list.add(comic);
                                            p++;
                                        }

                                    }
                                    for (int i = 0; i < list.size(); i++) {
                                        bannerUrls.add(list.get(i).getCover());
                                    }
                                    if (flViewpager.getVisibility() != View.GONE) {
                                        flViewpager.setVisibility(View.GONE);
                                        banner.setVisibility(View.VISIBLE);
                                    }
                                    banner.setImages(bannerUrls);
                                    banner.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int position, View view) {
                                            Comic comic = list.get(position);
                                            // A click on the ad page is forwarded to the native
                                            // ad; other pages search for the banner's title.
                                            if (comic.getTitle().contains("http")) {
                                                nativeAd.onClick(banner);
                                            } else {
                                                Intent intent = new Intent(getContext(), ResultActivity.class);
                                                intent.putExtra("keyword", comic.getTitle());
                                                Analytics.onEvent(AppMain.getInstance(), "Recommend_Banner");
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                        @Override
                                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                        }

                                        @Override
                                        public void onPageSelected(int position) {
                                            // Reports exposure only the first time the ad page is
                                            // selected after each successful load.
                                            if (list.get(position).getTitle().contains("http")) {
                                                if (!adLoading) {
                                                    nativeAd.onExposed(banner);
                                                    adLoading = true;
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

                        // 在调用广告位加载后，广告加载失败时调用。
                        @Override
                        public void onAdLoadError(String responseId, int errCode, String msg) {
                            Log.e("LZManga", "错误 code：" + errCode + " msg：" + msg);
                            adEndTime = TimeUtils.now();
                            adLoadDuration = TimeUtils.elapsed(adStartTime, adEndTime);
                            VelroNorReporter.reportLoadResult("OnAdLoadError", responseId, msg, errCode, adLoadDuration);
                            // Under HELLO_BIG the NativeExpressAD source is tried next; any other
                            // state goes straight to plain banners.
                            if (enableType == ENABLE_TYPE.HELLO_BIG) {
                                loadGdtAd();
                            } else {
                                showLocalBanners(banners);
                            }

                        }
                    };
                    // An empty app key in the config is replaced with AppUtils.keyFour; res,
                    // whether loadAd accepted the request, is reported against keyFour.
                    boolean res = VelroNor.loadAd(adBannerBean.getApp_key().equals("") ? AppUtils.keyFour : adBannerBean.getApp_key(), true, listener);
                    adStartTime = TimeUtils.now();
                    if (res) {
                        VelroNorReporter.reportAdId("LoadAd.Native.OK", AppUtils.keyFour);
                    } else {
                        VelroNorReporter.reportAdId("LoadAd.Native.Fail", AppUtils.keyFour);
                    }
                } else {
                    showLocalBanners(banners);
                }

            } else {
                showLocalBanners(banners);
            }
        } else {
            showLocalBanners(banners);
        }

    }

    public void loadGdtAd() {
        // Builds the NativeExpressAD on the first call only, with full width, automatic height, a
        // default placement id when the config key is empty, and this fragment as listener, so
        // results return through onADLoaded, onNoAD and onRenderFail. adIndex is set from the
        // config only here.
        if (gdtAd == null) {
            AdBannerBean adBannerBean = CommonUtils.parseAdBanner(PreferenceStore.getGdtadxBanner(AppMain.getInstance()));
            if (adBannerBean != null) {
                if (adBannerBean.isEnable()) {
                    adIndex = adBannerBean.getIndex();
                    gdtAd = new NativeExpressAD(getContext(), new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "YOUR_GDT_APP_ID", adBannerBean.getApp_key().equals("") ? "YOUR_GDT_POS_ID" : adBannerBean.getApp_key(), this);
                }
            }

        }
        // Requests a count of 1 ad; every later loadGdtAd call issues a new request on the same
        // object.
        gdtAd.loadAD(1);
        Analytics.onEvent(AppMain.getInstance(), "GDT_Recommand_Fetch");
    }

    public void showGdtBanner(NativeExpressADView nativeExpressADView) {
        // Builds bgaBanner pages using the same merge rule as showHelloAdBanners: the ad view at
        // adIndex and a Glide-loaded ImageView for each local banner elsewhere. Two banners with
        // adIndex 0 give ad, img0, img1.
        bannerViews.clear();
        int p = 0;
        final List<Comic> list = new ArrayList<>();
        for (int i = 0; i < bannerList.size() + 1 && (i == adIndex || p < bannerList.size()); i++) {
            if (i == adIndex) {
                bannerViews.add(nativeExpressADView);
            } else {
                BannerBean bannerBean = bannerList.get(p);
                Comic comic = new Comic();
                comic.setCover("http://comic-assets.example/product/ComicHome/res/Recommend/banners/covers/".concat(bannerBean.getCover()));
                comic.setTitle(bannerBean.getTitle());
                list.add(comic);
                ImageView imageView = glideImageLoader.createImageView(getContext());
                // p keeps changing in the loop, so the click listener captures a final copy; list
                // holds only local entries, so finalP indexes it directly.
                final int finalP = p;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Comic comic = list.get(finalP);
                        Intent intent = new Intent(getContext(), ResultActivity.class);
                        intent.putExtra("keyword", comic.getTitle());
                        Analytics.onEvent(AppMain.getInstance(), "Recommend_Banner");
                        startActivity(intent);
                    }
                });
                // FIT_XY stretches the cover to the page; the placeholder drawable shows while
                // loading and on error.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(getContext())
                        .load(comic.getCover())
                        .placeholder(R.drawable.ic_default_novel_cover)
                        .error(R.drawable.ic_default_novel_cover)
                        .into(imageView);
                bannerViews.add(imageView);
                p++;
            }
        }
        // The rebuilt pages replace bgaBanner's data in one call.
        bgaBanner.setData(bannerViews);
    }

    //广点通
    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // An empty result counts as failure: GDT_BIG tries VelroNor next, anything else shows
        // plain banners.
        Analytics.onEvent(AppMain.getInstance(), "GDT_Recommand_Success");
        if (list.size() == 0) {
            if (enableType == ENABLE_TYPE.GDT_BIG) {
                showHelloAdBanners(bannerList);
            } else {
                showLocalBanners(bannerList);
            }
            return;
        }
        // Releases the previous ad view before replacing it.
        if (gdtAdView != null) {
            gdtAdView.destroy();
        }
        // Switches the display from banner to the bgaBanner container.
        if (banner.getVisibility() != View.GONE) {
            banner.setVisibility(View.GONE);
            flViewpager.setVisibility(View.VISIBLE);
        }
        // Clears leftover pages before the new data is set.
        if (bgaBanner.getChildCount() > 0) {
            bgaBanner.removeAllViews();
        }

        gdtAdView = list.get(0);
        // render is called after the view is placed among the pages; its outcome arrives in
        // onRenderSuccess or onRenderFail.
        showGdtBanner(gdtAdView);
        gdtAdView.render();
    }


    /**
     * Same fallback as an empty load. enableType is not changed, so a VelroNor failure afterwards
     * ends in plain banners, and each source is tried at most once per setBannerData.
     */
    public void onNoAD(AdError error) {
        Analytics.onEvent(AppMain.getInstance(), "GDT_Recommand_Error");
        if (enableType == ENABLE_TYPE.GDT_BIG) {
            showHelloAdBanners(bannerList);
        } else {
            showLocalBanners(bannerList);
        }
    }

    /**
     * A rendering failure falls back exactly as onNoAD does.
     */
    public void onRenderFail(NativeExpressADView adView) {
        Analytics.onEvent(AppMain.getInstance(), "GDT_Recommand_Error");
        if (enableType == ENABLE_TYPE.GDT_BIG) {
            showHelloAdBanners(bannerList);
        } else {
            showLocalBanners(bannerList);
        }
    }

    public void onRenderSuccess(NativeExpressADView adView) {
    }

    /**
     * Exposure and click only send analytics events.
     */
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Analytics.onEvent(AppMain.getInstance(), "GDT_Recommand_Exposure");
    }

    public void onADClicked(NativeExpressADView nativeExpressADView) {// 点击事件
        Analytics.onEvent(AppMain.getInstance(), "GDT_Recommand_Click");

    }

    /**
     * Close and overlay events need no action.
     */
    public void onADClosed(NativeExpressADView nativeExpressADView) {
    }

    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }

    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
    }

    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // super builds the view, and ButterKnife then binds the annotated fields and the click
        // handler to it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        assert view != null;
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Resumes banner auto-play; onStop pauses it while the fragment is not visible.
        banner.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stop();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, from the activity that registered the receiver in
        // onCreate.
        getActivity().unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }


    private static void checkInAppRoot(String name) throws IOException {
        // Confirms that name resolves to a file inside the app root and throws IOException
        // otherwise. Both paths are made canonical, which resolves "..", and the root gets a
        // trailing separator so that a sibling directory whose name merely begins with the root's
        // name fails the prefix test. Example: "../x.db" resolves to the root's parent and is
        // rejected; an empty app root path falls back to ".".
        String rootPath = AppUtils.appRootPath == null || AppUtils.appRootPath.isEmpty() ? "." : AppUtils.appRootPath;
        String root = new File(rootPath).getCanonicalPath();
        if (!root.endsWith(File.separator)) {
            root = root + File.separator;
        }
        String target = new File(AppUtils.appRootPath + name).getCanonicalPath();
        // Empty or null names are rejected as well, whatever their resolved path.
        if (name == null || name.isEmpty() || !target.startsWith(root)) {
            throw new IOException("File outside app root: " + name);
        }
    }

    private void hideRefreshing() {
        // Stops the pull-to-refresh spinner only if it is showing; called after banner data or a
        // banner failure is handled.
        if (refresh.isRefreshing()) {
            refresh.setRefreshing(false);
        }
    }

    @Override
    public void onBannersLoaded(List<BannerBean> list) {
        // Posts to the UI thread because setBannerData and hideRefreshing change views.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setBannerData(list);
                hideRefreshing();
            }
        });

    }

    public void registerConnectivityReceiver() {
        // Reuses an existing receiver object; registration itself happens on every call.
        if(connectivityReceiver==null){
            connectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    // Reloads only while the fragment has a view, since every loader writes into
                    // bound views; broadcasts before onCreateView or after onDestroyView are
                    // ignored.
                    if (getView() != null) {
                        FragmentRecommendNew.this.loadAllData();
                    }
                }
            };
        }
        final IntentFilter intentFilter = new IntentFilter();
        // CONNECTIVITY_ACTION fires on network changes, so regaining a connection reloads all
        // sections.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(connectivityReceiver, intentFilter);
    }

    @Override
    public void onBannersFailed(String msg) {
        // Falls back to a cached banners.json, an object whose "banners" field holds the array;
        // without that file, the spinner stops and the presenter's message is shown as a toast.
        // The file is read on the UI thread, where the inner runOnUiThread runs its task
        // immediately.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                File recommendedFile = new File(AppUtils.appRootPath + "banners.json");
                if (recommendedFile.exists()) {
                    try {
                        FileInputStream inputStream = null;
                        inputStream = new FileInputStream(recommendedFile);
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        String lines;
                        StringBuffer sb = new StringBuffer();
                        while ((lines = bufferedReader.readLine()) != null) {
                            sb.append(lines);
                        }
                        bufferedReader.close();
                        String s = sb.toString();
                        String bannerString = JSON.parseObject(s).getString("banners");
                        List<BannerBean> bannerBeans = JSON.parseArray(bannerString, BannerBean.class);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setBannerData(bannerBeans);
                                hideRefreshing();
                            }
                        });
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    hideRefreshing();
                    CommonUtils.showToast(AppMain.getInstance(), msg);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The five social share targets go through CommonUtils.handleShareClick with the popup and
        // an empty extra string.
        switch (v.getId()) {
            case R.id.tv_qr_code:
            case R.id.tv_wechat:
            case R.id.tv_pyq:
            case R.id.tv_qq:
            case R.id.tv_more:
                CommonUtils.handleShareClick(getContext(), v.getId(), sharePopup, "");
                break;
            case R.id.tv_apk:
                PackageManager packageManager = getContext().getPackageManager();
                ApplicationInfo applicationInfo = null;
                try {
                    applicationInfo = packageManager.getApplicationInfo(getContext().getPackageName(), 0);
                    Uri uri = Uri.fromFile(new File(applicationInfo.sourceDir));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    intent.setType(type == null ? "*/*" : type);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intent, "分享到"));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }

    }


    @OnClick({R.id.iv_search, R.id.iv_share, R.id.tv_change_group, R.id.tv_ser_more, R.id.tv_finish_more, R.id.tv_man_more, R.id.tv_woman_more})
    public void onViewClicked(View view) {
        // ButterKnife routes clicks on these seven ids here; each case sends an analytics event
        // first.
        switch (view.getId()) {
            case R.id.iv_share:
                Analytics.onEvent(AppMain.getInstance(), "Recommend_Share");
                // The window is dimmed to half opacity while the share popup shows; the dismiss
                // listener in initSharePopup restores full opacity.
                ScreenUtils.setWindowAlpha(getActivity(), 0.5f);
                sharePopup.showAtLocation(linearRoot, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.iv_search:
                Analytics.onEvent(AppMain.getInstance(), "Recommend_Search");
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.tv_change_group:
                Analytics.onEvent(AppMain.getInstance(), "Recommend_Change_Group");
                // Reshuffles only the maybe-like grid, from the pool loaded by loadMaybeLikeData.
                changeMaybeLikeGroup();
                break;
            case R.id.tv_ser_more:
                Analytics.onEvent(AppMain.getInstance(), "Recommend_Ser_More");
                // Each more button opens MoreActivity with a more_type value naming its section.
                Intent intentSer = new Intent(getContext(), MoreActivity.class);
                intentSer.putExtra("more_type", "type_ser");
                startActivity(intentSer);
                break;
            case R.id.tv_finish_more:
                Analytics.onEvent(AppMain.getInstance(), "Recommend_Finish_More");
                Intent intentFinish = new Intent(getContext(), MoreActivity.class);
                intentFinish.putExtra("more_type", "type_finish");
                startActivity(intentFinish);
                break;
            case R.id.tv_man_more:
                Analytics.onEvent(AppMain.getInstance(), "Recommend_Man_More");
                Intent intentMan = new Intent(getContext(), MoreActivity.class);
                intentMan.putExtra("more_type", "type_man");
                startActivity(intentMan);
                break;
            case R.id.tv_woman_more:
                Analytics.onEvent(AppMain.getInstance(), "Recommend_Woman_More");
                Intent intentWoman = new Intent(getContext(), MoreActivity.class);
                intentWoman.putExtra("more_type", "type_woman");
                startActivity(intentWoman);
                break;
        }
    }


    private void initSharePopup() {
        // Builds the bottom share popup once; all six entries route to onClick.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_share, null);
        contentView.findViewById(R.id.tv_qr_code).setOnClickListener(this);
        contentView.findViewById(R.id.tv_apk).setOnClickListener(this);
        contentView.findViewById(R.id.tv_wechat).setOnClickListener(this);
        contentView.findViewById(R.id.tv_pyq).setOnClickListener(this);
        contentView.findViewById(R.id.tv_qq).setOnClickListener(this);
        contentView.findViewById(R.id.tv_more).setOnClickListener(this);
        sharePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sharePopup.setTouchable(true);
        sharePopup.setFocusable(true);
        // A fully transparent background drawable, set together with touchable and focusable.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        sharePopup.setBackgroundDrawable(dw);

        //添加pop窗口关闭事件
        sharePopup.setAnimationStyle(R.style.pop_bottom);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores the window alpha that onViewClicked dimmed.
                ScreenUtils.setWindowAlpha(getActivity(), 1f);

            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Layout resource id returned to the base class.
        return R.layout.fragment_recommend_new;
    }


}
