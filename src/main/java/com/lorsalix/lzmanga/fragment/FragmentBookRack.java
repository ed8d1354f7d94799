/*
 * Shows the user's collected comics as a three-column grid; a tap opens a reader, and a long press
 * opens a bottom popup to download or cancel, clear the cache, delete, or view details. Shelf data
 * comes from ComicStore and is copied into bookList and the adapter on resume and after deletes.
 * Database removals run on ThreadUtils' executor and report back through the main-looper handler.
 * Update checks go through a ComicDetailPresenter that calls back showChapters, refreshChapters or
 * showError. Downloads are coordinated through the static ReaderState queue, intent and chapter
 * sets plus per-title PreferenceStore flags, and UpdateUI advances them on each EventBus
 * ChapterState event.
 */
package com.lorsalix.lzmanga.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorsalix.lzmanga.MainActivity;
import com.lorsalix.lzmanga.MainNewActivity;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.config.ActivityRoutes;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.act.DetailActivity;
import com.lorsalix.lzmanga.act.SearchActivity;
import com.lorsalix.lzmanga.adapter.BaseRecycleViewAdapter;
import com.lorsalix.lzmanga.adapter.BookRackAdapter;
import com.lorsalix.lzmanga.bean.BookLib;
import com.lorsalix.lzmanga.bean.DownloadBean;
import com.lorsalix.lzmanga.broadcast.ChapterState;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.download2.ComicDetailPresenter;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.loader.ComicListView;
import com.lorsalix.lzmanga.service.DownLoadsService;
import com.lorsalix.lzmanga.utils.Analytics;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.PreferenceStore;
import com.lorsalix.lzmanga.utils.ScreenUtils;
import com.lorsalix.lzmanga.utils.ThreadUtils;
import com.lorsalix.lzmanga.view.BookLibView;
import com.lorsalix.lzmanga.view.ChapterSelectListener;
import com.lorsalix.lzmanga.widget.GridSpacingDecoration;
import com.lorsalix.lzmanga.widget.ReaderState;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click target for the popup's items, as the ChapterSelectListener, and as the
 * BookLibView that the update presenter reports to.
 */
public class FragmentBookRack extends BaseLazyFragment implements View.OnClickListener, ChapterSelectListener, BookLibView {

    /**
     * The popup's download item; its label switches between cancel_this and download_this each
     * time the popup opens for a comic.
     */
    private TextView downloadToggleText;

    /**
     * Local copy of the collected (shelf) comics. It is refilled from ComicStore after every load,
     * update or delete.
     */
    private List<Comic> bookList = new ArrayList<>(); //当前的列表缓存
    /**
     * Comics ticked in multi-select mode. The adapter's check listener adds and removes entries,
     * select-all replaces the contents, and it is emptied on cancel, on back, and after a selected
     * delete.
     */
    private List<Comic> selectedComics;
    private BookRackAdapter adapter;
    /**
     * Created in createUpdater before the first checkUpdates call; its results come back through
     * showChapters, refreshChapters and showError.
     */
    private ComicListView comicUpdater;
    /**
     * Target of every popup action. It is set on tap and on long press and mirrored into
     * ComicStore.foundComic and ComicStore.selectedComic.
     */
    private Comic selectedComic; //当前选中的comic
    /**
     * Built once in initPopupWindow and shown from the long-press handler; onClick dismisses it
     * before acting on the chosen item.
     */
    private PopupWindow popupWindow;
    /**
     * Rebuilt before each DownLoadsService start and attached to ReaderState.downloadIntent as its
     * extras.
     */
    private Bundle serviceBundle;

    /**
     * Time in milliseconds of the last showChapters callback; onRefresh compares against it to
     * throttle update checks to one per two minutes.
     */
    private long lastUpdateTime = 0;
    /**
     * True between ACTION_DOWN and ACTION_UP of a touch forwarded by the host activity; UpdateUI
     * skips progress redraws while it is set.
     */
    private boolean touching = false;
    /**
     * Starts true and is cleared by the first tap, long press or popup action; onDestroy reports
     * an analytics event only if it is still true.
     */
    public boolean noEvent = true;


    /**
     * Coordinates of the last down and move events; ACTION_UP compares their vertical difference
     * to decide whether to stop the refresh spinner.
     */
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;

    /**
     * Bound to the main looper so that worker threads can post toasts and spinner changes that
     * must run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent after a single, selected or full delete finishes its database work on the
                // worker thread.
                case 1:
                    CommonUtils.showToast(AppMain.getInstance(), getString(R.string.delete_success));
                    break;
                // Posted with a 5000 ms delay by the first update check in initList. If the
                // presenter has not stopped the spinner within five seconds, this stops it.
                case 2:
                    //loading
                    if (refresh != null) {
                        refresh.setRefreshing(false);
                    }
                    break;
                // Sent when the cache-clear worker has removed the comic's record and downloads.
                case 3:
                    //clear cache success
                    CommonUtils.showToast(AppMain.getInstance(), getString(R.string.clear_success));
                    break;
            }
        }
    };

    /**
     * The ComicStore cleanup is queued on the executor before the grid is built, so it may still
     * be running while initList reads ComicStore.getCollected.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        syncComicCache();
        initList();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregistering here pairs with registration in onResume, so download progress events
        // reach UpdateUI only while the fragment is between onResume and onStop.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Builds the popup and the grid, loads the shelf and wires the tap, long-press and check
     * listeners. It also starts one update check if the shelf is not empty. It assumes the
     * ButterKnife views are already bound, which onCreateView does before onActivityCreated.
     */
    private void initList() {

        initPopupWindow();

        selectedComics = new ArrayList<>();

        createUpdater();

        adapter = new BookRackAdapter(getContext(), getActivity());

        // 18 dp converted to pixels for the current screen; at density 2.0 this gives 36 px
        // between cells.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                18, getContext().getResources().getDisplayMetrics());

        // The column count 3 must match the GridLayoutManager below so that the spacing lines up
        // with the real columns.
        RecyclerView.ItemDecoration decoration = new GridSpacingDecoration(3, spacing, true);

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 3);

        recycleViewRack.setLayoutManager(layoutManager);
        recycleViewRack.addItemDecoration(decoration);
        recycleViewRack.setAdapter(adapter);

        // bookList is filled by addAll and is not cleared here; onResume clears and refills it
        // from ComicStore afterwards.
        List<Comic> collected = ComicStore.getCollected();
        bookList.addAll(collected);

