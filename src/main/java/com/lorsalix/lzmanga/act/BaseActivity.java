/*
 * Base for the app's screens. onCreate locks portrait, inflates the subclass layout from
 * getLayoutId, tints the status bar, binds views, registers with ActivityCollector and calls the
 * subclass initViews, then attaches left-edge swipe-back. onResume and onPause bracket each
 * visible period: they log page views and usage time, and the time-tick receiver is registered
 * only while the screen is resumed. Static ReaderState fields link onStop and onResume across all
 * screens, so when the app comes back after a long enough background gap, the first resumed screen
 * opens GuideActivity. A denied permission result leads to a dialog, then the app settings page,
 * then a recheck on return.
 */
package com.lorsalix.lzmanga.act;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import butterknife.ButterKnife;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.broadcast.TimeBroadcast;
import com.lorsalix.lzmanga.utils.ActivityCollector;
import com.lorsalix.lzmanga.utils.Analytics;
import com.lorsalix.lzmanga.utils.ScreenUtils;
import com.lorsalix.lzmanga.widget.ReaderState;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own swipe-back delegate and permission-result callback, so subclasses get both
 * behaviours without extra wiring.
 */
public abstract class BaseActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, BGASwipeBackHelper.Delegate {
    // 用于计算用户离开Activity前的停留/使用的时间
    private long lastResumeTime = 0;

    /**
     * Created only after initViews runs in onCreate, so it is still null while a subclass's
     * initViews executes.
     */
    protected BGASwipeBackHelper swipeBackHelper;

    private boolean isNight;

    private TimeBroadcast timeBroadcast;

    /**
     * Holds the permissions from the last request that was not fully granted; onResume asks for
     * them again.
     */
    private String[] pendingPermissions = new String[0];
    /**
     * True only from tapping the settings button until the next onResume, which triggers the
     * recheck.
     */
    private boolean permissionPending = false;
    private boolean permissionsGranted = false;
    /**
     * When true, choosing cancel in the permission dialog closes this activity.
     */
    private boolean finishOnDeny = true;
    private boolean timeReceiverRegistered = false;

    /**
     * Subclasses can set this to false to skip the Exit_ event that onDestroy logs.
     */
    public boolean reportExit = true;


