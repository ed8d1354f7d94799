/*
 * Downloads a range of comic chapters in the background and caches their images in a local
 * database. An intent supplies a comic name, a chapter index range, a numeric source and a book
 * id. onHandleIntent resets the shared progress lists and calls downLoadComic, which walks the
 * range from the higher index down and passes each chapter that is not yet complete to
 * loadOneCacheImg. That method picks a parser by source, asynchronously requests the chapter's
 * image list, records the image count and hands the list to saveCache, which calls saveOne once
 * per image (for source 7, only after a second lookup request). A per-comic down flag in shared
 * preferences is checked again at each stage, and each failure path stores the chapter as
 * incomplete, lists it in Comm.failedLoadChap and posts an UpdateUIEvent.
 */
package com.lorsalix.lzmanga.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.broadcast.UpdateUIEvent;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.ImageUrl;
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
import com.lorsalix.lzmanga.utils.BitmpUtils;
import com.lorsalix.lzmanga.utils.SharedPreferencesUtils;
import com.lorsalix.lzmanga.widget.Comm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * IntentService runs onHandleIntent on a worker thread, but every network step here is enqueued on
 * the HTTP client, so the callbacks below run on the client's threads and share this instance's
 * maps and fields.
 */
public class DownloadService extends IntentService {
    private static final String TAG = "DownloadService";
    /**
     * Reassigned on every loadOneCacheImg call. Each callback holds its own final local cast of
     * the new parser, so a later reassignment does not change which parser reads an earlier
     * response.
     */
    private Parser parser;
    /**
     * This is set once per intent and is the key for the download flag. Callbacks use the name
     * recorded for their chapter when its request was queued.
     */
    private String comicName;
    /**
     * The comic name each chapter was queued under.
     */
    private final Map<Chapter, String> chapterComics = Collections.synchronizedMap(new HashMap<Chapter, String>());
    /**
     * How many images of each chapter have been stored.
     */
    private final Map<Chapter, Integer> savedImages = new HashMap<>();

    /**
     * Looks up the comic name that loadOneCacheImg recorded for this chapter and reads that
     * comic's down flag. A callback therefore still checks the comic it was queued under after
     * comicName has moved on to a later intent. It runs on callback threads without the instance
     * lock, which is why chapterComics is a synchronized map.
     */
    private boolean isDownOn(Chapter chapter) {
        return SharedPreferencesUtils.getDown(AppMain.getInstance(), chapterComics.get(chapter));
    }

    /**
     * Counts one more stored image for the chapter and reports whether this call made the count
     * equal size. With size 3, a missing entry gives 1, then 2, then 3, so only the third call
     * returns true; a fourth call would give 4 and return false, so completion fires once. The
     * method is synchronized on the service, the same lock loadOneCacheImg holds when it clears
     * the entry, which keeps the plain HashMap consistent across callback threads.
     */
    private synchronized boolean imageSaved(Chapter chapter, int size) {
        Integer saved = savedImages.get(chapter);
        int count = saved == null ? 1 : saved + 1;
        savedImages.put(chapter, count);
        return count == size;
    }

    /**
     * Shared failure path. It stores the chapter as incomplete and adds it to Comm.failedLoadChap
     * only if it is not already there, so repeated image failures leave one entry. It then posts a
     * false UpdateUIEvent. Several callbacks repeat these same steps inline instead of calling it.
     */
    private void failChapter(Chapter chapter) {
        chapter.setComplete(false);
        GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
        if (!Comm.failedLoadChap.contains(chapter)) {
            Comm.failedLoadChap.add(chapter);
        }
        EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
    }

