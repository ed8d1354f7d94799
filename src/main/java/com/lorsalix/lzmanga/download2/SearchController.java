package com.lorsalix.lzmanga.download2;

import android.util.Log;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.base.ComicSource;
import com.lorsalix.lzmanga.bean.BookLib;
import com.lorsalix.lzmanga.bean.KMHBean;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.loader.BaseView;
import com.lorsalix.lzmanga.loader.Refreshable;
import com.lorsalix.lzmanga.model.ExtendedRequester;
import com.lorsalix.lzmanga.model.impl.LoggingRequestClient;
import com.lorsalix.lzmanga.parsetest.TestActivity;
import com.lorsalix.lzmanga.parsetest.TestCCMHActivity;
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
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.TimeUtils;
import com.lorsalix.lzmanga.view.ResultView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * refresh, from Refreshable, starts a merged keyword search round; setPage and searchByType are
 * called directly for paged type listings, which use the same page field and the same sources
 * list.
 */
public class SearchController extends BaseView implements Refreshable {
    /**
     * Text sent to every source in a keyword search; searchByType instead uses it as a genre or
     * tag key, both for the request builder and for the TestActivity and TestCCMHActivity name
     * lookups.
     */
    private String keyword;
    /**
     * Request client every search goes through; each enqueue call takes a callback whose
     * onSuccess, onError or onEmpty method reports how that one request ended.
     */
    private ExtendedRequester model;
    /**
     * Receives everything this class produces: the merged search results, the empty and no-network
     * states, and the book lists of searchByType.
     */
    private ResultView view;
    /**
     * Built once in the constructor in the order of the source_list setting; its size is the
     * number of replies onSearchResults waits for, and searchByType uses only its first element.
     */
    private List<ComicSource> sources;
    /**
     * Comics merged from all sources in the current refresh round; cleared at the start of each
     * round and handed to the view as one list rather than per source.
     */
    private List<Comic> results;
    /**
     * Number of sources that have reported back in the current round, counting errors and empty
     * replies as well as successes; reset to zero by refresh and set one below the total by
     * onTypeListingFailed.
     */
    private int completedCount;
    /**
     * Set to TimeUtils.getCurrentTime() when a request for source numbers 15 to 23 is started.
     */
    private long startTime;
    /**
     * Page passed to the request builders; starts at the first page, refresh advances it by one
     * after each round is sent, and the successful Dmzj, CCmh and Dmw type listings advance it
     * too.
     */
    private int page = 1;

    /**
     * Takes the search text and the view and builds the source list immediately, so a later change
     * to the source_list setting is only seen by a new controller.
     */
    public SearchController(String keyword, ResultView view) {
        this.keyword = keyword;
        model = new LoggingRequestClient();
        this.view = view;
        results = new ArrayList<>();

        // The default string is what getString falls back to when no list is stored, and it names
        // 19 sources; the split is on bare commas, so an entry with surrounding spaces such as "
        // 3" matches no case below.
        String[] tempSource = AppMain.getInstance().getSettings()
                .getString("source_list", "1,3,5,10,13,14,18,19,20,22,24,25,27,28,29,30,31,32,33").split(",");
        // A fresh list per controller; each id yields one new source object, and an id repeated in
        // the setting yields two objects and two requests per round.
        sources = new ArrayList<>();
        // Ids are handled in setting order, and that order decides the order requests are sent in
        // refresh and which source searchByType uses.
        for(String s:tempSource){
            // An id with no case, such as an empty entry or a number above 33, is skipped without
            // error and lowers the number of replies onSearchResults waits for.
            switch(s){
                case "1":
                    sources.add(new Dmzj());
                    break;
                // Sjhh is not in the default source_list, so this case runs only when the stored
                // setting includes "2".
                case "2":
                    sources.add(new Sjhh());
                    break;
                case "3":
                    sources.add(new Mht());
                    break;
                case "4":
                    sources.add(new Qqmh());
                    break;
                case "5":
                    sources.add(new Dmw());
                    break;
                case "6":
                    sources.add(new CCmh());
                    break;
                case "7":
                    sources.add(new Hhmh());
                    break;
                case "8":
                    sources.add(new Mh57());
                    break;
                case "9":
                    sources.add(new Hzmh());
                    break;
                // "10" creates Dmzjv2, a separate object from the Dmzj created for "1"; both can
                // be selected together and each is searched on its own.
                case "10":
                    sources.add(new Dmzjv2());
                    break;
                // "11" creates Test, whose reply searchSource decodes with the source's own
                // charset field instead of OkHttp's string conversion.
                case "11":
                    sources.add(new Test());
                    break;
                case "12":
                    sources.add(new Gfmh());
                    break;
                case "13":
                    sources.add(new Fcam());
                    break;
                case "14":
                    sources.add(new Kmhv2());
                    break;
                case "15":
                    sources.add(new Smh());
                    break;
                case "16":
                    sources.add(new Mh517());
                    break;
                case "17":
                    sources.add(new Mh77());
                    break;
                case "18":
                    sources.add(new Mhp());
                    break;
                case "19":
                    sources.add(new MMmh());
                    break;
                case "20":
                    sources.add(new Kumh());
                    break;
                case "21":
                    sources.add(new Xxmh());
                    break;
                case "22":
                    sources.add(new Mhtao());
                    break;
                case "23":
                    sources.add(new Mh1234());
                    break;
                //新源
                case "24":
                    // searchSource picks its case from getSource(), so CXmh's getSource() has to
                    // return 24 for the reply to be cast and parsed by case 24; the same pairing
                    // holds for every id here.
                    sources.add(new CXmh());
                    break;
                case "25":
                    sources.add(new Lovemh());
                    break;
                case "26":
                    sources.add(new Acg456mh());
                    break;
                case "27":
                    sources.add(new Dggmh());
                    break;
                case "28":
                    sources.add(new J8mh());
                    break;
                case "29":
                    sources.add(new Mhl_mh());
                    break;
                case "30":
                    sources.add(new Mht_mh());
                    break;
                case "31":
                    sources.add(new SevenTwomh());
                    break;
                case "32":
                    sources.add(new LLmh());
                    break;
                case "33":
                    sources.add(new QinQin_mh());
                    break;
            }
        }
    }

