/*
 * Loads a comic's details and chapter list from numbered comic sources and passes the results to a
 * ChapterSelectListener, in one of two modes that the constructor fixes. In detail mode,
 * loadDetail takes one of three routes. It can ask every source in the comic's source set through
 * loadSource and let onDetailResult show the longest chapter list once all have answered. It can
 * instead read the shelf copy from ComicStore, or ask only the comic's own source through
 * loadCurrentSource and show that result directly. In update mode, checkUpdates asks each shelf
 * comic's source through loadSourceChapters, saveNewChapters stores the chapters beyond the stored
 * count and refreshes a BookLibView, and loadComicList fills that view for two sources. Both modes
 * share the responseCount answer counter, and both answer handlers lock on the presenter; ids 1 to
 * 33 map to the same source classes in the constructor, checkUpdates and the three per-source
 * loaders.
 */
package com.lorsalix.lzmanga.download2;

import android.util.Log;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.base.AbstractComicSource;
import com.lorsalix.lzmanga.base.ComicSource;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.loader.ComicListView;
import com.lorsalix.lzmanga.model.RequestClient;
import com.lorsalix.lzmanga.model.impl.DefaultRequestClient;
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
import com.lorsalix.lzmanga.utils.ThreadUtils;
import com.lorsalix.lzmanga.utils.TimeUtils;
import com.lorsalix.lzmanga.view.ChapterSelectListener;
import com.lorsalix.lzmanga.view.BookLibView;
import com.lorsalix.lzmanga.widget.ReaderState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements ComicListView, so callers drive it through loadDetail and checkUpdates, but each
 * constructor sets only the fields its own mode reads, which decides which of these calls can run.
 * Results never come back as return values; they leave only through view (showChapters, showError)
 * and listView (refreshChapters, showComicList), mostly from request callbacks after the calling
 * method has returned.
 */
public class ComicDetailPresenter implements ComicListView {

    /**
     * Set by both constructors. In detail mode it receives every result of loadDetail; in update
     * mode it receives only the single showChapters call made on the last answer of a checkUpdates
     * round.
     */
    private ChapterSelectListener view;
    /**
     * The comic opened in detail mode. Its source set, cid set and source id seed sourceList,
     * sourceIds, cids and currentSource in the constructor, and its title decides the shelf lookup
     * in loadDetail. Stays null in update mode.
     */
    private Comic comic;
    /**
     * Source object for comic.getSource(), read only by loadCurrentSource, which calls getSource()
     * on it and casts it. Both non-fan-out routes of loadDetail therefore need the opened comic's
     * id to be one of 1 to 33 and the detail constructor to have run.
     */
    private ComicSource currentSource;
    /**
     * One source object per recognised id, in the order of the source set. loadDetail fans out
     * over it, and onDetailResult waits for exactly sourceList.size() answers before choosing a
     * result.
     */
    private List<ComicSource> sourceList = new ArrayList<>();
    /**
     * Each non-null chapter list that reached onDetailResult, in the order the answers arrived. It
     * is only appended to, and its indexes are what the longest-list search in onDetailResult
     * walks.
     */
    private List<List<Chapter>> chapterLists = new ArrayList<>();
    /**
     * One client shared by every loader here. Requests go through either enqueueMain or
     * enqueueBackup, and each call hands over the callback together with the request, so the
     * answer handling is fixed when the request is queued.
     */
    private RequestClient httpClient = new DefaultRequestClient();
    /**
     * Counts answers in both modes. onDetailResult compares it with sourceList.size(), and
     * saveNewChapters compares it with comicList.size(). Only checkUpdates resets it.
     */
    private int responseCount;
    /**
     * Source ids as strings, taken from the comma-separated source set; for example "3,15" gives
     * {"3", "15"}. loadDetail reads sourceIds[i] beside cids[i] and parses it again with
     * Integer.valueOf for each per-source comic.
     */
    private String[] sourceIds;
    /**
     * Chooses the route in loadDetail: true fans out to every source in sourceList, false uses the
     * shelf copy or the comic's own source.
     */
    private boolean fromCache;
    /**
     * Per-source comic ids from the comma-separated cid set, read by index beside sourceIds, so
     * cids[i] is the comic's id on source sourceIds[i]. onDetailResult also requires it to have
     * entries before it chooses a result.
     */
    private String[] cids;
    /**
     * Update mode only: the comics of the current checkUpdates call. Its size is the number of
     * answers saveNewChapters counts to before it calls view.showChapters.
     */
    private List<Comic> comicList;
    /**
     * Update mode only. It receives refreshChapters for each shelf comic that gained chapters and
     * the lists loaded by loadComicList. It is null after the detail constructor, so those paths
     * need the other constructor.
     */
    private BookLibView listView;
    /**
     * Maps each successful chapter list back to the per-source Comic that parseInfo filled, so
     * onDetailResult can show the comic that goes with the longest list. Created on the first
     * answer. The keys are Lists, which hash and compare by content, so two sources that return
     * equal lists share one entry and the comic of the later answer wins.
     */
    private Map<List<Chapter>,Comic> comicByChapters;

