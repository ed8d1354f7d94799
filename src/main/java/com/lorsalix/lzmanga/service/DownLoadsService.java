/*
 * Downloads comic chapters for offline reading as an Android started service. Each start request
 * is queued on a private HandlerThread, where handleIntent reads the comic's extras, resets the
 * shared ReaderState lists and hands a chapter range to downloadChapters, which calls startSource
 * for each chapter not yet stored. startSource picks a parser by source number and enqueues the
 * chapter's page-list request on the cached OkHttp client; that callback parses image URLs and
 * passes them to downloadImages, which calls saveImage per page to fetch, downscale, JPEG-compress
 * and store each image. A chapter is marked complete once its stored page rows reach its page
 * count, and results are recorded in ReaderState and posted as ChapterState events on EventBus.
 * The per-comic boolean preference keyed by comicName, set true at the start, is rechecked before
 * most steps, so clearing it stops further requests and saves.
 */
package com.lorsalix.lzmanga.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.base.ComicSource;
import com.lorsalix.lzmanga.broadcast.ChapterState;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.source.CCmh;
import com.lorsalix.lzmanga.source.Dmw;
import com.lorsalix.lzmanga.source.Dmzj;
import com.lorsalix.lzmanga.source.Dmzjv2;
import com.lorsalix.lzmanga.source.Fcam;
import com.lorsalix.lzmanga.source.Gfmh;
import com.lorsalix.lzmanga.source.Hhmh;
import com.lorsalix.lzmanga.source.Hzmh;
import com.lorsalix.lzmanga.source.Kmhv2;
import com.lorsalix.lzmanga.source.Kumh;
import com.lorsalix.lzmanga.source.MMmh;
import com.lorsalix.lzmanga.source.Mh517;
import com.lorsalix.lzmanga.source.Mh57;
import com.lorsalix.lzmanga.source.Mh77;
import com.lorsalix.lzmanga.source.Mhp;
import com.lorsalix.lzmanga.source.Mht;
import com.lorsalix.lzmanga.source.Mhtao;
import com.lorsalix.lzmanga.source.Qqmh;
import com.lorsalix.lzmanga.source.Sjhh;
import com.lorsalix.lzmanga.source.Xxmh;
import com.lorsalix.lzmanga.source.new_source.Acg456mh;
import com.lorsalix.lzmanga.source.new_source.CXmh;
import com.lorsalix.lzmanga.source.new_source.Dggmh;
import com.lorsalix.lzmanga.source.new_source.J8mh;
import com.lorsalix.lzmanga.source.new_source.LLmh;
import com.lorsalix.lzmanga.source.new_source.Lovemh;
import com.lorsalix.lzmanga.source.new_source.Mhl_mh;
import com.lorsalix.lzmanga.source.new_source.Mht_mh;
import com.lorsalix.lzmanga.source.new_source.QinQin_mh;
import com.lorsalix.lzmanga.source.new_source.SevenTwomh;
import com.lorsalix.lzmanga.utils.BitmapUtils;
import com.lorsalix.lzmanga.utils.BitmpUtils;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.PreferenceStore;
import com.lorsalix.lzmanga.widget.ReaderState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * A started service only: onBind returns null, so clients drive it with startService intents, and
 * each intent is processed on one background thread while the network work it starts runs on
 * OkHttp's threads.
 */
public class DownLoadsService extends Service {
    /**
     * Set from the latest intent and read by callbacks when they run, so the flag checks,
     * preference writes and the completion path use whichever comic name was stored last.
     */
    private String comicName;
    /**
     * Read only by onStartCommand to pick the restart policy; false means the system does not
     * recreate the service with the intent after killing it.
     */
    private boolean stickyRestart = false;
    /**
     * Holds the parser created by the most recent startSource call; each callback keeps its own
     * final typed reference, so a later call overwriting this field does not change which parser a
     * pending callback uses.
     */
    private ComicSource sourceParser;
    /**
     * Looper of the HandlerThread made in onCreate; onDestroy quits it to end that thread.
     */
    private volatile Looper serviceLooper;
    /**
     * Posts start requests to serviceLooper; created in onCreate, which the system runs before any
     * onStartCommand, so it is set by the time onStart uses it.
     */
    private volatile MessageHandler messageHandler;
    /**
     * Starts true and is switched off the first time a page is skipped for low storage, so the
     * storage warning event is posted at most once per service instance.
     */
    private boolean notifyPending = true;


