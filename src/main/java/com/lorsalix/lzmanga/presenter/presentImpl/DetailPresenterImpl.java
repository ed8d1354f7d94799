/*
 * Loads a comic's chapter list for a detail screen and checks saved comics for new chapters,
 * mapping each numeric source id to a parser that builds that site's info request and parses the
 * returned HTML. The first constructor prepares one parser per id in the comic's source set, plus
 * one for its main source. loadChapterDetailData then either queries every listed source and
 * reports the longest chapter list, or reads the local chapter cache and falls back to the main
 * source. The other constructors serve CheckChapterUpdate, which queries each given comic's
 * source, stores newly seen chapters and notifies an UpdateView. Fan-out requests report through
 * synchronized callbacks that count replies in num and answer the view once that count reaches the
 * number of requests sent.
 */
package com.lorsalix.lzmanga.presenter.presentImpl;

import android.util.Log;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.helper.GreenDaoManager;
import com.lorsalix.lzmanga.model.DetailModel;
import com.lorsalix.lzmanga.model.modelimpl.DetailModelImpl;
import com.lorsalix.lzmanga.parser.MangaParser;
import com.lorsalix.lzmanga.parser.Parser;
import com.lorsalix.lzmanga.presenter.DetailPresenter;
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
import com.lorsalix.lzmanga.source.Mhw;
import com.lorsalix.lzmanga.source.Qqmh;
import com.lorsalix.lzmanga.source.Sjhh;
import com.lorsalix.lzmanga.utils.ThreadPoolUtils;
import com.lorsalix.lzmanga.view.DetailView;
import com.lorsalix.lzmanga.view.UpdateView;
import com.lorsalix.lzmanga.widget.Comm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Which fields are ready depends on the constructor: the first fills the search state (parsers,
 * parser, arrSour, arrCid, tempChapters, comic), the other two fill only comics. So
 * loadChapterDetailData needs an instance from the first constructor, and CheckChapterUpdate needs
 * one from the second or third.
 */
public class DetailPresenterImpl implements DetailPresenter {
    /**
     * Receives the final chapter list with its comic, or an error message, from every load path
     * and from the end of an update round.
     */
    private DetailView detailView;
    /**
     * Every non-null chapter list returned during a search-all load, in arrival order; callBack
     * picks the longest one once all replies are in.
     */
    private List<List<Chapter>> tempChapters;
    /**
     * Comics checked in the current CheckChapterUpdate round; its size is the reply count
     * callBackChecked waits for before calling detailView.onSuccess.
     */
    private List<Comic> comics;
    /**
     * Links each list in tempChapters back to the Comic it was parsed into, so the winning list is
     * reported together with its own source and cid. Keys are compared with List equality, as
     * HashMap does for any key.
     */
    private Map<List<Chapter>, Comic> map;
    //校验次数
    private int num;
    /**
     * Comic given to the first constructor. It supplies the source and cid sets, and in
     * single-source mode it is the object parseInfo fills and the view receives.
     */
    private Comic comic;
    /**
     * True queries every source in the comic's source set; false uses only its main source or the
     * local cache.
     */
    private boolean isSearchAll;
    /**
     * Source ids split from the comic's source set and kept as strings. The same index in arrSour
     * and arrCid describes one source, which loadChapterDetailData relies on when pairing them.
     */
    private String[] arrSour;
    /**
     * Per-source comic ids split from the comic's cid set, parallel to arrSour.
     */
    private String[] arrCid;
    /**
     * Told about each comic that gained chapters during an update check; only the third
     * constructor sets it.
     */
    private UpdateView updateView;
    /**
     * One parser per recognised id in arrSour, in the same order. Unrecognised ids add nothing, so
     * an index here can fall behind the matching index in arrSour.
     */
    private List<Parser> parsers;
    /**
     * Parser for the comic's main source, used only by loadOneChapter; it stays null when the main
     * source matches no case.
     */
    private Parser parser;

