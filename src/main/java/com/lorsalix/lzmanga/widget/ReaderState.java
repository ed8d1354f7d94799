package com.lorsalix.lzmanga.widget;

import android.content.Intent;

import com.lorsalix.lzmanga.bean.DownloadBean;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * Global reader and download state of the new screens (the old ones use Comm). Static fields,
 * shared by every screen for the life of the process.
 */
public class ReaderState {
    // 阅读
    public static List<Chapter> chapters = null;
    /** -1 means no chapter is chosen (the readers then take the last one). */
    public static int chapterIndex = -1;
    public static String currentPath;
    public static List<Integer> chapterSizes = new ArrayList<>();
    public static List<ImageUrl> imageList = new ArrayList<>();
    public static List<ImageUrl> prevImages = new ArrayList<>();
    public static List<ImageUrl> currentImages = new ArrayList<>();
    public static List<ImageUrl> nextImages = new ArrayList<>();
    public static boolean localMode = false;
    public static boolean sourceChanged = false;
    public static boolean themeChanged = false;
    public static boolean reloadOnResume = false;
    public static boolean forceOnline = false;

    // 下载
    /** The running DownLoadsService's intent, kept so callers can stop it; null when none runs. */
    public static Intent downloadIntent;
    /** True while a comic is being cached by the download service. */
    public static boolean cacheMode = false;
    /** Title of the comic the download service works on. */
    public static String comicTitle;
    public static List<DownloadBean> downloadQueue = new ArrayList<>();
    public static List<Comic> downloadingComics = new ArrayList<>();
    public static List<Chapter> completedChapters = new ArrayList<>();
    public static List<Chapter> failedChapters = new ArrayList<>();
    public static int downloadPercent = 0;

    // 应用
    public static long backgroundTime = Long.MAX_VALUE;
    public static boolean inForeground = false;
    public static boolean guideChecked = false;
    public static boolean pageActive = false;
    public static boolean restoreDisabled = false;
    public static boolean updateRequested = false;
    public static boolean updatePending = false;
}
