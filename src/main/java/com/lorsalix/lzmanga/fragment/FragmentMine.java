/*
 * Shows the user's reading time, level and progress toward the next level from PreferenceStore
 * values, and offers navigation, an update check and two share popups. onCreateView binds the
 * views, onActivityCreated fills the stats and builds both popups, and the stats are refreshed
 * again when the fragment becomes visible or a ReadTimeEvent arrives. The fragment listens on
 * EventBus only between onResume and onStop, where ToggleState events show or hide the update
 * badge. The update check is posted through MainHandler as a Callbacks.Callback2 message.
 * showSharePopup sets selectedMode, which decides what the second popup records when one of its
 * targets is chosen.
 */
package com.lorsalix.lzmanga.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorsalix.lzmanga.AppUtils;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.Callbacks;
import com.lorsalix.lzmanga.act.AboutActivity;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.act.HistoryActivity;
import com.lorsalix.lzmanga.act.SettingActivity;
import com.lorsalix.lzmanga.bean.ReadTimeEvent;
import com.lorsalix.lzmanga.broadcast.ToggleState;
import com.lorsalix.lzmanga.middleware.SelfUpdate;
import com.lorsalix.lzmanga.utils.ReadingLevel;
import com.lorsalix.lzmanga.utils.PreferenceStore;
import com.lorsalix.lzmanga.utils.ScreenUtils;
import com.lorsalix.lzmanga.utils.TimeUtils;
import com.lorsalix.lzmanga.utils.Analytics;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.view.CircleImageview;
import com.lorsalix.lzmanga.view.RoundImageView;
import com.lorsalix.lzmanga.widget.ReaderState;

