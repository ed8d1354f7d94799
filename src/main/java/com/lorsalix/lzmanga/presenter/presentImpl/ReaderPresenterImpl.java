/*
 * Fetches the page image list of a chapter for reading, and downloads whole chapters into a local
 * page cache. For reading, loadImageData sends the request that the parser builds through
 * readerModel, parses the reply with that same parser and passes the list to readerView. For
 * caching, loadCacheImageView takes chapters from a copy of Comm.chapters and reports finished
 * chapters at once. It asks loadOneCacheImg for each other chapter's list, stores the page count,
 * and saveCache then calls saveOne once per page. Source 7 first resolves every page through Hhmh,
 * and loadCacheKmh builds its page URLs locally and downloads them with saveKMHOne. Each
 * downloaded page is shrunk, compressed and stored through GreenDaoManager, and the last stored
 * page marks the chapter complete.
 */
package com.lorsalix.lzmanga.presenter.presentImpl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.helper.GreenDaoManager;
import com.lorsalix.lzmanga.model.ReaderModel;
import com.lorsalix.lzmanga.model.modelimpl.ReaderModelImpl;
import com.lorsalix.lzmanga.parser.Parser;
import com.lorsalix.lzmanga.presenter.ReaderPresenter;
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
import com.lorsalix.lzmanga.utils.BitmpUtils;
import com.lorsalix.lzmanga.utils.SharedPreferencesUtils;
import com.lorsalix.lzmanga.utils.ThreadPoolUtils;
import com.lorsalix.lzmanga.view.DownloadView;
import com.lorsalix.lzmanga.view.ReaderView;
import com.lorsalix.lzmanga.widget.Comm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each instance holds one comic id and one chapter path. The download methods work on other
 * chapters taken from Comm.chapters and use only cid from this state, so one instance can download
 * many chapters of the same comic.
 */
public class ReaderPresenterImpl implements ReaderPresenter {


    /**
     * When this is null (four-argument constructor), loadCacheImageView, saveCache and saveOne
     * return at their first check. Callbacks check isFinishing again before they touch
     * downloadView, since the activity can begin finishing between a request and its result.
     */
    private Activity activity;
    /**
     * Only loadImageData reports to readerView; none of the download methods touch it.
     */
    private ReaderView readerView;
    /**
     * Receives onDownloadError and onDownloadFinish per chapter. One chapter can produce several
     * error calls, one for each failing page, and a finish call only when its last page is stored.
     */
    private DownloadView downloadView;

    /**
     * Each presenter has its own model, and every chapter-list request made by loadImageData and
     * both loadOneCacheImg overloads goes through it.
     */
    private ReaderModel readerModel = new ReaderModelImpl();

    /**
     * getSource() picks the switch case, and the parser is then cast to that case's class, so the
     * number and the runtime class must match. A mismatch throws ClassCastException, which the
     * download methods catch and print, but which loadImageData lets reach its caller.
     */
    private Parser parser;
    /**
     * The download methods pass this with each chapter's own path, so every chapter that one
     * presenter downloads is requested under this same comic id.
     */
    private String cid;//漫画id
    /**
     * Only loadImageData reads this field; the download methods use Chapter.getPath() of the
     * chapter being cached instead.
     */
    private String path;//话id

    /**
     * Static, so all presenter instances and the static getPercent share this single value. It
     * starts at -1.
     */
    private static double percent = -1;

    /**
     * Constructor for downloading: it supplies the activity and downloadView that the cache
     * methods need before they do any work.
     */
    public ReaderPresenterImpl(Activity activity, ReaderView readerView, DownloadView downloadView, Parser parser, String cid, String path) {
        this.activity = activity;
        this.readerView = readerView;
        this.downloadView = downloadView;
        this.parser = parser;
        this.cid = cid;
        this.path = path;
    }

    /**
     * Constructor for reading only: activity and downloadView stay null, which is enough for
     * loadImageData, which uses only readerView, parser, cid and path.
     */
    public ReaderPresenterImpl(ReaderView readerView, Parser parser, String cid, String path) {
        this.readerView = readerView;
        this.parser = parser;
        this.cid = cid;
        this.path = path;
    }


    // "$$" in the chapter rule is the placeholder for the 1-based page number
    private static List<ImageUrl> getKmhImageUrls(Chapter this_chapter) {
        // Builds one URL per page, end_num of them, from the chapter's stored rule and domain
        // without any network call; loadCacheKmh then downloads each one with saveKMHOne.
        List<ImageUrl> imageUrls = new ArrayList<>();
        // An end_num of 0 or less skips the loop and returns an empty list, so the caller stores a
        // page count of 0 and starts no page downloads.
        for (int i = 0; i < this_chapter.getEnd_num(); i++) {
            // The domain and rule do not change inside the loop, so whichever branch the first
            // page takes, every later page takes too.
            if (this_chapter.getChapter_domain() == null || this_chapter.getChapter_domain().isEmpty()) {
                if (this_chapter.getRule() != null) {
                    String url = "http://mhpic.samanlehua.com";
                    url = url + this_chapter.getRule();
                    // String.replace swaps every "$$" in the string, so for loop index 4 each
                    // placeholder becomes "5".
                    url = url.replace("$$", (i + 1) + "");
                    ImageUrl image_model = new ImageUrl(url);
                    imageUrls.add(image_model);
                } else {
                    // Because the rule is the same on each pass, a null rule returns here on the
                    // first pass with an empty list rather than a partial one.
                    return imageUrls;
                }
            } else {
                if (this_chapter.getRule() == null) {
                    return imageUrls;
                }
                // With a domain, the host is built from the domain, so two chapters with different
                // domains get different hosts for the same rule.
                String url = "http://mhpic." + this_chapter.getChapter_domain();
                url = url.concat(this_chapter.getRule());
                // The suffix is added after the rule, so a rule "/a/$$.jpg" at index 0 ends as
                // "/a/1.jpg-kmw.middle" after the host.
                url = url + "-kmw" + ".middle";
                url = url.replace("$$", (i + 1) + "");
                ImageUrl image_model = new ImageUrl(url);
                imageUrls.add(image_model);
            }
        }
        return imageUrls;
    }