    /**
     * Performs the HTTP requests and reports through OnChapterLoadCallback: loadChapterDetailData
     * for detail loads, loadChapterCheck for update checks.
     */
    private DetailModel detailModel = new DetailModelImpl();

    /**
     * Prepares a detail load: splits both comma sets and builds the parser list and the main
     * parser. Integer.valueOf throws NumberFormatException on any non-numeric entry. Example:
     * source set "1,11,3" gives arrSour of length 3 but only two parsers, Dmzj and Mht, since 11
     * has no case.
     */
    public DetailPresenterImpl(Comic comic, DetailView detailView, boolean isSearchAll) {
        this.detailView = detailView;
        parsers = new ArrayList<>();
        tempChapters = new ArrayList<>();
        this.comic = comic;
        this.isSearchAll = isSearchAll;
        // String.split drops trailing empty entries, so "1,2," yields two ids; arrCid should split
        // to the same length for the pairing in loadChapterDetailData to hold.
        arrSour = comic.getSourceSet().split(",");
        arrCid = comic.getCidSet().split(",");
        for (String s : arrSour) {
            // The boxed Integer is unboxed for the switch; ids matching no case fall through
            // without adding a parser.
            switch (Integer.valueOf(s)) {
                case 1:
                    parsers.add(new Dmzj());
                    break;
                case 2:
                    parsers.add(new Sjhh());
                    break;
                case 3:
                    parsers.add(new Mht());
                    break;
                case 4:
                    parsers.add(new Qqmh());
                    break;
                case 5:
                    parsers.add(new Dmw());
                    break;
                case 6:
                    parsers.add(new CCmh());
                    break;
                case 7:
                    parsers.add(new Hhmh());
                    break;
                case 8:
                    parsers.add(new Mh57());
                    break;
                case 9:
                    parsers.add(new Hzmh());
                    break;
                case 10:
                    parsers.add(new Dmzjv2());
                    break;
                // There is no case for 11, so id 11 contributes no parser.
                case 12:
                    parsers.add(new Gfmh());
                    break;
                case 13:
                    parsers.add(new Fcam());
                    break;
                case 14:
                    parsers.add(new Kmhv2());
                    break;
                case 15:
                    parsers.add(new Mhw());
                    break;

            }
        }
        // Chooses the parser for the main source; this same id-to-class mapping appears in every
        // switch of this class.
        switch (comic.getSource()) {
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
                parser = new Mhw();
                break;

        }
    }

    /**
     * Update-check constructor without an UpdateView; parsers, tempChapters, comic and updateView
     * stay unset, so only CheckChapterUpdate fits this instance.
     */
    public DetailPresenterImpl(DetailView detailView) {
        comics = new ArrayList<>();
        this.detailView = detailView;
    }


    /**
     * Update-check constructor that also keeps the UpdateView which callBackChecked notifies when
     * a comic gains chapters.
     */
    public DetailPresenterImpl(DetailView detailView, UpdateView updateView) {
        comics = new ArrayList<>();
        this.detailView = detailView;
        this.updateView = updateView;
    }

