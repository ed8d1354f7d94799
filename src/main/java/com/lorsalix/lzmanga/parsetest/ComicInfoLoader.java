/*
 * Loads a comic's detail either from its one current source or from every source listed in its
 * sourceSet, and hands the result to a LibListener as a Lib. The constructor splits the
 * comma-separated source and cid sets and builds one source object per id it knows. startLoading
 * then either calls loadDetail once, or gives each source a fresh Comic and calls fetchSourceInfo.
 * Each asynchronous fetch ends in onChaptersParsed, which counts completions under a lock. Once
 * every source has reported, it takes the comic with the longest chapter list and loads its detail
 * through loadDetail. The field source is shared: the constructor sets it for single-source use,
 * and onChaptersParsed overwrites it before the final loadDetail.
 */
package com.lorsalix.lzmanga.parsetest;

import android.util.Log;

import com.lorsalix.lzmanga.base.ComicSource;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.Lib;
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
import com.lorsalix.lzmanga.source.Mh57;
import com.lorsalix.lzmanga.source.Mht;
import com.lorsalix.lzmanga.source.Qqmh;
import com.lorsalix.lzmanga.source.Sjhh;
import com.lorsalix.lzmanga.source.Smh;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 该类负责对多源算法的实现，分别向多个源发送请求，处理回调结果，
 * 由于是异步请求，所以我把总结果数小于源数 视为多源结果还未全部加载完毕。
 * 单源模式下只向当前源请求详情，并把结果回调给监听者。
 */

public class ComicInfoLoader implements OnDoneListener{

    /**
     * One source object per id in sourceIds that the constructor maps to a class, in the same
     * order. Ids with no class leave no entry, so an index here and the matching index in
     * sourceIds can differ.
     */
    private List<ComicSource> sources;
    /**
     * Chapter lists that came back non-null, in the order the callbacks arrived rather than in
     * sourceSet order; onChaptersParsed picks the longest of them.
     */
    private List<List<Chapter>> chapterLists;
    /**
     * The sourceSet split at commas, kept so startLoading can match each source object back to its
     * position.
     */
    private String[] sourceIds;
    /**
     * The cidSet split at commas; entry k is used as the comic id for entry k of sourceIds.
     */
    private String[] cids;

    private Comic comic;        // 原来的那个comic

    /**
     * Source that loadDetail dispatches on. The constructor picks it from comic.getSource(), and
     * it stays null for ids with no class. In multi-source mode onChaptersParsed replaces it with
     * the winning source before the final loadDetail.
     */
    private ComicSource source;
    /**
     * Shared by every request: info pages go through enqueueMain, and only source 19's chapter
     * request uses enqueueBackup.
     */
    private RequestClient httpClient = new DefaultRequestClient();
    private LibListener listener;
    /**
     * Fixed at construction. It selects which of the two paths startLoading takes.
     */
    private boolean multiSource;
    /**
     * Number of fetchSourceInfo results seen, failures included. When it equals sources.size()
     * every source has reported. It is never reset.
     */
    private int completedCount;
    /**
     * Maps each stored chapter list back to the per-source Comic it was parsed with, so the
     * longest list can be turned into a comic to load.
     */
    private Map<List<Chapter>, Comic> comicByChapters;

