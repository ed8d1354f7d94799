/*
 * Binds reader pages to a RecyclerView list. Each item is an ImageUrl: convert passes it to
 * convertImage, which first tries to fill the item's byte array from a locally stored image file
 * and then calls loadImage. loadImage resets the row to its loading state and writes the page
 * number within the chapter, computed by getChapterPage from the static chapter list. Unless
 * paused, it then starts a Glide request through the caller's RequestManager, choosing the Referer
 * header and URL cleanup by sourceType. Every request's listener toggles the same loading, number,
 * hint and image views and writes an isLoadSuccess flag to the app settings. Recycling a row
 * clears its Glide request so a late result cannot land in a reused view.
 */
package com.lorsalix.lzmanga.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.act.ReaderScrollHeaderActivity;
import com.lorsalix.lzmanga.bean.ChapterBean;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.source.Dmw;
import com.lorsalix.lzmanga.source.Fcam;
import com.lorsalix.lzmanga.source.Hhmh;
import com.lorsalix.lzmanga.source.Mhp;
import com.lorsalix.lzmanga.source.Qqmh;
import com.lorsalix.lzmanga.source.Xxmh;
import com.lorsalix.lzmanga.utils.BitmapUtils;
import com.lorsalix.lzmanga.widget.ReaderState;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A raw BaseQuickAdapter, so items arrive as Object and convert casts them to ImageUrl; a list
 * holding any other type fails with ClassCastException at bind time.
 */
