/*
 * Downloads comic chapters into a local cache and fetches page lists for reading, choosing a typed
 * parser by the number that parser.getSource returns. loadCacheImageView walks a range of the
 * shared chapter list from its higher index down. It skips chapters the cache database already
 * marks complete; for the rest it fetches the page list through ReaderModel, records the page
 * count and passes the list to saveCache. loadCacheKmh does the same on a pooled thread, but
 * builds page URLs from the chapter's own fields instead of a request. saveOne and saveKMHOne
 * download, shrink and compress each page into the database, and the page that completes the set
 * marks the chapter complete through markCompleteIfAllDowned. Progress and errors go to
 * DownloadView and ParseTestView, while loadImageData only fetches one page list for ReaderView.
 */
package com.lorsalix.lzmanga.presenter.presentImpl;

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
import com.lorsalix.lzmanga.utils.ThreadPoolUtils;
import com.lorsalix.lzmanga.view.DownloadView;
import com.lorsalix.lzmanga.view.ParseTestView;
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
 * Page downloads run as enqueued OkHttp calls, so every cache method returns before its pages are
 * stored. Results arrive later on OkHttp's threads and reach the views from there.
 */
public class ReaderPresenterImplTest implements ReaderPresenter {

    /**
     * Id handed to every typed parser's getImagesRequest, except in the five-argument
     * loadOneCacheImg for source 3, which passes a URL built from the chapter instead.
     */
    private String cid;
    /**
     * Chapter path used by loadImageData; both loadOneCacheImg overloads declare a local of the
     * same name taken from each chapter, so cache loading never reads this field.
     */
    private String path;
    /**
     * Static, so one value is shared by every instance and read by getPercent without an instance.
     */
    private static double percent = -1;
    /**
     * Receives either the parsed page list or the failure text from loadImageData.
     */
    private ReaderView readerView;
    /**
     * Gets the progress tags "img_list", "image" and "chapter_size" and the error reports from the
     * cache paths; only the six-argument constructor sets it.
     */
    private ParseTestView parseTestView;
    /**
     * Runs a page-list request and calls back with the raw response text on success or an info
     * string on failure.
     */
    private ReaderModel readerModel = new ReaderModelImpl();
    /**
     * Its getSource value picks the switch case, and each case casts it to that case's parser
     * class, so the number and the class must agree or the cast throws.
     */
    private Parser parser;
    /**
     * Told when a chapter is finished and when a page download fails; the five- and six-argument
     * constructors set it.
     */
    private DownloadView downloadView;

    /**
     * Sets every field except parseTestView.
     */
    public ReaderPresenterImplTest(ReaderView readerView, DownloadView downloadView, Parser parser, String cid, String path) {
        this.readerView = readerView;
        this.downloadView = downloadView;
        this.parser = parser;
        this.cid = cid;
        this.path = path;
    }

    /**
     * Sets every field; it is the only constructor that takes a ParseTestView.
     */
    public ReaderPresenterImplTest(ReaderView readerView,ParseTestView parseTestView,DownloadView downloadView, Parser parser, String cid, String path) {
        this.readerView=readerView;
        this.downloadView=downloadView;
        this.parseTestView=parseTestView;
        this.parser = parser;
        this.cid = cid;
        this.path = path;
    }

    /**
     * Sets neither downloadView nor parseTestView; loadImageData, the one public method that
     * touches only readerView, needs neither.
     */
    public ReaderPresenterImplTest(ReaderView readerView, Parser parser, String cid, String path) {
        this.readerView=readerView;
        this.parser = parser;
        this.cid = cid;
        this.path = path;
    }

    /**
     * Builds one URL per page from the chapter's own fields, so no network request is needed to
     * learn the page list.
     */
    private static List<ImageUrl> getKmhImageUrls(Chapter chapter) {
        List<ImageUrl> list = new ArrayList<>();
        // Runs end_num times with i from 0; an end_num of 0 or less yields an empty list.
        for (int i = 0; i < chapter.getEnd_num(); i++) {
            // A non-empty chapter domain selects the first URL form; a null or empty one falls
            // back to the fixed host below.
            if (chapter.getChapter_domain() != null && !chapter.getChapter_domain().isEmpty()) {
                // The URL is the prefix, the domain, the rule and a "-kmw.middle" suffix; for i =
                // 2 every "$$" in that string becomes "3", because pages are numbered from 1.
                String url = "http://mhpic." + chapter.getChapter_domain() + chapter.getRule() + "-kmw.middle";
                url = url.replace("$$", (i+1) + "");
                list.add(new ImageUrl(url));
            } else {
                // In the fallback form a null rule ends the method on its first pass, so the
                // caller gets an empty list and records a page count of 0.
                if (chapter.getRule() == null) {
                    return list;
                }
                // Same substitution as above, for example i = 0 turns each "$$" in the rule into
                // "1", but with a fixed host and no suffix.
                String url = "http://mhpic.samanlehua.com" + chapter.getRule();
                url = url.replace("$$", (i + 1) + "");
                list.add(new ImageUrl(url));
            }
        }
        return list;
    }

