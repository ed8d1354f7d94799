/*
 * Runs a comic search across the sources enabled in settings and merges their answers for a
 * ResultView. The constructor turns the comma-separated source_list setting into Parser objects.
 * loadComicData resets the round state and calls loadAllData for each parser, which builds that
 * source's search request and hands it to ResultModel with a callback. Every callback outcome goes
 * into the synchronized callBack, which counts answers in num, gathers comics in tempComics and
 * shows results once every source has answered. page advances after each online round, so repeated
 * loadComicData calls fetch successive result pages.
 */
package com.lorsalix.lzmanga.presenter.presentImpl;

import com.lorsalix.lzmanga.middleware.SettingsStore;
import android.util.Log;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.model.ResultModel;
import com.lorsalix.lzmanga.model.modelimpl.ResultModelImpl;
import com.lorsalix.lzmanga.parser.Parser;
import com.lorsalix.lzmanga.presenter.BasePresenter;
import com.lorsalix.lzmanga.presenter.ResultPresenter;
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
import com.lorsalix.lzmanga.utils.Utils;
import com.lorsalix.lzmanga.view.ResultView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class ResultPresentImpl extends BasePresenter implements ResultPresenter {

    /**
     * Search text given to each source's getSearchRequest; it is not reassigned after
     * construction.
     */
    private String keyword;
    /**
     * Filled only in the constructor; its size is the number of answers callBack waits for in each
     * round.
     */
    private List<Parser> parsers;
    /**
     * Sends the requests; loadAllData hands it one request and one callback per parser.
     */
    private ResultModel resultModel;
    /**
     * Receives showResults, showEmpty and showError from callBack and loadComicData.
     */
    private ResultView resultView;
    //已返回结果的解析源数
    private int num;
    //搜索结果列表
    private List<Comic> tempComics;
    //搜索页码
    private int page = 1;

    /**
     * Only the constructor builds parsers, so a changed source_list setting affects a new
     * presenter, not one that already exists.
     */
    public ResultPresentImpl(String keyword, ResultView resultView) {
        this.keyword = keyword;
        this.resultModel = new ResultModelImpl();
        this.resultView = resultView;
        this.tempComics = new ArrayList<>();
        //从设置中获取解析源列表
        SettingsStore sharedPreferences = AppMain.getInstance().getSettings();
        // The default lists eleven ids. For example "1,3,4" yields Dmzj, Mht and Qqmh in that
        // order, and a repeated id adds a second parser of the same type.
        String list = sharedPreferences.getString("source_list", "1,3,4,5,6,8,9,10,12,13,14");
        // split drops trailing empty strings, so "1,3," gives two ids, while an empty setting
        // gives one empty id that matches no case.
        String[] index = list.split(",");
        // If no id matches, parsers stays empty and an online loadComicData sends nothing, so
        // callBack never runs and the view is not updated for that round.
        parsers = new ArrayList<>();
        for (String sourceId : index) {
            switch (sourceId) {
                case "1":
                    parsers.add(new Dmzj());
                    break;
                case "2":
                    parsers.add(new Sjhh());
                    break;
                case "3":
                    parsers.add(new Mht());
                    break;
                case "4":
                    parsers.add(new Qqmh());
                    break;
                case "5":
                    parsers.add(new Dmw());
                    break;
                case "6":
                    parsers.add(new CCmh());
                    break;
                case "7":
                    parsers.add(new Hhmh());
                    break;
                case "8":
                    parsers.add(new Mh57());
                    break;
                case "9":
                    parsers.add(new Hzmh());
                    break;
                case "10":
                    parsers.add(new Dmzjv2());
                    break;
                case "12":
                    parsers.add(new Gfmh());
                    break;
                case "13":
                    parsers.add(new Fcam());
                    break;
                case "14":
                    parsers.add(new Kmhv2());
                    break;
                case "15":
                    parsers.add(new Mhw());
                    break;
                // Ids with spaces or without a case here, such as "11" or " 3", add no parser and
                // are skipped without notice.
                default:
                    break;
            }
        }
    }

    /**
     * 每个解析源返回的搜索结果会逐次回传给该函数并合并到tempComics，
     * 当回传的次数达到解析源个数时(即num==parsers.size())，交给resultView刷新界面；
     * 网络断开时提前返回已有结果或提示无网络。
     * synchronized防止并发回传时计数出错。
     * */
    private synchronized void callBack(List<Comic> comics) {
         // Every source must reach this exactly once per round, passing an empty list on failure
         // or no data. Otherwise num never equals parsers.size() and neither showResults nor
         // showEmpty fires. For example, with 11 sources and only 10 answers, the view gets
         // nothing unless the network check below trips.
         num++;
         Log.i("搜索结果次数：", num + "");
         // tempComics keeps growing across arrivals and is cleared only at the start of a round in
         // loadComicData.
         tempComics.addAll(comics);
        // Only the last arrival reports the merged list. With 11 sources, the 11th call sends
        // everything gathered this round, or showEmpty if nothing was found.
        if (num == parsers.size() && tempComics.size() != 0) {
            // The view gets the presenter's own list object, which the next loadComicData clears.
            resultView.showResults(tempComics);
        } else if (num == parsers.size() && tempComics.size() == 0) {
            resultView.showEmpty("");
        } else if (tempComics.size() != 0 && !Utils.isNetWord(AppMain.getInstance())) {
            resultView.showResults(tempComics);
        } else if ((tempComics.size() == 0 && !Utils.isNetWord(AppMain.getInstance()))) {
            resultView.showError(AppMain.getInstance().getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * Sends one search request for the parser and makes each callback outcome reach callBack once.
     * Success passes the comics the source parsed, while noMoreData and failure pass the empty
     * local list. The case is chosen by getSource, and the parser is then cast to the class
     * created for that id in the constructor. A getSource value that disagrees with the parser's
     * class throws ClassCastException, and a value with no case sends nothing and never reaches
     * callBack.
     */
    private void loadAllData(final Parser parser) {
        // Never filled. It stands for an empty result, so a source that failed or has no more data
        // still counts toward num.
        final List<Comic> comics = new ArrayList<>();
        switch (parser.getSource()) {
            case 1:
                // Dmzj is id 1 in the constructor's switch. Every case below has the same shape
                // with its own class, request and callback.
                final Dmzj source1 = (Dmzj) parser;
                // The request is built now, with page's value before loadComicData increments it,
                // so the first round asks for page 1.
                final Request request1 = source1.getSearchRequest(keyword, page);
                resultModel.loadComicData(new ResultModel.onComicLoadCallback() {
                    @Override
                    public void noMoreData(String msg){
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(comics);
                    }
                   @Override
                   public void onComicLoadSuccess(String json) {
                       Log.i("搜索返回次数", parser.getSource() + "");

                       // Whatever the source's getSearchComic returns for this body is merged as
                       // is.
                       callBack(source1.getSearchComic(json, page));
                   }
                    @Override
                    public void onComicLoadFailed(String msg) {
                        Log.i("搜索返回次数", parser.getSource() + msg);
                        callBack(comics);
                    }
                }, request1);
                break;
            case 2:
                // Sjhh is id 2, which the default source_list leaves out, so this case runs only
                // when settings include that id.
                final Sjhh source2 = (Sjhh) parser;
                final Request request2 = source2.getSearchRequest(keyword, page);
                resultModel.loadComicData(new ResultModel.onComicLoadCallback() {
                     @Override
                    public void noMoreData(String msg){
                           Log.i("搜索返回次数", parser.getSource() + "");
                           callBack(comics);
                         }
                    @Override
                    public void onComicLoadSuccess(String json) {
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(source2.getSearchComic(json, page));
                    }
                    @Override
                    public void onComicLoadFailed(String msg) {
                        Log.i("搜索返回次数", parser.getSource() + msg);
                        callBack(comics);
                    }
                }, request2);
                break;
            case 3:
                final Mht source3 = (Mht) parser;
                final Request request3 = source3.getSearchRequest(keyword, page);
                resultModel.loadComicData(new ResultModel.onComicLoadCallback() {
                    @Override
                    public void noMoreData(String msg){
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(comics);
                    }
                    @Override
                    public void onComicLoadSuccess(String json) {
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(source3.getSearchComic(json, page));
                    }
                    @Override
                    public void onComicLoadFailed(String msg) {
                        Log.i("搜索返回次数", parser.getSource() + msg);
                        callBack(comics);
                    }
                }, request3);
                break;
            case 4:
                final Qqmh source4 = (Qqmh) parser;
                final Request request4 = source4.getSearchRequest(keyword, page);
                resultModel.loadComicData(new ResultModel.onComicLoadCallback() {
                    @Override
                    public void noMoreData(String msg){
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(comics);
                    }
                    @Override
                    public void onComicLoadSuccess(String json) {
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(source4.getSearchComic(json, page));
                    }
                    @Override
                    public void onComicLoadFailed(String msg) {
                        Log.i("搜索返回次数", parser.getSource() + msg);
                        callBack(comics);
                    }
                }, request4);
                break;
            case 5:
                final Dmw source5 = (Dmw) parser;
                final Request request5 = source5.getSearchRequest(keyword, page);
                resultModel.loadComicData(new ResultModel.onComicLoadCallback() {
                    @Override
                    public void noMoreData(String msg){
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(comics);
                    }
                    @Override
                    public void onComicLoadSuccess(String json) {
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(source5.getSearchComic(json, page));
                    }
                    @Override
                    public void onComicLoadFailed(String msg) {
                        Log.i("搜索返回次数", parser.getSource() + msg);
                        callBack(comics);
                    }
                }, request5);
                break;
            case 6:
                final CCmh source6 = (CCmh) parser;
                final Request request6 = source6.getSearchRequest(keyword, page);
                resultModel.loadComicData(new ResultModel.onComicLoadCallback() {
                    @Override
                    public void noMoreData(String msg){
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(comics);
                    }
                    @Override
                    public void onComicLoadSuccess(String json) {
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(source6.getSearchComic(json, page));
                    }
                    @Override
                    public void onComicLoadFailed(String msg) {
                        Log.i("搜索返回次数", parser.getSource() + msg);
                        callBack(comics);
                    }
                }, request6);
                break;
            case 7:
                // Hhmh is id 7, also absent from the default source_list.
                final Hhmh source7 = (Hhmh) parser;
                final Request request7 = source7.getSearchRequest(keyword, page);
                resultModel.loadComicData(new ResultModel.onComicLoadCallback() {
                    @Override
                    public void noMoreData(String msg){
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(comics);
                    }
                    @Override
                    public void onComicLoadSuccess(String json) {
                        Log.i("搜索返回次数", parser.getSource() + "");
                        // Hhmh success bodies go through parseCategory, while every other case
                        // uses getSearchComic.
                        callBack(source7.parseCategory(json, page));
                    }
                    @Override
                    public void onComicLoadFailed(String msg) {
                        Log.i("搜索返回次数", parser.getSource() + msg);
                        callBack(comics);
                    }
                }, request7);
                break;
            case 8:
                final Mh57 source8 = (Mh57) parser;
                final Request request8 = source8.getSearchRequest(keyword, page);
                resultModel.loadComicData(new ResultModel.onComicLoadCallback() {
                    @Override
                    public void noMoreData(String msg){
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(comics);
                    }
                    @Override
                    public void onComicLoadSuccess(String json) {
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(source8.getSearchComic(json, page));
                    }
                    @Override
                    public void onComicLoadFailed(String msg) {
                        Log.i("搜索返回次数", parser.getSource() + msg);
                        callBack(comics);
                    }
                }, request8);
                break;
            case 9:
                final Hzmh source9 = (Hzmh) parser;
                final Request request9 = source9.getSearchRequest(keyword, page);
                resultModel.loadComicData(new ResultModel.onComicLoadCallback() {
                    @Override
                    public void noMoreData(String msg){
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(comics);
                    }
                    @Override
                    public void onComicLoadSuccess(String json) {
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(source9.getSearchComic(json, page));
                    }
                    @Override
                    public void onComicLoadFailed(String msg) {
                        Log.i("搜索返回次数", parser.getSource() + msg);
                        callBack(comics);
                    }
                }, request9);
                break;
            case 10:
                final Dmzjv2 dmzjv2 = (Dmzjv2) parser;
                final Request request10 = dmzjv2.getSearchRequest(keyword, page);
                resultModel.loadComicData(new ResultModel.onComicLoadCallback() {
                    @Override
                    public void noMoreData(String msg){
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(comics);
                    }
                    @Override
                    public void onComicLoadSuccess(String json) {
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(dmzjv2.getSearchComic(json, page));
                    }
                    @Override
                    public void onComicLoadFailed(String msg) {
                        Log.i("搜索返回次数", parser.getSource() + msg);
                        callBack(comics);
                    }
                }, request10);
                break;
            // Gfmh answers to id 12, matching the constructor's switch, which has no entry for 11.
            case 12:
                final Gfmh gfmh = (Gfmh) parser;
                final Request request11 = gfmh.getSearchRequest(keyword, page);
                resultModel.loadComicData(new ResultModel.onComicLoadCallback() {
                    @Override
                    public void noMoreData(String msg){
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(comics);
                    }
                    @Override
                    public void onComicLoadSuccess(String json) {
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(gfmh.getSearchComic(json, page));
                    }
                    @Override
                    public void onComicLoadFailed(String msg) {
                        Log.i("搜索返回次数", parser.getSource() + msg);
                        callBack(comics);
                    }
                }, request11);
                break;
            case 13:
                final Fcam fcam = (Fcam) parser;
                final Request request12 = fcam.getSearchRequest(keyword, page);
                resultModel.loadComicData(new ResultModel.onComicLoadCallback() {
                    @Override
                    public void noMoreData(String msg){
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(comics);
                    }
                    @Override
                    public void onComicLoadSuccess(String json) {
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(fcam.getSearchComic(json, page));
                    }
                    @Override
                    public void onComicLoadFailed(String msg) {
                        Log.i("搜索返回次数", parser.getSource() + msg);
                        callBack(comics);
                    }
                }, request12);
                break;
            case 14:
                final Kmhv2 kmhv2 = (Kmhv2) parser;
                final Request request13 = kmhv2.getSearchRequest(keyword, page);
                resultModel.loadComicData(new ResultModel.onComicLoadCallback() {
                    @Override
                    public void noMoreData(String msg){
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(comics);
                    }
                    @Override
                    public void onComicLoadSuccess(String json) {
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(kmhv2.getSearchComic(json, page));
                    }
                    @Override
                    public void onComicLoadFailed(String msg) {
                        Log.i("搜索返回次数", parser.getSource() + msg);
                        callBack(comics);
                    }
                }, request13);
                break;
            case 15:
                // Mhw is id 15 and, like ids 2 and 7, is absent from the default source_list.
                final Mhw mhw = (Mhw) parser;
                final Request request15 = mhw.getSearchRequest(keyword, page);
                resultModel.loadComicData(new ResultModel.onComicLoadCallback() {
                    @Override
                    public void noMoreData(String msg){
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(comics);
                    }
                    @Override
                    public void onComicLoadSuccess(String json) {
                        Log.i("搜索返回次数", parser.getSource() + "");
                        callBack(mhw.getSearchComic(json, page));
                    }
                    @Override
                    public void onComicLoadFailed(String msg) {
                        Log.i("搜索返回次数", parser.getSource() + msg);
                        callBack(comics);
                    }
                }, request15);
                break;
            // Reached for any id with no case here. No request is sent and callBack is not called
            // for that parser.
            default:
                break;
        }
    }

    /**
     * Starts a search round. Offline, it shows the no-network error and leaves page, num and
     * tempComics unchanged, so a later call retries the same page.
     */
    @Override
    public void loadComicData() {
        //判断网络情况
        if (!Utils.isNetWord(AppMain.getInstance())) {
            resultView.showError(AppMain.getInstance().getString(R.string.noNetWork));
        } else {
            // Resetting before any request is sent keeps num and tempComics tied to this round.
            // Without it, num would start above zero and could pass parsers.size() without ever
            // matching it.
            tempComics.clear();
            num = 0;
            // callBack counts arrivals rather than tracking which source answered, so the order in
            // which answers come back does not matter.
            for (Parser source : parsers) {
                loadAllData(source);
            }
            // Incremented after every request of the round is built, so the first online call
            // searches page 1, the second page 2, and so on; an offline call does not advance it.
            page++;
        }
    }
}
