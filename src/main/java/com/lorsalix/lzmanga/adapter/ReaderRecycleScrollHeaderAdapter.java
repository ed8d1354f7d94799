/*
 * Binds manga page images into recycled reader rows. convert passes each ImageUrl item to
 * loadImage, which either decodes a stored page on a worker thread or goes straight to bindImage,
 * and bindImage chooses how to fetch the picture. Pages that already hold image bytes load from
 * memory. The rest load by URL, using a per-source Referer header, a cleaned URL, or, for one
 * source, a first HTTP call that yields the real image address. Each row's view is tagged with its
 * ImageUrl, so late worker or network results are dropped if the row was rebound, and such results
 * return through a main-looper Handler before touching views.
 */
package com.lorsalix.lzmanga.adapter;

import android.os.Handler;
import android.os.Looper;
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
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.source.Dmw;
import com.lorsalix.lzmanga.source.Fcam;
import com.lorsalix.lzmanga.source.Hhmh;
import com.lorsalix.lzmanga.source.Qqmh;
import com.lorsalix.lzmanga.utils.BitmpUtils;
import com.lorsalix.lzmanga.widget.ReaderState;

import java.io.IOException;
import java.util.zip.DataFormatException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ReaderRecycleScrollHeaderAdapter extends BaseQuickAdapter {

    /**
     * Selects the URL-loading branch in bindImage. It stays 0 until setSourceType is called, and
     * no switch case handles 0, so URL-only pages would load nothing.
     */
    private int sourceType;
    /**
     * Each source helper below is created lazily, on the first bind that needs it, and is reused
     * for every later bind of that source type.
     */
    private Qqmh qqmhSource;
    private Dmw dmzjSource;
    private Fcam fcamSource;
    private Hhmh hhmhSource;
    /**
     * Created from the first bound row's context and kept for every later load. All rows share one
     * Glide request manager, tied to that context.
     */
    private RequestManager glideRequests;
    /**
     * Bound to the main looper so that work finished on the decode thread or on OkHttp callback
     * threads can touch views safely.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When true, bindImage only resets the row to its placeholder state and starts no load. No
     * code here sets it, so it stays false.
     */
    private boolean skipLoad;

    /**
     * The adapter is untyped, so every item is cast to ImageUrl. Any other item type throws
     * ClassCastException here.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        loadImage(helper, (ImageUrl) item);
    }

    /**
     * Decides whether a page needs its stored bytes read before binding. Otherwise it binds at
     * once.
     */
    protected void loadImage(final BaseViewHolder holder, final ImageUrl imageUrl) {
        // The tag must be set before any async work starts. The later identity checks compare
        // against it to tell whether this holder still shows the same page.
        holder.itemView.setTag(R.id.reader_image_view, imageUrl);
        // The disk read runs only in local mode, for a chapter-linked page whose bytes are not yet
        // in memory. A page decoded once keeps its bitmap, so rebinding it skips this thread.
        if (imageUrl.getBitmap() == null && ReaderState.localMode && imageUrl.getChapter() != null) {
            // read the stored page off the main thread, then bind on the handler
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {

                            // Stored page data is looked up by the chapter, converted to a Long,
                            // and the page number. The call runs on the new thread, off the main
                            // thread.
                            byte[] bytes = ComicStore.
                                    getDataHelper().
                                    getImageData(Long.valueOf(imageUrl.getChapter()), imageUrl.getNum());

                            try {
                                // If nothing is stored, or decompression throws below, the bitmap
                                // stays null. bindImage then falls through to the URL-based
                                // branches.
                                if (bytes != null) {
                                    imageUrl.setBitmap(BitmpUtils.decompress(bytes));
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (DataFormatException e) {
                                e.printStackTrace();
                            }

                            // Runs whatever the decode outcome, so the row is always bound once
                            // the worker finishes.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Identity check against the tag: if the holder was recycled
                                    // for another page while the thread ran, this stale result is
                                    // dropped instead of overwriting the new page.
                                    if (holder.itemView.getTag(R.id.reader_image_view) == imageUrl) {
                                        bindImage(imageUrl,holder);
                                    }
                                }
                            });
                        }
                    }
            ).start();
        } else {
            // The bitmap is already present, or local mode is off, or there is no chapter, so
            // binding happens synchronously on the calling thread.
            bindImage(imageUrl,holder);
        }
    }

    /**
     * Starts the image load for one page. With BaseViewHolder, setGone(id, true) shows a view and
     * setGone(id, false) hides it. The glide_load view serves as the loading or failure
     * placeholder, and reader_image_view shows the page.
     */
    private void bindImage(final ImageUrl url, final BaseViewHolder holder) {
        // Resets a recycled row: the placeholder image returns and shows, and the page view hides
        // until a load reports ready. This keeps the previous page's picture from showing through.
        holder.setImageResource(R.id.glide_load,R.drawable.place_test);
        holder.setGone(R.id.glide_load,true);
        holder.setGone(R.id.reader_image_view,false);
        // Returning here leaves the row showing only the placeholder.
        if (skipLoad)return;
        if (glideRequests == null) {
            glideRequests = Glide.with(holder.itemView.getContext());
        }
        // In-memory bytes take priority over any URL. The local-mode case and the plain case below
        // issue the same Glide load.
        if (ReaderState.localMode && url.getBitmap() != null) {

            // getBitmap holds raw bytes, as the byte[] listener type shows. The override to screen
            // size, together with fitCenter, bounds the decoded image to the screen dimensions.
            glideRequests.load(url.getBitmap())
                    .listener(new RequestListener<byte[], GlideDrawable>() {

                        @Override
                        public boolean onException(Exception e, byte[] model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // On failure the placeholder switches to the fail drawable and stays
                            // visible. The shared isLoadSuccess setting is written false, so it
                            // always reflects the most recently finished load across all rows.
                            holder.setImageResource(R.id.glide_load, R.drawable.place_fail);
                            holder.setGone(R.id.glide_load, true);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                            // Returning false lets Glide carry on with its default handling of the
                            // result.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, byte[] model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // On success the placeholder hides and the page view shows, and
                            // isLoadSuccess is written true.
                            holder.setGone(R.id.glide_load, false);
                            holder.setGone(R.id.reader_image_view, true);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                            return false;
                        }
                    })
                    .override(AppMain.screenWidth, AppMain.screenHeight)
                    .fitCenter()
                    .into((ImageView) holder.getView(R.id.reader_image_view));

            // This block runs right after the request is issued, without waiting for the listener.
            // In local mode the page view shows and isLoadSuccess is true as soon as loading
            // starts.
            holder.setGone(R.id.glide_load, false);
            holder.setGone(R.id.reader_image_view, true);
            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);

        } else if(url.getBitmap() != null){
            // Outside local mode, bytes already set on the item are used the same way. Here only
            // the listener changes the views.
            glideRequests.load(url.getBitmap())
                    .listener(new RequestListener<byte[], GlideDrawable>() {

                        @Override
                        public boolean onException(Exception e, byte[] model, Target<GlideDrawable> target, boolean isFirstResource) {
                            holder.setImageResource(R.id.glide_load, R.drawable.place_fail);
                            holder.setGone(R.id.glide_load, true);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, byte[] model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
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
            // URL loading requires getUrls to be non-null, while each branch reads the single
            // getUrl value. If getUrls is null, or sourceType matches no case, the row keeps its
            // placeholder.
            if(url.getUrls() != null){
                switch (sourceType){
                    // Types 1 and 10 load the URL with the same fixed Referer header, wrapped in a
                    // GlideUrl so Glide sends it with the image request.
                    case 1:
                    case 10:
                    {
                        String path = url.getUrl();
                        GlideUrl glideUrl = new GlideUrl(
                                path, new LazyHeaders.Builder()
                                .addHeader("Referer", "http://m.dmzj.com/")
                                .build());
                        glideRequests.load(glideUrl)
                                .fitCenter()
                                .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                    @Override
                                    public boolean onException(
                                            Exception e, GlideUrl model,
                                            Target<GlideDrawable> target,
                                            boolean isFirstResource) {
                                        holder.setImageResource(R.id.glide_load, R.drawable.place_fail);
                                        holder.setGone(R.id.glide_load, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(
                                            GlideDrawable resource,
                                            GlideUrl model,
                                            Target<GlideDrawable> target,
                                            boolean isFromMemoryCache, boolean isFirstResource) {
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
                    // Type 13 takes its Referer value from the Fcam helper rather than a constant.
                    case 13:{
                        if(fcamSource == null){
                            fcamSource = new Fcam();
                        }
                        String path = url.getUrl();
                        GlideUrl glideUrl = new GlideUrl(
                                path, new LazyHeaders.Builder()
                                .addHeader("Referer",fcamSource.getFCHeader())
                                .build());

                        glideRequests.load(glideUrl)
                                .fitCenter()
                                .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                    @Override
                                    public boolean onException(
                                            Exception e, GlideUrl model,
                                            Target<GlideDrawable> target,
                                            boolean isFirstResource) {
                                        holder.setImageResource(R.id.glide_load, R.drawable.place_fail);
                                        holder.setGone(R.id.glide_load, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(
                                            GlideDrawable resource,
                                            GlideUrl model,
                                            Target<GlideDrawable> target,
                                            boolean isFromMemoryCache, boolean isFirstResource) {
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
                    // Type 4 builds a per-page Referer: the Qqmh base header plus a query carrying
                    // the row's one-based position. For the first row, layout position 0 appends
                    // "?p=1", and position 9 appends "?p=10".
                    case 4:{
                        if(qqmhSource == null){
                            qqmhSource = new Qqmh();
                        }
                        String path = url.getUrl();
                        GlideUrl glideUrl = new GlideUrl(
                                path, new LazyHeaders.Builder()
                                .addHeader("Referer", qqmhSource.getQQHeader()
                                        .concat("?p=".concat(String.valueOf(holder.getLayoutPosition() + 1))))
                                .build());

                        glideRequests.load(glideUrl)
                                .fitCenter()
                                .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                    @Override
                                    public boolean onException(
                                            Exception e, GlideUrl model,
                                            Target<GlideDrawable> target,
                                            boolean isFirstResource) {
                                        holder.setImageResource(R.id.glide_load, R.drawable.place_fail);
                                        holder.setGone(R.id.glide_load, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(
                                            GlideDrawable resource,
                                            GlideUrl model,
                                            Target<GlideDrawable> target,
                                            boolean isFromMemoryCache, boolean isFirstResource) {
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
                    // Type 5 uses the Referer stored on the page item itself. The Dmw helper
                    // created just above is not consulted in this branch.
                    case 5:{
                        if(dmzjSource == null){
                            dmzjSource = new Dmw();
                        }
                        String path = url.getUrl();
                        GlideUrl glideUrl = new GlideUrl(
                                path, new LazyHeaders.Builder()
                                .addHeader("Referer", url.getHeader())
                                .build());

                        glideRequests.load(glideUrl)
                                .fitCenter()
                                .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                    @Override
                                    public boolean onException(
                                            Exception e, GlideUrl model,
                                            Target<GlideDrawable> target,
                                            boolean isFirstResource) {
                                        holder.setImageResource(R.id.glide_load, R.drawable.place_fail);
                                        holder.setGone(R.id.glide_load, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(
                                            GlideDrawable resource,
                                            GlideUrl model,
                                            Target<GlideDrawable> target,
                                            boolean isFromMemoryCache, boolean isFirstResource) {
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
                    // Types 2 and 8 share a fixed Referer header, as types 1 and 10 do.
                    case 2:
                    case 8:
                    {
                        String path = url.getUrl();
                        GlideUrl glideUrl = new GlideUrl(
                                path, new LazyHeaders.Builder()
                                .addHeader("Referer", "http://m.57mh.com/")
                                .build());

                        glideRequests.load(glideUrl)
                                .fitCenter()
                                .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                    @Override
                                    public boolean onException(
                                            Exception e, GlideUrl model,
                                            Target<GlideDrawable> target,
                                            boolean isFirstResource) {
                                        holder.setImageResource(R.id.glide_load, R.drawable.place_fail);
                                        holder.setGone(R.id.glide_load, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(
                                            GlideDrawable resource,
                                            GlideUrl model,
                                            Target<GlideDrawable> target,
                                            boolean isFromMemoryCache, boolean isFirstResource) {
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
                    // Types 6 and 15 load a plain string URL after removing backslashes.
                    case 6:
                    case 15:{
                        // The regex "\\\\" matches one literal backslash, so an escaped address
                        // such as "a\/b" becomes "a/b". The cleaned value is written back to the
                        // item, so later binds see it already stripped.
                        url.setUrl(url.getUrl().replaceAll("\\\\", ""));
                        glideRequests.load(url.getUrl())
                                .fitCenter()
                                .listener(new RequestListener<String, GlideDrawable>() {

                                    @Override
                                    public boolean onException(Exception e, String model,
                                                     Target<GlideDrawable> target,
                                                     boolean isFirstResource) {
                                        holder.setImageResource(R.id.glide_load, R.drawable.place_fail);
                                        holder.setGone(R.id.glide_load, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource,
                                                     String model,
                                                     Target<GlideDrawable> target,
                                                     boolean isFromMemoryCache,
                                                     boolean isFirstResource) {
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
                    // The listed types need no header or rewriting. The stored URL string is
                    // loaded as is.
                    case 3:
                    case 9:
                    case 11:
                    case 12:
                    case 14:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:{
                        glideRequests.load(url.getUrl())
                                .fitCenter()
                                .listener(new RequestListener<String, GlideDrawable>() {

                                    @Override
                                    public boolean onException(Exception e, String model,
                                                     Target<GlideDrawable> target,
                                                     boolean isFirstResource) {
                                        holder.setImageResource(R.id.glide_load, R.drawable.place_fail);
                                        holder.setGone(R.id.glide_load, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource,
                                                     String model,
                                                     Target<GlideDrawable> target,
                                                     boolean isFromMemoryCache,
                                                     boolean isFirstResource) {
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
                    // Type 7 needs two steps: an HTTP request for the page URL whose response
                    // contains the real image address, then a Glide load of that address.
                    case 7:{
                        if(hhmhSource == null){
                            hhmhSource = new Hhmh();
                        }
                        // Hhmh builds the request from the page URL, and it is sent through the
                        // app's caching OkHttp client. enqueue delivers the callbacks on an OkHttp
                        // background thread, not the main thread.
                        Request request = hhmhSource.getLazyRequest(url.getUrl());
                        AppMain.getCacheHttpClient().newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // Hops to the main thread before touching views. The tag check
                                // then skips the update if the row now shows a different page.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (holder.itemView.getTag(R.id.reader_image_view) != url) return;
                                        holder.setImageResource(R.id.glide_load, R.drawable.place_fail);
                                        holder.setGone(R.id.glide_load, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // A non-2xx response is ignored, with no fail
                                // image shown.
                                if(response.isSuccessful()){
                                    // ResponseBody.string reads the whole body and closes it.
                                    // parseLazy then extracts the image address from that text,
                                    // with an empty string as its second argument.
                                    final String address = hhmhSource.parseLazy(response.body().string(), "");
                                    // The Glide load must start on the main thread, so it is
                                    // posted to the main-looper handler.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Re-checked on the main thread, because the row may
                                            // have been rebound while the HTTP call was in flight.
                                            if (holder.itemView.getTag(R.id.reader_image_view) != url) return;
                                            // The parsed address loads with the same listener,
                                            // size and fit rules as the other branches, but with
                                            // no Referer header.
                                            glideRequests.load(address)
                                                    .listener(new RequestListener<String, GlideDrawable>() {

                                                        @Override
                                                        public boolean onException(Exception e, String model,
                                                                         Target<GlideDrawable> target,
                                                                         boolean isFirstResource) {
                                                            holder.setImageResource(R.id.glide_load, R.drawable.place_fail);
                                                            holder.setGone(R.id.glide_load, true);
                                                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(
                                                                GlideDrawable resource,
                                                                String model,
                                                                Target<GlideDrawable> target,
                                                                boolean isFromMemoryCache,
                                                                boolean isFirstResource) {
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
                                    // The unread response must still be closed to release its
                                    // connection.
                                    response.close();
                                }
                            }
                        });
                    }
                    break;
                }
            }
        }
    }

    /**
     * Passes 0 as the layout resource id to BaseQuickAdapter. Because the constructor is
     * protected, only subclasses and same-package code can create the adapter.
     */
    protected ReaderRecycleScrollHeaderAdapter() {
        super(0);
    }

    /**
     * Affects only rows bound after the call. Rows already loading keep the branch chosen when
     * they were bound.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