    /**
     * Starts one chapter's download by requesting its image list from the parser that matches
     * source, and returns as soon as the request is enqueued. Sources 1 to 10 and 12 to 14 each
     * have a case. Any other value, 11 included, matches no case and queues nothing, so that
     * chapter is neither completed nor failed.
     */
    private synchronized void loadOneCacheImg(final Chapter chapter, boolean updateUI, final int source, final String cid) {
        //用ChapterPath请求该章节的图片列表
        try {
            String ChapterPath;
            ChapterPath = chapter.getPath();
            // Binds the chapter to the current comicName before any request goes out, because
            // isDownOn looks the name up here in every later callback.
            chapterComics.put(chapter, comicName);
            // Clears any stored-image count left from an earlier attempt on this chapter, so
            // imageSaved counts from zero again. With a stale count of 5 on a 20-image chapter,
            // completion would fire after only 15 new images.
            savedImages.remove(chapter);
            // Every case follows the same steps with its own parser and passes its own source
            // number to saveCache, where that number decides the lazy lookup and the Referer
            // header.
            switch (source) {
                // Source 1 uses Dmzj. The steps in this case are the pattern that every other case
                // repeats.
                case 1:
                    parser = new Dmzj();
                    final Dmzj dmzj = (Dmzj) parser;
                    // getImagesRequest builds the list request from the book id and the chapter
                    // path. An exception here reaches the outer catch and is only printed, so the
                    // chapter's complete flag and the progress lists stay as they were.
                    Request dmzjRequest = dmzj.getImagesRequest(cid, ChapterPath);
                    // enqueue returns at once and the callbacks run later on the HTTP client's
                    // threads; only their calls into saveOne and imageSaved take this instance's
                    // lock.
                    AppMain.getHttpClient().newCall(dmzjRequest).enqueue(new Callback() {
                        // A network error or a cancelled call ends here. The chapter is logged,
                        // stored as incomplete, listed once in Comm.failedLoadChap and reported to
                        // the UI as failed.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, "download fail" + chapter.getTitle());
                            Log.e("TRACEERROR", "download fail" + e.getMessage());
                            chapter.setComplete(false);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                            if (!Comm.failedLoadChap.contains(chapter)) {
                                Comm.failedLoadChap.add(chapter);
                            }
                            EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                // string() reads the whole body into memory and closes it. The
                                // unsuccessful branch below never reads the body, so it closes the
                                // response itself.
                                String html = response.body().string();
                                // Parsing runs on the client's callback thread, using the parser
                                // instance created for this particular call.
                                List<ImageUrl> imgUrlList = dmzj.parseImages(html);
                                // An empty list is treated like a network error. saveCache would
                                // have nothing to store, and imageSaved could never report
                                // completion.
                                if (imgUrlList.size() == 0) {
                                    chapter.setComplete(false);
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                                    if (!Comm.failedLoadChap.contains(chapter)) {
                                        Comm.failedLoadChap.add(chapter);
                                    }
                                    EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                                } else {
                                    // The image count is written to the database before any image
                                    // is fetched. It is therefore kept even when the down flag is
                                    // off or a later image fails.
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imgUrlList.size());
                                    // Checks the comic's down flag again, since it may have been
                                    // turned off while the list request was in flight. If it is
                                    // off, the chapter keeps its count, but no images are fetched
                                    // and no event is posted.
                                    if (isDownOn(chapter)) {
                                        // Passing 1 makes saveOne fetch each image directly with
                                        // the fixed Referer it uses for this source.
                                        saveCache(imgUrlList, 1, chapter);
                                    }
                                }
                            } else {
                                // For a non-success status, the unread response is closed and the
                                // shared failChapter path runs.
                                response.close();
                                failChapter(chapter);
                            }
                        }
                    });
                    break;

