/*
 * Runs a keyword search across the comic sources enabled in the app settings and gathers their
 * replies into one list for a ResultView. The constructor turns the comma-separated source ids
 * into source objects. startRound then sends one request per source through searchSource, and the
 * callbacks of those requests pass their parsed lists, or an empty list on failure, to onResults.
 * onResults counts finished sources and decides what the view shows. searchByType instead sends a
 * single listing request to the first configured source and pushes the parsed books straight to
 * the view, ending through onTypeListingFailed on error or empty replies. The page field is shared
 * by both paths and is read both when a request is built and when its reply is parsed.
 */
package com.lorsalix.lzmanga.parsetest;

import android.util.Log;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.base.ComicSource;
import com.lorsalix.lzmanga.bean.BookLib;
import com.lorsalix.lzmanga.bean.KMHBean;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.loader.BaseView;
import com.lorsalix.lzmanga.model.ExtendedRequester;
import com.lorsalix.lzmanga.model.ExtendedRequester.ExtendedRequesterCallback;
import com.lorsalix.lzmanga.model.impl.LoggingRequestClient;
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
import com.lorsalix.lzmanga.source.Mh57;
import com.lorsalix.lzmanga.source.Mht;
import com.lorsalix.lzmanga.source.Qqmh;
import com.lorsalix.lzmanga.source.Sjhh;
import com.lorsalix.lzmanga.source.Smh;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.view.ResultView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the state of one search round: the accumulated results and the count of sources that have
 * answered. startRound resets both, and onResults reads them to decide when the round is complete.
 */
public class ComicSearcher extends BaseView implements OnFinishListener {

    /**
     * Used as the search text in searchSource. In searchByType it is passed to
     * getSearchRequestByType and, for some sources, to TestActivity.getTagName or
     * TestCCMHActivity.getGenreName as a category key.
     */
    private String keyword;
    /**
     * The page starts at 1. startRound advances it after each search round, and searchByType
     * advances it after a successful reply.
     */
    private int page = 1;
    /**
     * Every request in this class goes through enqueue on this one client, and results are handled
     * only inside the callback passed with the request.
     */
    private ExtendedRequester searchModel;
    /**
     * Receives every outcome: showResults, showEmpty and showError from onResults and startRound,
     * and appendBooks and showKmhBeans from searchByType.
     */
    private ResultView view;
    private List<Comic> results;//存储搜索返回结果
    /**
     * Compared with sources.size() in onResults, and reaching it ends the round. Example: with
     * three sources, the third callback raises it from 2 to 3 and triggers showResults or
     * showEmpty.
     */
    private int finishedCount;//记录已返回结果的资源站数量
    /**
     * Order follows the order of ids in the setting, so the first recognised id decides which
     * source searchByType uses. A repeated id yields two objects and two requests per round, and
     * each is counted separately against sources.size().
     */
    private List<ComicSource> sources;

    /**
     * Reads the enabled source ids from settings and creates one source object per recognised id.
     * No request is sent here. Searching starts with startRound or searchByType.
     */
    public ComicSearcher(String keyWord, ResultView view) {
        this.keyword = keyWord;
        this.searchModel = new LoggingRequestClient();
        this.view = view;
        this.results = new ArrayList<>();//初始化数据列表
        // When the setting is absent, the default "5" gives a single Dmw source. split(",") keeps
        // each token exactly as written, so "1, 5" yields "1" and " 5", and the second token
        // matches no case below.
        String[] site_array = AppMain.getInstance().getSettings().getString("source_list", "5").split(",");//获取站点资源
        sources = new ArrayList<>();
        // The String switch matches by equals. Ids with no case here, such as 11 or 16, are
        // skipped without error, so sources may end up shorter than the id list or even empty.
        for (String s_a : site_array) {
            switch (s_a) {
                case "1":
                    sources.add(new Dmzj());
                    break;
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
                case "10":
                    sources.add(new Dmzjv2());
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
                case "19":
                    sources.add(new MMmh());
                    break;
                case "20":
                    sources.add(new Kumh());
                    break;
            }
        }
    }

