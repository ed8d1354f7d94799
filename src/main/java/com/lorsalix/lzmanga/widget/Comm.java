/*
 * Holds mutable static state shared across the app: reader and shelf flags, chapter and image
 * lists, download queues, and ad timing values. Any class can read or reassign these fields
 * directly, and they keep their values between screens for as long as the process lives.
 */
package com.lorsalix.lzmanga.widget;

import android.content.Intent;

import com.lorsalix.lzmanga.bean.DownloadBean;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.ImageUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 一些全局变量
 */

public class Comm {
    //书架按钮点击与否的标记
    public static boolean isClickUpdate = false;
    public static boolean isTurnFromChapter = false;
    public static boolean isSourceChange = false;
    public static boolean isThemeChange = false;
    public static boolean islocation =false;
    public static boolean retunSouece = false;
    /**
     * Starts as null with position at -1, so a reader must check both before indexing into the
     * list.
     */
    public static List<Chapter> chapters = null;
    public static int position = -1;
    public static boolean start_cache = false;
    public static String downLoadTitle;
    public static List<ImageUrl> lastImageUrls = new ArrayList<>();
    public static List<ImageUrl> imageUrls = new ArrayList<>();
    public static Intent downLoadService;
    public static boolean isOrderByRise = false;
    public static String path;
    public static List<Chapter> downLoadChap = new ArrayList<>();
    public static List<Chapter> failedLoadChap = new ArrayList<>();
    public static List<DownloadBean> downloadList = new ArrayList<>();
    public static List<Integer> integerList = new ArrayList<>();
    public static List<ImageUrl> afterImageUrls = new ArrayList<>();
    //广告请求相关的时间
    public static long lastReqAdTime = Long.MAX_VALUE;
    public static long adReqTime = -1;
    public static long forToBackTime = Long.MAX_VALUE;
    //是不是第一次在前台
    public static boolean isFirst = true;
    //主页面是不是在前台
    public static boolean isForeground = false;
    //主页面是不是还存在
    public static boolean isGuidAlive = false;

    /**
     * Debug endpoints for fetching ads and server time; they are static but not final, so they can
     * be reassigned at runtime.
     */
    public static String DEBUG_SERVER_GETAD_URL = "http://debug.api.adxpand.com/adxhomeclient/getad";

    public static String DEBUG_SERVER_GETTIME_URL = "http://debug.api.adxpand.com/adxhomeclient/gettime";
}
