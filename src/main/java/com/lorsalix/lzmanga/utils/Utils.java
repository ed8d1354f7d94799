/*
 * Static helpers for a manga reader: unit conversion, regex and string handling, bitmap scaling
 * and compression, storage and network queries, time formatting, and per-source handling keyed by
 * integer source ids. The same id set (1 to 10 and 12 to 15) drives getUrl, getSource, the parser
 * and Fresco controller-builder caches in get, and the fallback order in sortComic and
 * sortComicNow. Chapter caching runs from loadCacheKmh, which builds page URLs with
 * getKmhImageUrls on a background thread and calls saveOne per page. saveOne downloads with
 * OkHttp, recompresses, stores the bytes through GreenDaoManager and posts UpdateUIEvent on
 * EventBus. getADConfig stores fetched ad JSON under the "adconfig" setting, and
 * checkAppKeyAndSeverUrl later reads that stored copy into Adxpand's static fields, so it only has
 * an effect after a successful fetch.
 */
package com.lorsalix.lzmanga.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lorsalix.lzmanga.Cmn;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.adx.Adxpand;
import com.lorsalix.lzmanga.broadcast.UpdateUIEvent;
import com.lorsalix.lzmanga.entity.ADConfigBean;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.fresco.ControllerBuilderSupplierFactory;
import com.lorsalix.lzmanga.fresco.ImagePipelineFactoryBuilder;
import com.lorsalix.lzmanga.helper.GreenDaoManager;
import com.lorsalix.lzmanga.parser.Parser;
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
import com.lorsalix.lzmanga.widget.Comm;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.javascript.Scriptable;

public class Utils {
    /**
     * Return codes of getNetWorkState; NETWORK_NONE's value -1 is also the literal that
     * getNetWorkState starts from and that isNetWord compares against.
     */
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;

    /**
     * Last toast shown by ShowToast, kept so the next call can cancel it before showing a new one;
     * it is separate from the toast field used by showShortToast.
     */
    private static Toast m_toast;
    /**
     * Per-source-id cache of Fresco controller-builder suppliers, created lazily in get; each
     * supplier is built once, with the header of that source's parser, and reused on later calls.
     */
    private static SparseArray<PipelineDraweeControllerBuilderSupplier> mSupplierArray;
    /**
     * Per-source-id cache of parser instances, filled lazily in get; get reads the header for a
     * new supplier from the parser cached here.
     */
    private static Map<Integer,Parser> parserMap;