    /**
     * Builds and enqueues the search request for one source, choosing the concrete class by
     * getSource(). Each case casts to the class the constructor created for that id, so the cast
     * holds as long as getSource() returns that same id.
     */
    private void searchSource(final ComicSource source) {
        // Shared empty list for the failure paths. Passing it to onResults adds no comics but
        // still counts this source as finished, so the round can complete.
        final List<Comic> dataList = new ArrayList<>();
        switch (source.getSource()) {
            case 1: {
                final Dmzj dmzj = (Dmzj) source;
                // The request is built synchronously with the current page, before startRound
                // increments it. The parser in the callback reads the page field when the reply
                // arrives. If the reply comes after startRound returns, the parser sees the advanced
                // value: the request uses 1, the parser gets 2.
                Request request = dmzj.getSearchRequest(keyword, page);
                // In this case each of the three callback methods ends in exactly one onResults
                // call, because the catch takes any Exception. One reply therefore counts once
                // toward finishedCount.
                searchModel.enqueue(new ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            //成功
                            String html = response.body().string();
                            Log.i("搜索返回次数", source.getSource() + "");
                            // A parse or read failure is caught here and counted with the empty list.
                            onResults(dmzj.getSearchComic(html, page));//调用onResults()
                        } catch (Exception e) {
                            // The stack trace is printed, then the empty list still completes this
                            // source's share of the round.
                            e.printStackTrace();
                            onResults(dataList);
                        }
                    }

                    @Override
                    public void onError(String cause) {
                        //网络错误
                        Log.i("搜索返回次数", source.getSource() + cause);
                        // A network error counts as a finished source with no results. The log
                        // above joins id and cause with no separator, so id 1 and cause "timeout"
                        // log as "1timeout".
                        onResults(dataList);//调用onResults()
                    }

                    @Override
                    public void onEmpty(String cause) {
                        //未找到
                        Log.i("搜索返回次数", source.getSource() + "");
                        // An empty reply is handled exactly like an error: counted, with nothing
                        // added.
                        onResults(dataList);//调用onResults()
                    }
                }, request);
            }
            break;
            // This case and the others up to 15, except 7, repeat the Dmzj pattern with their own
            // getSearchRequest and getSearchComic. Only the source class changes.
            case 2: {
                final Sjhh sjhh = (Sjhh) source;
                // page is read here for the request and again inside onSuccess for parsing, so the
                // two values can differ in the same way as for Dmzj.
                Request request = sjhh.getSearchRequest(keyword, page);
                searchModel.enqueue(new ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            //成功
                            String html = response.body().string();
                            Log.i("搜索返回次数", source.getSource() + "");
                            // The parser receives the page field as it stands when the reply is
                            // handled, not the value used in the request.
                            onResults(sjhh.getSearchComic(html, page));//调用onResults()
                        } catch (Exception e) {
                            e.printStackTrace();
                            onResults(dataList);
                        }
                    }

                    @Override
                    public void onError(String cause) {
                        //网络错误
                        Log.i("搜索返回次数", source.getSource() + cause);
                        onResults(dataList);//调用onResults()
                    }

                    @Override
                    public void onEmpty(String cause) {
                        //未找到
                        Log.i("搜索返回次数", source.getSource() + "");
                        onResults(dataList);//调用onResults()
                    }
                }, request);
            }
            break;
            case 3: {
                final Mht mht = (Mht) source;
                Request request = mht.getSearchRequest(keyword, page);
                searchModel.enqueue(new ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            //成功
                            String html = response.body().string();
                            Log.i("搜索返回次数", source.getSource() + "");
                            onResults(mht.getSearchComic(html, page));//调用onResults()
                        } catch (Exception e) {
                            e.printStackTrace();
                            onResults(dataList);
                        }
                    }

                    @Override
                    public void onError(String cause) {
                        //网络错误
                        Log.i("搜索返回次数", source.getSource() + cause);
                        onResults(dataList);//调用onResults()
                    }

                    @Override
                    public void onEmpty(String cause) {
                        //未找到
                        Log.i("搜索返回次数", source.getSource() + "");
                        onResults(dataList);//调用onResults()
                    }
                }, request);
            }

            break;
            case 4: {
                final Qqmh qqmh = (Qqmh) source;
                Request request = qqmh.getSearchRequest(keyword, page);
                searchModel.enqueue(new ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            //成功
                            String html = response.body().string();
                            Log.i("搜索返回次数", source.getSource() + "");
                            onResults(qqmh.getSearchComic(html, page));//调用onResults()
                        } catch (Exception e) {
                            e.printStackTrace();
                            onResults(dataList);
                        }
                    }

                    @Override
                    public void onError(String cause) {
                        //网络错误
                        Log.i("搜索返回次数", source.getSource() + cause);
                        onResults(dataList);//调用onResults()
                    }

                    @Override
                    public void onEmpty(String cause) {
                        //未找到
                        Log.i("搜索返回次数", source.getSource() + "");
                        onResults(dataList);//调用onResults()
                    }
                }, request);
            }
            break;
            case 5: {
                // Dmw is the source used when the setting is missing, since the default id list is
                // "5".
                final Dmw dmw = (Dmw) source;
                Request request = dmw.getSearchRequest(keyword, page);
                searchModel.enqueue(new ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            //成功
                            String html = response.body().string();
                            Log.i("搜索返回次数", source.getSource() + "");
                            onResults(dmw.getSearchComic(html, page));//调用onResults()
                        } catch (Exception e) {
                            e.printStackTrace();
                            onResults(dataList);
                        }
                    }

                    @Override
                    public void onError(String cause) {
                        //网络错误
                        Log.i("搜索返回次数", source.getSource() + cause);

                        onResults(dataList);//调用onResults()
                    }

                    @Override
                    public void onEmpty(String cause) {
                        //未找到
                        Log.i("搜索返回次数", source.getSource() + "");
                        onResults(dataList);//调用onResults()
                    }
                }, request);
            }
            break;
            case 6: {
                // For keyword search CCmh's reply goes through getSearchComic into onResults. In
                // searchByType the same class returns KMHBean lists from getSearchComicAll.
                final CCmh ccMH = (CCmh) source;
                Request request = ccMH.getSearchRequest(keyword, page);
                searchModel.enqueue(new ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            //成功
                            String html = response.body().string();
                            Log.i("搜索返回次数", source.getSource() + "");
                            onResults(ccMH.getSearchComic(html, page));//调用onResults()
                        } catch (Exception e) {
                            e.printStackTrace();
                            onResults(dataList);
                        }
                    }

                    @Override
                    public void onError(String cause) {
                        //网络错误
                        Log.i("搜索返回次数", source.getSource() + cause);
                        onResults(dataList);//调用onResults()
                    }

                    @Override
                    public void onEmpty(String cause) {
                        //未找到
                        Log.i("搜索返回次数", source.getSource() + "");
                        onResults(dataList);//调用onResults()
                    }
                }, request);
            }

            break;
            case 7: {
                final Hhmh hhmh = (Hhmh) source;
                Request request = hhmh.getSearchRequest(keyword, page);
                searchModel.enqueue(new ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            //成功
                            String html = response.body().string();
                            Log.i("搜索返回次数", source.getSource() + "");
                            // Hhmh's reply is parsed with parseCategory rather than
                            // getSearchComic. The resulting list still goes to onResults like the
                            // others.
                            onResults(hhmh.parseCategory(html, page));//调用onResults()
                        } catch (Exception e) {
                            e.printStackTrace();
                            onResults(dataList);
                        }
                    }

                    @Override
                    public void onError(String cause) {
                        //网络错误
                        Log.i("搜索返回次数", source.getSource() + cause);
                        onResults(dataList);//调用onResults()
                    }

                    @Override
                    public void onEmpty(String cause) {
                        //未找到
                        Log.i("搜索返回次数", source.getSource() + "");
                        onResults(dataList);//调用onResults()
                    }
                }, request);
            }
            break;
            case 8: {
                final Mh57 mH57 = (Mh57) source;
                Request request = mH57.getSearchRequest(keyword, page);
                searchModel.enqueue(new ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            //成功
                            String html = response.body().string();
                            Log.i("搜索返回次数", source.getSource() + "");
                            onResults(mH57.getSearchComic(html, page));//调用onResults()
                        } catch (Exception e) {
                            e.printStackTrace();
                            onResults(dataList);
                        }
                    }

                    @Override
                    public void onError(String cause) {
                        //网络错误
                        Log.i("搜索返回次数", source.getSource() + cause);
                        onResults(dataList);//调用onResults()
                    }

                    @Override
                    public void onEmpty(String cause) {
                        //未找到
                        Log.i("搜索返回次数", source.getSource() + "");
                        onResults(dataList);//调用onResults()
                    }
                }, request);
            }
            break;
            case 9: {
                final Hzmh hzmh = (Hzmh) source;
                Request request = hzmh.getSearchRequest(keyword, page);
                searchModel.enqueue(new ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            //成功
                            String html = response.body().string();
                            Log.i("搜索返回次数", source.getSource() + "");
                            onResults(hzmh.getSearchComic(html, page));//调用onResults()
                        } catch (Exception e) {
                            e.printStackTrace();
                            onResults(dataList);
                        }
                    }

                    @Override
                    public void onError(String cause) {
                        //网络错误
                        Log.i("搜索返回次数", source.getSource() + cause);
                        onResults(dataList);//调用onResults()
                    }

                    @Override
                    public void onEmpty(String cause) {
                        //未找到
                        Log.i("搜索返回次数", source.getSource() + "");
                        onResults(dataList);//调用onResults()
                    }
                }, request);
            }
            break;
            case 10: {
                // Dmzjv2 is a class separate from Dmzj (id 1), so setting both ids 1 and 10 sends
                // two independent requests in each round.
                final Dmzjv2 dmzjv2 = (Dmzjv2) source;
                Request request = dmzjv2.getSearchRequest(keyword, page);
                searchModel.enqueue(new ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            //成功
                            String html = response.body().string();
                            Log.i("搜索返回次数", source.getSource() + "");
                            onResults(dmzjv2.getSearchComic(html, page));//调用onResults()
                        } catch (Exception e) {
                            e.printStackTrace();
                            onResults(dataList);
                        }
                    }

                    @Override
                    public void onError(String cause) {
                        //网络错误
                        Log.i("搜索返回次数", source.getSource() + cause);
                        onResults(dataList);//调用onResults()
                    }

                    @Override
                    public void onEmpty(String cause) {
                        //未找到
                        Log.i("搜索返回次数", source.getSource() + "");
                        onResults(dataList);//调用onResults()
                    }
                }, request);
            }
            break;
            // Id 11 has no case here or in the constructor, so the handled ids go from 10 straight
            // to 12.
            case 12: {
                final Gfmh gfmh = (Gfmh) source;
                Request request = gfmh.getSearchRequest(keyword, page);
                searchModel.enqueue(new ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            //成功
                            String html = response.body().string();
                            Log.i("搜索返回次数", source.getSource() + "");
                            onResults(gfmh.getSearchComic(html, page));//调用onResults()
                        } catch (Exception e) {
                            e.printStackTrace();
                            onResults(dataList);
                        }
                    }

                    @Override
                    public void onError(String cause) {
                        //网络错误
                        Log.i("搜索返回次数", source.getSource() + cause);
                        onResults(dataList);//调用onResults()
                    }

                    @Override
                    public void onEmpty(String cause) {
                        //未找到
                        Log.i("搜索返回次数", source.getSource() + "");
                        onResults(dataList);//调用onResults()
                    }
                }, request);
            }
            break;
            case 13: {
                final Fcam fcam = (Fcam) source;
                Request request = fcam.getSearchRequest(keyword, page);
                searchModel.enqueue(new ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            //成功
                            String html = response.body().string();
                            Log.i("搜索返回次数", source.getSource() + "");
                            onResults(fcam.getSearchComic(html, page));//调用onResults()
                        } catch (Exception e) {
                            e.printStackTrace();
                            onResults(dataList);
                        }
                    }

                    @Override
                    public void onError(String cause) {
                        //网络错误
                        Log.i("搜索返回次数", source.getSource() + cause);
                        onResults(dataList);//调用onResults()
                    }

                    @Override
                    public void onEmpty(String cause) {
                        //未找到
                        Log.i("搜索返回次数", source.getSource() + "");
                        onResults(dataList);//调用onResults()
                    }
                }, request);
            }
            break;
            case 14: {
                // Kmhv2 takes part in keyword search through getSearchComic. In searchByType it
                // instead yields KMHBean lists shown with showKmhBeans.
                final Kmhv2 kmhv2 = (Kmhv2) source;
                Request request = kmhv2.getSearchRequest(keyword, page);
                searchModel.enqueue(new ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            //成功
                            String html = response.body().string();
                            Log.i("搜索返回次数", source.getSource() + "");
                            onResults(kmhv2.getSearchComic(html, page));//调用onResults()
                        } catch (Exception e) {
                            e.printStackTrace();
                            onResults(dataList);
                        }
                    }

                    @Override
                    public void onError(String cause) {
                        //网络错误
                        Log.i("搜索返回次数", source.getSource() + cause);
                        onResults(dataList);//调用onResults()
                    }

                    @Override
                    public void onEmpty(String cause) {
                        //未找到
                        Log.i("搜索返回次数", source.getSource() + "");
                        onResults(dataList);//调用onResults()
                    }
                }, request);
            }
            break;
            case 15: {
                final Smh smh = (Smh) source;
                Request request = smh.getSearchRequest(keyword, page);
                searchModel.enqueue(new ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            //成功
                            String html = response.body().string();
                            Log.i("搜索返回次数", source.getSource() + "");
                            onResults(smh.getSearchComic(html, page));//调用onResults()
                        } catch (Exception e) {
                            e.printStackTrace();
                            onResults(dataList);
                        }
                    }

                    @Override
                    public void onError(String cause) {
                        //网络错误
                        Log.i("搜索返回次数", source.getSource() + cause);
                        onResults(dataList);//调用onResults()
                    }

                    @Override
                    public void onEmpty(String cause) {
                        //未找到
                        Log.i("搜索返回次数", source.getSource() + "");
                        onResults(dataList);//调用onResults()
                    }
                }, request);
            }

            break;
            case 19: {
                final MMmh mMmh = (MMmh) source;
                Request request = mMmh.getSearchRequest(keyword, page);
                searchModel.enqueue(new ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            //成功
                            String html = response.body().string();
                            Log.i("搜索返回次数", source.getSource() + "");
                            onResults(mMmh.getSearchComic(html, page));//调用onResults()
                        } catch (IOException e) {
                            e.printStackTrace();
                            onResults(dataList);
                        }
                    }

                    @Override
                    public void onError(String cause) {
                        //网络错误
                        Log.i("搜索返回次数", source.getSource() + cause);
                        onResults(dataList);//调用onResults()
                    }

                    @Override
                    public void onEmpty(String cause) {
                        //未找到
                        Log.i("搜索返回次数", source.getSource() + "");
                        onResults(dataList);//调用onResults()
                    }
                }, request);
            }
            break;
            case 20: {
                // Kumh follows the MMmh case, with the same IOException-only handling around
                // reading and parsing the body.
                final Kumh kumh = (Kumh) source;
                Request request = kumh.getSearchRequest(keyword, page);
                searchModel.enqueue(new ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            //成功
                            String html = response.body().string();
                            Log.i("搜索返回次数", source.getSource() + "");
                            onResults(kumh.getSearchComic(html, page));//调用onResults()
                        } catch (IOException e) {
                            e.printStackTrace();
                            onResults(dataList);
                        }
                    }

                    @Override
                    public void onError(String cause) {
                        //网络错误
                        Log.i("搜索返回次数", source.getSource() + cause);
                        onResults(dataList);//调用onResults()
                    }

                    @Override
                    public void onEmpty(String cause) {
                        //未找到
                        Log.i("搜索返回次数", source.getSource() + "");
                        onResults(dataList);//调用onResults()
                    }
                }, request);
            }
            break;
        }
    }

    /**
     * Starts one search round over all sources. Without a network it only reports the noNetWork
     * error and leaves results, finishedCount and page unchanged.
     */
    @Override
    public synchronized void startRound() {//检查网络
        // Checked once per round. onResults checks the network again on each reply to decide
        // whether to show partial results.
        if (!CommonUtils.isNetworkAvailable(AppMain.getInstance())) {
            view.showError(AppMain.getInstance().getString(R.string.noNetWork));
        } else {
            // The reset must come before any request is sent. onResults compares finishedCount
            // with sources.size(), so a count left from the previous round would end this round
            // early, or, if above the size, never let it reach equality.
            results.clear();//清除结果列表
            finishedCount = 0;
            // One request per entry, duplicates included. With an empty sources list nothing is
            // sent and no view method is called for this round, yet page still advances.
            for (ComicSource source : sources) {//获取信息源列表，并搜索
                searchSource(source);
            }
            // The page advances once per round, after all requests have been built with the old
            // value. Calling startRound twice requests pages 1 and then 2.
            page++;
        }
    }

    /**
     * Called once per source reply with that source's list. Being synchronized, the increment, the
     * addAll and the display decision run under the instance lock, so two replies cannot act on
     * the same finishedCount value.
     */
    private synchronized void onResults(List<Comic> partialResults){//每次返回资源信息调用次函数
        finishedCount ++;
        Log.i("搜索结果次数：", "" + finishedCount);
        // An empty partial list leaves results unchanged but still advances the count. Example
        // with three sources: replies of 2, 0 and 5 comics bring finishedCount to 3 and results to
        // 7, so showResults runs once with all 7.
        results.addAll(partialResults);
        //刷新漫画列表
        if(finishedCount == sources.size() && results.size () != 0){
            // This passes the field list itself. The clear() in startRound empties this same object
            // on the next round.
            view.showResults(results);//所有资源站都已返回，显示全部结果
        }
        else if(finishedCount == sources.size() && results.size () == 0){//未搜索到内容
            // All sources have finished and none returned anything, so the view gets showEmpty
            // with an empty message.
            view.showEmpty("");
        }
        else if (results.size () != 0 && !CommonUtils.isNetworkAvailable(AppMain.getInstance())){//无网络时显示已有结果
            // Before the round is complete, partial results are shown only when the network has
            // dropped. With the network up, the view waits for the last source. Each reply that
            // meets this condition calls showResults again with the growing list.
            view.showResults(results);
        }else if (results.size() == 0 && !CommonUtils.isNetworkAvailable(AppMain.getInstance())){//无网络且无结果
            // No results and no network: each reply that meets this condition repeats the error,
            // using the same noNetWork string that startRound shows.
            view.showError(AppMain.getInstance().getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * This sets the page used by the next startRound or searchByType call. The value is not checked.
     */
    public void setPage(int page) {
        // Example: setPage(3) followed by startRound requests page 3 from every source and leaves
        // page at 4.
        this.page = page;
    }

    /**
     * Ends a failed or empty type listing as a finished round with no results.
     */
    private synchronized void onTypeListingFailed() {
        // Emptying results first makes onResults take the showEmpty branch instead of showing
        // comics left over from an earlier round.
        results.clear();
        // Example: with 4 sources the count becomes 3, and the onResults call below raises it to
        // 4, which completes the round at once with an empty list.
        finishedCount = sources.size() - 1;
        onResults(new ArrayList<Comic>());
    }

    /**
     * Lists books for one category, keyed by keyword, from the first configured source only. Ids
     * other than 1, 5, 6 and 14 send nothing. Success goes directly to view.appendBooks or
     * showKmhBeans, leaving results and finishedCount untouched. Error and empty replies end
     * through onTypeListingFailed.
     */
    public void searchByType(){
        // sources.get(0) throws IndexOutOfBoundsException when the settings held no recognised id,
        // so at least one source must exist before this is called.
        ComicSource source = sources.get(0);//默认用sources脚标为0的资源站搜索漫画和分类
        switch (source.getSource()) {
            case 1: {
                final Dmzj dmzj = (Dmzj) source;
                // The request uses the current page. The increment happens only later, inside
                // onSuccess.
                Request request = dmzj.getSearchRequestByType(keyword, page);
                searchModel.enqueue(new ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            //成功
                            String html = response.body().string();
                            Log.i("搜索返回次数", source.getSource() + "");
                            // Example: with page 1 the request asks for page 1, and after this
                            // increment the parser receives 2. The next call therefore requests
                            // page 2.
                            page++;
                            Log.e("PAGETESTDOWN" , "当前页数: " + page);
                            // The parsed list is handed straight to the view rather than to
                            // onResults, so no completion counting happens on this path.
                            view.appendBooks(dmzj.getSearchComicAll(html, page));
                        } catch (IOException e) {
                            // A failed body read is only printed. No view method is called, and
                            // page is not advanced because the increment comes after the read.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String cause) {
                        //网络错误
                        Log.i("搜索返回次数", source.getSource() + cause);
                        // Error and empty replies both end in onTypeListingFailed, so the view
                        // shows the empty state rather than the noNetWork error.
                        onTypeListingFailed();
                    }

                    @Override
                    public void onEmpty(String cause) {
                        //未找到
                        Log.i("搜索返回次数", source.getSource() + "");
                        onTypeListingFailed();
                    }
                }, request);
            }
            break;
            // Dmw, the default source, is the one used here when the setting is absent.
            case 5: {
                final Dmw dmw = (Dmw) source;
                Request request = dmw.getSearchRequestByType(keyword, page);
                searchModel.enqueue(new ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            //成功
                            String html = response.body().string();
                            Log.i("搜索返回次数", source.getSource() + "");
                            //按当前筛选方式保存分类或地区
                            switch (TestActivity.currentPhase) {
                                // Which setter runs depends on TestActivity.currentPhase. A value
                                // of 1 stores the tag name of keyword as the type, 2 stores it as
                                // the zone, and any other value stores neither. This happens
                                // before getSearchComicAll is called.
                                case 1:
                                    dmw.setType(TestActivity.getTagName(keyword));
                                    break;
                                case 2:
                                    dmw.setZone(TestActivity.getTagName(keyword));
                                    break;
                                default:
                                    break;
                            }
                            // This is the same increment as in the Dmzj case, so getSearchComicAll
                            // sees the next page number, for example 2 after a request for page 1.
                            page++;
                            view.appendBooks(dmw.getSearchComicAll(html, page));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String cause) {
                        //网络错误
                        Log.i("搜索返回次数", source.getSource() + cause);
                        onTypeListingFailed();
                    }

                    @Override
                    public void onEmpty(String cause) {
                        //未找到
                        Log.i("搜索返回次数", source.getSource() + "");
                        onTypeListingFailed();
                    }
                }, request);
            }
            break;
            // Unlike the Dmzj and Dmw cases, CCmh's getSearchComicAll takes no page, and it
            // returns KMHBean objects instead of BookLib lists.
            case 6: {
                final CCmh ccmh = (CCmh) source;
                Request request = ccmh.getSearchRequestByType(keyword, page);
                searchModel.enqueue(new ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            //成功
                            String html = response.body().string();
                            Log.i("搜索返回次数", source.getSource() + "");
                            //获取当前分类关键词，之后存在类中
                            ccmh.setType(TestCCMHActivity.getGenreName(keyword));
                            // The genre comes from keyword and the state from
                            // TestCCMHActivity.phase. Both are stored on the source before the
                            // html is parsed.
                            ccmh.setState(TestCCMHActivity.getStatusName(TestCCMHActivity.phase));
                            page++;
                            // getSearchComicAll is called on the same html here and again for
                            // showKmhBeans. The list built here gets one new BookLib for each
                            // bean.
                            List<KMHBean> kmhBeans = ccmh.getSearchComicAll(html);
                            List<BookLib> cList = new ArrayList<>();
                            for(KMHBean kmhBean:kmhBeans){
                                BookLib bookLib = new BookLib();
                                cList.add(bookLib);
                            }
                            // appendBooks receives as many BookLib entries as there are parsed
                            // beans, and the beans themselves go to showKmhBeans.
                            view.appendBooks(cList);
                            view.showKmhBeans(ccmh.getSearchComicAll(html));
                        } catch (IOException e) {
                            // As in the other listing cases, a read failure is only printed and
                            // the view is not told.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String cause) {
                        //网络错误
                        Log.i("搜索返回次数", source.getSource() + cause);
                        onTypeListingFailed();
                    }

                    @Override
                    public void onEmpty(String cause) {
                        //未找到
                        Log.i("搜索返回次数", source.getSource() + "");
                        onTypeListingFailed();
                    }
                }, request);
            }
            break;
            // Kmhv2 is the only listing case that never changes page.
            case 14: {
                final Kmhv2 kmhv2 = (Kmhv2) source;
                // Because this success path never increments page, repeated calls request the same
                // page unless setPage changes it in between.
                Request request = kmhv2.getSearchRequestByType(keyword, page);
                searchModel.enqueue(new ExtendedRequesterCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            //成功
                            String html = response.body().string();
                            Log.i("搜索返回次数", source.getSource() + "");
                            // The beans go straight to showKmhBeans, and appendBooks is not called
                            // in this case.
                            view.showKmhBeans(kmhv2.getSearchComicAll(html));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String cause) {
                        //网络错误
                        Log.i("搜索返回次数", source.getSource() + cause);
                        onTypeListingFailed();
                    }

                    @Override
                    public void onEmpty(String cause) {
                        //未找到
                        Log.i("搜索返回次数", source.getSource() + "");
                        onTypeListingFailed();
                    }
                }, request);
            }
            break;
        }
    }
}