                // Source 2 uses Sjhh, with the same request, parse, count and save steps as source
                // 1.
                case 2:
                    parser = new Sjhh();
                    final Sjhh sjhh = (Sjhh) parser;
                    Request sjhhRequest = sjhh.getImagesRequest(cid, ChapterPath);
                    AppMain.getHttpClient().newCall(sjhhRequest).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, "download fail" + chapter.getTitle());
                            Log.e("TRACEERROR", "download fail" + e.getMessage());
                            chapter.setComplete(false);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                            if (!Comm.failedLoadChap.contains(chapter)) {
                                Comm.failedLoadChap.add(chapter);
                            }
                            EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String html = response.body().string();
                                List<ImageUrl> imgUrlList = sjhh.parseImages(html);
                                if (imgUrlList.size() == 0) {
                                    chapter.setComplete(false);
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                                    if (!Comm.failedLoadChap.contains(chapter)) {
                                        Comm.failedLoadChap.add(chapter);
                                    }
                                    EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                                } else {
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imgUrlList.size());
                                    if (isDownOn(chapter)) {
                                        saveCache(imgUrlList, 2, chapter);
                                    }
                                }
                            } else {
                                response.close();
                                failChapter(chapter);
                            }
                        }
                    });
                    break;

                // Source 3 uses Mht. Its images are later fetched without an extra header.
                case 3:
                    parser = new Mht();
                    final Mht mht = (Mht) parser;
                    Request mhtRequest = mht.getImagesRequest(cid, ChapterPath);
                    AppMain.getHttpClient().newCall(mhtRequest).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, "download fail" + chapter.getTitle());
                            Log.e("TRACEERROR", "download fail" + e.getMessage());
                            chapter.setComplete(false);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                            if (!Comm.failedLoadChap.contains(chapter)) {
                                Comm.failedLoadChap.add(chapter);
                            }
                            EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String html = response.body().string();
                                List<ImageUrl> imgUrlList = mht.parseImages(html);
                                if (imgUrlList.size() == 0) {
                                    chapter.setComplete(false);
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                                    if (!Comm.failedLoadChap.contains(chapter)) {
                                        Comm.failedLoadChap.add(chapter);
                                    }
                                    EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                                } else {
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imgUrlList.size());
                                    if (isDownOn(chapter)) {
                                        saveCache(imgUrlList, 3, chapter);
                                    }
                                }
                            } else {
                                response.close();
                                failChapter(chapter);
                            }
                        }
                    });
                    break;

                // Source 4 uses Qqmh, with the same flow as source 1.
                case 4:
                    parser = new Qqmh();
                    final Qqmh qqmh = (Qqmh) parser;
                    Request qqmhRequest = qqmh.getImagesRequest(cid, ChapterPath);
                    AppMain.getHttpClient().newCall(qqmhRequest).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, "download fail" + chapter.getTitle());
                            Log.e("TRACEERROR", "download fail" + e.getMessage());
                            chapter.setComplete(false);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                            if (!Comm.failedLoadChap.contains(chapter)) {
                                Comm.failedLoadChap.add(chapter);
                            }
                            EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String html = response.body().string();
                                List<ImageUrl> imgUrlList = qqmh.parseImages(html);
                                if (imgUrlList.size() == 0) {
                                    chapter.setComplete(false);
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                                    if (!Comm.failedLoadChap.contains(chapter)) {
                                        Comm.failedLoadChap.add(chapter);
                                    }
                                    EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                                } else {
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imgUrlList.size());
                                    if (isDownOn(chapter)) {
                                        saveCache(imgUrlList, 4, chapter);
                                    }
                                }
                            } else {
                                response.close();
                                failChapter(chapter);
                            }
                        }
                    });
                    break;

                // Source 5 uses Dmw. Its images later get a Referer that Dmw builds from the
                // chapter path.
                case 5:
                    parser = new Dmw();
                    final Dmw dmw = (Dmw) parser;
                    Request dmwRequest = dmw.getImagesRequest(cid, ChapterPath);
                    AppMain.getHttpClient().newCall(dmwRequest).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, "download fail" + chapter.getTitle());
                            Log.e("TRACEERROR", "download fail" + e.getMessage());
                            chapter.setComplete(false);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                            if (!Comm.failedLoadChap.contains(chapter)) {
                                Comm.failedLoadChap.add(chapter);
                            }
                            EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String html = response.body().string();
                                List<ImageUrl> imgUrlList = dmw.parseImages(html);
                                if (imgUrlList.size() == 0) {
                                    chapter.setComplete(false);
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                                    if (!Comm.failedLoadChap.contains(chapter)) {
                                        Comm.failedLoadChap.add(chapter);
                                    }
                                    EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                                } else {
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imgUrlList.size());
                                    if (isDownOn(chapter)) {
                                        // Passing 5 makes saveOne build a Dmw Referer for every
                                        // image of this chapter.
                                        saveCache(imgUrlList, 5, chapter);
                                    }
                                }
                            } else {
                                response.close();
                                failChapter(chapter);
                            }
                        }
                    });
                    break;

                // Source 6 uses CCmh. saveOne fetches its images with no extra header.
                case 6:
                    parser = new CCmh();
                    final CCmh ccmh = (CCmh) parser;
                    Request ccmhRequest = ccmh.getImagesRequest(cid, ChapterPath);
                    AppMain.getHttpClient().newCall(ccmhRequest).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, "download fail" + chapter.getTitle());
                            Log.e("TRACEERROR", "download fail" + e.getMessage());
                            chapter.setComplete(false);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                            if (!Comm.failedLoadChap.contains(chapter)) {
                                Comm.failedLoadChap.add(chapter);
                            }
                            EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String html = response.body().string();
                                List<ImageUrl> imgUrlList = ccmh.parseImages(html);
                                if (imgUrlList.size() == 0) {
                                    chapter.setComplete(false);
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                                    if (!Comm.failedLoadChap.contains(chapter)) {
                                        Comm.failedLoadChap.add(chapter);
                                    }
                                    EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                                } else {
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imgUrlList.size());
                                    if (isDownOn(chapter)) {
                                        saveCache(imgUrlList, 6, chapter);
                                    }
                                }
                            } else {
                                response.close();
                                failChapter(chapter);
                            }
                        }
                    });
                    break;

                // Source 7 uses Hhmh. The entries parsed here are not image addresses yet, so
                // saveCache resolves each one through a second request before downloading.
                case 7:
                    parser = new Hhmh();
                    final Hhmh hhmh = (Hhmh) parser;
                    Request hhmhRequest = hhmh.getImagesRequest(cid, ChapterPath);
                    AppMain.getHttpClient().newCall(hhmhRequest).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, "download fail" + chapter.getTitle());
                            Log.e("TRACEERROR", "download fail" + e.getMessage());
                            chapter.setComplete(false);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                            if (!Comm.failedLoadChap.contains(chapter)) {
                                Comm.failedLoadChap.add(chapter);
                            }
                            EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String html = response.body().string();
                                List<ImageUrl> imgUrlList = hhmh.parseImages(html);
                                if (imgUrlList.size() == 0) {
                                    chapter.setComplete(false);
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                                    if (!Comm.failedLoadChap.contains(chapter)) {
                                        Comm.failedLoadChap.add(chapter);
                                    }
                                    EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                                } else {
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imgUrlList.size());
                                    if (isDownOn(chapter)) {
                                        // Passing 7 sends this list down saveCache's lazy lookup
                                        // path instead of straight to saveOne.
                                        saveCache(imgUrlList, 7, chapter);
                                    }
                                }
                            } else {
                                response.close();
                                failChapter(chapter);
                            }
                        }
                    });
                    break;

                // Source 8 uses Mh57, with the same flow as source 1.
                case 8:
                    parser = new Mh57();
                    final Mh57 mh57 = (Mh57) parser;
                    Request mh57Request = mh57.getImagesRequest(cid, ChapterPath);
                    AppMain.getHttpClient().newCall(mh57Request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, "download fail" + chapter.getTitle());
                            Log.e("TRACEERROR", "download fail" + e.getMessage());
                            chapter.setComplete(false);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                            if (!Comm.failedLoadChap.contains(chapter)) {
                                Comm.failedLoadChap.add(chapter);
                            }
                            EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String html = response.body().string();
                                List<ImageUrl> imgUrlList = mh57.parseImages(html);
                                if (imgUrlList.size() == 0) {
                                    chapter.setComplete(false);
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                                    if (!Comm.failedLoadChap.contains(chapter)) {
                                        Comm.failedLoadChap.add(chapter);
                                    }
                                    EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                                } else {
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imgUrlList.size());
                                    if (isDownOn(chapter)) {
                                        saveCache(imgUrlList, 8, chapter);
                                    }
                                }
                            } else {
                                response.close();
                                failChapter(chapter);
                            }
                        }
                    });
                    break;

                // Source 9 uses Hzmh, with the same flow as source 1.
                case 9:
                    parser = new Hzmh();
                    final Hzmh hzmh = (Hzmh) parser;
                    Request hzmhRequest = hzmh.getImagesRequest(cid, ChapterPath);
                    AppMain.getHttpClient().newCall(hzmhRequest).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, "download fail" + chapter.getTitle());
                            Log.e("TRACEERROR", "download fail" + e.getMessage());
                            chapter.setComplete(false);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                            if (!Comm.failedLoadChap.contains(chapter)) {
                                Comm.failedLoadChap.add(chapter);
                            }
                            EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {

                                String html = response.body().string();
                                //解析得到图片列表
                                List<ImageUrl> imgUrlList = hzmh.parseImages(html);
                                if (imgUrlList.size() == 0) {
                                    chapter.setComplete(false);
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                                    if (!Comm.failedLoadChap.contains(chapter)) {
                                        Comm.failedLoadChap.add(chapter);
                                    }
                                    EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                                } else {
                                    //更新数据库中的图片数量
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imgUrlList.size());
                                    if (isDownOn(chapter)) {
                                        saveCache(imgUrlList, 9, chapter);
                                    }
                                }
                            } else {
                                response.close();
                                failChapter(chapter);
                            }
                        }
                    });
                    break;

                // Source 10 uses Dmzjv2. saveOne gives its images the same fixed Referer as source
                // 1.
                case 10:
                    parser = new Dmzjv2();
                    final Dmzjv2 dmzjv2 = (Dmzjv2) parser;
                    Request dmzjv2Request = dmzjv2.getImagesRequest(cid, ChapterPath);
                    AppMain.getHttpClient().newCall(dmzjv2Request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, "download fail" + chapter.getTitle());
                            Log.e("TRACEERROR", "download fail" + e.getMessage());
                            chapter.setComplete(false);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                            if (!Comm.failedLoadChap.contains(chapter)) {
                                Comm.failedLoadChap.add(chapter);
                            }
                            EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {

                                String html = response.body().string();
                                //解析得到图片列表
                                List<ImageUrl> imgUrlList = dmzjv2.parseImages(html);
                                if (imgUrlList.size() == 0) {
                                    chapter.setComplete(false);
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                                    if (!Comm.failedLoadChap.contains(chapter)) {
                                        Comm.failedLoadChap.add(chapter);
                                    }
                                    EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                                } else {
                                    //更新数据库中的图片数量
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imgUrlList.size());
                                    if (isDownOn(chapter)) {
                                        // Passing 10 groups these images with source 1 when
                                        // saveOne chooses the Referer header.
                                        saveCache(imgUrlList, 10, chapter);
                                    }
                                }
                            } else {
                                response.close();
                                failChapter(chapter);
                            }
                        }
                    });
                    break;

                // Source 12 uses Gfmh. There is no case 11, so that value queues nothing.
                case 12:
                    parser = new Gfmh();
                    final Gfmh gfmh = (Gfmh) parser;
                    Request gfmhRequest = gfmh.getImagesRequest(cid, ChapterPath);
                    AppMain.getHttpClient().newCall(gfmhRequest).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, "download fail" + chapter.getTitle());
                            Log.e("TRACEERROR", "download fail" + e.getMessage());
                            chapter.setComplete(false);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                            if (!Comm.failedLoadChap.contains(chapter)) {
                                Comm.failedLoadChap.add(chapter);
                            }
                            EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String html = response.body().string();
                                List<ImageUrl> imgUrlList = gfmh.parseImages(html);
                                if (imgUrlList.size() == 0) {
                                    chapter.setComplete(false);
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                                    if (!Comm.failedLoadChap.contains(chapter)) {
                                        Comm.failedLoadChap.add(chapter);
                                    }
                                    EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                                } else {
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imgUrlList.size());
                                    if (isDownOn(chapter)) {
                                        saveCache(imgUrlList, 12, chapter);
                                    }
                                }
                            } else {
                                response.close();
                                failChapter(chapter);
                            }
                        }
                    });
                    break;

                // Source 13 uses Fcam. saveOne adds the Referer returned by Fcam.getFCHeader to
                // each image request.
                case 13:
                    parser = new Fcam();
                    final Fcam fcam = (Fcam) parser;
                    Request fcamRequest = fcam.getImagesRequest(cid, ChapterPath);
                    AppMain.getHttpClient().newCall(fcamRequest).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, "download fail" + chapter.getTitle());
                            Log.e("TRACEERROR", "download fail" + e.getMessage());
                            chapter.setComplete(false);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                            if (!Comm.failedLoadChap.contains(chapter)) {
                                Comm.failedLoadChap.add(chapter);
                            }
                            EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {

                                String html = response.body().string();
                                List<ImageUrl> imgUrlList = fcam.parseImages(html);
                                if (imgUrlList.size() == 0) {
                                    chapter.setComplete(false);
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                                    if (!Comm.failedLoadChap.contains(chapter)) {
                                        Comm.failedLoadChap.add(chapter);
                                    }
                                    EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                                } else {
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imgUrlList.size());
                                    if (isDownOn(chapter)) {
                                        // Passing 13 gives each image request Fcam's Referer in
                                        // saveOne.
                                        saveCache(imgUrlList, 13, chapter);
                                    }
                                }
                            } else {
                                response.close();
                                failChapter(chapter);
                            }
                        }
                    });
                    break;

                // Source 14 uses Kmhv2. It is the highest source number with a case.
                case 14:
                    parser = new Kmhv2();
                    final Kmhv2 kmhv2 = (Kmhv2) parser;
                    Request kmhv2Request = kmhv2.getImagesRequest(cid, ChapterPath);
                    AppMain.getHttpClient().newCall(kmhv2Request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, "download fail" + chapter.getTitle());
                            Log.e("TRACEERROR", "download fail" + e.getMessage());
                            chapter.setComplete(false);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                            if (!Comm.failedLoadChap.contains(chapter)) {
                                Comm.failedLoadChap.add(chapter);
                            }
                            EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {

                                String html = response.body().string();
                                //解析得到图片列表
                                List<ImageUrl> imgUrlList = kmhv2.parseImages(html);
                                if (imgUrlList.size() == 0) {
                                    chapter.setComplete(false);
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                                    if (!Comm.failedLoadChap.contains(chapter)) {
                                        Comm.failedLoadChap.add(chapter);
                                    }
                                    EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                                } else {
                                    //更新数据库中的图片数量
                                    GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imgUrlList.size());
                                    if (isDownOn(chapter)) {
                                        saveCache(imgUrlList, 14, chapter);
                                    }
                                }
                            } else {
                                response.close();
                                failChapter(chapter);
                            }
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            // This catches only exceptions thrown while the parser is chosen and the request is
            // enqueued. Callback failures are handled inside the callbacks. A caught exception is
            // printed and the chapter gets no failed mark.
            e.printStackTrace();
        }
    }

    /**
     * Turns a parsed image list into one saveOne call per entry. Each call gets the entry's index
     * as its position and the list size as the count imageSaved must reach. Positions follow list
     * order, so the database keys pages 0 to size-1 in the order the parser returned them.
     */
    private void saveCache(final List<ImageUrl> mList, final int source, final Chapter chapter) {
        try {
            //包含了所有图片网址的mList
            if (source == 7) {
                // Source 7 entries must first be fetched with Hhmh's lazy request, and the real
                // address is parsed from the reply. Images of this source are saved in whatever
                // order the replies arrive, while position still keeps each one in its list slot.
                for (int i = 0; i < mList.size(); i++) {
                    // A final copy of i, because the anonymous callback cannot read the changing
                    // loop variable.
                    final int position = i;
                    //当前的img位置信息，从上方的 int i =0 进行读取
                    final Hhmh hhmh = new Hhmh();
                    // A fresh Hhmh is created for each entry, and its getLazyRequest builds the
                    // lookup request from that entry's url.
                    Request lazyImgRequest = hhmh.getLazyRequest(mList.get(i).getUrl());
                    AppMain.getHttpClient().newCall(lazyImgRequest).enqueue(new Callback() {
                        // A failed lookup fails the whole chapter. This position is then never
                        // saved, so the count can no longer reach size and the other images cannot
                        // mark the chapter complete.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            chapter.setComplete(false);
                            Log.e(TAG, "download fail" + chapter.getTitle());
                            Log.e("TRACEERROR", "download fail" + e.getMessage());
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                            if (!Comm.failedLoadChap.contains(chapter)) {
                                Comm.failedLoadChap.add(chapter);
                            }
                            EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String html = response.body().string();
                                String imgUrl = hhmh.parseLazy(html, "");
                                // The flag is checked again when the lookup returns, so turning it
                                // off stops images whose lookups were still pending.
                                if (isDownOn(chapter)) {
                                    saveOne(imgUrl, source, chapter, position, mList.size());
                                    //上方的position是当前的img位置信息
                                }
                            } else {
                                // A non-success status on the lookup closes the response and fails
                                // the chapter, just like a network error.
                                response.close();
                                failChapter(chapter);
                            }
                        }
                    });
                }
            } else {
                // Other sources already hold image addresses, so saveOne is called directly. The
                // flag is read before each image, and once it is off the remaining entries are
                // skipped.
                for (int i = 0; i < mList.size(); i++) {
                    ImageUrl imgObject = mList.get(i);
                    if (isDownOn(chapter)) {
                        saveOne(imgObject.getUrl(), source, chapter, i, mList.size());
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions from these loops are only printed. Requests queued before the exception
            // keep running.
            e.printStackTrace();
        }
    }

    /**
     * Fetches one image, shrinks and re-encodes it, and stores it under the chapter id, book id
     * and position. Storing all size images marks the chapter complete. The lock covers only
     * building and queueing the request.
     */
    private synchronized void saveOne(final String imgUrl, final int source, final Chapter chapter, final int position, final int size) {
        try {
            Request saveOneRequest;
            // The Referer depends on source. Sources 1 and 10 get the same fixed page, 13 gets
            // Fcam's header, 5 gets Dmw's header, and every other source sends no Referer.
            if (source == 1 || source == 10) {
                saveOneRequest = new Request.Builder().url(imgUrl)
                        .addHeader("Referer", "http://m.dmzj.com/")
                        .build();
            } else if (source == 13) {
                Fcam fcam = new Fcam();
                saveOneRequest = new Request.Builder().url(imgUrl)
                        .addHeader("Referer", fcam.getFCHeader())
                        .build();
            } else if (source == 5) {
                Dmw dmw = new Dmw();
                // A null chapter path falls back to Dmw's no-argument header instead of passing
                // null into getDMWHeader.
                if (chapter.getPath() != null) {
                    saveOneRequest = new Request.Builder().url(imgUrl)
                            .addHeader("Referer", dmw.getDMWHeader(chapter.getPath()))
                            .build();
                } else {
                    saveOneRequest = new Request.Builder().url(imgUrl)
                            .addHeader("Referer", dmw.getDMWHeader())
                            .build();
                }
            } else {
                saveOneRequest = new Request.Builder().url(imgUrl).build();
            }
            // This is the last flag check for this image: turning the download off skips it only
            // if that happens before this line. Once queued, the request runs to the end and its
            // image is still stored.
            if (isDownOn(chapter)) {
                AppMain.getHttpClient().newCall(saveOneRequest).enqueue(new Callback() {
                    // A network error, or a call cancelled when the service is destroyed, fails
                    // the chapter. Images stored earlier stay in the database, but this position
                    // never adds to the count.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(TAG, "download fail" + chapter.getTitle());
                        Log.e("TRACEERROR", "download fail" + e.getMessage());
                        chapter.setComplete(false);
                        GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                        if (!Comm.failedLoadChap.contains(chapter)) {
                            Comm.failedLoadChap.add(chapter);
                        }
                        EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (response.isSuccessful()) {
                                // The body is read as a stream and copied fully into memory before
                                // decoding.
                                InputStream inputStream = response.body().byteStream();
                                if (inputStream != null) {
                                    //根据InputStream获取图片byte[]
                                    byte[] bytes = BitmpUtils.readStreamToBytes(inputStream);

                                    //根据图片byte[]生成Bitmap
                                    Bitmap sampleBitmap = null;
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // inSampleSize comes from BitmpUtils.calculateInSampleSize,
                                    // using the screen size and the raw bytes. For values above 1,
                                    // BitmapFactory subsamples, so a value of 2 decodes at half
                                    // the width and half the height.
                                    options.inSampleSize = BitmpUtils.calculateInSampleSize(AppMain.screenWidth, AppMain.screenHeight, bytes);
                                    // decodeByteArray returns null for data it cannot decode. The
                                    // result is then scaled by scaleBitmap to the screen width.
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                                    sampleBitmap = BitmpUtils.scaleBitmap(bitmap, AppMain.screenWidth);
                                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                                    // If no scaled bitmap comes back, nothing is stored and the
                                    // chapter fails.
                                    if (sampleBitmap != null) {
                                        // The scaled bitmap is re-encoded in memory as JPEG at
                                        // quality 30 of 100, then recycled right away, since only
                                        // the encoded bytes are needed from here on.
                                        sampleBitmap.compress(Bitmap.CompressFormat.JPEG, 30, os);
                                        sampleBitmap.recycle();

                                        // The JPEG bytes pass through BitmpUtils.compress at its
                                        // BEST_COMPRESSION level. The database therefore holds
                                        // that function's output, not the plain JPEG.
                                        byte[] newByte = BitmpUtils.compress(os.toByteArray(), BitmpUtils.Level.BEST_COMPRESSION);
                                        //将图片byte[]加入cache数据库,position表征的就是循环到的图片。position是在[0,size)之间循环的
                                        GreenDaoManager.getCacheDBOpenHelper().
                                                addContent(newByte, chapter.getChapter_id(), chapter.getBookid(), position);
                                        // size is the length of the parsed list. For a 20-image
                                        // chapter, completion is signalled once all 20 are
                                        // stored.
                                        if (imageSaved(chapter, size)) {//最后一张图片保存后视为章节下载完毕
                                            // Runs only on the call where imageSaved reports the
                                            // last of the size images. The chapter is stored as
                                            // complete, added once to Comm.downLoadChap and
                                            // reported to the UI as finished a single time.
                                            chapter.setComplete(true);
                                            GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                                            if (!Comm.downLoadChap.contains(chapter)) {
                                                Comm.downLoadChap.add(chapter);
                                            }
                                            EventBus.getDefault().post(new UpdateUIEvent(chapter, true));
                                            Log.e(TAG, "download finish" + chapter.getTitle());
                                        }
                                    } else {
                                        failChapter(chapter);
                                    }
                                }
                            } else {
                                // A non-success status for the image itself closes the response
                                // and repeats the failChapter steps inline.
                                response.close();
                                chapter.setComplete(false);
                                GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                                if (!Comm.failedLoadChap.contains(chapter)) {
                                    Comm.failedLoadChap.add(chapter);
                                }
                                EventBus.getDefault().post(new UpdateUIEvent(chapter, false));
                            }
                        } catch (Exception e) {
                            // Any exception while reading, decoding, compressing or storing this
                            // image fails the whole chapter, and this position is never counted
                            // toward size.
                            e.printStackTrace();
                            failChapter(chapter);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * IntentService needs a worker thread name, passed to super here. The platform creates the
     * service through this no-argument constructor.
     */
    public DownloadService() {
        //给个名字
        super("DownloadService");
    }

    /**
     * Downloads the chapters between two indexes of Comm.chapters, given in either order, always
     * walking from the higher index down to the lower. It first stores the chapter total and the
     * number of chapters to fetch under comicName. Both indexes must fall inside the copied list;
     * otherwise get throws and the catch below ends the loop.
     */
    public void downLoadComic(int fromChaptersPosition, int toChaptersPosition, int comic_source, String book_id) {
        try {
            List<Chapter> chapters = new ArrayList<>();
            // The list is copied once, so the indexes refer to the chapter list as it stood when
            // this download began, even if Comm.chapters changes meanwhile.
            chapters.addAll(Comm.chapters);
            SharedPreferencesUtils.saveChapterSize(AppMain.getInstance(), comicName, chapters.size());
            if (fromChaptersPosition <= toChaptersPosition) {//章节顺序
                // The range size counts both ends: from 3 to 7 gives 5.
                SharedPreferencesUtils.saveNeedDownSize(AppMain.getInstance(), comicName, toChaptersPosition - fromChaptersPosition + 1);
                int position = 0;
                for (int i = fromChaptersPosition; i <= toChaptersPosition; i++) {
                    // i only counts iterations. The index used is to minus position, so a range
                    // from 2 to 4 visits chapters 4, 3 and 2.
                    Chapter chapter = chapters.get(toChaptersPosition - position);
                    //从chapters中按照下载界面中的指示下载某一个章节
                    position++;
                    // Chapters the cache database already reports as complete are not fetched
                    // again. They are added to Comm.downLoadChap and reported as finished right
                    // away, so event listeners see them as done.
                    if (GreenDaoManager.getCacheDBOpenHelper().selectChapterComplete(chapter)) {
                        //如果视为已完成
                        if (!Comm.downLoadChap.contains(chapter)) {
                            Comm.downLoadChap.add(chapter);
                        }
                        EventBus.getDefault().post(new UpdateUIEvent(chapter, true));
                        Log.e(TAG, "download finish" + chapter.getTitle());
                        continue;
                    }
                    // The flag is read by comicName here rather than through isDownOn, because the
                    // chapter has not yet been recorded in chapterComics.
                    if (SharedPreferencesUtils.getDown(AppMain.getInstance(), comicName)) {
                        // Each call only queues the list request, so this loop ends quickly while
                        // the downloads continue on the client's threads.
                        loadOneCacheImg(chapter, true, comic_source, book_id);
                    }
                }
            } else {
                // With the arguments reversed, a range from 7 down to 3 also counts 5 chapters.
                SharedPreferencesUtils.saveNeedDownSize(AppMain.getInstance(), comicName, fromChaptersPosition - toChaptersPosition + 1);
                int position = 0;
                for (int i = toChaptersPosition; i <= fromChaptersPosition; i++) {
                    // Here the walk starts at from, which is now the higher index: 7 to 3 visits
                    // chapters 7, 6, 5, 4 and 3.
                    Chapter chapter = chapters.get(fromChaptersPosition - position);
                    position++;

                    if (GreenDaoManager.getCacheDBOpenHelper().selectChapterComplete(chapter)) {//如果视为已完成
                        if (!Comm.downLoadChap.contains(chapter)) {
                            Comm.downLoadChap.add(chapter);
                        }
                        EventBus.getDefault().post(new UpdateUIEvent(chapter, true));
                        Log.e(TAG, "download finish" + chapter.getTitle());
                        continue;
                    }
                    if (SharedPreferencesUtils.getDown(AppMain.getInstance(), comicName)) {
                        loadOneCacheImg(chapter, true, comic_source, book_id);
                    }
                }
            }
        } catch (Exception e) {
            // An exception, such as an index outside the copied list, is printed and the rest of
            // the range is not queued. Chapters queued before it keep downloading.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // After the service stops, every call queued or running on the client's dispatcher is
        // cancelled. OkHttp reports each cancelled call through its onFailure, so the chapters
        // those calls belonged to end up stored as failed.
        super.onDestroy();
        //取消所有未完成的请求
        AppMain.getHttpClient().dispatcher().cancelAll();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.e(TAG, "onStartCommand invoke");
        Bundle bundle = intent.getExtras();
        // An intent without extras is ignored, and no shared state is reset.
        if (bundle != null) {
            // comicName is overwritten for each intent. Callbacks from an earlier intent still
            // reach their own comic through chapterComics.
            comicName = bundle.getString("comicName");

            // Missing extras fall back to start 0, end 0 and source 1, which downloads only the
            // chapter at index 0 through Dmzj.
            int fromChaptersPosition = bundle.getInt("start", 0);
            int toChaptersPosition = bundle.getInt("end", 0);
            int source = bundle.getInt("source", 1);
            String book_id = bundle.getString("cid");
            //下载开始前重置下载状态
            Comm.downLoadChap.clear();
            Comm.failedLoadChap.clear();
            Comm.downLoadTitle = comicName;
            // Marks the comic as downloading in shared preferences before any request is queued.
            SharedPreferencesUtils.saveDowning(AppMain.getInstance(), comicName, true);//设置漫画下载状态为true
            // Runs on the service's worker thread and returns once every list request in the range
            // has been queued.
            downLoadComic(fromChaptersPosition, toChaptersPosition, source, book_id);//开始下载
        }
    }
}