public class ReaderRecycleScrollHeaderPlaceAdapter extends BaseQuickAdapter {
    /**
     * When true, loadImage still sets up the placeholder views and page number but starts no
     * request; the flag is read only at bind time.
     */
    private boolean paused;
    /**
     * Selects the loading branch in loadImage; the default -1 matches no case, so until
     * setSourceType is called no network image is requested.
     */
    private int sourceType = -1;
    /**
     * The source helpers are created lazily the first time their case runs and are then reused for
     * the life of the adapter.
     */
    private Dmw dmwSource;
    private Hhmh hhmhSource;
    private Qqmh qqmhSource;
    private Mhp mhpSource;
    private Fcam fcamSource;
    private Xxmh xxmhSource;
    /**
     * Bound to the main looper, because the OkHttp callbacks in case 7 run on a background thread
     * and must post here before touching views or starting Glide.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Supplied by the caller; every Glide load in this adapter goes through it rather than through
     * a fresh Glide.with call.
     */
    private final RequestManager glideManager;
    /**
     * Called by BaseQuickAdapter on each bind; all page-specific work happens in convertImage.
     */
    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        convertImage(holder,(ImageUrl) item);
    }

    /**
     * Routed through recycleHolder so the same clean-up can also be called directly by other code.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        recycleHolder(baseViewHolder);
    }
    /**
     * layoutResId must provide reader_image_view, glide_load, glide_number and glide_hint, because
     * loadImage and the listeners toggle all four views by id.
     */
    public ReaderRecycleScrollHeaderPlaceAdapter(int layoutResId, @Nullable List<ImageUrl> data,RequestManager glideManager) {
        super(layoutResId, data);
        this.glideManager = glideManager;
    }
    /**
     * Takes effect on the next bind only; rows already on screen are not reloaded.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
    /**
     * Has no effect on requests already started; it only stops new ones from being started in
     * loadImage.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }
    // 回收View时清除该View上的Glide请求
    public void recycleHolder(BaseViewHolder holder) {
        // The null checks let this run for a holder whose layout lacks the image view;
        // super.onViewRecycled still runs in either case.
        if(holder != null && holder.getView(R.id.reader_image_view) != null){
            Log.e(TAG, "onViewRecycled: 回收"+holder.getPosition());
            // Glide.clear cancels any pending load for the view and releases its resource, so a
            // response for the previous page cannot be drawn into the reused row.
            Glide.clear(holder.getView(R.id.reader_image_view));
        }
        super.onViewRecycled(holder);
    }

    protected void convertImage(final BaseViewHolder holder, final ImageUrl url) {
        // A non-empty chapter marks a page that may be stored locally. The chapter text must parse
        // as a long, because Long.valueOf sits outside the try and would throw otherwise.
        if (!TextUtils.isEmpty(url.getChapter())) {
            //本地
            String s = ComicStore.getDataHelper().getImagePath(Long.valueOf(url.getChapter()), url.getNum());
            if (s != null) {
                File file = new File(s);
                if (file.exists()) {
                    try {
                        // The file is decoded and re-encoded to bytes on the bind thread. On any
                        // failure the exception is only printed and getBitmap keeps its old value,
                        // so loadImage falls through to the network branch if it is still null.
                        url.setBitmap(BitmapUtils.toBytes(BitmapUtils.decodeFile(file)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Called whether or not a local file was found; loadImage itself prefers local bytes
            // over URLs.
            loadImage( url, holder);
        } else {
            // Pages with no chapter skip the local lookup and go straight to URL loading.
            loadImage(url, holder);
        }
    }
    /**
     * 计算列表位置在所属章节中的页码（从1开始）
     */
    private int getChapterPage(int currentpage){
        // temp holds the last list position covered by the chapters walked so far, so it starts at
        // -1 before the first chapter.
        int temp = -1;
        // 当前章节的起始位置
        int currentstar = 0;
        int tempchapters=0;
        // Chapters are walked in order, so chapterBeans must list them in the same order and with
        // the same sizes as the adapter's data. Example: sizes 5 and 3 at position 6. The first
        // pass gives temp=4, and since 6>4, currentstar becomes 5. The second pass gives temp=7,
        // and since 5<=6<=7, tempchapters=1 and the method returns 2.
        for(ChapterBean  bean : ReaderScrollHeaderActivity.chapterBeans){
            // Each chapter covers getSize positions, so adding it moves temp to that chapter's
            // last position.
            temp += bean.getSize();
            // When ReaderState.chapters is null no chapter ever matches, tempchapters stays 0 and
            // the result is 1. The same happens for a position past the last chapter or for an
            // empty chapter list.
            if(currentpage <= temp && currentpage >= currentstar && ReaderState.chapters!=null){
                tempchapters = currentpage - currentstar;  //当前页页数计算方法
                break;
            }
            else{
                // On a miss the next chapter's start becomes the first position after this one.
                currentstar = temp + 1 ;
            }
        }
        // Converts the 0-based offset within the chapter into the 1-based page number shown in
        // glide_number.
        return ++tempchapters ;
    }
    private void loadImage(final ImageUrl url, final BaseViewHolder holder) {
        // The tag records which ImageUrl this row is currently bound to. The asynchronous case 7
        // callbacks compare against it and drop their result once the row has been rebound to
        // another page.
        holder.itemView.setTag(R.id.reader_image_view, url);
        // setGone(id, true) shows a view and setGone(id, false) hides it. Each bind starts with
        // the loading indicator and page number visible and the image and error hint hidden, which
        // clears any state left by the previous page.
        holder.setGone(R.id.glide_load,true);
        holder.setGone(R.id.glide_number,true);
        //显示该页在章节内的页码
        holder.setText(R.id.glide_number,""+getChapterPage(holder.getLayoutPosition()));
        holder.setGone(R.id.reader_image_view, false);
        holder.setGone(R.id.glide_hint, false);
        // Paused rows stay in the loading state and start their load only when bound again after
        // setPaused(false).
        if (paused) {
            return;
        }
        //本地有图片
        if(url.getBitmap()!=null) {
            // Glide decodes the byte array to at most screen size and fits it to the view.
            glideManager.load(url.getBitmap())
                    .listener(new RequestListener<byte[], GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, byte[] model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // On failure the indicator stays, the page number hides and the hint
                            // shows. Returning false lets Glide still apply its own error handling
                            // to the target.
                            holder.setGone(R.id.glide_load, true);
                            holder.setGone(R.id.glide_number,false);
                            holder.setGone(R.id.glide_hint, true);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, byte[] model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // On success the indicator hides and the image shows; the page number
                            // stays visible. Returning false lets Glide set the drawable on the
                            // ImageView itself.
                            holder.setGone(R.id.glide_load, false);
                            holder.setGone(R.id.reader_image_view, true);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                            Log.e(TAG, "本地加载: "+url.getChapter()+"页数"+url.getNum());
                            return false;
                        }
                    })
                    .override(AppMain.screenWidth, AppMain.screenHeight)
                    .fitCenter()
                    .into((ImageView) holder.getView(R.id.reader_image_view));
            // This write happens as soon as the request is started, before any result arrives. The
            // listener's later write replaces it, so the flag ends with whichever callback ran
            // last across all rows.
            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
        } else if (url.getUrls() != null) {
            Log.e(TAG, "在线位置"+holder.getLayoutPosition()+":"+url.getUrl());
            // The failed_place_img marker is handed to Glide as a plain string model with no
            // headers, whatever the source type.
            if(url.getUrl().equals("failed_place_img")){
                glideManager.load(url.getUrl())
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                holder.setGone(R.id.glide_load, true);
                                holder.setGone(R.id.glide_number,false);
                                holder.setGone(R.id.glide_hint, true);
                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                holder.setGone(R.id.glide_load, false);
                                holder.setGone(R.id.reader_image_view, true);
                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                return false;
                            }
                        })
                        .override(AppMain.screenWidth, AppMain.screenHeight)
                        .fitCenter()
                        .into((ImageView) holder.getView(R.id.reader_image_view));
            }else{
                // Each source type picks its headers and URL cleanup. The listener pattern is the
                // same in every branch, so a change to the row's visual states must be repeated in
                // each one.
                switch (sourceType) {
                    case 1:
                    case 10: {
                        // A fixed Referer is attached through GlideUrl and LazyHeaders. Glide's
                        // cache key for a GlideUrl is the URL alone, so the header does not affect
                        // caching.
                        GlideUrl glideUrl = new GlideUrl(url.getUrl(),
                                new LazyHeaders.Builder().addHeader("Referer", "http://m.dmzj.com/").build());
                        glideManager.load(glideUrl)
                                .fitCenter()
                                .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        holder.setGone(R.id.glide_load, true);
                                        holder.setGone(R.id.glide_number,false);
                                        holder.setGone(R.id.glide_hint, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                        return false;
                                    }
                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        holder.setGone(R.id.glide_load, false);
                                        holder.setGone(R.id.reader_image_view, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                        return false;
                                    }
                                })
                                .override(AppMain.screenWidth, AppMain.screenHeight)
                                .into((ImageView) holder.getView(R.id.reader_image_view));
                        break;
                    }
                    case 2:
                    case 8: {
                        // Same as the previous case, but with a different fixed Referer.
                        GlideUrl glideUrl = new GlideUrl(url.getUrl(),
                                new LazyHeaders.Builder().addHeader("Referer", "http://m.57mh.com/").build());
                        glideManager.load(glideUrl)
                                .fitCenter()
                                .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        holder.setGone(R.id.glide_load, true);
                                        holder.setGone(R.id.glide_number,false);
                                        holder.setGone(R.id.glide_hint, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                        return false;
                                    }
                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        holder.setGone(R.id.glide_load, false);
                                        holder.setGone(R.id.reader_image_view, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                        return false;
                                    }
                                })
                                .override(AppMain.screenWidth, AppMain.screenHeight)
                                .into((ImageView) holder.getView(R.id.reader_image_view));
                        break;
                    }
                    case 3:
                    case 9:
                    case 12:
                    case 14:
                    case 24:
                    case 26:
                    case 29:
                    case 33: {
                        // These types need no extra header, so the URL string is loaded as it
                        // stands.
                        glideManager.load(url.getUrl())
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        holder.setGone(R.id.glide_load, true);
                                        holder.setGone(R.id.glide_number,false);
                                        holder.setGone(R.id.glide_hint, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                        return false;
                                    }
                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        holder.setGone(R.id.glide_load, false);
                                        holder.setGone(R.id.reader_image_view, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                        Log.e(TAG, "在线加载: "+url.getUrl());
                                        return false;
                                    }
                                })
                                .override(AppMain.screenWidth, AppMain.screenHeight)
                                .fitCenter()
                                .into((ImageView) holder.getView(R.id.reader_image_view));
                        break;
                    }
                    case 4: {
                        GlideUrl glideUrl;
                        // qqmhSource is created once and reused only to build the Referer.
                        if(qqmhSource == null){
                            qqmhSource = new Qqmh();
                        }
                        // The Referer is getQQHeader plus a ?p= query holding the list position
                        // plus one, so position 0 gives ?p=1. This is the position in the whole
                        // list, not the page within the chapter that getChapterPage gives.
                        glideUrl =new GlideUrl(url.getUrl(),
                                new LazyHeaders.Builder()
                                        .addHeader("Referer"
                                                ,qqmhSource.getQQHeader().concat("?p=".concat(String.valueOf(holder.getLayoutPosition() + 1)))).build());
                        glideManager.load(glideUrl)
                                .fitCenter()
                                .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        holder.setGone(R.id.glide_load, true);
                                        holder.setGone(R.id.glide_number,false);
                                        holder.setGone(R.id.glide_hint, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                        return false;
                                    }
                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        holder.setGone(R.id.glide_load, false);
                                        holder.setGone(R.id.reader_image_view, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                        return false;
                                    }
                                })
                                .override(AppMain.screenWidth, AppMain.screenHeight)
                                .into((ImageView) holder.getView(R.id.reader_image_view));
                        break;
                    }
                    case 5: {
                        if(dmwSource == null){
                            dmwSource = new Dmw();
                        }
                        Log.e("BaseQuickAdapter", "setImageView header: "+url.getHeader() );
                        GlideUrl glideUrl;
                        // The Referer comes from the page's own getHeader value rather than from a
                        // fixed string.
                        glideUrl = new GlideUrl(url.getUrl(),
                                new LazyHeaders.Builder().addHeader("Referer"
                                                , url.getHeader())
                                        .build()
                        );
                        glideManager.load(glideUrl)
                                .fitCenter()
                                .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        holder.setGone(R.id.glide_load, true);
                                        holder.setGone(R.id.glide_number,false);
                                        holder.setGone(R.id.glide_hint, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                        return false;
                                    }
                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        holder.setGone(R.id.glide_load, false);
                                        holder.setGone(R.id.reader_image_view, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                        return false;
                                    }
                                })
                                .override(AppMain.screenWidth, AppMain.screenHeight)
                                .into((ImageView) holder.getView(R.id.reader_image_view));
                        break;
                    }
                    // For these types every backslash is removed before loading: the regex matches
                    // one backslash, so a\/b becomes a/b. setUrl writes the cleaned URL back into
                    // the item, so later binds see it already cleaned.
                    case 6:
                    case 15:
                    case 16:
                    case 17:
                    case 19:
                    case 20:
                    case 22:
                    case 23: {
                        // 转义字符去除
                        url.setUrl(url.getUrl().replaceAll("\\\\", ""));
                        glideManager.load(url.getUrl())
                                .fitCenter()
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        holder.setGone(R.id.glide_load, true);
                                        holder.setGone(R.id.glide_number,false);
                                        holder.setGone(R.id.glide_hint, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                        return false;
                                    }
                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        holder.setGone(R.id.glide_load, false);
                                        holder.setGone(R.id.reader_image_view, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                        return false;
                                    }
                                })
                                .override(AppMain.screenWidth, AppMain.screenHeight)
                                .into((ImageView) holder.getView(R.id.reader_image_view));
                        break;
                    }
                    case 7: {
                        // This type needs a second request: getLazyRequest builds an OkHttp
                        // request from the page URL, and the response is parsed into the real
                        // image address.
                        if(this.hhmhSource == null){
                            this.hhmhSource = new Hhmh();
                        }
                        Request lazyRequest = hhmhSource.getLazyRequest(url.getUrl());
                        // enqueue returns at once and the callbacks run on OkHttp's threads, which
                        // is why both of them post to handler.
                        AppMain.getCacheHttpClient().newCall(lazyRequest).enqueue(new Callback() {
                            // A failed lazy request shows the error hint, as a failed image load
                            // does, and Glide is never called for it.
                            @Override
                            public void onFailure(Call call, IOException e) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Skips the update when the row was recycled and rebound
                                        // to a different ImageUrl after the request began.
                                        if (holder.itemView.getTag(R.id.reader_image_view) != url) {
                                            return;
                                        }
                                        holder.setGone(R.id.glide_load, true);
                                        holder.setGone(R.id.glide_number,false);
                                        holder.setGone(R.id.glide_hint, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                    }
                                });
                            }
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The response body is read in full here, off the main thread, and
                                // parseLazy receives it with an empty second argument.
                                if(response.isSuccessful()){
                                    final String address = hhmhSource.parseLazy(response.body().string(), "");
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The same rebinding check as in onFailure, now run on
                                            // the main thread just before Glide starts.
                                            if (holder.itemView.getTag(R.id.reader_image_view) != url) {
                                                return;
                                            }
                                            // The parsed address is loaded as a plain string, with
                                            // no Referer header.
                                            glideManager
                                                    .load(address)
                                                    .listener(new RequestListener<String, GlideDrawable>() {
                                                        @Override
                                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                            holder.setGone(R.id.glide_load, true);
                                                            holder.setGone(R.id.glide_number,false);
                                                            holder.setGone(R.id.glide_hint, true);
                                                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                                            return false;
                                                        }
                                                        @Override
                                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                            holder.setGone(R.id.glide_load, false);
                                                            holder.setGone(R.id.reader_image_view, true);
                                                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                                            return false;
                                                        }
                                                    })
                                                    .override(AppMain.screenWidth, AppMain.screenHeight)
                                                    .fitCenter()
                                                    .into((ImageView) holder.getView(R.id.reader_image_view));
                                        }
                                    });
                                } else {
                                    // An unsuccessful status only closes the response; no hint is
                                    // shown and the row stays in its loading state.
                                    response.close();
                                }
                            }
                        });
                        // The break runs at once; the image arrives later through the posted
                        // callbacks.
                        break;
                    }
                    case 11:
                    case 18:
                    case 25:
                    case 27:
                    case 28:
                    case 30:
                    case 31:
                    case 32: {
                        if(mhpSource == null){
                            mhpSource = new Mhp();
                        }
                        // The Referer here is the image URL itself.
                        GlideUrl glideUrl = new GlideUrl(url.getUrl(),
                                new LazyHeaders.Builder().addHeader("Referer",url.getUrl()).build());
                        glideManager.load(glideUrl)
                                .fitCenter()
                                .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        holder.setGone(R.id.glide_load, true);
                                        holder.setGone(R.id.glide_number,false);
                                        holder.setGone(R.id.glide_hint, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                        return false;
                                    }
                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        holder.setGone(R.id.glide_load, false);
                                        holder.setGone(R.id.reader_image_view, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                        return false;
                                    }
                                })
                                .override(AppMain.screenWidth, AppMain.screenHeight)
                                .into((ImageView) holder.getView(R.id.reader_image_view));
                        break;
                    }
                    case 13: {
                        // 在加载图片之前先给url添加Headers
                        if(fcamSource == null){
                            fcamSource = new Fcam();
                        }
                        // The Referer comes from fcamSource.getFCHeader, which is called again on
                        // every bind.
                        GlideUrl glideUrl = new GlideUrl(url.getUrl(),
                                new LazyHeaders.Builder().addHeader("Referer",fcamSource.getFCHeader()).build());
                        glideManager.load(glideUrl)
                                .fitCenter()
                                .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        holder.setGone(R.id.glide_load, true);
                                        holder.setGone(R.id.glide_number,false);
                                        holder.setGone(R.id.glide_hint, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                        return false;
                                    }
                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        holder.setGone(R.id.glide_load, false);
                                        holder.setGone(R.id.reader_image_view, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                        return false;
                                    }
                                })
                                .override(AppMain.screenWidth, AppMain.screenHeight)
                                .into((ImageView) holder.getView(R.id.reader_image_view));
                        break;
                    }
                    case 21: {
                        // Only URLs containing readingbox get a Referer, taken from the page's
                        // getHeader value; other URLs load as plain strings. Both paths first
                        // strip every backslash and store the result back in the item.
                        if(url.getUrl().contains("readingbox")){
                            if(xxmhSource == null){
                                xxmhSource = new Xxmh();
                            }
                            // 转义字符去除
                            url.setUrl(url.getUrl().replaceAll("\\\\", ""));
                            String chapUrls = url.getUrl();
                            // The cleaned URL is read back after setUrl, so the request is built
                            // from the backslash-free form.
                            GlideUrl glideUrl = new GlideUrl(chapUrls,
                                    new LazyHeaders.Builder().addHeader("Referer",url.getHeader()).build());
                            glideManager.load(glideUrl)
                                    .fitCenter()
                                    .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            holder.setGone(R.id.glide_load, true);
                                            holder.setGone(R.id.glide_number,false);
                                            holder.setGone(R.id.glide_hint, true);
                                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                            return false;
                                        }
                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            holder.setGone(R.id.glide_load, false);
                                            holder.setGone(R.id.reader_image_view, true);
                                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                            return false;
                                        }
                                    })
                                    .override(AppMain.screenWidth, AppMain.screenHeight)
                                    .into((ImageView) holder.getView(R.id.reader_image_view));
                        }else{
                            // 转义字符去除
                            url.setUrl(url.getUrl().replaceAll("\\\\", ""));
                            // Non-readingbox pages go through a plain string load with no header.
                            glideManager.load(url.getUrl())
                                    .fitCenter()
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            holder.setGone(R.id.glide_load, true);
                                            holder.setGone(R.id.glide_number,false);
                                            holder.setGone(R.id.glide_hint, true);
                                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                            return false;
                                        }
                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            holder.setGone(R.id.glide_load, false);
                                            holder.setGone(R.id.reader_image_view, true);
                                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                            return false;
                                        }
                                    })
                                    .override(AppMain.screenWidth, AppMain.screenHeight)
                                    .into((ImageView) holder.getView(R.id.reader_image_view));
                        }
                        break;
                    }
                    // Unknown types, including the initial -1, start no load, so the row keeps its
                    // loading indicator and page number.
                    default: {
                        break;
                    }
                }
            }
        }
    }
}