    /**
     * Collects one reply of a search-all load. It is synchronized so concurrent replies update
     * num, map and tempChapters one at a time and exactly one reply sees the final count.
     */
    private synchronized void callBack(List<Chapter> list, Comic comic) {
        // Failed replies count too, so one unreachable source cannot stop the final decision from
        // being made.
        num++;
        Log.i("详情页结果次数：", num + "");
        // The map is created on the first reply rather than in the constructor.
        if (map == null) {
            map = new HashMap<>();
        }
        // Failures arrive as (null, null) and are only counted; nothing is stored for them.
        if (list != null && comic != null) {
            map.put(list, comic);
            tempChapters.add(list);
        }
        // The final step runs only on the reply that brings num to parsers.size(), that is, when
        // every started request has answered.
        if (num == parsers.size() && arrCid.length != 0) {
            int index = 0;
            // Keeps the index of the longest list, and on a tie the earlier one wins because the
            // comparison is strict. Example: sizes [3, 7, 7] go index 0, then 1 at i=1 (3 < 7),
            // and stay 1 at i=2 (7 < 7 is false). When tempChapters is empty the loop does not
            // run.
            for (int i = 0; i < tempChapters.size(); i++) {
                index = tempChapters.get(index).size() < tempChapters.get(i).size()
                        ? i : index;
            }
            // An empty tempChapters means every source failed, which is reported with the
            // noNetWork string resource.
            if (tempChapters.size() != 0) {
                detailView.onSuccess(tempChapters.get(index), map.get(tempChapters.get(index)));
            } else {
                detailView.onFailed(AppMain.getInstance().getResources().getString(R.string.noNetWork));
            }
        } else if (num == parsers.size() && list != null && list.size() == 0) {
            //全部返回，那么无法搜到结果
            detailView.onFailed("无法获取数据");
        }
    }


    /**
     * Handles one update-check reply: it compares the parsed chapter count with the cached count
     * for the comic, stores the difference and flags an update. It is synchronized because num is
     * shared by all requests of the round.
     */
    private synchronized void callBackChecked(List<Chapter> list, Comic comic) {
        try {
            boolean state = false;
            // Counted before anything that could throw, so a reply that fails later in this method
            // still counts toward comics.size().
            num++;
            // Only a comic already saved locally, with a non-null id, is compared; failures and
            // unsaved comics are only counted.
            if (list != null && comic != null && comic.getId() != null) {
                List<Chapter> temp = GreenDaoManager.getCacheDBOpenHelper().getChapters(comic.getId());
                // Example: 12 parsed chapters against 10 cached gives 2, so the first 2 entries of
                // the parsed list are stored. A difference of zero or less changes nothing.
                int size_difference = list.size() - temp.size();
                if (size_difference > 0) {
                    // Takes the new chapters from the head of the parsed list, and the first
                    // entry's title becomes the comic's latest chapter on the book rack.
                    GreenDaoManager.getCacheDBOpenHelper().AddAllChapter(list.subList(0, size_difference), comic.getId());
                    GreenDaoManager.updateBookRackComicLast(comic, list.get(0).getTitle());
                    //发现是有更新的
                    state = true;
                }
            }
            // Fires once per round, on the reply that makes num equal comics.size(), and passes
            // that reply's list and comic, which are null when that request failed.
            if (num == comics.size()) {
                detailView.onSuccess(list, comic);
            }
            //找到更新的章节，那么回调
            if (state) updateView.onUpdateSuccess(list, comic);
        } catch (Exception e) {
            // Exceptions from the cache or the callbacks are printed and swallowed, so one bad
            // comic does not stop later replies from being handled.
            e.printStackTrace();
        }

    }


