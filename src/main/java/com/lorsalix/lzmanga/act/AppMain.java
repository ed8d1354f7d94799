/*
 * Serves as the Android application object: it records startup timing, uploads crash dumps, and
 * sets up crash reporting, image loading, swipe-back and the settings store. It measures the
 * screen once into static size fields that other screens read. It also hands out OkHttp clients.
 * recordStartup counts launches, works out the device identity and logs device keys into the stat
 * database. It then starts StatUploadRunnable, which flushes those stats in a loop and uploads
 * them at fixed moments during the first few launches. getResources and onConfigurationChanged
 * hold the font scale at 1.
 */
package com.lorsalix.lzmanga.act;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.lorsalix.lzmanga.StoragePaths;

import com.lorsalix.lzmanga.middleware.CrashHandler;
import com.lorsalix.lzmanga.middleware.DeviceInfo;
import com.lorsalix.lzmanga.middleware.LevelStat;
import com.lorsalix.lzmanga.middleware.PriorityThread;
import com.lorsalix.lzmanga.middleware.SettingsStore;
import com.lorsalix.lzmanga.middleware.Stat;
import com.lorsalix.lzmanga.utils.AppLogger;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.widget.ReaderState;
import com.velronor.core.VelroNor;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class AppMain extends Application
{
    /**
     * Device identity for this run, either read back from StoragePaths or freshly generated in
     * recordStartup; stays null until recordStartup runs.
     */
    private UUID deviceUuid;

    /**
     * Held weakly so that keeping the current activity here does not stop it from being
     * garbage-collected after it finishes.
     */
    public static WeakReference<BaseActivity> activityRef;
    /**
     * Returned by getHttpClient when non-null; while it is null, every call to getHttpClient
     * builds a new client.
     */
    private static OkHttpClient sharedClient;
    /**
     * Built lazily by getCacheHttpClient on first call and reused by every later call.
     */
    private static OkHttpClient cacheClient;

    /**
     * Pixel sizes derived once in initScreenMetrics from the measured screen; they stay 0 until
     * onCreate has run.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int columnWidth;
    public static int columnHeight;
    public static int totalPixels;
    public static int itemWidth;
    public static int itemHeight;
    public static int quarterWidth;
    public static int quarterHeight;
    public static int spanWidth;
    public static int wideItemWidth;
    public static int gridCellWidth;
    public static int gridCellWidthPadded;
    public static int thumbWidth;
    public static int thumbHeight;
    public static int halfWidth;
    public static int halfHeight;
    public static int listWidth;
    public static int listHeight;
    public static int screenDensity;
    public static int navigationBarHeight = 0;

    private long startTime;
    private SettingsStore settings;
    private StatUploadRunnable statRunner;

    private static AppMain instance;
    /**
     * Both stat stores are created when the class loads, so StoragePaths must already hold valid
     * paths at that point.
     */
    private static Stat statDb = new Stat(StoragePaths.dataDbPath + "stat.db");
    private static LevelStat levelStat = new LevelStat(StoragePaths.levelPath);

    // --------------------------------------------------------------------- 公有成员函数 ------------------------------------------------------------------------

    public AppMain()
    {
        // The constructor runs before attachBaseContext and onCreate, so instance is already set
        // when onCreate and initScreenMetrics call getInstance.
        statRunner = new StatUploadRunnable();
        settings = new SettingsStore();

        instance = this;
        // Baseline for the App.Startup.Time value that recordStartup records as the elapsed
        // milliseconds since this moment.
        startTime = System.currentTimeMillis();

        // Crash dumps are uploaded on their own thread as soon as the application object exists,
        // so startup does not wait for the network.
        new PriorityThread("CrashDumpUploadThread") {
            @Override
            public void run() {
                CrashHandler.uploadAllCrashDumpToOSS();
            }
        }.start();
    }

    public static AppMain getInstance()
    {
        return instance;
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        // Android only calls onTerminate in emulated processes, so this release call cannot be
        // counted on to run on real devices.
        VelroNor.release();
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can be loaded by anything onCreate touches.
        MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // 初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        // Screen sizes are measured before any other setup, so the static size fields are filled
        // before any screen can read them.
        initScreenMetrics();

        settings.initPreferences();

        // 重置VM策略（不做任何检测）
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            builder.detectFileUriExposure();
        }

        BGASwipeBackHelper.init(this, null);
        Fresco.initialize(this);
    }

    /**
     * When no shared client is set, each call gets a new client with 5-second connect, write and
     * read timeouts that follows redirects.
     */
    public static OkHttpClient getHttpClient()
    {
        OkHttpClient client = AppMain.sharedClient;
        if (client == null)
        {
            // 未设置共享客户端时每次新建
            return new OkHttpClient.Builder()
                    .followRedirects(true)
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .build();
        }

        return client;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI has left the screen; the reader
        // state records the moment the app went to the background.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            ReaderState.inForeground	=	false;
            ReaderState.backgroundTime	=	System.currentTimeMillis();
            Log.i("bo", "APP\u9041\u5165\u540e\u53f0");
        }
    }

    /**
     * Lazily builds one client that caches responses on disk and sends a desktop-browser
     * User-Agent; getInstance must already return the application.
     */
    public static OkHttpClient getCacheHttpClient()
    {
        if (AppMain.cacheClient == null)
        {
            File dir = AppMain.getInstance().getExternalCacheDir();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // The User-Agent header is removed before it is added so that each request
                    // carries exactly one value, the desktop browser string.
                    return chain.proceed(chain.request().newBuilder()
                            .removeHeader("User-Agent")
                            .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) " +
                                    "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.139 Safari/537.36").build());
                }
            });
            builder.followRedirects(true)
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS);
            // getExternalCacheDir can return null when external storage is unavailable; the client
            // is then built without a cache rather than failing.
            if (dir != null && dir.exists())
            {
                // 20*1024*1024 gives a cache limit of 20,971,520 bytes, 20 MiB.
                builder.cache(new Cache(dir.getAbsoluteFile(), 20*1024*1024));
            }
            AppMain.cacheClient = builder.build();
        }

        return AppMain.cacheClient;
    }

    @SuppressWarnings("deprecation")
    private void initScreenMetrics()
    {
        DisplayMetrics dm = new DisplayMetrics();

        // Converts 9dp to pixels and multiplies by 4; at density 3.0 this gives 27*4 = 108 px. The
        // 60dp below becomes 180 px at the same density.
        int dmp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, AppMain.getInstance().getResources().getDisplayMetrics());
        dmp *= 4;

        int dim = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, AppMain.getInstance().getResources().getDisplayMetrics());

        if (CommonUtils.hasNavigationBar(this))
        {
            // navigationBarHeight holds the navigation bar height in pixels, but only when a bar exists.
            // Otherwise it stays 0.
            navigationBarHeight = CommonUtils.getNavigationBarHeight(this);

            // getRealMetrics, available from API 17, includes the navigation bar area, so on those
            // devices the size covers the whole physical screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                display.getRealMetrics(dm);
                screenDensity = dm.densityDpi;
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
            else
            {
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                display.getMetrics(dm);
                screenDensity = dm.densityDpi;
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
        }
        else
        {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(dm);
            screenDensity = dm.densityDpi;
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }

        // Every derived size uses integer division and truncates. For a 1080x1920 screen:
        // columnWidth 360, columnHeight 360*1920/1080 = 640, totalPixels 1080*3*1920 = 6,220,800.
        AppMain.columnWidth     = AppMain.screenWidth / 3;
        AppMain.columnHeight    = AppMain.columnWidth * AppMain.screenHeight / AppMain.screenWidth;
        AppMain.totalPixels     = AppMain.screenWidth * 3  * dm.heightPixels;

        // For width 1080: itemWidth (1080-40-80)/3 = 320 and itemHeight 320*4/3 = 426;
        // quarterWidth 270 and quarterHeight 360.
        AppMain.itemWidth       = (AppMain.screenWidth - 40 - 80) / 3;
        AppMain.itemHeight      = AppMain.itemWidth * 4 / 3;
        AppMain.quarterWidth	= AppMain.screenWidth / 4;
        AppMain.quarterHeight   = AppMain.quarterWidth * 4 / 3;

        // For width 1080 at density 3.0: spanWidth (1080-108-180)/3 = 264 and wideItemWidth 294;
        // gridCellWidth (1080-60)/4 = 255, padded to 275.
        AppMain.spanWidth		= (AppMain.screenWidth - dmp - dim) / 3;
        AppMain.wideItemWidth	= AppMain.spanWidth + 30;

        AppMain.gridCellWidth        = (AppMain.screenWidth - 60) / 4;
        AppMain.gridCellWidthPadded  = AppMain.gridCellWidth + 20;

        // For width 1080: thumbWidth 270+30 = 300 and thumbHeight 400; halfWidth (1080-60)/2 = 510
        // and halfHeight 510*3/4 = 382; listWidth and listHeight (1080-96)/4 = 246.
        AppMain.thumbWidth		= AppMain.screenWidth / 4 + 30;
        AppMain.thumbHeight     = AppMain.thumbWidth * 4 / 3;

        AppMain.halfWidth		= (dm.widthPixels - 60) / 2;
        AppMain.halfHeight		= AppMain.halfWidth * 3 / 4;

        AppMain.listWidth		= (dm.widthPixels - 96)/4;
        AppMain.listHeight		= (dm.widthPixels - 96)/4;
    }

    public void setActivity(BaseActivity act)
    {
        AppMain.activityRef = new WeakReference<BaseActivity>(act);
    }

    public void uploadLevelStat()
    {
        AppMain.levelStat.upload();
    }

    public void openLevelStat()
    {
        AppMain.levelStat.syncStat(this);
    }

    public void recordStartup()
    {
        // The launch counter goes up before the upload thread starts, so the thread sees the
        // current launch already counted: 1 on a first launch.
        settings.setInt("App.Startup.Times", settings.getInt("App.Startup.Times", 0) + 1);

        try
        {
            // -1 means no channel is stored yet. The channel is then read once from the manifest
            // meta-data and saved, so later launches take the stored value.
            StoragePaths.downloadCount = settings.getInt("App.DistributeChannel", -1);
            if (StoragePaths.downloadCount == -1)
            {
                StoragePaths.downloadCount = getPackageManager().getApplicationInfo(getApplicationInfo().packageName, PackageManager.GET_META_DATA).metaData.getInt("DISTRIBUTE_CHANNEL");
                if (StoragePaths.downloadCount == -1)
                {
                    // -1 is changed to 0 before saving so that the stored value never looks unset
                    // and the manifest lookup is not repeated.
                    StoragePaths.downloadCount = 0;
                }
                settings.setInt("App.DistributeChannel", StoragePaths.downloadCount);
            }
        }
        catch (Exception e)
        {
            // If the manifest lookup throws, for example because there is no meta-data bundle, the
            // channel stays -1, nothing is saved, and the lookup is tried again next launch.
            e.printStackTrace();
        }

        // The stat database is opened and given its listener before any key is added.
        statDb.open();
        statDb.setListener(new Stat.ClickPathListener());

        statDb.addKey("App.Startup");

        try
        {
            UUID deviceUuid = StoragePaths.getDeviceUuid();
            if (deviceUuid != null)
            {
                // The stored UUID goes through a string round trip and is mirrored into settings
                // under "uuid"; a mismatch after the round trip is only logged.
                this.deviceUuid = UUID.fromString(deviceUuid.toString());
                SettingsStore.getInstance().setString("uuid", this.deviceUuid.toString());
                if (StoragePaths.initialized && this.deviceUuid.compareTo(deviceUuid) != 0)
                {
                    AppLogger.error("LZManga.Exception", "UUID fromString and toString not match!");
                }
            }
        }
        catch (Exception e)
        {
            AppLogger.error("LZManga.Exception", "");
            // Any failure while reading the stored UUID is treated like a first install, so the
            // device gets a new UUID below.
            this.deviceUuid = null;
        }

        if (this.deviceUuid == null)
        {
            // With no usable identity, the device is treated as new: a random UUID is saved and
            // the Device.New and App.New keys are recorded. Otherwise the Device.Join and App.Join
            // keys are recorded.
            this.deviceUuid = UUID.randomUUID();
            StoragePaths.saveDeviceUuid(this.deviceUuid);

            statDb.addOnce("Device.New", this.deviceUuid.toString());

            statDb.addKey("Device.New.CPU.Name." + DeviceInfo.getCpuInfo()[0]);
            statDb.addKey("Device.New.CPU.Cores." + DeviceInfo.getCpuCores());
            statDb.addKey("Device.New.CPU.CoreFreq." + DeviceInfo.getCpuFreq());
            statDb.addKey("Device.New.MaxStorageSizeGB." + DeviceInfo.formatSize(DeviceInfo.getStorageSizes()[0]));
            statDb.addKey("Device.New.CurrentStorageSizeGB." + DeviceInfo.formatSize(DeviceInfo.getStorageSizes()[0] - DeviceInfo.getStorageSizes()[1]));
            statDb.addKey("Device.New.Manufactor." + DeviceInfo.getManufacturer());
            statDb.addKey("Device.New.DeviceName." + DeviceInfo.getDeviceName());
            statDb.addKey("Device.New.OSVersion." + DeviceInfo.getOsVersion());
            statDb.addKey("Device.New.Resolution." + DeviceInfo.getScreenWidth() + "x" + DeviceInfo.getScreenHeight());
            statDb.addKey("App.New.Version." + String.valueOf(StoragePaths.versionCode));
        }
        else
        {
            statDb.addOnce("Device.Join", this.deviceUuid.toString());

            statDb.addKey("Device.Join.CPU.Name." + DeviceInfo.getCpuInfo()[0]);
            statDb.addKey("Device.Join.CPU.Cores." + DeviceInfo.getCpuCores());
            statDb.addKey("Device.Join.CPU.CoreFreq." + DeviceInfo.getCpuFreq());
            statDb.addKey("Device.Join.MaxStorageSizeGB." + DeviceInfo.formatSize(DeviceInfo.getStorageSizes()[0]));
            statDb.addKey("Device.Join.CurrentStorageSizeGB." + DeviceInfo.formatSize(DeviceInfo.getStorageSizes()[0] - DeviceInfo.getStorageSizes()[1]));
            statDb.addKey("Device.Join.Manufactor." + DeviceInfo.getManufacturer());
            statDb.addKey("Device.Join.DeviceName." + DeviceInfo.getDeviceName());
            statDb.addKey("Device.Join.OSVersion." + DeviceInfo.getOsVersion());
            statDb.addKey("Device.Join.Resolution." + DeviceInfo.getScreenWidth() + "x" + DeviceInfo.getScreenHeight());
            statDb.addKey("App.Join.Version." + String.valueOf(StoragePaths.versionCode));
            statDb.addKey("App.MainActicity.Bt.click." + String.valueOf(StoragePaths.versionCode));
        }

        // The upload thread starts only after the device keys are recorded, so its first flush
        // includes them.
        new Thread(statRunner).start();

        // Records the time from the constructor to the end of this startup bookkeeping, thread
        // start included.
        statDb.addRanged("App.Startup.Time", System.currentTimeMillis() - startTime);
    }

    public SettingsStore getSettings()
    {
        return settings;
    }

    public Stat getStatDb()
    {
        return statDb;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // A non-default font scale is reset through getResources before the configuration reaches
        // the superclass.
        if (newConfig.fontScale != 1)
        {
            getResources();
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources()
    {
        Resources res = super.getResources();
        // When the system font scale is not 1, the configuration is reset to defaults, which sets
        // fontScale to 1. Text sizes therefore ignore the user's system font setting.
        if (res.getConfiguration().fontScale != 1)
        {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    // --------------------------------------------------------------------- 内部类 ------------------------------------------------------------------------

    private class StatUploadRunnable implements Runnable
    {
        /**
         * Checked between sleeps so that the loop can end within about 100 ms once the flag
         * becomes true.
         */
        private boolean stopped = false;

        public StatUploadRunnable()
        {
        }

        @Override
        public void run()
        {
            synchronized(this)
            {
                SettingsStore settings = AppMain.getInstance().getSettings();
                Stat statDb = AppMain.getInstance().getStatDb();

                // 更新信息
                if (settings.getInt("App.Startup.Times", 1) != 1)
                {
                    statDb.rotateAndUpload();
                }

                // 定时提交信息
                int count = 0;
                int minSteps = 3; // 启动次数不超过该值时才按节点提交
                int[] commitIntervals = {3, 10, 30, 60}; // 按循环次数计的提交节点
                int sleepInterval = 100; // 睡眠间隔，单位毫秒

                // Each pass flushes pending stats, then sleeps 10 x 100 ms, so count roughly
                // tracks seconds since the thread started.
                commitLoop:
                while (!stopped)
                {
                    statDb.flushPending();
                    int startupTimes = settings.getInt("App.Startup.Times", 1);

                    // 检查是否应该提交一次记录
                    if (startupTimes <= minSteps)
                    {
                        for (int interval : commitIntervals)
                        {
                            if (interval == count) // 当前步数与预定要提交的间隔步数相同
                            {
                                statDb.rotateAndUpload();
                                break;
                            }
                        }
                    }

                    // 使用循环和睡眠避免忙等待
                    for (int i = 0; i < 10; i++)
                    {
                        try
                        {
                            Thread.sleep(sleepInterval); // 睡眠一段时间
                            if (stopped) break; // 尽快检测到停止信号
                        }
                        catch (InterruptedException e)
                        {
                            // 处理中断异常
                            AppLogger.debug("AppMain", "StatUploadThreadInterrupt");
                            // Jumping to the next pass skips count++, so an interrupted pass does
                            // not advance toward the next upload point.
                            continue commitLoop; // 不计数，进入下一轮
                        }
                        catch (Exception e)
                        {
                            // 处理其他异常
                            AppLogger.error("AppMain", "StatCommitException");
                            continue commitLoop; // 不计数，进入下一轮
                        }
                    }

                    // The loop ends only when stopped is true; otherwise count keeps rising, and
                    // after 60 no more interval uploads happen.
                    count++; // 增加循环计数器
                }
            }
        }
    };
}
