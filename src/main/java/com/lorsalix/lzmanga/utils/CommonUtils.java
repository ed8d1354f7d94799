package com.lorsalix.lzmanga.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.URLUtil;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.bean.AdBannerBean;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;

import org.mozilla.javascript.Scriptable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The new code's utility set (the old code's is Utils): text and regex helpers, dates, source
 * names, files and downloads, storage space, network state, toasts, logging and sharing.
 */
public class CommonUtils {
    private static final String TAG = "LZManga";
    /** How many "maybe like" books one row of the recommend page shows. */
    private static final int MAYBE_LIKE_COUNT = 4;

    private static Toast toast;
    private static boolean startupChecked = false;

    // ------------------------------------------------------------------ 文本与正则

    public static String format(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }

    public static String formatUrl(String format, Object... args) {
        return format(format, args);
    }

    /**
     * The first match of regex in input, trimmed: capture group 1 when the pattern has groups,
     * otherwise the whole match. Null when nothing matches.
     */
    public static String match(String regex, String input) {
        try {
            Matcher matcher = Pattern.compile(regex).matcher(input);
            if (matcher.find()) {
                return matcher.group(matcher.groupCount() > 0 ? 1 : 0).trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String matchFirst(String regex, String input) {
        return match(regex, input);
    }

    public static String findFirst(String regex, String input) {
        return match(regex, input);
    }

    public static String findGroup(String regex, String input) {
        return match(regex, input);
    }

    public static String findMatch(String regex, String input) {
        return match(regex, input);
    }

    public static String findFirstMatch(String regex, String input) {
        return match(regex, input);
    }

    public static String matchRegex(String regex, String input) {
        return match(regex, input);
    }

    /** The given group of the first match, trimmed; null when nothing matches. */
    public static String matchGroup(String regex, String input, int group) {
        try {
            Matcher matcher = Pattern.compile(regex).matcher(input);
            if (matcher.find()) {
                return matcher.group(group).trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The given groups of the first match; null when nothing matches. */
    public static String[] matchGroups(String regex, String input, int[] groups) {
        try {
            Matcher matcher = Pattern.compile(regex).matcher(input);
            if (matcher.find()) {
                String[] result = new String[groups.length];
                for (int i = 0; i != result.length; ++i) {
                    result[i] = matcher.group(groups[i]);
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isNumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** True for an http or https address. */
    public static boolean isValidUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    public static String urlDecode(String text, String charset) {
        try {
            return URLDecoder.decode(text, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return text;
        }
    }

    public static String decode(String text, String charset) {
        return urlDecode(text, charset);
    }

    /** Runs a page's script with Rhino and gives its value as text. */
    public static String evalJs(String script) {
        org.mozilla.javascript.Context ctx = org.mozilla.javascript.Context.enter();
        ctx.setOptimizationLevel(-1);
        try {
            Scriptable scope = ctx.initSafeStandardObjects();
            return org.mozilla.javascript.Context.toString(ctx.evaluateString(scope, script, null, 1, null));
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }

    public static String runScript(String script) {
        return evalJs(script);
    }

    public static String evaluateScript(String script) {
        return evalJs(script);
    }

    // ------------------------------------------------------------------ 日期

    /** Milliseconds since 1970 of a date text in the given pattern, as text; a fixed old date when it does not parse. */
    public static String parseDate(String date, String pattern) {
        Date parsed = null;
        try {
            parsed = new SimpleDateFormat(pattern).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed == null ? "1482491760000" : String.valueOf(parsed.getTime());
    }

    public static String convertDate(String date, String pattern) {
        return parseDate(date, pattern);
    }

    public static String formatDate(String date, String pattern) {
        return parseDate(date, pattern);
    }

    /** yyyy-MM-dd of a time in milliseconds. */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    // ------------------------------------------------------------------ 漫画源

    private static final String[] SOURCE_NAMES = {"",
            "动漫之家", "手机汗汗", "漫画台", "亲亲漫画", "动漫屋", "CC漫画", "汗汗漫画", "57漫画", "漫画盒子", "动漫之家v2",
            "Test", "古风漫画", "非常爱漫", "看漫画", "SMH漫画", "517漫画", "Mh77", "Mhp", "MMmh", "Kumh",
            "Xxmh", "Mhtao", "Mh1234", "CXmh", "Lovemh", "Acg456mh", "Dggmh", "J8mh", "Mhl_mh", "Mht_mh",
            "SevenTwomh", "LLmh", "QinQin_mh"};

    private static final String[] SOURCE_URLS = {"",
            "http://m.dmzj.com/", "http://hhaass.com/", "http://www.manhuatai.com/", "http://www.930mh.com/",
            "http://www.dm5.com", "http://m.ccdm1.com/", "http://www.hhmmoo.com", "http://m.57mh.com/",
            "http://www.k76.com/", "http://images.dmzj.com/", "http://www.duzhez.com/", "http://www.gufengmh.com",
            "http://522dy.com/", "http://m.kanman.com/", "http://www.2animx.com/", "http://www.2animx.com/",
            "http://m.tohomh.com/", "http://www.manhuapu.com/", "http://api-app.maimengjun.com/", "",
            "http://www.177mh.net/", "http://m.manhuatao.com/", "http://99.hhxxee.com/", "http://www.chuixue.net/",
            "http://www.love127.com/", "http://m.acg456.com/", "http://www.daigege.com/", "http://www.98mh.com/",
            "http://www.manhualou.com/", "http://www.manhuatt.com/", "http://www.72qier.com/",
            "http://www.llmanhua.com/", "http://www.duzhez.com/"};

    /** Display name of a source id (1-33); empty for an unknown id. */
    public static String getSourceName(int source) {
        return source > 0 && source < SOURCE_NAMES.length ? SOURCE_NAMES[source] : "";
    }

    public static String sourceName(int source) {
        return getSourceName(source);
    }

    /** Site address of a source id (1-33); empty for an unknown id. */
    public static String getSourceUrl(int source) {
        return source > 0 && source < SOURCE_URLS.length ? SOURCE_URLS[source] : "";
    }

    /** Requests the page a picture address refers to, so the site sees the visit before the picture is loaded. */
    public static void visitUrl(String url) {
        AppMain.getHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "visitUrl: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    public static void cacheReferer(String url) {
        visitUrl(url);
    }

    // ------------------------------------------------------------------ 阅读记录 (settings "id", as Utils)

    /** Id of the comic read last, 0 when none. */
    public static Long getLastReadId() {
        return AppMain.getInstance().getSettings().getLong("id", 0);
    }

    public static Long getCurrentComicId() {
        return getLastReadId();
    }

    public static void recordReading(Long id) {
        AppMain.getInstance().getSettings().putLong("id", id);
    }

    public static void markComicOpened(Long id) {
        recordReading(id);
    }

    /** Records the startup once per process (AppMain.recordStartup) when the main screen is first created. */
    public static void checkStartup() {
        if (!startupChecked) {
            startupChecked = true;
            AppMain.getInstance().recordStartup();
        }
    }

    // ------------------------------------------------------------------ 书库与猜你喜欢

    /** Library categories the user opened, most recent last (settings "lib_names", comma separated). */
    public static List<String> loadLibNames() {
        String names = AppMain.getInstance().getSettings().getString("lib_names", "");
        List<String> list = new ArrayList<>();
        for (String name : names.split(",")) {
            if (!name.isEmpty()) {
                list.add(name);
            }
        }
        return list;
    }

    public static void recordLibraryOpen(Context context, String name) {
        List<String> names = loadLibNames();
        if (!names.contains(name)) {
            names.add(name);
            AppMain.getInstance().getSettings().putString("lib_names", android.text.TextUtils.join(",", names));
        }
        Analytics.onEvent(context, "Library_open_" + name);
    }

    /** Distinct random positions in the list, one row of the "maybe like" grid. */
    public static List<Integer> computeLikePositions(List<?> source) {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < source.size(); i++) {
            positions.add(i);
        }
        Collections.shuffle(positions);
        return new ArrayList<>(positions.subList(0, Math.min(MAYBE_LIKE_COUNT, positions.size())));
    }

    /** New random positions, avoiding the shown ones while the list has enough others. */
    public static List<Integer> refreshLikePositions(List<Integer> shown, List<?> source) {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < source.size(); i++) {
            if (!shown.contains(i)) {
                positions.add(i);
            }
        }
        if (positions.size() < MAYBE_LIKE_COUNT) {
            return computeLikePositions(source);
        }
        Collections.shuffle(positions);
        return new ArrayList<>(positions.subList(0, MAYBE_LIKE_COUNT));
    }

    public static AdBannerBean parseAdBanner(String json) {
        return JSON.parseObject(json, AdBannerBean.class);
    }

    public static AdBannerBean parseAdBannerBean(String json) {
        return parseAdBanner(json);
    }

    // ------------------------------------------------------------------ 阅读与下载

    /** True when both lists hold the same pages (by address, bytes or chapter). */
    public static boolean isSameImageList(List<ImageUrl> first, List<ImageUrl> second) {
        return Utils.isContainList(first, second);
    }

    /** Removes the comic with this id from the list of comics being downloaded. */
    public static void removeDownloadingById(List<Comic> comics, Long id) {
        Iterator<Comic> iterator = comics.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId().equals(id)) {
                iterator.remove();
            }
        }
    }

    public static void removeDownloadEntry(List<Comic> comics, Long id) {
        removeDownloadingById(comics, id);
    }

    public static void removeComic(List<Comic> comics, Long id) {
        removeDownloadingById(comics, id);
    }

    /** Free megabytes of the external storage, where downloaded pages are written. */
    public static long getFreeSpaceMb() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024 * 1024);
    }

    public static long getAvailableSpace() {
        return getFreeSpaceMb();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A download can run: the network is up. */
    public static boolean isDownloadAllowed(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean canDownload(Context context) {
        return isDownloadAllowed(context);
    }

    // ------------------------------------------------------------------ 文件

    /** Downloads url into savePath/fileName (as Utils.downLoadFromUrl). */
    public static void downloadFile(String url, String fileName, String savePath) throws IOException {
        Response response = AppMain.getHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            File dir = new File(savePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = response.body().byteStream();
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
    }

    /**
     * Writes the copy beside the target and renames it into place, so that a database helper that
     * opens the target meanwhile finds the old file or the whole new one, and never writes into a
     * half-copied one.
     */
    public static void copyFile(String from, String to) throws IOException {
        File part = new File(to + ".part");
        FileInputStream in = new FileInputStream(from);
        try {
            FileOutputStream out = new FileOutputStream(part);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (!part.renameTo(new File(to))) {
            throw new IOException("could not replace " + to);
        }
    }

    private static void copy(InputStream in, FileOutputStream out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    // ------------------------------------------------------------------ 设备与界面

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && rs.getBoolean(id);
    }

    public static int getNavigationBarHeight(Context context) {
        return ScreenUtils.getNavigationBarHeight(context);
    }

    public static int dp2px(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(int sp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static void showToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    // ------------------------------------------------------------------ 日志

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logError(String msg, String tag) {
        Log.e(tag, msg);
    }

    public static void reportPage(String msg, String tag) {
        Log.i(tag, msg);
    }

    // ------------------------------------------------------------------ 分享

    /**
     * Shares the title (or the app) to the platform of the tapped view of a share popup: the
     * view's id name says which (tv_wechat/tv_pyq: WeChat, tv_qq: QQ, others or a missing app: the
     * system chooser), with or without a "_constraint" suffix. The popup is dismissed.
     */
    public static void share(Context context, int viewId, PopupWindow popup, String title) {
        String name = context.getResources().getResourceEntryName(viewId).replace("_constraint", "");
        String text = (title == null || title.isEmpty())
                ? context.getApplicationInfo().loadLabel(context.getPackageManager()).toString() : title;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (name.equals("tv_wechat") || name.equals("tv_pyq")) {
            intent.setPackage("com.tencent.mm");
        } else if (name.equals("tv_qq")) {
            intent.setPackage("com.tencent.mobileqq");
        } else {
            intent = Intent.createChooser(intent, text).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The platform's app is not installed: offer every app that can take the text.
            context.startActivity(Intent.createChooser(intent.setPackage(null), text).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        if (popup != null) {
            popup.dismiss();
        }
    }

    public static void showShare(Context context, int viewId, PopupWindow popup, String title) {
        share(context, viewId, popup, title);
    }

    public static void shareTo(Context context, int viewId, PopupWindow popup, String title) {
        share(context, viewId, popup, title);
    }

    public static void shareToPlatform(Context context, int viewId, PopupWindow popup, String title) {
        share(context, viewId, popup, title);
    }

    public static void shareViaPopup(Context context, int viewId, PopupWindow popup, String title) {
        share(context, viewId, popup, title);
    }

    public static void shareViaPopupConstraint(Context context, int viewId, PopupWindow popup, String title) {
        share(context, viewId, popup, title);
    }
}