    /**
     * Sends one search request for one source and reports its outcome to onSearchResults. The case
     * is chosen by getSource(), and its cast assumes that number belongs to the concrete class; a
     * mismatch throws ClassCastException before anything is sent. A number with no case sends
     * nothing and reports nothing, so that source is not counted in the round.
     */
    private void searchSource(ComicSource comicSource) {
        // Empty list handed to onSearchResults on an IOException, an error or an empty reply;
        // passing it still counts the source as finished while adding no comics.
        List<Comic> comics = new ArrayList<Comic>();
        // Cases 1 to 33 pair with the ids the constructor accepts; each case repeats the same
        // steps, and the ones that differ carry their own comment.
        switch (comicSource.getSource()) {
            case 1:
                // The cast is held in a final local so the anonymous callback can call this
                // source's parser.
                final Dmzj dmzj = (Dmzj) comicSource;
                // The request is built now with the current page, before refresh advances the
                // field.
                Request request = dmzj.getSearchRequest(keyword, page);
                // Each of the three callback methods, and the IOException catch inside onSuccess,
                // ends in onSearchResults, so this source is counted whichever of those paths the
                // request takes.
                model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            // OkHttp's string() reads the whole body and decodes it with the
                            // charset the response declares, UTF-8 when none is given; a read
                            // failure throws IOException and is turned into an empty result in the
                            // catch.
                            String body = response.body().string();
                            // Logs the source number so each reply can be matched to its source in
                            // logcat.
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            // page here is the field's value at the moment this callback runs.
                            onSearchResults(dmzj.getSearchComic(body, page));
                        } catch (IOException e) {
                            // The failure is only printed; then the source is still counted as
                            // finished, with no comics.
                            e.printStackTrace();
                            onSearchResults(comics);
                        }
                    }

                    @Override
                    public void onError(String error){
                        // onError adds the error text after the source number in the log.
                        Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                        // An error counts as a completed source with nothing found, so one failing
                        // site does not hold back the merged result.
                        onSearchResults(comics);
                    }

