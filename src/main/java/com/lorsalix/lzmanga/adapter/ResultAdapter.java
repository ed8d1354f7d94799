/*
 * Binds comic search results to rows of a RecyclerView that ends in a single loading footer. Each
 * row is first filled from the Comic alone: title, source name, count of sources and cover. When
 * intro or author is missing, the comic's source parser, created once per numeric source id by
 * obtainParser and kept in parserCache, builds an info request that runs on the shared cached
 * OkHttp client. Its callback posts parsing and view updates to the main thread. Parsing writes
 * into the same Comic held in items, so a later bind of that item reads whatever was filled in.
 */
package com.lorsalix.lzmanga.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.base.ComicSource;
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
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.utils.CommonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ResultAdapter extends BaseRecycleViewAdapter<Comic> {
    private Context context;
    private RequestManager imageLoader;
    /**
     * Maps a source id to its parser and is created lazily by obtainParser. The network callback
     * reads it directly, which works because the bind that queued the request called obtainParser
     * for the same source first.
     */
    private Map<Integer, ComicSource> parserCache;

    /**
     * The Handler on the main looper is what lets the OkHttp callback below hand view updates back
     * to the UI thread.
     */
    public ResultAdapter(Context context, RecyclerView recyclerView,RequestManager imageLoader){
        super(context);
        this.context=context;
        this.imageLoader=imageLoader;
        mainHandler = new Handler(Looper.getMainLooper());
        this.recyclerView=recyclerView;
    }
    /**
     * Posts network results to the UI thread, since views may only be touched there.
     */
    private Handler mainHandler;

    private RecyclerView recyclerView;

    /**
     * One footer row, and onBindViewHolder treats the last adapter position as that footer.
     */
    @Override
    public int getFooterCount() {
        return 1;
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 1 gets the load-more footer layout, and every other type gets an item_result
        // row.
        if(viewType==1)
        {
            return new MyFooterViewHolder(inflater.inflate(R.layout.subview_recycleview_loadfooter,parent,false));
        }
        else
        {
            View v = inflater.inflate(R.layout.item_result, parent, false);
            return new ViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any position but the last is a result row read from items at the same index, which lines
        // up because getHeaderCount returns 0.
        if (position != getItemCount()-1)
        {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final Comic comic = items.get(position);
            // Recycled holders may still show the hidden label from an earlier comic, so it is
            // reset here; only the stored-data branch below can show it again.
            viewHolder.tvHidden.setVisibility(View.GONE);
            if (comic.getTitle() != null) {
                 // Double quotes are stripped from the title, so Blue Sky wrapped in quotes is
                 // shown as Blue Sky.
                 viewHolder.tvTitle.setText(comic.getTitle().replaceAll("\"",""));
            }
            viewHolder.tvSource.setText(getContext().getString(R.string.source_from).concat(CommonUtils.getSourceName(comic.getSource())));
            // The count is the number of comma-separated entries in sourceSet, e.g. "1,10,13"
            // splits into 3; an empty string still yields 1, because split returns one empty
            // element.
            viewHolder.tvSourceSet.setText(String.format(getContext().getResources().getString(R.string.total_source_list), comic.getSourceSet().split(",").length));

            if (comic.getIntro() != null && !comic.getIntro().isEmpty()) {
                viewHolder.tvIntro.setText(comic.getIntro());
            } else {
                viewHolder.tvIntro.setText("");
            }
            // Cleared first so a recycled holder never shows the previous comic's author; either
            // branch below may set it.
            viewHolder.tvAuthor.setText("");
            // Cover loading depends on the source: ids 1 and 10 send a fixed Referer header, 13
            // and 21 send the comic's cid as Referer, and the rest load the plain URL. All of them
            // show the default cover while loading and on error.
            if (comic.getSource() == 1||comic.getSource()==10) {
                GlideUrl glideUrl = new GlideUrl(comic.getCover(), new LazyHeaders.Builder()
                        .addHeader("Referer", "http://m.dmzj.com/")
                        .build());
                imageLoader.load(glideUrl)
                        .centerCrop().error(R.drawable.ic_default_novel_cover)
                        .placeholder(R.drawable.ic_default_novel_cover)
                        .into(viewHolder.resultComicImage);
            } else if (comic.getSource() == 13||comic.getSource()==21) {
                GlideUrl glideUrl = new GlideUrl(comic.getCover(), new LazyHeaders.Builder()
                        .addHeader("Referer", comic.getCid())
                        .build());
                imageLoader.load(glideUrl)
                        .centerCrop().error(R.drawable.ic_default_novel_cover)
                        .placeholder(R.drawable.ic_default_novel_cover)
                        .into(viewHolder.resultComicImage);
            } else {
                imageLoader.load(comic.getCover())
                        .centerCrop().error(R.drawable.ic_default_novel_cover)
                        .placeholder(R.drawable.ic_default_novel_cover)
                        .into(viewHolder.resultComicImage);
            }
        if ("花纤".equals(comic.getTitle())){
            Log.d("DEBUG","111111");
        }
        // obtainParser also puts this source's parser into parserCache, which the response
        // callback reads; the request is only sent in the branch below.
        Request infoRequest = obtainParser(comic.getSource()).getInfoRequest(comic.getCid());

            // Network work happens only when intro is null or empty or author is empty; otherwise
            // the stored values are shown directly and the hidden state is checked.
            if(comic.getIntro() == null ||comic.getIntro().isEmpty()||comic.getAuthor().isEmpty()){
                // enqueue returns at once and runs the callback on an OkHttp thread. onFailure
                // does nothing, so a failed fetch leaves the row with the values bound above.
                AppMain.getCacheHttpClient().newCall(infoRequest).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // A non-success status closes the response and leaves the row as bound.
                        if (response.isSuccessful()) {
                            try {
            final String html;
            // Other sources use body().string(), which takes the charset from the response's
            // Content-Type and falls back to UTF-8.
            if (comic.getSource() == 24) {
                // this source serves GB2312-encoded pages
                byte[] bytes = response.body().bytes();
                html = new String(bytes, "GB2312");
            } else {
                html = response.body().string();
            }
                                // Reading the body runs on the OkHttp callback thread. Parsing
                                // and the view updates are posted to the main thread.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // parseInfo fills the same comic object that is read below.
                                        try {
                                            // A parse exception drops the whole update, and the
                                            // comic may already hold whatever the parser wrote
                                            // before it failed.
                                            parserCache.get(comic.getSource()).parseInfo(html, comic);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        // The request may finish after this holder was recycled
                                        // for another row or after the list changed. The position
                                        // lookup and the identity check against items stop the
                                        // result from being drawn into the wrong row.
                                        int pos = viewHolder.getAdapterPosition();
                                        if (pos == RecyclerView.NO_POSITION || pos >= items.size() || items.get(pos) != comic) {
                                            return;
                                        }
                                        // The cover is reloaded only if parsing left a non-empty
                                        // URL, using the same Referer rules as the first bind.
                                        if (!TextUtils.isEmpty(comic.getCover())) {
                                            if (comic.getSource() == 1||comic.getSource()==10) {
                                                GlideUrl glideUrl = new GlideUrl(comic.getCover(), new LazyHeaders.Builder()
                                                        .addHeader("Referer", "http://m.dmzj.com/")
                                                        .build());
                                                imageLoader.load(glideUrl)
                                                        .centerCrop().error(R.drawable.ic_default_novel_cover)
                                                        .placeholder(R.drawable.ic_default_novel_cover)
                                                        .into(viewHolder.resultComicImage);
                                            } else if (comic.getSource() == 13||comic.getSource()==21) {
                                                GlideUrl glideUrl = new GlideUrl(comic.getCover(), new LazyHeaders.Builder()
                                                        .addHeader("Referer", comic.getCid())
                                                        .build());
                                                imageLoader.load(glideUrl)
                                                        .centerCrop().error(R.drawable.ic_default_novel_cover)
                                                        .placeholder(R.drawable.ic_default_novel_cover)
                                                        .into(viewHolder.resultComicImage);
                                            } else {
                                                imageLoader.load(comic.getCover())
                                                        .centerCrop().error(R.drawable.ic_default_novel_cover)
                                                        .placeholder(R.drawable.ic_default_novel_cover)
                                                        .into(viewHolder.resultComicImage);
                                            }
                                        }
                                        // A missing intro or "暂无" becomes "无简介" on the Comic
                                        // itself, so the next bind finds a non-empty intro.
                                        if (comic.getIntro() == null || TextUtils.isEmpty(comic.getIntro()) || comic.getIntro().equals("暂无")) {
                                            comic.setIntro("无简介");
                                        }
                                        viewHolder.tvIntro.setText(comic.getIntro());
                                        if (comic.getAuthor() != null && !comic.getAuthor().isEmpty() && !comic.getAuthor().equals("暂无")) {
                                            // Longer names are not cut: "..." is appended to the
                                            // full text, so a 12-character author shows as 15
                                            // characters.
                                            if (comic.getAuthor().length() > 10){
                                                viewHolder.tvAuthor.setText(comic.getAuthor().concat("..."));
                                            }else {
                                                viewHolder.tvAuthor.setText(comic.getAuthor());
                                            }
                                        } else {
                                            // Storing "未知" on the Comic also gives it a non-empty
                                            // author, so a later bind with a non-empty intro skips
                                            // the fetch.
                                            viewHolder.tvAuthor.setText("未知");
                                            comic.setAuthor("未知");
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            response.close();
                        }
                    }
                });
            }else{
                // Stored placeholders are mapped to display text without changing the Comic: a
                // "暂无" intro shows as "无简介", and a "暂无" or "UNKNOWN" author shows as "未知".
                if (!comic.getIntro().equals("暂无")) {
                    viewHolder.tvIntro.setText(comic.getIntro());
                }else {
                    viewHolder.tvIntro.setText("无简介");
                }
                if (!comic.getAuthor().equals("暂无")&&!comic.getAuthor().equals("UNKNOWN")){
                    viewHolder.tvAuthor.setText(comic.getAuthor());
                }else {
                    viewHolder.tvAuthor.setText("未知");
                }

                // a non-zero result marks the comic as sold over
                if (comic.getTitle() != null && ComicStore.getHiddenHelper().getHiddenState(comic.getTitle().trim(), comic.getAuthor().trim()) != 0) {
                    comic.setSoldOver(true);
                    viewHolder.tvHidden.setVisibility(View.VISIBLE);
                } else {
                    // A zero state hides the label but leaves soldOver as it was. This check runs
                    // only in this branch, so rows bound through the fetch branch keep the label
                    // hidden by the reset above.
                    viewHolder.tvHidden.setVisibility(View.GONE);
                }


            }

        }else {
            // The last position is drawn by the base class's footer binding.
            bindFooter(holder,position);
        }
    }


    class ViewHolder extends BaseRecycleViewAdapter<Comic>.ItemViewHolder {
        @BindView(R.id.result_linear)
        LinearLayout result_linear;
        @BindView(R.id.result_comic_image)
        ImageView resultComicImage;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_author)
        TextView tvAuthor;
        @BindView(R.id.tv_intro)
        TextView tvIntro;
        @BindView(R.id.tv_source)
        TextView tvSource;
        @BindView(R.id.tv_source_set)
        TextView tvSourceSet;
        @BindView(R.id.tv_hidden)
        TextView tvHidden;
        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Returns one parser per source id, built on first use and then reused from parserCache, which
     * is created here on the first call; the lint suppression covers the Integer-keyed HashMap.
     * Ids 1 to 33 map to parser classes, and any other id reaches put with null.
     */
    @SuppressLint("UseSparseArrays")
    private ComicSource obtainParser(int sourceId){
        if(parserCache == null)
            parserCache = new HashMap<>();
        ComicSource parser = parserCache.get(sourceId);
        if(parser == null) {
            switch (sourceId) {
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
                case 11:
                    parser = new Test();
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
                    parser = new Smh();
                    break;
                case 16:
                    parser = new Mh517();
                    break;
                case 17:
                    parser = new Mh77();
                    break;
                case 18:
                    parser = new Mhp();
                    break;
                case 19:
                    parser = new MMmh();
                    break;
                case 20:
                    parser = new Kumh();
                    break;
                case 21:
                    parser = new Xxmh();
                    break;
                case 22:
                    parser = new Mhtao();
                    break;
                case 23:
                    parser = new Mh1234();
                    break;
                case 24:
                    parser = new CXmh();
                    break;
                case 25:
                    parser =new Lovemh();
                    break;
                case 26:
                    parser = new Acg456mh();
                    break;
                case 27:
                    parser =new Dggmh();
                    break;
                case 28:
                    parser = new J8mh();
                    break;
                case 29:
                    parser = new Mhl_mh();
                    break;
                case 30:
                    parser = new Mht_mh();
                    break;
                case 31:
                    parser = new SevenTwomh();
                    break;
                case 32:
                    parser =new LLmh();
                    break;
                case 33:
                    parser = new QinQin_mh();
                    break;
            }
            // A null parser is stored for unknown ids too, but since get returns null for it,
            // every later call for that id runs the switch again.
            parserCache.put(sourceId, parser);
        }
        return parser;
    }
}
