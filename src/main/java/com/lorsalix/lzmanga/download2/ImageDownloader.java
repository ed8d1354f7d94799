/*
 * Fetches the list of image addresses for a chapter from one of many comic sources. The list then
 * goes either to a reader view or into a download pipeline that stores every page on the device.
 * loadImages and reloadImages pick the source by its numeric id, build that source's request from
 * bookPath and chapterPath, parse the reply into ImageUrl items and report to the
 * OrientationCallback. downloadChapters walks a range of ReaderState.chapters, reports chapters
 * already stored and sends the rest through downloadChapter, downloadImages and downloadImage,
 * which fetch, shrink, recompress and save each page. Per-chapter outcomes go to the
 * OnPageChangeListener, and most steps first check that the Activity is still alive.
 */
package com.lorsalix.lzmanga.download2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.base.ComicSource;
import com.lorsalix.lzmanga.broadcast.ChapterState;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.loader.PageLoadListener;
import com.lorsalix.lzmanga.model.ResponseRequester;
import com.lorsalix.lzmanga.model.impl.ServiceStatusRequestClient;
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
import com.lorsalix.lzmanga.source.Mh1234;
import com.lorsalix.lzmanga.source.Mh517;
import com.lorsalix.lzmanga.source.Mh57;
import com.lorsalix.lzmanga.source.Mh77;
import com.lorsalix.lzmanga.source.Mhp;
import com.lorsalix.lzmanga.source.Mht;
import com.lorsalix.lzmanga.source.Mhtao;
import com.lorsalix.lzmanga.source.Qqmh;
import com.lorsalix.lzmanga.source.Sjhh;
import com.lorsalix.lzmanga.source.Smh;
import com.lorsalix.lzmanga.source.Test;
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
import com.lorsalix.lzmanga.utils.TimeUtils;
import com.lorsalix.lzmanga.view.OnPageChangeListener;
import com.lorsalix.lzmanga.view.OrientationCallback;
import com.lorsalix.lzmanga.widget.ReaderState;

import org.greenrobot.eventbus.EventBus;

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
 * Every network step ends in a callback that reports through downloadView or chapterView, and no
 * public method returns a result to its caller. source, bookPath and chapterPath are set only in
 * the constructors. So the reader requests made by one instance always target the same source and
 * chapter, while the download path takes each chapter's own path from the Chapter objects it is
 * given.
 */
public class ImageDownloader implements PageLoadListener{
    /**
     * Lifecycle guard for the download path: when it is null or finishing, downloads stop and
     * chapterView is not called. It stays null with the four-argument constructor, which makes
     * downloadChapters return at once.
     */
    private Activity activity;
    /**
     * Receives the outcome of loadImages and reloadImages, both success with the parsed list and
     * failure with a message.
     */
    private OrientationCallback downloadView;
    /**
     * Its getSource() id picks the switch branch in loadImages, reloadImages and downloadChapter,
     * and each branch casts this object to the class tied to that id.
     */
    private ComicSource source;
    /**
     * Queues the chapter list requests and calls back through ResponseRequesterCallback. Image
     * requests in downloadImages and downloadImage bypass it and go straight to AppMain's OkHttp
     * client.
     */
    private ResponseRequester model;
    /**
     * Chapter address used by loadImages and reloadImages. downloadChapter declares a local of the
     * same name from each Chapter, so this field does not steer downloads.
     */
    private String chapterPath;
    /**
     * Book address passed with the chapter path to every getImagesRequest call, in both the reader
     * and the download paths.
     */
    private String bookPath;
    /**
     * Set to TimeUtils.currentTime() by loadImages for ids 15 to 23 only. Other ids and
     * reloadImages leave the previous value in place.
     */
    private long startTime;
    /**
     * Static, so a single value is shared by every instance of this class. It starts at -1.
     */
    private static double defaultSpeed = -1;
    /**
     * Per instance, so each ImageDownloader posts at most one low-space ChapterState, however many
     * pages hit the space check.
     */
    private boolean notifyPending = true;
    /**
     * Receives per-chapter download results: already downloaded, completed, or failed with a
     * message. It is null when the four-argument constructor is used.
     */
    private OnPageChangeListener chapterView;

    /**
     * Reader-only form. activity and chapterView stay null, so downloadChapters returns straight
     * away and only loadImages and reloadImages do any work.
     */
    public ImageDownloader(OrientationCallback downloadView, ComicSource source, String bookPath,String chapterPath){
        // Each instance builds its own request client, so requests queued by two ImageDownloader
        // objects go through separate ServiceStatusRequestClient objects.
        model = new ServiceStatusRequestClient();
        this.downloadView = downloadView;
        this.source = source;
        this.bookPath = bookPath;
        this.chapterPath = chapterPath;
    }

    /**
     * Form needed for downloading. activity gates each download step and callback, and chapterView
     * receives the chapter results. Passing a null activity here disables downloads just as the
     * short constructor does.
     */
    public ImageDownloader(Activity activity,OrientationCallback downloadView,OnPageChangeListener chapterView,ComicSource source, String bookPath, String chapterPath) {
        // Created here as in the other constructor. The download path still uses AppMain's shared
        // OkHttp client for image bytes.
        model = new ServiceStatusRequestClient();
        this.activity = activity;
        this.downloadView = downloadView;
        this.chapterView = chapterView;
        this.source = source;
        this.bookPath = bookPath;
        this.chapterPath = chapterPath;
    }