                    @Override
                    public void onEmpty(String empty){
                        // An empty reply is treated like an error: the source is counted and adds
                        // no comics.
                        Log.i("搜索返回次数", "" + comicSource.getSource());
                        onSearchResults(comics);
                    }
                }, request);
                break;
            case 2:
                // From here on each case repeats case 1 with its own source class.
                final Sjhh sjhh = (Sjhh) comicSource;
                request = sjhh.getSearchRequest(keyword, page);
                model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(sjhh.getSearchComic(body, page));
                        } catch (IOException e) {
                            e.printStackTrace();
                            onSearchResults(comics);
                        }
                    }

                    @Override
                    public void onError(String error){
                        Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                        onSearchResults(comics);
                    }

                    @Override
                    public void onEmpty(String empty){
                        Log.i("搜索返回次数", "" + comicSource.getSource());
                        onSearchResults(comics);
                    }
                }, request);
                break;
            case 3:
                final Mht mht = (Mht) comicSource;
                request = mht.getSearchRequest(keyword, page);
                model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(mht.getSearchComic(body, page));
                        } catch (IOException e) {
                            e.printStackTrace();
                            onSearchResults(comics);
                        }
                    }

                    @Override
                    public void onError(String error){
                        Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                        onSearchResults(comics);
                    }

                    @Override
                    public void onEmpty(String empty){
                        Log.i("搜索返回次数", "" + comicSource.getSource());
                        onSearchResults(comics);
                    }
                }, request);
                break;
            case 4:
                // Qqmh is not in the default source_list, so this case runs only when the stored
                // setting includes "4".
                final Qqmh qqmh = (Qqmh) comicSource;
                request = qqmh.getSearchRequest(keyword, page);
                model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(qqmh.getSearchComic(body, page));
                        } catch (IOException e) {
                            e.printStackTrace();
                            onSearchResults(comics);
                        }
                    }

                    @Override
                    public void onError(String error){
                        Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                        onSearchResults(comics);
                    }

                    @Override
                    public void onEmpty(String empty){
                        Log.i("搜索返回次数", "" + comicSource.getSource());
                        onSearchResults(comics);
                    }
                }, request);
                break;
            case 5:
                // Dmw is also one of the four sources searchByType can list by type.
                final Dmw dmw = (Dmw) comicSource;
                request = dmw.getSearchRequest(keyword, page);
                model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(dmw.getSearchComic(body, page));
                        } catch (IOException e) {
                            e.printStackTrace();
                            onSearchResults(comics);
                        }
                    }

                    @Override
                    public void onError(String error){
                        Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                        onSearchResults(comics);
                    }

                    @Override
                    public void onEmpty(String empty){
                        Log.i("搜索返回次数", "" + comicSource.getSource());
                        onSearchResults(comics);
                    }
                }, request);
                break;
            case 6:
                // CCmh is also handled by searchByType, where it is given a genre and a status
                // before parsing.
                final CCmh ccmh = (CCmh) comicSource;
                request = ccmh.getSearchRequest(keyword, page);
                model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(ccmh.getSearchComic(body, page));
                        } catch (IOException e) {
                            e.printStackTrace();
                            onSearchResults(comics);
                        }
                    }

                    @Override
                    public void onError(String error){
                        Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                        onSearchResults(comics);
                    }

                    @Override
                    public void onEmpty(String empty){
                        Log.i("搜索返回次数", "" + comicSource.getSource());
                        onSearchResults(comics);
                    }
                }, request);
                break;
            case 7:
                final Hhmh hhmh = (Hhmh) comicSource;
                request = hhmh.getSearchRequest(keyword, page);
                model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            // Unlike the other cases, Hhmh's reply goes through parseCategory
                            // rather than getSearchComic, with the same body and page arguments.
                            onSearchResults(hhmh.parseCategory(body, page));
                        } catch (IOException e) {
                            e.printStackTrace();
                            onSearchResults(comics);
                        }
                    }

                    @Override
                    public void onError(String error){
                        Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                        onSearchResults(comics);
                    }

                    @Override
                    public void onEmpty(String empty){
                        Log.i("搜索返回次数", "" + comicSource.getSource());
                        onSearchResults(comics);
                    }
                }, request);
                break;
            case 8:
                final Mh57 mh57 = (Mh57) comicSource;
                request = mh57.getSearchRequest(keyword, page);
                model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(mh57.getSearchComic(body, page));
                        } catch (IOException e) {
                            e.printStackTrace();
                            onSearchResults(comics);
                        }
                    }

                    @Override
                    public void onError(String error){
                        Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                        onSearchResults(comics);
                    }

                    @Override
                    public void onEmpty(String empty){
                        Log.i("搜索返回次数", "" + comicSource.getSource());
                        onSearchResults(comics);
                    }
                }, request);
                break;
            case 9:
                final Hzmh hzmh = (Hzmh) comicSource;
                request = hzmh.getSearchRequest(keyword, page);
                model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(hzmh.getSearchComic(body, page));
                        } catch (IOException e) {
                            e.printStackTrace();
                            onSearchResults(comics);
                        }
                    }

                    @Override
                    public void onError(String error){
                        Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                        onSearchResults(comics);
                    }

                    @Override
                    public void onEmpty(String empty){
                        Log.i("搜索返回次数", "" + comicSource.getSource());
                        onSearchResults(comics);
                    }
                }, request);
                break;
            case 10:
                // Dmzjv2 is searched independently of Dmzj; if both ids are configured, both sets
                // of hits are merged, including any comic that both return.
                final Dmzjv2 dmzjv2 = (Dmzjv2) comicSource;
                request = dmzjv2.getSearchRequest(keyword, page);
                model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(dmzjv2.getSearchComic(body, page));
                        } catch (IOException e) {
                            e.printStackTrace();
                            onSearchResults(comics);
                        }
                    }

                    @Override
                    public void onError(String error){
                        Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                        onSearchResults(comics);
                    }

                    @Override
                    public void onEmpty(String empty){
                        Log.i("搜索返回次数", "" + comicSource.getSource());
                        onSearchResults(comics);
                    }
                }, request);
                break;
            case 11:
                // Test is selected only by id "11", which the default source_list does not
                // include.
                final Test test = (Test) comicSource;
                request = test.getSearchRequest(keyword, page);
                model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            // bytes() takes the raw body so it can be decoded with the source's
                            // charset below rather than the one the response declares.
                            byte[] data = response.body().bytes();
                            String body = new String(data, test.charset);
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(test.getSearchComic(body, page));
                        } catch (IOException e) {
                            e.printStackTrace();
                            onSearchResults(comics);
                        }
                    }

                    @Override
                    public void onError(String error){
                        Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                        onSearchResults(comics);
                    }

                    @Override
                    public void onEmpty(String empty){
                        Log.i("搜索返回次数", "" + comicSource.getSource());
                        onSearchResults(comics);
                    }
                }, request);
                break;
                case 12:
                // Gfmh is not in the default source_list, so this case runs only when the stored
                // setting includes "12".
                final Gfmh gfmh = (Gfmh) comicSource;
                request = gfmh.getSearchRequest(keyword, page);
                model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(gfmh.getSearchComic(body, page));
                        } catch (IOException e) {
                            e.printStackTrace();
                            onSearchResults(comics);
                        }
                    }

                    @Override
                    public void onError(String error){
                        Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                        onSearchResults(comics);
                    }

                    @Override
                    public void onEmpty(String empty){
                        Log.i("搜索返回次数", "" + comicSource.getSource());
                        onSearchResults(comics);
                    }
                }, request);
                break;
                case 13:
                    final Fcam fcam = (Fcam) comicSource;
                    request = fcam.getSearchRequest(keyword, page);
                    model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                Log.i("搜索返回次数", "" + comicSource.getSource());
                                onSearchResults(fcam.getSearchComic(body, page));
                            } catch (IOException e) {
                                e.printStackTrace();
                                onSearchResults(comics);
                            }
                        }
                        @Override
                        public void onError(String error){
                            Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                            onSearchResults(comics);
                        }
                        @Override
                        public void onEmpty(String empty){
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(comics);
                        }
                    }, request);
                    break;
                case 14:
                    // Kmhv2 is also listed by type in searchByType, which hands its beans to the
                    // view directly.
                    final Kmhv2 kmhv2 = (Kmhv2) comicSource;
                    request = kmhv2.getSearchRequest(keyword, page);
                    model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                Log.i("搜索返回次数", "" + comicSource.getSource());
                                onSearchResults(kmhv2.getSearchComic(body, page));
                            } catch (IOException e) {
                                e.printStackTrace();
                                onSearchResults(comics);
                            }
                        }

                        @Override
                        public void onError(String error){
                            Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                            onSearchResults(comics);
                        }

                        @Override
                        public void onEmpty(String empty){
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(comics);
                        }
                    }, request);
                    break;
                case 15:
                    // Cases 15 to 23 record the start time before building the request; the other
                    // cases leave startTime as it was.
                    startTime = TimeUtils.getCurrentTime();
                    final Smh smh = (Smh) comicSource;
                    request = smh.getSearchRequest(keyword, page);
                    model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                Log.i("搜索返回次数", "" + comicSource.getSource());
                                onSearchResults(smh.getSearchComic(body, page));
                            } catch (IOException e) {
                                e.printStackTrace();
                                onSearchResults(comics);
                            }
                        }
                        @Override
                        public void onError(String error){
                            Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                            onSearchResults(comics);
                        }
                        @Override
                        public void onEmpty(String empty){
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(comics);
                        }
                    }, request);
                    break;
                case 16:
                    startTime = TimeUtils.getCurrentTime();
                    final Mh517 mh517 = (Mh517) comicSource;
                    request = mh517.getSearchRequest(keyword, page);
                    model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                Log.i("搜索返回次数", "" + comicSource.getSource());
                                onSearchResults(mh517.getSearchComic(body, page));
                            } catch (IOException e) {
                                e.printStackTrace();
                                onSearchResults(comics);
                            }
                        }
                        @Override
                        public void onError(String error){
                            Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                            onSearchResults(comics);
                        }
                        @Override
                        public void onEmpty(String empty){
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(comics);
                        }
                    }, request);
                    break;
                case 17:
                    // Mh77 is not in the default source_list; of cases 15 to 23, the defaults
                    // enable only 18, 19, 20 and 22.
                    startTime = TimeUtils.getCurrentTime();
                    final Mh77 mh77 = (Mh77) comicSource;
                    request = mh77.getSearchRequest(keyword, page);
                    model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                Log.i("搜索返回次数", "" + comicSource.getSource());
                                onSearchResults(mh77.getSearchComic(body, page));
                            } catch (IOException e) {
                                e.printStackTrace();
                                onSearchResults(comics);
                            }
                        }
                        @Override
                        public void onError(String error){
                            Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                            onSearchResults(comics);
                        }
                        @Override
                        public void onEmpty(String empty){
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(comics);
                        }
                    }, request);
                    break;
                case 18:
                    startTime = TimeUtils.getCurrentTime();
                    final Mhp mhp = (Mhp) comicSource;
                    request = mhp.getSearchRequest(keyword, page);
                    model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                Log.i("搜索返回次数", "" + comicSource.getSource());
                                onSearchResults(mhp.getSearchComic(body, page));
                            } catch (IOException e) {
                                e.printStackTrace();
                                onSearchResults(comics);
                            }
                        }
                        @Override
                        public void onError(String error){
                            Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                            onSearchResults(comics);
                        }
                        @Override
                        public void onEmpty(String empty){
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(comics);
                        }
                    }, request);
                    break;
                case 19:
                    startTime = TimeUtils.getCurrentTime();
                    final MMmh mmmh = (MMmh) comicSource;
                    request = mmmh.getSearchRequest(keyword, page);
                    model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                Log.i("搜索返回次数", "" + comicSource.getSource());
                                onSearchResults(mmmh.getSearchComic(body, page));
                            } catch (IOException e) {
                                e.printStackTrace();
                                onSearchResults(comics);
                            }
                        }
                        @Override
                        public void onError(String error){
                            Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                            onSearchResults(comics);
                        }
                        @Override
                        public void onEmpty(String empty){
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(comics);
                        }
                    }, request);
                    break;
            case 20:
                // Kumh is in the default source_list, so with the defaults this case and its
                // startTime update run on every refresh.
                startTime = TimeUtils.getCurrentTime();
                final Kumh kumh = (Kumh) comicSource;
                request = kumh.getSearchRequest(keyword, page);
                model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(kumh.getSearchComic(body, page));
                        } catch (IOException e) {
                            e.printStackTrace();
                            onSearchResults(comics);
                        }
                    }
                    @Override
                    public void onError(String error){
                        Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                        onSearchResults(comics);
                    }
                    @Override
                    public void onEmpty(String empty){
                        Log.i("搜索返回次数", "" + comicSource.getSource());
                        onSearchResults(comics);
                    }
                }, request);
                break;
            case 21:
                startTime = TimeUtils.getCurrentTime();
                final Xxmh xxmh = (Xxmh) comicSource;
                request = xxmh.getSearchRequest(keyword, page);
                model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(xxmh.getSearchComic(body, page));
                        } catch (IOException e) {
                            e.printStackTrace();
                            onSearchResults(comics);
                        }
                    }
                    @Override
                    public void onError(String error){
                        Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                        onSearchResults(comics);
                    }
                    @Override
                    public void onEmpty(String empty){
                        Log.i("搜索返回次数", "" + comicSource.getSource());
                        onSearchResults(comics);
                    }
                }, request);
                break;
            case 22:
                startTime = TimeUtils.getCurrentTime();
                final Mhtao mhtao = (Mhtao) comicSource;
                request = mhtao.getSearchRequest(keyword, page);
                model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(mhtao.getSearchComic(body, page));
                        } catch (IOException e) {
                            e.printStackTrace();
                            onSearchResults(comics);
                        }
                    }
                    @Override
                    public void onError(String error){
                        Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                        onSearchResults(comics);
                    }
                    @Override
                    public void onEmpty(String empty){
                        Log.i("搜索返回次数", "" + comicSource.getSource());
                        onSearchResults(comics);
                    }
                }, request);
                break;
            case 23:
                startTime = TimeUtils.getCurrentTime();
                final Mh1234 mh1234 = (Mh1234) comicSource;
                request = mh1234.getSearchRequest(keyword, page);
                model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(mh1234.getSearchComic(body, page));
                        } catch (IOException e) {
                            e.printStackTrace();
                            onSearchResults(comics);
                        }
                    }
                    @Override
                    public void onError(String error){
                        Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                        onSearchResults(comics);
                    }
                    @Override
                    public void onEmpty(String empty){
                        Log.i("搜索返回次数", "" + comicSource.getSource());
                        onSearchResults(comics);
                    }
                }, request);
                break;
              //下面是新源
                case 24:
                // CXmh reads raw bytes instead of using string(), so the declared charset of the
                // response is ignored.
                final CXmh cXmh = (CXmh) comicSource;
                request = cXmh.getSearchRequest(keyword, page);
                model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response){
                        try {
                            byte[] data = response.body().bytes();
                            // The body is always decoded as GB2312 here; new String with a charset
                            // name throws UnsupportedEncodingException, an IOException, if the
                            // platform lacks it, and the catch then reports an empty result.
                            String body = new String(data, "GB2312");
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(cXmh.getSearchComic(body, page));
                        } catch (IOException e) {
                            e.printStackTrace();
                            onSearchResults(comics);
                        }
                    }
                    @Override
                    public void onError(String error){
                        Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                        onSearchResults(comics);
                    }

                    @Override
                    public void onEmpty(String empty){
                        Log.i("搜索返回次数", "" + comicSource.getSource());
                        onSearchResults(comics);
                    }
                }, request);
                break;
                case 25:
                    // From case 25 on, the new_source classes go back to the plain string()
                    // decoding of case 1.
                    final Lovemh lovemh = (Lovemh) comicSource;
                    request = lovemh.getSearchRequest(keyword, page);
                    model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                Log.i("搜索返回次数", "" + comicSource.getSource());
                                onSearchResults(lovemh.getSearchComic(body, page));
                            } catch (IOException e) {
                                e.printStackTrace();
                                onSearchResults(comics);
                            }
                        }

                        @Override
                        public void onError(String error){
                            Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                            onSearchResults(comics);
                        }

                        @Override
                        public void onEmpty(String empty){
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(comics);
                        }
                    }, request);
                    break;
                case 26:
                    // Acg456mh is the only new_source class left out of the default source_list,
                    // so this case runs only when the stored setting includes "26".
                    final Acg456mh acg456mh = (Acg456mh) comicSource;
                    request = acg456mh.getSearchRequest(keyword, page);
                    model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                Log.i("搜索返回次数", "" + comicSource.getSource());
                                onSearchResults(acg456mh.getSearchComic(body, page));
                            } catch (IOException e) {
                                e.printStackTrace();
                                onSearchResults(comics);
                            }
                        }

                        @Override
                        public void onError(String error){
                            Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                            onSearchResults(comics);
                        }

                        @Override
                        public void onEmpty(String empty){
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(comics);
                        }
                    }, request);
                    break;
                case 27:
                    final Dggmh dggmh = (Dggmh) comicSource;
                    request = dggmh.getSearchRequest(keyword, page);
                    model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                Log.i("搜索返回次数", "" + comicSource.getSource());
                                onSearchResults(dggmh.getSearchComic(body, page));
                            } catch (IOException e) {
                                e.printStackTrace();
                                onSearchResults(comics);
                            }
                        }

                        @Override
                        public void onError(String error){
                            Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                            onSearchResults(comics);
                        }

                        @Override
                        public void onEmpty(String empty){
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(comics);
                        }
                    }, request);
                    break;
                case 28:
                    final J8mh j8mh = (J8mh) comicSource;
                    request = j8mh.getSearchRequest(keyword, page);
                    model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                Log.i("搜索返回次数", "" + comicSource.getSource());
                                onSearchResults(j8mh.getSearchComic(body, page));
                            } catch (IOException e) {
                                e.printStackTrace();
                                onSearchResults(comics);
                            }
                        }

                        @Override
                        public void onError(String error){
                            Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                            onSearchResults(comics);
                        }

                        @Override
                        public void onEmpty(String empty){
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(comics);
                        }
                    }, request);
                    break;
                case 29:
                    final Mhl_mh mhlMh = (Mhl_mh) comicSource;
                    request = mhlMh.getSearchRequest(keyword, page);
                    model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                Log.i("搜索返回次数", "" + comicSource.getSource());
                                onSearchResults(mhlMh.getSearchComic(body, page));
                            } catch (IOException e) {
                                e.printStackTrace();
                                onSearchResults(comics);
                            }
                        }

                        @Override
                        public void onError(String error){
                            Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                            onSearchResults(comics);
                        }

                        @Override
                        public void onEmpty(String empty){
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(comics);
                        }
                    }, request);
                    break;
                case 30:
                    final Mht_mh mhtMh = (Mht_mh) comicSource;
                    request = mhtMh.getSearchRequest(keyword, page);
                    model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                Log.i("搜索返回次数", "" + comicSource.getSource());
                                onSearchResults(mhtMh.getSearchComic(body, page));
                            } catch (IOException e) {
                                e.printStackTrace();
                                onSearchResults(comics);
                            }
                        }

                        @Override
                        public void onError(String error){
                            Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                            onSearchResults(comics);
                        }

                        @Override
                        public void onEmpty(String empty){
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(comics);
                        }
                    }, request);
                    break;
                case 31:
                    final SevenTwomh sevenTwomh = (SevenTwomh) comicSource;
                    request = sevenTwomh.getSearchRequest(keyword, page);
                    model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                Log.i("搜索返回次数", "" + comicSource.getSource());
                                onSearchResults(sevenTwomh.getSearchComic(body, page));
                            } catch (IOException e) {
                                e.printStackTrace();
                                onSearchResults(comics);
                            }
                        }

                        @Override
                        public void onError(String error){
                            Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                            onSearchResults(comics);
                        }

                        @Override
                        public void onEmpty(String empty){
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(comics);
                        }
                    }, request);
                    break;
                case 32:
                    final LLmh llMh = (LLmh) comicSource;
                    request = llMh.getSearchRequest(keyword, page);
                    model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                Log.i("搜索返回次数", "" + comicSource.getSource());
                                onSearchResults(llMh.getSearchComic(body, page));
                            } catch (IOException e) {
                                e.printStackTrace();
                                onSearchResults(comics);
                            }
                        }

                        @Override
                        public void onError(String error){
                            Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                            onSearchResults(comics);
                        }

                        @Override
                        public void onEmpty(String empty){
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(comics);
                        }
                    }, request);
                    break;
                case 33:
                    // Last case; a source number outside 1 to 33 falls out of the switch with no
                    // request and no callback.
                    final QinQin_mh qinQin_mh = (QinQin_mh) comicSource;
                    request = qinQin_mh.getSearchRequest(keyword, page);
                    model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String body = response.body().string();
                                Log.i("搜索返回次数", "" + comicSource.getSource());
                                onSearchResults(qinQin_mh.getSearchComic(body, page));
                            } catch (IOException e) {
                                e.printStackTrace();
                                onSearchResults(comics);
                            }
                        }

                        @Override
                        public void onError(String error){
                            Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                            onSearchResults(comics);
                        }

                        @Override
                        public void onEmpty(String empty){
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            onSearchResults(comics);
                        }
                    }, request);
                    break;
        }
    }

    /**
     * Starts one keyword search round. With network, it resets the shared result state, sends one
     * request per source and advances page; without network it shows the no-network message and
     * leaves page and results untouched. Being synchronized, the reset and the send loop cannot
     * interleave with an onSearchResults call on this object.
     */
    @Override
    public synchronized void refresh() {
        // Network is checked once up front; a connection lost during the round is handled instead
        // by the checks in onSearchResults.
        if (CommonUtils.isNetworkAvailable(AppMain.getInstance())) {
            // After this, this.results holds only the hits of the round being started.
            results.clear();
            // Must be reset together with results; the round ends when this count reaches
            // sources.size(), e.g. 19 with the default setting.
            completedCount = 0;
            // Requests go out in the order of sources, but the merged list grows in the order
            // onSearchResults is called for each reply.
            for (ComicSource comicSource : sources) {
                searchSource(comicSource);
            }
            // Advanced after all requests are built, so the next refresh asks every source for the
            // following page.
            page++;
        } else {
            // No request is sent and completedCount is not touched, so no further report for this
            // attempt comes from this class.
            view.showError(AppMain.getInstance().getString(R.string.noNetWork));
        }
    }

    /**
     * Counts one source reply, appends its comics and decides what to show. Example with 3
     * sources: replies of 2, 0 and 4 comics bring completedCount to 1, 2, then 3; only the third
     * call matches sources.size() and shows all 6 comics, while three empty replies end in
     * showEmpty. The parameter shadows the field, so this.results is the merged list and results
     * is one source's batch.
     */
    private synchronized void onSearchResults(List<Comic> results) {
        // Counted before any check, so an empty or failed reply still moves the round toward
        // completion.
        completedCount++;
        Log.i("搜索结果次数：", "" + completedCount);
        // Comics are appended without removing duplicates, so a comic returned by two sources
        // appears twice.
        this.results.addAll(results);
        // The count has to equal the source total exactly, so the full list is shown once, on the
        // last reply; with the network up and replies still missing, no branch matches and the
        // method just waits.
        if (completedCount == sources.size() && this.results.size() != 0 ) {
            view.showResults(this.results);
        }else if(completedCount == sources.size() && this.results.size() == 0 ){
            // Every source answered and none found anything, so the view's empty state is shown.
            view.showEmpty("");
        }else if(this.results.size() != 0 && !CommonUtils.isNetworkAvailable(AppMain.getInstance())){
            // Round unfinished and network gone: whatever has arrived is shown now, and this
            // branch runs again on each later reply while the network stays down, showing the
            // growing list each time.
            view.showResults(this.results);
        }else if(this.results.size() == 0 && !CommonUtils.isNetworkAvailable(AppMain.getInstance())){
            // Round unfinished, network gone and nothing collected yet: the no-network error is
            // shown; if a later reply brings comics, the branch above shows them instead.
            view.showError(AppMain.getInstance().getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * Sets the page the next refresh or searchByType request asks for; refresh and the successful
     * Dmzj, CCmh and Dmw type listings advance it from there.
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Ends a failed or empty type listing as a finished round with no results.
     */
    private synchronized void onTypeListingFailed() {
        // Partial results are dropped so the count check in onSearchResults sees an empty list.
        results.clear();
        // Set one below the total so the single onSearchResults call lands exactly on
        // sources.size(); e.g. with 19 sources the count goes from 18 to 19 and the empty list
        // leads to showEmpty, whatever the count was before.
        completedCount = sources.size() - 1;
        // The nested synchronized call takes this object's monitor again, which Java allows
        // because intrinsic locks are reentrant.
        onSearchResults(new ArrayList<Comic>());
    }

    /**
     * Loads one page of a type or genre listing from the first configured source only, for source
     * numbers 1, 5, 6 and 14; any other first source sends no request. Successful replies go
     * straight to the view through appendBooks or showKmhBeans, not through onSearchResults, while
     * error and empty replies go through onTypeListingFailed. When the IOException catch runs,
     * only the stack trace is printed and the view is not told.
     */
    public void searchByType() {
        // get(0) throws IndexOutOfBoundsException when sources is empty, e.g. when every
        // configured id was unknown.
        final ComicSource comicSource = sources.get(0);
        Request request;
        // Only the first source's number is switched on; the other configured sources are not
        // consulted.
        switch (comicSource.getSource()) {
            case 1:
                final Dmzj dmzj = (Dmzj) comicSource;
                // keyword is passed as the type key together with the current page.
                request = dmzj.getSearchRequestByType(keyword, page);
                model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            // page is advanced on success before parsing, so the parser receives
                            // the next page number, e.g. 2 after a request for page 1, and the
                            // following call requests page 2.
                            page++;
                            Log.e("DEVTESTDOWN", "当前页数: " + page);
                            // Parsed books go to the view directly; results and completedCount are
                            // not touched on this path.
                            view.appendBooks(dmzj.getSearchComicAll(body, page));
                        } catch (IOException e) {
                            // Only printed: the view gets neither books nor an empty state, and if
                            // string() threw, page was not advanced because page++ comes after it.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error){
                        Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                        // An error ends the listing as an empty round, so the view shows its empty
                        // state.
                        onTypeListingFailed();
                    }

                    @Override
                    public void onEmpty(String empty){
                        Log.i("搜索返回次数", "" + comicSource.getSource());
                        onTypeListingFailed();
                    }
                }, request);
                break;
            case 14:
                final Kmhv2 kmhv2 = (Kmhv2) comicSource;
                // Kmhv2's type request uses the current page like the others.
                request = kmhv2.getSearchRequestByType(keyword, page);
                model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String string = response.body().string();
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            // Kmhv2's listing is parsed without a page argument and handed to
                            // showKmhBeans; page is not advanced here, so a repeat call asks for
                            // the same page unless setPage changes it.
                            view.showKmhBeans(kmhv2.getSearchComicAll(string));
                        } catch (IOException e) {
                            // As in the Dmzj case, a read failure is only printed and the view is
                            // not told.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error){
                        Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                        onTypeListingFailed();
                    }

                    @Override
                    public void onEmpty(String empty){
                        Log.i("搜索返回次数", "" + comicSource.getSource());
                        onTypeListingFailed();
                    }
                }, request);
                break;
           case 6:
                final CCmh ccmhSource = (CCmh) comicSource;
                // The type request is built before setType and setState run, so it uses whatever
                // type and state the source held from any earlier call.
                request = ccmhSource.getSearchRequestByType(keyword, page);
                model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String string = response.body().string();
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            // The source's type is set from the genre name TestCCMHActivity
                            // returns for keyword, and its state from the status name for
                            // TestCCMHActivity.phase, a static field read when the reply arrives.
                            ccmhSource.setType(TestCCMHActivity.getGenreName(keyword));
                            ccmhSource.setState(TestCCMHActivity.getStatusName(TestCCMHActivity.phase));
                            // Advanced before parsing, as in the Dmzj case, so the next call asks
                            // for the following page.
                            page++;
                            // One KMHBean per parsed entry; the loop below uses only how many
                            // there are.
                            List<KMHBean> list = ccmhSource.getSearchComicAll(string);
                            List<BookLib> bookLibs = new ArrayList<>();
                            // Adds one new BookLib per bean with nothing set on it here, so
                            // appendBooks gets as many entries as there are beans; e.g. 20 beans
                            // give 20 BookLib objects.
                            for (KMHBean kmhBean : list) {
                                BookLib bookLib = new BookLib();
                                bookLibs.add(bookLib);
                            }
                            view.appendBooks(bookLibs);//给列表加上数据
                            // getSearchComicAll runs a second time on the same body, and that
                            // result is what showKmhBeans receives.
                            view.showKmhBeans(ccmhSource.getSearchComicAll(string));

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error){
                        Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                        // Error and empty replies end as an empty round, as in the Dmzj case.
                        onTypeListingFailed();
                    }

                    @Override
                    public void onEmpty(String empty){
                        Log.i("搜索返回次数", "" + comicSource.getSource());
                        onTypeListingFailed();
                    }
                }, request);
                break;
            case 5:
                final Dmw dmwComicSource = (Dmw) comicSource;
                // The Dmw request is built before setType or setZone run, so it uses the type and
                // zone left from any earlier call.
                request = dmwComicSource.getSearchRequestByType(keyword, page);
                model.enqueue(new ExtendedRequester.ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            Log.i("搜索返回次数", "" + comicSource.getSource());
                            // TestActivity.currentPhase is read when the reply arrives: 1 stores
                            // keyword's tag name as the type, 2 stores it as the zone, and any
                            // other value leaves both as they were before parsing.
                            switch (TestActivity.currentPhase){
                                case 1:
                                    dmwComicSource.setType(TestActivity.getTagName(keyword));
                                    break;
                                case 2:
                                    dmwComicSource.setZone(TestActivity.getTagName(keyword));
                                    break;
                            }
                            // Advanced before the parse, like the Dmzj and CCmh cases, so
                            // getSearchComicAll gets the incremented page.
                            page++;
                            // The parsed books go straight to appendBooks, bypassing the merged
                            // results.
                            view.appendBooks(dmwComicSource.getSearchComicAll(body, page));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error){
                        Log.i("搜索返回次数", "" + comicSource.getSource() + error);
                        // In all four type listings, error and empty replies end through
                        // onTypeListingFailed, giving the view its empty state.
                        onTypeListingFailed();
                    }

                    @Override
                    public void onEmpty(String empty){
                        Log.i("搜索返回次数", "" + comicSource.getSource());
                        onTypeListingFailed();
                    }
                }, request);
                break;
        }
    }
}