    /**
     * Marks the chapter complete once every page from 0 to row-1 is stored. Returns true only for
     * the call that records the completion.
     */
    private synchronized boolean markCompleteIfAllDowned(Chapter chapter, int row) {
        // A chapter already flagged complete returns false, so a later page callback cannot report
        // the same completion a second time.
        if (GreenDaoManager.getCacheDBOpenHelper().selectChapterComplete(chapter)) {
            return false;
        }
        // Only when the database holds every page index from 0 to row-1 does the method go on to
        // set the flag.
        if (!GreenDaoManager.getCacheDBOpenHelper().isAllContentDowned(chapter, row)) {
            return false;
        }
        // The flag is set on the object and written to the database together; because the method
        // is synchronized, two page callbacks finishing together cannot both get past the checks
        // above.
        chapter.setComplete(true);
        GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
        return true;
    }


    /**
     * Formats the shared percent with no decimal places and appends "%": 42.6 gives "43%", and the
     * initial value of -1 gives "-1%".
     */
    public static String getPercent() {
        // The pattern "0" allows no fraction digits, so DecimalFormat rounds with its default
        // half-even mode.
        DecimalFormat df = new DecimalFormat("0");
        return df.format(percent) + "%";
    }

    /**
     * 加载漫画缓存
     * @param start
     * @param stop
     */
    @Override
    public void loadCacheImageView(final int start, final int stop) {
        // Each chapter in the range is either reported at once as already cached or handed to
        // loadOneCacheImg; any exception stops the rest of the loop and is only printed, while
        // requests already started carry on.
        try {
            int index=0;
            // Works on a copy of Comm.chapters, so adding to or removing from the shared list
            // during the loop does not shift the indexes read here.
            List<Chapter> chapterList=new ArrayList<>();
            chapterList.addAll(Comm.chapters);
            // Both counters are set to the size of the whole chapter list, not the size of the
            // requested range.
            AppMain.getInstance().getSettings().putInt("chapter_size",chapterList.size());
            AppMain.getInstance().getSettings().putInt("parse_test_count",chapterList.size());
            // Handles start ≤ stop here and start > stop in the else branch; both branches visit
            // the same chapters, from the larger index down to the smaller.
            if(start<=stop) {
                if(AppMain.getInstance().getSettings().getBoolean("up_down_page",true)){
                    if(!AppMain.getInstance().getSettings().getBoolean("is_downing",false)){
                        // While up_down_page is on and no download is running, need_download is
                        // set to -1; while a download is running this branch leaves it unchanged.
                        AppMain.getInstance().getSettings().putInt("need_download",-1);
                    }
                }else{
                    // With up_down_page off, need_download becomes the range size, for example 3
                    // for start 2 and stop 4.
                    AppMain.getInstance().getSettings().putInt("need_download",stop-start+1);
                }
                for (int i = start; i <= stop; i++) {
                    // index counts up from 0 while i counts the passes, so start 2 and stop 4 read
                    // chapters 4, 3 and then 2.
                    final Chapter chapter=chapterList.get(stop-index);
                    index++;
                    // A chapter already flagged complete in the cache fires both finish callbacks
                    // and is not downloaded again.
                    if(GreenDaoManager.getCacheDBOpenHelper().selectChapterComplete(chapter)){
                        downloadView.onDownloadFinish(chapter);
                        parseTestView.onTestFinish(chapter,"chapter_size",1);
                    }else {
                        // isUp true marks the start ≤ stop direction.
                        loadOneCacheImg(chapter, start, stop, i, true);
                    }
                }
            }else{
                // With up_down_page off this branch leaves need_download unchanged, unlike the
                // start ≤ stop branch.
                if(AppMain.getInstance().getSettings().getBoolean("up_down_page",true)){
                    if(!AppMain.getInstance().getSettings().getBoolean("is_downing",false)){
                        AppMain.getInstance().getSettings().putInt("need_download",-1);
                    }else{
                        // While a download is running, need_download becomes the range size, for
                        // example 3 for start 5 and stop 3.
                        AppMain.getInstance().getSettings().putInt("need_download",start-stop+1);
                    }
                }
                for(int i=stop;i<=start;i++){
                    // For start 5 and stop 3 this reads chapters 5, 4 and then 3.
                    final Chapter chapter=chapterList.get(start-index);
                    index++;
                    if(GreenDaoManager.getCacheDBOpenHelper().selectChapterComplete(chapter)){
                        downloadView.onDownloadFinish(chapter);
                        parseTestView.onTestFinish(chapter,"chapter_size",1);
                    }else {
                        // isUp false marks the start > stop direction.
                        loadOneCacheImg(chapter, start, stop, i, false);
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载一个章节的漫画
     *
     * @param chapter
     */
    private synchronized void loadOneCacheImg(final Chapter chapter,final int start,final int stop,final int index,final boolean isUp) {
        // Only sends the page-list request; the parsed pages are saved later from the success
        // callback through saveCache.
        try {
            // This local path comes from the chapter and hides the field of the same name, so each
            // chapter is fetched by its own path.
            final String path = chapter.getPath();
            final String source_url=chapter.getSource_url();
            // Used only by source 3: every "www" in the chapter's source URL becomes "m", and a
            // null source URL stays null.
            final String url=source_url!=null?source_url.replaceAll("www","m"):source_url;
            // Every case follows the same steps: cast the parser, build its page-list request,
            // parse the result on success, record the page count, then save. Source values with no
            // case here send no request.
            switch (parser.getSource()){
                case 1:{
                    final Dmzj typedParser = (Dmzj) parser;
                    // Request built from the presenter's cid and this chapter's path.
                    Request request = typedParser.getImagesRequest(cid, path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback(){

                        @Override
                        public void onLoadImageSuccess(String result) {
                            // The count is written before saveCache runs, so the database knows
                            // how many pages the chapter has before its pages are stored.
                            List<ImageUrl> imageUrls = typedParser.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            // The number passed to saveCache must equal this case's source,
                            // because saveCache and saveOne pick their lazy lookup and Referer
                            // header by it.
                            saveCache(imageUrls, 1, chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String info) {
                            // Page-list failures use code -1; the page-level errors in saveCache
                            // and saveOne use 1.
                            parseTestView.onTestError(chapter,info,-1);
                        }
                    }, request);
                    break;
                }
                case 2:{
                    final Sjhh typedParser = (Sjhh) parser;
                    Request request = typedParser.getImagesRequest(cid, path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedParser.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 2, chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String info) {
                            parseTestView.onTestError(chapter,info,-1);
                        }
                    }, request);
                    break;
                }
                case 3:{
                    final Mht typedParser = (Mht) parser;
                    // Unlike every other case, source 3 builds its request from the rewritten
                    // chapter URL rather than from cid.
                    Request request = typedParser.getImagesRequest(url, path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedParser.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 3, chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String info) {
                            parseTestView.onTestError(chapter,info,-1);
                        }
                    }, request);
                    break;
                }
                case 4:{
                    final Qqmh typedParser = (Qqmh) parser;
                    Request request = typedParser.getImagesRequest(cid, path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedParser.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 4, chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String info) {
                            parseTestView.onTestError(chapter,info,-1);
                        }
                    }, request);
                    break;
                }
                case 5:{
                    final Dmw typedParser = (Dmw) parser;
                    Request request = typedParser.getImagesRequest(cid, path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedParser.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 5, chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String info) {
                            parseTestView.onTestError(chapter,info,-1);
                        }
                    }, request);
                    break;
                }
                case 6:{
                    final CCmh typedParser = (CCmh) parser;
                    Request request = typedParser.getImagesRequest(cid, path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedParser.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 6, chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String info) {
                            parseTestView.onTestError(chapter,info,-1);
                        }
                    }, request);
                    break;
                }
                case 7:{
                    final Hhmh typedParser = (Hhmh) parser;
                    Request request = typedParser.getImagesRequest(cid, path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedParser.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 7, chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String info) {
                            parseTestView.onTestError(chapter,info,-1);
                        }
                    }, request);
                    break;
                }
                case 8:{
                    final Mh57 typedParser = (Mh57) parser;
                    Request request = typedParser.getImagesRequest(cid, path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedParser.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 8, chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String info) {
                            parseTestView.onTestError(chapter,info,-1);
                        }
                    }, request);
                    break;
                }
                case 9:{
                    final Hzmh typedParser = (Hzmh) parser;
                    Request request = typedParser.getImagesRequest(cid, path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedParser.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 9, chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String info) {
                            parseTestView.onTestError(chapter,info,-1);
                        }
                    }, request);
                    break;
                }
                case 10:{
                    final Dmzjv2 typedParser = (Dmzjv2) parser;
                    Request request = typedParser.getImagesRequest(cid, path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedParser.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 10, chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String info) {
                            parseTestView.onTestError(chapter,info,-1);
                        }
                    }, request);
                    break;
                }
                // No case handles 11, so a parser reporting 11 leads to no request and no
                // callback.
                case 12:{
                    final Gfmh typedGfmh=(Gfmh)parser;
                    Request request=typedGfmh.getImagesRequest(cid,path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedGfmh.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 12, chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String info) {
                            parseTestView.onTestError(chapter,info,-1);
                        }
                    }, request);
                    break;
                }
                case 13:{
                    final Fcam typedFcam=(Fcam)parser;
                    Request request=typedFcam.getImagesRequest(cid,path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedFcam.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 13, chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String info) {
                            parseTestView.onTestError(chapter,info,-1);
                        }
                    }, request);
                    break;
                }
                // Case 14 ends the switch; like every case it reports page-list failures to
                // parseTestView alone and never to downloadView.
                case 14:{
                    final Kmhv2 typedKmhv2=(Kmhv2)parser;
                    Request request=typedKmhv2.getImagesRequest(cid,path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedKmhv2.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 14, chapter);
                        }

                        @Override
                        public void ONLoadImageFailed(String info) {
                            parseTestView.onTestError(chapter,info,-1);
                        }
                    }, request);
                    break;
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载一个章节的漫画
     * @param chapter
     */
    private synchronized void loadOneCacheImg(final Chapter chapter) {
        // Same dispatch as the five-argument overload, but its failure callbacks do nothing, so no
        // view hears when a page list cannot be fetched.
        try {
            final String path = chapter.getPath();
            switch (parser.getSource()) {
                case 1: {
                    final Dmzj typedParser = (Dmzj) parser;
                    Request request = typedParser.getImagesRequest(cid, path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        // Left empty: a failed page-list request here produces no error report and
                        // no finish report.
                        @Override
                        public void ONLoadImageFailed(String info) {

                        }

                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedParser.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 1, chapter);
                        }
                    }, request);
                    break;
                }
                case 2: {
                    final Sjhh typedParser = (Sjhh) parser;
                    Request request = typedParser.getImagesRequest(cid, path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void ONLoadImageFailed(String info) {

                        }
                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedParser.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 2, chapter);
                        }
                    }, request);
                    break;
                }
                case 3: {
                    final Mht typedParser = (Mht) parser;
                    // Source 3 uses cid here, where the five-argument overload passes the
                    // rewritten chapter URL.
                    Request request = typedParser.getImagesRequest(cid, path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void ONLoadImageFailed(String info) {

                        }

                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedParser.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 3, chapter);
                        }
                    }, request);
                    break;
                }
                case 4: {
                    final Qqmh typedParser = (Qqmh) parser;
                    Request request = typedParser.getImagesRequest(cid, path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void ONLoadImageFailed(String info) {

                        }

                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedParser.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 4, chapter);
                        }
                    }, request);
                    break;
                }
                case 5: {
                    final Dmw typedParser = (Dmw) parser;
                    Request request = typedParser.getImagesRequest(cid, path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void ONLoadImageFailed(String info) {

                        }

                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedParser.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 5, chapter);
                        }
                    }, request);
                    break;
                }
                case 6: {
                    final CCmh typedParser = (CCmh) parser;
                    Request request = typedParser.getImagesRequest(cid, path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void ONLoadImageFailed(String info) {

                        }

                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedParser.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 6, chapter);
                        }
                    }, request);
                    break;
                }
                case 7: {
                    final Hhmh typedParser = (Hhmh) parser;
                    Request request = typedParser.getImagesRequest(cid, path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void ONLoadImageFailed(String info) {

                        }

                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedParser.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 7, chapter);
                        }
                    }, request);
                    break;
                }
                case 8: {
                    final Mh57 typedParser = (Mh57) parser;
                    Request request = typedParser.getImagesRequest(cid, path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void ONLoadImageFailed(String info) {

                        }

                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedParser.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 8, chapter);
                        }
                    }, request);
                    break;
                }
                case 9: {
                    final Hzmh typedParser = (Hzmh) parser;
                    Request request = typedParser.getImagesRequest(cid, path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void ONLoadImageFailed(String info) {

                        }

                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedParser.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 9, chapter);
                        }
                    }, request);
                    break;
                }
                case 10: {
                    final Dmzjv2 typedParser = (Dmzjv2) parser;
                    Request request = typedParser.getImagesRequest(cid, path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void ONLoadImageFailed(String info) {

                        }

                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedParser.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 10, chapter);
                        }
                    }, request);
                    break;
                }
                case 12: {
                    final Gfmh typedGfmh = (Gfmh) parser;
                    Request request = typedGfmh.getImagesRequest(cid, path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void ONLoadImageFailed(String info) {

                        }

                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedGfmh.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 12, chapter);
                        }
                    }, request);
                    break;
                }
                case 13: {
                    final Fcam typedFcam = (Fcam) parser;
                    Request request = typedFcam.getImagesRequest(cid, path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void ONLoadImageFailed(String info) {

                        }

                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedFcam.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 13, chapter);
                        }
                    }, request);
                    break;
                }
                case 14: {
                    final Kmhv2 typedKmhv2 = (Kmhv2) parser;
                    Request request = typedKmhv2.getImagesRequest(cid, path);
                    readerModel.loadImageData(new ReaderModel.OnImageLoadCallback() {
                        @Override
                        public void ONLoadImageFailed(String info) {

                        }

                        @Override
                        public void onLoadImageSuccess(String result) {
                            List<ImageUrl> imageUrls = typedKmhv2.parseImages(result);
                            GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                            saveCache(imageUrls, 14, chapter);
                        }
                    }, request);
                    break;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存缓存
     * @param imageUrls
     * @param chapter
     */
    private void saveCache(final List<ImageUrl> imageUrls, final int source, final Chapter chapter){
        // Skips chapters already flagged complete; otherwise it starts a download for every listed
        // page, through an extra lookup request per page for sources 7 and 5 and directly for the
        // rest.
        try{
            // For source 7 each listed URL is a page that must be fetched and parsed to find the
            // real image URL.
            if(source==7) {
                if(GreenDaoManager.getCacheDBOpenHelper().selectChapterComplete(chapter)) {
                    downloadView.onDownloadFinish(chapter);
                    parseTestView.onTestFinish(chapter,"chapter_size",1);
                }else {
                    // With an empty page list nothing is requested. The chapter is then never
                    // marked complete, since only storing a page sets that.
                    for (int i = 0; i < imageUrls.size(); i++) {
                        // A fresh Hhmh is created per page only to build the lookup request and
                        // parse its reply; the presenter's own parser is not used.
                        final Hhmh lazyParser = new Hhmh();
                        Request request = lazyParser.getLazyRequest(imageUrls.get(i).getUrl());
                        // The page position is copied to a final local so the callback can still
                        // pass the right index after the loop has moved on.
                        final int index=i;
                        // Lookups run at the same time, so their replies, and the saveOne calls
                        // they trigger, can come back in any order.
                        AppMain.getHttpClient().newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // A failed lookup reports the error but leaves the chapter flag
                                // untouched; that page simply is not saved.
                                parseTestView.onTestError(chapter,e.getMessage(),1);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // An unsuccessful HTTP status closes the response and is reported
                                // as a page error. That page is not saved.
                                if(response.isSuccessful()){
                                    // parseLazy turns the fetched page into the image URL that
                                    // saveOne then downloads.
                                    String result=lazyParser.parseLazy(response.body().string(),"");
                                    // row is the full page count, which saveOne uses both to spot
                                    // the last index and to check completion.
                                    saveOne(result, source,chapter,index,imageUrls.size());
                                    parseTestView.onTestFinish(chapter,"img_list",1);
                                }else{
                                    parseTestView.onTestError(chapter,response.message(),1);
                                    response.close();
                                }
                            }
                        });
                    }
                }
            }else if(source==5){
                // Source 5 follows the same two-step pattern as source 7, using a fresh Dmw parser
                // for the lookup.
                if(GreenDaoManager.getCacheDBOpenHelper().selectChapterComplete(chapter)) {
                    downloadView.onDownloadFinish(chapter);
                    parseTestView.onTestFinish(chapter,"chapter_size",1);
                }else {
                    for (int i = 0; i < imageUrls.size(); i++) {
                        final Dmw lazyParser = new Dmw();
                        Request request = lazyParser.getLazyRequest(imageUrls.get(i).getUrl());
                        final int index=i;
                        AppMain.getHttpClient().newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                parseTestView.onTestError(chapter,e.getMessage(),1);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if(response.isSuccessful()){
                                    String result=lazyParser.parseLazy(response.body().string(),"");
                                    saveOne(result, source,chapter,index,imageUrls.size());
                                    parseTestView.onTestFinish(chapter,"img_list",1);
                                }else{
                                    parseTestView.onTestError(chapter,response.message(),1);
                                    response.close();
                                }
                            }
                        });
                    }
                }
            }else{
                // For every other source the parsed URLs point straight at the images.
                if(GreenDaoManager.getCacheDBOpenHelper().selectChapterComplete(chapter)) {
                    downloadView.onDownloadFinish(chapter);
                    parseTestView.onTestFinish(chapter,"chapter_size",1);
                }else {
                    for (int i = 0; i < imageUrls.size(); i++) {
                        // saveOne only enqueues the download, so this loop finishes quickly and
                        // the "img_list" tag counts requests started, not pages stored.
                        saveOne(imageUrls.get(i).getUrl(), source, chapter, i, imageUrls.size());
                        parseTestView.onTestFinish(chapter,"img_list",1);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 保存1话漫画的一页
     * @param url
     * @param chapter
     */
    private synchronized void saveOne(final String url,int source, final Chapter chapter,final int index,final int row){
        try{
            // A page already stored for this chapter index is skipped without any request, so
            // rerunning a partly cached chapter fetches only what is missing.
            if(GreenDaoManager.getCacheDBOpenHelper().isContentDowned(chapter,index))
                return;
            Request request=null;
            // Sources 1 and 10 get a fixed Referer header on the image request; every other source
            // sends the bare URL.
            if(source==1||source==10){
                request=new Request.Builder().url(url).addHeader("Referer", "http://m.dmzj.com/").build();
            }else{
                request=new Request.Builder().url(url).build();
            }
            // synchronized on saveOne covers only building and enqueuing the call; the callback
            // below runs later on an OkHttp thread, outside that lock.
            AppMain.getHttpClient().newCall(request).enqueue(new Callback(){
                @Override
                public void onFailure(Call call, IOException e) {
                    // Any single page failing at the network level marks the whole chapter
                    // incomplete in the database and notifies both views. This can also undo a
                    // completion already recorded.
                    Log.i("manhuadown", "失败 "+e.getMessage());
                    // Writing false here also clears a completion that other pages had already
                    // recorded.
                    chapter.setComplete(false);
                    GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                    downloadView.onDownloadError(chapter,e.getMessage());
                    parseTestView.onTestError(chapter,e.getMessage(),1);
                }

                @Override
                public void onResponse(Call call, Response response){
                    try{
                        // A response with an unsuccessful HTTP status is reported to the test view
                        // and not stored.
                        if(response.isSuccessful()){
                            InputStream inputStream=null;
                            Bitmap bitmap=null;
                            inputStream=response.body().byteStream();
                            if(inputStream!=null){
                                //先读取二进制数据
                                byte[] bytes= BitmpUtils.readStreamToBytes(inputStream);

                                // The body is first read into bytes because it is used twice: once
                                // to work out the sample size and once to decode.
                                BitmapFactory.Options options=new BitmapFactory.Options();
                                // inSampleSize lets the decoder skip pixels, so a page far larger
                                // than the screen is decoded at a fraction of its size.
                                options.inSampleSize= BitmpUtils.calculateInSampleSize(AppMain.screenWidth,AppMain.screenHeight,bytes);
                                // The decoded bitmap is then scaled to the screen width; a failed
                                // decode leaves bitmap null, which is handled below.
                                bitmap= BitmpUtils.scaleBitmap(BitmapFactory.decodeByteArray(bytes,0,bytes.length,options),AppMain.screenWidth);
                                ByteArrayOutputStream baos=new ByteArrayOutputStream();
                                // "chapter_size" is reported when the page at the last position
                                // arrives, whatever order the pages come in and whether or not it
                                // decodes.
                                if(index==row-1){
                                    parseTestView.onTestFinish(chapter,"chapter_size",1);
                                }
                                if(bitmap==null){
                                    // An undecodable page is reported as "null" and not stored, so
                                    // the chapter cannot reach completion until that page is
                                    // stored on a later run.
                                    parseTestView.onTestError(chapter,"null",1);
                                }else {
                                    parseTestView.onTestFinish(chapter,"image",1);
                                    // Re-encodes as JPEG at quality 30 out of 100, and the next
                                    // step compresses those bytes again before they are stored.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
                                    bytes = baos.toByteArray();
                                    bytes = BitmpUtils.compress(bytes, BitmpUtils.Level.BEST_COMPRESSION);
                                    // Each page is stored under the chapter id, the book id and
                                    // its page index, which is the same index isContentDowned
                                    // checks on the next run.
                                    GreenDaoManager.getCacheDBOpenHelper().addContent(bytes, chapter.getChapter_id(),
                                            chapter.getBookid(), index);
                                    // Pages come back in any order, so the chapter is marked
                                    // complete only once every page index from 0 to row-1 is
                                    // stored, whichever page arrives last.
                                    if (markCompleteIfAllDowned(chapter, row)) {
                                        downloadView.onDownloadFinish(chapter);

                                    }
                                }
                            }
                        }else{
                            parseTestView.onTestError(chapter,response.message(),1);
                            response.close();
                        }
                    }catch(Exception e){
                        // Errors while reading, decoding or storing are only printed; that page
                        // stays unstored and no view hears of it.
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void loadCacheKmh(int start, final int end, final int source) {
        // Works on a copy of Comm.chapters and records the same two counters as loadCacheImageView
        // before handing the loop to a pooled thread.
        List<Chapter> temps=new ArrayList<>();
        temps.addAll(Comm.chapters);
        AppMain.getInstance().getSettings().putInt("chapter_size",temps.size());
        AppMain.getInstance().getSettings().putInt("parse_test_count",temps.size());
        // start is copied to a final local because the Runnable below can only capture final
        // values.
        final int start0=start;
        final List<Chapter> chapters=temps;
        // The chapter loop runs on a pooled thread, so this method returns at once and the
        // database work happens off the caller's thread.
        ThreadPoolUtils.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // need_download is set to -1 when no download is running and to the range size
                // otherwise, for example 3 for start 2 and end 4; with up_down_page off it stays
                // unchanged.
                if(AppMain.getInstance().getSettings().getBoolean("up_down_page",true)){
                    if(!AppMain.getInstance().getSettings().getBoolean("is_downing",false)){
                        AppMain.getInstance().getSettings().putInt("need_download",-1);
                    }else{
                        AppMain.getInstance().getSettings().putInt("need_download",end-start0+1);
                    }
                }
                int index=0;
                // The chapters are visited from end down to start: start 2 and end 4 read chapters
                // 4, 3 and then 2.
                for (int i = start0; i <= end; i++) {
                    //读取章节
                    final Chapter chapter = chapters.get(end - index);
                    index++;
                    // A chapter already flagged complete only gets the download finish callback
                    // here, with no "chapter_size" tag for the test view.
                    if(GreenDaoManager.getCacheDBOpenHelper().selectChapterComplete(chapter)){
                        downloadView.onDownloadFinish(chapter);
                    }else {
                        // The page URLs come from the chapter's own fields, so an empty list, for
                        // example a null rule with no domain, records a count of 0 and starts no
                        // downloads.
                        List<ImageUrl> imageUrls = getKmhImageUrls(chapter);
                        GreenDaoManager.getCacheDBOpenHelper().updateChapterCount(chapter, imageUrls.size());
                        //根据章节图片数量存储
                        for (int j = 0; j < imageUrls.size(); j++) {
                            // The "img_list" tag is sent before each page is enqueued, so it
                            // counts requests, not stored pages.
                            parseTestView.onTestFinish(chapter,"img_list",1);
                            // The page index j and the total count let saveKMHOne skip pages
                            // already stored and detect when the chapter is complete.
                            saveKMHOne(imageUrls.get(j).getUrl(), source, chapter, j, imageUrls.size());
                        }
                    }
                }

            }
        });

    }

    /**
     * 保存1另一类型漫画的一页
     * @param url
     * @param chapter
     */
    private synchronized void saveKMHOne(final String url,final int source, final Chapter chapter,final int index,
                                         final int row) {
        // Same skip, Referer and completion rules as saveOne. The chapter is marked complete only
        // once every page is stored.
        try {
            // Differs from saveOne in three ways: it decodes the stream directly without a sample
            // size, never reports network failures to the test view, and always closes the
            // response.
            if (GreenDaoManager.getCacheDBOpenHelper().isContentDowned(chapter, index))
                return;
            Request request=null;
            if(source==1||source==10){
                request=new Request.Builder().url(url).addHeader("Referer", "http://m.dmzj.com/").build();
            }else{
                request=new Request.Builder().url(url).build();
            }
            AppMain.getHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure clears the chapter flag and tells the download view only.
                    Log.i("manhuadown", "失败 " + e.getMessage());
                    chapter.setComplete(false);
                    GreenDaoManager.getCacheDBOpenHelper().updateChapterComplete(chapter);
                    downloadView.onDownloadError(chapter,e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                    if (response.isSuccessful()) {
                        InputStream inputStream = null;
                        Bitmap bitmap = null;
                        inputStream = response.body().byteStream();
                        if (inputStream != null) {
                            // Decodes straight from the stream with no inSampleSize, so the page
                            // is decoded at full size before being scaled to the screen width.
                            bitmap = BitmpUtils.scaleBitmap(BitmapFactory.decodeStream(inputStream), AppMain.screenWidth);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // As in saveOne, "chapter_size" follows the page at the last position,
                            // not the last page to arrive.
                            if (index == row-1) {
                                parseTestView.onTestFinish(chapter,"chapter_size", 1);
                            }
                            if (bitmap == null) {
                                parseTestView.onTestError(chapter,"null", 1);
                            } else {
                                parseTestView.onTestFinish(chapter,"image",1);
                                // Same storage format as saveOne: JPEG at quality 30, then a
                                // second compression pass, keyed by chapter id, book id and index.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
                                byte[] bytes = baos.toByteArray();
                                bytes = BitmpUtils.compress(bytes, BitmpUtils.Level.BEST_COMPRESSION);
                                GreenDaoManager.getCacheDBOpenHelper().addContent(bytes, chapter.getChapter_id(),
                                        chapter.getBookid(), index);
                                if (markCompleteIfAllDowned(chapter, row)) {
                                    downloadView.onDownloadFinish(chapter);
                                }

                            }
                        }

                    }
                    } finally {
                        // The finally block closes the response on every path, including
                        // unsuccessful statuses, which this method neither stores nor reports.
                        response.close();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载图片数据
     */
    @Override
    public void loadImageData() {
        // Fetches one page list for reading, from the presenter's own cid and path; nothing is
        // written to the cache and source values with no case do nothing.
        switch (parser.getSource()){
            case 1:{
                final Dmzj typedParser = (Dmzj) parser;
                Request request = typedParser.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback(){

                    @Override
                    public void ONLoadImageFailed(String info) {
                        // The failure text from the model is passed to the reader view unchanged.
                        readerView.onImageLoadFailed(info);
                    }

                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> imageUrls = typedParser.parseImages(result);
                        // The parsed list goes straight to the reader view; the page count is not
                        // recorded and no image is downloaded here.
                        readerView.onImageLoadSuccess(imageUrls);
                    }
                }, request);
                break;
            }
            case 2:{
                final Sjhh typedParser = (Sjhh) parser;
                Request request = typedParser.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback(){

                    @Override
                    public void ONLoadImageFailed(String info) {
                        readerView.onImageLoadFailed(info);
                    }

                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> imageUrls = typedParser.parseImages(result);
                        readerView.onImageLoadSuccess(imageUrls);
                    }
                }, request);
                break;
            }
            case 3:{
                final Mht typedParser = (Mht) parser;
                Request request = typedParser.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback(){

                    @Override
                    public void ONLoadImageFailed(String info) {
                        readerView.onImageLoadFailed(info);
                    }

                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> imageUrls = typedParser.parseImages(result);
                        readerView.onImageLoadSuccess(imageUrls);
                    }
                }, request);
                break;
            }
            case 4:{
                final Qqmh typedParser = (Qqmh) parser;
                Request request = typedParser.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback(){

                    @Override
                    public void ONLoadImageFailed(String info) {
                        readerView.onImageLoadFailed(info);
                    }

                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> imageUrls = typedParser.parseImages(result);
                        readerView.onImageLoadSuccess(imageUrls);
                    }
                }, request);
                break;
            }
            case 5:{
                final Dmw typedParser = (Dmw) parser;
                Request request = typedParser.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback(){

                    @Override
                    public void ONLoadImageFailed(String info) {
                        readerView.onImageLoadFailed(info);
                    }

                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> imageUrls = typedParser.parseImages(result);
                        readerView.onImageLoadSuccess(imageUrls);
                    }
                }, request);
                break;
            }
            case 6:{
                final CCmh typedParser = (CCmh) parser;
                Request request = typedParser.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback(){

                    @Override
                    public void ONLoadImageFailed(String info) {
                        readerView.onImageLoadFailed(info);
                    }

                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> imageUrls = typedParser.parseImages(result);
                        readerView.onImageLoadSuccess(imageUrls);
                    }
                }, request);
                break;
            }
            case 7:{
                final Hhmh typedParser = (Hhmh) parser;
                Request request = typedParser.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback(){

                    @Override
                    public void ONLoadImageFailed(String info) {
                        readerView.onImageLoadFailed(info);
                    }

                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> imageUrls = typedParser.parseImages(result);
                        readerView.onImageLoadSuccess(imageUrls);
                    }
                }, request);
                break;
            }
            case 8:{
                final Mh57 typedParser = (Mh57) parser;
                Request request = typedParser.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback(){

                    @Override
                    public void ONLoadImageFailed(String info) {
                        readerView.onImageLoadFailed(info);
                    }

                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> imageUrls = typedParser.parseImages(result);
                        readerView.onImageLoadSuccess(imageUrls);
                    }
                }, request);
                break;
            }
            case 9:{
                final Hzmh typedParser = (Hzmh) parser;
                Request request = typedParser.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback(){

                    @Override
                    public void ONLoadImageFailed(String info) {
                        readerView.onImageLoadFailed(info);
                    }

                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> imageUrls = typedParser.parseImages(result);
                        readerView.onImageLoadSuccess(imageUrls);
                    }
                }, request);
                break;
            }
            case 10:{
                final Dmzjv2 typedParser = (Dmzjv2) parser;
                Request request = typedParser.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback(){

                    @Override
                    public void ONLoadImageFailed(String info) {
                        readerView.onImageLoadFailed(info);
                    }

                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> imageUrls = typedParser.parseImages(result);
                        readerView.onImageLoadSuccess(imageUrls);
                    }
                }, request);
                break;
            }
            case 12:{
                final Gfmh typedParser = (Gfmh) parser;
                Request request = typedParser.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback(){

                    @Override
                    public void ONLoadImageFailed(String info) {
                        readerView.onImageLoadFailed(info);
                    }

                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> imageUrls = typedParser.parseImages(result);
                        readerView.onImageLoadSuccess(imageUrls);
                    }
                }, request);
                break;
            }
            case 13:{
                final Fcam typedParser = (Fcam) parser;
                Request request = typedParser.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback(){

                    @Override
                    public void ONLoadImageFailed(String info) {
                        readerView.onImageLoadFailed(info);
                    }

                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> imageUrls = typedParser.parseImages(result);
                        readerView.onImageLoadSuccess(imageUrls);
                    }
                }, request);
                break;
            }
            // Case 14 ends the switch; like the rest it differs only in which parser class the
            // cast expects.
            case 14:{
                final Kmhv2 typedParser = (Kmhv2) parser;
                Request request = typedParser.getImagesRequest(cid, path);
                readerModel.loadImageData(new ReaderModel.OnImageLoadCallback(){

                    @Override
                    public void ONLoadImageFailed(String info) {
                        readerView.onImageLoadFailed(info);
                    }

                    @Override
                    public void onLoadImageSuccess(String result) {
                        List<ImageUrl> imageUrls = typedParser.parseImages(result);
                        readerView.onImageLoadSuccess(imageUrls);
                    }
                }, request);
                break;
            }
        }
    }
}