    @Override
    public void onCreate() {
        super.onCreate();
        // A dedicated thread keeps handleIntent's database reads and preference writes off the
        // main thread.
        HandlerThread thread = new HandlerThread("IntentService[DownLoadsService]");
        thread.start();
        // getLooper blocks until the thread has prepared its looper, so the handler below is
        // always bound to a live looper.
        this.serviceLooper = thread.getLooper();
        this.messageHandler = new MessageHandler(this.serviceLooper);
        Log.d("DownloadService", "onCreate() executed");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // obtainMessage reuses a pooled Message already targeted at messageHandler.
        Message msg = this.messageHandler.obtainMessage();
        // arg1 keeps the start id next to the intent; handleMessage reads only obj.
        msg.arg1 = startId;
        msg.obj = intent;
        // Queued, not run here, so the main thread returns at once; intents are then handled one
        // after another in arrival order.
        this.messageHandler.sendMessage(msg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("DownloadService", "onStartCommand() executed");
        onStart(intent, startId);
        // START_REDELIVER_INTENT would have the system restart the service with the same intent
        // after a kill; START_NOT_STICKY lets it stay stopped.
        return this.stickyRestart ? Service.START_REDELIVER_INTENT : Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers only start the service.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every queued and running call on this client's dispatcher. Their callbacks then
        // fail with the message "Canceled", which the download callbacks only log, so chapters
        // stopped this way are not marked failed.
        AppMain.getCacheHttpClient().dispatcher().cancelAll();
        // quit drops messages still waiting, so intents not yet handled are never processed.
        this.serviceLooper.quit();
        Log.d("DownloadService", "onDestroy() executed");
    }

    public void handleIntent(Intent intent) {
        // With no extras nothing is read and no download starts.
        Bundle b = intent.getExtras();
        if (b != null) {
            this.comicName = b.getString("comicName");

            // Missing range extras default to 0..0, i.e. only the chapter at index 0.
            int start = b.getInt("start", 0);
            int end = b.getInt("end", 0);
            // A missing source defaults to 1.
            int source = b.getInt("source", 1);
            String sourceUrl = b.getString("cid");
            // getLong returns 0 when the id extra is absent.
            long id = b.getLong("id");

            // The chapter list comes from the local store by book id; downloadChapters indexes
            // into it with start and end.
            List<Chapter> chapters = ComicStore.getDataHelper().getChapters(id);
            // Both result lists are emptied for each new intent, so completion and failure entries
            // of an earlier run are dropped before this run adds its own.
            ReaderState.completedChapters.clear();
            ReaderState.failedChapters.clear();
            // Shared reader state is pointed at this comic and switched to cache mode before any
            // download begins.
            ReaderState.comicTitle = this.comicName;
            ReaderState.cacheMode = true;
            // Turns the per-comic flag on; every later gate in this class reads this same key, and
            // clearing it elsewhere halts remaining work.
            PreferenceStore.putUserBoolean(AppMain.getInstance(), this.comicName, true);
            // Written before downloading starts; the value is set to false for this comic.
            PreferenceStore.setReadyDown(this, this.comicName, false);
            // Runs on the handler thread but only enqueues requests, so it returns long before
            // images are saved.
            downloadChapters(start, end, source, sourceUrl, chapters);
        }
    }


    public void downloadChapters(int start, int end, int source, String sourceUrl, List<Chapter> chapters) {
        try {
            // A copy, so later changes to the list returned by the store don't affect the indices
            // used below.
            List<Chapter> temp = new ArrayList<>();
            temp.addAll(chapters);
            // Records the comic's total chapter count before the range is processed.
            PreferenceStore.setChapterSize(AppMain.getInstance(), this.comicName, temp.size());
            // An event for the first chapter is posted before the range is walked; on an empty
            // list get(0) throws, the catch logs it, and nothing is downloaded.
            EventBus.getDefault().post(new ChapterState(temp.get(0), true));
            // Both branches visit the same indices from the larger bound down to the smaller one;
            // only the size formula and loop bounds are mirrored.
            if (start <= end) {
                // Inclusive count: start 2, end 5 gives 4 chapters to download.
                PreferenceStore.setNeedDownSize(AppMain.getInstance(), this.comicName, end - start + 1);
                for (int i = start; i <= end; ++i) {
                    // Walks backwards: with start 2 and end 5, i = 2, 3, 4, 5 gives index 5, 4, 3,
                    // 2.
                    int index = end - (i - start);
                    // An index past the list end throws here; the catch stops the loop, and
                    // chapters already handed to startSource keep downloading.
                    Chapter chapter = temp.get(index);
                    // A chapter the store already reports as downloaded is not fetched again; it
                    // is marked complete and announced at once.
                    if (ComicStore.getDataHelper().isChapterDownloaded(chapter)) {
                        chapter.setComplete(true);
                        // Added to the shared list without going through saveImage, so saveImage's
                        // id scan also sees these chapters.
                        ReaderState.completedChapters.add(chapter);
                        EventBus.getDefault().post(new ChapterState(chapter, true));
                        Log.e("DownloadService", "download finish" + chapter.getTitle());
                    } else if (PreferenceStore.getUserBoolean(AppMain.getInstance(), this.comicName)) {
                        // Only while the comic's flag is still on; clearing it part way through
                        // skips the remaining chapters of the range.
                        startSource(chapter, true, source, sourceUrl);
                    }
                }
            } else {
                // Same count from the other side: start 5, end 2 gives 4.
                PreferenceStore.setNeedDownSize(AppMain.getInstance(), this.comicName, start - end + 1);
                for (int i = end; i <= start; ++i) {
                    // With start 5 and end 2, i = 2, 3, 4, 5 gives index 5, 4, 3, 2, the same
                    // order as the other branch.
                    int index = start - (i - end);
                    Chapter chapter = temp.get(index);
                    if (ComicStore.getDataHelper().isChapterDownloaded(chapter)) {
                        chapter.setComplete(true);
                        ReaderState.completedChapters.add(chapter);
                        EventBus.getDefault().post(new ChapterState(chapter, true));
                        Log.e("DownloadService", "download finish" + chapter.getTitle());
                    } else if (PreferenceStore.getUserBoolean(AppMain.getInstance(), this.comicName)) {
                        // Same gate as the ascending branch.
                        startSource(chapter, true, source, sourceUrl);
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception ends the walk; it is only printed and no failure event is posted for
            // chapters that were not reached.
            ex.printStackTrace();
        }
    }


    /**
     * Requests one chapter's page list from the parser chosen by source and, on success, hands the
     * parsed image URLs on to downloadImages. The synchronized lock is held only while the request
     * is built and enqueued; the callbacks run later on OkHttp's threads without it.
     */
    private synchronized void startSource(final Chapter chapter, final boolean updateUI, final int source, String sourceUrl) {
        try {
            // The chapter path is what each parser combines with sourceUrl to build its page-list
            // request.
            final String path = chapter.getPath();

            // Each case creates its own parser, enqueues its request and repeats the same failure
            // handling; only the parser type, a few parse arguments and the number passed to
            // downloadImages differ.
            switch (source) {
                // Source 1 uses Dmzj; its images are later requested with a fixed Referer header,
                // the same one used for source 10.
                case 1:
                    // A new parser per chapter call; the field keeps only the latest one.
                    sourceParser = new Dmzj();
                    final Dmzj dmzj = (Dmzj) sourceParser;
                    // Building the request may throw; the outer catch then prints it and the
                    // chapter gets no event.
                    Request request = dmzj.getImagesRequest(sourceUrl, path);
                    // enqueue returns immediately, so the lock on this method is released before
                    // the response arrives.
                    AppMain.getCacheHttpClient().newCall(request).enqueue(new Callback() {
                        // Runs on an OkHttp thread when the page-list call cannot complete. An
                        // empty message or any message other than "Canceled" fails the chapter:
                        // complete=false is written to the store, the chapter joins failedChapters
                        // and a failure event is posted. A canceled call is only logged.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            // TextUtils.isEmpty is also true for null, so an exception without a
                            // message is treated as a failure and never reaches the equals call
                            // below.
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                // "Canceled" is the message OkHttp gives calls stopped through
                                // cancel, as onDestroy does.
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    // Same three steps as the empty-message branch: store, failed
                                    // list, event.
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Called for any HTTP status; pageListOk closes and fails non-success
                        // responses so only success bodies are parsed.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // On false the chapter has already been failed and the response
                            // closed.
                            if (pageListOk(response, chapter)) {
                                // string() reads the whole body into memory and closes the
                                // response, so it cannot be read a second time.
                                String res = response.body().string();
                                // An empty list from the parser means no page images were found in
                                // the response.
                                final List<ImageUrl> lists = dmzj.parseImages(res);
                                // Zero pages counts as a failed chapter and downloadImages is not
                                // called.
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    // Records lists.size() as the chapter's page count in the
                                    // store; saveImage declares the chapter finished when its
                                    // saved page rows equal chapter.getCount().
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    // Rechecked after the round trip: if the comic's flag was
                                    // cleared meanwhile, no image is requested and the chapter
                                    // gets no further event.
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // 1 is this case's source number; saveImage uses it to add
                                        // the fixed Referer.
                                        downloadImages(lists, 1, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;
                // Source 2 uses Sjhh; its images are fetched with a plain request and no extra
                // header.
                case 2:
                    sourceParser = new Sjhh();
                    // Typed local copy captured by the callbacks, so they keep using this parser
                    // even if the field changes.
                    final Sjhh sj = (Sjhh) sourceParser;
                    Request request2 = sj.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(request2).enqueue(new Callback() {
                        // Same failure rules as source 1: only a "Canceled" message is ignored.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Success bodies are parsed by Sjhh.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = sj.parseImages(res);
                                // An empty page list fails the chapter instead of leaving it
                                // pending.
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    // Page total stored before any image is requested, so the
                                    // completion count in saveImage is already known.
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // Passing 2 gives this source's pages the plain request
                                        // branch in saveImage.
                                        downloadImages(lists, 2, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;
                // Source 3 uses Mht, with no extra header on image requests.
                case 3:
                    sourceParser = new Mht();
                    final Mht mht = (Mht) sourceParser;
                    Request request3 = mht.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(request3).enqueue(new Callback() {
                        // Failure handling as in the cases above.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // The response body is read only when pageListOk returns true.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = mht.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    // Records the page total for the chapter before the images are
                                    // queued.
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // 3 selects the plain request in saveImage.
                                        downloadImages(lists, 3, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;
                // Source 4 uses Qqmh; its image requests carry no extra header.
                case 4:
                    sourceParser = new Qqmh();
                    final Qqmh qqmh = (Qqmh) sourceParser;
                    Request request4 = qqmh.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(request4).enqueue(new Callback() {
                        // A canceled page-list call leaves the chapter untouched; other errors
                        // fail it.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Parsed by Qqmh on success.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = qqmh.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // 4 goes down the header-less branch in saveImage.
                                        downloadImages(lists, 4, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;
                // Source 5 uses Dmw, the one source whose parsed ImageUrl entries carry a header
                // value that saveImage sends as Referer.
                case 5:
                    sourceParser = new Dmw();
                    final Dmw dmw = (Dmw) sourceParser;
                    Request request5 = dmw.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(request5).enqueue(new Callback() {
                        // Same failure rules as the other cases.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Non-success statuses are failed in pageListOk before the body is
                        // touched.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                // Unlike most parsers, this one also receives the chapter path
                                // along with the response text.
                                final List<ImageUrl> lists = dmw.parseImages(res, path);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // 5 makes saveImage use each entry's getHeader() as
                                        // Referer.
                                        downloadImages(lists, 5, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;
                // Source 6 uses CCmh, with plain image requests.
                case 6:
                    sourceParser = new CCmh();
                    final CCmh ccmh = (CCmh) sourceParser;
                    Request request6 = ccmh.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(request6).enqueue(new Callback() {
                        // A network failure fails the chapter unless the call was canceled.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Parsed by CCmh on success.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = ccmh.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // 6 selects the plain request in saveImage.
                                        downloadImages(lists, 6, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;
                // Source 7 uses Hhmh; its parsed entries are not direct images, so downloadImages
                // makes one extra lookup request per page before saving.
                case 7:
                    sourceParser = new Hhmh();
                    final Hhmh hhmh = (Hhmh) sourceParser;
                    Request request7 = hhmh.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(request7).enqueue(new Callback() {
                        // Failure rules as in source 1.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // A successful page list is parsed by Hhmh into the lookup URLs used by
                        // downloadImages.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = hhmh.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    // The page total counts lookup entries, one per page, so each
                                    // successful lookup and save adds one row toward it.
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // 7 switches downloadImages to its per-page lookup branch.
                                        downloadImages(lists, 7, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;
                // Source 8 uses Mh57; no extra header on its images.
                case 8:
                    sourceParser = new Mh57();
                    final Mh57 mh57 = (Mh57) sourceParser;
                    Request request8 = mh57.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(request8).enqueue(new Callback() {
                        // Same handling of canceled and failed calls.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Parsed by Mh57 when the status is a success.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = mh57.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // 8 selects the plain request in saveImage.
                                        downloadImages(lists, 8, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;
                // Source 9 uses Hzmh; plain image requests.
                case 9:
                    sourceParser = new Hzmh();
                    final Hzmh hzmh = (Hzmh) sourceParser;
                    Request request9 = hzmh.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(request9).enqueue(new Callback() {
                        // Only a "Canceled" message is ignored here.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Body parsed by Hzmh after pageListOk succeeds.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = hzmh.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // 9 goes down saveImage's header-less branch.
                                        downloadImages(lists, 9, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;
                // Source 10 uses Dmzjv2; its images get the same fixed Referer as source 1.
                case 10:
                    sourceParser = new Dmzjv2();
                    final Dmzjv2 dmzjv2 = (Dmzjv2) sourceParser;
                    Request request10 = dmzjv2.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(request10).enqueue(new Callback() {
                        // Failure rules as above.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Parsed by Dmzjv2 on success.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = dmzjv2.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // 10 shares source 1's Referer branch in saveImage.
                                        downloadImages(lists, 10, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;
                // Source 12 uses Gfmh with plain image requests; there is no case for 11, so that
                // number reaches default.
                case 12:
                    sourceParser = new Gfmh();
                    final Gfmh gfmh = (Gfmh) sourceParser;
                    Request request12 = gfmh.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(request12).enqueue(new Callback() {
                        // Same failure handling as the other cases.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Parsed by Gfmh when pageListOk passes.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = gfmh.parseImages(res);
                                if (lists.size() == 0) {
                                    // This source alone logs the empty-list case before failing
                                    // the chapter.
                                    Log.e("DownloadService", "download fail size = 0----" + chapter.getTitle());
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // 12 selects the plain request in saveImage.
                                        downloadImages(lists, 12, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;
                // Source 13 uses Fcam; saveImage asks a new Fcam for the Referer value of each
                // image.
                case 13:
                    sourceParser = new Fcam();
                    final Fcam fcam = (Fcam) sourceParser;
                    Request request13 = fcam.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(request13).enqueue(new Callback() {
                        // Canceled calls are logged only; other failures fail the chapter.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Parsed by Fcam on success.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = fcam.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // 13 makes saveImage call getFCHeader() for the Referer.
                                        downloadImages(lists, 13, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;
                // Source 14 uses Kmhv2 with plain image requests.
                case 14:
                    sourceParser = new Kmhv2();
                    final Kmhv2 kmhv2 = (Kmhv2) sourceParser;
                    Request request14 = kmhv2.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(request14).enqueue(new Callback() {
                        // Same failure rules as above.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Parsed by Kmhv2 on success.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = kmhv2.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // 14 selects the plain request in saveImage.
                                        downloadImages(lists, 14, chapter);
                                    }
                                }
                            }
                        }
                    });

                    break;
                // Source 16 uses Mh517; 15 has no case and reaches default. Images need no extra
                // header.
                case 16:
                    sourceParser = new Mh517();
                    final Mh517 mh517 = (Mh517) sourceParser;
                    Request request517 = mh517.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(request517).enqueue(new Callback() {
                        // Handles failures like the other cases.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Body parsed by Mh517 after the status check.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = mh517.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));

                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // 16 goes down the header-less branch in saveImage.
                                        downloadImages(lists, 16, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;

                // Source 17 uses Mh77 with plain image requests.
                case 17:
                    sourceParser = new Mh77();
                    final Mh77 mh77 = (Mh77) sourceParser;
                    Request mh77request = mh77.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(mh77request).enqueue(new Callback() {
                        // Failure rules as in source 1.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Parsed by Mh77 on success.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = mh77.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));

                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // 17 selects the plain request in saveImage.
                                        downloadImages(lists, 17, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;

                // Source 18 uses Mhp; saveImage sends each image's own URL as its Referer.
                case 18:
                    sourceParser = new Mhp();
                    final Mhp mhp = (Mhp) sourceParser;
                    Request mhpRequest = mhp.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(mhpRequest).enqueue(new Callback() {
                        // A canceled call is ignored; other errors fail the chapter.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Parsed by Mhp when the status is a success.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = mhp.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // 18 is in saveImage's group that uses img.getUrl() as
                                        // Referer.
                                        downloadImages(lists, 18, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;

                // Source 19 uses MMmh; plain image requests.
                case 19:
                    sourceParser = new MMmh();
                    final MMmh mmmh = (MMmh) sourceParser;
                    Request mmmhrequest = mmmh.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(mmmhrequest).enqueue(new Callback() {
                        // Same failure handling as above.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Parsed by MMmh on success.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = mmmh.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // 19 selects the plain request in saveImage.
                                        downloadImages(lists, 19, chapter);
                                    }
                                }
                            }
                        }
                    });

                    break;

                // Source 20 uses Kumh with plain image requests.
                case 20:
                    sourceParser = new Kumh();
                    final Kumh kumh = (Kumh) sourceParser;
                    Request kumhrequest = kumh.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(kumhrequest).enqueue(new Callback() {
                        // Failure rules as in the other cases.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Parsed by Kumh after pageListOk.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = kumh.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // 20 goes down saveImage's header-less branch.
                                        downloadImages(lists, 20, chapter);
                                    }
                                }
                            }
                        }
                    });

                    break;


                // Source 21 uses Xxmh; its images need no extra header.
                case 21:
                    sourceParser = new Xxmh();
                    final Xxmh xxmh = (Xxmh) sourceParser;
                    Request xxmhRequest = xxmh.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(xxmhRequest).enqueue(new Callback() {
                        // Canceled calls are only logged.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Parsed by Xxmh on success.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                // The parser also gets the chapter page's full address, built from
                                // a fixed host prefix followed by the chapter path.
                                final List<ImageUrl> lists = xxmh.parseImages(res, "https://www.177mh.net" + path);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));

                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // 21 selects the plain request in saveImage.
                                        downloadImages(lists, 21, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;

                // Source 22 uses Mhtao, with plain image requests; 23 has no case and reaches
                // default.
                case 22:
                    sourceParser = new Mhtao();
                    final Mhtao mhtao = (Mhtao) sourceParser;
                    Request mhtaorequest = mhtao.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(mhtaorequest).enqueue(new Callback() {
                        // Same failure rules as above.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Parsed by Mhtao on success.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = mhtao.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // 22 goes down the header-less branch.
                                        downloadImages(lists, 22, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;

                // Source 24 uses CXmh with plain image requests; from here on the cases pass the
                // source variable to downloadImages instead of a literal.
                case 24:
                    sourceParser = new CXmh();
                    final CXmh cxmh = (CXmh) sourceParser;
                    Request cxmhrequest = cxmh.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(cxmhrequest).enqueue(new Callback() {
                        // Failure rules as in source 1.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Like the cases after it, this callback logs the status before pageListOk
                        // checks it, so failed responses still show in the log.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.e("DownloadService", "onResponse: " + response.isSuccessful());
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = cxmh.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // source is 24 here because this case was entered, so the
                                        // variable gives saveImage the same value a literal would.
                                        downloadImages(lists, source, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;

                // Source 25 uses Lovemh; saveImage sends each image's own URL as its Referer.
                case 25:
                    sourceParser = new Lovemh();
                    final Lovemh lovemh = (Lovemh) sourceParser;
                    Request lovemhrequest = lovemh.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(lovemhrequest).enqueue(new Callback() {
                        // Only a "Canceled" message leaves the chapter untouched.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Status logged first, then the usual pageListOk check and Lovemh parse.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.e("DownloadService", "onResponse: " + response.isSuccessful());
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = lovemh.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // source equals 25, which is in saveImage's
                                        // Referer-from-URL group.
                                        downloadImages(lists, source, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;

                // Source 26 uses Acg456mh, with plain image requests.
                case 26:
                    sourceParser = new Acg456mh();
                    final Acg456mh mh456 = (Acg456mh) sourceParser;
                    Request mh456request = mh456.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(mh456request).enqueue(new Callback() {
                        // Same failure handling as above.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Status is logged, then success bodies are parsed by Acg456mh.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.e("DownloadService", "onResponse: " + response.isSuccessful());
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = mh456.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // source equals 26, handled by saveImage's header-less
                                        // branch.
                                        downloadImages(lists, source, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;

                // Source 27 uses Dggmh; its images are requested with their own URL as Referer.
                case 27:
                    sourceParser = new Dggmh();
                    final Dggmh dggmh = (Dggmh) sourceParser;
                    Request dggmhRequest = dggmh.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(dggmhRequest).enqueue(new Callback() {
                        // Canceled calls are logged; other failures fail the chapter.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Status is logged, then success bodies are parsed by Dggmh.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.e("DownloadService", "onResponse: " + response.isSuccessful());
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = dggmh.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // source equals 27, in the Referer-from-URL group of
                                        // saveImage.
                                        downloadImages(lists, source, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;


                // Source 28 uses J8mh; image requests carry their own URL as Referer.
                case 28:
                    sourceParser = new J8mh();
                    final J8mh j8mh = (J8mh) sourceParser;
                    Request j8mhRequest = j8mh.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(j8mhRequest).enqueue(new Callback() {
                        // Failure rules as in source 1.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Status is logged, then success bodies are parsed by J8mh.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.e("DownloadService", "onResponse: " + response.isSuccessful());
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = j8mh.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));

                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // source equals 28, in saveImage's Referer-from-URL group.
                                        downloadImages(lists, source, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;

                // Source 29 uses Mhl_mh with plain image requests.
                case 29:
                    sourceParser = new Mhl_mh();
                    final Mhl_mh mhl_mh = (Mhl_mh) sourceParser;
                    Request mhl_mhRequest = mhl_mh.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(mhl_mhRequest).enqueue(new Callback() {
                        // Same failure handling as the other cases.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Status is logged, then success bodies are parsed by Mhl_mh.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.e("DownloadService", "onResponse: " + response.isSuccessful());
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = mhl_mh.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // source equals 29, which saveImage requests without an
                                        // extra header.
                                        downloadImages(lists, source, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;

                // Source 30 uses Mht_mh; its images send their own URL as Referer.
                case 30:
                    sourceParser = new Mht_mh();
                    final Mht_mh mht_mh = (Mht_mh) sourceParser;
                    Request mht_mhRequest = mht_mh.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(mht_mhRequest).enqueue(new Callback() {
                        // Only a canceled call is ignored.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Status is logged, then success bodies are parsed by Mht_mh.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.e("DownloadService", "onResponse: " + response.isSuccessful());
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = mht_mh.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // source equals 30, in the Referer-from-URL group.
                                        downloadImages(lists, source, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;

                // Source 31 uses SevenTwomh; image requests carry their own URL as Referer.
                case 31:
                    sourceParser = new SevenTwomh();
                    final SevenTwomh sevenTwomh = (SevenTwomh) sourceParser;
                    Request sevenTwomhRequest = sevenTwomh.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(sevenTwomhRequest).enqueue(new Callback() {
                        // Failure rules as above.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Status is logged, then success bodies are parsed by SevenTwomh.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.e("DownloadService", "onResponse: " + response.isSuccessful());
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = sevenTwomh.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // source equals 31, in the Referer-from-URL group.
                                        downloadImages(lists, source, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;

                // Source 32 uses LLmh; image requests carry their own URL as Referer.
                case 32:
                    sourceParser = new LLmh();
                    final LLmh lLmh = (LLmh) sourceParser;
                    Request lLmhRequest = lLmh.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(lLmhRequest).enqueue(new Callback() {
                        // Same failure handling as the other cases.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Status is logged, then success bodies are parsed by LLmh.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.e("DownloadService", "onResponse: " + response.isSuccessful());
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = lLmh.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // source equals 32, the last member of saveImage's
                                        // Referer-from-URL group.
                                        downloadImages(lists, source, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;

                // Source 33 uses QinQin_mh, with plain image requests.
                case 33:
                    sourceParser = new QinQin_mh();
                    final QinQin_mh qinQin_mh = (QinQin_mh) sourceParser;
                    Request qinQin_mhRequest = qinQin_mh.getImagesRequest(sourceUrl, path);
                    AppMain.getCacheHttpClient().newCall(qinQin_mhRequest).enqueue(new Callback() {
                        // Canceled calls are logged only; other failures fail the chapter.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        // Status is logged, then success bodies are parsed by QinQin_mh.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.e("DownloadService", "onResponse: " + response.isSuccessful());
                            if (pageListOk(response, chapter)) {
                                String res = response.body().string();
                                final List<ImageUrl> lists = qinQin_mh.parseImages(res);
                                if (lists.size() == 0) {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter, lists.size());
                                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                        // source equals 33, handled by saveImage's header-less
                                        // branch.
                                        downloadImages(lists, source, chapter);
                                    }
                                }
                            }
                        }
                    });
                    break;


                // Numbers with no case (11, 15, 23, and anything below 1 or above 33) do nothing:
                // no request, no event, and the chapter stays as it was, neither completed nor
                // failed.
                default:
                    break;

            }

        } catch (Exception ex) {
            // Exceptions while choosing a parser or building a request are printed only; the
            // chapter gets no failure event.
            ex.printStackTrace();
        }
    }

    /**
     * Returns true for a successful page-list response. Otherwise closes it and marks the chapter
     * failed.
     */
    private boolean pageListOk(Response response, Chapter chapter) {
        // Also used for each per-page lookup of source 7 in downloadImages, so one failed lookup
        // fails that whole chapter.
        if (response.isSuccessful()) {
            return true;
        }
        // Closing without reading the body releases the connection; callers must not use the body
        // after a false result.
        response.close();
        chapter.setComplete(false);
        // The incomplete state is written to the store before the chapter is listed as failed and
        // announced.
        ComicStore.getDataHelper().updateChapter(chapter);
        ReaderState.failedChapters.add(chapter);
        EventBus.getDefault().post(new ChapterState(chapter, false));
        return false;
    }

    /**
     * Turns a chapter's parsed page list into saveImage calls, passing each page's list position
     * as index and lists.size() as size. It only queues work: requests are enqueued and the method
     * returns before any image is stored, so pages finish in any order and index is what keeps
     * them in place.
     */
    private void downloadImages(final List<ImageUrl> lists, final int source, final Chapter chapter) {
        try {
            // Source 7 needs one extra request per page before saving; every other source saves
            // straight from the parsed URL.
            if (source == 7) {
                // this source needs an extra request per page to resolve the real image url
                for (int i = 0; i < lists.size(); i++) {
                    // A fresh Hhmh per page, captured by that page's callback, supplies both the
                    // lookup request and parseLazy.
                    final Hhmh hhmh = new Hhmh();
                    Request request = hhmh.getLazyRequest(lists.get(i).getUrl());
                    // Final copy of the loop counter for the callback, which runs after the loop
                    // has moved on; with 12 pages the callbacks receive 0 to 11 in whatever order
                    // the responses arrive.
                    final int index = i;
                    // All lookups are enqueued at once; the client's dispatcher decides how many
                    // run at the same time.
                    AppMain.getCacheHttpClient().newCall(request).enqueue(new Callback() {
                        // A failed lookup is handled like a failed page-list call: canceled ones
                        // are logged, others fail the whole chapter even if other pages were
                        // saved.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadService", "download fail" + chapter.getTitle());
                            if (TextUtils.isEmpty(e.getMessage())) {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            } else {
                                Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                                if (e.getMessage().equals("Canceled")) {
                                    Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                                } else {
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));
                                }
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // A non-success lookup status fails the chapter through pageListOk.
                            if (pageListOk(response, chapter)) {
                                // The lookup response is turned into the real image URL that
                                // saveImage will download.
                                String url = hhmh.parseLazy(response.body().string(), "");
                                // Checked when each lookup returns, so clearing the comic's flag
                                // stops pages whose lookups have not yet come back.
                                if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comicName)) {
                                    // Passes the resolved URL together with the original parsed
                                    // entry and its position; saveImage builds a plain request for
                                    // source 7.
                                    saveImage(url, source, chapter, index, lists.size(), lists.get(index));
                                }
                            }
                        }
                    });
                }
            } else {
                // Non-lazy sources: every page is handed to saveImage in list order.
                for (int i = 0; i < lists.size(); i++) {
                    ImageUrl img = lists.get(i);
                    // Checked per page, so clearing the flag part way through stops the remaining
                    // pages from being queued; pages already enqueued still finish.
                    if (PreferenceStore.getUserBoolean(AppMain.getInstance(), this.comicName)) {

                        // Here the page's own URL is passed as url, so the sources that use
                        // img.getUrl() as Referer send the requested address itself.
                        saveImage(img.getUrl(), source, chapter, i, lists.size(), img);

                    }
                }
            }
        } catch (Exception ex) {
            // An exception stops queueing the remaining pages; it is only printed, and the chapter
            // cannot reach its page count in this run.
            ex.printStackTrace();
        }

    }

    /**
     * Builds and enqueues the download of one page; its callback decodes, shrinks and re-encodes
     * the image, stores the file and a page row, then checks whether the chapter is finished. The
     * synchronized lock covers only building and enqueueing; the callback runs later on an OkHttp
     * thread without it.
     */
    private synchronized void saveImage(String url, int source, final Chapter chapter, final int index, int size, ImageUrl img) {
        Log.d("DEBUG_saveOne", "saveOne");
        try {
            Request request;
            // Request headers per source: 1 and 10 a fixed Referer, 13 the parser's header, 5 the
            // per-page header from the parsed entry, seven newer sources the page URL, and the
            // rest none.
            if (source == 1 || source == 10) {
                request = new Request.Builder().url(url).addHeader("Referer", "http://m.dmzj.com/").build();
            } else if (source == 13) {
                Fcam fcam = new Fcam();
                request = new Request.Builder().url(url).addHeader("Referer", fcam.getFCHeader()).build();
            } else if (source == 5) {
                new Dmw();
                request = new Request.Builder().url(url).addHeader("Referer", img.getHeader()).build();
            } else if (source == 28 || source == 18 || source == 31 || source == 30 || source == 25 || source == 27 || source == 32) {
                request = new Request.Builder().url(url).addHeader("Referer", img.getUrl()).build();
            } else {
                // Every other source, including 7, is requested without an extra header.
                request = new Request.Builder().url(url).build();
            }
            // Last flag check before the network: with the flag cleared nothing is enqueued and no
            // event is posted, so the chapter stays short of its count in this run.
            if (PreferenceStore.getUserBoolean(AppMain.getInstance(), this.comicName)) {
                // Enqueued on the same cached client that onDestroy cancels.
                AppMain.getCacheHttpClient().newCall(request).enqueue(new Callback() {

                    // A failed image download fails the whole chapter unless the call was
                    // canceled; pages already saved stay stored.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("DEBUG_saveOne", "onFailure");
                        Log.e("DownloadService", "download fail" + chapter.getTitle());
                        if (TextUtils.isEmpty(e.getMessage())) {
                            chapter.setComplete(false);
                            ComicStore.getDataHelper().updateChapter(chapter);
                            ReaderState.failedChapters.add(chapter);
                            EventBus.getDefault().post(new ChapterState(chapter, false));
                        } else {
                            Log.e("JANEDOEERROR", "download fail" + e.getMessage());
                            if (e.getMessage().equals("Canceled")) {
                                Log.e("JANEDOEERROR", "canceled" + chapter.getTitle());
                            } else {
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            }
                        }

                    }

                    // Runs on an OkHttp thread; reading, decoding, compressing and writing all
                    // happen here, off the main thread.
                    @Override
                    public void onResponse(Call call, Response response) {
                        Log.d("DEBUG_saveOne", "onResponse");
                        try {
                            // As in the page-list step, a non-success status for an image marks
                            // the whole chapter failed.
                            if (response.isSuccessful()) {
                                // The body as a stream; the whole image is read into memory next.
                                InputStream in = response.body()
                                        .byteStream();
                                // A missing stream fails the chapter like any other image error.
                                if (in == null) {
                                    Log.e("DownloadService", "download fail in == null" + chapter.getTitle());
                                    chapter.setComplete(false);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    ReaderState.failedChapters.add(chapter);
                                    EventBus.getDefault().post(new ChapterState(chapter, false));

                                } else {
                                    // The full image is held in memory so its size can be measured
                                    // before decoding from the same bytes.
                                    byte[] bytes = BitmpUtils.readStreamToBytes(in);
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // inSampleSize is derived from the image bytes and the screen
                                    // size; BitmapFactory decodes at 1/inSampleSize of width and
                                    // height, e.g. 2 turns 1600x2400 into 800x1200.
                                    options.inSampleSize = BitmpUtils.calculateInSampleSize(AppMain.screenWidth, AppMain.screenHeight, bytes);
                                    // decodeByteArray returns null for bytes it cannot decode.
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                                    // The decoded page is then scaled to the screen width.
                                    bitmap = BitmpUtils.scaleBitmap(bitmap, AppMain.screenWidth);
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    // A null bitmap, from decoding or scaling, fails the chapter
                                    // and nothing is written.
                                    if (bitmap == null) {
                                        Log.e("DownloadService", "download fail bitmap == null" + chapter.getTitle());
                                        chapter.setComplete(false);
                                        ComicStore.getDataHelper().updateChapter(chapter);
                                        ReaderState.failedChapters.add(chapter);
                                        EventBus.getDefault().post(new ChapterState(chapter, false));
                                    } else {
                                        // JPEG at quality 30 into bos; the stored page is this
                                        // re-encoded copy, not the downloaded bytes.
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);
                                        // The bitmap is recycled as soon as it is compressed and
                                        // must not be touched after this line. Only jpegBytes carries
                                        // the page on.
                                        bitmap.recycle();

                                        // These bytes are all that is written to disk for the
                                        // page.
                                        byte[] jpegBytes = bos.toByteArray();
                                        // Compared with 500 in whatever unit getAvailableSpace
                                        // returns; below it the page is neither written nor
                                        // counted, and the chapter is not marked failed.
                                        if (CommonUtils.getAvailableSpace() < 500L) {
                                            // low storage: notify only once
                                            if (notifyPending) {
                                                // Cleared before posting, so the warning goes out
                                                // once even if many pages hit low storage.
                                                notifyPending = false;
                                                ChapterState s = new ChapterState(chapter, false);
                                                // The warning carries selected=true; the failure
                                                // events posted elsewhere in this class never set
                                                // it.
                                                s.setSelected(true);
                                                EventBus.getDefault().post(s);
                                            }
                                        } else {

                                            // The file is keyed by book id, chapter id and page
                                            // index, the list position handed in by downloadImages.
                                            // It is written before the page row, and
                                            // countSavedPages below counts rows, so a page counts
                                            // as saved only once its file exists.
                                            BitmapUtils.saveImageBytes(String.valueOf(chapter.getBookid()), String.valueOf(chapter.getChapter_id()), String.valueOf(index), jpegBytes);
                                            // The page row is what countSavedPages counts toward
                                            // completion.
                                            ComicStore.getDataHelper().saveChapterPage(chapter.getChapter_id(), chapter.getBookid(), index);

                                            // Counted after this page's own row is inserted, so
                                            // the 20th saved page of a 20-page chapter sees 20.
                                            int pages = ComicStore.getDataHelper().countSavedPages(chapter.getChapter_id());
                                            // Becomes true when a chapter with the same id is
                                            // already in the completed list.
                                            boolean isUpdate = false;
                                            // Two page callbacks for the same chapter can both see
                                            // the full page count, because each one counts the
                                            // saved rows after its own insert. Scanning the
                                            // completed list by chapter id, under its lock (the
                                            // callbacks run on several threads), stops the chapter
                                            // from being marked complete and announced twice.
                                            synchronized (ReaderState.completedChapters) {
                                            // Matches by chapter id rather than object identity,
                                            // since downloadChapters and earlier callbacks may
                                            // have added other Chapter objects for the same
                                            // chapter.
                                            for (Chapter c : ReaderState.completedChapters) {
                                                if (c.getChapter_id().equals(chapter.getChapter_id())) {
                                                    isUpdate = true;
                                                    break;
                                                }
                                            }

                                            // Needs an exact match: with a count of 20, saves 1 to
                                            // 19 do nothing and the save that sees 20 completes
                                            // the chapter; if fewer pages are ever saved, for
                                            // example after one failed, the chapter stays
                                            // incomplete.
                                            if (pages == chapter.getCount() && !isUpdate) {
                                                Log.e("AAAAAAAAAZXCCZXC", "章节id:" + chapter.getChapter_id() + "目前数据库该章图片张数: " + pages + "--------所需张数:" + chapter.getCount());
                                                // Written to the store as complete before being
                                                // listed and announced.
                                                chapter.setComplete(true);
                                                ComicStore.getDataHelper().updateChapter(chapter);
                                                // The add happens inside the same lock as the scan
                                                // above, so a second callback for this chapter sees
                                                // it and skips.
                                                ReaderState.completedChapters.add(chapter);
                                                EventBus.getDefault().post(new ChapterState(chapter, true));
                                                Log.e("DownloadService", "download finish" + chapter.getTitle());
                                            }
                                            }

                                        }

                                    }
                                }

                            } else {
                                // A non-success status for an image fails the chapter the same way
                                // pageListOk does for page lists.
                                Log.e("DownloadService", "download fail isSuccessful" + chapter.getTitle());
                                // Closed without reading, which releases the connection.
                                response.close();
                                chapter.setComplete(false);
                                ComicStore.getDataHelper().updateChapter(chapter);
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            }

                        } catch (Exception e) {
                            // An exception while reading, decoding or saving is logged and reported
                            // as a failure of the chapter; the page is not counted. A read cut off
                            // by cancelAll (onDestroy) is only logged, as in onFailure.
                            Log.d("DEBUG_saveOne", "onResponse  Exception");
                            e.printStackTrace();
                            // A read cut off by cancel leaves the chapter alone; otherwise it is
                            // listed and announced as failed, though complete=false is not written
                            // to the store here.
                            if (!call.isCanceled()) {
                                ReaderState.failedChapters.add(chapter);
                                EventBus.getDefault().post(new ChapterState(chapter, false));
                            }
                        }
                    }
                });
            }
        } catch (Exception ex) {
            // Building the request can throw, for instance on a URL OkHttp rejects; the page is
            // then skipped with no event, so its chapter cannot complete.
            ex.printStackTrace();
        }
    }


    /**
     * Bound to serviceLooper, so messages are handled one at a time on the HandlerThread in the
     * order onStart sent them.
     */
    private final class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the Intent queued by onStart.
            DownLoadsService.this.handleIntent((Intent) msg.obj);
        }
    }
}