    /**
     * Detail mode. Builds one source object per id in the comic's source set, in the same order,
     * plus a separate currentSource for comic.getSource(). listView and comicList stay null, so
     * checkUpdates, saveNewChapters and loadComicList belong to the other constructor.
     */
    public ComicDetailPresenter(Comic comic, ChapterSelectListener view, boolean fromCache) {
        this.view = view;
        this.comic = comic;
        this.fromCache = fromCache;
        // Integer.valueOf in the loop below parses each piece, so a piece that is not a plain
        // integer throws NumberFormatException out of the constructor and no presenter is built.
        sourceIds = comic.getSourceSet().split(",");
        // Split the same way as the source set, so the two arrays pair up by index only if both
        // strings list their entries in the same order.
        cids = comic.getCidSet().split(",");
        //生成源集合列表
        for(String s:sourceIds){
            // Ids outside 1 to 33 add nothing here but stay in sourceIds, so later positions in
            // sourceList no longer match sourceIds and cids. A duplicate id gives two entries and
            // two requests. The same numbers are used in the switches of checkUpdates and the three
            // load methods, so a new source id needs a case in each of them.
            switch (Integer.valueOf(s)){
                // Trace: source set "3,15" runs case 3, adding Mht, then case 15, adding Smh,
                // giving sourceList [Mht, Smh] and two requests when loadDetail fans out.
                case 1:sourceList.add(new Dmzj());
                    break;
                case 2:sourceList.add(new Sjhh());
                    break;
                case 3:sourceList.add(new Mht());
                    break;
                case 4:sourceList.add(new Qqmh());
                    break;
                case 5:sourceList.add(new Dmw());
                    break;
                case 6:sourceList.add(new CCmh());
                    break;
                case 7:sourceList.add(new Hhmh());
                    break;
                case 8:sourceList.add(new Mh57());
                    break;
                case 9:sourceList.add(new Hzmh());
                    break;
                case 10:sourceList.add(new Dmzjv2());
                    break;
                case 11:sourceList.add(new Test());
                    break;
                case 12:sourceList.add(new Gfmh());
                    break;
                case 13:sourceList.add(new Fcam());
                    break;
                case 14:sourceList.add(new Kmhv2());
                    break;
                case 15:sourceList.add(new Smh());
                    break;
                case 16:sourceList.add(new Mh517());
                    break;
                case 17:sourceList.add(new Mh77());
                    break;
                case 18:sourceList.add(new Mhp());
                    break;
                case 19:sourceList.add(new MMmh());
                    break;
                case 20:sourceList.add(new Kumh());
                    break;
                case 21:sourceList.add(new Xxmh());
                    break;
                case 22:sourceList.add(new Mhtao());
                    break;
                case 23:sourceList.add(new Mh1234());
                    break;
                case 24:sourceList.add(new CXmh());
                    break;
                case 25:sourceList.add(new Lovemh());
                    break;
                case 26:sourceList.add(new Acg456mh());
                    break;
                case 27:sourceList.add(new Dggmh());
                    break;
                case 28:sourceList.add(new J8mh());
                    break;
                case 29:sourceList.add(new Mhl_mh());
                    break;
                case 30:sourceList.add(new Mht_mh());
                    break;
                case 31:sourceList.add(new SevenTwomh());
                    break;
                case 32:sourceList.add(new LLmh());
                    break;
                case 33:sourceList.add(new QinQin_mh());
                    break;
                default:
                    break;
            }
        }
        //判断源
        switch (comic.getSource()){
            // The same id-to-class table as the loop above, but it builds a single object. Here
            // the id comes as an int from comic.getSource(), not from the string set, so it need
            // not be one of the ids in the set.
            case 1:currentSource = new Dmzj();
                break;
            case 2:currentSource = new Sjhh();
                break;
            case 3:currentSource = new Mht();
                break;
            case 4:currentSource = new Qqmh();
                break;
            case 5:currentSource = new Dmw();
                break;
            case 6:currentSource = new CCmh();
                break;
            case 7:currentSource = new Hhmh();
                break;
            case 8:currentSource = new Mh57();
                break;
            case 9:currentSource = new Hzmh();
                break;
            case 10:currentSource =new Dmzjv2();
                break;
            case 11:currentSource = new Test();
                break;
            case 12:currentSource = new Gfmh();
                break;
            case 13:currentSource = new Fcam();
                break;
            case 14:currentSource = new Kmhv2();
                break;
            case 15:currentSource = new Smh();
                break;
            case 16:currentSource = new Mh517();
                break;
            case 17:currentSource = new Mh77();
                break;
            case 18:currentSource = new Mhp();
                break;
            case 19:currentSource = new MMmh();
                break;
            case 20:currentSource = new Kumh();
                break;
            case 21:currentSource = new Xxmh();
                break;
            case 22:currentSource = new Mhtao();
                break;
            case 23:currentSource = new Mh1234();
                break;
            case 24:currentSource = new CXmh();
                break;
            case 25:currentSource = new Lovemh();
                break;
            case 26:currentSource = new Acg456mh();
                break;
            case 27:currentSource = new Dggmh();
                break;
            case 28:currentSource = new J8mh();
                break;
            case 29:currentSource = new Mhl_mh();
                break;
            case 30:currentSource = new Mht_mh();
                break;
            case 31:currentSource = new SevenTwomh();
                break;
            case 32:currentSource = new LLmh();
                break;
            case 33:currentSource = new QinQin_mh();
                break;
            // An id outside 1 to 33 leaves currentSource null, so this presenter has no source
            // object for loadCurrentSource.
            default:
                break;
        }

    }

    /**
     * Update-mode constructor. Only comicList, view and listView are set; comic, sourceIds, cids
     * and currentSource stay null, so loadDetail and loadCurrentSource are not for this mode.
     */
    public ComicDetailPresenter(ChapterSelectListener view,BookLibView bookView){
        // Created empty here and refilled by each checkUpdates call; the detail constructor leaves
        // it null.
        comicList=new ArrayList<>();
        // view is kept in update mode too, for the one showChapters call that saveNewChapters
        // makes at the end of a round.
        this.view = view;
        listView = bookView;
    }