    /**
     * Sends the info request for cid through loadChapterCheck and routes the parsed result to
     * callBackChecked. Each case casts to the class matching getSource(), so the cast holds only
     * if the parser reports the id of its own class. A source with no case sends nothing and gives
     * no reply.
     */
    private void checkUpdate(Parser mangaParser, String cid, Comic comic) {
        switch (mangaParser.getSource()) {
            case 1:
                // The local is final so the anonymous callback can use it.
                final Dmzj dmzj = (Dmzj) mangaParser;
                Request request = dmzj.getInfoRequest(cid);
                detailModel.loadChapterCheck(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        // parseInfo fills the comic before chapters are parsed, so callBackChecked
                        // and the book-rack update see the refreshed fields.
                        dmzj.parseInfo(html, comic);
                        List<Chapter> chapters = dmzj.parseChapter(html);
                        callBackChecked(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        // A failed request still reports (null, null), so the round's reply count
                        // can reach comics.size().
                        callBackChecked(null, null);
                    }
                }, request);
                break;
            case 2:
                final Sjhh sjhh = (Sjhh) mangaParser;
                Request request2 = sjhh.getInfoRequest(cid);
                detailModel.loadChapterCheck(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        sjhh.parseInfo(html, comic);
                        List<Chapter> chapters = sjhh.parseChapter(html);
                        callBackChecked(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBackChecked(null, null);
                    }
                }, request2);
                break;
            case 3:
                final Mht mht = (Mht) mangaParser;
                Request request3 = mht.getInfoRequest(cid);
                detailModel.loadChapterCheck(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        mht.parseInfo(html, comic);
                        List<Chapter> chapters = mht.parseChapter(html);
                        callBackChecked(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBackChecked(null, null);
                    }
                }, request3);
                break;
            case 4:
                final Qqmh qqmh = (Qqmh) mangaParser;
                Request request4 = qqmh.getInfoRequest(cid);
                detailModel.loadChapterCheck(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        qqmh.parseInfo(html, comic);
                        List<Chapter> chapters = qqmh.parseChapter(html);
                        callBackChecked(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBackChecked(null, null);
                    }
                }, request4);
                break;
            case 5:
                final Dmw dmw = (Dmw) mangaParser;
                Request request5 = dmw.getInfoRequest(cid);
                detailModel.loadChapterCheck(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        dmw.parseInfo(html, comic);
                        List<Chapter> chapters = dmw.parseChapter(html);
                        callBackChecked(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBackChecked(null, null);
                    }
                }, request5);
                break;
            case 6:
                final CCmh cCmh = (CCmh) mangaParser;
                Request request6 = cCmh.getInfoRequest(cid);
                detailModel.loadChapterCheck(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        cCmh.parseInfo(html, comic);
                        List<Chapter> chapters = cCmh.parseChapter(html);
                        callBackChecked(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBackChecked(null, null);
                    }
                }, request6);
                break;
            case 7:
                final Hhmh hhmh = (Hhmh) mangaParser;
                Request request7 = hhmh.getInfoRequest(cid);
                detailModel.loadChapterCheck(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        hhmh.parseInfo(html, comic);
                        List<Chapter> chapters = hhmh.parseChapter(html);
                        callBackChecked(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBackChecked(null, null);
                    }
                }, request7);
                break;
            case 8:
                final Mh57 mh57 = (Mh57) mangaParser;
                Request request8 = mh57.getInfoRequest(cid);
                detailModel.loadChapterCheck(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        mh57.parseInfo(html, comic);
                        List<Chapter> chapters = mh57.parseChapter(html);
                        callBackChecked(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBackChecked(null, null);
                    }
                }, request8);
                break;
            case 9:
                final Hzmh hzmh = (Hzmh) mangaParser;
                Request request9 = hzmh.getInfoRequest(cid);
                detailModel.loadChapterCheck(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        hzmh.parseInfo(html, comic);
                        List<Chapter> chapters = hzmh.parseChapter(html);
                        callBackChecked(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBackChecked(null, null);
                    }
                }, request9);
                break;
            case 10:
                final Dmzjv2 dmzjv2 = (Dmzjv2) mangaParser;
                Request request10 = dmzjv2.getInfoRequest(cid);
                detailModel.loadChapterCheck(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        dmzjv2.parseInfo(html, comic);
                        List<Chapter> chapters = dmzjv2.parseChapter(html);
                        callBackChecked(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBackChecked(null, null);
                    }
                }, request10);
                break;
            // Id 11 has no case here either, matching CheckChapterUpdate, which never creates a
            // parser for it.
            case 12:
                final Gfmh gfmh = (Gfmh) mangaParser;
                Request request12 = gfmh.getInfoRequest(cid);
                detailModel.loadChapterCheck(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        gfmh.parseInfo(html, comic);
                        List<Chapter> chapters = gfmh.parseChapter(html);
                        callBackChecked(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBackChecked(null, null);
                    }
                }, request12);
                break;
            case 13:
                final Fcam fcam = (Fcam) mangaParser;
                Request request13 = fcam.getInfoRequest(cid);
                detailModel.loadChapterCheck(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        fcam.parseInfo(html, comic);
                        List<Chapter> chapters = fcam.parseChapter(html);
                        callBackChecked(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBackChecked(null, null);
                    }
                }, request13);
                break;
            case 14:
                final Kmhv2 kmhv2 = (Kmhv2) mangaParser;
                Request request14 = kmhv2.getInfoRequest(cid);
                detailModel.loadChapterCheck(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        kmhv2.parseInfo(html, comic);
                        List<Chapter> chapters = kmhv2.parseChapter(html);
                        callBackChecked(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBackChecked(null, null);
                    }
                }, request14);
                break;
            case 15:
                final Mhw mhw = (Mhw) mangaParser;
                Request request15 = mhw.getInfoRequest(cid);
                detailModel.loadChapterCheck(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        mhw.parseInfo(html, comic);
                        List<Chapter> chapters = mhw.parseChapter(html);
                        callBackChecked(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBackChecked(null, null);
                    }
                }, request15);
                break;

        }
    }

    /**
     * Same request pattern as checkUpdate, but through loadChapterDetailData and into callBack.
     * comic is the per-source copy built in loadChapterDetailData, so each source fills its own
     * object.
     */
    private void loadData(Parser mangaParser, String cid, Comic comic) {
        switch (mangaParser.getSource()) {
            case 1:
                final Dmzj dmzj = (Dmzj) mangaParser;
                Request request = dmzj.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        // Parsing into the per-source comic keeps each source's details apart, so
                        // map can report the winning source's own fields.
                        dmzj.parseInfo(html, comic);
                        List<Chapter> chapters = dmzj.parseChapter(html);
                        callBack(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        // A failure is passed on as (null, null) so callBack still counts this
                        // source.
                        callBack(null, null);
                    }
                }, request);
                break;
            case 2:
                final Sjhh sjhh = (Sjhh) mangaParser;
                Request request2 = sjhh.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        sjhh.parseInfo(html, comic);
                        List<Chapter> chapters = sjhh.parseChapter(html);
                        callBack(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBack(null, null);
                    }
                }, request2);
                break;
            case 3:
                final Mht mht = (Mht) mangaParser;
                Request request3 = mht.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        mht.parseInfo(html, comic);
                        List<Chapter> chapters = mht.parseChapter(html);
                        callBack(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBack(null, null);
                    }
                }, request3);
                break;
            case 4:
                final Qqmh qqmh = (Qqmh) mangaParser;
                Request request4 = qqmh.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        qqmh.parseInfo(html, comic);
                        List<Chapter> chapters = qqmh.parseChapter(html);
                        callBack(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBack(null, null);
                    }
                }, request4);
                break;
            case 5:
                final Dmw dmw = (Dmw) mangaParser;
                Request request5 = dmw.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        dmw.parseInfo(html, comic);
                        List<Chapter> chapters = dmw.parseChapter(html);
                        callBack(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBack(null, null);
                    }
                }, request5);
                break;
            case 6:
                final CCmh cCmh = (CCmh) mangaParser;
                Request request6 = cCmh.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        cCmh.parseInfo(html, comic);
                        List<Chapter> chapters = cCmh.parseChapter(html);
                        callBack(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBack(null, null);
                    }
                }, request6);
                break;
            case 7:
                final Hhmh hhmh = (Hhmh) mangaParser;
                Request request7 = hhmh.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        hhmh.parseInfo(html, comic);
                        List<Chapter> chapters = hhmh.parseChapter(html);
                        callBack(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBack(null, null);
                    }
                }, request7);
                break;
            case 8:
                final Mh57 mh57 = (Mh57) mangaParser;
                Request request8 = mh57.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        mh57.parseInfo(html, comic);
                        List<Chapter> chapters = mh57.parseChapter(html);
                        callBack(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBack(null, null);
                    }
                }, request8);
                break;
            case 9:
                final Hzmh hzmh = (Hzmh) mangaParser;
                Request request9 = hzmh.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        hzmh.parseInfo(html, comic);
                        List<Chapter> chapters = hzmh.parseChapter(html);
                        callBack(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBack(null, null);
                    }
                }, request9);
                break;
            case 10:
                final Dmzjv2 dmzjv2 = (Dmzjv2) mangaParser;
                Request request10 = dmzjv2.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        dmzjv2.parseInfo(html, comic);
                        List<Chapter> chapters = dmzjv2.parseChapter(html);
                        callBack(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBack(null, null);
                    }
                }, request10);
                break;
            // No case for 11, so a parser reporting 11 would send no request and never reply,
            // leaving num below parsers.size().
            case 12:
                final Gfmh gfmh = (Gfmh) mangaParser;
                Request request12 = gfmh.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        gfmh.parseInfo(html, comic);
                        List<Chapter> chapters = gfmh.parseChapter(html);
                        callBack(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBack(null, null);
                    }
                }, request12);
                break;
            case 13:
                final Fcam fcam = (Fcam) mangaParser;
                Request request13 = fcam.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        fcam.parseInfo(html, comic);
                        List<Chapter> chapters = fcam.parseChapter(html);
                        callBack(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBack(null, null);
                    }
                }, request13);
                break;
            case 14:
                final Kmhv2 kmhv2 = (Kmhv2) mangaParser;
                Request request14 = kmhv2.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        kmhv2.parseInfo(html, comic);
                        List<Chapter> chapters = kmhv2.parseChapter(html);
                        callBack(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBack(null, null);
                    }
                }, request14);
                break;
            case 15:
                final Mhw mhw = (Mhw) mangaParser;
                Request request15 = mhw.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        mhw.parseInfo(html, comic);
                        List<Chapter> chapters = mhw.parseChapter(html);
                        callBack(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        callBack(null, null);
                    }
                }, request15);
                break;

        }
    }

    /**
     * Single-source load used when isSearchAll is false. It switches on the field parser chosen in
     * the constructor, not on an argument, so the source is fixed by comic.getSource() at
     * construction. Results go straight to detailView with no counting.
     */
    private void loadOneChapter(Comic comic, String cid) {
        switch (parser.getSource()) {
            case 1:
                final Dmzj dmzj = (Dmzj) parser;
                Request request = dmzj.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        dmzj.parseInfo(html, comic);
                        List<Chapter> chapters = dmzj.parseChapter(html);
                        // The parsed list goes to the view unchanged, even when it is empty.
                        detailView.onSuccess(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        // The model's error text is passed through to the view as is.
                        detailView.onFailed(error);
                    }
                }, request);
                break;
            case 2:
                final Sjhh sjhh = (Sjhh) parser;
                Request request2 = sjhh.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        sjhh.parseInfo(html, comic);
                        List<Chapter> chapters = sjhh.parseChapter(html);
                        detailView.onSuccess(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        detailView.onFailed(error);
                    }
                }, request2);
                break;
            case 3:
                final Mht mht = (Mht) parser;
                Request request3 = mht.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        mht.parseInfo(html, comic);
                        List<Chapter> chapters = mht.parseChapter(html);
                        detailView.onSuccess(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        detailView.onFailed(error);
                    }
                }, request3);
                break;
            case 4:
                final Qqmh qqmh = (Qqmh) parser;
                Request request4 = qqmh.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        qqmh.parseInfo(html, comic);
                        List<Chapter> chapters = qqmh.parseChapter(html);
                        detailView.onSuccess(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        detailView.onFailed(error);
                    }
                }, request4);
                break;
            case 5:
                final Dmw dmw = (Dmw) parser;
                Request request5 = dmw.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        dmw.parseInfo(html, comic);
                        List<Chapter> chapters = dmw.parseChapter(html);
                        detailView.onSuccess(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        detailView.onFailed(error);
                    }
                }, request5);
                break;
            case 6:
                final CCmh cCmh = (CCmh) parser;
                Request request6 = cCmh.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        cCmh.parseInfo(html, comic);
                        List<Chapter> chapters = cCmh.parseChapter(html);
                        detailView.onSuccess(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        detailView.onFailed(error);
                    }
                }, request6);
                break;
            case 7:
                final Hhmh hhmh = (Hhmh) parser;
                Request request7 = hhmh.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        hhmh.parseInfo(html, comic);
                        List<Chapter> chapters = hhmh.parseChapter(html);
                        detailView.onSuccess(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        detailView.onFailed(error);
                    }
                }, request7);
                break;
            case 8:
                final Mh57 mh57 = (Mh57) parser;
                Request request8 = mh57.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        mh57.parseInfo(html, comic);
                        List<Chapter> chapters = mh57.parseChapter(html);
                        detailView.onSuccess(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        detailView.onFailed(error);
                    }
                }, request8);
                break;
            case 9:
                final Hzmh hzmh = (Hzmh) parser;
                Request request9 = hzmh.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        hzmh.parseInfo(html, comic);
                        List<Chapter> chapters = hzmh.parseChapter(html);
                        detailView.onSuccess(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        detailView.onFailed(error);
                    }
                }, request9);
                break;
            case 10:
                final Dmzjv2 dmzjv2 = (Dmzjv2) parser;
                Request request10 = dmzjv2.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        dmzjv2.parseInfo(html, comic);
                        List<Chapter> chapters = dmzjv2.parseChapter(html);
                        detailView.onSuccess(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        detailView.onFailed(error);
                    }
                }, request10);
                break;
            // Id 11 again has no case; every branch of this switch differs only in the concrete
            // parser class.
            case 12:
                final Gfmh gfmh = (Gfmh) parser;
                Request request12 = gfmh.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        gfmh.parseInfo(html, comic);
                        List<Chapter> chapters = gfmh.parseChapter(html);
                        detailView.onSuccess(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        detailView.onFailed(error);
                    }
                }, request12);
                break;
            case 13:
                final Fcam fcam = (Fcam) parser;
                Request request13 = fcam.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        fcam.parseInfo(html, comic);
                        List<Chapter> chapters = fcam.parseChapter(html);
                        detailView.onSuccess(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        detailView.onFailed(error);
                    }
                }, request13);
                break;
            case 14:
                final Kmhv2 kmhv2 = (Kmhv2) parser;
                Request request14 = kmhv2.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        kmhv2.parseInfo(html, comic);
                        List<Chapter> chapters = kmhv2.parseChapter(html);
                        detailView.onSuccess(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        detailView.onFailed(error);
                    }
                }, request14);
                break;
            case 15:
                final Mhw mhw = (Mhw) parser;
                Request request15 = mhw.getInfoRequest(cid);
                detailModel.loadChapterDetailData(new DetailModel.OnChapterLoadCallback() {
                    @Override
                    public void onChapterLoadSuccess(String html) {
                        mhw.parseInfo(html, comic);
                        List<Chapter> chapters = mhw.parseChapter(html);
                        detailView.onSuccess(chapters, comic);
                    }

                    @Override
                    public void onChapterLoadFailed(String error) {
                        detailView.onFailed(error);
                    }
                }, request15);
                break;

        }
    }

    /**
     * Starts one asynchronous check per comic in list; each reply goes to callBackChecked. Replies
     * that belong to a round and arrive after the next call has reset num are counted in the new
     * round.
     */
    @Override
    public void CheckChapterUpdate(List<Comic> list) {
        // Copying the list and zeroing num starts a fresh round whose target is comics.size().
        comics.clear();
        comics.addAll(list);
        num = 0;
        for (Comic comic : list) {
            MangaParser mangaParser = null;
            // Maps the comic's source id to a new parser with the same table the constructor uses;
            // id 11 and unknown ids leave mangaParser null.
            switch (comic.getSource()) {
                case 1:
                    mangaParser = new Dmzj();
                    break;
                case 2:
                    mangaParser = new Sjhh();
                    break;
                case 3:
                    mangaParser = new Mht();
                    break;
                case 4:
                    mangaParser = new Qqmh();
                    break;
                case 5:
                    mangaParser = new Dmw();
                    break;
                case 6:
                    mangaParser = new CCmh();
                    break;
                case 7:
                    mangaParser = new Hhmh();
                    break;
                case 8:
                    mangaParser = new Mh57();
                    break;
                case 9:
                    mangaParser = new Hzmh();
                    break;
                case 10:
                    mangaParser = new Dmzjv2();
                    break;
                case 12:
                    mangaParser = new Gfmh();
                    break;
                case 13:
                    mangaParser = new Fcam();
                    break;
                case 14:
                    mangaParser = new Kmhv2();
                    break;
                case 15:
                    mangaParser = new Mhw();
                    break;
            }
            // Comics whose source has no case are skipped and counted as a failed reply, so
            // callBackChecked still reaches comics.size() replies before its final onSuccess.
            if (mangaParser != null) {
                checkUpdate(mangaParser, comic.getCid(), comic);
            } else {
                callBackChecked(null, null);
            }
        }
    }

    /**
     * The comic given to the first constructor, updated in place by parseInfo in single-source
     * mode; null for instances built by the other constructors.
     */
    public Comic getComic() {
        return comic;
    }

    /**
     * Entry point for the detail screen: either fans out to all sources, with callBack choosing
     * the result, or loads one source, preferring the local chapter cache when it can be used.
     */
    @Override
    public void loadChapterDetailData() {
        if (isSearchAll) {
            // Pairs parsers.get(i) with arrCid[j] and arrSour[j], where j skips entries of arrSour
            // that produced no parser. This relies on arrCid being as long as arrSour.
            for (int i = 0, j = 0; i < parsers.size(); i++, j++) {
                while (Integer.parseInt(arrSour[j]) != parsers.get(i).getSource()) {
                    j++;
                }
                // A fresh Comic per source keeps the results of parseInfo separate, so map can
                // return the winning source's own cid and details.
                Comic comic = new Comic();
                comic.setCid(arrCid[j]);
                // The full cid and source sets are copied so whichever comic wins still lists
                // every source.
                comic.setCidSet(this.comic.getCidSet());
                comic.setSource(Integer.valueOf(arrSour[j]));
                comic.setSourceSet(this.comic.getSourceSet());
                // Example: source set "1,11,3" with cid set "a,b,c", where each parser reports the
                // id it was built from. At i=0, j=0 source 1 matches and cid "a" is used. At i=1,
                // j=1 "11" is not 3, so j moves to 2 and cid "c" is used.
                loadData(parsers.get(i), arrCid[j], comic);
            }
        } else {
            // The cache applies only to a comic saved with a non-zero id when no source change is
            // pending; otherwise the network path is taken.
            if (comic.getId() != null && comic.getId() != 0 && !Comm.isSourceChange) {
                // The database read runs on a pooled thread, so detailView.onSuccess and the
                // fallback request here are started from that thread, not the caller's.
                ThreadPoolUtils.getCachedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<Chapter> list = GreenDaoManager.getCacheDBOpenHelper().getChapters(comic.getId());
                        // An empty cache means nothing is stored yet, so the chapters are fetched
                        // from the main source instead.
                        if (list.size() != 0) {
                            detailView.onSuccess(list, comic);
                        } else {
                            loadOneChapter(comic, comic.getCid());
                        }
                    }
                });
            } else {
                // For source 5 only, the cover is set to an empty string before the request is
                // made.
                if (comic.getSource() == 5) {
                    comic.setCover("");
                }
                // Network path for unsaved comics or after a source change; the result goes
                // straight to the view through loadOneChapter.
                loadOneChapter(comic, comic.getCid());
            }
        }
    }
}
