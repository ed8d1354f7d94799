/*
 * Downloads manga chapter images from a numbered comic source and reports each stage to three
 * listeners. loadImages fetches one chapter's image list for reading and hands it to pageView.
 * downloadChapters walks a range of ReaderState.chapters, skips chapters already stored, and sends
 * the rest through downloadChapter, which fetches and parses the list, records the page count and
 * passes it to fetchLazyImages. That method resolves per-page urls for sources 7 and 5, then calls
 * downloadImage, which fetches, shrinks, recompresses and saves each page through savePage;
 * savePage marks the chapter complete once every page is stored. downloadInBackground runs a
 * separate path on a worker thread that builds urls from each chapter's rule and saves pages
 * through downloadImageRaw.
 */
package com.lorsalix.lzmanga.download2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.base.ComicSource;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.loader.PageLoadListener;
import com.lorsalix.lzmanga.model.ResponseRequester;
import com.lorsalix.lzmanga.model.impl.ServiceStatusRequestClient;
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
import com.lorsalix.lzmanga.utils.ThreadUtils;
import com.lorsalix.lzmanga.view.DownloadProgressListener;
import com.lorsalix.lzmanga.view.OnPageChangeListener;
import com.lorsalix.lzmanga.view.OrientationCallback;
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

/**
 * One instance is bound to one source, comic id and chapter id, but the download methods take
 * their chapters from ReaderState.chapters rather than from the chapter id.
 */
public class ChapterDownloader implements PageLoadListener {
    /**
     * Receives the parsed image list or the failure message from loadImages; the download paths
     * never call it.
     */
    private OrientationCallback pageView;
    /**
     * Told when a chapter is found already stored, when savePage stores its last missing page, or
     * when an image request fails at the network level.
     */
    private OnPageChangeListener chapterStatusView;
    /**
     * Gets progress ticks tagged "chapter_size", "img_list" or "image", each with a count of 1,
     * and errors carrying a message and a count of 1, or -1 when a chapter's image list could not
     * be fetched or read.
     */
    private DownloadProgressListener progressView;
    /**
     * Its getSource() number picks the case in loadImages and downloadChapter, and each case casts
     * this object to the class that number expects, so a mismatched pairing throws
     * ClassCastException.
     */
    private ComicSource mangaSource;
    /**
     * Used only by loadImages; downloadChapter sends each Chapter's path instead.
     */
    private String chapterId;
    /**
     * Passed to getImagesRequest in every case except source 3 in downloadChapter, which gets the
     * chapter's rewritten source url instead.
     */
    private String comicId;
    /**
     * Each downloader makes its own client here; it runs the image-list requests, while page
     * lookups and image fetches go through AppMain's cache http client.
     */
    private ResponseRequester requestExecutor = new ServiceStatusRequestClient();

    /**
     * Only stores the references; no request is made until one of the load or download methods is
     * called.
     */
    public ChapterDownloader(OrientationCallback pageView,
                             DownloadProgressListener progressView,
                             final OnPageChangeListener chapterStatusView,
                             ComicSource mangaSource,
                             String comicId,
                             String chapterId) {
        this.pageView = pageView;
        this.chapterStatusView = chapterStatusView;
        this.progressView = progressView;
        this.mangaSource = mangaSource;
        this.comicId = comicId;
        this.chapterId = chapterId;
    }

    private static double placeholderValue = -1.00;