    /**
     * dip-->px
     */
    public static int dip2px(Context context, float dpValue)
    {
        // Density is the dp-to-px factor; adding 0.5f before the int cast rounds to the nearest
        // pixel, e.g. 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * sp-->px
     */
    public static int spToPx(int sp, Context context) {
        // applyDimension with COMPLEX_UNIT_SP uses the scaled density, which includes the user's
        // font-size setting; the int cast truncates rather than rounds.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * dp-->px
     */
    public static int dpToPx(int dp, Context context) {
        // Unlike dip2px, this truncates: 10dp at density 2.75 gives 27.5, returned as 27, while
        // dip2px returns 28 for the same input.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * px-->dip
     */
    public static int px2dip(Context context, float pxValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding, e.g. 100px at density 3 gives 33.33 + 0.5,
        // cast to 33.
        return (int) (pxValue / scale + 0.5f);
    }

    public static long getCurrentTime()
    {
        // Milliseconds since the epoch, the same value as System.currentTimeMillis.
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Returns n distinct random ints from the inclusive range min..max, in random order, by
     * drawing and rejecting repeats. It returns null when n exceeds the range size or max < min,
     * and an empty array when n is 0. When n is close to the range size, the last picks need many
     * rejected draws.
     */
    public static int[] randomCommon(int min, int max, int n)
    {
        if (n > (max - min + 1) || max < min)
        {
            return null;
        }
        int[] result = new int[n];
        int count = 0;
        while (count < n)
        {
            // Math.random is in [0,1), so scaling by the range size and truncating gives an offset
            // from 0 to size-1; e.g. min 3, max 5 gives size 3 and values 3, 4 or 5.
            int num = (int) (Math.random() * (max - min + 1)) + min;
            boolean flag = true;
            // Linear scan of the values already accepted, so the total cost grows with n squared.
            for (int j = 0; j < count; j++)
            {
                if (num == result[j])
                {
                    flag = false;
                    break;
                }
            }
            if (flag)
            {
                result[count] = num;
                count++;
            }
        }
        return result;
    }

    public static void statistics(String key)
    {
        // Sends the key as an analytics event through MobclickAgent, bound to the application
        // instance rather than to a caller-supplied context.
        MobclickAgent.onEvent(AppMain.getInstance(),key);
        key.replaceAll("_",".");
    }

    /**
     * @MethodName  : getVersionName
     * @Description : 获取当前版本号
     */
    public static String getVersionName(Context context) {
        // An empty string is returned when the package lookup throws; otherwise the result is
        // whatever versionName the manifest declares.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns the first whole match, trimmed, or null when nothing matches; an invalid pattern or
     * a null str throws inside the try and also yields null.
     */
    public static String match(String regex, String str) {
        try {
            Matcher matcher = Pattern.compile(regex).matcher(str);
            if (matcher.find())
                return matcher.group().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Percent-encodes only characters above 255, as their UTF-8 bytes, and copies code units 0 to
     * 255 through unchanged, including spaces and Latin-1 letters; e.g. U+4E2D becomes
     * "%E4%B8%AD", while "é" (U+00E9) stays as is.
     */
    public static String toUtf8String(String s) {
        if (s == null || s.equals("")) return "";
        StringBuffer sb = new StringBuffer(); //用sb存取转换后的字符串
        for (int i = 0; i < s.length(); i++)  //遍历字符串
        {
            char c = s.charAt(i);
            // A char is never negative, so only the upper bound decides which branch runs.
            if (c >= 0 && c <= 255)//字符在0~255之间
            {
                sb.append(c); //直接添加
            } else {
                byte b[];
                try {
                    // If encoding fails, the empty array makes the loop below append nothing, so
                    // that character is dropped from the result.
                    b = String.valueOf(c).getBytes("utf-8");
                } catch (Exception ex) {
                    System.out.println(ex);
                    b = new byte[0];
                }
                for (int j = 0; j < b.length; j++) {
                    int k = b[j];
                    // Java bytes are signed; adding 256 turns e.g. -28 into 228, so toHexString
                    // gives "E4" instead of a sign-extended value. Every byte here comes from a
                    // multi-byte UTF-8 sequence and is at least 0x80, so it always yields two hex
                    // digits.
                    if (k < 0) k += 256;
                    sb.append("%" + Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return sb.toString();
    }

    /**
     * Counts elements of first that have a match in second, comparing by URL when both items have
     * URL lists, else by bitmap bytes, else by chapter. It returns true when that count equals
     * second's size. The break counts each element of first at most once, but the count is taken
     * over first while the comparison is against second.
     */
    public static boolean isContainList(List<ImageUrl> first, List<ImageUrl> second){
        int count = 0;
        for (ImageUrl image:first) {
            for (ImageUrl image1:second) {
                if(image.getUrls() != null && image1.getUrls() != null) {
                    if (image.getUrl().equals(image1.getUrl())) {
                        count++;
                        break;
                    }
                }else if (image.getBitmap() != null && image1.getBitmap() != null) {
                    if (Arrays.equals(image.getBitmap(),image1.getBitmap())) {
                        count++;
                        break;
                    }
                }else if(image.getChapter() != null && image1.getChapter() != null){
                    if(image.getChapter().equals(image1.getChapter())){
                        count++;
                        break;
                    }

                }
            }
        }

        return count == second.size();
    }
    /**
     * PNG is lossless, so the quality argument 100 is ignored by the encoder. It returns null for
     * a null or recycled bitmap. With needRecycle, the bitmap is recycled after encoding, which is
     * safe because the bytes are already in the stream.
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean needRecycle) {
        byte[] result = null;
        if (bitmap != null && !bitmap.isRecycled()) {

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            if (needRecycle) {
                bitmap.recycle();
            }

            result = output.toByteArray();
            try {
                output.close();
            } catch (Exception e) {
            }
        }
        return result;
    }


    /**
     * Shrinks the bitmap until its PNG encoding is at most maxImageSize KB. The byte count is
     * divided by 1024 as an int before widening, so 1023 bytes counts as 0KB. It returns the same
     * instance when the image already fits, and null for a null or recycled bitmap.
     */
    public static Bitmap getZoomImage(Bitmap bitmap, double maxImageSize) {
        Bitmap result = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            double currentImageSize = bitmapToByteArray(bitmap, false).length / 1024;
            Bitmap resizeBitmap = bitmap;
            while (currentImageSize > maxImageSize) {
                // Dividing both sides by the square root of the size ratio shrinks the area by
                // that ratio, e.g. 400KB against a 100KB limit gives a ratio of 4, so both sides
                // are halved. PNG size does not track area exactly, so the loop measures again and
                // may repeat.
                double multiple = currentImageSize / maxImageSize;
                resizeBitmap = getZoomImage(resizeBitmap, (resizeBitmap.getWidth() / Math.sqrt(multiple)), (resizeBitmap.getHeight() / Math.sqrt(multiple)));
                currentImageSize = bitmapToByteArray(resizeBitmap, false).length / 1024;
            }
            result = resizeBitmap;
        }
        return result;
    }

    /**
     * Scales to exactly newWidth by newHeigth, so the aspect ratio is kept only if the caller
     * passes proportional values. It returns null for a null or recycled bitmap or a non-positive
     * target; the final true argument enables bilinear filtering.
     */
    public static Bitmap getZoomImage(Bitmap bitmap, double newWidth, double newHeigth) {
        Bitmap result = null;
        if (bitmap != null && ! bitmap.isRecycled() && ! (newWidth <= 0 || newHeigth <= 0)) {
            // 获取这个图片的宽和高
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            // 创建操作图片用的matrix对象
            Matrix matrix = new Matrix();
            // 计算宽高缩放率
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeigth) / height;
            // 缩放图片动作
            matrix.postScale(scaleWidth, scaleHeight);

            // The whole source rectangle is drawn through the matrix, so the output size is the
            // source size times the two scale factors, rounded by createBitmap.
            result = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
        }

        return result;
    }

    public static String filter(String source) {
        if (source == null) {
            return null;
        }
        // Deletes the characters | \ ? * < " : + [ ] / and the single quote, e.g. "a/b:c?" becomes
        // "abc". Other characters such as spaces and dots are kept.
        source = replaceAll(source, "[\\|\\\\\\?\\*<\":\\+\\[\\]/']", "");
        return source;
    }

    /**
     * True as soon as any argument is null or "", and false when called with no arguments.
     */
    public static boolean isEmpty(String... strings) {
        for (String string : strings) {
            if (string == null || string.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects every non-overlapping match in order. It returns an empty array when nothing
     * matches, and null when the pattern is invalid or input is null, since the exception is
     * caught before result is assigned.
     */
    public static String[] GetRegResult(String pattern, String input){
        String[] result = null;
        try {
            Pattern pat = Pattern.compile(pattern);
            Matcher mat = pat.matcher(input);
            ArrayList<String> res = new ArrayList<>();
            while(mat.find()){
                res.add(mat.group());
            }
            result = new String[res.size()];
            int i = 0;
            for (String str : res){
                result[i++] = str;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Null-safe wrapper; regex and replacement follow String.replaceAll rules, so "$" and "\" in
     * the replacement are special.
     */
    public static String replaceAll(String source, String regex, String replacement) {
        if (source == null) {
            return null;
        }
        return source.replaceAll(regex, replacement);
    }

    public static String format(String format, Object... args) {
        // Uses the device's default locale, so the digits of %d can come out in a locale-specific
        // script.
        return String.format(Locale.getDefault(), format, args);
    }

    public static String substring(String string, int start) {
        // Passing -1 as end means "to the end of the string" in the overload below.
        return substring(string, start, -1);
    }

    public static String substring(String string, int start, int end) {
        if (string == null) {
            return null;
        }
        // A negative end counts back from one past the last character: for "abcdef", end -1
        // becomes 6 and end -2 becomes 5, so substring(s, 2, -2) gives "cde".
        if (end < 0) {
            end = string.length() + end + 1;
        }
        // Only start is range-checked; an end beyond the length, or below start, still makes
        // String.substring throw.
        if (start < 0 || start > string.length()) {
            return null;
        }
        return string.substring(start, end);
    }

    /**
     * Returns the piece at index, where a negative index counts from the end (-1 is the last
     * piece), or null when out of range. String.split drops trailing empty strings, so "a,b,,"
     * split on "," has only two pieces.
     */
    public static String split(String string, String regex, int index) {
        if (string == null) {
            return null;
        }
        String[] array = string.split(regex);
        if (index < 0) {
            index += array.length;
        }
        if (index < 0 || index >= array.length) {
            return null;
        }
        return array[index];
    }

    /**
     * Returns the given group of the first match, trimmed. A missing match, a bad group index, or
     * a group that did not take part (null, so trim throws) all end in null.
     */
    public static String match(String regex, String input, int group) {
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

    /**
     * Returns the requested groups of the first match in the order asked, untrimmed; an entry is
     * null when that group did not take part. The whole result is null when nothing matches or an
     * exception occurs.
     */
    public static String[] match(String regex, String input, int... group) {
        try {
            Matcher matcher = Pattern.compile(regex).matcher(input);
            if (matcher.find()) {
                String[] result = new String[group.length];
                for (int i = 0; i != result.length; ++i) {
                    result[i] = matcher.group(group[i]);
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs a JavaScript string in Rhino and returns its last value as a string. enter and exit
     * must pair on the same thread, hence the finally.
     */
    public static String evalDecrypt(String input) {
        org.mozilla.javascript.Context ctx = org.mozilla.javascript.Context.enter();
        // Level -1 selects Rhino's interpreter, since Android cannot load the JVM bytecode that
        // Rhino's compiled mode generates.
        ctx.setOptimizationLevel(-1);
        try {
            // The safe standard objects give the script the built-in JavaScript objects without
            // access to Java classes. Script errors are not caught here and reach the caller.
            Scriptable scope = ctx.initSafeStandardObjects();
            return org.mozilla.javascript.Context.toString(ctx.evaluateString(scope, input, null, 1, null));
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }

    /**
     * Cancels the previous toast so rapid calls replace the message instead of queueing; the
     * application context keeps the static field from holding an Activity.
     */
    public static void ShowToast(Context ctx, String text) {
        if (m_toast != null) {
            m_toast.cancel();
        }
        m_toast = Toast.makeText(ctx.getApplicationContext(), text, Toast.LENGTH_SHORT);
        m_toast.setGravity(Gravity.CENTER, 0, 0);
        m_toast.show();
    }

    public static void saveHistoryComicId(Long id) {
        // Stored under the settings key "id"; getComicId reads the same key.
        AppMain.getInstance().getSettings().putLong("id", id);
    }


    public static Long getComicId() {
        // Returns 0 when no id has been saved.
        return AppMain.getInstance().getSettings().getLong("id", 0);
    }

    /**
     * Base URL per source id. Ids without a case, such as 11 or any negative value, return an
     * empty string. Ids 3 and 15 map to the same address.
     */
    public static String getUrl(int source) {
        String url = "";
        switch (source) {
            case 1:
                url = "http://m.dmzj.com/";
                break;
            case 2:
                url = "http://hhaass.com/";
                break;
            case 3:
                url = "http://www.manhuatai.com/";
                break;
            case 4:
                url = "http://www.930mh.com/";
                break;
            case 5:
                url = "http://www.dm5.com";
                break;
            case 6:
                url = "http://m.ccdm1.com/";
                break;
            case 7:
                url = "http://www.hhmmoo.com";
                break;
            case 8:
                url = "http://m.57mh.com/";
                break;
            case 9:
                url = "http://www.k76.com/";
                break;
            case 10:
                url = "http://images.dmzj.com/";
                break;
            case 12:
                url = "http://www.gufengmh.com";
                break;
            case 13:
                url = "http://522dy.com/";
                break;
            case 14:
                url = "http://m.kanman.com/";
                break;
            case 15:
                url = "http://www.manhuatai.com/";
                break;
        }
        return url;
    }

    /**
     * Display name per source id, using the same id set as getUrl; unknown ids give an empty
     * string.
     */
    public static String getSource(int source) {
        String name = "";
        switch (source) {
            case 1:
                name = "动漫之家";
                break;
            case 2:
                name = "手机汗汗";
                break;
            case 3:
                name = "漫画台";
                break;
            case 4:
                name = "亲亲漫画";
                break;
            case 5:
                name = "动漫屋";
                break;
            case 6:
                name = "CC漫画";
                break;
            case 7:
                name = "汗汗漫画";
                break;
            case 8:
                name = "57漫画";
                break;
            case 9:
                name = "漫画盒子";
                break;
            case 10:
                name = "动漫之家v2";
                break;
            case 12:
                name = "古风漫画";
                break;
            case 13:
                name = "非常爱漫";
                break;
            case 14:
                name = "看漫画";
                break;
            case 15:
                name = "漫画屋";
                break;
        }
        return name;
    }




    /**
     * Downloads the whole body into memory, then writes it as savePath/fileName, replacing any
     * existing file. Only a connect timeout of 5 seconds is set, so a stalled read has no timeout
     * here. Errors propagate as IOException.
     */
    public static void downLoadFromUrl(String urlStr, String fileName, String savePath) throws IOException {
        // 构造URL
        URL url = new URL(urlStr);
        // 打开连接
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        //设置请求超时为5s
        con.setConnectTimeout(5 * 1000);
        con.setRequestProperty("User-Agent","Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
        // 输入流
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = con.getInputStream();

            // 读取全部数据
            byte[] bs = readInputStream(is);

            // 文件保存位置
            File sf = new File(savePath);
            if (!sf.exists()) {
                // mkdir creates only the last directory level, so savePath's parent must already
                // exist for the write below to succeed.
                sf.mkdir();
            }
            File file = new File(sf + File.separator + fileName);
            os = new FileOutputStream(file);

            // 写入文件
            os.write(bs);
        } finally {
            // 完毕，关闭所有链接
            try {
                // The nested finally blocks close the output, then the input, then disconnect, and
                // each step still runs when an earlier close throws.
                if (os != null) {
                    os.close();
                }
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } finally {
                    con.disconnect();
                }
            }
        }
        System.out.println("info:" + url + " download success");

    }

    /**
     * Reads to end of stream in 1KB chunks; closing the input stream is left to the caller.
     */
    public static byte[] readInputStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }

    //获取存储卡剩余容量，单位为MB，出错时返回600
    public static long getSDFreeSize() {
        try {
            //取得SD卡文件路径
            File path = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(path.getPath());
            //获取单个数据块的大小(Byte)
            long blockSize = sf.getBlockSize();
            //空闲的数据块的数量
            long freeBlocks = sf.getAvailableBlocks();
            //返回SD卡空闲大小
            return (freeBlocks * blockSize) / 1024 / 1024; //单位MB
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 600;
    }

    //获取系统存储的剩余空间大小
    public static String getRomAvailableSize(Context context) {
        // Free space of the internal data partition as a human-readable string from
        // Formatter.formatFileSize, with units chosen by size.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return Formatter.formatFileSize(context, blockSize * availableBlocks);
    }

    //获取系统存储的总空间大小
    public static String getRomTotalSize(Context context) {
        // Total size of the internal data partition, formatted like getRomAvailableSize.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return Formatter.formatFileSize(context, blockSize * totalBlocks);
    }

    //获取SD卡的完整空间大小
    public static String getSDTotalSize(Context context) {
        // Total size of the external storage volume, formatted like the other size helpers.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return Formatter.formatFileSize(context, blockSize * totalBlocks);
    }

    //获取SD卡的剩余空间大小
    public static String getSDAvailableSize(Context context) {
        // Free space of the external storage volume, formatted like the other size helpers.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return Formatter.formatFileSize(context, blockSize * availableBlocks);
    }

    /**
     * Parses s with the given pattern in the default time zone and returns epoch milliseconds as a
     * string. An unparseable s yields the fixed fallback string below rather than an error. parse
     * reads from the start of s, so trailing text after a match is ignored.
     */
    public static String dateToStamp(String s, String format) {
        String res;
        //设置时间模板
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = simpleDateFormat.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            res = "1482491760000";
        } else {
            //获取时间戳
            long ts = date.getTime();
            res = String.valueOf(ts);
        }
        return res;
    }

    /**
     * Extracts only the first entry of the archive into dstfile, via a temporary file named
     * zipfile + ".tmp" that then replaces dstfile. It returns false when the archive is missing,
     * dstfile ends with a separator, the parent directory cannot be made, the first entry is a
     * directory, or any step throws.
     */
    public static boolean DecompressFile(String zipfile, String dstfile)
    {
        File fzip = new File(zipfile);
        if(!fzip.exists())
            return false;

        if(dstfile.endsWith(File.separator))
            return false;

        File ftemp = new File(dstfile);
        if(!ftemp.exists())
        {
            File froot = ftemp.getParentFile();
            if(!froot.exists() && !froot.mkdirs())
                return false;
        }
        // Removes a leftover temporary file from an earlier run so the output stream starts empty.
        ftemp = new File(zipfile + ".tmp");
        ftemp.delete();

        boolean ret = false;
        FileInputStream fin = null;
        ZipInputStream zin = null;
        ZipEntry zentry = null;
        FileOutputStream fout = null;
        try
        {
            fin = new FileInputStream(fzip);
            zin = new ZipInputStream(fin);
            fout = new FileOutputStream(ftemp);
            // For an archive with no entries this returns null and the next call throws; the catch
            // below then leaves ret false.
            zentry = zin.getNextEntry();
            if(zentry.isDirectory())
                return false;

            byte[] buf = new byte[10240];
            int num = -1;
            while( (num = zin.read(buf, 0, buf.length)) > 0 )
                fout.write(buf, 0, num);

            // ZipInputStream.read returns -1 at the end of the current entry, so ret is true only
            // when the loop stopped there, not on a zero-length read.
            ret = (num == -1);
            if(ret)
            {
                // 用解压出的临时文件替换目标文件
                new File(dstfile).delete();
                // The existing target is deleted first because renameTo does not overwrite on
                // every platform; the method's result is whether that rename succeeded.
                ret = ftemp.renameTo(new File(dstfile));
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if(fin != null)
                try { fin.close(); } catch(Exception ex) { }
            if(zin != null)
            {
                if(zentry != null)
                    try { zin.closeEntry(); } catch(Exception ex) { }
                try { zin.close(); } catch(Exception ex) { }
            }
            if(fout != null)
                try { fout.close(); } catch(Exception ex) { }
        }
        return ret;
    }

    /**
     * Writes data to path/file, creating missing parent directories and replacing any existing
     * content. The bytes use the platform default charset, and every failure is swallowed after
     * printing the trace.
     */
    public static void saveFile(String data, String path, String file) {
        String filePath = path + File.separator + file;
        try {
            File out = new File(filePath);
            if (!out.exists()) {
                File temp = new File(out.getParent());
                temp.mkdirs();
                out.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(out);
            try {
                fos.write(data.getBytes());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获得缓存的图片
    public static Bitmap getBitmapFromByte(byte[] bytes) {
        // Returns null for null input, and also when BitmapFactory cannot decode the bytes.
        Bitmap bitmap = null;
        if (bytes != null)
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap;
    }

    /**
     * True for the empty string; Character.isDigit also accepts digits of other scripts, while
     * signs and decimal points make it false.
     */
    public static boolean isNumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only connected Wi-Fi or mobile networks get a code; any other connected type, such as
     * ethernet, also returns -1.
     */
    public static int getNetWorkState(Context ctx) {
        int state = -1;
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (null != networkInfo && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                state = NETWORK_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                state = NETWORK_MOBILE;
            }
        }
        return state;
    }

    public static boolean isNetWord(Context ctx) {
        // True only when getNetWorkState reports Wi-Fi or mobile.
        int state = getNetWorkState(ctx);
        if (-1 == state) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Formats an epoch-millisecond value with the caller's pattern in the default locale and time
     * zone.
     */
    public static String getFormatTime(String format, long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Builds a file-name style string of 14 date-time digits, a dot and the suffix, e.g. suffix
     * "jpg" gives "<14 digits>.jpg"; two calls within the same second give the same string.
     */
    public static String getDateStringWithSuffix(String suffix) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String dateString = sdf.format(date);
        dateString += ".";
        dateString += suffix;
        return dateString;
    }

    public static String getProgress(int current, int total) {
        // e.g. current 3 and total 20 give "3/20".
        return format("%d/%d", current, total);
    }

    /**
     * Returns a fresh Fresco controller builder for a source, from a supplier cached per id. The
     * parser is picked by id, with unknown ids falling back to Dmzj, and ids 7 and 15 each get
     * their own Hhmh instance. The caches are plain static fields with no locking.
     */
    public static PipelineDraweeControllerBuilder get(final int source, Context context) {
        if (mSupplierArray == null) {
            mSupplierArray = new SparseArray<>();
        }
        if(parserMap == null) {
            parserMap = new HashMap<>();
        }
        PipelineDraweeControllerBuilderSupplier supplier = mSupplierArray.get(source);

       Parser parser = parserMap.get(source);
        if(parser == null){
            switch (source) {
                case 1:
                    parser = new Dmzj();
                    break;
                case 2:
                    parser = new Sjhh();
                    break;
                case 3:
                    parser = new Mht();
                    break;
                case 4:
                    parser = new Qqmh();
                    break;
                case 5:
                    parser = new Dmw();
                    break;
                case 6:
                    parser = new CCmh();
                    break;
                case 7:
                    parser = new Hhmh();
                    break;
                case 8:
                    parser = new Mh57();
                    break;
                case 9:
                    parser = new Hzmh();
                    break;
                case 10:
                    parser = new Dmzjv2();
                    break;
                case 12:
                    parser = new Gfmh();
                    break;
                case 13:
                    parser = new Fcam();
                    break;
                case 14:
                    parser = new Kmhv2();
                    break;
                case 15:
                    parser = new Hhmh();
                    break;
                default:
                    parser = new Dmzj();
                    break;
            }
            parserMap.put(source,parser);
        }
        if (supplier == null) {
            supplier = ControllerBuilderSupplierFactory
                    .get(context, ImagePipelineFactoryBuilder.build(context,
                            source < 0 ? null : parserMap.get(source).getHeader(), true));
            mSupplierArray.put(source, supplier);
        }
        // Each call asks the cached supplier for a new builder, so callers do not share builder
        // state.
        return supplier.get();
    }

    public static void showShortToast(Context context, String msg)
    {
        // Reuses one Toast across calls and only swaps its text, so a new message updates the one
        // on screen instead of queueing another.
        if(toast==null)
        {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        else
        {
            toast.setText(msg);
        }

        try
        {
            toast.show();
            Looper.prepare();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Shared by showShortToast only, separate from m_toast.
     */
    private static Toast toast;

    public static String string2Unicode(String string) {

        StringBuffer unicode = new StringBuffer();

        for (int i = 0; i < string.length(); i++) {

            // 取出每一个字符
            char c = string.charAt(i);

            // 转换为unicode
            unicode.append("\\u" + Integer.toHexString(c));
        }

        return unicode.toString();
    }

    public static String unicode2String(String unicode) {

        StringBuffer string = new StringBuffer();

        String[] hex = unicode.split("\\\\u");

        for (int i = 1; i < hex.length; i++) {

            // 转换出每一个代码点
            int data = Integer.parseInt(hex[i], 16);

            // 追加成string
            string.append((char) data);
        }

        return string.toString();
    }

    public static String string2Unicodebynum(String string, int num) {
        StringBuffer unicode = new StringBuffer();

        if (num == 2) {
            for (int i = 0; i < string.length(); i++) {

                // 取出每一个字符
                char c = string.charAt(i);

                // 转换为unicode
                unicode.append("\\u" + Integer.toHexString(c));
            }
        } else {
            for (int i = 0; i < string.length(); i++) {

                // 取出每一个字符
                char c = string.charAt(i);

                // 转换为unicode
                unicode.append("\\u" + Integer.toHexString(c));
            }
        }

        return unicode.toString();
    }

    // 从缓存的广告配置中读取广告服务地址和各广告位的 key
    public static void checkAppKeyAndSeverUrl() {
        String mAdDataJson = AppMain.getInstance().getSettings().getString("adconfig", "");
        if (!TextUtils.isEmpty(mAdDataJson)) {
            try {
                ADConfigBean dataBean = JSON.parseObject(mAdDataJson, ADConfigBean.class);
                // Only the first entry of each ad list is used, and it counts as enabled when
                // enable is not 0. A missing section or an empty list throws and is caught, so
                // fields already set earlier in this try stay set.
                if (dataBean.getAd_welcome().getAd_list().get(0).getEnable() != 0) {
                    Adxpand.baseUrl = dataBean.getAd_welcome().getAd_list().get(0).getSvr_url();
                    Adxpand.appIdPrimary = dataBean.getAd_welcome().getAd_list().get(0).getApp_key();
                    Adxpand.appKey = dataBean.getAd_welcome().getAd_list().get(0).getAd_unit_id();
                }
                if (dataBean.getAd_bookpage().getAd_list().get(0).getEnable() != 0) {
                    Adxpand.appIdSecondary = dataBean.getAd_bookpage().getAd_list().get(0).getApp_key();
                    Adxpand.appSecret = dataBean.getAd_bookpage().getAd_list().get(0).getAd_unit_id();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void getADConfig() {

        // Asynchronous; failures are ignored, so the previously stored config, if any, stays in
        // place.
        AppMain.getHttpClient().newCall(new Request.Builder()
                .url("http://adconfig.example/res/ADConfigAndroid.json")
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        String mAdDataJson = response.body().string();
                        // The raw JSON is stored before parsing, so checkAppKeyAndSeverUrl sees
                        // the new config even if a later step here throws.
                        AppMain.getInstance().getSettings().putString("adconfig",mAdDataJson);
                        ADConfigBean dataBean;
                        dataBean= JSON.parseObject(mAdDataJson,ADConfigBean.class);

                        // These derived values are stored as strings under their own keys; a parse
                        // failure or an empty ad list skips them, and the catch leaves the raw
                        // copy already saved.
                        AppMain.getInstance().getSettings().putString("chain_retry_max_time",dataBean.getChain_retry_max_time());
                        AppMain.getInstance().getSettings().putString("min_interval",dataBean.getAd_welcome().getMin_interval());
                        AppMain.getInstance().getSettings().putString("duration",dataBean.getAd_welcome().getAd_list().get(0).getDuration());
                        AppMain.getInstance().getSettings().putString("sever_url",dataBean.getAd_welcome().getAd_list().get(0).getSvr_url());


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing the response in finally releases the connection on both the success
                    // and the failure paths.
                    response.close();
                }
            }
        });
    }

    /**
     * Relative time in Chinese units, using the largest unit that fits, with a month counted as 30
     * days and a year as 365. e.g. a 20-day gap is 1,728,000 seconds: under a month (2,592,000)
     * but two whole weeks (604,800 each), so "2周前". Under a minute gives "刚刚"; a time in the
     * future or equal to now returns the date in locale format.
     */
    public static String getFriendlyTime(long sendTime) {
        Date time = new Date(sendTime);
        Date now = new Date();
        long sub = (now.getTime() - time.getTime()) / 1000;// 相差秒数
        if (sub <= 0) {
            return time.toLocaleString();
        } else if (sub / (60 * 60 * 24 * 365) > 0) {
            return sub / (60 * 60 * 24 * 365) + "年前";
        } else if (sub / (60 * 60 * 24 * 30) > 0) {
            return sub / (60 * 60 * 24 * 30) + "个月前";
        } else if (sub / (60 * 60 * 24 * 7) > 0) {
            return sub / (60 * 60 * 24 * 7) + "周前";
        } else if (sub / (60 * 60 * 24) > 0) {
            return sub / (60 * 60 * 24) + "天前";
        } else if (sub / (60 * 60) > 0) {
            return sub / (60 * 60) + "小时前";
        } else if (sub / (60) > 0) {
            return sub / (60) + "分钟前";
        } else {
            return "刚刚";
        }
    }

    /**
     * Copies one asset to strDstFileName, deleting any existing file first. It returns true only
     * when the copy finished; IOExceptions are swallowed and give false.
     */
    private static boolean CopyAssetsFile(AssetManager m_asset_manager, String strSrcFileName, String strDstFileName) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = m_asset_manager.open(strSrcFileName);
            File file = new File(strDstFileName);
            if (file.exists()) file.delete();
            byte[] tempbytes = new byte[1024];
            int byteread = 0;
            out = new FileOutputStream(file);
            while ((byteread = in.read(tempbytes)) > 0) {
                out.write(tempbytes, 0, byteread);
            }
            out.flush();
            return true;
        } catch (IOException e) {
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                }
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                }
        }
        return false;
    }

    // 递归复制 assets 目录，名字中带 "." 的视为文件
    private static boolean EnumAssets(AssetManager m_asset_manager, String strFilesDir, String strSrcPath, String strDstPath) throws IOException {
        boolean flag = true;
        String[] strFileNames = m_asset_manager.list(strSrcPath);
        for (String fname : strFileNames) {
            String strSrcFileWholeName = strSrcPath + File.separator + fname;
            // AssetManager does not say whether a name is a file, so a dot in the name is taken to
            // mean file; a directory whose name contains a dot would be opened as a file and fail.
            if (fname.contains(".")) {//file
                if (flag && CopyAssetsFile(m_asset_manager, strSrcFileWholeName, strDstPath + strSrcFileWholeName))
                    flag = true;
                else flag = false;
            } else {//directory
                File dstDir = new File(strDstPath + strSrcFileWholeName);
                // A directory that cannot be created is skipped without clearing flag, so the
                // result can still be true.
                if (dstDir.exists() || dstDir.mkdirs()) {
                    if (flag && EnumAssets(m_asset_manager, strFilesDir, strSrcFileWholeName, strDstPath))
                        flag = true;
                    else flag = false;
                }
            }
        }
        return flag;
    }

    /**
     * Entry point for copying assets. A source path containing a dot is copied as one file;
     * anything else is copied recursively. strDstPath is joined directly to the source path, so it
     * needs a trailing separator, e.g. dst "<dir>/" and src "img" give "<dir>/img/...".
     */
    public static boolean CopyAssetsFilesToDst(String strSrcPath, String strDstPath) {
        AppMain pMainApp = AppMain.getInstance();
        android.content.Context pContext = pMainApp.getApplicationContext();
        String strFilesDir = pContext.getFilesDir().getAbsolutePath();
        AssetManager m_asset_manager = pContext.getAssets();
        try {
            if (strSrcPath.contains(".")) {
                return Utils.CopyAssetsFile(m_asset_manager, strSrcPath, strDstPath + strSrcPath);
            } else {
                return Utils.EnumAssets(m_asset_manager, strFilesDir, strSrcPath, strDstPath);
            }
        } catch (IOException e) {
            return false;
        }
    }


    public static String readLocalJson(Context context, String fileName) {
        String json = "";
        try {
            // Reads the file from the "b/" folder under Cmn.APP_PATH as UTF-8; any failure,
            // including a missing file, returns an empty string.
            File file = new File(Cmn.APP_PATH + "b/" + File.separator + fileName);
            FileInputStream fileInputStream = new FileInputStream(file);

            int length = (int) file.length();

            byte[] buffer = new byte[length];
            fileInputStream.read(buffer);
            fileInputStream.close();

            json = new String(buffer, "UTF-8");}catch(Exception ex){
                ex.printStackTrace();
            }

            return json;
    }

    /**
     * Builds one URL per page, numbered 1 to end_num, by replacing "$$" with the 1-based page
     * number, e.g. rule "/c/$$.jpg" gives "/c/3.jpg" for the third page. With a chapter domain,
     * the domain and the "-kmw.middle" suffix wrap the rule; otherwise a fixed host is used. A
     * null rule returns an empty list, and end_num of 0 or less also gives an empty list.
     */
    public static List<ImageUrl> getKmhImageUrls(Chapter chapter) {
        List<ImageUrl> urls = new ArrayList<>();
        for (int i = 0; i < chapter.getEnd_num(); i++) {
            if (chapter.getRule() != null && chapter.getChapter_domain() != null && !chapter.getChapter_domain().isEmpty()) {
                String url = "http://mhpic.".concat(chapter.getChapter_domain()).concat(chapter.getRule()).concat("-kmw.middle").replace("$$", (i + 1) + "");
                urls.add(new ImageUrl(url));
            } else {
                if (chapter.getRule() == null) {
                    return urls;
                }
                String url = "http://mhpic.samanlehua.com".concat(chapter.getRule()).replace("$$", (i + 1) + "");
                urls.add(new ImageUrl(url));
            }
        }
        return urls;
    }

        public static void loadCacheKmh(int startIndex, int endIndex, int source) {
        // The copy is taken on the calling thread, so later changes to the shared Comm.chapters
        // list do not affect the worker's indices.
        final List<Chapter> chapters = new ArrayList<>();
        chapters.addAll(Comm.chapters);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = startIndex; i <= endIndex; i++) {
                            // 从 endIndex 开始往前取章节
                            Chapter chapterLocal = chapters.get(endIndex - (i - startIndex));
                            // A chapter is fetched again when fewer pages are cached than its
                            // recorded count, or when no count has been recorded yet (0).
                            if (GreenDaoManager.getCacheDBOpenHelper().getContent(chapterLocal.getChapter_id()).size() < chapterLocal.getCount() || chapterLocal.getCount() == 0) {
                                List<ImageUrl> list = Utils.getKmhImageUrls(chapterLocal);
                                // The count is set to the generated page total before the
                                // downloads start, so later checks compare cached pages against
                                // this total.
                                GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapterLocal, list.size());
                                for (int j = 0; j < list.size(); j++) {
                                    Utils.saveOne(list.get(j).getUrl(), source, chapterLocal, j, list.size());
                                }
                            }
                        }
                    }
                }).start();

    }


/**
 * Fetches an image with a Referer header and shows it in the view. The OkHttp callback runs off
 * the main thread, so the bitmap is handed to view.post for the UI thread. Failures are only
 * logged and non-success responses are ignored; a stream that cannot be decoded sets a null
 * bitmap.
 */
public static void loadSjhhImgShow(final SimpleDraweeView view, String url) {
    Request request = new Request.Builder().
            url(url).addHeader("Referer", "http://hhssaa.com/").build();
    AppMain.getHttpClient().newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Log.i("manhuadown", "失败");

        }

        @Override
        public void onResponse(Call call, Response response) {
        try {
        if (response.isSuccessful()) {
            final InputStream stream = response.body().byteStream();
            final Bitmap bitmap = BitmapFactory.decodeStream(stream);
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setImageBitmap(bitmap);
                }
            });
        }
        } finally {
            response.close();
        }
        }
    });
}

    /**
     * Downloads and stores one page of a chapter unless it is already cached. The class-level lock
     * covers only the check and the enqueue; the download and the store run later in the OkHttp
     * callback, outside that lock.
     */
    private static synchronized void saveOne(final String url, final int source, final Chapter chapter, final int i, final int count) {
        try {
            if (!GreenDaoManager.getCacheDBOpenHelper().isContentDowned(chapter, i)) {
                Request request = null;
                //dmzj 的图片需要带 Referer
                if (source != 1 && source != 10) {
                    request = new Request.Builder().url(url).build();

                } else {
                    request = new Request.Builder().
                            url(url)
                            .addHeader("Referer", "http://m.dmzj.com/").build();
                }
                AppMain.getHttpClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("manhuadown", "失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) {

                        try {
                            if (response.isSuccessful()) {
                                InputStream stream = response.body().byteStream();
                                // Every failure path marks the chapter incomplete in the database,
                                // adds it to Comm.failedLoadChap once, and posts an UpdateUIEvent
                                // with false so listeners can react.
                                if (stream == null) {
                                    Log.e("LZManga", "download fail in == null" + chapter.getTitle());
                                    chapter.setComplete(false);
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                                    if (!Comm.failedLoadChap.contains(chapter)) {
                                        Comm.failedLoadChap.add(chapter);
                                    }
                                    EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                                    return;
                                }
                                byte[] buffer = BitmpUtils.readStreamToBytes(stream);
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // inSampleSize is computed from the screen size and the encoded
                                // bytes so the decode does not allocate a full-resolution bitmap;
                                // the result is then scaled to the screen width.
                                options.inSampleSize = AppMain.screenWidth > AppMain.screenHeight ? BitmpUtils
                                        .calculateInSampleSize(AppMain.screenWidth, AppMain
                                                .screenHeight, buffer) : BitmpUtils
                                        .calculateInSampleSize(AppMain
                                                .screenWidth, AppMain.screenHeight, buffer);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
                                bitmap = BitmpUtils.scaleBitmap(bitmap, AppMain.screenWidth);

                                ByteArrayOutputStream os = new ByteArrayOutputStream();
                                if (bitmap == null) {
                                    Log.e("LZManga", "download fail bitmap == null" + chapter.getTitle());
                                    chapter.setComplete(false);
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                                    if (!Comm.failedLoadChap.contains(chapter)) {
                                        Comm.failedLoadChap.add(chapter);
                                    }
                                    EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                                    return;
                                }
                                // Pages are stored as JPEG at quality 30 and then passed through
                                // BitmpUtils.compress, so the database holds that second-pass
                                // output, not the JPEG bytes themselves.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, os);
                                bitmap.recycle();
                                byte[] bytes = BitmpUtils.compress(os.toByteArray(), BitmpUtils.Level.BEST_COMPRESSION);
                                // Locking on the Chapter object makes storing a page and checking
                                // completeness one step between callbacks for the same chapter, so
                                // the callback whose page completes the set is the one that sees
                                // the chapter as complete. loadCacheKmh passes the same Chapter
                                // instance for every page, which is what this lock depends on.
                                synchronized (chapter) {
                                    GreenDaoManager.getCacheDBOpenHelper().addContent(bytes, chapter.getChapter_id(), chapter
                                            .getBookid(), i);

                                    if (GreenDaoManager.getCacheDBOpenHelper().isAllContentDowned(chapter, count))// 所有图片都已缓存说明这章下载完了,再设为true
                                    {
                                        chapter.setComplete(true);
                                        GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                                        // The contains check keeps a chapter from being listed
                                        // twice when several callbacks find it complete.
                                        if (!Comm.downLoadChap.contains(chapter)) {
                                            Comm.downLoadChap.add(chapter);
                                        }
                                        EventBus.getDefault().post(new UpdateUIEvent(chapter, true));
                                        Log.e("LZManga", "download finish" + chapter.getTitle());
                                    }
                                }
                            } else {
                                // A non-2xx response takes the same failure path as a missing
                                // stream or an undecodable bitmap.
                                Log.e("LZManga", "download fail isSuccessful" + chapter.getTitle());
                                chapter.setComplete(false);
                                GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                                if (!Comm.failedLoadChap.contains(chapter)) {
                                    Comm.failedLoadChap.add(chapter);
                                }
                                EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            response.close();
                        }
                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scales both sides to 20%, e.g. 1000x800 becomes 200x160, which keeps 1/25 of the pixels.
     */
    public static Bitmap small(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(0.2f, 0.2f); //长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    //把bitmap存成缓存目录下的jpg文件，返回其uri，失败返回null
    public static Uri bitmap2uri(Context context, Bitmap bitmap) {
        Uri uri = null;
        try {
            long time = System.currentTimeMillis();
            File dir = new File(context.getCacheDir() + File.separator + "my_cache");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(context.getCacheDir() + File.separator + "my_cache/" + time + ".jpg");
            OutputStream os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.close();
            uri = Uri.fromFile(file);
        } catch (Exception e) {
        }
        return uri;
    }

    //按质量压缩图片直到不超过maxSize(KB)，每次质量降低10
    public static Bitmap compressImage(Bitmap bitmap, int maxSize, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length / 1024 > maxSize && quality >= 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // Starts from the framework's config_showNavigationBar boolean resource when it exists;
        // otherwise the default is false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection. "1" in
            // qemu.hw.mainkeys means hardware keys and no bar, "0" forces a bar, and any other
            // value or an error keeps the resource value.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    /**
     * Zero-pads nowChap to as many digits as edport has characters, e.g. nowChap "7" with edport
     * "120" gives "007". An empty edport pads to four digits, giving "0007". Longer numbers are
     * not cut, e.g. "1234" with "000" stays "1234", and a nowChap that is not an int throws
     * NumberFormatException.
     */
    public static String setSize(String nowChap, String edport) {
        String chapnum = "";
        int temp = edport.length();
        for (int i = 0; i < temp; i++) {
            chapnum = chapnum.concat("0");
        }
        if (chapnum.length() != 0) {
            DecimalFormat df = new DecimalFormat(chapnum);
            return df.format(Integer.parseInt(nowChap));
        } else {
            DecimalFormat df = new DecimalFormat("0000");//四位
            return df.format(Integer.parseInt(nowChap));
        }

    }

    /**
     * Picks the first id the list contains in the fixed order 1, 10, 14, 3, 4, 13, 12, 9, 5, 6,
     * and returns 8 otherwise, even when 8 is absent; e.g. a list holding only 2 and 7 gives 8.
     */
    public static int sortComic(List<Integer> comiclist) {
        int comicid;
        if (comiclist.contains(1)) {
            comicid = 1;
        } else if (comiclist.contains(10)) {
            comicid = 10;
        } else if (comiclist.contains(14)) {
            comicid = 14;
        } else if (comiclist.contains(3)) {
            comicid = 3;
        } else if (comiclist.contains(4)) {
            comicid = 4;
        } else if (comiclist.contains(13)) {
            comicid = 13;
        } else if (comiclist.contains(12)) {
            comicid = 12;
        } else if (comiclist.contains(9)) {
            comicid = 9;
        } else if (comiclist.contains(5)) {
            comicid = 5;
        } else if (comiclist.contains(6)) {
            comicid = 6;
        } else comicid = 8;
        return comicid;
    }

    //切换漫画源去下个漫画源
    public static int sortComicNow(List<Integer> comiclist, int comicid) {
        int comicidnow;
        if (comicid == 1) {
            if (comiclist.contains(10)) {
                comicidnow = 10;
            } else if (comiclist.contains(14)) {
                comicidnow = 14;
            } else if (comiclist.contains(3)) {
                comicidnow = 3;
            } else if (comiclist.contains(4)) {
                comicidnow = 4;
            } else if (comiclist.contains(13)) {
                comicidnow = 13;
            } else if (comiclist.contains(12)) {
                comicidnow = 12;
            } else if (comiclist.contains(9)) {
                comicidnow = 9;
            } else if (comiclist.contains(5)) {
                comicidnow = 5;
            } else if (comiclist.contains(6)) {
                comicidnow = 6;
            } else comicidnow = 8;
        } else if (comicid == 10) {
            if (comiclist.contains(14)) {
                comicidnow = 14;
            } else if (comiclist.contains(3)) {
                comicidnow = 3;
            } else if (comiclist.contains(4)) {
                comicidnow = 4;
            } else if (comiclist.contains(13)) {
                comicidnow = 13;
            } else if (comiclist.contains(12)) {
                comicidnow = 12;
            } else if (comiclist.contains(9)) {
                comicidnow = 9;
            } else if (comiclist.contains(5)) {
                comicidnow = 5;
            } else if (comiclist.contains(6)) {
                comicidnow = 6;
            } else comicidnow = 8;
        } else if (comicid == 14) {
            if (comiclist.contains(3)) {
                comicidnow = 3;
            } else if (comiclist.contains(4)) {
                comicidnow = 4;
            } else if (comiclist.contains(13)) {
                comicidnow = 13;
            } else if (comiclist.contains(12)) {
                comicidnow = 12;
            } else if (comiclist.contains(9)) {
                comicidnow = 9;
            } else if (comiclist.contains(5)) {
                comicidnow = 5;
            } else if (comiclist.contains(6)) {
                comicidnow = 6;
            } else comicidnow = 8;
        } else if (comicid == 3) {
            if (comiclist.contains(4)) {
                comicidnow = 4;
            } else if (comiclist.contains(13)) {
                comicidnow = 13;
            } else if (comiclist.contains(12)) {
                comicidnow = 12;
            } else if (comiclist.contains(9)) {
                comicidnow = 9;
            } else if (comiclist.contains(5)) {
                comicidnow = 5;
            } else if (comiclist.contains(6)) {
                comicidnow = 6;
            } else comicidnow = 8;
        } else if (comicid == 4) {
            if (comiclist.contains(13)) {
                comicidnow = 13;
            } else if (comiclist.contains(12)) {
                comicidnow = 12;
            } else if (comiclist.contains(9)) {
                comicidnow = 9;
            } else if (comiclist.contains(5)) {
                comicidnow = 5;
            } else if (comiclist.contains(6)) {
                comicidnow = 6;
            } else comicidnow = 8;
        } else if (comicid == 13) {
            if (comiclist.contains(12)) {
                comicidnow = 12;
            } else if (comiclist.contains(9)) {
                comicidnow = 9;
            } else if (comiclist.contains(5)) {
                comicidnow = 5;
            } else if (comiclist.contains(6)) {
                comicidnow = 6;
            } else comicidnow = 8;
        } else if (comicid == 12) {
            if (comiclist.contains(9)) {
                comicidnow = 9;
            } else if (comiclist.contains(5)) {
                comicidnow = 5;
            } else if (comiclist.contains(6)) {
                comicidnow = 6;
            } else comicidnow = 8;
        } else if (comicid == 9) {
            if (comiclist.contains(5)) {
                comicidnow = 5;
            } else if (comiclist.contains(6)) {
                comicidnow = 6;
            } else comicidnow = 8;
        } else if (comicid == 5) {
            if (comiclist.contains(6)) {
                comicidnow = 6;
            } else comicidnow = 8;
        } else comicidnow = 8;
        return comicidnow;
    }
}