    /**
     * DecimalFormat("0") keeps no fraction digits and rounds half-even, so 37.5 gives "38%", 36.5
     * gives "36%", and the starting value -1 gives "-1%".
     */
    public static String getPercent() {
        DecimalFormat df = new DecimalFormat("0");
        return df.format(percent) + "%";
    }

    /**
     * Fetches this_chapter's page list and, on success, stores the page count and hands the list
     * to saveCache. Unlike the five-argument overload, it has no activity check and no empty-list
     * check: an empty list stores a count of 0 and saveCache starts nothing. The lock is this
     * presenter, which the other synchronized methods share, and it is held while
     * readerModel.loadImageData runs.
     */
    private synchronized void loadOneCacheImg(final Chapter this_chapter) {
        try {
            // This is the chapter's own path, not the presenter's path field, so any chapter of
            // the comic can be fetched through one presenter.
            String chapter = this_chapter.getPath();
            switch (parser.getSource()) {
                case 1:
                    // The parser is cast to the class that matches source 1; each case keeps its
                    // typed reference final so the callback below can call parseImages on it.
                    final Dmzj dmzj = (Dmzj) parser;
                    Request request = dmzj.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            // The position of each entry in this list becomes its page id in
                            // saveCache, so the parser's order decides the stored page order.
                            List<ImageUrl> images = dmzj.parseImages(result);
                            // The page count is written before saveCache starts any page download.
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                            // The source number is passed again because saveCache and saveOne
                            // choose headers and the source-7 resolve step by it, not by the
                            // parser.
                            saveCache(images, 1, this_chapter);
                        }

                        // A failed list request is dropped here: neither view hears about it, and
                        // the chapter keeps whatever count and state it had.
                        @Override
                        public void ONLoadImageFailed(String msg) {

                        }
                    }, request);
                    break;
                case 2:
                    // Sources 2 to 14 repeat case 1's steps; only the parser class and the source
                    // number given to saveCache differ, and these two must stay paired.
                    final Sjhh sjhh = (Sjhh) parser;
                    request = sjhh.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = sjhh.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                            saveCache(images, 2, this_chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {

                        }
                    }, request);
                    break;
                case 3:
                    final Mht mht = (Mht) parser;
                    request = mht.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = mht.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                            saveCache(images, 3, this_chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {

                        }
                    }, request);
                    break;
                case 4:
                    // saveOne has no header rule for source 4, so Qqmh pages are fetched with a
                    // plain request.
                    final Qqmh qqmh = (Qqmh) parser;
                    request = qqmh.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = qqmh.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                            saveCache(images, 4, this_chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {

                        }
                    }, request);
                    break;
                case 5:
                    // For source 5, saveOne adds a Referer from Dmw.getDMWHeader, built from the
                    // chapter's path when it has one.
                    final Dmw dmw = (Dmw) parser;
                    request = dmw.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = dmw.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                            saveCache(images, 5, this_chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {

                        }
                    }, request);
                    break;
                case 6:
                    final CCmh ccmh = (CCmh) parser;
                    request = ccmh.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = ccmh.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                            saveCache(images, 6, this_chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {

                        }
                    }, request);
                    break;
                case 7:
                    // Source 7 is the only one whose entries saveCache treats as pages to resolve
                    // through Hhmh before the image is downloaded.
                    final Hhmh hhmh = (Hhmh) parser;
                    request = hhmh.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = hhmh.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                            saveCache(images, 7, this_chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {

                        }
                    }, request);
                    break;
                case 8:
                    final Mh57 mh57 = (Mh57) parser;
                    request = mh57.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = mh57.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                            saveCache(images, 8, this_chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {

                        }
                    }, request);
                    break;
                case 9:
                    final Hzmh hzmh = (Hzmh) parser;
                    request = hzmh.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = hzmh.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                            saveCache(images, 9, this_chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {

                        }
                    }, request);
                    break;
                case 10:
                    // Source 10 gets the same fixed Referer as source 1 in saveOne and saveKMHOne.
                    final Dmzjv2 dmzjv2 = (Dmzjv2) parser;
                    request = dmzjv2.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = dmzjv2.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                            saveCache(images, 10, this_chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {

                        }
                    }, request);
                    break;
                // This switch has no case 11, so a parser that reports 11 starts no request and
                // produces no callback at all.
                case 12:
                    final Gfmh gfmh = (Gfmh) parser;
                    request = gfmh.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = gfmh.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                            saveCache(images, 12, this_chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {

                        }
                    }, request);
                    break;
                case 13:
                    // For source 13, saveOne takes the Referer from a new Fcam's getFCHeader.
                    final Fcam fcam = (Fcam) parser;
                    request = fcam.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = fcam.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                            saveCache(images, 13, this_chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {

                        }
                    }, request);
                    break;
                case 14:
                    // Kmhv2 pages go through saveOne here; only loadCacheKmh uses saveKMHOne.
                    final Kmhv2 kmhv2 = (Kmhv2) parser;
                    request = kmhv2.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = kmhv2.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                            saveCache(images, 14, this_chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {

                        }
                    }, request);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Used by loadCacheImageView. It fetches the chapter's page list like the one-argument
     * overload, but it reports an empty list or a failed request to downloadView and skips work
     * once the activity is finishing.
     */
    private synchronized void loadOneCacheImg(final Chapter this_chapter, final int start, final int end, final int id, boolean add) {
        try {
            if (activity == null || activity.isFinishing()) return;
            // Read from the chapter being cached, so the presenter's own path field does not
            // matter here.
            String chapter = this_chapter.getPath();
            switch (parser.getSource()) {
                case 1:
                    final Dmzj dmzj = (Dmzj) parser;
                    Request request = dmzj.getImagesRequest(cid, chapter);
                    // The callbacks below re-check the activity, since the result can arrive after
                    // it has started finishing.
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = dmzj.parseImages(result);
                            // An empty list is reported with a fixed message, and no count is
                            // stored and no pages start, so the chapter stays incomplete and is
                            // requested again the next time loadCacheImageView covers it.
                            if (images.size() == 0) {
                                if (activity != null && !activity.isFinishing())
                                    downloadView.onDownloadError(this_chapter, "size为0，可能已下架");
                            } else {
                                // The count is written even if the activity is finishing; only
                                // saveCache is skipped in that case.
                                GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                                if (activity != null && !activity.isFinishing())
                                    saveCache(images, 1, this_chapter);
                            }
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {
                            // The model's failure message is passed on unchanged as the chapter's
                            // error.
                            if (activity != null && !activity.isFinishing())
                                downloadView.onDownloadError(this_chapter, msg);
                        }
                    }, request);
                    break;
                case 2:
                    // Each case below differs from case 1 only in the parser class and the source
                    // number. A new source needs both, plus any Referer rule it requires in
                    // saveOne.
                    final Sjhh sjhh = (Sjhh) parser;
                    request = sjhh.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = sjhh.parseImages(result);
                            if (images.size() == 0) {
                                if (activity != null && !activity.isFinishing())
                                    downloadView.onDownloadError(this_chapter, "size为0，可能已下架");
                            } else {
                                GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                                if (activity != null && !activity.isFinishing())
                                    saveCache(images, 2, this_chapter);
                            }
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {
                            if (activity != null && !activity.isFinishing())
                                downloadView.onDownloadError(this_chapter, msg);
                        }
                    }, request);
                    break;
                case 3:
                    final Mht mht = (Mht) parser;
                    request = mht.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = mht.parseImages(result);
                            if (images.size() == 0) {
                                if (activity != null && !activity.isFinishing())
                                    downloadView.onDownloadError(this_chapter, "size为0，可能已下架");
                            } else {
                                GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                                if (activity != null && !activity.isFinishing())
                                    saveCache(images, 3, this_chapter);
                            }
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {
                            if (activity != null && !activity.isFinishing())
                                downloadView.onDownloadError(this_chapter, msg);
                        }
                    }, request);
                    break;
                case 4:
                    final Qqmh qqmh = (Qqmh) parser;
                    request = qqmh.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = qqmh.parseImages(result);
                            if (images.size() == 0) {
                                if (activity != null && !activity.isFinishing())
                                    downloadView.onDownloadError(this_chapter, "size为0，可能已下架");
                            } else {
                                GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                                if (activity != null && !activity.isFinishing())
                                    saveCache(images, 4, this_chapter);
                            }
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {
                            if (activity != null && !activity.isFinishing())
                                downloadView.onDownloadError(this_chapter, msg);
                        }
                    }, request);
                    break;
                case 5:
                    final Dmw dmw = (Dmw) parser;
                    request = dmw.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = dmw.parseImages(result);
                            if (images.size() == 0) {
                                if (activity != null && !activity.isFinishing())
                                    downloadView.onDownloadError(this_chapter, "size为0，可能已下架");
                            } else {
                                GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                                if (activity != null && !activity.isFinishing())
                                    saveCache(images, 5, this_chapter);
                            }
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {
                            if (activity != null && !activity.isFinishing())
                                downloadView.onDownloadError(this_chapter, msg);
                        }
                    }, request);
                    break;
                case 6:
                    final CCmh ccmh = (CCmh) parser;
                    request = ccmh.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = ccmh.parseImages(result);
                            if (images.size() == 0) {
                                if (activity != null && !activity.isFinishing())
                                    downloadView.onDownloadError(this_chapter, "size为0，可能已下架");
                            } else {
                                GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                                if (activity != null && !activity.isFinishing())
                                    saveCache(images, 6, this_chapter);
                            }
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {
                            if (activity != null && !activity.isFinishing())
                                downloadView.onDownloadError(this_chapter, msg);
                        }
                    }, request);
                    break;
                case 7:
                    // For source 7 this chapter-level error can be followed later by per-page
                    // errors from the resolve requests that saveCache starts.
                    final Hhmh hhmh = (Hhmh) parser;
                    request = hhmh.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = hhmh.parseImages(result);
                            if (images.size() == 0) {
                                if (activity != null && !activity.isFinishing())
                                    downloadView.onDownloadError(this_chapter, "size为0，可能已下架");
                            } else {
                                GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                                if (activity != null && !activity.isFinishing())
                                    saveCache(images, 7, this_chapter);
                            }
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {
                            if (activity != null && !activity.isFinishing())
                                downloadView.onDownloadError(this_chapter, msg);
                        }
                    }, request);
                    break;
                case 8:
                    final Mh57 mh57 = (Mh57) parser;
                    request = mh57.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = mh57.parseImages(result);
                            if (images.size() == 0) {
                                if (activity != null && !activity.isFinishing())
                                    downloadView.onDownloadError(this_chapter, "size为0，可能已下架");
                            } else {
                                GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                                if (activity != null && !activity.isFinishing())
                                    saveCache(images, 8, this_chapter);
                            }
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {
                            if (activity != null && !activity.isFinishing())
                                downloadView.onDownloadError(this_chapter, msg);
                        }
                    }, request);
                    break;
                case 9:
                    final Hzmh hzmh = (Hzmh) parser;
                    request = hzmh.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = hzmh.parseImages(result);
                            if (images.size() == 0) {
                                if (activity != null && !activity.isFinishing())
                                    downloadView.onDownloadError(this_chapter, "size为0，可能已下架");
                            } else {
                                GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                                if (activity != null && !activity.isFinishing())
                                    saveCache(images, 9, this_chapter);
                            }
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {
                            if (activity != null && !activity.isFinishing())
                                downloadView.onDownloadError(this_chapter, msg);
                        }
                    }, request);
                    break;
                case 10:
                    final Dmzjv2 dmzjv2 = (Dmzjv2) parser;
                    request = dmzjv2.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = dmzjv2.parseImages(result);
                            if (images.size() == 0) {
                                if (activity != null && !activity.isFinishing())
                                    downloadView.onDownloadError(this_chapter, "size为0，可能已下架");
                            } else {
                                GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                                if (activity != null && !activity.isFinishing())
                                    saveCache(images, 10, this_chapter);
                            }
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {
                            if (activity != null && !activity.isFinishing())
                                downloadView.onDownloadError(this_chapter, msg);
                        }
                    }, request);
                    break;
                // As in the overload above, source 11 has no case and does nothing.
                case 12:
                    final Gfmh gfmh = (Gfmh) parser;
                    request = gfmh.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = gfmh.parseImages(result);
                            if (images.size() == 0) {
                                if (activity != null && !activity.isFinishing())
                                    downloadView.onDownloadError(this_chapter, "size为0，可能已下架");
                            } else {
                                GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                                if (activity != null && !activity.isFinishing())
                                    saveCache(images, 12, this_chapter);
                            }
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {
                            if (activity != null && !activity.isFinishing())
                                downloadView.onDownloadError(this_chapter, msg);
                        }
                    }, request);
                    break;
                case 13:
                    final Fcam fcam = (Fcam) parser;
                    request = fcam.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = fcam.parseImages(result);
                            if (images.size() == 0) {
                                if (activity != null && !activity.isFinishing())
                                    downloadView.onDownloadError(this_chapter, "size为0，可能已下架");
                            } else {
                                GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                                if (activity != null && !activity.isFinishing())
                                    saveCache(images, 13, this_chapter);
                            }
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {
                            if (activity != null && !activity.isFinishing())
                                downloadView.onDownloadError(this_chapter, msg);
                        }
                    }, request);
                    break;
                case 14:
                    // Kmhv2 here is still downloaded through saveOne; the locally built URLs of
                    // getKmhImageUrls are used only by loadCacheKmh.
                    final Kmhv2 kmhv2 = (Kmhv2) parser;
                    request = kmhv2.getImagesRequest(cid, chapter);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> images = kmhv2.parseImages(result);
                            if (images.size() == 0) {
                                if (activity != null && !activity.isFinishing())
                                    downloadView.onDownloadError(this_chapter, "size为0，可能已下架");
                            } else {
                                GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, images.size());
                                if (activity != null && !activity.isFinishing())
                                    saveCache(images, 14, this_chapter);
                            }
                        }

                        @Override
                        public void ONLoadImageFailed(String msg) {
                            if (activity != null && !activity.isFinishing())
                                downloadView.onDownloadError(this_chapter, msg);
                        }
                    }, request);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts one fetch per page. The page's position in result is its page id, and result.size()
     * is passed along so each stored page can check whether every page is stored. Every fetch is
     * asynchronous, so this returns before any page is stored.
     */
    private void saveCache(final List<ImageUrl> result, final int source, final Chapter chapter) {
        try {
            // Returning here starts no page at all, so nothing is stored and the chapter stays
            // incomplete.
            if (activity == null || activity.isFinishing()) return;
            // For source 7 each entry is a page that is resolved with Hhmh.getLazyRequest and
            // parseLazy before saveOne sees an image URL; for the other sources each entry goes
            // straight to saveOne.
            if (source == 7) {
                // each url is a page that has to be resolved to the real image url first
                for (int i = 0; i < result.size(); i++) {
                    // Checked per page, so if the activity starts finishing mid-loop the remaining
                    // pages are not queued, while pages already queued still run.
                    if (activity == null || activity.isFinishing()) return;
                    // A new Hhmh is built for each page; the presenter's parser is not used in
                    // this branch.
                    final Hhmh hhmh = new Hhmh();
                    Request request = hhmh.getLazyRequest(result.get(i).getUrl());
                    // A final copy of i is needed because the anonymous Callback can capture only
                    // effectively final locals; the third page, for example, keeps pageId 2
                    // however late its reply arrives.
                    final int pageId = i;
                    // enqueue runs the call on OkHttp's dispatcher threads, so a chapter's resolve
                    // requests run at the same time and can finish in any order; pageId, not
                    // arrival order, fixes each page's place.
                    AppMain.getHttpClient().newCall(request).enqueue(new Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failed resolve is reported but the page is never stored, so a
                            // chapter with such a page cannot reach completion in this run.
                            if (activity != null && !activity.isFinishing())
                                downloadView.onDownloadError(chapter, e.getMessage());

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // For source 7, a non-successful resolve response is closed and
                            // reported as an error. That page is then never stored.
                            if (response.isSuccessful()) {
                                // The text that parseLazy returns is used as the image URL for
                                // this page in saveOne.
                                String html = hhmh.parseLazy(response.body().string(), "");
                                // result.size() counts every page, including those whose resolve
                                // failed, so completion needs all of them stored.
                                saveOne(html, source, chapter, pageId, result.size());
                            } else {
                                response.close();
                                if (activity != null && !activity.isFinishing())
                                    downloadView.onDownloadError(chapter, response.message());
                            }

                        }
                    });
                }

            } else {
                // Here the loop keeps running after the activity starts finishing but skips each
                // page, and saveOne also returns at its own check.
                for (int i=0;i<result.size();i++) {
                    if (activity != null && !activity.isFinishing())
                        saveOne(result.get(i).getUrl(), source, chapter, i, result.size());
                }
            }
        } catch (Exception e) {
            // Exceptions thrown while queuing are printed; pages queued before the exception still
            // run.
            e.printStackTrace();
        }

    }

    /**
     * Downloads one locally built page for loadCacheKmh. Pages that are already stored are
     * skipped, so running it again only fetches the missing ones. The method lock covers only the
     * check and the enqueue, not the download.
     */
    private synchronized void saveKMHOne(final String url, final int source, final Chapter chapter, final int id, final int size) {
        try {
            // Checked per chapter and page id, so a page stored on an earlier run makes no request
            // and no callback.
            if (!GreenDaoManager.getCacheDBOpenHelper().isContentDowned(chapter, id)) {
                Request request;
                // Sources 1 and 10 get a fixed Referer; every other source gets a request with no
                // added header.
                if (source == 1 || source == 10)
                    request = new Request.Builder().url(url).addHeader("Referer", "http://m.dmzj.com/").build();
                else
                    request = new Request.Builder().url(url).build();
                AppMain.getHttpClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On a network failure the chapter is marked incomplete and saved, so its
                        // stored flag shows incomplete even if it was complete before.
                        Log.i("manhuadown", "失败 " + e.getMessage());
                        chapter.setComplete(false);
                        GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                        if (activity != null && !activity.isFinishing())
                            downloadView.onDownloadError(chapter, e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        InputStream in;
                        if (response.isSuccessful()) {
                            in = response.body().byteStream();
                            if (in != null) {
                                // The image is decoded straight from the body stream and scaled to
                                // the screen width.
                                Bitmap bitmap = BitmpUtils.scaleBitmap(BitmapFactory.decodeStream(in), AppMain.screenWidth);
                                // The response is closed only after decoding, because decodeStream
                                // reads from the open body.
                                response.close();
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // If the data does not decode to a bitmap, nothing is stored and
                                // no error is reported, so the chapter cannot be completed by this
                                // page.
                                if (bitmap != null) {
                                    // The page goes through two stages, JPEG at quality 30 and
                                    // then BitmpUtils.compress at BEST_COMPRESSION; only the
                                    // output of the second stage is stored.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);

                                    byte[] data = BitmpUtils.compress(baos.toByteArray(), BitmpUtils.Level.BEST_COMPRESSION);

                                    // Each page is stored under chapter id, book id and page id,
                                    // so the same page id in another chapter does not clash.
                                    // The chapter is marked complete once every page from 0 to
                                    // size-1 is stored, whichever page is stored last.
                                    synchronized (chapter) {
                                        GreenDaoManager.getCacheDBOpenHelper().addContent(data, chapter.getChapter_id(), chapter.getBookid(), id);
                                        if (GreenDaoManager.getCacheDBOpenHelper().isAllContentDowned(chapter, size)) {
                                            chapter.setComplete(true);
                                            GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                                            downloadView.onDownloadFinish(chapter);
                                        }
                                    }
                                }


                            }


                        } else {
                            // An HTTP error status is reported with the response's reason text.
                            // Unlike onFailure, the complete flag is left as it is.
                            response.close();
                            if (activity != null && !activity.isFinishing())
                                downloadView.onDownloadError(chapter, response.message());
                        }

                    }
                });
            }
        } catch (Exception e) {
            // Exceptions thrown while checking or queuing are printed; no error reaches
            // downloadView for this page.
            e.printStackTrace();
        }
    }


    /**
     * Fetches one image, shrinks it and stores it as page id of this_chapter. When every page is
     * stored, it also marks the chapter complete and tells the view the chapter is finished.
     */
    private synchronized void saveOne(final String url, final int source, final Chapter this_chapter, final int id, final int size) {
        try {
            // With no live activity this page is never requested, which leaves the chapter
            // incomplete.
            if (activity == null || activity.isFinishing()) return;
            Request request;

            // The Referer depends only on the source number: a fixed value for 1 and 10, a value
            // from Fcam for 13, a value from Dmw for 5, and none for the rest.
            if (source == 1 || source == 10)
                request = new Request.Builder().url(url).addHeader("Referer", "http://m.dmzj.com/").build();
            else if (source == 13) {
                // A new Fcam is built for every page just to get its header value.
                Fcam fcam = new Fcam();
                request = new Request.Builder().url(url).addHeader("Referer", fcam.getFCHeader()).build();
            } else if (source == 5) {
                Dmw dmw = new Dmw();
                // Dmw's header uses the chapter's path when it is not null, and otherwise its
                // no-argument form.
                if (this_chapter.getPath()!=null)
                    request = new Request.Builder().url(url).addHeader("Referer", dmw.getDMWHeader(this_chapter.getPath())).build();
                else
                    request = new Request.Builder().url(url).addHeader("Referer", dmw.getDMWHeader()).build();
            } else
                request = new Request.Builder().url(url).build();
            // A second check just before enqueue keeps a finishing activity from starting the
            // call.
            if (activity == null || activity.isFinishing()) return;
            AppMain.getHttpClient().newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure saves the chapter as incomplete and then reports the error
                    // only if the activity is still live.
                    Log.i("manhuadown", "失败 " + e.getMessage());
                    this_chapter.setComplete(false);
                    GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(this_chapter);
                    if (activity != null && !activity.isFinishing()) {
                        downloadView.onDownloadError(this_chapter, e.getMessage());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    InputStream in;
                    try {
                        if (response.isSuccessful()) {
                            in = response.body().byteStream();
                            if (in != null) {

                                // The whole body is read into memory first, so the same bytes can
                                // be read twice: once to size the decode and once to decode.
                                byte[] in_bufer = BitmpUtils.readStreamToBytes(in);
                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                // inSampleSize shrinks the image while decoding: a value of 2
                                // turns a 1600x2400 image into 800x1200, a quarter of the pixels.
                                opts.inSampleSize = BitmpUtils.calculateInSampleSize(AppMain.screenWidth, AppMain.screenHeight, in_bufer);
                                // After the sampled decode, the bitmap is scaled to the screen
                                // width; if decoding fails, the null check below skips the page
                                // with no error.
                                Bitmap bitmap = BitmpUtils.scaleBitmap(BitmapFactory.decodeByteArray(in_bufer, 0, in_bufer.length, opts), AppMain.screenWidth);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                if (bitmap != null) {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
                                    // Recycled right after compression, since only the compressed
                                    // bytes are used afterwards, which frees the pixel memory
                                    // before the next page arrives.
                                    bitmap.recycle();
                                    byte[] data = BitmpUtils.compress(baos.toByteArray(), BitmpUtils.Level.BEST_COMPRESSION);
                                    // The chapter is marked complete once every page from 0 to
                                    // size-1 is stored, whichever page is stored last.
                                    synchronized (this_chapter) {
                                        // The page is stored under the chapter id, book id and
                                        // page id, so a page with the same id in another chapter
                                        // stays separate.
                                        GreenDaoManager.getCacheDBOpenHelper().addContent(data, this_chapter.getChapter_id(), this_chapter.getBookid(), id);
                                        if (GreenDaoManager.getCacheDBOpenHelper().isAllContentDowned(this_chapter, size)) {
                                            this_chapter.setComplete(true);
                                            GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(this_chapter);

                                            if (activity != null && !activity.isFinishing()) {
                                                downloadView.onDownloadFinish(this_chapter);
                                            }
                                        }
                                    }
                                }

                            }

                        } else {
                            // A non-successful HTTP status is reported with the response's reason
                            // text, and the response is closed. The chapter's complete flag is not
                            // changed here.
                            if (activity != null && !activity.isFinishing()) {
                                downloadView.onDownloadError(this_chapter, response.message());
                            }
                            response.close();
                        }
                    } catch (Exception e) {
                        // Any exception while reading, decoding or storing is printed and reported
                        // to downloadView instead of escaping from the callback.
                        e.printStackTrace();
                        if (activity != null && !activity.isFinishing()) {
                            downloadView.onDownloadError(this_chapter, e.getMessage());
                        }
                    }


                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or queuing the request are printed; downloadView is
            // not told about them.
            e.printStackTrace();
        }
    }


    /**
     * Caches the chapters whose indexes in Comm.chapters lie between start and end, inclusive, and
     * start and end may come in either order. Both branches visit the range from the higher index
     * down to the lower one: finished chapters are reported at once, and the rest go to the
     * five-argument loadOneCacheImg.
     */
    @Override
    public void loadCacheImageView(final int start, final int end) {
        try {
            if (activity==null||activity.isFinishing()) return;
            // The copy is indexed by the loop below, so later changes to Comm.chapters do not
            // shift the indexes during this call.
            final List<Chapter> chapters=new ArrayList<>();
            chapters.addAll(Comm.chapters);
            // The size of the whole chapter list is stored, not the size of the range being
            // cached.
            AppMain.getInstance().getSettings().putInt("chapter_size", chapters.size());
            int j = 0;

            if (start <= end) {
                // With up_down_page on (the default), need_download becomes -1 only when a comic
                // is set and getDown is false for its title; otherwise it is left as it was.
                if (AppMain.getInstance().getSettings().getBoolean("up_down_page", true)) {
                    if (GreenDaoManager.comic != null && !SharedPreferencesUtils.getDown(AppMain.getInstance(), GreenDaoManager.comic.getTitle()) && GreenDaoManager.comic.getTitle() != null) {
                        AppMain.getInstance().getSettings().putInt("need_download", -1);
                    }
                } else {
                    // With up_down_page off, need_download is the number of chapters in the range:
                    // start 2 and end 4 give 3.
                    AppMain.getInstance().getSettings().putInt("need_download", end - start + 1);
                }
                for (int i = start; i <= end; i++) {
                    // The index counts down from end: for start 2 and end 4 the pairs (i, index)
                    // are (2,4), (3,3) and (4,2).
                    Chapter chapter = chapters.get(end-j);
                    j++;
                    // A chapter already marked complete makes no network request and is reported
                    // finished at once.
                    if (GreenDaoManager.getCacheDBOpenHelper().selectChapterComplete(chapter)) {
                        if (activity != null && !activity.isFinishing())
                            downloadView.onDownloadFinish(chapter);
                    } else {
                        if (activity != null && !activity.isFinishing())
                            loadOneCacheImg(chapter, start, end, i, true);
                    }


                }
            } else {
                if (AppMain.getInstance().getSettings().getBoolean("up_down_page", true)) {
                    if (GreenDaoManager.comic != null && !SharedPreferencesUtils.getDown(AppMain.getInstance(), GreenDaoManager.comic.getTitle()) && GreenDaoManager.comic.getTitle() != null) {
                        AppMain.getInstance().getSettings().putInt("need_download", -1);
                    }
                } else {
                    // The count still includes both ends: start 5 and end 3 give 3.
                    AppMain.getInstance().getSettings().putInt("need_download", start - end + 1);
                }
                for (int i = end; i <= start; i++) {
                    // The index counts down from start: for start 5 and end 3 the indexes visited
                    // are 5, 4 and then 3.
                    Chapter chapter = chapters.get(start-j);
                    j++;
                    if (GreenDaoManager.getCacheDBOpenHelper().selectChapterComplete(chapter)) {
                        if (activity != null && !activity.isFinishing())
                            downloadView.onDownloadFinish(chapter);
                    } else {
                        if (activity != null && !activity.isFinishing())
                            loadOneCacheImg(chapter, start, end, i, true);
                    }

                }
            }
        } catch (Exception e) {
            // An index outside the list throws IndexOutOfBoundsException, which ends up here;
            // chapters visited before it keep their downloads.
            e.printStackTrace();
        }

    }

    /**
     * Caches a range of chapters whose page URLs are built locally by getKmhImageUrls rather than
     * fetched through the parser, on a pool thread. Pages are downloaded with saveKMHOne, which
     * skips pages already stored.
     */
    @Override
    public void loadCacheKmh(final int start, final int end, final int source) {
       // The copy is taken on the caller's thread, so the worker uses the list as it was at call
       // time.
       final List<Chapter> chapters=new ArrayList<>();
        chapters.addAll(Comm.chapters);
        AppMain.getInstance().getSettings().putInt("chapter_size", chapters.size());
        // Everything below runs on a cached pool thread; this path makes no activity check.
        ThreadPoolUtils.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // need_download is written only while up_down_page is on: -1 when is_downing is
                // false, and the range size when it is true.
                if (AppMain.getInstance().getSettings().getBoolean("up_down_page", true)) {
                    if (!AppMain.getInstance().getSettings().getBoolean("is_downing", false)) {
                        AppMain.getInstance().getSettings().putInt("need_download", -1);
                    } else {
                        AppMain.getInstance().getSettings().putInt("need_download", end - start + 1);
                    }
                }
                    int j=0;
                    // Only start <= end visits chapters; if start is greater than end the loop
                    // body never runs. For start 0 and end 2 the indexes visited are 2, 1 and then
                    // 0.
                    for (int id = start; id <= end; id++) {
                        Chapter this_chapter = chapters.get(end-j);
                        j++;
                        if (GreenDaoManager.getCacheDBOpenHelper().selectChapterComplete(this_chapter))
                            downloadView.onDownloadFinish(this_chapter);
                        else {
                            List<ImageUrl> result = getKmhImageUrls(this_chapter);
                            // The page count is stored before any page is queued, including a
                            // count of 0 when getKmhImageUrls returns nothing.
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(this_chapter, result.size());
                            for (int i = 0; i < result.size(); i++) {
                                // Each page's list index becomes its page id, and result.size() is
                                // the total that completion is checked against.
                                saveKMHOne(result.get(i).getUrl(), source, this_chapter, i, result.size());

                            }

                        }
                    }

            }
        });

    }


    /**
     * Fetches the image list of the chapter at the presenter's cid and path and passes it to
     * readerView unchanged, or passes the failure message. It uses only parser, cid, path and
     * readerView, so either constructor works. There is no try block, so a source whose class does
     * not match the parser throws to the caller.
     */
    @Override
    public void loadImageData() {
        // Source values with no case, such as 11, send no request and never call readerView.
        switch (parser.getSource()) {
            case 1:
                Dmzj dmzj = (Dmzj) parser;
                Request request = dmzj.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> images = dmzj.parseImages(result);
                        readerView.onImageLoadSuccess(images);

                    }

                    @Override
                    public void ONLoadImageFailed(String msg) {
                        readerView.onImageLoadFailed(msg);
                    }
                }, request);
                break;
            case 2:
                Sjhh sjhh = (Sjhh) parser;
                request = sjhh.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> images = sjhh.parseImages(result);
                        readerView.onImageLoadSuccess(images);
                    }

                    @Override
                    public void ONLoadImageFailed(String msg) {
                        readerView.onImageLoadFailed(msg);
                    }
                }, request);
                break;
            case 3:
                Mht mht = (Mht) parser;
                request = mht.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> images = mht.parseImages(result);
                        readerView.onImageLoadSuccess(images);
                    }

                    @Override
                    public void ONLoadImageFailed(String msg) {
                        readerView.onImageLoadFailed(msg);
                    }
                }, request);
                break;
            case 4:
                Qqmh qqmh = (Qqmh) parser;
                request = qqmh.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> images = qqmh.parseImages(result);
                        readerView.onImageLoadSuccess(images);
                    }

                    @Override
                    public void ONLoadImageFailed(String msg) {
                        readerView.onImageLoadFailed(msg);
                    }
                }, request);
                break;
            case 5:
                Dmw dmw = (Dmw) parser;
                request = dmw.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> images = dmw.parseImages(result);
                        readerView.onImageLoadSuccess(images);
                    }

                    @Override
                    public void ONLoadImageFailed(String msg) {
                        readerView.onImageLoadFailed(msg);
                    }
                }, request);
                break;
            case 6:
                final CCmh ccmh = (CCmh) parser;
                request = ccmh.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> images = ccmh.parseImages(result);
                        readerView.onImageLoadSuccess(images);
                    }

                    @Override
                    public void ONLoadImageFailed(String msg) {
                        readerView.onImageLoadFailed(msg);
                    }
                }, request);
                break;
            case 7:
                // Here the list from Hhmh.parseImages goes to readerView as parsed; the lazy
                // resolve step in this class appears only in saveCache.
                final Hhmh hhmh = (Hhmh) parser;
                request = hhmh.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> images = hhmh.parseImages(result);
                        readerView.onImageLoadSuccess(images);
                    }

                    @Override
                    public void ONLoadImageFailed(String msg) {
                        readerView.onImageLoadFailed(msg);
                    }
                }, request);
                break;
            case 8:
                final Mh57 mh57 = (Mh57) parser;
                request = mh57.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> images = mh57.parseImages(result);
                        readerView.onImageLoadSuccess(images);
                    }

                    @Override
                    public void ONLoadImageFailed(String msg) {
                        readerView.onImageLoadFailed(msg);
                    }
                }, request);
                break;
            case 9:
                final Hzmh hzmh = (Hzmh) parser;
                request = hzmh.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> images = hzmh.parseImages(result);
                        readerView.onImageLoadSuccess(images);
                    }

                    @Override
                    public void ONLoadImageFailed(String msg) {
                        readerView.onImageLoadFailed(msg);
                    }
                }, request);
                break;
            case 10:
                final Dmzjv2 dmzjv2 = (Dmzjv2) parser;
                request = dmzjv2.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> images = dmzjv2.parseImages(result);
                        readerView.onImageLoadSuccess(images);
                    }

                    @Override
                    public void ONLoadImageFailed(String msg) {
                        readerView.onImageLoadFailed(msg);
                    }
                }, request);
                break;
            case 12:
                final Gfmh gfmh = (Gfmh) parser;
                request = gfmh.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> images = gfmh.parseImages(result);
                        readerView.onImageLoadSuccess(images);
                    }

                    @Override
                    public void ONLoadImageFailed(String msg) {
                        readerView.onImageLoadFailed(msg);
                    }
                }, request);
                break;
            case 13:
                final Fcam fcam = (Fcam) parser;
                request = fcam.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> images = fcam.parseImages(result);
                        readerView.onImageLoadSuccess(images);
                    }

                    @Override
                    public void ONLoadImageFailed(String msg) {
                        readerView.onImageLoadFailed(msg);
                    }
                }, request);
                break;
            // The reader path uses Kmhv2.parseImages for source 14 like every other source, not
            // the locally built URLs of getKmhImageUrls.
            case 14:
                final Kmhv2 kmhv2 = (Kmhv2) parser;
                request = kmhv2.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> images = kmhv2.parseImages(result);
                        readerView.onImageLoadSuccess(images);
                    }

                    @Override
                    public void ONLoadImageFailed(String msg) {
                        readerView.onImageLoadFailed(msg);
                    }
                }, request);
                break;
        }
    }


}