    /**
     * Left edge only, with a gradient shadow; the helper calls back into the Delegate methods at
     * the end of this class.
     */
    private void initSwipeBack() {
        swipeBackHelper = new BGASwipeBackHelper(this, this);
        swipeBackHelper.setSwipeBackEnable(true);
        swipeBackHelper.setIsOnlyTrackingLeftEdge(true);
        swipeBackHelper.setIsWeChatStyle(true);
        swipeBackHelper.setShadowResId(R.drawable.bga_sbl_shadow);
        swipeBackHelper.setIsNeedShowShadow(true);
        swipeBackHelper.setIsShadowAlphaGradient(true);
        swipeBackHelper.setSwipeBackThreshold(0.3f);
        swipeBackHelper.setIsNavigationBarOverlap(false);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers this as the app's current activity; each new screen's onCreate overwrites it.
        AppMain.getInstance().setActivity(this);
        super.onCreate(savedInstanceState);
        // 强制设置竖屏
        lockPortrait();
        // The layout must be in place before ButterKnife.bind can find the annotated views, and
        // binding must happen before initViews uses them.
        setContentView(getLayoutId());
        // API 23 and above first initialises the status bar and then colours it white_bar; older
        // versions only receive the white_and_fg colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ScreenUtils.initStatusBar(this);
            ScreenUtils.setStatusBarColor(this, ContextCompat.getColor(this,R.color.white_bar));
        } else {
            ScreenUtils.setStatusBarColor(this, ContextCompat.getColor(this,R.color.white_and_fg));
        }
        ButterKnife.bind(this);
        //向ActivityCollector添加Activity
        ActivityCollector.add(this);
        isNight = AppMain.getInstance().getSettings().getBoolean("isNight",false);
        timeBroadcast = new TimeBroadcast();
        initViews();
        initSwipeBack();
        // Visits_ is logged once per creation, while PV_ in onResume is logged on every return to
        // the screen.
        Analytics.logEvent(this,"Visits_"+getPageName());
    }

    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    protected abstract void initViews();

    public abstract int getLayoutId();

    /** 获取页面名称 */
    private String getPageName() {
        String clsFullName = this.getClass().getName();
        // "com.lorsalix.lzmanga.act.WebViewActivity" yields "WebViewActivity". With no dot,
        // lastIndexOf gives -1 and the whole name is kept.
        return clsFullName.substring(clsFullName.lastIndexOf(".")+1, clsFullName.length());
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.logEvent(this, "PV_" + getPageName());

        // 从设置页返回后重新检查权限
        if (permissionPending) requestPermissionsIfNeeded(pendingPermissions);
        // Start of the visible period that onPause turns into usage time.
        lastResumeTime = System.currentTimeMillis();

        MobclickAgent.onPageStart(this.getClass().getName());	// 手动进行页面统计
        MobclickAgent.onResume(this);					// 纪录Activity生命周期

        if (timeBroadcast != null) {
            registerTimeReceiver();
        }

        // guideChecked is static, so only the first screen resumed after the app returns from the
        // background runs this check.
        if (!ReaderState.guideChecked) {
            // 应用在后台超过 min_interval 后重新显示引导页
            ReaderState.guideChecked = true;
            long min_interval = Long.valueOf(AppMain.getInstance().getSettings().getString("min_interval","1200000"));

            if(System.currentTimeMillis() - ReaderState.backgroundTime > min_interval
                    && !getClass().equals(GuideActivity.class)) {
                startActivity(new Intent(this, GuideActivity.class));
            }
        }
    }

    @Override
    protected void onPause() {
        // Example: resumed at 1000 and paused at 6000 adds 5000 ms to "UI.UsageTime.<page>". The
        // inc > 0 guard skips zero or negative spans, such as after the clock moves backwards.
        long inc = System.currentTimeMillis() - lastResumeTime;
        if (inc > 0) {
            AppMain.getInstance().getStatDb().addValue("UI.UsageTime." + getPageName(), inc);
        }

        super.onPause();

        if (timeBroadcast != null) {
            unregisterTimeReceiver();
        }

        MobclickAgent.onPause(this);				// 纪录Activity生命周期，配合onResume使用
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only records the leave time when no process of this app is at foreground importance, so
        // moving between the app's own screens does not count.
        if (!isAppInForeground()){
            ReaderState.guideChecked = false;
            ReaderState.backgroundTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the ActivityCollector.add from onCreate.
        ActivityCollector.activities.remove(this);
        ReaderState.pageActive = false;
        if (reportExit) Analytics.logEvent(this, "Exit_"+getPageName());
    }

    @Override
    public Resources getResources() {
        // Resets the configuration to defaults, including font scale, on every call, so system
        // font-size settings do not change text or the density math in dp2px.
        Resources res = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return res;
    }



    /** 请求尚未授予的权限，全部已授予时标记为已授予 */
    private void requestPermissionsIfNeeded(String... permissions) {
        List<String> deniedPermissions = filterDeniedPermissions(permissions);
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            String[] requestPermissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);
            ActivityCompat.requestPermissions(this, requestPermissions, 0);
        } else {
            permissionsGranted = true;
        }
    }

    /**
     * 返回尚未授予或需要说明理由的权限列表
     *
     * @param permissions 待测试的权限
     * @return 需要请求的权限
     */
    private List<String> filterDeniedPermissions(String[] permissions) {
        // A permission is kept if it is not granted or if the system says a rationale should be
        // shown.
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }

    /** 判断所有权限是否都已被授予 */
    private boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * A partial denial stores the returned permissions and shows the dialog; full success marks
     * permissions as granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            if (!allGranted(grantResults)) {
                pendingPermissions = permissions;
                permissionPending = false;
                showPermissionDialog();
            } else {
                permissionPending = false;
                permissionsGranted = true;
            }
        }
    }

    /** 弹窗提示授予权限 */
    private void showPermissionDialog() {
        AlertDialog.Builder permissionDialog = new AlertDialog.Builder(this);
        permissionDialog.setTitle(R.string.permission_notifyTitle);
        permissionDialog.setMessage(R.string.permission_notifyMsg);
        permissionDialog.setNegativeButton(R.string.permission_cancel, new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(finishOnDeny) finish();
            }
        });

        permissionDialog.setPositiveButton(R.string.permission_setting, new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set before leaving for settings so the onResume that runs on return re-requests
                // pendingPermissions.
                permissionPending = true;
                openAppSettings();
            }
        });

        permissionDialog.setCancelable(false);
        permissionDialog.show();
    }

    /** 打开应用详情设置页，可在其中授予权限 */
    private void openAppSettings() {
        // Opens this app's details page in system settings, addressed by a "package:" URI built
        // from the package name.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }


    /** 按下返回键退出当前Activity */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //dp转换为px
    public int dp2px(float dipValue) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }

    /**
     * The flag keeps onResume and onPause from registering twice or unregistering a receiver that
     * was never registered, which would throw.
     */
    private void registerTimeReceiver() {
        if (!timeReceiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            timeReceiverRegistered = true;
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            registerReceiver(timeBroadcast, intentFilter);
        }
    }

    private void unregisterTimeReceiver() {
        if (timeReceiverRegistered) {
            timeReceiverRegistered = false;
            unregisterReceiver(timeBroadcast);
        }
    }

    /**
     * A null process list is treated as not in the foreground.
     */
    public boolean isAppInForeground(){
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String currentPackageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo process : appProcesses) {
            if (process.processName.equals(currentPackageName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onSwipeBackLayoutExecuted() {
        swipeBackHelper.swipeBackward();
    }

    @Override
    public void onBackPressed() {
        // 正在滑动返回的时候取消返回按钮事件
        if (swipeBackHelper.isSliding()) {
            return;
        }
        swipeBackHelper.backward();
    }

    @Override
    public void onSwipeBackLayoutSlide(float slideOffset) {

    }

    @Override
    public boolean isSupportSwipeBack() {
        return true;
    }

    @Override
    public void onSwipeBackLayoutCancel() {

    }
}