        //每次进入都将cacheMode设为false
        for (Comic temp : collected) {
            // Resets each shelf title's per-title cache flag to false whenever the grid is built,
            // so no comic shows as downloading on entry.
            PreferenceStore.putUserBoolean(getContext(), temp.getTitle(), false);
        }

        adapter.appendItems(collected);
        updatePlaceholder();

        // Ignored while the multi-select bar is visible. Otherwise it clears the comic's update
        // badge and publishes it to ComicStore before opening the reader.
        adapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent;
                //一旦点击了漫画
                if (noEvent) {
                    noEvent = false;
                }

                if (linerDet.getVisibility() == View.VISIBLE) {
                    return;
                }

                // Records in the app settings that the user has opened a comic at least once.
                AppMain.getInstance().getSettings().putBoolean("isRead", true);
                selectedComic = adapter.getItem(position);
                selectedComic.setUpgrade(false);
                adapter.notifyDataSetChanged();
                ComicStore.foundComic = selectedComic;
                ComicStore.selectedComic = selectedComic;
                // Four reader screens are possible. If isScrollV is set, isVerScroll picks the
                // vertical or horizontal scroll-header reader; if not, isHorizontal picks the
                // paged or vertical reader. A missing key counts as true, so with no saved
                // settings the vertical scroll-header reader opens.
                if (AppMain.getInstance().getSettings().getBoolean("isScrollV", true)) {
                    if (AppMain.getInstance().getSettings().getBoolean("isVerScroll", true)) {
                        intent = new Intent(getContext(), ActivityRoutes.readerScrollHeaderActivity);
                        intent.putExtra("cid", selectedComic.getCid());
                        intent.putExtra("source", selectedComic.getSource());
                    } else {
                        intent = new Intent(getContext(), ActivityRoutes.readerScrollHeaderHorActivity);
                        intent.putExtra("cid", selectedComic.getCid());
                        intent.putExtra("source", selectedComic.getSource());
                    }
                } else {
                    if (AppMain.getInstance().getSettings().getBoolean("isHorizontal", true)) {
                        intent = new Intent(getContext(), ActivityRoutes.readerActivity);
                        intent.putExtra("cid", selectedComic.getCid());
                        intent.putExtra("source", selectedComic.getSource());
                    } else {
                        intent = new Intent(getContext(), ActivityRoutes.readerVerticalActivity);
                        intent.putExtra("cid", selectedComic.getCid());
                        intent.putExtra("source", selectedComic.getSource());
                    }
                }
                // The stat key is built from the title, so a null title skips the record instead
                // of logging the text "null".
                if (selectedComic.getTitle() != null) {
                    AppMain.getInstance().getStatDb().record("UI.Click.Reader." + selectedComic.getTitle());
                }
                startActivity(intent);
            }
        });

        // Works out whether any shelf comic is currently caching, picks the download item's label
        // from that, dims the screen and shows the popup at the bottom of the root layout.
        adapter.setOnItemLongClickListener(new BaseRecycleViewAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, int position) {
                if (noEvent) {
                    noEvent = false;
                }

                if (linerDet.getVisibility() == View.VISIBLE) {
                    return;
                }

                selectedComic = adapter.getItem(position);
                ComicStore.foundComic = selectedComic;
                ComicStore.selectedComic = selectedComic;

                // i counts shelf titles whose cache flag is off. One title with the flag on sets
                // cacheMode true. If every title is off, i equals the list size and cacheMode
                // becomes false. Example: with 5 comics and one caching, i ends at 4 and cacheMode
                // stays true. With an empty list, i and the size are both 0, so cacheMode is
                // false.
                int i = 0;
                for (Comic temp : bookList) {
                    if (PreferenceStore.getUserBoolean(getContext(), temp.getTitle())) {
                        ReaderState.cacheMode = true;
                    } else {
                        i++;
                    }
                }

                if (i == bookList.size()) {
                    ReaderState.cacheMode = false;
                }

                // Shows "cancel" only when this comic is caching or queued and a download is
                // running; every other case offers "download".
                if (PreferenceStore.getUserBoolean(getContext(), selectedComic.getTitle()) || PreferenceStore.isReadyDown(getContext(), selectedComic.getTitle())) {
                    if (ReaderState.cacheMode) {
                        downloadToggleText.setText(R.string.cancel_this);
                    } else {
                        downloadToggleText.setText(R.string.download_this);
                    }
                } else {
                    downloadToggleText.setText(R.string.download_this);
                }

                // Halves the window alpha while the popup is open; the popup's dismiss listener
                // sets it back to 1.
                ScreenUtils.setBackgroundAlpha(getActivity(), 0.5f);
                popupWindow.showAtLocation(linearRoot, Gravity.BOTTOM, 0, 0);
                return;
            }
        });

        // The adapter reports each toggle with the comic's new selected state; isAllChecked keeps
        // the select-all box in step with the grid.
        adapter.setOnItemCheckListener(new BookRackAdapter.OnItemCheckListener() {
            @Override
            public void onItemChecked(int position, Comic comic, boolean isAllChecked) {
                if (comic.isSelected()) {
                    selectedComics.add(comic);
                } else {
                    selectedComics.remove(comic);
                }
                if (isAllChecked) {
                    ctSelectAll.setChecked(true);
                } else {
                    ctSelectAll.setChecked(false);
                }
            }
        });

        //加载更新
        if (ComicStore.getCollected().size() != 0) {
            // The spinner is turned on by hand here, not by a pull. showChapters, showError or
            // refreshChapters turn it off, and the delayed message 2 is a fallback.
            refresh.setRefreshing(true);
            comicUpdater.checkUpdates(ComicStore.getCollected());
            Message message = new Message();
            message.what = 2;
            handler.sendMessageDelayed(message, 5000);
        }

        refresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        // A pull-to-refresh needs the network. It calls checkUpdates only when more than 120000 ms
        // have passed since the last showChapters and the shelf is not empty. Otherwise it fakes a
        // two-second refresh that ends with the update_over toast.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!CommonUtils.isNetworkAvailable(getActivity())) {
                    CommonUtils.showToast(getActivity(), getString(R.string.noNetWork));
                    refresh.setRefreshing(false);
                } else {
                    long currentTime = Calendar.getInstance().getTimeInMillis();

                    // Example: if the last update landed at 10:00:00, a pull at 10:01:30 is only
                    // 90000 ms later, so it falls through to the delayed fake refresh; a pull at
                    // 10:02:01 triggers a real check.
                    if (currentTime - lastUpdateTime > 120000 && ComicStore.getCollected().size() != 0) {
                        //拉回时间大于120秒
                        comicUpdater.checkUpdates(ComicStore.getCollected());
                    } else {
                        refresh.postDelayed(new Runnable() {
                            public void run() {
                                refresh.setRefreshing(false);
                                adapter.notifyDataSetChanged();
                                CommonUtils.showToast(getActivity(), getString(R.string.update_over));
                            }
                        }, 2000);
                    }
                }
            }
        });
    }

    /**
     * Runs on a worker thread. With no collected comics, both database stores are cleared;
     * otherwise the stored data is refreshed for the listed comic ids only.
     */
    private void syncComicCache() {
        // The database work runs on the executor. With an empty shelf both stores are wiped;
        // otherwise only the collected ids are passed to refreshByIds.
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (ComicStore.getCollected().size() == 0) {
                    ComicStore.getDataHelper().clearStore();
                    ComicStore.getDataHelper().clearAll();
                } else {
                    List<Long> ids = new ArrayList<>();
                    for (Comic comic : ComicStore.getCollected()) {
                        ids.add(comic.getId());
                    }
                    ComicStore.getDataHelper().refreshByIds(ids);
                }
            }
        });
    }

    /**
     * The presenter receives this fragment for both constructor arguments and calls back into the
     * BookLibView methods below.
     */
    private void createUpdater() {
        comicUpdater = new ComicDetailPresenter(this, this);
    }

    /**
     * Swaps the grid for the placeholder when the adapter holds no items. It must run after every
     * setItems or appendItems so that the empty state stays in step.
     */
    private void updatePlaceholder() {
        if (adapter.getItemCount() == 0) {
            placeholder.setVisibility(View.VISIBLE);
            recycleViewRack.setVisibility(View.GONE);
        } else {
            placeholder.setVisibility(View.GONE);
            recycleViewRack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the bottom popup with its six actions, all routed to onClick, and keeps a reference
     * to the download item so its label can change.
     */
    @SuppressLint("InflateParams")
    private void initPopupWindow() {
        View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_delete, null);
        downloadToggleText = (TextView) contentView.findViewById(R.id.tv_linear_cancel_this);//下载本漫画
        TextView deleteOne = (TextView) contentView.findViewById(R.id.tv_delete_one);//删除单个
        TextView clearCacheThis = (TextView) contentView.findViewById(R.id.tv_linear_clear_cache_this);//清除本漫画缓存
        TextView deleteAll = (TextView) contentView.findViewById(R.id.tv_delete_all);//删除全部
        TextView toDetail = (TextView) contentView.findViewById(R.id.tv_show_detail);//进入详情
        TextView selectMany = (TextView) contentView.findViewById(R.id.tv_select_many);//多选删除

        downloadToggleText.setOnClickListener(this);
        toDetail.setOnClickListener(this);
        deleteOne.setOnClickListener(this);
        deleteAll.setOnClickListener(this);
        selectMany.setOnClickListener(this);
        clearCacheThis.setOnClickListener(this);
        
        
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Focusable with a transparent background, so a tap outside or the back key dismisses the
        // popup and fires the dismiss listener.
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.pop_bottom);

        // Each way of closing the popup, whether by an action, an outside tap or back, restores
        // the full window alpha set by the long-press handler.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtils.setBackgroundAlpha(getActivity(), 1f);
            }
        });

    }

    /**
     * Holds the ButterKnife binding made in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    @BindView(R.id.recycle_view_rack)
    RecyclerView recycleViewRack;
    @BindView(R.id.liner_det)
    LinearLayout linerDet;
    @BindView(R.id.ct_select_all)
    CheckedTextView ctSelectAll;
    @BindView(R.id.linear_root)
    LinearLayout linearRoot;
    @BindView(R.id.placeholder)
    RelativeLayout placeholder;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    /**
     * Binds the views in the base class's root view, then registers a touch listener with the host
     * activity so that gestures over the shelf reach this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        assert rootView != null;
        unbinder = ButterKnife.bind(this, rootView);

        // Receives the host activity's touch events, not the grid's own, and uses them to track
        // whether a finger is down and to stop the spinner on an upward swipe.
        MainActivity.TouchListener rackTouchListener = new MainActivity.TouchListener() {
            @Override
            public void dispatchTouch(MotionEvent event) {
                switch (event.getAction()) {
                    //按下
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        touching = true;
                        break;

                    //移动
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getX();
                        moveY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // With dy = moveY - downY, the spinner stops only when dy < -25, meaning
                        // the finger moved up by more than 25 px. Example: down at y=300 and last
                        // move at y=250 gives dy=-50, so the spinner stops; a move to y=350 gives
                        // dy=+50 and leaves it running.
                        if (!(moveY - downY > 0 && Math.abs(moveY - downY) > 25)
                                && moveY - downY < 0 && Math.abs(moveY - downY) > 25) {
                            refresh.setRefreshing(false);
                        }
                        touching = false;
                        break;
                    default:
                        break;
                }
            }
        };

        // MainNewActivity hosts the shelf too and hands touches on the same way.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).addTouchListener(rackTouchListener);
        } else {
            ((MainNewActivity) getActivity()).addTouchListener(rackTouchListener);
        }

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Registers for EventBus download events, installs the back-key handler for select mode and
     * reloads the shelf from ComicStore, so changes made on other screens show on return.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The root view must be focusable and focused to receive key events; without that, back
        // would never reach the listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While the select bar is showing, back leaves select mode and consumes the key;
                // otherwise it returns false and the activity handles back as usual.
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK && linerDet.getVisibility() == View.VISIBLE) {
                    selectedComics.clear();
                    resetSelectionMode();
                    return true;
                }
                return false;
            }
        });

        // Clears and refills the list before handing it to the adapter, so the adapter gets
        // exactly the current store contents with no duplicates from initList.
        bookList.clear();
        bookList.addAll(ComicStore.getCollected());
        adapter.setItems(bookList);
        updatePlaceholder();

    }

    /**
     * Each time the fragment becomes visible to the user, two analytics events are sent.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Analytics.trackEvent(getActivity(), "Fragment_book_show");
            Analytics.trackEvent(getActivity(), "FragmentBookRack");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_rack;
    }

    /**
     * After unbind the ButterKnife view fields are cleared, so callbacks that arrive later must
     * not touch them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Reports a no-interaction event only if the user never tapped, long-pressed or chose a popup
     * item, and the fragment is still visible when destroyed.
     */
    @Override
    public void onDestroy() {
        if (noEvent) {
            if (isVisible()) {
                Analytics.trackEvent(getActivity(), "Fragment_book_noEvent");
            }
        }
        super.onDestroy();
    }

    /**
     * Handles the six popup items. The popup is dismissed first, so each action runs with the
     * window alpha restored and acts on ComicStore.foundComic or selectedComic.
     */
    @Override
    public void onClick(View v) {
        if (noEvent) {
            noEvent = false;
        }
        popupWindow.dismiss();
        switch (v.getId()) {
            // Enters multi-select mode: it scrolls to the top, shows the delete bar, and turns off
            // pull-to-refresh so that a pull cannot start an update while comics are being picked.
            case R.id.tv_select_many:
                if (linerDet.getVisibility() == View.GONE) {
                    recycleViewRack.scrollToPosition(0);
                    linerDet.setVisibility(View.VISIBLE);
                    adapter.setClearSelection(false);
                    refresh.setEnabled(false);
                    adapter.setSelectMode(true);
                    adapter.notifyDataSetChanged();
                }
                break;
            // This one item toggles between three outcomes. If this comic is the running download,
            // it cancels it and starts the next queued task. If the comic is only queued, it
            // removes it from the queue. Otherwise it starts or queues a new download of all its
            // chapters.
            case R.id.tv_linear_cancel_this:
                // Refuses any download action with less than 500 MB free and asks the user to
                // clear the cache first.
                if (CommonUtils.getFreeSpaceMb() < 500) {
                    CommonUtils.showToast(AppMain.getInstance(), getResources().getString(R.string.need_clear_cache));
                    return;
                }
                // Cancel branch: this comic's cache flag is on and a download is running, so the
                // flag and cacheMode are cleared and the service is stopped.
                if (PreferenceStore.getUserBoolean(getContext(), ComicStore.foundComic.getTitle()) && ReaderState.cacheMode) {
                if (ComicStore.foundComic != null && ComicStore.foundComic.getTitle() != null){
                    PreferenceStore.putUserBoolean(AppMain.getInstance(), ComicStore.foundComic.getTitle(), false);
                }
                    ReaderState.cacheMode = false;
                    if (ReaderState.downloadIntent != null) {
                        getActivity().stopService(ReaderState.downloadIntent);
                        ReaderState.downloadIntent = null;
                        // Once the current service stops, the head of the queue is promoted. Its
                        // fields are passed as extras keyed comicName, cid, source, start, end and
                        // id, and the service is started for it.
                        if (ReaderState.downloadQueue.size() > 0) {
                            ReaderState.downloadIntent = new Intent(getActivity(), DownLoadsService.class);
                            serviceBundle = new Bundle();
                            DownloadBean downloadBean = ReaderState.downloadQueue.get(0);        //获取任务队列的第一个任务
                            serviceBundle.putString("comicName", downloadBean.getComicName());
                            serviceBundle.putString("cid", downloadBean.getCid());
                            serviceBundle.putInt("source", downloadBean.getSource());
                            serviceBundle.putInt("start", downloadBean.getStart());
                            serviceBundle.putInt("end", downloadBean.getEnd());
                            serviceBundle.putLong("id", downloadBean.getId());
                            ReaderState.downloadIntent.putExtras(serviceBundle);        //将bundle传入服务
                            getActivity().startService(ReaderState.downloadIntent);        //开启下载服务
                            // The task is removed only after its service starts, so the entry read
                            // from index 0 and the one removed are the same.
                            ReaderState.downloadQueue.remove(0);            //移除队列第一个任务
                            CommonUtils.removeDownloadingById(ReaderState.downloadingComics, downloadBean.getId());                //移除正在下载的对象
                            // Resets the shared progress so the new task's percentage and
                            // completed or failed counts start from zero and do not inherit the
                            // cancelled task's numbers.
                            ReaderState.downloadPercent = 0;                //百分比设置为0
                            ReaderState.completedChapters.clear();
                            ReaderState.failedChapters.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if (PreferenceStore.isReadyDown(getContext(), ComicStore.foundComic.getTitle())) {
                    // Dequeue branch: every queued entry whose comic name equals this title is
                    // removed through the iterator, which avoids a concurrent-modification error
                    // inside the loop.
                    Iterator<DownloadBean> iterator = ReaderState.downloadQueue.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getComicName().equals(ComicStore.foundComic.getTitle())) {
                            iterator.remove();
                            PreferenceStore.setReadyDown(getContext(), ComicStore.foundComic.getTitle(), false);
                        }
                    }
                } else {
                    // New downloads need the network; without it the item only shows a toast and
                    // the list is left unchanged.
                    if (!CommonUtils.isNetworkAvailable(AppMain.getInstance())) {
                        CommonUtils.showToast(AppMain.getInstance(), getResources().getString(R.string.noNetWork));

                        return;
                    }
                    //缓存模式开始
                    ReaderState.chapters = ComicStore.getDataHelper().getChapters(ComicStore.foundComic.getId());
                    if (ReaderState.cacheMode) {
                        // When another download is running and this title is marked ready but not
                        // caching, it is already queued, so the user is told so and nothing is
                        // added.
                        if (PreferenceStore.isReadyDown(AppMain.getInstance(), ComicStore.foundComic.getTitle())
                                && !PreferenceStore.getUserBoolean(AppMain.getInstance(), ComicStore.foundComic.getTitle())) {
                            CommonUtils.showToast(AppMain.getInstance(), getString(R.string.download_already_list));
                            return;
                        }

                        // Builds a queue entry covering every stored chapter, from index 0 to size
                        // - 1; for example, 12 chapters give start 0 and end 11.
                        CommonUtils.showToast(AppMain.getInstance(), getString(R.string.download_list));
                        //新建下载对象
                        DownloadBean bean = new DownloadBean();
                        bean.setComicName(ComicStore.foundComic.getTitle());

                        // For source 3 the id passed to the service is the first chapter's source
                        // URL with every "www" replaced by "m". With no chapter loaded, the comic's
                        // cid is used instead.
                        if (ComicStore.foundComic.getSource() == 3) {
                            if (ReaderState.chapters.size() > 0 && !TextUtils.isEmpty(ReaderState.chapters.get(0).getSource_url())) {
                                bean.setCid(ReaderState.chapters.get(0).getSource_url().replaceAll("www", "m"));
                            } else {
                                bean.setCid(ComicStore.foundComic.getCid());
                            }
                        } else {
                            bean.setCid(ComicStore.foundComic.getCid());
                        }

                        // With no chapters stored, end becomes -1, so the range is empty.
                        bean.setSource(ComicStore.foundComic.getSource());
                        bean.setStart(0);//下载开始
                        bean.setEnd(ReaderState.chapters.size() - 1);//下载结束
                        bean.setId(ComicStore.foundComic.getId());//漫画id
                        //判断是否未添加
                        if (ReaderState.downloadQueue.contains(bean)) {
                            CommonUtils.showToast(AppMain.getInstance(), getString(R.string.download_already_list));
                            //准备下载漫画
                            PreferenceStore.setReadyDown(AppMain.getInstance(), ComicStore.foundComic.getTitle(), true);
                        } else {
                            // The bean is added to the queue and the comic to downloadingComics
                            // together. The promote-next code later removes both by the same id.
                            ReaderState.downloadQueue.add(bean);     //添加下载对象，后期从队列按顺序下载
                            ReaderState.downloadingComics.add(ComicStore.foundComic);//添加需要下载的漫画
                            //准备下载漫画
                            PreferenceStore.setReadyDown(AppMain.getInstance(), ComicStore.foundComic.getTitle(), true);
                        }
                        adapter.notifyDataSetChanged();//更新列表
                        return;
                    } else {
                        //非缓存模式开始
                        CommonUtils.showToast(AppMain.getInstance(), getString(R.string.start_cache));
                        //统计
                        Analytics.trackEvent(getActivity(), "FragmentBookCache");
                        // No download is running, so the service starts straight away with the
                        // same extras a queued bean would carry, and this title's cache flag is
                        // set to true.
                        ReaderState.downloadIntent = new Intent(getActivity(), DownLoadsService.class);
                        serviceBundle = new Bundle();
                        serviceBundle.putString("comicName", ComicStore.foundComic.getTitle());
                        // As in the queued branch, getCid is used when no chapter is loaded or the
                        // first chapter's URL is empty.
                        if (ComicStore.foundComic.getSource() == 3 && ReaderState.chapters.size() > 0
                                && !TextUtils.isEmpty(ReaderState.chapters.get(0).getSource_url())) {
                            String url = ReaderState.chapters.get(0).getSource_url().replaceAll("www", "m");
                            serviceBundle.putString("cid", url);
                        } else {
                            serviceBundle.putString("cid", ComicStore.foundComic.getCid());
                        }
                        serviceBundle.putInt("source", ComicStore.foundComic.getSource());
                        serviceBundle.putInt("start", 0);
                        // The range again covers every stored chapter: 20 chapters give start 0
                        // and end 19.
                        serviceBundle.putInt("end", ReaderState.chapters.size() - 1);
                        serviceBundle.putLong("id", ComicStore.foundComic.getId());
                        ReaderState.downloadIntent.putExtras(serviceBundle);//传入下载漫画的状态
                        getActivity().startService(ReaderState.downloadIntent);//启动服务
                        //准备下载漫画
                        PreferenceStore.putUserBoolean(AppMain.getInstance(), ComicStore.foundComic.getTitle(), true);
                        //清空下载完成和失败的章节
                        ReaderState.completedChapters.clear();
                        ReaderState.failedChapters.clear();
                        //百分比设置为0
                        ReaderState.downloadPercent = 0;
                    }
                }
                adapter.notifyDataSetChanged();//更新列表
                break;
            // After confirmation, any download or queue entry for the comic is cancelled with the
            // same rules as the download toggle. The comic is then removed from the shelf, and its
            // record and chapters are deleted on the worker.
            case R.id.tv_delete_one:
                Analytics.trackEvent(AppMain.getInstance(), "Fragment_book_dlg_delete_one");
                //删除单个
                new AlertDialog.Builder(getContext()).setMessage(R.string.sure_delete_this_book)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Analytics.trackEvent(AppMain.getInstance(), "Fragment_book_dlg_delete_one_sure");

                                // The checks come first so a running download of this comic is
                                // stopped and the next task promoted before the comic leaves the
                                // store.
                                if (PreferenceStore.getUserBoolean(getContext(), selectedComic.getTitle()) && ReaderState.cacheMode) {
                                    PreferenceStore.putUserBoolean(AppMain.getInstance(), selectedComic.getTitle(), false);
                                    ReaderState.cacheMode = false;
                                    if (ReaderState.downloadIntent != null) {
                                        getActivity().stopService(ReaderState.downloadIntent);
                                        ReaderState.downloadIntent = null;
                                        if (ReaderState.downloadQueue.size() > 0) {
                                            ReaderState.downloadIntent = new Intent(getActivity(), DownLoadsService.class);
                                            serviceBundle = new Bundle();
                                            DownloadBean downloadBean = ReaderState.downloadQueue.get(0);        //获取任务队列的第一个任务
                                            serviceBundle.putString("comicName", downloadBean.getComicName());
                                            serviceBundle.putString("cid", downloadBean.getCid());
                                            serviceBundle.putInt("source", downloadBean.getSource());
                                            serviceBundle.putInt("start", downloadBean.getStart());
                                            serviceBundle.putInt("end", downloadBean.getEnd());
                                            serviceBundle.putLong("id", downloadBean.getId());
                                            ReaderState.downloadIntent.putExtras(serviceBundle);        //将bundle传入服务
                                            getActivity().startService(ReaderState.downloadIntent);        //开启下载服务
                                            ReaderState.downloadQueue.remove(0);            //移除队列第一个任务
                                            CommonUtils.removeDownloadingById(ReaderState.downloadingComics, downloadBean.getId());                //移除正在下载的对象
                                            ReaderState.downloadPercent = 0;                //百分比设置为0
                                            ReaderState.completedChapters.clear();
                                            ReaderState.failedChapters.clear();
                                        }
                                    }
                                } else if (PreferenceStore.isReadyDown(getContext(), selectedComic.getTitle())) {
                                    Iterator<DownloadBean> iterator = ReaderState.downloadQueue.iterator();
                                    while (iterator.hasNext()) {
                                        if (iterator.next().getComicName().equals(selectedComic.getTitle())) {
                                            iterator.remove();
                                            PreferenceStore.setReadyDown(getContext(), selectedComic.getTitle(), false);
                                        }
                                    }
                                }

                                // The store and adapter are updated at once on the UI thread;
                                // bookList itself is refilled from the store on the next onResume.
                                ComicStore.uncollect(selectedComic);
                                adapter.setItems(ComicStore.getCollected());
                                updatePlaceholder();

                                // The worker reads selectedComic when it runs, then sends message
                                // 1 so that the success toast shows on the UI thread.
                                ThreadUtils.getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        ComicStore.getDataHelper().removeById(selectedComic.getId());
                                        ComicStore.getDataHelper().removeChaptersById(selectedComic.getId());
                                        handler.sendEmptyMessage(1);
                                    }
                                });
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Analytics.trackEvent(AppMain.getInstance(), "Fragment_book_dlg_delete_one_cancel");
                    }
                }).create().show();
                break;
            // The delete-all dialog logs this same event name again when it opens.
            case R.id.tv_delete_all:
                Analytics.trackEvent(AppMain.getInstance(), "Fragment_book_dlg_delete_all");
                //删除所有
                showDeleteAllDialog();
                break;
            // DetailActivity gets no extras; it depends on ComicStore.foundComic and selectedComic
            // being set by the preceding long press.
            case R.id.tv_show_detail:
                Analytics.trackEvent(AppMain.getInstance(), "Fragment_book_dlg_to_detail");
                startActivity(new Intent(getContext(), DetailActivity.class));
                break;
            // After confirmation this cancels or dequeues the comic like a delete, then removes
            // its record and downloads on the worker and signals message 3.
            case R.id.tv_linear_clear_cache_this:
                Analytics.trackEvent(AppMain.getInstance(), "Fragment_book_dlg_clear_cache_one");
                new AlertDialog.Builder(getContext()).setMessage(R.string.sure_clear_this_book)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Analytics.trackEvent(AppMain.getInstance(), "Fragment_book_dlg_clear_cache_one_sure");
                                // The cache-clear path cancels downloads in the same way as
                                // deleting does, but it only removes the comic's record and its
                                // downloads. The comic stays collected in ComicStore.
                                if (PreferenceStore.getUserBoolean(getContext(), selectedComic.getTitle()) && ReaderState.cacheMode) {
                                    PreferenceStore.putUserBoolean(AppMain.getInstance(), selectedComic.getTitle(), false);
                                    ReaderState.cacheMode = false;
                                    if (ReaderState.downloadIntent != null) {
                                        getActivity().stopService(ReaderState.downloadIntent);
                                        ReaderState.downloadIntent = null;
                                        if (ReaderState.downloadQueue.size() > 0) {
                                            ReaderState.downloadIntent = new Intent(getActivity(), DownLoadsService.class);
                                            serviceBundle = new Bundle();
                                            DownloadBean downloadBean = ReaderState.downloadQueue.get(0);        //获取任务队列的第一个任务
                                            serviceBundle.putString("comicName", downloadBean.getComicName());
                                            serviceBundle.putString("cid", downloadBean.getCid());
                                            serviceBundle.putInt("source", downloadBean.getSource());
                                            serviceBundle.putInt("start", downloadBean.getStart());
                                            serviceBundle.putInt("end", downloadBean.getEnd());
                                            serviceBundle.putLong("id", downloadBean.getId());
                                            ReaderState.downloadIntent.putExtras(serviceBundle);        //将bundle传入服务
                                            getActivity().startService(ReaderState.downloadIntent);        //开启下载服务
                                            ReaderState.downloadQueue.remove(0);            //移除队列第一个任务
                                            CommonUtils.removeDownloadingById(ReaderState.downloadingComics, downloadBean.getId());                //移除正在下载的对象
                                            ReaderState.downloadPercent = 0;                //百分比设置为0
                                            ReaderState.completedChapters.clear();
                                            ReaderState.failedChapters.clear();
                                        }
                                    }
                                } else if (PreferenceStore.isReadyDown(getContext(), selectedComic.getTitle())) {
                                    Iterator<DownloadBean> iterator = ReaderState.downloadQueue.iterator();
                                    while (iterator.hasNext()) {
                                        if (iterator.next().getComicName().equals(selectedComic.getTitle())) {
                                            iterator.remove();
                                            PreferenceStore.setReadyDown(getContext(), selectedComic.getTitle(), false);
                                        }
                                    }
                                }

                                // The shelf is not reloaded here because the comic stays
                                // collected; this call only re-checks the empty state against the
                                // adapter's current count.
                                updatePlaceholder();

                                ThreadUtils.getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        ComicStore.getDataHelper().removeById(selectedComic.getId());
                                        ComicStore.getDataHelper().removeDownloadsById(selectedComic.getId());
                                        handler.sendEmptyMessage(3);
                                    }
                                });

                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
                break;
        }
    }

    /**
     * Asks for confirmation, then cancels every download, clears every shelf comic's cache and
     * ready flags, empties the shelf and wipes the database on the worker.
     */
    private void showDeleteAllDialog() {
        Analytics.trackEvent(AppMain.getInstance(), "Fragment_book_dlg_delete_all");
        new AlertDialog.Builder(getContext()).setMessage(R.string.sure_delete_all_book)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Analytics.trackEvent(AppMain.getInstance(), "Fragment_book_dlg_delete_all_sure");
                        // Each pass clears the whole queue and stops the current service, so one
                        // pass already cancels everything. With an empty shelf the loop body never
                        // runs, leaving the queue and service as they are.
                        for (Comic comic : ComicStore.getCollected()) {
                            ReaderState.downloadQueue.clear();
                            PreferenceStore.putUserBoolean(getContext(), comic.getTitle(), false);
                            PreferenceStore.setReadyDown(getContext(), comic.getTitle(), false);
                            ReaderState.cacheMode = false;
                            if (ReaderState.downloadIntent != null) {
                                getActivity().stopService(ReaderState.downloadIntent);
                                ReaderState.downloadIntent = null;
                            }
                        }

                        // The collection is cleared before bookList is refilled, so the adapter
                        // receives the now-empty list and the placeholder shows.
                        ComicStore.clearAllCollect();
                        bookList.clear();
                        bookList.addAll(ComicStore.getCollected());
                        adapter.setItems(bookList);
                        updatePlaceholder();

                        // clearAll runs off the UI thread; message 1 then shows the delete-success
                        // toast on the main looper.
                        ThreadUtils.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                ComicStore.getDataHelper().clearAll();
                                handler.sendEmptyMessage(1);
                            }
                        });
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Analytics.trackEvent(AppMain.getInstance(), "Fragment_book_dlg_delete_all_cancel");
            }
        }).create().show();
    }

    /**
     * The list passed in is the fragment's selectedComics field itself, so clearing it on the
     * worker also empties the fragment's selection.
     */
    private void showDeleteSelectedDialog(final List<Comic> selectedComics) {
        new AlertDialog.Builder(getContext()).setMessage(R.string.sure_delete_selected_books)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Analytics.trackEvent(AppMain.getInstance(), "Fragment_book_dlg_delete_one_sure");

                        // The comics leave the store and the grid at once on the UI thread; their
                        // database rows are handled afterwards on the worker.
                        ComicStore.deleteComics(selectedComics);
                        bookList.clear();
                        bookList.addAll(ComicStore.getCollected());
                        adapter.setItems(bookList);
                        updatePlaceholder();

                        // The box is read here on the UI thread before the task is queued.
                        // resetSelectionMode unchecks it right after, so a read on the worker
                        // could see false.
                        final boolean allChecked = ctSelectAll.isChecked();
                        ThreadUtils.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                // With only some comics ticked, each one's record and chapters are
                                // deleted. With all ticked, the delete-all dialog is posted back
                                // to the main thread to ask a second time.
                                if (!allChecked) {
                                    for (int i = 0; i < selectedComics.size(); i++) {
                                        Comic comic = selectedComics.get(i);
                                        ComicStore.getDataHelper().removeById(comic.getId());
                                        ComicStore.getDataHelper().removeChaptersById(comic.getId());
                                    }
                                } else {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDeleteAllDialog();
                                        }
                                    });
                                }
                                // Runs after the loop has finished with the list, so the entries
                                // are read before they are removed.
                                selectedComics.clear();
                                handler.sendEmptyMessage(1);
                            }
                        });
                        // Runs at once on the UI thread, without waiting for the worker, so the
                        // bar hides as soon as the dialog closes.
                        resetSelectionMode();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Analytics.trackEvent(AppMain.getInstance(), "Fragment_book_dlg_delete_one_cancel");
            }
        }).create().show();
    }

    /**
     * Opens the search screen.
     */
    @OnClick()
    public void onViewClicked() {
        startActivity(new Intent(getContext(), SearchActivity.class));
    }

    /**
     * Handles the select-all box, the cancel button and the delete button on the multi-select bar.
     */
    @OnClick({R.id.ct_select_all, R.id.tv_cancel, R.id.tv_det})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ct_select_all:
                // Clicking a CheckedTextView does not toggle it, so the state is flipped by hand
                // before it is read.
                ctSelectAll.setChecked(!ctSelectAll.isChecked());
                if (!ctSelectAll.isChecked()) {
                    //取消全选
                    selectedComics.clear();
                    // Unchecking empties the selection and tells the adapter to clear every tick
                    // on the next redraw.
                    adapter.setClearSelection(true);
                } else {
                    selectedComics.clear();
                    // Select-all marks every collected comic as selected and copies all of them
                    // into selectedComics, so deleting acts on the whole shelf.
                    for (int i = 0; i < ComicStore.getCollected().size(); i++) {
                        ComicStore.getCollected().get(i).setSelected(true);
                    }
                    // Copies every collected comic into the selection after marking each one
                    // selected, so the list and the grid agree.
                    selectedComics.addAll(ComicStore.getCollected());
                    adapter.setClearSelection(false);
                }
                adapter.notifyDataSetChanged();
                break;

            // Cancel clears the selected flag on every collected comic and then leaves select
            // mode; resetSelectionMode alone does not touch the comics' flags.
            case R.id.tv_cancel:
                selectedComics.clear();
                adapter.setSelectMode(false);
                for (int i = 0; i < ComicStore.getCollected().size();i++){
                    ComicStore.getCollected().get(i).setSelected(false);
                }
                adapter.notifyDataSetChanged();
                resetSelectionMode();
                break;

            // Deleting needs at least one ticked comic; with none, a toast asks the user to
            // choose.
            case R.id.tv_det:
                if (selectedComics.size() != 0) {
                    showDeleteSelectedDialog(selectedComics);
                } else {
                    CommonUtils.showToast(AppMain.getInstance(), getString(R.string.choose_delete_book));
                }
                break;
        }
    }

   /**
    * Leaves multi-select mode: it unchecks select-all, clears the adapter's ticks, hides the bar
    * and turns pull-to-refresh back on. It is called from back, cancel and after a selected
    * delete.
    */
   public void resetSelectionMode() {
       ctSelectAll.setChecked(false);
       adapter.setClearSelection(true);
       adapter.setSelectMode(false);
       adapter.notifyDataSetChanged();
       linerDet.setVisibility(View.GONE);
       refresh.setEnabled(true);
   }

    /**
     * Presenter callback after an update check. It reloads the store and records the time used by
     * the two-minute throttle, then refreshes the grid and stops the spinner on the UI thread.
     */
    @Override
    public void showChapters(List<Chapter> chapterList, Comic comic) {
        ComicStore.reloadAll();
        // The time is stamped before the detach check, so the throttle applies even if the
        // fragment has lost its activity.
        this.lastUpdateTime = Calendar.getInstance().getTimeInMillis();
        // Without an activity there is no UI thread to post to, so the view work is skipped; the
        // store has already been reloaded.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bookList.clear();
                bookList.addAll(ComicStore.getCollected());
                adapter.setItems(bookList);
                // The toast reports success or failure depending on whether the network is up when
                // the result arrives.
                if (CommonUtils.isNetworkAvailable(getContext())) {
                    CommonUtils.showToast(getContext(), getString(R.string.update_over));
                } else {
                    CommonUtils.showToast(getContext(), getString(R.string.update_over_fail));
                }
                refresh.setRefreshing(false);
            }
        });

    }

    /**
     * On a failed check this only stops the spinner; no toast or list change is made.
     */
    @Override
    public void showError(String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
            }
        });

    }

    /**
     * Called for a comic found to have new chapters. It reloads the store, then marks that comic's
     * update badge and redraws the grid on the UI thread.
     */
    @Override
    public void refreshChapters(List<Chapter> chapterList, final Comic comic) {
        ComicStore.reloadAll();
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //将界面上的点点右下角
                comic.setUpgrade(true);
                // The comic object passed in is flagged directly, so the badge appears only if the
                // adapter holds that same instance.
                adapter.notifyDataSetChanged();

                if (refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * EventBus ASYNC mode runs this on a background thread for each ChapterState event. It works
     * in four steps: reconcile failed chapters, finish the task and start the next, redraw
     * progress, and react to network loss. Every view change is posted with runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void UpdateUI(ChapterState state) {

        //流程1
        if (CommonUtils.isNetworkAvailable(AppMain.getInstance())) {
            // Records that the network was up, so the offline step below can tell the moment it
            // drops and act only once.
            AppMain.getInstance().getSettings().putBoolean("is_internet", true);
        }
        // A chapter found in both completed and failed is saved as not complete and dropped from
        // completed, so each chapter is counted once in the sums below.
        Iterator<Chapter> iterator = ReaderState.completedChapters.iterator();

        while (iterator.hasNext()) {
            Chapter chapter = iterator.next();
            if (ReaderState.failedChapters.contains(chapter)) {
                chapter.setComplete(false);
                ComicStore.getDataHelper().updateChapter(chapter);
                iterator.remove();
            }
        }
        //流程2
        final int total = PreferenceStore.getNeedDownSize(getContext(), ReaderState.comicTitle);//总共要下载的章节数量

        //完成数量
        int sum = ReaderState.completedChapters.size() + ReaderState.failedChapters.size();

        //如果任务完成，且该漫画仍处于缓存状态
        if (sum == total && PreferenceStore.getUserBoolean(getContext(), ReaderState.comicTitle)) {
            //关闭下载模式，且更新当前列表对象的值
            ReaderState.cacheMode = false;
            // The task counts as finished when completed plus failed equals the number of chapters
            // stored for comicTitle, and only while that comic's cache flag is still set.
            // Clearing the flag here means the following events for the same task do not repeat
            // this block.
            PreferenceStore.putUserBoolean(getContext(), ReaderState.comicTitle, false);
            // Reached once per task. total is the chapter count stored for ReaderState.comicTitle,
            // and completed plus failed has reached it while the title's cache flag was still on.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The success rate counts completed chapters only, floored and capped at 100.
                    // Example: 37 completed and 3 failed out of 40 gives floor(37 / 40 * 100) =
                    // 92, so the toast shows 92%.
                    String percent = NumberFormat.getInstance().format(Math.floor((float) ReaderState.completedChapters.size() / (float) total * 100)); //计算完成率
                    percent = Integer.valueOf(percent) > 100 ? "100" : percent;
                    CommonUtils.showToast(AppMain.getInstance(), "缓存成功,成功缓存" + percent + "%");
                    //如果联网状态
                    if (CommonUtils.isNetworkAvailable(getContext())) {
                        adapter.notifyDataSetChanged();//更新列表
                        // Online, the head of the queue is promoted with the same extras as in
                        // onClick. Offline, every queued title's flags are cleared and the queue
                        // is emptied instead.
                        if (ReaderState.downloadQueue.size() > 0) {
                            ReaderState.downloadIntent = new Intent(getActivity(), DownLoadsService.class);
                            serviceBundle = new Bundle();
                            DownloadBean downloadBean = ReaderState.downloadQueue.get(0);        //获取任务队列的第一个任务
                            serviceBundle.putString("comicName", downloadBean.getComicName());
                            serviceBundle.putString("cid", downloadBean.getCid());
                            serviceBundle.putInt("source", downloadBean.getSource());
                            serviceBundle.putInt("start", downloadBean.getStart());
                            serviceBundle.putInt("end", downloadBean.getEnd());
                            serviceBundle.putLong("id", downloadBean.getId());
                            ReaderState.downloadIntent.putExtras(serviceBundle);        //将bundle传入服务
                            getActivity().startService(ReaderState.downloadIntent);        //开启下载服务
                            //百分比设置为0
                            ReaderState.downloadPercent = 0;                //百分比设置为0
                            //清空完成的章节和失败的章节
                            ReaderState.completedChapters.clear();
                            ReaderState.failedChapters.clear();
                            // The progress sets are cleared before the new task's events arrive,
                            // so its sum starts from zero.
                            ReaderState.downloadQueue.remove(0);            //移除队列第一个任务
                            CommonUtils.removeDownloadingById(ReaderState.downloadingComics, downloadBean.getId());                //移除正在下载的对象
                        }
                    } else {
                        //如果是断网状态，清除队列所有任务
                        for (DownloadBean downloadBean : ReaderState.downloadQueue) {
                            PreferenceStore.putUserBoolean(getContext(), downloadBean.getComicName(), false);
                            PreferenceStore.setReadyDown(getContext(), downloadBean.getComicName(), false);
                        }
                        // The queue is emptied only after the loop above has cleared each queued
                        // title's cache and ready flags.
                        ReaderState.downloadQueue.clear();  //清空队列
                        adapter.notifyDataSetChanged();//更新列表
                    }
                }
            });
        }

        //流程3
        int sum_small = ReaderState.completedChapters.size() + ReaderState.failedChapters.size();
        // The progress is recomputed after any reset made above. For example, 10 of 40 chapters
        // done gives floor(25.0) = 25; a total of 0 or less gives 0.
        int percent_small_int = total > 0 ? (int) Math.floor((float) sum_small / (float) total * 100) : 0; //进度小数
        // The list is redrawn only when the whole percentage has grown by at least 1, which limits
        // redraws to about one per percent. Example: a stored value of 24 and a new value of 25
        // triggers a redraw.
        if ((percent_small_int - ReaderState.downloadPercent) >= 1) {

            // While a finger is down the stored percentage is not advanced either, so the next
            // event after the touch ends will still find the gap and redraw.
            if (!touching) {
                //记录当前下载进度
                ReaderState.downloadPercent = percent_small_int;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }

        //流程4
        if (!CommonUtils.isNetworkAvailable(AppMain.getInstance())) {
            // Offline handling runs only when total is not -1 and the previous event saw the
            // network up. It cancels the running download, clears the title's cache flag and marks
            // the network as down, so the toast shows once per outage.
            if (total != -1) {
                if (AppMain.getInstance().getSettings().getBoolean("is_internet", true)) {
                    ReaderState.cacheMode = false;
                    PreferenceStore.putUserBoolean(getContext(), ReaderState.comicTitle, false);
                    AppMain.getInstance().getSettings().putBoolean("is_internet", false);
                    if (ReaderState.downloadIntent != null) {
                        getActivity().stopService(ReaderState.downloadIntent);
                        ReaderState.downloadIntent = null;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.showToast(AppMain.getInstance(), getString(R.string.noNetWork));
                        }
                    });
                }
            }
        }

    }

    /**
     * This BookLibView callback has an empty body; the shelf takes nothing from library lists.
     */
    @Override
    public void showComicList(List<BookLib> libs) {

    }
}