    /**
     * Detail fan-out loader for one entry of sourceList. The comic parameter shadows the field and
     * is the fresh per-source Comic built in loadDetail, so parseInfo fills that copy and never
     * the comic already on screen. Each case sends one request (two for id 19). When the callbacks
     * run, it calls onDetailResult once: with the parsed chapters and that copy on success, or
     * with two nulls on a read error or a failed request.
     */
    private void loadSource(final ComicSource source, String cid, final Comic comic){

        // The cast in each case relies on getSource() returning the id that the constructor's
        // switch used for that class. A wrong pairing would throw ClassCastException before any
        // request is sent, and that source would then give no answer.
        switch (source.getSource()) {
            case 1:
                final Dmzj concrete = (Dmzj) source;
                // The info page is requested with the source-specific cid; for every id here but
                // 19, that one page supplies both the comic info and the chapter list.
                Request request= concrete.getInfoRequest(cid);
                // The anonymous callback captures the final local concrete and the comic
                // parameter, so both must stay final or effectively final.
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            // ResponseBody.string() reads and closes the body, so it can be called
                            // only once. The text is therefore kept in content and fed to both
                            // parseInfo and parseChapter.
                            String content = response.body().string();
                            // parseInfo's return value is not used. Whatever it reads is written
                            // into the comic passed in, and it runs before parseChapter, so the
                            // comic is filled by the time onDetailResult stores it.
                            concrete.parseInfo(content,comic);
                            List<Chapter> chapters = concrete.parseChapter(content);
                            // Counts as one answer toward sourceList.size(). The list may be
                            // empty; onDetailResult stores an empty list like any other and
                            // compares it by size.
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A read failure still counts as an answer, so the round can finish.
                            // Only IOException is caught here; an unchecked exception from a
                            // parser ends the callback without any answer.
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // A failed request is also counted as an answer, with nothing stored, so
                        // one dead source does not keep the others from being shown.
                        onDetailResult(null, null);
                    }
                }, request);
                break;
            case 2:
                // Cases 2 to 33 repeat case 1 with their own class. Apart from variable and
                // request names, they differ only in the startTime assignment for ids 15 to 23,
                // the two-step fetch for id 19 and the GB2312 decoding for id 24.
                final Sjhh sjhh = (Sjhh) source;
                Request request1= sjhh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            sjhh.parseInfo(content,comic);
                            List<Chapter> chapters = sjhh.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request1);
                break;
            case 3:
                final Mht mht = (Mht) source;
                Request request2= mht.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            mht.parseInfo(content,comic);
                            List<Chapter> chapters = mht.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request2);
                break;
            case 4:
                final Qqmh qqmh = (Qqmh) source;
                Request request3= qqmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            qqmh.parseInfo(content,comic);
                            List<Chapter> chapters = qqmh.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request3);
                break;
            case 5:
                final Dmw dmw = (Dmw) source;
                Request request4= dmw.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            dmw.parseInfo(content,comic);
                            List<Chapter> chapters = dmw.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request4);
                break;
            case 6:
                final CCmh ccmh = (CCmh) source;
                Request request5= ccmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            ccmh.parseInfo(content,comic);
                            List<Chapter> chapters = ccmh.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request5);
                break;
            case 7:
                final Hhmh hhmh = (Hhmh) source;
                Request request6= hhmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            hhmh.parseInfo(content,comic);
                            List<Chapter> chapters = hhmh.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request6);
                break;
            case 8:
                final Mh57 m57 = (Mh57) source;
                Request request7= m57.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            m57.parseInfo(content,comic);
                            List<Chapter> chapters = m57.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request7);
                break;
            case 9:
                final Hzmh hzmh = (Hzmh) source;
                Request request8= hzmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            hzmh.parseInfo(content,comic);
                            List<Chapter> chapters = hzmh.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request8);
                break;
            case 10:
                final Dmzjv2 dmzjv2 = (Dmzjv2) source;
                Request request9= dmzjv2.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            dmzjv2.parseInfo(content,comic);
                            List<Chapter> chapters = dmzjv2.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request9);
                break;
            case 11:
                final Test test = (Test) source;
                Request request10= test.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            test.parseInfo(content,comic);
                            List<Chapter> chapters = test.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request10);
                break;
            case 12:
                final Gfmh gfmh = (Gfmh) source;
                Request request11= gfmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            gfmh.parseInfo(content,comic);
                            List<Chapter> chapters = gfmh.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request11);
                break;
            case 13:
                final Fcam fcam = (Fcam) source;
                Request request12= fcam.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            fcam.parseInfo(content,comic);
                            List<Chapter> chapters = fcam.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request12);
                break;
            case 14:
                final Kmhv2 kmhv2 = (Kmhv2) source;
                Request request13= kmhv2.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            kmhv2.parseInfo(content,comic);
                            List<Chapter> chapters = kmhv2.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request13);
                break;
            case 15:
                startTime = TimeUtils.now();
                final Smh smh = (Smh) source;
                Request request14= smh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {

                            String content = response.body().string();
                            smh.parseInfo(content,comic);
                            List<Chapter> chapters = smh.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request14);
                break;
            case 16:
                startTime = TimeUtils.now();
                final Mh517 mh517 = (Mh517) source;
                Request request15= mh517.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {

                            String content = response.body().string();
                            mh517.parseInfo(content,comic);
                            List<Chapter> chapters = mh517.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request15);
                break;
            case 17:
                startTime = TimeUtils.now();
                final Mh77 mh77 = (Mh77) source;
                Request request30= mh77.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {

                            String content = response.body().string();
                            mh77.parseInfo(content,comic);
                            List<Chapter> chapters = mh77.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request30);
                break;
            case 18:
                startTime = TimeUtils.now();
                final Mhp mhp = (Mhp) source;
                Request request31= mhp.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {

                            String content = response.body().string();
                            mhp.parseInfo(content,comic);
                            List<Chapter> chapters = mhp.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request31);
                break;
            case 19:
                startTime = TimeUtils.now();
                // As in loadCurrentSource and loadSourceChapters, chapters for source 19 come
                // from a second request built from the info page.
                final MMmh mmmh = (MMmh) source;
                Request request32= mmmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            mmmh.parseInfo(content,comic);
                            // The chapter request is built from the info page text and the cid, so
                            // it can only be sent after the first response has been read.
                            Request req= mmmh.getChapterRequest(content,cid);
                            // The second request goes through enqueueBackup, while the info page
                            // went through enqueueMain. Only this inner callback reports chapters;
                            // the outer callback answers only when the info page cannot be read,
                            // so id 19 still gives a single answer.
                            httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                                @Override
                                public void onSuccess(Response response) {
                                    try {
                                        String chapterContent = response.body().string();
                                        List<Chapter> chapters = mmmh.parseChapter(chapterContent);
                                        // The chapters come from the second page, while the comic
                                        // was filled from the first page before this request was
                                        // queued.
                                        onDetailResult(chapters, comic);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        onDetailResult(null, null);
                                    }
                                }

                                @Override
                                public void onError(String message) {
                                    onDetailResult(null, null);
                                }
                            },req);
                        } catch (IOException e) {
                            // Reading the info page failed, so no chapter request is sent and this
                            // null answer is the only one this source gives.
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request32);
                break;
            case 20:
                startTime = TimeUtils.now();
                final Kumh kumh = (Kumh) source;
                Request request33= kumh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            kumh.parseInfo(content,comic);
                            List<Chapter> chapters = kumh.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request33);
                break;
            case 21:
                startTime = TimeUtils.now();
                final Xxmh xxmh = (Xxmh) source;
                Request request34= xxmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            xxmh.parseInfo(content,comic);
                            List<Chapter> chapters = xxmh.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request34);
                break;
            case 22:
                startTime = TimeUtils.now();
                final Mhtao mhtao = (Mhtao) source;
                Request request35= mhtao.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {

                            String content = response.body().string();
                            mhtao.parseInfo(content,comic);
                            List<Chapter> chapters = mhtao.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request35);
                break;
            case 23:
                startTime = TimeUtils.now();
                final Mh1234 mh1234 = (Mh1234) source;
                Request request36= mh1234.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {

                            String content = response.body().string();
                            mh1234.parseInfo(content,comic);
                            List<Chapter> chapters = mh1234.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request36);
                break;
            case 24:
                final CXmh cxmh = (CXmh) source;
                Request request37= cxmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            // Id 24 reads raw bytes instead of calling body().string(), which
                            // would decode with the charset from the Content-Type header, or UTF-8
                            // when the header names none.
                            byte[] bytes = response.body().bytes();
                            // Decodes as GB2312. An unsupported charset name would throw
                            // UnsupportedEncodingException, which is an IOException, so it would
                            // land in the catch below as a null answer.
                            String content=new String(bytes,"GB2312");
                            cxmh.parseInfo(content,comic);
                            List<Chapter> chapters = cxmh.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request37);
                break;
            case 25:
                final Lovemh lovemh = (Lovemh) source;
                Request request38= lovemh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            lovemh.parseInfo(content,comic);
                            List<Chapter> chapters = lovemh.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request38);
                break;
            case 26:
                final Acg456mh acg = (Acg456mh) source;
                Request request39= acg.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            acg.parseInfo(content,comic);
                            List<Chapter> chapters = acg.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request39);
                break;
            case 27:
                final Dggmh dggmh = (Dggmh) source;
                Request request40= dggmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            dggmh.parseInfo(content,comic);
                            List<Chapter> chapters = dggmh.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request40);
                break;
            case 28:
                final J8mh j8mh = (J8mh) source;
                Request request41= j8mh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            j8mh.parseInfo(content,comic);
                            List<Chapter> chapters = j8mh.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request41);
                break;
            case 29:
                final Mhl_mh mhl = (Mhl_mh) source;
                Request request42= mhl.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            mhl.parseInfo(content,comic);
                            List<Chapter> chapters = mhl.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request42);
                break;
            case 30:
                final Mht_mh mhtmh = (Mht_mh) source;
                Request request43= mhtmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            mhtmh.parseInfo(content,comic);
                            List<Chapter> chapters = mhtmh.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request43);
                break;
            case 31:
                final SevenTwomh seven = (SevenTwomh) source;
                Request request44= seven.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            seven.parseInfo(content,comic);
                            List<Chapter> chapters = seven.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request44);
                break;
            case 32:
                final LLmh llmh = (LLmh) source;
                Request request45= llmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            llmh.parseInfo(content,comic);
                            List<Chapter> chapters = llmh.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request45);
                break;
            case 33:
                final QinQin_mh qinqinmh = (QinQin_mh) source;
                Request request46= qinqinmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            qinqinmh.parseInfo(content,comic);
                            List<Chapter> chapters = qinqinmh.parseChapter(content);
                            onDetailResult(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDetailResult(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        onDetailResult(null, null);
                    }
                }, request46);
                break;
            // Not reached from loadDetail as long as each source reports the id it was created
            // for, because sourceList holds only ids 1 to 33. Otherwise no answer is counted for
            // that source.
            default:
                break;
        }
    }

    /**
     * Single-source loader for detail mode. Unlike loadSource, it does no counting: each case
     * requests currentSource's info page for the given cid, lets parseInfo fill current in place,
     * and passes the chapters straight to view.showChapters, or the error text to view.showError.
     * current may be the presenter's comic or the shelf record from loadDetail, but the source
     * object used is always currentSource.
     */
    private void loadCurrentSource(Comic current, String cid){
        // The switch reads currentSource, not current.getSource(), so the parser is the one fixed
        // in the constructor from the opened comic's id.
        switch (currentSource.getSource()) {
            case 1:
                final Dmzj concrete = (Dmzj) currentSource;
                // loadDetail passes either the opened comic's cid or the shelf record's cid, which
                // was overwritten with that same value, so the request is the same on both routes.
                Request request= concrete.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            // Fills current, which is then handed to showChapters with the list,
                            // so the view receives whatever parseInfo changed.
                            concrete.parseInfo(content,current);
                            List<Chapter> chapters = concrete.parseChapter(content);
                            // The result is shown at once, with no comparison against other
                            // sources and no entry in chapterLists or comicByChapters.
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // The IOException's message goes to the view, and no chapters are
                            // shown for this load.
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // The client's error message goes to the view unchanged; no retry follows
                        // and no other source is tried.
                        view.showError(message);
                    }
                }, request);
                break;
            // Cases 2 to 33 follow case 1 with their own class and vary in the same way as in
            // loadSource: startTime for ids 15 to 23, the second request for id 19 and GB2312
            // decoding for id 24.
            case 2:
                final Sjhh sjhh = (Sjhh) currentSource;
                Request request1= sjhh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            sjhh.parseInfo(content,current);
                            List<Chapter> chapters = sjhh.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request1);
                break;
            case 3:
                final Mht mht = (Mht) currentSource;
                Request request2= mht.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            mht.parseInfo(content,current);
                            List<Chapter> chapters = mht.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request2);
                break;
            case 4:
                final Qqmh qqmh = (Qqmh) currentSource;
                Request request3= qqmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            qqmh.parseInfo(content,current);
                            List<Chapter> chapters = qqmh.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request3);
                break;
            case 5:
                final Dmw dmw = (Dmw) currentSource;
                Request request4= dmw.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            dmw.parseInfo(content,current);
                            List<Chapter> chapters = dmw.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request4);
                break;
            case 6:
                final CCmh ccmh = (CCmh) currentSource;
                Request request5= ccmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            ccmh.parseInfo(content,current);
                            List<Chapter> chapters = ccmh.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request5);
                break;
            case 7:
                final Hhmh hhmh = (Hhmh) currentSource;
                Request request6= hhmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            hhmh.parseInfo(content,current);
                            List<Chapter> chapters = hhmh.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request6);
                break;
            case 8:
                final Mh57 m57 = (Mh57) currentSource;
                Request request7= m57.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            m57.parseInfo(content,current);
                            List<Chapter> chapters = m57.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request7);
                break;
            case 9:
                final Hzmh hzmh = (Hzmh) currentSource;
                Request request8= hzmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            hzmh.parseInfo(content,current);
                            List<Chapter> chapters = hzmh.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request8);
                break;
            case 10:
                final Dmzjv2 dmzjv2 = (Dmzjv2) currentSource;
                Request request9= dmzjv2.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            dmzjv2.parseInfo(content,current);
                            List<Chapter> chapters = dmzjv2.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request9);
                break;
            case 11:
                final Test test = (Test) currentSource;
                Request request10= test.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            test.parseInfo(content,current);
                            List<Chapter> chapters = test.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request10);
                break;
            case 12:
                final Gfmh gfmh = (Gfmh) currentSource;
                Request request11= gfmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            gfmh.parseInfo(content,current);
                            List<Chapter> chapters = gfmh.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request11);
                break;
            case 13:
                final Fcam fcam = (Fcam) currentSource;
                Request request12= fcam.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            fcam.parseInfo(content,current);
                            List<Chapter> chapters = fcam.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request12);
                break;
            case 14:
                final Kmhv2 kmhv2 = (Kmhv2) currentSource;
                Request request13= kmhv2.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            kmhv2.parseInfo(content,current);
                            List<Chapter> chapters = kmhv2.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request13);
                break;
            case 15:
                startTime = TimeUtils.now();
                final Smh smh = (Smh) currentSource;
                Request request14= smh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {

                            String content = response.body().string();
                            smh.parseInfo(content,current);
                            List<Chapter> chapters = smh.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request14);
                break;
            case 16:
                startTime = TimeUtils.now();
                final Mh517 mh517 = (Mh517) currentSource;
                Request request15= mh517.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {

                            String content = response.body().string();
                            mh517.parseInfo(content,current);
                            List<Chapter> chapters = mh517.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request15);
                break;
            case 17:
                startTime = TimeUtils.now();
                final Mh77 mh77 = (Mh77) currentSource;
                Request request30= mh77.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {

                            String content = response.body().string();
                            mh77.parseInfo(content,current);
                            List<Chapter> chapters = mh77.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request30);
                break;
            case 18:
                startTime = TimeUtils.now();
                final Mhp mhp = (Mhp) currentSource;
                Request request31= mhp.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {

                            String content = response.body().string();
                            mhp.parseInfo(content,current);
                            List<Chapter> chapters = mhp.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request31);
                break;
            case 19:
                startTime = TimeUtils.now();
                final MMmh mmmh = (MMmh) currentSource;
                Request request32= mmmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            mmmh.parseInfo(content,current);
                            // As in loadSource, the chapter request is built from the info page
                            // text, so it is queued only after that page has been read and parsed
                            // into current.
                            Request req= mmmh.getChapterRequest(content,cid);
                            // Only this inner callback calls showChapters; the outer callback
                            // reaches the view only through showError, when the info page cannot
                            // be read or fetched.
                            httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                                @Override
                                public void onSuccess(Response response) {
                                    try {
                                        String chapterContent = response.body().string();
                                        List<Chapter> chapters = mmmh.parseChapter(chapterContent);
                                        // current was filled from the first response; the list
                                        // comes from this second one.
                                        view.showChapters(chapters, current);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        view.showError(e.getMessage());
                                    }
                                }

                                @Override
                                public void onError(String message) {
                                    view.showError(message);
                                }
                            },req);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request32);
                break;
            case 20:
                startTime = TimeUtils.now();
                final Kumh kumh = (Kumh) currentSource;
                Request request33= kumh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            kumh.parseInfo(content,current);
                            List<Chapter> chapters = kumh.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request33);
                break;
            case 21:
                startTime = TimeUtils.now();
                final Xxmh xxmh = (Xxmh) currentSource;
                Request request34= xxmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            xxmh.parseInfo(content,current);
                            List<Chapter> chapters = xxmh.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request34);
                break;
            case 22:
                startTime = TimeUtils.now();
                final Mhtao mhtao = (Mhtao) currentSource;
                Request request35= mhtao.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {

                            String content = response.body().string();
                            mhtao.parseInfo(content,current);
                            List<Chapter> chapters = mhtao.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request35);
                break;
            case 23:
                startTime = TimeUtils.now();
                final Mh1234 mh1234 = (Mh1234) currentSource;
                Request request36= mh1234.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {

                            String content = response.body().string();
                            mh1234.parseInfo(content,current);
                            List<Chapter> chapters = mh1234.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request36);
                break;
            case 24:
                final CXmh cxmh = (CXmh) currentSource;
                Request request37= cxmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            // Raw bytes again, decoded as GB2312 for id 24, so parseInfo and
                            // parseChapter see the same text here as in the other two loaders.
                            byte[] bytes = response.body().bytes();
                            String content=new String(bytes,"GB2312");
                            cxmh.parseInfo(content,current);
                            List<Chapter> chapters = cxmh.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request37);
                break;
            case 25:
                final Lovemh lovemh = (Lovemh) currentSource;
                Request request38= lovemh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            lovemh.parseInfo(content,current);
                            List<Chapter> chapters = lovemh.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request38);
                break;
            case 26:
                final Acg456mh acg = (Acg456mh) currentSource;
                Request request39= acg.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            acg.parseInfo(content,current);
                            List<Chapter> chapters = acg.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request39);
                break;
            case 27:
                final Dggmh dggmh = (Dggmh) currentSource;
                Request request40= dggmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            dggmh.parseInfo(content,current);
                            List<Chapter> chapters = dggmh.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request40);
                break;
            case 28:
                final J8mh j8mh = (J8mh) currentSource;
                Request request41= j8mh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            j8mh.parseInfo(content,current);
                            List<Chapter> chapters = j8mh.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request41);
                break;
            case 29:
                final Mhl_mh mhl = (Mhl_mh) currentSource;
                Request request42= mhl.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            mhl.parseInfo(content,current);
                            List<Chapter> chapters = mhl.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request42);
                break;
            case 30:
                final Mht_mh mhtmh = (Mht_mh) currentSource;
                Request request43= mhtmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            mhtmh.parseInfo(content,current);
                            List<Chapter> chapters = mhtmh.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request43);
                break;
            case 31:
                final SevenTwomh seven = (SevenTwomh) currentSource;
                Request request44= seven.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            seven.parseInfo(content,current);
                            List<Chapter> chapters = seven.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request44);
                break;
            case 32:
                final LLmh llmh = (LLmh) currentSource;
                Request request45= llmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            llmh.parseInfo(content,current);
                            List<Chapter> chapters = llmh.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request45);
                break;
            case 33:
                final QinQin_mh qinqin = (QinQin_mh) currentSource;
                Request request46= qinqin.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            qinqin.parseInfo(content,current);
                            List<Chapter> chapters = qinqin.parseChapter(content);
                            view.showChapters(chapters, current);
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        view.showError(message);
                    }
                }, request46);
                break;
            // An unknown id sends nothing, so the view receives neither chapters nor an error.
            default:
                break;
        }
    }

    /**漫画详情*/
    @Override
    public void loadDetail() {
        // With fromCache set, every source in the comic's set is asked and onDetailResult later
        // shows one of the results. Otherwise a single result reaches the view, either from the
        // shelf or from the comic's own source.
        if(fromCache){
            // Iterates sourceList, not sourceIds, and uses the same index for cids[i] and
            // sourceIds[i]. With an empty sourceList nothing is sent and onDetailResult never
            // runs, so the view gets no answer at all.
            for(int i= 0;i <sourceList.size();i++){
                // A fresh Comic per source keeps one source's parseInfo from writing over another
                // source's fields. The copy that is finally shown is the one paired with the
                // longest list in comicByChapters.
                Comic sourceComic =new Comic();
                // It starts with the title and cover already shown, which a source whose info page
                // fills only intro and author (28) keeps.
                sourceComic.setTitle(comic.getTitle());
                sourceComic.setCover(comic.getCover());
                // The per-source cid is what loadSource requests. Trace: cid set "a,b" with source
                // set "3,15" gives the Mht copy cid "a" and the Smh copy cid "b".
                sourceComic.setCid(cids[i]);
                // The full cid and source sets are copied, so the chosen copy still lists every
                // source, not only the one that produced it.
                sourceComic.setCidSet(comic.getCidSet());
                // Records which source produced this copy, so the comic shown with the winning
                // list carries that source's id.
                sourceComic.setSource(Integer.valueOf(sourceIds[i]));
                sourceComic.setSourceSet(comic.getSourceSet());
                // The request is only queued here. Answers come back later through onDetailResult,
                // in whatever order the requests finish.
                loadSource(sourceList.get(i),cids[i],sourceComic);
            }
        }else {
            //书架中取用
            if(comic.getTitle()!=null && ComicStore.isInShelf(comic.getTitle())&& !ReaderState.forceOnline){
                // The shelf route is taken only when the title is known, a comic with that title
                // is on the shelf, and ReaderState.forceOnline is off. The store is read on an
                // executor thread instead of the caller's thread, and the result goes to the view
                // from that thread.
                ThreadUtils.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // findStoredComic returns the shelf record, whose database id keys the
                        // stored chapters read below.
                        Comic searchResult = ComicStore.findStoredComic(comic);
                        // cid and source are taken from the opened comic, so a network reload
                        // below asks the same source for the same comic that currentSource was
                        // built for.
                        searchResult.setCid(comic.getCid());
                        searchResult.setSource(comic.getSource());
                        // Stored chapters are read by the record's database id, not by title or
                        // cid.
                        List<Chapter> chapters = ComicStore.getDataHelper().getChapters(searchResult.getId());
                        // Null or empty stored chapters fall back to the network through
                        // loadCurrentSource, with the shelf record as the comic to fill and show.
                        if(chapters == null || chapters.size()==0){
                            loadCurrentSource(searchResult,searchResult.getCid());
                        }else{
                            // Stored chapters are shown as they are and no request is sent, so the
                            // list is only as recent as the last store update.
                            view.showChapters(chapters,searchResult);
                        }
                    }
                });
            }else {
                // Only for source 5, the cover is set to an empty string before the network load,
                // so the cover shown afterwards is whatever parseInfo puts there.
                if(comic.getSource() == 5)
                    comic.setCover("");
                // Reached when the title is unknown, the comic is not on the shelf, or forceOnline
                // is on; the comic's own source is asked with its own cid.
                loadCurrentSource(comic,comic.getCid());
            }
        }

    }
    /**漫画更新*/
    @Override
    public void checkUpdates(List<Comic> comics) {
        // Each call starts a new round: comicList now holds the given comics, and its size becomes
        // the answer count that saveNewChapters waits for.
        comicList.clear();
        comicList.addAll(comics);
        // Reset here so that the answers of this round are counted from zero against the new
        // comicList.size().
        responseCount = 0;
        // The loop variable shadows the field comic, which is null in this mode; every request is
        // made for this list element, and its callbacks capture it.
        for(Comic comic :comicList){
            // A new source object is built for each shelf comic, so two comics on the same source
            // get separate objects; it stays null for an unknown id.
            AbstractComicSource source= null;
            switch (comic.getSource()){
                case 1:
                    source = new Dmzj();
                    break;
                case 2:
                    source = new Sjhh();
                    break;
                case 3:
                    source = new Mht();
                    break;
                case 4:
                    source = new Qqmh();
                    break;
                case 5:
                    source = new Dmw();
                    break;
                case 6:
                    source = new CCmh();
                    break;
                case 7:
                    source = new Hhmh();
                    break;
                case 8:
                    source = new Mh57();
                    break;
                case 9:
                    source = new Hzmh();
                    break;
                case 10:
                    source = new Dmzjv2();
                    break;
                case 11:
                    source = new Test();
                    break;
                case 12:
                    source = new Gfmh();
                    break;
                case 13:
                    source = new Fcam();
                    break;
                case 14:
                    source = new Kmhv2();
                    break;
                case 15:
                    source = new Smh();
                    break;
                case 16:
                    source = new Mh517();
                    break;
                case 17:
                    source = new Mh77();
                    break;
                case 18:
                    source = new Mhp();
                    break;
                case 19:
                    source = new MMmh();
                    break;
                case 20:
                    source = new Kumh();
                    break;
                case 21:
                    source = new Xxmh();
                    break;
                case 22:
                    source = new Mhtao();
                    break;
                case 23:
                    source = new Mh1234();
                    break;
                case 24:
                    source = new CXmh();
                    break;
                case 25:
                    source = new Lovemh();
                    break;
                case 26:
                    source = new Acg456mh();
                    break;
                case 27:
                    source = new Dggmh();
                    break;
                case 28:
                    source = new J8mh();
                    break;
                case 29:
                    source = new Mhl_mh();
                    break;
                case 30:
                    source = new Mht_mh();
                    break;
                case 31:
                    source = new SevenTwomh();
                    break;
                case 32:
                    source = new LLmh();
                    break;
                case 33:
                    source = new QinQin_mh();
                    break;
                default:
                    break;
            }
            // A comic with an unknown id sends nothing and never answers. In that round
            // responseCount stops short of comicList.size(), so the final view.showChapters is not
            // called.
            if(source!=null)
                loadSourceChapters(source,comic.getCid(),comic);
        }
    }

    /**
     * Update-mode answer handler, called once per shelf comic from the callbacks of
     * loadSourceChapters. It is synchronized on the presenter, the same lock onDetailResult takes,
     * so the counting and store writes for one answer do not interleave with another answer.
     */
    private synchronized void saveNewChapters(List<Chapter> chapters, Comic comic){
        try {
            // Counted before any check, so failed answers, with null chapters and comic, still
            // move the round toward comicList.size().
            responseCount++;
            boolean refresh = false;
            // Only an answer with chapters, a comic and a database id is compared with the store;
            // the id comes from the shelf comic passed to checkUpdates, not from the source.
            if(chapters != null && comic != null && comic.getId()!= null){
                // The chapters already stored for this comic. Only their count is compared, not
                // their titles.
                List<Chapter> oriChaps = ComicStore.getDataHelper().getChapters(comic.getId());
                // Trace: 12 fetched and 10 stored give result 2, so the first two fetched chapters
                // are saved and the title of chapters.get(0) becomes the last chapter. With 9
                // fetched, result is -1 and nothing is written.
                int result = chapters.size() - oriChaps.size();
                if(result > 0){
                    // subList(0, result) takes the front of the fetched list, which treats that
                    // front as the newest chapters. It returns a view backed by chapters, not a
                    // copy.
                    ComicStore.getDataHelper().addAllChapters(chapters.subList(0,result),comic.getId());
                    // The shelf record's last chapter becomes the first fetched title, read from
                    // the full list rather than from the saved part; with result 2 that is the
                    // first of the two new chapters.
                    ComicStore.updateLastChapter(comic, chapters.get(0).getTitle());
                    refresh = true;
                }
            }
            // Fires once per round, on the last answer, with that answer's own chapters and comic;
            // if the last answer failed, both arguments are null.
            if(responseCount == comicList.size())
                view.showChapters(chapters,comic);
            // listView hears about every comic that gained chapters, whether or not its answer was
            // the last one of the round.
            if(refresh){
                listView.refreshChapters(chapters,comic);
            }
        } catch (Exception e) {
            // Any exception from the store or the views is only printed. The answer has already
            // been counted, so the round can still complete.
            e.printStackTrace();
        }
    }
    /**
     * Assigned TimeUtils.now() before the requests of ids 15 to 23 in loadSource and
     * loadCurrentSource, and of ids 21 to 23 in loadSourceChapters. It is one field for all of
     * them, so each such request overwrites the value of the previous one.
     */
    private long startTime;


    /**
     * Detail fan-out answer handler, called once per source from the callbacks of loadSource, with
     * a chapter list and its filled comic or with two nulls. When the last of sourceList.size()
     * answers arrives, it shows the longest list collected, or a no-network message when no source
     * succeeded.
     */
    private void onDetailResult(List<Chapter> chapters, Comic comic){
        // Serializes answers on the presenter's lock, the same lock saveNewChapters holds, so the
        // counter, the map and the list change together for each answer.
        synchronized (this) {
            // Counts every answer, failed or not. Neither loadDetail nor this method resets
            // responseCount or chapterLists, so the comparison below matches only during the first
            // round of answers.
            responseCount++;
            // Logs the running count under a fixed tag, one line per answer.
            Log.i("详情页结果次数：", responseCount + "");
            // Created lazily on the first answer; later answers add to the same map.
            if (comicByChapters == null)
                comicByChapters = new HashMap<>();
            // Failed answers are counted but store nothing. An empty list from a source is stored
            // and takes part in the size comparison.
            if (chapters != null && comic != null) {
                comicByChapters.put(chapters, comic);
                chapterLists.add(chapters);
            }

            // Runs once, on the answer that makes the count equal sourceList.size(), and only when
            // cids has entries.
            if (responseCount == sourceList.size() && cids.length != 0) {
                int max = 0;
                // Trace: answers null, a 10-chapter list and a 25-chapter list give chapterLists
                // [10, 25]. At i = 1, 10 < 25 moves max to 1, so the 25-chapter list is chosen. On
                // a tie the strict < keeps the earlier index, so the first of the longest lists to
                // arrive wins.
                for (int i = 0; i < chapterLists.size(); i++) {
                    List<Chapter> longest = chapterLists.get(max);
                    List<Chapter> candidate = chapterLists.get(i);
                    if (longest.size() < candidate.size()) {
                        max = i;
                    }
                }
                // chapterLists is empty only when every answer of the round failed, which leads to
                // the noNetWork string resource instead of a list.
                if (chapterLists.size() != 0) {
                    // The comic shown is the per-source copy paired with the chosen list in
                    // comicByChapters, so its cid and source id are those of the winning source.
                    view.showChapters(chapterLists.get(max), comicByChapters.get(chapterLists.get(max)));
                } else {
                    // The message comes from the application's resources through AppMain, not from
                    // any failed request, so the view learns no detail about the failures.
                    view.showError(AppMain.getInstance().getResources().getString(R.string.noNetWork));
                }
            } else {
                // Inside this branch, responseCount equals sourceList.size() only when cids has no
                // entries, so this message needs that case and an empty list in the final answer.
                if (responseCount == sourceList.size() && chapters != null && chapters.size() == 0) {
                    view.showError("无法获取数据");
                }
            }
        }
    }
    /**
     * Update-mode loader for one shelf comic. Every case answers through saveNewChapters, which
     * counts toward comicList.size().
     */
    private void loadSourceChapters(ComicSource source, String cid,Comic comic){
        // Ids outside 1 to 33 fall to default and send nothing, but checkUpdates calls this only
        // with a non-null source built from those same ids.
        switch (source.getSource()) {
            case 1:
                final Dmzj concrete = (Dmzj) source;
                Request request = concrete.getInfoRequest(cid);
                // Most ids here go through enqueueBackup, while loadSource and loadCurrentSource
                // send the info page through enqueueMain.
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            // parseInfo writes into the shelf comic itself, the object later
                            // passed to saveNewChapters, where its database id selects the stored
                            // chapters.
                            concrete.parseInfo(content,comic);
                            List<Chapter> chapters = concrete.parseChapter(content);
                            // saveNewChapters receives the shelf comic itself, not a copy, so the
                            // fields parseInfo changed are the ones that the store update and
                            // listView see.
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A read failure answers with nulls: counted toward the round, but
                            // nothing is compared or stored.
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // A failed request is counted as well; without it responseCount could not
                        // reach comicList.size() and the round's final showChapters would not
                        // come.
                        saveNewChapters(null, null);
                    }
                }, request);
                break;
            // Cases 2 to 33 follow case 1 with their own class, except the two-step fetch for id
            // 19, the enqueueMain requests with startTime for ids 21 to 23, and the GB2312
            // decoding for id 24.
            case 2:
                final Sjhh sjhh = (Sjhh) source;
                Request request1 = sjhh.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            sjhh.parseInfo(content,comic);
                            List<Chapter> chapters = sjhh.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request1);
                break;
            case 3:
                final Mht mht = (Mht) source;
                Request request2 = mht.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            mht.parseInfo(content,comic);
                            List<Chapter> chapters = mht.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request2);
                break;
            case 4:
                final Qqmh qqmh = (Qqmh) source;
                Request request3 = qqmh.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            qqmh.parseInfo(content,comic);
                            List<Chapter> chapters = qqmh.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request3);
                break;
            case 5:
                final Dmw dmw = (Dmw) source;
                Request request4 = dmw.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            dmw.parseInfo(content,comic);
                            List<Chapter> chapters = dmw.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request4);
                break;
            case 6:
                final CCmh ccmh = (CCmh) source;
                Request request5 = ccmh.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            ccmh.parseInfo(content,comic);
                            List<Chapter> chapters = ccmh.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request5);
                break;
            case 7:
                final Hhmh hhmh = (Hhmh) source;
                Request request6 = hhmh.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            hhmh.parseInfo(content,comic);
                            List<Chapter> chapters = hhmh.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request6);
                break;
            case 8:
                final Mh57 m57 = (Mh57) source;
                Request request7 = m57.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            m57.parseInfo(content,comic);
                            List<Chapter> chapters = m57.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request7);
                break;
            case 9:
                final Hzmh hzmh = (Hzmh) source;
                Request request8 = hzmh.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            hzmh.parseInfo(content,comic);
                            List<Chapter> chapters = hzmh.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request8);
                break;
            case 10:
                final Dmzjv2 dmzjv2 = (Dmzjv2) source;
                Request request9 = dmzjv2.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            dmzjv2.parseInfo(content,comic);
                            List<Chapter> chapters = dmzjv2.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request9);
                break;
            case 11:
                final Test test = (Test) source;
                Request request10 = test.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            test.parseInfo(content,comic);
                            List<Chapter> chapters = test.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request10);
                break;
            case 12:
                final Gfmh gfmh = (Gfmh) source;
                Request request11 = gfmh.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            gfmh.parseInfo(content,comic);
                            List<Chapter> chapters = gfmh.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request11);
                break;
            case 13:
                final Fcam fcam = (Fcam) source;
                Request request12 = fcam.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            fcam.parseInfo(content,comic);
                            List<Chapter> chapters = fcam.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request12);
                break;
            case 14:
                final Kmhv2 kmhv2 = (Kmhv2) source;
                Request request13 = kmhv2.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            kmhv2.parseInfo(content,comic);
                            List<Chapter> chapters = kmhv2.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request13);
                break;
            case 15:
                final Smh smh = (Smh) source;
                Request request14 = smh.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            smh.parseInfo(content,comic);
                            List<Chapter> chapters = smh.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request14);
                break;
            case 16:
                final Mh517 mh517 = (Mh517) source;
                Request request15 = mh517.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            mh517.parseInfo(content,comic);
                            List<Chapter> chapters = mh517.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request15);
                break;
            case 17:
                final Mh77 mh77 = (Mh77) source;
                Request request30 = mh77.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            mh77.parseInfo(content,comic);
                            List<Chapter> chapters = mh77.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request30);
                break;
            case 18:
                final Mhp mhp = (Mhp) source;
                Request request31 = mhp.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            mhp.parseInfo(content,comic);
                            List<Chapter> chapters = mhp.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request31);
                break;
            case 19:
                final MMmh mmmh = (MMmh) source;
                Request request32 = mmmh.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            mmmh.parseInfo(content,comic);
                            // Id 19 again needs the chapter page built from the info page text.
                            // Here both of its requests go through enqueueBackup.
                            Request req=mmmh.getChapterRequest(content,cid);
                            httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                                @Override
                                public void onSuccess(Response response) {
                                    try {
                                        String chapterContent = response.body().string();
                                        List<Chapter> chapters = mmmh.parseChapter(chapterContent);
                                        // Only the inner callback reports chapters; the outer one
                                        // answers only when the info page cannot be read, so id 19
                                        // still gives one answer to saveNewChapters.
                                        saveNewChapters(chapters, comic);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        saveNewChapters(null, null);
                                    }
                                }

                                @Override
                                public void onError(String message) {
                                    saveNewChapters(null, null);
                                }
                            },req);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request32);
                break;
            case 20:
                final Kumh kumh = (Kumh) source;
                Request request33 = kumh.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            kumh.parseInfo(content,comic);
                            List<Chapter> chapters = kumh.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request33);
                break;
            case 21:
                // Ids 21 to 23 differ from the rest of this method: they set startTime and go
                // through enqueueMain instead of enqueueBackup.
                startTime = TimeUtils.now();
                final Xxmh xxmh = (Xxmh) source;
                Request request34 = xxmh.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {

                            String content = response.body().string();
                            xxmh.parseInfo(content,comic);
                            List<Chapter> chapters = xxmh.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request34);
                break;
            case 22:
                startTime = TimeUtils.now();
                final Mhtao mhtao = (Mhtao) source;
                Request request35 = mhtao.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {

                            String content = response.body().string();
                            mhtao.parseInfo(content,comic);
                            List<Chapter> chapters = mhtao.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request35);
                break;
            case 23:
                startTime = TimeUtils.now();
                final Mh1234 mh1234 = (Mh1234) source;
                Request request36 = mh1234.getInfoRequest(cid);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {

                            String content = response.body().string();
                            mh1234.parseInfo(content,comic);
                            List<Chapter> chapters = mh1234.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request36);
                break;
            case 24:
                final CXmh cxmh = (CXmh) source;
                Request request37 = cxmh.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            // Id 24 is decoded as GB2312 from the raw bytes, as in the other two
                            // loaders, so the same parser sees the same text.
                            byte[] bytes = response.body().bytes();
                            String content=new String(bytes,"GB2312");
                            cxmh.parseInfo(content,comic);
                            List<Chapter> chapters = cxmh.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request37);
                break;
            case 25:
                final Lovemh lovemh = (Lovemh) source;
                Request request38 = lovemh.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            lovemh.parseInfo(content,comic);
                            List<Chapter> chapters = lovemh.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request38);
                break;
            case 26:
                final Acg456mh acg = (Acg456mh) source;
                Request request39 = acg.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            acg.parseInfo(content,comic);
                            List<Chapter> chapters = acg.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request39);
                break;
            case 27:
                final Dggmh dggmh = (Dggmh) source;
                Request request40 = dggmh.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            dggmh.parseInfo(content,comic);
                            List<Chapter> chapters = dggmh.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request40);
                break;
            case 28:
                final J8mh j8mh = (J8mh) source;
                Request request41 = j8mh.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            j8mh.parseInfo(content,comic);
                            List<Chapter> chapters = j8mh.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request41);
                break;
            case 29:
                final Mhl_mh mhl = (Mhl_mh) source;
                Request request42 = mhl.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            mhl.parseInfo(content,comic);
                            List<Chapter> chapters = mhl.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request42);
                break;
            case 30:
                final Mht_mh mhtmh = (Mht_mh) source;
                Request request43 = mhtmh.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            mhtmh.parseInfo(content,comic);
                            List<Chapter> chapters = mhtmh.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request43);
                break;
            case 31:
                final SevenTwomh seven = (SevenTwomh) source;
                Request request44 = seven.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            seven.parseInfo(content,comic);
                            List<Chapter> chapters = seven.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request44);
                break;
            case 32:
                final LLmh llmh = (LLmh) source;
                Request request45 = llmh.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            llmh.parseInfo(content,comic);
                            List<Chapter> chapters = llmh.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request45);
                break;
            case 33:
                final QinQin_mh qinqinmh = (QinQin_mh) source;
                Request request46 = qinqinmh.getInfoRequest(cid);
                httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String content = response.body().string();
                            qinqinmh.parseInfo(content,comic);
                            List<Chapter> chapters = qinqinmh.parseChapter(content);
                            saveNewChapters(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveNewChapters(null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        saveNewChapters(null, null);
                    }
                }, request46);
                break;
            default:
                break;
        }
    }
    /**
     * Fetches a list of comics for source 6 or 14 and passes it to listView.showComicList, so it
     * needs the update-mode constructor; any other source sends nothing. Failures are silent:
     * request errors do nothing, and read errors are only printed.
     */
    public void loadComicList(int source, String title){
        switch (source){
            case 6:
                // Source 6 ignores title and always requests the fixed path "/manhua/1/" through
                // getInfoComicRequest, not through the info request that the other methods use.
                CCmh ccmh = new CCmh();
                Request request = ccmh.getInfoComicRequest("/manhua/1/");
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            // getInfoComicAll turns the page text into the list handed to
                            // showComicList; reading and parsing happen inside the callback.
                            listView.showComicList(ccmh.getInfoComicAll(response.body().string()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // No action on failure: listView is not told, so whatever list it shows stays
                    // as it was.
                    @Override
                    public void onError(String message) {

                    }
                }, request);
                break;
            case 14:
                // Source 14 passes title to getInfoRequest, the same builder that the other
                // methods call with a cid, and parses the page with getInfoComicAll.
                Kmhv2 kmh = new Kmhv2();
                Request request1 = kmh.getInfoRequest(title);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            listView.showComicList(kmh.getInfoComicAll(response.body().string()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // As for source 6, a failed request leaves listView without any call.
                    @Override
                    public void onError(String message) {

                    }
                }, request1);
                break;
            default:
                break;
        }

    }
}