    /**
     * Loads the image list of the chapter this downloader was built for. page is not sent in the
     * request; it is only passed back with the result. Sources without their own case, 11 and
     * anything above 14, go through the Parser calls.
     */
    @Override
    public void loadImages(final int page) {
        // Every case follows one pattern: cast the source, build the request from comicId and
        // chapterId before enqueueing, parse the body in the success callback, and report to
        // pageView.
        switch (mangaSource.getSource()) {
            case 1:
                // The cast runs on the calling thread before anything is enqueued, and loadImages
                // has no catch, so a failed cast throws straight out to the caller.
                final Dmzj dmzj = (Dmzj) mangaSource;
                // enqueue takes the callback first and the request second; the executor decides
                // which thread runs the callback, and pageView is called from that thread.
                requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            // An IOException while reading the body is printed and reported to
                            // pageView through onLoadFail for this page.
                            String body = response.body().string();
                            // Whatever parseImages returns is passed on unchecked, so an empty
                            // list reaches onLoadSuccess as is.
                            List<ImageUrl> urlList = dmzj.parseImages(body);
                            pageView.onLoadSuccess(urlList, page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pageView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // Request failures reported by the executor are forwarded with their
                        // message; nothing is retried.
                        pageView.onLoadFail(message);
                    }
                }, dmzj.getImagesRequest(comicId, chapterId));
                break;
            case 2:
                final Sjhh sjhh = (Sjhh) mangaSource;
                requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            List<ImageUrl> urlList = sjhh.parseImages(body);
                            pageView.onLoadSuccess(urlList, page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pageView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        pageView.onLoadFail(message);
                    }
                }, sjhh.getImagesRequest(comicId, chapterId));
                break;
            case 3:
                final Mht mht = (Mht) mangaSource;
                requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            List<ImageUrl> urlList = mht.parseImages(body);
                            pageView.onLoadSuccess(urlList, page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pageView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        pageView.onLoadFail(message);
                    }
                }, mht.getImagesRequest(comicId, chapterId));
                break;
            case 4:
                final Qqmh qqmhSource = (Qqmh) mangaSource;
                requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            List<ImageUrl> urlList = qqmhSource.parseImages(body);
                            pageView.onLoadSuccess(urlList, page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pageView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        pageView.onLoadFail(message);
                    }
                }, qqmhSource.getImagesRequest(comicId, chapterId));
                break;
            case 5:
                final Dmw dmwComicSource = (Dmw) mangaSource;
                requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            List<ImageUrl> urlList = dmwComicSource.parseImages(body);
                            pageView.onLoadSuccess(urlList, page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pageView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        pageView.onLoadFail(message);
                    }
                }, dmwComicSource.getImagesRequest(comicId, chapterId));
                break;
            case 6:
                final CCmh ccmhSource = (CCmh) mangaSource;
                requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            List<ImageUrl> urlList = ccmhSource.parseImages(body);
                            pageView.onLoadSuccess(urlList, page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pageView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        pageView.onLoadFail(message);
                    }
                }, ccmhSource.getImagesRequest(comicId, chapterId));
                break;
            case 7:
                final Hhmh hhmhSource = (Hhmh) mangaSource;
                requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            List<ImageUrl> urlList = hhmhSource.parseImages(body);
                            pageView.onLoadSuccess(urlList, page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pageView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        pageView.onLoadFail(message);
                    }
                }, hhmhSource.getImagesRequest(comicId, chapterId));
                break;
            case 8:
                final Mh57 mh57 = (Mh57) mangaSource;
                requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            List<ImageUrl> urlList = mh57.parseImages(body);
                            pageView.onLoadSuccess(urlList, page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pageView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        pageView.onLoadFail(message);
                    }
                }, mh57.getImagesRequest(comicId, chapterId));
                break;
            case 9:
                final Hzmh hzmh = (Hzmh) mangaSource;
                requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            List<ImageUrl> urlList = hzmh.parseImages(body);
                            pageView.onLoadSuccess(urlList, page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pageView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        pageView.onLoadFail(message);
                    }
                }, hzmh.getImagesRequest(comicId, chapterId));
                break;
            case 10:
                final Dmzjv2 dmzjv2 = (Dmzjv2) mangaSource;
                requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            List<ImageUrl> urlList = dmzjv2.parseImages(body);
                            pageView.onLoadSuccess(urlList, page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pageView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        pageView.onLoadFail(message);
                    }
                }, dmzjv2.getImagesRequest(comicId, chapterId));
                break;
            case 12:
                final Gfmh gfmh = (Gfmh) mangaSource;
                requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            List<ImageUrl> urlList = gfmh.parseImages(body);
                            pageView.onLoadSuccess(urlList, page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pageView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        pageView.onLoadFail(message);
                    }
                }, gfmh.getImagesRequest(comicId, chapterId));
                break;
            case 13:
                final Fcam fcam = (Fcam) mangaSource;
                requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            List<ImageUrl> urlList = fcam.parseImages(body);
                            pageView.onLoadSuccess(urlList, page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pageView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        pageView.onLoadFail(message);
                    }
                }, fcam.getImagesRequest(comicId, chapterId));
                break;
            case 14:
                final Kmhv2 kmhv2 = (Kmhv2) mangaSource;
                requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            List<ImageUrl> urlList = kmhv2.parseImages(body);
                            pageView.onLoadSuccess(urlList, page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pageView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        pageView.onLoadFail(message);
                    }
                }, kmhv2.getImagesRequest(comicId, chapterId));
                break;
            default:
                // 11 and 15-33 go through the Parser calls every source has.
                final Parser parser = (Parser) mangaSource;
                requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            List<ImageUrl> urlList = parser.parseImages(body);
                            pageView.onLoadSuccess(urlList, page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pageView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        pageView.onLoadFail(message);
                    }
                }, parser.getImagesRequest(comicId, chapterId));
                break;
        }
    }

    @Override
    public void reloadImages(int page) {

    }

    /**
     * Both branches visit chapters from the higher list index down to the lower one, whatever
     * order start and end arrive in. For start = 2, end = 4 the first branch reads indices 4, 3
     * and 2, and for start = 4, end = 2 the second does the same. Stored chapters only produce
     * callbacks; the rest go to downloadChapter, whose requests run asynchronously, so this method
     * returns before any page is saved.
     */
    @Override
    public void downloadChapters(int start, int end) {
        try {
            // Copying into a local list keeps its size and order fixed while the loops below index
            // it.
            List<Chapter> chapters = new ArrayList<>();
            chapters.addAll(ReaderState.chapters);
            // Both settings get the full chapter count, not the size of the requested range.
            AppMain.getInstance().getSettings().putInt("chapter_size", chapters.size());
            AppMain.getInstance().getSettings().putInt("parse_test_count", chapters.size());
            // j counts chapters already visited; subtracting it from the upper bound walks the
            // list backwards while i or k walks forwards.
            int j = 0;
            // In this branch need_download becomes -1 when up_down_page is on and is_downing is
            // off, keeps its value when both are on, and becomes the range length when
            // up_down_page is off; for start = 2, end = 4 that is 3.
            if (start <= end) {
                if (AppMain.getInstance().getSettings().getBoolean("up_down_page", true)) {
                    if (!AppMain.getInstance().getSettings().getBoolean("is_downing", false))
                        AppMain.getInstance().getSettings().putInt("need_download", -1);
                } else {
                    AppMain.getInstance().getSettings().putInt("need_download", end - start + 1);
                }
                for (int i = start; i <= end; i++) {
                    // An index past the end of the copied list throws IndexOutOfBoundsException,
                    // which the outer catch prints; chapters already dispatched keep downloading,
                    // and the rest of the range is not visited.
                    Chapter chapter = chapters.get(end - j);
                    j++;
                    // A stored chapter sends one "chapter_size" tick, the same tick downloadImage
                    // sends when the last page index of a fresh chapter arrives.
                    if (ComicStore.getDataHelper().isChapterDownloaded(chapter)) {
                        chapterStatusView.onChapterDownloaded(chapter);
                        progressView.onProgress(chapter, "chapter_size", 1);
                    } else {
                        downloadChapter(chapter, start, end, i, true);
                    }
                }
            } else {
                // Here need_download changes only when up_down_page is on: -1 if is_downing is
                // off, otherwise the range length, so start = 4, end = 2 gives 3. With
                // up_down_page off it keeps its old value.
                if (AppMain.getInstance().getSettings().getBoolean("up_down_page", true)) {
                    if (!AppMain.getInstance().getSettings().getBoolean("is_downing", false))
                        AppMain.getInstance().getSettings().putInt("need_download", -1);
                    else
                        AppMain.getInstance().getSettings().putInt("need_download", start - end + 1);
                }
                for (int k = end; k <= start; k++) {
                    // With start = 4, end = 2 this reads indices 4, 3 and 2 while k runs 2, 3 and
                    // 4, so the k passed below is not the index read.
                    Chapter chapter = chapters.get(start - j);
                    j++;
                    if (ComicStore.getDataHelper().isChapterDownloaded(chapter)) {
                        chapterStatusView.onChapterDownloaded(chapter);
                        progressView.onProgress(chapter, "chapter_size", 1);
                    } else {
                        downloadChapter(chapter, start, end, k, false);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, from a setting, the list or a listener, ends the loop here with only
            // a stack trace, and no listener is told.
            e.printStackTrace();
        }
    }

    /**
     * Requests the chapter's image list from the current source, stores the page count, and hands
     * the list to fetchLazyImages. synchronized serialises calls into this method only; work done
     * in the callbacks after it returns is not held under this lock.
     */
    private synchronized void downloadChapter(final Chapter chapter, int start, int end, int i, boolean isToDown) {
        // The outer catch only covers the cast and the building and enqueueing of the request;
        // failures that happen inside the callbacks are handled there.
        try {
            // The chapter path takes the place of the chapter id that loadImages sends, and source
            // 5 also passes it to parseImages.
            final String url = chapter.getPath();
            String comicurl = chapter.getSource_url();
            if (comicurl != null) {
                comicurl = comicurl.replaceAll("www", "m");
            }
            // The cases differ only in the class cast, the arguments to getImagesRequest and
            // parseImages, and the type number handed to fetchLazyImages, which later decides lazy
            // lookups and the Referer header.
            switch (mangaSource.getSource()) {
                case 1:
                    final Dmzj dmzj = (Dmzj) mangaSource;
                    requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                List<ImageUrl> urlList = dmzj.parseImages(body);
                                // The page count is stored from the parsed list before any page is
                                // fetched, so it is written even if every image fetch later fails.
                                ComicStore.getDataHelper().updateChapterCount(chapter, urlList.size());
                                // The literal 1 must equal the source number, since
                                // fetchLazyImages and downloadImage branch on this value.
                                fetchLazyImages(urlList, 1, chapter);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A body that cannot be read is reported with count -1, like a
                                // failed list request, and no page download starts for this
                                // chapter.
                                progressView.onProgressError(chapter, e.getMessage(), -1);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            progressView.onProgressError(chapter, message, -1);
                        }
                    }, dmzj.getImagesRequest(comicId, url));
                    break;
                case 2:
                    final Sjhh sjhh = (Sjhh) mangaSource;
                    requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                List<ImageUrl> urlList = sjhh.parseImages(body);
                                ComicStore.getDataHelper().updateChapterCount(chapter, urlList.size());
                                fetchLazyImages(urlList, 2, chapter);
                            } catch (IOException e) {
                                e.printStackTrace();
                                progressView.onProgressError(chapter, e.getMessage(), -1);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            progressView.onProgressError(chapter, message, -1);
                        }
                    }, sjhh.getImagesRequest(comicId, url));
                    break;
                case 3:
                    // Source 3 builds its request from the rewritten source url instead of
                    // comicId.
                    final Mht mht = (Mht) mangaSource;
                    requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                List<ImageUrl> urlList = mht.parseImages(body);
                                ComicStore.getDataHelper().updateChapterCount(chapter, urlList.size());
                                fetchLazyImages(urlList, 3, chapter);
                            } catch (IOException e) {
                                e.printStackTrace();
                                progressView.onProgressError(chapter, e.getMessage(), -1);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            progressView.onProgressError(chapter, message, -1);
                        }
                    }, mht.getImagesRequest(comicurl, url));
                    break;
                case 4:
                    final Qqmh qqmhSource = (Qqmh) mangaSource;
                    requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                List<ImageUrl> urlList = qqmhSource.parseImages(body);
                                ComicStore.getDataHelper().updateChapterCount(chapter, urlList.size());
                                fetchLazyImages(urlList, 4, chapter);
                            } catch (IOException e) {
                                e.printStackTrace();
                                progressView.onProgressError(chapter, e.getMessage(), -1);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            progressView.onProgressError(chapter, message, -1);
                        }
                    }, qqmhSource.getImagesRequest(comicId, url));
                    break;
                case 5:
                    final Dmw dmwComicSource = (Dmw) mangaSource;
                    requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                // This source's parser also takes the chapter path when building
                                // its page entries.
                                List<ImageUrl> urlList = dmwComicSource.parseImages(body, url);
                                ComicStore.getDataHelper().updateChapterCount(chapter, urlList.size());
                                fetchLazyImages(urlList, 5, chapter);
                            } catch (IOException e) {
                                e.printStackTrace();
                                progressView.onProgressError(chapter, e.getMessage(), -1);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            progressView.onProgressError(chapter, message, -1);
                        }
                    }, dmwComicSource.getImagesRequest(comicId, url));
                    break;
                case 6:
                    final CCmh ccmhSource = (CCmh) mangaSource;
                    requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                List<ImageUrl> urlList = ccmhSource.parseImages(body);
                                ComicStore.getDataHelper().updateChapterCount(chapter, urlList.size());
                                fetchLazyImages(urlList, 6, chapter);
                            } catch (IOException e) {
                                e.printStackTrace();
                                progressView.onProgressError(chapter, e.getMessage(), -1);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            progressView.onProgressError(chapter, message, -1);
                        }
                    }, ccmhSource.getImagesRequest(comicId, url));
                    break;
                case 7:
                    final Hhmh hhmhSource = (Hhmh) mangaSource;
                    requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                List<ImageUrl> urlList = hhmhSource.parseImages(body);
                                ComicStore.getDataHelper().updateChapterCount(chapter, urlList.size());
                                fetchLazyImages(urlList, 7, chapter);
                            } catch (IOException e) {
                                e.printStackTrace();
                                progressView.onProgressError(chapter, e.getMessage(), -1);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            progressView.onProgressError(chapter, message, -1);
                        }
                    }, hhmhSource.getImagesRequest(comicId, url));
                    break;
                case 8:
                    final Mh57 mh57 = (Mh57) mangaSource;
                    requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                List<ImageUrl> urlList = mh57.parseImages(body);
                                ComicStore.getDataHelper().updateChapterCount(chapter, urlList.size());
                                fetchLazyImages(urlList, 8, chapter);
                            } catch (IOException e) {
                                e.printStackTrace();
                                progressView.onProgressError(chapter, e.getMessage(), -1);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            progressView.onProgressError(chapter, message, -1);
                        }
                    }, mh57.getImagesRequest(comicId, url));
                    break;
                case 9:
                    final Hzmh hzmh = (Hzmh) mangaSource;
                    requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                List<ImageUrl> urlList = hzmh.parseImages(body);
                                ComicStore.getDataHelper().updateChapterCount(chapter, urlList.size());
                                fetchLazyImages(urlList, 9, chapter);
                            } catch (IOException e) {
                                e.printStackTrace();
                                progressView.onProgressError(chapter, e.getMessage(), -1);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            progressView.onProgressError(chapter, message, -1);
                        }
                    }, hzmh.getImagesRequest(comicId, url));
                    break;
                case 10:
                    final Dmzjv2 dmzjv2 = (Dmzjv2) mangaSource;
                    requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                List<ImageUrl> urlList = dmzjv2.parseImages(body);
                                ComicStore.getDataHelper().updateChapterCount(chapter, urlList.size());
                                fetchLazyImages(urlList, 10, chapter);
                            } catch (IOException e) {
                                e.printStackTrace();
                                progressView.onProgressError(chapter, e.getMessage(), -1);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            progressView.onProgressError(chapter, message, -1);
                        }
                    }, dmzjv2.getImagesRequest(comicId, url));
                    break;
                case 12:
                    final Gfmh gfmh = (Gfmh) mangaSource;
                    requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                List<ImageUrl> urlList = gfmh.parseImages(body);
                                ComicStore.getDataHelper().updateChapterCount(chapter, urlList.size());
                                fetchLazyImages(urlList, 12, chapter);
                            } catch (IOException e) {
                                e.printStackTrace();
                                progressView.onProgressError(chapter, e.getMessage(), -1);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            progressView.onProgressError(chapter, message, -1);
                        }
                    }, gfmh.getImagesRequest(comicId, url));
                    break;
                case 13:
                    final Fcam fcam = (Fcam) mangaSource;
                    requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                List<ImageUrl> urlList = fcam.parseImages(body);
                                ComicStore.getDataHelper().updateChapterCount(chapter, urlList.size());
                                fetchLazyImages(urlList, 13, chapter);
                            } catch (IOException e) {
                                e.printStackTrace();
                                progressView.onProgressError(chapter, e.getMessage(), -1);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            progressView.onProgressError(chapter, message, -1);
                        }
                    }, fcam.getImagesRequest(comicId, url));
                    break;
                case 14:
                    final Kmhv2 kmhv2 = (Kmhv2) mangaSource;
                    requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                List<ImageUrl> urlList = kmhv2.parseImages(body);
                                ComicStore.getDataHelper().updateChapterCount(chapter, urlList.size());
                                fetchLazyImages(urlList, 14, chapter);
                            } catch (IOException e) {
                                e.printStackTrace();
                                progressView.onProgressError(chapter, e.getMessage(), -1);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            progressView.onProgressError(chapter, message, -1);
                        }
                    }, kmhv2.getImagesRequest(comicId, url));
                    break;
                default:
                    // 11 and 15-33 (J8mh and the rest) go through the Parser calls every source
                    // has, their pages fetched with no extra header.
                    final Parser parser = (Parser) mangaSource;
                    requestExecutor.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                List<ImageUrl> urlList = parser.parseImages(body);
                                ComicStore.getDataHelper().updateChapterCount(chapter, urlList.size());
                                // The number passed is the same one the switch read, so it is
                                // neither 5 nor 7, and the pages go straight to downloadImage
                                // without the Referer header given to types 1 and 10.
                                fetchLazyImages(urlList, parser.getSource(), chapter);
                            } catch (IOException e) {
                                e.printStackTrace();
                                progressView.onProgressError(chapter, e.getMessage(), -1);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            progressView.onProgressError(chapter, message, -1);
                        }
                    }, parser.getImagesRequest(comicId, url));
                    break;
            }
        } catch (Exception e) {
            // Exceptions here come from the cast or from building the request; they are printed,
            // and progressView gets no error for this chapter.
            e.printStackTrace();
        }
    }

    // Sources 7 and 5 need one more request per page to resolve the real image url
    private void fetchLazyImages(final List<ImageUrl> list, final int type, final Chapter chapter) {
        // Each branch first checks whether the chapter is already stored and, if it is, only
        // reports that; a chapter finished between the list request and this call is therefore not
        // fetched again.
        try {
            if (type == 7) {
                if (ComicStore.getDataHelper().isChapterDownloaded(chapter)) {
                    chapterStatusView.onChapterDownloaded(chapter);
                    progressView.onProgress(chapter, "chapter_size", 1);
                } else
                    for (int i = 0; i < list.size(); i++) {
                        final int index = i;
                        // A new Hhmh is made for each page only to build the lookup request and
                        // parse its reply; the shared mangaSource is not used on this path.
                        final Hhmh hhmhSource = new Hhmh();
                        Request request = hhmhSource.getLazyRequest(list.get(i).getUrl());
                        // Lookups for all pages are enqueued at once and can finish in any order;
                        // index is captured per page so that each resolved url is saved under its
                        // own position.
                        AppMain.getCacheHttpClient().newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, final IOException e) {
                                // A failed lookup reports an error for that page only; savePage
                                // never sees this index, so the chapter stays incomplete.
                                progressView.onProgressError(chapter, e.getMessage(), 1);
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                // A non-successful lookup response is closed and reported as an
                                // error, and that page is never requested.
                                if (response.isSuccessful()) {
                                    try {
                                        String body = response.body().string();
                                        // The second argument to parseLazy is an empty string on
                                        // this path.
                                        final String url = hhmhSource.parseLazy(body, "");
                                        // The page index and the list size go along so
                                        // downloadImage can skip stored pages and savePage can
                                        // check completeness against that size.
                                        downloadImage(url, type, chapter, index, list.size());
                                        // This "img_list" tick comes after the fetch is enqueued,
                                        // not after the save, so it counts resolved lookups even
                                        // when the image fetch later fails.
                                        progressView.onProgress(chapter, "img_list", 1);
                                    } catch (Exception e) {
                                        // Errors while reading or parsing the lookup are only
                                        // printed, so progressView gets no error for this page.
                                        e.printStackTrace();
                                    }
                                } else {
                                    response.close();
                                    progressView.onProgressError(chapter, String.valueOf(response.code()), 1);
                                }
                            }
                        });
                    }
            } else if (type == 5) {
                // Same flow as source 7, with a fresh Dmw per page to build the lookup request and
                // parse its reply.
                if (ComicStore.getDataHelper().isChapterDownloaded(chapter)) {
                    chapterStatusView.onChapterDownloaded(chapter);
                    progressView.onProgress(chapter, "chapter_size", 1);
                } else
                    for (int i = 0; i < list.size(); i++) {
                        final int index = i;
                        final Dmw dmwComicSource = new Dmw();
                        Request request = dmwComicSource.getLazyRequest(list.get(i).getUrl());
                        AppMain.getCacheHttpClient().newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, final IOException e) {
                                progressView.onProgressError(chapter, e.getMessage(), 1);
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                if (response.isSuccessful()) {
                                    try {
                                        String body = response.body().string();
                                        final String url = dmwComicSource.parseLazy(body, "");
                                        downloadImage(url, type, chapter, index, list.size());
                                        progressView.onProgress(chapter, "img_list", 1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    response.close();
                                    progressView.onProgressError(chapter, String.valueOf(response.code()), 1);
                                }
                            }
                        });
                    }
            } else {
                // Every other type already has direct image urls, so each page goes straight to
                // downloadImage in list order.
                if (ComicStore.getDataHelper().isChapterDownloaded(chapter)) {
                    chapterStatusView.onChapterDownloaded(chapter);
                    progressView.onProgress(chapter, "chapter_size", 1);
                } else
                    for (int i = 0; i < list.size(); i++) {
                        // downloadImage only enqueues the fetch, so this loop finishes quickly and
                        // pages are saved later on the http client's threads.
                        downloadImage(list.get(i).getUrl(), type, chapter, i, list.size());
                        // The tick is sent for each page enqueued or skipped, so a page that is
                        // already stored still counts.
                        progressView.onProgress(chapter, "img_list", 1);
                    }
            }
        } catch (Exception e) {
            // A failure here, such as a null list from the parser, stops the remaining pages with
            // only a stack trace.
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page, downsamples it for the screen, recompresses it and saves it under index k.
     * Pages already saved are skipped, so running a chapter again fetches only the missing ones.
     * The chapter is marked complete once every index from 0 to size - 1 has been saved, whichever
     * page is saved last.
     */
    private synchronized void downloadImage(String url, final int type, final Chapter chapter, final int k, final int size) {
        // The method is synchronized on this downloader, so stored-page checks and enqueues from
        // different threads run one at a time, but each fetch and save finishes later outside that
        // lock.
        try {
            // A stored page returns without any progress or error callback.
            if (ComicStore.getDataHelper().isPageDownloaded(chapter, k))
                return;
            Request.Builder builder;
            // Types 1 and 10 get a fixed Referer header; every other type sends the request with
            // no extra header.
            if (type == 1 || type == 10) {
                builder = new Request.Builder().url(url).addHeader("Referer", "http://m.dmzj.com/");
            } else {
                builder = new Request.Builder().url(url);
            }
            Request imgRequest = builder.build();
            AppMain.getCacheHttpClient().newCall(imgRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    // A network failure on any page marks the whole chapter incomplete and stores
                    // that, then reports both a chapter failure and a page error.
                    Log.i("manhuadown", "失败 " + e.getMessage());
                    chapter.setComplete(false);
                    ComicStore.getDataHelper().updateChapter(chapter);
                    chapterStatusView.onChapterDownloadFailed(chapter, e.getMessage());
                    progressView.onProgressError(chapter, e.getMessage(), 1);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            InputStream inputStream = response.body().byteStream();
                            if (inputStream == null) return;
                            // The body is read fully into memory because these bytes are used
                            // twice: once to work out the sample size and once to decode.
                            byte[] buff = BitmpUtils.readStreamToBytes(inputStream);
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            // inSampleSize comes from the screen size and the image bytes, so a
                            // large page is decoded at reduced resolution before scaleBitmap fits
                            // it to the screen width.
                            opt.inSampleSize = BitmpUtils.calculateInSampleSize(AppMain.screenWidth, AppMain.screenHeight, buff);
                            Bitmap bitmap = BitmpUtils.scaleBitmap(BitmapFactory.decodeByteArray(buff, 0, buff.length, opt), AppMain.screenWidth);
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            // This tick depends on the last index arriving, not on the chapter
                            // being complete, so it fires even if this page fails to decode or
                            // earlier pages are still missing.
                            if (k == size - 1) {
                                progressView.onProgress(chapter, "chapter_size", 1);
                            }
                            // A null bitmap is reported as an error with the text "null" and
                            // nothing is saved, so the chapter cannot complete until a later run
                            // saves this page.
                            if (bitmap != null) {
                                progressView.onProgress(chapter, "image", 1);
                                // Pages are encoded as JPEG at quality 30 and then passed through
                                // BitmpUtils.compress, so savePage stores the output of that
                                // second step.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, outputStream);
                                byte[] out = BitmpUtils.compress(outputStream.toByteArray(), BitmpUtils.Level.BEST_COMPRESSION);
                                savePage(chapter, out, k, size);
                            } else
                                progressView.onProgressError(chapter, "null", 1);
                        } else {
                            // A status outside the 2xx range is reported with its numeric code as
                            // the message.
                            progressView.onProgressError(chapter, String.valueOf(response.code()), 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressView.onProgressError(chapter, e.getMessage(), 1);
                    } finally {
                        // Closing in finally releases the response on every path, including the
                        // early return when the stream is null.
                        response.close();
                    }
                }
            });
        } catch (Exception e) {
            // Only errors from building or enqueueing the request land here, for example a url
            // that Request.Builder rejects; no listener hears of them.
            e.printStackTrace();
        }
    }

    /**
     * Stores page k and marks the chapter complete once every index from 0 to size - 1 is stored,
     * whichever page comes last. The lock keeps two last pages from both completing it.
     */
    private void savePage(Chapter chapter, byte[] out, int k, int size) {
        // Locking on the chapter object only serialises callers that share the same Chapter
        // instance; every page of one download call passes the same instance.
        synchronized (chapter) {
            // The page is written first, so the scan below counts it.
            ComicStore.getDataHelper().savePage(out, chapter.getChapter_id(), chapter.getBookid(), k);
            // The scan stops at the first missing index: with size 5 and only page 3 missing,
            // saving page 4 returns at i = 3, and the chapter stays incomplete until page 3 is
            // saved.
            for (int i = 0; i < size; i++) {
                if (!ComicStore.getDataHelper().isPageDownloaded(chapter, i))
                    return;
            }
            // Completion is set and stored before the listener is told, so the listener sees the
            // chapter already marked complete.
            chapter.setComplete(true);
            ComicStore.getDataHelper().updateChapter(chapter);
            chapterStatusView.onChapterDownloaded(chapter);
        }
    }

    /**
     * Unlike downloadChapters, only start <= end does anything, because the loop runs from start
     * up to end and does nothing when start > end. Pages come from buildImageUrls rather than a
     * source request and go to downloadImageRaw, so this path makes no image-list request and no
     * lazy lookup. type only decides the Referer header in downloadImageRaw.
     */
    public void downloadInBackground(final int start, final int end, final int type) {
        // The copy and the two count settings are made on the calling thread, before the worker
        // runs.
        final List<Chapter> chapters = new ArrayList<>();
        chapters.addAll(ReaderState.chapters);
        AppMain.getInstance().getSettings().putInt("chapter_size", chapters.size());
        AppMain.getInstance().getSettings().putInt("parse_test_count", chapters.size());
        // All checks and enqueues below run on the shared executor, so this method returns at
        // once.
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Same need_download rule as the descending branch of downloadChapters: -1 when
                // up_down_page is on and is_downing is off, end - start + 1 when both are on, and
                // unchanged when up_down_page is off.
                if (AppMain.getInstance().getSettings().getBoolean("up_down_page", true)) {
                    if (!AppMain.getInstance().getSettings().getBoolean("is_downing", false))
                        AppMain.getInstance().getSettings().putInt("need_download", -1);
                    else
                        AppMain.getInstance().getSettings().putInt("need_download", end - start + 1);
                }
                // i only counts iterations; j advances in step and picks the chapter index
                // counting down from end.
                for (int i = start, j = 0; i <= end; i++, j++) {
                    // With start = 1, end = 3 this reads indices 3, 2 and 1; as in
                    // downloadChapters, the list is walked backwards.
                    final Chapter chapter = chapters.get(end - j);
                    if (ComicStore.getDataHelper().isChapterDownloaded(chapter)) {
                        // Unlike downloadChapters, no "chapter_size" progress is sent for a
                        // stored chapter here.
                        chapterStatusView.onChapterDownloaded(chapter);
                    } else {
                        // An empty list, from a null rule or a page count of 0, stores a count of
                        // 0 and starts no fetch for this chapter.
                        List<ImageUrl> urlList = buildImageUrls(chapter);
                        ComicStore.getDataHelper().updateChapterCount(chapter, urlList.size());
                        for (int k = 0; k < urlList.size(); k++) {
                            // Each page is ticked as "img_list" before its fetch is enqueued, so
                            // the ticks match the page count even when fetches fail.
                            progressView.onProgress(chapter, "img_list", 1);
                            downloadImageRaw(urlList.get(k).getUrl(), type, chapter, k, urlList.size());
                        }
                    }
                }
            }
        });
    }

    // "$$" in the chapter rule stands for the 1-based page number
    private static List<ImageUrl> buildImageUrls(final Chapter chapter) {
        // Builds getEnd_num() urls, one per page, from the chapter's rule; a page count of 0 or
        // less gives an empty list.
        List<ImageUrl> list = new ArrayList<>();
        for (int i = 0; i < chapter.getEnd_num(); i++) {
            String url;
            if (chapter.getRule() != null && chapter.getChapter_domain() != null && !chapter.getChapter_domain().isEmpty()) {
                // A non-empty domain takes priority over the plain rule, and the "-kmw.middle"
                // suffix is added only in this branch. String.replace is literal, so "$$" needs no
                // escaping and every occurrence is substituted; with i = 2 each "$$" becomes "3".
                url = "http://mhpic.".concat(chapter.getChapter_domain()).concat(chapter.getRule()).concat("-kmw.middle").replace("$$", (i + 1) + "");
                list.add(new ImageUrl(url));
            } else if (chapter.getRule() != null) {
                // Without a domain the fixed host prefix is used and no suffix is added; "$$" is
                // substituted the same way as in the branch above.
                url = "http://mhpic.samanlehua.com".concat(chapter.getRule()).replace("$$", (i + 1) + "");
                list.add(new ImageUrl(url));
            } else {
                // With no rule the loop stops on its first pass, so the list comes back empty
                // rather than partly filled.
                break;
            }
        }
        return list;
    }

    /**
     * Differs from downloadImage in three ways: the stream is decoded directly, without the byte
     * buffer and the inSampleSize step; a network failure sends no progress error; and exceptions
     * in onResponse are not caught here but thrown to the http client's callback.
     */
    private synchronized void downloadImageRaw(String url, final int type, final Chapter chapter, final int k, final int size) {
        try {
            // Skipping stored pages means that running downloadInBackground again fetches only the
            // missing ones.
            if (ComicStore.getDataHelper().isPageDownloaded(chapter, k))
                return;
            Request.Builder builder;
            // Same header rule as downloadImage: only types 1 and 10 carry the Referer.
            if (type == 1 || type == 10) {
                builder = new Request.Builder().url(url).addHeader("Referer", "http://m.dmzj.com/");
            } else {
                builder = new Request.Builder().url(url);
            }
            Request imgRequest = builder.build();
            AppMain.getCacheHttpClient().newCall(imgRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    // A network failure marks and stores the chapter as incomplete and tells
                    // chapterStatusView, but progressView receives nothing for this page.
                    Log.i("manhuadown", "失败 " + e.getMessage());
                    chapter.setComplete(false);
                    ComicStore.getDataHelper().updateChapter(chapter);
                    chapterStatusView.onChapterDownloadFailed(chapter, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A successful status is decoded in full; any other status closes the response
                    // and reports its code.
                    if (response.isSuccessful()) {
                        InputStream inputStream = response.body().byteStream();
                        if (inputStream == null) return;
                        // The image is decoded at full resolution straight from the stream, so a
                        // very large page needs more memory than it does in downloadImage.
                        Bitmap bitmap = BitmpUtils.scaleBitmap(BitmapFactory.decodeStream(inputStream), AppMain.screenWidth);
                        // The response is closed right after decoding, before compression and
                        // saving.
                        response.close();
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        // As in downloadImage, this tick marks the last index arriving, whether or
                        // not the page decodes.
                        if (k == size - 1) {
                            progressView.onProgress(chapter, "chapter_size", 1);
                        }
                        if (bitmap != null) {
                            progressView.onProgress(chapter, "image", 1);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, outputStream);
                            byte[] out = BitmpUtils.compress(outputStream.toByteArray(), BitmpUtils.Level.BEST_COMPRESSION);
                            // Saving and the completion check go through the same savePage as the
                            // other path, so pages from either path count toward completion.
                            savePage(chapter, out, k, size);
                        } else
                            progressView.onProgressError(chapter, "null", 1);
                    } else {
                        // code() returns a value held on the response object, so it can still be
                        // read after close().
                        response.close();
                        progressView.onProgressError(chapter, String.valueOf(response.code()), 1);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