    /**
     * Only records state and instantiates the sources, without sending any request. listener
     * receives the Lib (in multi-source mode that of the longest chapter list), request errors and
     * the "无法获取数据" error.
     */
    public ComicInfoLoader(Comic comic, LibListener listener, boolean multiSource) {
        this.listener = listener;
        sources = new ArrayList<>();
        chapterLists = new ArrayList<>();
        this.comic = comic;
        this.multiSource = multiSource;
        // Both sets are split the same way and read by position, so the k-th cid belongs to the
        // k-th source id. String.split drops trailing empty parts, so "1,2," gives two ids.
        sourceIds = this.comic.getSourceSet().split(",");   // 例如1，2，5，19
        cids = this.comic.getCidSet().split(",");

        //先把sources按id顺序排好
        for(String id : sourceIds){
            // Integer.valueOf throws NumberFormatException for any part that is not a bare
            // integer, such as " 2" with a leading space. There is no default, so ids 11, 16, 17,
            // 18 and any id outside 1 to 20 add nothing. For example, "1,11,5" yields sources
            // [Dmzj, Dmw].
            switch (Integer.valueOf(id)){
                case 1:
                    sources.add(new Dmzj());
                    break;
                case 2:
                    sources.add(new Sjhh());
                    break;
                case 3:
                    sources.add(new Mht());
                    break;
                case 4:
                    sources.add(new Qqmh());
                    break;
                case 5:
                    sources.add(new Dmw());
                    break;
                case 6:
                    sources.add(new CCmh());
                    break;
                case 7:
                    sources.add(new Hhmh());
                    break;
                case 8:
                    sources.add(new Mh57());
                    break;
                case 9:
                    sources.add(new Hzmh());
                    break;
                case 10:
                    sources.add(new Dmzjv2());
                    break;
                case 11:
                    break;
                case 12:
                    sources.add(new Gfmh());
                    break;
                case 13:
                    sources.add(new Fcam());
                    break;
                case 14:
                    sources.add(new Kmhv2());
                    break;
                case 15:
                    sources.add(new Smh());
                    break;
                case 16:
                    break;
                case 17:
                    break;
                case 18:
                    break;
                case 19:
                    sources.add(new MMmh());
                    break;
                case 20:
                    sources.add(new Kumh());
                    break;
            }
        }

        // The single-source object is built apart from the list, so it is not one of the entries
        // of sources. For ids 11, 16 to 18 or outside 1 to 20 it stays null, and loadDetail
        // requires it to be non-null.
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
                break;
            case 17:
                break;
            case 18:
                break;
            case 19:
                source = new MMmh();
                break;
            case 20:
                source = new Kumh();
                break;
        }
    }

    // 这里的各个返回结果是乱的，因为是交叉请求，由于要实现回调匿名内部类里使用comic变量，所以comic不能复用
    private void fetchSourceInfo(ComicSource source, String id, Comic comic) {
        // The id from getSource() decides which concrete class the source is cast to. A source
        // whose id does not match its class throws ClassCastException. Every branch sends one
        // request (source 19 a second one for its chapters) and reports through onChaptersParsed
        // once, whether the requests succeed or fail.
        switch (source.getSource()) {
            case 1:
                Dmzj dmzj = (Dmzj)source;
                // id is the cid that startLoading read at the same position as this source's id;
                // getInfoRequest builds the page request from it.
                Request infoRequest = dmzj.getInfoRequest(id);
                // enqueueMain returns before the response arrives, so this method ends at once.
                // Because results from different sources arrive in any order, completion is
                // detected by counting in onChaptersParsed, not by the order of these calls.
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            // ResponseBody.string() reads the whole body and decodes it with the
                            // charset from the response headers, falling back to UTF-8. An
                            // IOException while reading lands in the catch below.
                            String html = response.body().string();
                            dmzj.parseInfo(html, comic);
                            List<Chapter> chapters = dmzj.parseChapter(html);
                            // One page body feeds both parseInfo and parseChapter, so a single
                            // request gives the comic fields and the chapter list. parseInfo
                            // writes into the comic passed to this method, which is the per-source
                            // copy made in startLoading.
                            onChaptersParsed(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed read reports with null for both arguments instead of
                            // stopping, so this source still counts toward sources.size().
                            onChaptersParsed(null, null);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Request failures take the same null path as read failures. The message
                        // is dropped here; the listener hears only the final outcome.
                        onChaptersParsed(null, null);
                    }
                }, infoRequest);
                break;
            case 2:
                Sjhh sjhh = (Sjhh)source;
                Request infoRequest2 = sjhh.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            sjhh.parseInfo(html, comic);
                            List<Chapter> chapters = sjhh.parseChapter(html);
                            onChaptersParsed(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onChaptersParsed(null, null);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        onChaptersParsed(null, null);
                    }
                }, infoRequest2);
                break;
            case 3:
                Mht mht = (Mht)source;
                Request infoRequest3 = mht.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            mht.parseInfo(html, comic);
                            List<Chapter> chapters = mht.parseChapter(html);
                            onChaptersParsed(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onChaptersParsed(null, null);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        onChaptersParsed(null, null);
                    }
                }, infoRequest3);
                break;
            case 4:
                Qqmh qqmhSource = (Qqmh) source;
                Request infoRequest4 = qqmhSource.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            qqmhSource.parseInfo(html, comic);
                            List<Chapter> chapters = qqmhSource.parseChapter(html);
                            onChaptersParsed(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onChaptersParsed(null, null);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        onChaptersParsed(null, null);
                    }
                }, infoRequest4);
                break;
            case 5:
                Dmw dmwSource = (Dmw) source;
                Request infoRequest5 = dmwSource.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            dmwSource.parseInfo(html, comic);
                            List<Chapter> chapters = dmwSource.parseChapter(html);
                            onChaptersParsed(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onChaptersParsed(null, null);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        onChaptersParsed(null, null);
                    }
                }, infoRequest5);
                break;
            case 6:
                CCmh ccmhSource = (CCmh) source;
                Request infoRequest6 = ccmhSource.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            ccmhSource.parseInfo(html, comic);
                            List<Chapter> chapters = ccmhSource.parseChapter(html);
                            onChaptersParsed(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onChaptersParsed(null, null);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        onChaptersParsed(null, null);
                    }
                }, infoRequest6);
                break;
            case 7:
                Hhmh hhmhSource = (Hhmh) source;
                Request infoRequest7 = hhmhSource.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            hhmhSource.parseInfo(html, comic);
                            List<Chapter> chapters = hhmhSource.parseChapter(html);
                            onChaptersParsed(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onChaptersParsed(null, null);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        onChaptersParsed(null, null);
                    }
                }, infoRequest7);
                break;
            case 8:
                Mh57 mh57 = (Mh57) source;
                Request infoRequest8 = mh57.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            mh57.parseInfo(html, comic);
                            List<Chapter> chapters = mh57.parseChapter(html);
                            onChaptersParsed(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onChaptersParsed(null, null);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        onChaptersParsed(null, null);
                    }
                }, infoRequest8);
                break;
            case 9:
                Hzmh hzmh = (Hzmh) source;
                Request infoRequest9 = hzmh.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            hzmh.parseInfo(html, comic);
                            List<Chapter> chapters = hzmh.parseChapter(html);
                            onChaptersParsed(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onChaptersParsed(null, null);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        onChaptersParsed(null, null);
                    }
                }, infoRequest9);
                break;
            case 10:
                Dmzjv2 dmzjv2 = (Dmzjv2) source;
                Request infoRequest10 = dmzjv2.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            dmzjv2.parseInfo(html, comic);
                            List<Chapter> chapters = dmzjv2.parseChapter(html);
                            onChaptersParsed(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onChaptersParsed(null, null);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        onChaptersParsed(null, null);
                    }
                }, infoRequest10);
                break;
            // Id 11 has no class, and the constructor never puts such an id into sources, so this
            // branch is never given a source and sends nothing.
            case 11:
                break;
            case 12:
                Gfmh gfmh = (Gfmh) source;
                Request infoRequest12 = gfmh.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            gfmh.parseInfo(html, comic);
                            List<Chapter> chapters = gfmh.parseChapter(html);
                            onChaptersParsed(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onChaptersParsed(null, null);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        onChaptersParsed(null, null);
                    }
                }, infoRequest12);
                break;
            case 13:
                Fcam fcam = (Fcam) source;
                Request infoRequest13 = fcam.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            fcam.parseInfo(html, comic);
                            List<Chapter> chapters = fcam.parseChapter(html);
                            onChaptersParsed(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onChaptersParsed(null, null);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        onChaptersParsed(null, null);
                    }
                }, infoRequest13);
                break;
            case 14:
                Kmhv2 kmhv2 = (Kmhv2) source;
                Request infoRequest14 = kmhv2.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            kmhv2.parseInfo(html, comic);
                            List<Chapter> chapters = kmhv2.parseChapter(html);
                            onChaptersParsed(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onChaptersParsed(null, null);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        onChaptersParsed(null, null);
                    }
                }, infoRequest14);
                break;
            case 15:
                Smh smh = (Smh) source;
                Request infoRequest15 = smh.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            // This source is read as raw bytes and decoded as GB2312, whatever
                            // charset the header names. If the runtime lacks that charset, new
                            // String throws UnsupportedEncodingException, which is an IOException,
                            // so that case also takes the null path.
                            byte [] b = response.body().bytes();
                            String html = new String(b, "GB2312");//网页源代码获取
                            smh.parseInfo(html, comic);
                            List<Chapter> chapters = smh.parseChapter(html);
                            onChaptersParsed(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onChaptersParsed(null, null);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        onChaptersParsed(null, null);
                    }
                }, infoRequest15);
                break;
            case 16:
                break;
            case 17:
                break;
            case 18:
                break;
            case 19:
                MMmh mMmh = (MMmh) source;
                Request infoRequest19 = mMmh.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            // Source 19 needs two round trips: parseInfo runs on the info page,
                            // then getChapterRequest builds the chapter request from that same
                            // html and id.
                            mMmh.parseInfo(html, comic);
                            // onChaptersParsed is called from this inner callback only, so this
                            // source counts as complete after the second response. If the first
                            // request fails, the second is never sent and the outer error path
                            // reports instead.
                            httpClient.enqueueBackup(new RequestClient.RequestClientCallback() {
                                @Override
                                public void onSuccess(Response response) {
                                    try {
                                        List<Chapter> chapters = mMmh.parseChapter(response.body().string());
                                        // comic is the same per-source Comic that parseInfo filled
                                        // in the outer callback, so its fields and these chapters
                                        // stay paired in comicByChapters.
                                        onChaptersParsed(chapters, comic);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        onChaptersParsed(null, null);
                                    }
                                }

                                @Override
                                public void onError(String msg) {
                                    onChaptersParsed(null, null);
                                }
                            }, mMmh.getChapterRequest(html, id));
                        } catch (IOException e) {
                            e.printStackTrace();
                            onChaptersParsed(null, null);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        onChaptersParsed(null, null);
                    }
                }, infoRequest19);
                break;
            case 20:
                Kumh kumh = (Kumh) source;
                Request infoRequest20 = kumh.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String html = response.body().string();
                            kumh.parseInfo(html, comic);
                            List<Chapter> chapters = kumh.parseChapter(html);
                            onChaptersParsed(chapters, comic);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onChaptersParsed(null, null);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        onChaptersParsed(null, null);
                    }
                }, infoRequest20);
                break;
        }
    }

    /**
     * Sends one info request through the source held in the field, not one passed in, so callers
     * must set that field first. On success a fresh Lib is filled by parseInfoTest and passed to
     * listener.onLibLoaded. A read IOException reports its message and a request failure reports
     * the callback's message, both through listener.onError. The comic argument is read only by
     * the id 5 branch; the others use only id.
     */
    private void loadDetail(Comic comic, String id) {
        // Dispatch follows the same id-to-class mapping as the constructor. Ids 11 and 16 to 18
        // have empty branches, so for them nothing is sent and the listener is never called.
        switch (source.getSource()) {
            case 1:

                Dmzj dmzj = (Dmzj) source;
                Request infoRequest = dmzj.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            // A new Lib per response keeps results of separate calls apart; it is
                            // handed to the listener right after parsing and not kept here.
                            Lib lib = new Lib();
                            String html = response.body().string();
                            dmzj.parseInfoTest(html,lib);
                            listener.onLibLoaded(lib);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // e.getMessage() can be null when the exception carries no message, so
                            // the listener may receive null here.
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // The request client's message is forwarded unchanged here, whereas
                        // fetchSourceInfo drops it.
                        listener.onError(msg);
                    }
                }, infoRequest);
                break;
            case 2:
                Sjhh sjhh = (Sjhh) source;
                Request infoRequest2 = sjhh.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            Lib lib = new Lib();
                            String html = response.body().string();
                            sjhh.parseInfoTest(html,lib);
                            listener.onLibLoaded(lib);
                        } catch (IOException e) {
                            e.printStackTrace();
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        listener.onError(msg);
                    }
                }, infoRequest2);
                break;
            case 3:
                Mht mht = (Mht) source;
                Request infoRequest3 = mht.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            Lib lib = new Lib();
                            // Mht reads the comic id from the cover field, then sets the cover's
                            // URL there.
                            lib.setCover_url(id);
                            String html = response.body().string();
                            mht.parseInfoTest(html, lib);
                            listener.onLibLoaded(lib);
                        } catch (IOException e) {
                            e.printStackTrace();
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        listener.onError(msg);
                    }
                }, infoRequest3);
                break;
            case 4:
                Qqmh qqmhSource = (Qqmh) source;
                Request infoRequest4 = qqmhSource.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            Lib lib = new Lib();
                            String html = response.body().string();
                            qqmhSource.parseInfoTest(html, lib);
                            listener.onLibLoaded(lib);
                        } catch (IOException e) {
                            e.printStackTrace();
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        listener.onError(msg);
                    }
                }, infoRequest4);
                break;
            case 5:
                Dmw dmwSource = (Dmw) source;
                Request infoRequest5 = dmwSource.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            Lib lib = new Lib();
                            // The cover is copied before parsing, so anything parseInfoTest sets
                            // on lib is applied after it. For id 5, startLoading clears this comic's
                            // cover just before calling loadDetail, so the copied value is the
                            // cleared one.
                            lib.setCover_url(comic.getCover());

                            String html = response.body().string();
                            dmwSource.parseInfoTest(html, lib);
                            listener.onLibLoaded(lib);
                        } catch (IOException e) {
                            e.printStackTrace();
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        listener.onError(msg);
                    }
                }, infoRequest5);
                break;
            case 6:
                CCmh ccmhSource = (CCmh) source;
                Request infoRequest6 = ccmhSource.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            Lib lib = new Lib();
                            String html = response.body().string();
                            ccmhSource.parseInfoTest(html, lib);
                            listener.onLibLoaded(lib);
                        } catch (IOException e) {
                            e.printStackTrace();
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        listener.onError(msg);
                    }
                }, infoRequest6);
                break;
            case 7:
                Hhmh hhmhSource = (Hhmh) source;
                Request infoRequest7 = hhmhSource.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            Lib lib = new Lib();
                            String html = response.body().string();
                            hhmhSource.parseInfoTest(html, lib);
                            listener.onLibLoaded(lib);
                        } catch (IOException e) {
                            e.printStackTrace();
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        listener.onError(msg);
                    }
                }, infoRequest7);
                break;
            case 8:
                Mh57 mh57 = (Mh57) source;
                Request infoRequest8 = mh57.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            Lib lib = new Lib();
                            String html = response.body().string();
                            mh57.parseInfoTest(html,lib);
                            listener.onLibLoaded(lib);
                        } catch (IOException e) {
                            e.printStackTrace();
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        listener.onError(msg);
                    }
                }, infoRequest8);
                break;
            case 9:
                Hzmh hzmh = (Hzmh) source;
                Request infoRequest9 = hzmh.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            Lib lib = new Lib();
                            String html = response.body().string();
                            hzmh.parseInfoTest(html,lib);
                            listener.onLibLoaded(lib);
                        } catch (IOException e) {
                            e.printStackTrace();
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        listener.onError(msg);
                    }
                }, infoRequest9);
                break;
            case 10:
                Dmzjv2 dmzjv2 = (Dmzjv2) source;
                Request infoRequest10 = dmzjv2.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            Lib lib = new Lib();
                            String html = response.body().string();
                            dmzjv2.parseInfoTest(html,lib);
                            listener.onLibLoaded(lib);
                        } catch (IOException e) {
                            e.printStackTrace();
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        listener.onError(msg);
                    }
                }, infoRequest10);
                break;
            case 11:
                break;
            case 12:
                Gfmh gfmh = (Gfmh) source;
                Request infoRequest12 = gfmh.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            Lib lib = new Lib();
                            String html = response.body().string();
                            gfmh.parseInfoTest(html,lib);
                            listener.onLibLoaded(lib);
                        } catch (IOException e) {
                            e.printStackTrace();
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        listener.onError(msg);
                    }
                }, infoRequest12);
                break;
            case 13:
                Fcam fcam = (Fcam) source;
                Request infoRequest13 = fcam.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            Lib lib = new Lib();
                            String html = response.body().string();
                            fcam.parseInfoTest(html,lib);
                            listener.onLibLoaded(lib);
                        } catch (IOException e) {
                            e.printStackTrace();
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        listener.onError(msg);
                    }
                }, infoRequest13);
                break;
            case 14:
                Kmhv2 kmhv2 = (Kmhv2) source;
                Request infoRequest14 = kmhv2.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            Lib lib = new Lib();
                            String html = response.body().string();
                            kmhv2.parseInfoTest(html,lib);
                            listener.onLibLoaded(lib);
                        } catch (IOException e) {
                            e.printStackTrace();
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        listener.onError(msg);
                    }
                }, infoRequest14);
                break;
            case 15:
                Smh smh = (Smh) source;
                Request infoRequest15 = smh.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            Lib lib = new Lib();
                            // Unlike fetchSourceInfo, this branch reads the body with string(), so
                            // the GB2312 decoding used there does not apply to the detail page.
                            String html = response.body().string();
                            smh.parseInfoTest(html,lib);
                            listener.onLibLoaded(lib);
                        } catch (IOException e) {
                            e.printStackTrace();
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        listener.onError(msg);
                    }
                }, infoRequest15);
                break;
            case 16:
                break;
            case 17:
                break;
            case 18:
                break;
            case 19:
                MMmh mMmh = (MMmh) source;
                Request infoRequest19 = mMmh.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            Lib lib = new Lib();
                            String html = response.body().string();
                            // Unlike fetchSourceInfo, the detail path for source 19 stops after
                            // the info page; no chapter request is sent here.
                            mMmh.parseInfoTest(html,lib);
                            listener.onLibLoaded(lib);
                        } catch (IOException e) {
                            e.printStackTrace();
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        listener.onError(msg);
                    }
                }, infoRequest19);
                break;
            case 20:
                Kumh kumh = (Kumh) source;
                Request infoRequest20 = kumh.getInfoRequest(id);
                httpClient.enqueueMain(new RequestClient.RequestClientCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            Lib lib = new Lib();
                            String html = response.body().string();
                            kumh.parseInfoTest(html,lib);
                            listener.onLibLoaded(lib);
                        } catch (IOException e) {
                            e.printStackTrace();
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        listener.onError(msg);
                    }
                }, infoRequest20);
                break;
        }
    }

    /**
     * Nothing is requested until startLoading is called, because the constructor only prepares sources.
     * multiSource decides between requesting every source and loading one detail page.
     */
    @Override
    public void startLoading() {
        // If no id maps to a class, sources is empty and the loop runs zero times, so
        // onChaptersParsed never runs and the listener is never called.
        if(multiSource){    // 多源模式：分别向每个源请求
            // j indexes sourceIds and cids while i indexes sources. For sourceSet "1,11,5" and
            // cidSet "a,b,c": i=0 matches j=0 and fetches Dmzj with a, and j becomes 1. Then i=1
            // skips 11 to j=2 and fetches Dmw with c.
            int j = 0;
            for (int i = 0; i < sources.size(); i++) {
                // Ids without a source class add nothing to sources, so j skips past them.
                while (Integer.parseInt(sourceIds[j]) != sources.get(i).getSource()) j++;
                // The fresh Comic starts with only cid, source and the two sets. parseInfo fills
                // the rest when its response arrives, and this.comic is left untouched.
                Comic comic = new Comic();
                // The cid and the source id come from position j. cidSet and sourceSet are copied
                // whole, so each per-source comic still carries the full sets.
                comic.setCid(cids[j]);
                comic.setCidSet(this.comic.getCidSet());
                // cids and sourceIds are read at j, the entry of sourceIds matching source i, so
                // entry j of each must describe the same source. cids needs an entry at every
                // such j or indexing throws ArrayIndexOutOfBoundsException.
                comic.setSource(Integer.valueOf(sourceIds[j]));
                comic.setSourceSet(this.comic.getSourceSet());
                // Each call gets its own id and its own result holder, and each will later add one
                // to completedCount, whether it succeeds or fails.
                fetchSourceInfo(sources.get(i), cids[j], comic);
                // j moves past the matched id, so a repeated id, as in "1,1", matches its next
                // occurrence rather than the same one again.
                j++;
            }
        }else{
            if(this.comic.getSource() == 5){
                // 东漫屋这里要把封面清了再加载详情
                this.comic.setCover("");
            }
            // Single-source mode never reaches onChaptersParsed, so no chapter lists are compared.
            // The listener gets whatever loadDetail reports for this comic's own cid through the
            // constructor-chosen source.
            loadDetail(this.comic, this.comic.getCid());
        }
    }

    /**
     * Called once per source by fetchSourceInfo's callbacks, with either a parsed list and its
     * Comic or two nulls. It collects results until completedCount equals sources.size(). Then it
     * takes the longest list and hands the matching Comic to loadDetail, or reports "无法获取数据" when
     * no list came back.
     */
    private void onChaptersParsed(List<Chapter> chapters, Comic comic) {
        // The lock keeps the count and both collections consistent if callbacks run on different
        // threads. Because each call compares the count inside the lock, only the call that raises
        // it to sources.size() sees the final total.
        synchronized (this) {
            // Counted before the null check, so a failure advances the total exactly as a success
            // does.
            completedCount++;
            Log.i("详情页结果次数：", completedCount + "");
            // Created on first use, so it exists before any put; it is never cleared afterwards.
            if (comicByChapters == null) {
                comicByChapters = new HashMap<>();
            }
            // An empty list is stored too. If every stored list is empty, the first one stored is
            // the one chosen below.
            if(chapters != null && comic != null){
                // HashMap keys compare lists by their elements, so two lists with equal contents
                // share one key and the later put replaces the earlier comic. Two empty lists
                // always collide this way.
                comicByChapters.put(chapters, comic);
                chapterLists.add(chapters);
            }
            // cids.length is 0 only when cidSet holds nothing but commas, since split drops
            // trailing empty strings. When every source reported null, chapterLists is empty and
            // the error branch below runs.
            if (completedCount == sources.size() && cids.length != 0) {
                // 找到集数最多的chapters
                int maxIndex = 0;
                // Strict < keeps the earliest list on ties. Sizes [3, 7, 7] give maxIndex 1, so
                // among equal lengths the first to arrive wins, not the first in sourceSet.
                for (int i = 0; i < chapterLists.size(); i++) {
                    List<Chapter> bigChapters = chapterLists.get(maxIndex);
                    List<Chapter> smallChapters = chapterLists.get(i);
                    if (bigChapters.size() < smallChapters.size()) {
                        maxIndex = i;
                    }
                }
                // The comic with the longest list is loaded as a Lib from its own source, as in
                // single-source mode.
                if (chapterLists.size() != 0) {
                    // The lookup uses the stored list itself, so best is the comic last put under
                    // that list or under an equal one.
                    Comic best = comicByChapters.get(chapterLists.get(maxIndex));
                    // The field is overwritten because loadDetail dispatches on it. If several
                    // entries share best's id, the last one in sources is used; the constructor
                    // built all of them from the same class.
                    for (ComicSource s : sources) if (s.getSource() == best.getSource()) source = s;
                    // best's cover is whatever its parseInfo left, because the id 5 cover clearing
                    // happens only in single-source startLoading. The final Lib reaches the
                    // listener through loadDetail's callbacks.
                    loadDetail(best, best.getCid());
                } else {
                    // Every source reported null, so there is no comic to load.
                    listener.onError("无法获取数据");
                }
            } else if(completedCount == sources.size() && chapters != null && chapters.size() == 0){
                listener.onError("无法获取数据");
            }

        }
    }
}