import java.io.File;
import java.io.FileInputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentMine extends BaseLazyFragment implements View.OnClickListener {


    /**
     * Assigned in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.ll_setting)
    LinearLayout llSetting;
    @BindView(R.id.ll_about)
    LinearLayout llAbout;
    public boolean firstShow = true;
    @BindView(R.id.pb_read)
    ProgressBar pbRead;
    @BindView(R.id.ll_update)
    LinearLayout llUpdate;
    @BindView(R.id.linear_root)
    FrameLayout linearRoot;
    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    @BindView(R.id.iv_avatar)
    RoundImageView ivAvatar;
    @BindView(R.id.iv_gugu)
    CircleImageview ivGuGu;
    @BindView(R.id.tv_time_today)
    TextView tvTimeToday;
    @BindView(R.id.tv_time_week)
    TextView tvTimeWeek;
    @BindView(R.id.tv_time_all)
    TextView tvTimeAll;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.tv_next_level)
    TextView tvNextLevel;
    @BindView(R.id.iv_update)
    ImageView ivUpdate;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_time_need)
    TextView tvTimeNeed;
    @BindView(R.id.ll_next_toast)
    LinearLayout llNextToast;
    @BindView(R.id.ll_share)
    LinearLayout llShare;
    /**
     * 分享popupWindow
     */
    private PopupWindow shareWindow;
    /**
     * Second popup, shown by showSharePopup; its targets also record the share in PreferenceStore
     * and raise the share count.
     */
    private PopupWindow shareConstraintWindow;
    /**
     * Chooses what a constrained share records: 1 the day-time text date, 2 the show date, 3 the
     * show-all flag; any other value records nothing.
     */
    private int selectedMode = 1;
    /**
     * Cached text of the last computed stats, overwritten by each updateReadStats call.
     */
    private String todayMinutes = "0";
    private String totalMinutes = "0";
    private String totalReadSeconds = "0";
    private String levelName = "学渣";
    private String maxLevelText = "200小时";
    /**
     * Created with the fragment, so it uses the Looper of the constructing thread; onDestroy
     * clears it and sets it to null, so postTask must not run after that.
     */
    private MainHandler handler = new MainHandler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        assert parentView != null;
        unbinder = ButterKnife.bind(this, parentView);
        return parentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            updateReadStats();
            // Stats are refreshed on every switch to visible, so changes made while hidden show
            // up.
            Analytics.track(getActivity(), "Fragment_lib_show");
            Analytics.track(getActivity(), "FragmentLib");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // EventBus rejects registering the same subscriber twice, so the check guards against
        // repeated onResume calls; onStop undoes this.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The badge hides when the stored isNewest flag is true, and also when the flag was never
        // saved, since the default is true.
        if (AppMain.getInstance().getSettings().getBoolean("isNewest", true)) {
            ivUpdate.setVisibility(View.GONE);
        } else {
            ivUpdate.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.iv_avatar, R.id.ll_setting, R.id.ll_about, R.id.ll_check_update, R.id.ll_history, R.id.ll_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_avatar:
                try {
                    // Reads the file in 128 KiB chunks and feeds only each read's actual byte
                    // count to Md5Hash, so a short last read is hashed correctly.
                    byte[] buffer = new byte[128 * 1024];
                    com.lorsalix.lzmanga.Algo.Md5Hash md5 = new com.lorsalix.lzmanga.Algo.Md5Hash();
                    FileInputStream fin = new FileInputStream(AppUtils.appRootPath + "a/booklib_v1.zip");
                    int len;
                    while ((len = fin.read(buffer)) > 0) {
                        md5.update(buffer,0,len);
                    }
                    fin.close();

                    // Rebuilds a second hash from the first one's hex text and logs the
                    // compareWith result beside the hex; a missing file or read error only prints
                    // the stack trace.
                    com.lorsalix.lzmanga.Algo.Md5Hash compare = new com.lorsalix.lzmanga.Algo.Md5Hash();
                    String str = md5.toString();
                    compare.setFromHex(str);
                    Log.e("#DEBUG#", String.format("md5: %s, compare %d", "导入我的书库MD5值：" + str, compare.compareWith(md5)));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_setting:
                Analytics.track(getActivity(), "MainAct_btn_setting");
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.ll_about:
                Analytics.track(getActivity(), "MainAct_btn_about");
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.ll_check_update:
                Analytics.track(getContext(), "MainAct_btn_check");
                if (CommonUtils.isNetworkAvailable(getContext())) {
                    // The pending flag and toast are set only when a network is available;
                    // checkUpdate itself runs later through the handler.
                    ReaderState.updatePending = true;
                    CommonUtils.showToast(getContext(), getString(R.string.try_get_newver));
                    checkUpdate();
                } else {
                    CommonUtils.showToast(getContext(), getString(R.string.noNetWork));
                }
                break;
            case R.id.ll_history:
                Analytics.track(AppMain.getInstance(), "Mine_History");
                startActivity(new Intent(getContext(), HistoryActivity.class));
                break;
            case R.id.ll_share:
                Analytics.track(AppMain.getInstance(), "Mine_Share");
                ScreenUtils.setWindowAlpha(getActivity(), 0.5f);
                // initViews creates shareWindow. The dismiss listener undoes this dimming.
                shareWindow.showAtLocation(linearRoot, Gravity.BOTTOM, 0, 0);
                break;
        }
    }


    private void initViews() {

        // Stats first, then both popups, so the ll_share click finds shareWindow already built.
        updateReadStats();
        initSharePopup();
        initSharePopupConstraint();

    }

    private void updateReadStats() {
        // Integer division by 60, e.g. a stored 150 gives 2.
        todayMinutes = String.valueOf(PreferenceStore.getShareTodayTime(AppMain.getInstance()) / 60);
        tvTimeToday.setText(todayMinutes + "分钟");
        // Stored as a string; Integer.valueOf throws NumberFormatException if it is not a whole
        // number.
        totalMinutes = PreferenceStore.getReadAllTime(AppMain.getInstance());
        // Totals over 60 split into hours and minutes: 135 gives 135 % 60 = 15 and (135 - 15) / 60
        // = 2, shown as 2 hours 15 minutes; exactly 60 stays in minutes.
        if (Integer.valueOf(totalMinutes) > 60) {
            int totalMinutesMinusHour = Integer.valueOf(totalMinutes) % 60;
            tvTimeAll.setText(((Integer.valueOf(totalMinutes) - totalMinutesMinusHour) / 60) + "小时" + totalMinutesMinusHour + "分钟");
        } else {
            tvTimeAll.setText(totalMinutes + "分钟");
        }
        totalReadSeconds = PreferenceStore.getRealAllTime(AppMain.getInstance());
        // Level title, time left and next level all come from ReadingLevel using the same total
        // seconds.
        levelName = ReadingLevel.getLevelTitle(Long.valueOf(totalReadSeconds));
        tvLevel.setText(levelName);
        // Below 96000 seconds the next-level row and bar are filled; at or above it both are
        // hidden.
        if (Long.valueOf(totalReadSeconds) < 96000) {
            tvTimeNeed.setText(ReadingLevel.getTimeToNextLevel(Long.valueOf(totalReadSeconds)));
            tvNextLevel.setText(ReadingLevel.getNextLevelName(Long.valueOf(totalReadSeconds)));
            // The cast truncates, and any result below 1, such as 0, is shown as 1 so the bar
            // keeps a visible sliver.
            int currentLevelProgress = (int) ReadingLevel.getLevelProgress(Long.valueOf(totalReadSeconds));
            if (currentLevelProgress < 1) {
                pbRead.setProgress(1);
            } else {
                pbRead.setProgress((int) ReadingLevel.getLevelProgress(Long.valueOf(totalReadSeconds)));
            }
        } else {
            llNextToast.setVisibility(View.INVISIBLE);
            pbRead.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onResume, so events are not delivered while the fragment
        // is stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending update tasks so none runs after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * 分享弹窗初始化
     */
    private void initSharePopup() {
        // Inflated without a parent, so the popup's own WRAP_CONTENT size decides its bounds.
        View shareView = LayoutInflater.from(getContext()).inflate(R.layout.pop_share, null);
        // Each share target routes to this fragment's onClick, which tells them apart by view id.
        shareView.findViewById(R.id.tv_qr_code).setOnClickListener(this);
        shareView.findViewById(R.id.tv_apk).setOnClickListener(this);
        shareView.findViewById(R.id.tv_wechat).setOnClickListener(this);
        shareView.findViewById(R.id.tv_pyq).setOnClickListener(this);
        shareView.findViewById(R.id.tv_qq).setOnClickListener(this);
        shareView.findViewById(R.id.tv_more).setOnClickListener(this);
        shareWindow = new PopupWindow(shareView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        shareWindow.setTouchable(true);
        // Being focusable with a background set lets outside touches and the back key dismiss the
        // popup; the background itself is fully transparent.
        shareWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        shareWindow.setBackgroundDrawable(dw);
        shareWindow.setAnimationStyle(R.style.pop_bottom);
        shareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores full window alpha after the dimming applied when the popup was shown.
                ScreenUtils.setWindowAlpha(getActivity(), 1f);
            }
        });
    }

    /**
     * 分享弹窗初始化
     */
    private void initSharePopupConstraint() {
        // Same setup as initSharePopup but with the constraint layout and ids, which onClick
        // handles in its second and last branches.
        View shareView = LayoutInflater.from(getContext()).inflate(R.layout.pop_share_constraint, null);
        shareView.findViewById(R.id.tv_qr_code_constraint).setOnClickListener(this);
        shareView.findViewById(R.id.tv_apk_constraint).setOnClickListener(this);
        shareView.findViewById(R.id.tv_wechat_constraint).setOnClickListener(this);
        shareView.findViewById(R.id.tv_pyq_constraint).setOnClickListener(this);
        shareView.findViewById(R.id.tv_qq_constraint).setOnClickListener(this);
        shareView.findViewById(R.id.tv_more_constraint).setOnClickListener(this);
        shareConstraintWindow = new PopupWindow(shareView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        shareConstraintWindow.setTouchable(true);
        shareConstraintWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        shareConstraintWindow.setBackgroundDrawable(dw);
        shareConstraintWindow.setAnimationStyle(R.style.pop_bottom);
        shareConstraintWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                ScreenUtils.setWindowAlpha(getActivity(), 1f);
            }
        });
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // run is invoked from MainHandler.dispatchMessage, not inside the click handler, and
        // silent mode is set before the check starts.
        class UpdateCallback extends Callbacks.Callback2 {
            @Override
            public void run() {
                SelfUpdate selfUpdate = new SelfUpdate();
                SelfUpdate.setSilent(true);
                selfUpdate.check(getContext());
            }
        }

        postTask(new UpdateCallback());

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_qq:
            case R.id.tv_qr_code:
            case R.id.tv_pyq:
            case R.id.tv_wechat:
            case R.id.tv_more:
                // Plain popup targets share through CommonUtils without recording anything or
                // counting.
                CommonUtils.shareViaPopup(getContext(), v.getId(), shareWindow, "");
                break;
            case R.id.tv_qq_constraint:
            case R.id.tv_qr_code_constraint:
            case R.id.tv_pyq_constraint:
            case R.id.tv_wechat_constraint:
            case R.id.tv_more_constraint:
                // Records the share for the mode given to showSharePopup before the count goes up.
                switch (selectedMode) {
                    case 1:
                        PreferenceStore.setShareDayTimeText(getContext(), TimeUtils.currentDate());
                        break;
                    case 2:
                        PreferenceStore.setShareShow(getContext(), TimeUtils.currentDate());
                        break;
                    case 3:
                        PreferenceStore.setShareShowAll(getContext(), true);
                        break;
                }
                int constraintShareCount = PreferenceStore.getShareDialogCount(getContext());
                // Pre-increment stores count + 1, e.g. a stored 2 becomes 3.
                PreferenceStore.setShareDialogCount(getContext(), ++constraintShareCount);
                CommonUtils.shareViaPopupConstraint(getContext(), v.getId(), shareConstraintWindow, "");
                break;
            case R.id.tv_apk:
                // From API 23 on, writing system settings needs the user's grant; without it the
                // system settings screen for this package opens and nothing is shared. NEW_TASK
                // lets the screen start from a context that may not be an activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(getContext())) {
                        shareApk();
                    } else {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                } else {
                    shareApk();
                }
                break;
            // Shares the installed package file directly, without the write-settings check of
            // tv_apk, then records the share and closes the popup.
            case R.id.tv_apk_constraint:
                PackageManager packageManager = getContext().getPackageManager();
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getContext().getPackageName(), 0);
                    Uri uri = Uri.fromFile(new File(applicationInfo.sourceDir));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    String uriString = uri.toString();
                    String extension = MimeTypeMap.getFileExtensionFromUrl(uriString);
                    String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (mimetype == null) {
                        mimetype = "*/*";
                    }
                    intent.setType(mimetype);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intent, "分享到"));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                switch (selectedMode) {
                    case 1:
                        PreferenceStore.setShareDayTimeText(getContext(), TimeUtils.currentDate());
                        break;
                    case 2:
                        PreferenceStore.setShareShow(getContext(), TimeUtils.currentDate());
                        break;
                    case 3:
                        PreferenceStore.setShareShowAll(getContext(), true);
                        break;
                }
                int apkShareCount = PreferenceStore.getShareDialogCount(getContext());
                PreferenceStore.setShareDialogCount(getContext(), ++apkShareCount);
                // Dismissing triggers the listener that restores window alpha.
                shareConstraintWindow.dismiss();
                // Cleared here and set again by showSharePopup each time the constrained popup is
                // shown.
                AppUtils.loaded = false;
                CommonUtils.showToast(getContext(), "谢谢支持");
                break;
        }
    }

    private void postTask(Callbacks.Callback2 task) {
        // Message.obtain reuses a pooled message; the task rides in obj, which MainHandler checks
        // for.
        Message msg = Message.obtain();
        {
            msg.obj = task;
        }
        handler.sendMessage(msg);
    }

    private static class MainHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            // The message has no callback and handleMessage is not overridden, so super does
            // nothing here and the task runs afterwards.
            super.dispatchMessage(msg);

            // Messages whose obj is not a Callback2 are ignored; instanceof alone already excludes
            // null.
            if (msg.obj != null && msg.obj instanceof Callbacks.Callback2) {
                Callbacks.Callback2 task = (Callbacks.Callback2) msg.obj;
                task.run();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateUI(ToggleState state) {

        // Delivered on the main thread, so the badge view can be changed directly; arrives only
        // while registered between onResume and onStop.
        if (state.isEnabled()) {
            ivUpdate.setVisibility(View.VISIBLE);
        } else {
            ivUpdate.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateUI(ReadTimeEvent readTimeEvent) {
        // Refreshes all stat views whenever a reading-time event is posted.
        updateReadStats();
    }

    public void showSharePopup(int selectedMode) {
        this.selectedMode = selectedMode;
        // The window is built here if initViews has not run yet; otherwise both paths do the same:
        // track, dim the screen, show at the bottom of linearRoot and set AppUtils.loaded.
        if (shareConstraintWindow != null) {
            Analytics.track(AppMain.getInstance(), "Mine_Share");
            ScreenUtils.setWindowAlpha(getActivity(), 0.5f);
            shareConstraintWindow.showAtLocation(linearRoot, Gravity.BOTTOM, 0, 0);
            AppUtils.loaded = true;
        } else {
            initSharePopupConstraint();
            Analytics.track(AppMain.getInstance(), "Mine_Share");
            ScreenUtils.setWindowAlpha(getActivity(), 0.5f);
            shareConstraintWindow.showAtLocation(linearRoot, Gravity.BOTTOM, 0, 0);
            AppUtils.loaded = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled; it shares the package file when the first result is
        // WRITE_SETTINGS granted, and shows a toast otherwise.
        if (requestCode == 1) {
            if (permissions[0].equals(Manifest.permission.WRITE_SETTINGS) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareApk();
            } else {
                CommonUtils.showToast(getContext(), "该功能需要打开此权限");
            }
        }
    }

    private void shareApk() {
        // Finds this app's installed package file through sourceDir and offers it through a send
        // chooser; a NameNotFoundException is only printed.
        PackageManager packageManager = getContext().getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getContext().getPackageName(), 0);
            Uri uri = Uri.fromFile(new File(applicationInfo.sourceDir));
            Intent intent = new Intent(Intent.ACTION_SEND);
            String uriString = uri.toString();
            String extension = MimeTypeMap.getFileExtensionFromUrl(uriString);
            String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimetype == null) {
                mimetype = "*/*";
            }
            intent.setType(mimetype);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "分享到"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }
}
