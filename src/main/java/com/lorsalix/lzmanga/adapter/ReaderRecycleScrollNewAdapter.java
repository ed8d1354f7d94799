/*
 * Feeds a RecyclerView of page images from an ordered list of ImageUrl entries that callers
 * append, insert, clear or replace, each change followed by its notify call. Each row shows a
 * placeholder over a hidden page view. loadImage picks in-memory bytes or a network address built
 * per sourceId, and hands it to the shared Glide RequestManager, whose listeners swap in the page
 * or a failure image and store the outcome under isLoadSuccess in the app settings. In local mode,
 * pages without bytes are first read from ComicStore and decoded on a worker thread. Taps on
 * either view go to one OnItemClickListener.
 */
package com.lorsalix.lzmanga.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.source.Dmw;
import com.lorsalix.lzmanga.source.Fcam;
import com.lorsalix.lzmanga.source.Hhmh;
import com.lorsalix.lzmanga.source.Qqmh;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.utils.BitmpUtils;
import com.lorsalix.lzmanga.widget.ReaderState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ReaderRecycleScrollNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    // 漫画更新源的id
    private int sourceId = -1;

    // 上下文变量 rm变量
    private Context context;
    /**
     * Every image load in this adapter goes through this Glide manager, so pending loads follow
     * whatever lifecycle it was created for.
     */
    private final RequestManager requestManager;

    // 是否跳过图片加载
    private boolean skipLoad;

    /**
     * This helper and the three below are created on first use inside the switch in loadImage and
     * then reused for every later row.
     */
    private Hhmh hhmhSource;

    private Qqmh qqmhSource;
    private  Dmw dmwSource;
    private  Fcam fcamSource;

    // 图片的url和点击事件接口
    public List<ImageUrl> imageUrls = new ArrayList<>();
    /**
     * Carries results from the worker thread and OkHttp callbacks back onto the main thread, where
     * views and Glide requests must be handled.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single receiver for taps from every row; the click handlers read this field at tap time,
     * so replacing it also affects rows already bound.
     */
    private OnItemClickListener itemClickListener;

    /**
     * The context is used only to inflate rows. sourceId stays at -1 until setSourceId is called,
     * and -1 matches no case in loadImage, so network pages stay on the placeholder.
     */
    public ReaderRecycleScrollNewAdapter(RequestManager requestManager, Context context){
        this.requestManager = requestManager;
        this.context = context;
    }

    /**
     * Read when a row is bound, so it affects rows bound after the call; rows already bound keep
     * the request they started with.
     */
    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * When true, loadImage stops right after showing the placeholder, so rows bound while it is
     * set stay on the placeholder until they are bound again.
     */
    public void setSkipLoad(boolean skipLoad) {
        this.skipLoad = skipLoad;
    }

    // 添加图片
    public void appendImages(List<ImageUrl> imageUrls){
        // Inserting at the current size appends; e.g. with 10 pages and 5 new ones, rows 10 to 14
        // are announced as inserted.
        insertImages(this.imageUrls.size(), imageUrls);
    }

    /**
     * index must lie between 0 and the current list size, or addAll throws
     * IndexOutOfBoundsException.
     */
    public void insertImages(int index, List<ImageUrl> imageUrls){
        // An empty list makes addAll return false, so no insert notification is sent.
        if (this.imageUrls.addAll(index, imageUrls))
            notifyItemRangeInserted(index, imageUrls.size());
    }

    // 清除图片
    public void clearImages(){
        imageUrls.clear();
        // A full refresh rather than a range removal, so every visible row is dropped or rebound.
        notifyDataSetChanged();
    }

    // 更新图片
    public void replaceImages(List<ImageUrl> imageUrls){
        // Entries are copied into the adapter's own list, so later adds or removals in the
        // caller's list do not reach it; the ImageUrl objects themselves are shared.
        this.imageUrls.clear();
        this.imageUrls.addAll(imageUrls);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView attaches the row itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.img_scroll_view, parent, false);
         return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position) {
        // Every holder comes from onCreateViewHolder, so the cast always holds.
        final ViewHolder viewHolder = (ViewHolder) holder;
        final ImageView readerImageView = viewHolder.readerImageView;
        final ImageView glideLoadView = viewHolder.glide_load;

        final ImageUrl url = imageUrls.get(position);
        // Tags the page view with the entry it now shows. The network callbacks in loadImage
        // compare this tag by identity to drop results for a row since rebound to another page.
        readerImageView.setTag(R.id.reader_image_view, url);

        // Caps the page at screen width and five screen heights; e.g. on a 1080x1920 screen, at
        // most 1080 by 9600.
        readerImageView.setMaxWidth(AppMain.screenWidth);
        readerImageView.setMaxHeight(AppMain.screenHeight * 5);

        // Both views report the page image view and the current adapter position. The listener
        // must be set before the first tap.
        readerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it reflects inserts made after binding; it
                // can be NO_POSITION while the row is being removed.
                itemClickListener.onItemClick(readerImageView, viewHolder.getAdapterPosition());
            }
        });

        // Taps on the placeholder are reported the same way, so a page that failed to load can
        // still be tapped.
        glideLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(readerImageView, viewHolder.getAdapterPosition());
            }
        });
        // 这里添加漫画离线阅读的支持
        if (imageUrls.get(position).getBitmap() == null && ReaderState.localMode && imageUrls.get(position).getChapter() != null) {
            // Reached only in local mode for entries with a chapter and no bytes yet. The thread
            // reads the stored page by chapter and page number and decodes it into the entry; the
            // entry stays without bytes if nothing is stored or decoding fails.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] bytes = ComicStore.getDataHelper().getImageData(Long.valueOf(url.getChapter()), url.getNum());
                    if (bytes != null) {
                        try {
                            // Decoded bytes stay on the ImageUrl, so a later bind of the same
                            // entry skips this thread and loads straight from memory.
                            url.setBitmap(BitmpUtils.decompress(bytes));
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (DataFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // The load is posted whether or not decoding worked, so a row that still shows
                    // this page is reset and then filled or left on the placeholder.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The holder may have been recycled while the thread ran, so the load
                            // happens only if it still has a valid position whose entry is this
                            // same object. E.g. if the row was rebound to page 7 meanwhile,
                            // imageUrls.get(current) is another entry and the stale load is
                            // skipped.
                            int current = viewHolder.getAdapterPosition();
                            if (current != RecyclerView.NO_POSITION && current < imageUrls.size() && imageUrls.get(current) == url)
                                loadImage(url, readerImageView, position, glideLoadView);
                        }
                    });
                }
            }).start();
        }else{
            // Entries that already have bytes, or that are outside local mode, load at once on the
            // main thread.
            loadImage(url, readerImageView, position, glideLoadView);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list directly, so every change to imageUrls needs a matching
        // notify call, as the mutators above make.
        return imageUrls.size();
    }

    /**
     * Resets the row to the placeholder first, since a recycled holder may still show a previous
     * page or failure image. It then picks one source in order: bytes in local mode, bytes
     * otherwise, then a network address when getUrls is non-null. position is used only to build
     * one source's Referer.
     */
    private void loadImage(final ImageUrl url, final ImageView imageView, final int position, final ImageView glideLoadView){
        glideLoadView.setImageResource(R.drawable.place_test);
        glideLoadView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        // Returns after the reset, leaving the placeholder visible and the page view gone.
        if (skipLoad)
            return;

        // Besides the listener, this branch shows the page view and records success right after
        // starting the request. A later failure callback switches the placeholder back and
        // overwrites the flag.
        if (ReaderState.localMode && url.getBitmap() != null) {
            // Glide decodes the byte array itself; override and fitCenter scale the result to fit
            // within the screen size.
            requestManager
                    .load(url.getBitmap())
                    .listener(new RequestListener<byte[], GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, byte[] model, Target<GlideDrawable> target, boolean isFirstResource) {
                            glideLoadView.setImageResource(R.drawable.place_fail);
                            glideLoadView.setVisibility(View.VISIBLE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, byte[] model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The placeholder is hidden only once Glide has an image.
                            // isLoadSuccess is one app-wide setting, so it reflects whichever row
                            // finished last.
                            glideLoadView.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                            return false;
                        }
                    })
                    .override(AppMain.screenWidth, AppMain.screenHeight)
                    .fitCenter()
                    .into(imageView);

            glideLoadView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
        }else if (url.getBitmap() != null){
            requestManager
                    .load(url.getBitmap())
                    .listener(new RequestListener<byte[], GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, byte[] model, Target<GlideDrawable> target, boolean isFirstResource) {
                            glideLoadView.setImageResource(R.drawable.place_fail);
                            glideLoadView.setVisibility(View.VISIBLE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, byte[] model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            glideLoadView.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                            return false;
                        }
                    })
                    .override(AppMain.screenWidth, AppMain.screenHeight)
                    .fitCenter()
                    .into(imageView);
        }else if (url.getUrls() != null){

            // This branch is entered when getUrls is non-null and loads the single address from
            // getUrl. sourceId selects how the request is built, and an id with no case loads
            // nothing, leaving the placeholder showing.
            switch (sourceId){
                case 2:
                case 8:

                    // These two ids share a fixed Referer header; LazyHeaders attaches it to the
                    // GlideUrl so Glide sends it with the image fetch.
                    GlideUrl glideUrl = new GlideUrl(url.getUrl(), new LazyHeaders.Builder()
                            .addHeader("Referer", "http://m.57mh.com/")
                            .build());

                    requestManager
                            .load(glideUrl)
                            .fitCenter()
                            .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    glideLoadView.setImageResource(R.drawable.place_fail);
                                    glideLoadView.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    glideLoadView.setVisibility(View.GONE);
                                    imageView.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                    return false;
                                }
                            })
                            .override(AppMain.screenWidth, AppMain.screenHeight)
                            .into(imageView);
                    break;
                case 4:
                    if(qqmhSource==null)
                        qqmhSource=new Qqmh();
                    // The Referer joins the helper's header with a 1-based page query; e.g.
                    // position 0 appends ?p=1 and position 4 appends ?p=5.
                    GlideUrl qqmhUrl = new GlideUrl(url.getUrl(), new LazyHeaders.Builder()
                            .addHeader("Referer", qqmhSource.getQQHeader().concat("?p=".concat(String.valueOf(position+1))))
                            .build());

                    requestManager
                            .load(qqmhUrl)
                            .fitCenter()
                            .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    glideLoadView.setImageResource(R.drawable.place_fail);
                                    glideLoadView.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    glideLoadView.setVisibility(View.GONE);
                                    imageView.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                    return false;
                                }
                            })
                            .override(AppMain.screenWidth, AppMain.screenHeight)
                            .into(imageView);
                    break;
                case 13:
                    if(fcamSource==null)
                        fcamSource=new Fcam();
                    // Here the Referer comes from the source helper rather than from the entry.
                    GlideUrl FCamUrl = new GlideUrl(url.getUrl(), new LazyHeaders.Builder()
                            .addHeader("Referer", fcamSource.getFCHeader())
                            .build());

                    requestManager
                            .load(FCamUrl)
                            .fitCenter()
                            .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    glideLoadView.setImageResource(R.drawable.place_fail);
                                    glideLoadView.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    glideLoadView.setVisibility(View.GONE);
                                    imageView.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                    return false;
                                }
                            })
                            .override(AppMain.screenWidth, AppMain.screenHeight)
                            .into(imageView);
                    break;
                case 1:
                case 10:
                     // A second fixed Referer, shared by ids 1 and 10 and sent the same way.
                     GlideUrl dmzjUrl = new GlideUrl(url.getUrl(), new LazyHeaders.Builder()
                                .addHeader("Referer", "http://m.dmzj.com/")
                                .build());

                        requestManager
                                .load(dmzjUrl)
                                .fitCenter()
                                .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        glideLoadView.setImageResource(R.drawable.place_fail);
                                        glideLoadView.setVisibility(View.VISIBLE);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        glideLoadView.setVisibility(View.GONE);
                                        imageView.setVisibility(View.VISIBLE);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                        return false;
                                    }
                                })
                                .override(AppMain.screenWidth, AppMain.screenHeight)
                                .into(imageView);

                    break;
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
                case 33:

                    // These ids load the plain address string with no extra headers.
                    requestManager
                            .load(url.getUrl())
                            .fitCenter()
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    glideLoadView.setImageResource(R.drawable.place_fail);
                                    glideLoadView.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    glideLoadView.setVisibility(View.GONE);
                                    imageView.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                    return false;
                                }
                            })
                            .override(AppMain.screenWidth, AppMain.screenHeight)
                            .into(imageView);

                    break;
                case 6:
                case 15:
                    // Removes every backslash from the address and stores the result back on the
                    // entry, so later binds see the cleaned form. The regex matches one literal
                    // backslash; e.g. a\/b becomes a/b.
                    url.setUrl(url.getUrl().replaceAll("\\\\", ""));
                    requestManager
                            .load(url.getUrl())
                            .fitCenter()
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    glideLoadView.setImageResource(R.drawable.place_fail);
                                    glideLoadView.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    glideLoadView.setVisibility(View.GONE);
                                    imageView.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                    return false;
                                }
                            })
                            .override(AppMain.screenWidth, AppMain.screenHeight)
                            .into(imageView);
                    break;
                case 7:
                    if (hhmhSource == null)
                        hhmhSource = new Hhmh();
                    // This source takes two network steps. OkHttp fetches a page through the
                    // shared caching client, parseLazy extracts the image address from its body,
                    // and only then is Glide given that address on the main thread.
                    Request request = hhmhSource.getLazyRequest(url.getUrl());
                    AppMain.getCacheHttpClient()
                            .newCall(request)
                            .enqueue(new Callback() {
                                // A network failure shows the failure placeholder.
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Drops the callback when the view has since been
                                            // bound to another entry, so a late failure cannot
                                            // mark the wrong page.
                                            if (imageView.getTag(R.id.reader_image_view) != url) return;
                                            glideLoadView.setImageResource(R.drawable.place_fail);
                                            glideLoadView.setVisibility(View.VISIBLE);
                                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // A non-success response is closed and otherwise ignored.
                                    // string() reads the whole body and closes it.
                                    if (response.isSuccessful()){
                                        // parseLazy runs on the OkHttp callback thread with an
                                        // empty second argument; only the resulting address
                                        // crosses to the main thread.
                                        final String address = hhmhSource.parseLazy(response.body().string(), "");
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The same identity check as in onFailure, made
                                                // again after the hop to the main thread, because
                                                // the row may have been rebound in between.
                                                if (imageView.getTag(R.id.reader_image_view) != url) return;
                                                requestManager
                                                        .load(address)
                                                        .listener(new RequestListener<String, GlideDrawable>() {
                                                            @Override
                                                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                                glideLoadView.setImageResource(R.drawable.place_fail);
                                                                glideLoadView.setVisibility(View.VISIBLE);
                                                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                                glideLoadView.setVisibility(View.GONE);
                                                                imageView.setVisibility(View.VISIBLE);
                                                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                                                return false;
                                                            }
                                                        })
                                                        .override(AppMain.screenWidth, AppMain.screenHeight)
                                                        .fitCenter()
                                                        .into(imageView);
                                            }
                                        });
                                    } else {
                                        response.close();
                                    }
                                }
                            });
                    break;
                case 5:
                    if(dmwSource==null)
                        dmwSource=new Dmw();
                     // Reuses the glideUrl variable declared under ids 2 and 8, which is in scope
                     // for the whole switch body. The Referer is taken from the entry's own
                     // header.
                     glideUrl = new GlideUrl(url.getUrl(), new LazyHeaders.Builder()
                            .addHeader("Referer",url.getHeader() )
                            .build());

                    requestManager
                            .load(glideUrl)
                            .fitCenter()
                            .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    glideLoadView.setImageResource(R.drawable.place_fail);
                                    glideLoadView.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    glideLoadView.setVisibility(View.GONE);
                                    imageView.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                    return false;
                                }
                            })
                            .override(AppMain.screenWidth, AppMain.screenHeight)
                            .into(imageView);
                    break;
            }
        }
    }

    /**
     * Replaces any earlier listener; rows already bound use the new one on their next tap.
     */
    public void  setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.itemClickListener = onItemClickListener;
    }

    /**
     * itemview is always the row's page image view, even when the tap hit the placeholder, and
     * position may be NO_POSITION.
     */
    public interface OnItemClickListener{
        void onItemClick(View itemview, int position);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. The constructor
     * looks up both views by id directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.reader_image_view)
        ImageView readerImageView;
        @BindView(R.id.glide_load)
        ImageView glide_load;
        ViewHolder(View itemView) {
            super(itemView);
            readerImageView =  itemView.findViewById(R.id.reader_image_view);
            glide_load=itemView.findViewById(R.id.glide_load);
        }
    }
}