    /**
     * Requests the chapter's image list for the current source and reports it to downloadView,
     * passing page back unchanged. page never selects a request; it only travels to onLoadSuccess.
     * An id outside 1 to 33 matches no case, so nothing is queued and downloadView is never
     * called. A cast that does not fit the actual object throws ClassCastException out of this
     * method before any request is queued. Only IOException is caught in the callbacks, so an
     * exception thrown by a parser leaves the callback without calling the view.
     */
    @Override
    public void loadImages(final int page) {
        // getSource() is read once per call. The ids and classes here line up with those in
        // reloadImages and downloadChapter, so a new source must be added to all three switches.
        switch (source.getSource()){
            // Id 1 is Dmzj. page is final, so each anonymous callback below can capture it and
            // hand it back when the reply arrives.
            case 1: {
                final Dmzj src = (Dmzj) source;
                // The request comes from the source object itself, so headers and address rules
                // live in each source class, not here.
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            // An IOException while reading the body is printed and reported
                            // through onLoadFail.
                            String html = response.body().string();
                            // The parsed list goes to the view in the order the parser returns it,
                            // and an empty list is still reported as success.
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    // Covers replies that the request client turns into an error message instead
                    // of a Response.
                    @Override
                    public void onError(String err) {
                        // Failures in loadImages pass only the message. Unlike reloadImages, the
                        // page number is not sent with the failure.
                        downloadView.onLoadFail(err);
                    }
                }, request);
                // Each case ends with break. Without it, control would fall into the next case,
                // cast source to a second class and fail or queue a second request.
                break;
            }
            // Id 2 is Sjhh, following the same request, parse and report steps as id 1.
            case 2: {
                final Sjhh src = (Sjhh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, request);
                break;
            }
            // Id 3 is Mht. Its reply text is read with body().string() like most ids, so the
            // charset comes from the response headers.
            case 3: {
                final Mht src = (Mht) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, request);
                break;
            }
            // Id 4 is Qqmh, with the single-argument parser.
            case 4: {
                final Qqmh src = (Qqmh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, request);
                break;
            }
            // Id 5 is Dmw, the one braced case whose parser also needs the chapter path.
            case 5: {
                final Dmw src = (Dmw) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                // Copies the field into a final local. The callback then parses with the path that
                // was in effect when the request was queued.
                final String path = chapterPath;
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            // Dmw's parser takes the page text and the chapter path. The resulting
                            // ImageUrl items also carry the header that downloadImage later uses
                            // for id 5.
                            List<ImageUrl> images = src.parseImages(html,path);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, request);
                break;
            }
            // Id 6 is CCmh, handled like id 1.
            case 6: {
                final CCmh src = (CCmh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, request);
                break;
            }
            // Id 7 is Hhmh. Here it is treated like the other ids. Its extra step of resolving
            // each address through another page appears only in downloadImages.
            case 7: {
                final Hhmh src = (Hhmh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, request);
                break;
            }
            // Id 8 is Mh57, with the same request, parse and report steps.
            case 8: {
                final Mh57 src = (Mh57) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, request);
                break;
            }
            // Id 9 is Hzmh.
            case 9: {
                final Hzmh src = (Hzmh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, request);
                break;
            }
            // Id 10 is Dmzjv2. In the download path it shares the fixed Referer header with id 1.
            case 10: {
                final Dmzjv2 src = (Dmzjv2) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, request);
                break;
            }
            // Id 11 is Test, read and parsed the same way as the ids above.
            case 11: {
                final Test src = (Test) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, request);
                break;
            }
            // Id 12 is Gfmh.
            case 12: {
                final Gfmh src = (Gfmh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, request);
                break;
            }
            // Id 13 is Fcam. Only its download path adds a source-specific Referer; this list
            // request is built by the class itself.
            case 13: {
                final Fcam src = (Fcam) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, request);
                break;
            }
            // Id 14 is Kmhv2, the last of the braced cases before the unbraced run.
            case 14: {
                final Kmhv2 src = (Kmhv2) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, request);
                break;
            }
            // Ids 15 to 23 have no braces, so their locals live in the whole switch block. Each
            // therefore gets its own name, and none may be called src or request, because the
            // braced cases after them declare those names inside their blocks.
            case 15:
                // Stamped before the request is built, so the time marks the start of the list
                // request for these ids.
                startTime = TimeUtils.currentTime();
                final Smh smh = (Smh) source;
                Request smhRequest = smh.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            // smh is final, so the anonymous callback can use the same source
                            // object that built the request.
                            List<ImageUrl> images = smh.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, smhRequest);
                break;
            // Id 16 is Mh517. It records startTime and otherwise follows the same steps as id 15.
            case 16:
                startTime = TimeUtils.currentTime();
                final Mh517 mh517 = (Mh517) source;
                Request mh517Request = mh517.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = mh517.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, mh517Request);
                break;
            // Id 17 is Mh77.
            case 17:
                startTime = TimeUtils.currentTime();
                final Mh77 mh77 = (Mh77) source;
                Request mh77Request = mh77.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = mh77.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, mh77Request);
                break;
            // Id 18 is Mhp.
            case 18:
                startTime = TimeUtils.currentTime();
                final Mhp mhp = (Mhp) source;
                Request mhpRequest = mhp.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = mhp.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, mhpRequest);
                break;
            // Id 19 is MMmh.
            case 19:
                startTime = TimeUtils.currentTime();
                final MMmh mmmh = (MMmh) source;
                Request mmmhRequest = mmmh.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = mmmh.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, mmmhRequest);
                break;
            // Id 20 is Kumh.
            case 20:
                startTime = TimeUtils.currentTime();
                final Kumh kumh = (Kumh) source;
                Request kumhRequest = kumh.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = kumh.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, kumhRequest);
                break;
            // Id 21 is Xxmh, whose parser here takes an extra absolute address.
            case 21:
                startTime = TimeUtils.currentTime();
                final Xxmh xxmh = (Xxmh) source;
                Request xxmhRequest = xxmh.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            // The second argument is chapterPath with a fixed absolute site prefix
                            // in front. chapterPath here is this object's field, read when the
                            // reply arrives.
                            List<ImageUrl> images = xxmh.parseImages(html,"https://www.177mh.net"+chapterPath);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, xxmhRequest);
                break;
            // Id 22 is Mhtao.
            case 22:
                startTime = TimeUtils.currentTime();
                final Mhtao mhtao = (Mhtao) source;
                Request mhtaoRequest = mhtao.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = mhtao.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, mhtaoRequest);
                break;
            // Id 23 is Mh1234. Its request local is named mhRequest to stay distinct within the
            // shared switch scope.
            case 23:
                startTime = TimeUtils.currentTime();
                final Mh1234 m1234 = (Mh1234) source;
                Request mhRequest = m1234.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = m1234.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, mhRequest);
                break;

            // Id 24 is CXmh, and braces resume from here to id 33, so request and src can be
            // reused as names.
            case 24: {
                final CXmh cXmh = (CXmh) source;
                Request request = cXmh.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            // Reads the raw bytes instead of text, so no charset is applied at
                            // this stage.
                            byte[] b = response.body().bytes();
                            // body().string() would take the charset from the Content-Type header
                            // and fall back to UTF-8. Decoding the raw bytes as GB2312 fixes the
                            // charset whatever the header says. UnsupportedEncodingException is an
                            // IOException, so it too ends in onLoadFail.
                            String c = new String(b, "GB2312");
                            List<ImageUrl> images = cXmh.parseImages(c);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, request);
                break;
            }
            // Id 25 is Lovemh, from the new_source package, with the plain text read.
            case 25: {
                final Lovemh src = (Lovemh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, request);
                break;
            }
            // Id 26 is Acg456mh.
            case 26: {
                final Acg456mh src = (Acg456mh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, request);
                break;
            }
            // Id 27 is Dggmh.
            case 27: {
                final Dggmh src = (Dggmh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, request);
                break;
            }
            // Id 28 is J8mh.
            case 28: {
                final J8mh src = (J8mh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, request);
                break;
            }
            // Id 29 is Mhl_mh.
            case 29: {
                final Mhl_mh src = (Mhl_mh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, request);
                break;
            }
            // Id 30 is Mht_mh, a different class from Mht at id 3.
            case 30: {
                final Mht_mh src = (Mht_mh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, request);
                break;
            }
            // Id 31 is SevenTwomh.
            case 31: {
                final SevenTwomh src = (SevenTwomh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, request);
                break;
            }
            // Id 32 is LLmh.
            case 32: {
                final LLmh src = (LLmh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, request);
                break;
            }
            // Id 33 is QinQin_mh, the highest id handled. A larger id falls out of the switch
            // without any request or callback.
            case 33: {
                final QinQin_mh src = (QinQin_mh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onLoadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onLoadFail(err);
                    }
                }, request);
                break;
            }
        }
    }

    /**
     * Repeats the source dispatch and list requests of loadImages for a retry. Success goes to
     * onReloadSuccess, and both failure paths go to onReloadFail with page, so the view can match
     * the outcome to the page that asked for it. startTime is not touched here. An id outside 1 to
     * 33 queues nothing and reports nothing, and a mismatched cast throws before any request.
     */
    @Override
    public void reloadImages(final int page) {
        // Same ids and classes as loadImages, read afresh on each retry from the same source
        // object.
        switch (source.getSource()){
            // Id 1 is Dmzj. The request is rebuilt from bookPath and chapterPath, so a retry
            // fetches the same list address as the first load.
            case 1: {
                final Dmzj src = (Dmzj) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            // Reload results are passed on even when the list is empty. An
                            // IOException while reading the body is printed and reported through
                            // onReloadFail.
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    // Request errors carry page as well, unlike onLoadFail in loadImages.
                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
            // Id 2 is Sjhh. Success and failure both report with the captured page.
            case 2: {
                final Sjhh src = (Sjhh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
            // Id 3 is Mht.
            case 3: {
                final Mht src = (Mht) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
            // Id 4 is Qqmh.
            case 4: {
                final Qqmh src = (Qqmh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
            // Id 5 is Dmw. As in loadImages, the chapter path is copied to a final local for the
            // parser.
            case 5: {
                final Dmw src = (Dmw) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                final String path = chapterPath;
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            // The parser gets the same path as on the first load, so the headers
                            // carried by the items match.
                            List<ImageUrl> images = src.parseImages(html,path);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
            // Id 6 is CCmh.
            case 6: {
                final CCmh src = (CCmh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
            // Id 7 is Hhmh. A reload returns the list as parsed, without the extra page lookup
            // done while downloading.
            case 7: {
                final Hhmh src = (Hhmh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
            // Id 8 is Mh57.
            case 8: {
                final Mh57 src = (Mh57) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
            // Id 9 is Hzmh.
            case 9: {
                final Hzmh src = (Hzmh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
            // Id 10 is Dmzjv2.
            case 10: {
                final Dmzjv2 src = (Dmzjv2) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
            // Id 11 is Test.
            case 11: {
                final Test src = (Test) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
            // Id 12 is Gfmh.
            case 12: {
                final Gfmh src = (Gfmh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
            // Id 13 is Fcam.
            case 13: {
                final Fcam src = (Fcam) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
            // Id 14 is Kmhv2.
            case 14: {
                final Kmhv2 src = (Kmhv2) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
            // Unbraced from id 15 to 23, with distinct local names for the same scoping reason as
            // in loadImages. Unlike loadImages, these cases do not stamp startTime.
            case 15:
                final Smh smh = (Smh) source;
                Request smhRequest = smh.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = smh.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, smhRequest);
                break;
            // Id 16 is Mh517.
            case 16:
                final Mh517 mh517 = (Mh517) source;
                Request mh517Request = mh517.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = mh517.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, mh517Request);
                break;
            // Id 17 is Mh77.
            case 17:
                final Mh77 mh77 = (Mh77) source;
                Request mh77Request = mh77.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = mh77.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, mh77Request);
                break;
            // Id 18 is Mhp.
            case 18:
                final Mhp mhp = (Mhp) source;
                Request mhpRequest = mhp.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = mhp.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, mhpRequest);
                break;
            // Id 19 is MMmh.
            case 19:
                final MMmh mmmh = (MMmh) source;
                Request mmmhRequest = mmmh.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = mmmh.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, mmmhRequest);
                break;
            // Id 20 is Kumh.
            case 20:
                final Kumh kumh = (Kumh) source;
                Request kumhRequest = kumh.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = kumh.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, kumhRequest);
                break;
            // Id 21 is Xxmh.
            case 21:
                final Xxmh xxmh = (Xxmh) source;
                Request xxmhRequest = xxmh.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            // This parser call passes only the page text.
                            List<ImageUrl> images = xxmh.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, xxmhRequest);
                break;
            // Id 22 is Mhtao.
            case 22:
                final Mhtao mhtao = (Mhtao) source;
                Request mhtaoRequest = mhtao.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = mhtao.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, mhtaoRequest);
                break;
            // Id 23 is Mh1234.
            case 23:
                final Mh1234 m1234 = (Mh1234) source;
                Request mhRequest = m1234.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = m1234.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, mhRequest);
                break;

            // Id 24 is CXmh, read as raw bytes.
            case 24: {
                final CXmh cXmh = (CXmh) source;
                Request request = cXmh.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            byte[] b = response.body().bytes();
                            // Decoded as GB2312 for the same reason as in loadImages.
                            String c = new String(b, "GB2312");
                            List<ImageUrl> images = cXmh.parseImages(c);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Covers both a failed body read and an unsupported charset name, and
                            // passes the page along.
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
            // Id 25 is Lovemh.
            case 25: {
                final Lovemh src = (Lovemh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
            // Id 26 is Acg456mh.
            case 26: {
                final Acg456mh src = (Acg456mh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
            // Id 27 is Dggmh.
            case 27: {
                final Dggmh src = (Dggmh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
            // Id 28 is J8mh.
            case 28: {
                final J8mh src = (J8mh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
            // Id 29 is Mhl_mh.
            case 29: {
                final Mhl_mh src = (Mhl_mh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
            // Id 30 is Mht_mh.
            case 30: {
                final Mht_mh src = (Mht_mh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
            // Id 31 is SevenTwomh.
            case 31: {
                final SevenTwomh src = (SevenTwomh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
            // Id 32 is LLmh.
            case 32: {
                final LLmh src = (LLmh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
            // Id 33 is QinQin_mh, the last id with a retry branch.
            case 33: {
                final QinQin_mh src = (QinQin_mh) source;
                Request request = src.getImagesRequest(bookPath,chapterPath);
                model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            List<ImageUrl> images = src.parseImages(html);
                            downloadView.onReloadSuccess(images,page);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadView.onReloadFail(e.getMessage(),page);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        downloadView.onReloadFail(err,page);
                    }
                }, request);
                break;
            }
        }
    }

    /**
     * Downloads the chapters between startPage and endPage of ReaderState.chapters, inclusive, in
     * either argument order. Chapters already stored are reported to
     * chapterView.onChapterDownloaded without a request. The rest go to downloadChapter, which
     * only queues work, so this method returns before any image arrives. Any exception, including
     * an index past the end of the list, is printed by the outer catch. The loop stops there, and
     * chapters queued before the failing index keep downloading.
     */
    @Override
    public void downloadChapters(int startPage, int endPage) {
        try{
            // Returns before touching settings when constructed without an Activity or when it is
            // finishing.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Works on a copy, so later changes to ReaderState.chapters cannot shift the indexes
            // this loop reads.
            List<Chapter> list = new ArrayList<Chapter>();
            list.addAll(ReaderState.chapters);
            // Stores the full chapter count under chapter_size before any range check.
            AppMain.getInstance().getSettings().putInt("chapter_size", list.size());
            // Ascending form, where startPage is the smaller index or equal to endPage.
            if(startPage <= endPage){
                // up_down_page defaults to true when unset.
                if(AppMain.getInstance().getSettings().getBoolean("up_down_page", true)){
                    // With up_down_page on, need_download becomes -1 only when the found comic
                    // exists and the user flag stored under its title is false. Otherwise the
                    // stored need_download is left unchanged.
                    if (ComicStore.foundComic != null && !PreferenceStore.getUserBoolean(AppMain.getInstance(), ComicStore.foundComic.getTitle())
                            && ComicStore.foundComic.getTitle() != null) {
                        AppMain.getInstance().getSettings().putInt("need_download", -1);
                    }
                } else{
                    // Number of chapters in the range. For example, startPage 2 and endPage 4
                    // store 3.
                    AppMain.getInstance().getSettings().putInt("need_download",endPage -startPage + 1);
                }
                // handled counts how many chapters this pass has handled and is used to step down
                // from the top of the range.
                int handled = 0;
                // i climbs from startPage while the list index falls from endPage. With 2 and 4,
                // chapters 4, 3 and 2 are handled in that order, and downloadChapter receives i
                // values 2, 3 and 4.
                for(int i = startPage;i <= endPage;i++){
                    // endPage - handled covers each index in the range exactly once. An endPage at
                    // or past the list size throws on the first pass.
                    Chapter chapter = list.get(endPage - handled);
                    handled++;
                    // Stored chapters are reported right away, so the view can receive these
                    // before earlier queued chapters finish.
                    if(ComicStore.getDataHelper().isChapterDownloaded(chapter)){
                        if (activity != null && !activity.isFinishing()) {
                            // Called from this thread, inside the loop, not from a network
                            // callback.
                            chapterView.onChapterDownloaded(chapter);
                        }
                    }else{
                        if(activity != null && !activity.isFinishing()){
                            // Each missing chapter gets its own request. downloadChapter is
                            // synchronized, so these calls queue one at a time on this instance.
                            downloadChapter(chapter,startPage,endPage,i,true);
                        }
                    }
                }
            }else {
                // Same need_download rule as the ascending branch.
                if(AppMain.getInstance().getSettings().getBoolean("up_down_page", true)){
                    if (ComicStore.foundComic != null && !PreferenceStore.getUserBoolean(AppMain.getInstance(), ComicStore.foundComic.getTitle())
                            && ComicStore.foundComic.getTitle() != null) {
                        AppMain.getInstance().getSettings().putInt("need_download", -1);
                    }
                } else{
                    // For example, startPage 5 and endPage 3 store 3.
                    AppMain.getInstance().getSettings().putInt("need_download",startPage - endPage + 1);
                }
                int handled = 0;
                // With startPage 5 and endPage 3, i runs 3, 4, 5 while chapters 5, 4 and 3 are
                // read, so again the higher index is handled first.
                for(int i = endPage;i <= startPage;i++){
                    // startPage - handled reaches endPage on the last pass.
                    Chapter chapter = list.get(startPage - handled);
                    handled++;
                    if(ComicStore.getDataHelper().isChapterDownloaded(chapter)){
                        if (activity != null && !activity.isFinishing()) {
                            chapterView.onChapterDownloaded(chapter);
                        }
                    }else{
                        if(activity != null && !activity.isFinishing()){
                            // startPage and endPage are passed in the caller's order, not swapped.
                            downloadChapter(chapter,startPage,endPage,i,true);
                        }
                    }
                }
            }
        }catch (Exception e) {
            // Swallows the failure after printing it, so the caller gets no signal that part of
            // the range was skipped.
            e.printStackTrace();
        }
    }

    /**
     * Fetches one chapter's image list, stores its page count and hands the list to downloadImages
     * with a download id that decides how images are requested. For ids 1 to 23 that id equals the
     * source id; ids 24 to 33 pass 11. An empty list, an IOException or a request error each end
     * in onChapterDownloadFailed while the Activity is alive. synchronized on this instance makes
     * concurrent calls queue their requests one at a time, and the outer catch prints anything
     * thrown while building or queuing.
     */
    private synchronized void downloadChapter(final Chapter chapter, int startPage, int endPage, int currentPage, final boolean reset){
        try {
            // Checked again here because downloadChapters may loop over many chapters while the
            // Activity is closing.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // This local hides the field, so every branch below, including the address built for
            // id 21, uses this chapter's own path and not the reader's chapterPath.
            final String chapterPath = chapter.getPath();
            switch (source.getSource()) {
                // Id 1 is Dmzj. Its images are later requested with the fixed Referer that
                // downloadImage adds for download id 1.
                case 1: {
                    final Dmzj dmzj = (Dmzj) source;
                    Request chapterRequest = dmzj.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                // Parsed with the same method the reader path uses, so reader and
                                // download see the same list for a chapter.
                                List<ImageUrl> urls = dmzj.parseImages(html);
                                // An empty list is treated as a failure for this chapter, with a
                                // fixed message. This differs from loadImages, which passes an
                                // empty list on to the view.
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    // The page count is stored before any image is fetched.
                                    // downloadImage later compares the number of saved pages with
                                    // chapter.getCount() to decide completion.
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        // The first argument is the full list. downloadImages
                                        // starts one request per item, and the second argument
                                        // selects the header rule.
                                        downloadImages(urls,1,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                // The stack trace is printed whether or not the Activity is alive,
                                // while the view is told only if it is.
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            // Request errors leave the chapter's stored count and complete flag
                            // untouched.
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },chapterRequest);
                    break;
                }
                // Id 2 is Sjhh. Download id 2 falls to the plain branch in downloadImage, with no
                // Referer.
                case 2: {
                    final Sjhh sjhh = (Sjhh) source;
                    Request chapterRequest = sjhh.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = sjhh.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,2,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },chapterRequest);
                    break;
                }
                // Id 3 is Mht, with a plain image request.
                case 3: {
                    final Mht mht = (Mht) source;
                    Request chapterRequest = mht.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = mht.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,3,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },chapterRequest);
                    break;
                }
                // Id 4 is Qqmh. The local is named qq and is used only within this block.
                case 4: {
                    final Qqmh qq = (Qqmh) source;
                    Request chapterRequest = qq.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = qq.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,4,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },chapterRequest);
                    break;
                }
                // Id 5 is Dmw. Download id 5 makes downloadImage set the Referer from each
                // ImageUrl's own header.
                case 5: {
                    final Dmw dmw = (Dmw) source;
                    Request chapterRequest = dmw.getImagesRequest(bookPath,chapterPath);
                    // Copied into a final local so the callback parses with this chapter's path.
                    final String path = chapterPath;
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                // The two-argument parser gives the items their headers, which
                                // must be set for the id 5 branch of downloadImage.
                                List<ImageUrl> urls = dmw.parseImages(html,path);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,5,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },chapterRequest);
                    break;
                }
                // Id 6 is CCmh, with a plain image request.
                case 6: {
                    final CCmh ccmh = (CCmh) source;
                    Request chapterRequest = ccmh.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = ccmh.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,6,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },chapterRequest);
                    break;
                }
                // Id 7 is Hhmh. Download id 7 sends downloadImages through an extra lookup page
                // per image before the image itself is fetched.
                case 7: {
                    final Hhmh hhmh = (Hhmh) source;
                    Request chapterRequest = hhmh.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = hhmh.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        // The list holds lookup addresses here, not image
                                        // addresses. downloadImages resolves each one first.
                                        downloadImages(urls,7,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },chapterRequest);
                    break;
                }
                // Id 8 is Mh57, with a plain image request.
                case 8: {
                    final Mh57 mh57 = (Mh57) source;
                    Request chapterRequest = mh57.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = mh57.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,8,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },chapterRequest);
                    break;
                }
                // Id 9 is Hzmh, with a plain image request.
                case 9: {
                    final Hzmh hzmh = (Hzmh) source;
                    Request chapterRequest = hzmh.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = hzmh.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,9,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },chapterRequest);
                    break;
                }
                // Id 10 is Dmzjv2. Download id 10 shares the fixed Referer used for id 1.
                case 10: {
                    final Dmzjv2 dmzjv2 = (Dmzjv2) source;
                    Request chapterRequest = dmzjv2.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = dmzjv2.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,10,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },chapterRequest);
                    break;
                }
                // Id 11 is Test. Download id 11 is the plain branch that ids 24 to 33 also borrow.
                case 11: {
                    final Test test = (Test) source;
                    Request chapterRequest = test.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = test.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,11,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },chapterRequest);
                    break;
                }
                // Id 12 is Gfmh, with a plain image request.
                case 12: {
                    final Gfmh gfmh = (Gfmh) source;
                    Request chapterRequest = gfmh.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = gfmh.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,12,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },chapterRequest);
                    break;
                }
                // Id 13 is Fcam. Download id 13 makes downloadImage build a new Fcam and use
                // getFCHeader() as the Referer.
                case 13: {
                    final Fcam fcam = (Fcam) source;
                    Request chapterRequest = fcam.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = fcam.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,13,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },chapterRequest);
                    break;
                }
                // Id 14 is Kmhv2, with a plain image request.
                case 14: {
                    final Kmhv2 kmh = (Kmhv2) source;
                    Request chapterRequest = kmh.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = kmh.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,14,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },chapterRequest);
                    break;
                }
                // Unbraced from id 15 to 23. chapterRequest here lives in the switch scope, which
                // works because the braced cases above declared theirs inside their own blocks.
                case 15:
                    final Smh smh = (Smh) source;
                    Request chapterRequest = smh.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = smh.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,15,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },chapterRequest);
                    break;
                // Id 16 is Mh517, with a plain image request.
                case 16:
                    final Mh517 mh517 = (Mh517) source;
                    Request mh517Request = mh517.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = mh517.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,16,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },mh517Request);
                    break;
                // Id 17 is Mh77, with a plain image request.
                case 17:
                    final Mh77 mh77 = (Mh77) source;
                    Request mh77Request = mh77.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = mh77.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,17,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },mh77Request);
                    break;
                // Id 18 is Mhp, with a plain image request.
                case 18:
                    final Mhp mhp = (Mhp) source;
                    Request mhpRequest = mhp.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = mhp.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,18,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },mhpRequest);
                    break;
                // Id 19 is MMmh, with a plain image request.
                case 19:
                    final MMmh mmmh = (MMmh) source;
                    Request mmmhRequest = mmmh.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = mmmh.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,19,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },mmmhRequest);
                    break;
                // Id 20 is Kumh, with a plain image request.
                case 20:

                    final Kumh kumh = (Kumh) source;
                    Request kumhRequest = kumh.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = kumh.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,20,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },kumhRequest);
                    break;
                // Id 21 is Xxmh, whose parser takes an absolute chapter address.
                case 21:

                    final Xxmh xxmh = (Xxmh) source;
                    Request xxmhRequest = xxmh.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                // chapterPath here is the final local taken from the chapter, so
                                // the absolute address is built from the chapter being downloaded.
                                List<ImageUrl> urls = xxmh.parseImages(html,"https://www.177mh.net"+chapterPath);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,21,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },xxmhRequest);
                    break;
                // Id 22 is Mhtao, with a plain image request.
                case 22:
                    final Mhtao mhtao = (Mhtao) source;
                    Request mhtaoRequest = mhtao.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = mhtao.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,22,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },mhtaoRequest);
                    break;
                // Id 23 is Mh1234, the last id whose download id equals its source id.
                case 23:
                    final Mh1234 m1234 = (Mh1234) source;
                    Request mhRequest = m1234.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = m1234.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,23,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },mhRequest);
                    break;
                // sources 24 to 33 download their images with id 11, which needs no special request headers
                case 24:
                    // Id 24 is CXmh. These unbraced cases also use distinct local names such as
                    // cxRequest, since they share the switch scope with ids 15 to 23.
                    final CXmh cXmh = (CXmh) source;
                    Request cxRequest = cXmh.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                byte[] b = response.body().bytes();
                                // Decoded as GB2312 for the same reason as in loadImages. The
                                // catch below also covers an unsupported charset.
                                String c = new String(b, "GB2312");
                                // Parsed from the GB2312 text, then handled like the other ids.
                                List<ImageUrl> urls = cXmh.parseImages(c);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        // Download id 11 gives these images a request with no
                                        // extra header.
                                        downloadImages(urls,11,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },cxRequest);
                    break;
                // Id 25 is Lovemh, downloaded with id 11.
                case 25:
                    final Lovemh lmh = (Lovemh) source;
                    Request lovemhRequest = lmh.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = lmh.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,11,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },lovemhRequest);
                    break;
                // Id 26 is Acg456mh, downloaded with id 11.
                case 26:
                    final Acg456mh acg456mh = (Acg456mh) source;
                    Request acg456mhRequest = acg456mh.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = acg456mh.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,11,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },acg456mhRequest);
                    break;
                // Id 27 is Dggmh, downloaded with id 11.
                case 27:
                    final Dggmh dggmh = (Dggmh) source;
                    Request dggmhRequest = dggmh.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = dggmh.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,11,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },dggmhRequest);
                    break;
                // Id 28 is J8mh, downloaded with id 11.
                case 28:
                    final J8mh j8mh = (J8mh) source;
                    Request j8mhRequest = j8mh.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = j8mh.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,11,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },j8mhRequest);
                    break;
                // Id 29 is Mhl_mh, downloaded with id 11.
                case 29:
                    final Mhl_mh mhl_mh = (Mhl_mh) source;
                    Request mhl_mhRequest = mhl_mh.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = mhl_mh.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,11,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },mhl_mhRequest);
                    break;
                // Id 30 is Mht_mh, downloaded with id 11.
                case 30:
                    final Mht_mh mht_mh = (Mht_mh) source;
                    Request mht_mhRequest = mht_mh.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = mht_mh.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,11,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },mht_mhRequest);
                    break;
                // Id 31 is SevenTwomh, downloaded with id 11.
                case 31:
                    final SevenTwomh sevenTwomh = (SevenTwomh) source;
                    Request sevenTwomhRequest = sevenTwomh.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = sevenTwomh.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,11,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },sevenTwomhRequest);
                    break;
                // Id 32 is LLmh, downloaded with id 11.
                case 32:
                    final LLmh llmh = (LLmh) source;
                    Request llmhRequest = llmh.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = llmh.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,11,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },llmhRequest);
                    break;
                // Id 33 is QinQin_mh, downloaded with id 11. Any higher id reaches the end of the
                // switch without a request or a view call.
                case 33:
                    final QinQin_mh qinQin_mh = (QinQin_mh) source;
                    Request qinQin_mhRequest = qinQin_mh.getImagesRequest(bookPath,chapterPath);
                    model.enqueue(new ResponseRequester.ResponseRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String html = response.body().string();
                                List<ImageUrl> urls = qinQin_mh.parseImages(html);
                                if (urls.size() == 0) {
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloadFailed(chapter, "size为0，可能已下架");
                                    }
                                } else {
                                    ComicStore.getDataHelper().updateChapterCount(chapter,urls.size());
                                    if (activity != null && !activity.isFinishing()) {
                                        downloadImages(urls,11,chapter);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (activity != null && !activity.isFinishing()) {
                                    chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                chapterView.onChapterDownloadFailed(chapter,err);
                            }
                        }
                    },qinQin_mhRequest);
                    break;
            }
        } catch (Exception e) {
            // Catches failures thrown while building or queuing, such as a ClassCastException from
            // a mismatched id, and prints them. chapterView is not told.
            e.printStackTrace();
        }
    }

    /**
     * Starts one image download per ImageUrl, passing the list index as the page index and the
     * list size as the total. source is the download id chosen in downloadChapter, not necessarily
     * the source's getSource(). The Activity is checked before each start, so a closing Activity
     * stops the loop partway through, while downloads already started carry on. An empty list
     * starts nothing, but downloadChapter never sends one here.
     */
    private void downloadImages(List<ImageUrl> urls,int source,final Chapter chapter){
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Every id but 7 uses the listed address directly as the image address.
            if(source != 7){
                for (int index = 0;index < urls.size();index++) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    ImageUrl image = urls.get(index);
                    // The whole ImageUrl is passed as well, so the id 5 branch in downloadImage
                    // can read its header.
                    downloadImage(image.getUrl(),source,chapter,index,urls.size(),image);
                }
            }else{
                // the listed addresses point to pages that hold the real image address
                for (int index = 0;index < urls.size();index++) {
                    // Checked per page, so a long list stops starting lookups once the Activity is
                    // finishing.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // A fresh Hhmh per page builds the lookup request and later parses the reply.
                    // This does not touch the shared source object.
                    final Hhmh src = new Hhmh();
                    // getLazyRequest turns a listed address into the request for the page that
                    // holds the real image address.
                    Request getRealImageRequest = src.getLazyRequest(urls.get(index).getUrl());
                    // Captured per loop pass so the callback saves under this page's position.
                    // Lookups may finish in any order, and saved file names follow the list order.
                    final int pageIndex = index;
                    // Queued directly on AppMain's OkHttp client, so the lookup runs
                    // asynchronously and this loop does not wait for it.
                    AppMain.getHttpClient().newCall(getRealImageRequest).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            // A failed lookup reports the chapter as failed, while lookups for
                            // other pages go on.
                            chapterView.onChapterDownloadFailed(chapter,e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only a 2xx lookup reply leads to an image request.
                            if (response.isSuccessful()) {
                                String html = response.body().string();
                                // parseLazy pulls the real image address out of the lookup page.
                                // Here the second argument is an empty string.
                                String address = src.parseLazy(html,"");
                                // source is 7 here, so downloadImage uses the plain request with
                                // no Referer.
                                downloadImage(address,source,chapter,pageIndex,urls.size(),urls.get(pageIndex));
                            } else {
                                // A non-2xx lookup is closed to free its connection. The page is
                                // neither saved nor reported to the view.
                                response.close();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Prints failures raised while starting downloads. Callbacks already queued are
            // unaffected.
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page image with headers chosen by the download id, then shrinks it, recompresses
     * it to JPEG and saves it as page index of the chapter. It marks the chapter complete when the
     * stored page count equals chapter.getCount(). synchronized on this instance only covers
     * building and queuing the request. OkHttp runs the callback later on its own thread, outside
     * this lock.
     */
    private synchronized void downloadImage(String address, int source, final Chapter chapter,final int index,final int size,final ImageUrl url) {
        try {
            // Checked before building the request, since lookups for id 7 can finish after the
            // Activity has begun to finish.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Request request;
            // Ids 1 and 10 get the same fixed Referer on every image.
            if(source == 1 || source == 10){
                request = new Request.Builder()
                        .url(address)
                        .addHeader("Referer","http://m.dmzj.com/")
                        .build();
            }else if(source == 13){
                // Id 13 takes its Referer from a new Fcam instance's getFCHeader().
                Fcam fcam = new Fcam();
                request = new Request.Builder()
                        .url(address)
                        .addHeader("Referer",fcam.getFCHeader())
                        .build();
            }else if(source == 5){
                new Dmw();
                // Id 5 uses the header carried by this ImageUrl, which the two-argument Dmw parser
                // supplies.
                request = new Request.Builder()
                        .url(address)
                        .addHeader("Referer",url.getHeader())
                        .build();
            }else{
                // Every other id, including 7 and 11, sends the address with no added header.
                request = new Request.Builder()
                        .url(address)
                        .build();
            }
            // A second check, so no request is sent if the Activity started finishing while the
            // request was built.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Asynchronous OkHttp call. This method returns before any byte arrives, and the
            // callbacks below run on an OkHttp thread.
            AppMain.getHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Writes the failure message to the log at info level.
                    Log.i("manhuadown","失败 " +e.getMessage());
                    // A network failure clears the complete flag and writes the chapter back even
                    // when the Activity is finishing. Only the view call is gated.
                    chapter.setComplete(false);
                    ComicStore.getDataHelper().updateChapter(chapter);
                    if (activity != null && !activity.isFinishing()) {
                        chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The try covers reading, decoding, compressing and saving, so any exception
                    // there ends in the catch below.
                    try {
                        if (response.isSuccessful()) {
                            // Streams the body instead of buffering it as text, since the bytes
                            // are an image.
                            InputStream inputStream = response.body().byteStream();
                            // Returns without closing the response or telling the view, so the
                            // page is not counted.
                            if (inputStream == null) {
                                return;
                            }
                            // The whole image is held in memory. The same bytes are used twice:
                            // first to pick a sample size, then to decode.
                            final byte[] raw = BitmpUtils.readStreamToBytes(inputStream);
                            final Bitmap bitmap;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inSampleSize makes the decoder keep one pixel in N along each side.
                            // For example, 2 keeps a quarter of the pixels. BitmpUtils picks N
                            // from the screen size and the raw image.
                            options.inSampleSize = BitmpUtils.calculateInSampleSize(AppMain.screenWidth,AppMain.screenHeight,raw);
                            // decodeByteArray returns null for bytes it cannot decode. The result
                            // is then scaled to the screen width before being stored.
                            bitmap = BitmpUtils.scaleBitmap(BitmapFactory.decodeByteArray(raw,0,raw.length, options), AppMain.screenWidth);
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            // A null bitmap returns with no view call and no page record, so that
                            // page never counts toward the chapter total.
                            if(bitmap == null){
                                return;
                            }
                            // JPEG quality 30 on the 0 to 100 scale favours small files over image
                            // detail.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, outputStream);
                            // Frees the pixel memory once the compressed bytes are in the stream.
                            // The bitmap cannot be drawn after this.
                            bitmap.recycle();
                            // These compressed bytes are what gets stored, not the original
                            // download.
                            final byte[] bytes = outputStream.toByteArray();
                            // too little space left: report it once and skip saving
                            if(CommonUtils.getAvailableSpace() < 500){
                                // notifyPending is true until the first low-space hit and false
                                // after it, for the lifetime of this instance. Only that first hit
                                // posts a ChapterState on the EventBus. Later hits drop the page
                                // silently. Decoding and compressing have already run by then, so
                                // that work is thrown away.
                                if(notifyPending){
                                    // Cleared before posting, so later pages in the same chapter
                                    // see false and skip the event.
                                    notifyPending = false;
                                    // The false flag in the event marks the chapter as not
                                    // complete.
                                    ChapterState state = new ChapterState(chapter,false);
                                    state.setSelected(true);
                                    EventBus.getDefault().post(state);
                                }
                                return;
                            }
                            // The page is recorded as downloaded only after its bytes are written.
                            // If saveImage throws, the catch below reports it, and the page does
                            // not count toward the chapter total.
                            BitmapUtils.saveImage(String.valueOf(chapter.getBookid()),String.valueOf(chapter.getChapter_id()),
                                    String.valueOf(index),bytes);
                            // Completion needs an exact match between the stored page count and
                            // chapter.getCount(). updateChapterCount is called with the parsed
                            // image count before any image is fetched. If the numbers differ in
                            // either direction, the chapter is never marked complete here. This
                            // check runs in the callback outside the method lock, under a lock on
                            // the chapter so only one page sees the full count.
                            synchronized (chapter) {
                                // Runs after saveImage has written the bytes. For example, if
                                // getCount() returns 3 and pages 0 and 2 are already recorded,
                                // recording page 1 makes the stored count 3, and this callback
                                // marks completion.
                                ComicStore.getDataHelper().saveChapterPage(chapter.getChapter_id(), chapter.getBookid(),index);
                                // Counts by chapter id only. The book id is used when saving, not
                                // in this count.
                                if(ComicStore.getDataHelper().getDownloadedPageCount(chapter.getChapter_id()) == chapter.getCount()){
                                    // The flag is set on the shared Chapter object and written to
                                    // the database before the view hears of it.
                                    chapter.setComplete(true);
                                    ComicStore.getDataHelper().updateChapter(chapter);
                                    if (activity != null && !activity.isFinishing()) {
                                        chapterView.onChapterDownloaded(chapter);
                                    }
                                }
                            }
                        } else {
                            // A non-2xx response is closed and only informs the view. Unlike
                            // onFailure, it does not touch the chapter's complete flag or the database.
                            if (activity != null && !activity.isFinishing()) {
                                // response.message() is the HTTP reason phrase, which can be
                                // empty.
                                chapterView.onChapterDownloadFailed(chapter, response.message());
                            }
                            // Closing releases the connection for reuse, because this branch never
                            // reads the body.
                            response.close();
                        }
                    }catch (Exception e) {
                        // Any failure while decoding or storing is printed and reported to the
                        // view. The chapter's complete flag is left as it was.
                        e.printStackTrace();
                        // Reported only while the Activity is alive. The stack trace above is
                        // printed either way.
                        if (activity != null && !activity.isFinishing()) {
                            chapterView.onChapterDownloadFailed(chapter, e.getMessage());
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures while building the request. For example, Request.Builder.url throws
            // for a malformed or null address. These are printed, and chapterView is not told.
            e.printStackTrace();
        }
    }
}
