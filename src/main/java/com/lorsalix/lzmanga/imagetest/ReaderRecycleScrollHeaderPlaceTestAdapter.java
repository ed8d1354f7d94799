/*
 * Binds each ImageUrl to a page view through one of four paths: bytes the item already holds in
 * local mode, a remote address whose headers or cleanup depend on sourceType, a preliminary HTTP
 * lookup that parses the real address for type 7, or compressed bytes read from the comic database
 * on a worker thread. Each Glide request carries a pair of listeners that switch the loading
 * indicator and image view, write the isLoadSuccess setting and add at most one ImageEntry per
 * adapter position to the static ReaderScrollHeaderActivity.chapterGroups list. The callback for
 * the last position also logs the whole list. Asynchronous paths return to the UI through a
 * main-looper Handler and compare the view tag with the bound item before touching views.
 * sourceType must be set before remote items bind, because the default value matches no case.
 */
package com.lorsalix.lzmanga.imagetest;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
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
import com.lorsalix.lzmanga.source.Qqmh;
import com.lorsalix.lzmanga.utils.BitmpUtils;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.widget.ReaderState;

import java.io.IOException;
import java.util.List;
import java.util.zip.DataFormatException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adapter for the scrolling reader test screen. It binds each ImageUrl item to a page view and
 * picks a loading path from local mode and sourceType. It records one load outcome per position in
 * ReaderScrollHeaderActivity.chapterGroups, which is later logged.
 */
public class ReaderRecycleScrollHeaderPlaceTestAdapter extends BaseQuickAdapter {
    /**
     * Glide request manager supplied by the caller. Every load in this adapter goes through it, so
     * requests follow the lifecycle it was created for. Only the static Glide.clear in
     * releaseHolder bypasses it.
     */
    private final RequestManager glideManager;
    /**
     * When true, loadImage resets the page views and returns before starting any request. Pages
     * bound while paused stay in the loading state until they are bound again after the flag is
     * cleared.
     */
    private boolean paused;
    /**
     * Selects the remote branch in loadImage and is passed to CommonUtils.sourceName for the log
     * tag. The default -1 matches no switch case, so remote items load nothing until setSourceType
     * is called.
     */
    private int sourceType = -1;
    /**
     * Created on the main looper, so every Runnable posted through it runs on the UI thread. The
     * OkHttp callback and the database worker thread use it for view updates and Glide's into.
     */
    private Handler mainHandler;
    /**
     * Source helpers start null, are created on the first bind of their sourceType and are then
     * reused for later pages.
     */
    private Dmw dmwSource;
    private Qqmh qqmhSource;
    private Hhmh hhmhSource;
    private Fcam fcamSource;

    /**
     * The handler uses Looper.getMainLooper rather than the calling thread's looper, so posts
     * reach the UI thread even if the adapter is built elsewhere. The data list goes to the base
     * adapter, and getData() later reads it to find the last position.
     */
    public ReaderRecycleScrollHeaderPlaceTestAdapter(int layoutResId, @Nullable List<ImageUrl> data, RequestManager glideManager) {
        super(layoutResId, data);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.glideManager = glideManager;
    }

    /**
     * The base adapter is used raw, so the item arrives as Object and is cast. Any element in the
     * data list that is not an ImageUrl throws ClassCastException here during binding.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (ImageUrl) item);
    }

    /**
     * Takes effect only for binds after the call. Items that are already bound keep the request
     * they started with until they are rebound.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Changes no bound view and cancels no running request. loadImage reads the flag once, at the
     * start of each bind.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Recycling goes through releaseHolder, so the holder's image request is cleared before the
     * holder is reused for another position.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseHolder((BaseViewHolder) holder);
    }

    public void releaseHolder(BaseViewHolder holder) {
        // The image view is passed to Glide.clear only when the holder exists and has that view.
        // The base recycle runs in either case, even for a null holder.
        if (holder != null && holder.getView(R.id.reader_image_view) != null) {
            // Clearing cancels any pending Glide request on this view and releases its resource. A
            // late result for the old page therefore cannot appear after the view is rebound.
            Glide.clear(holder.getView(R.id.reader_image_view));
        }
        super.onViewRecycled(holder);
    }


    /**
     * Delegates to loadImage with the typed item. All view resets, request building and outcome
     * recording happen there.
     */
    protected void bindItem(final BaseViewHolder holder, ImageUrl imageUrl) {

        loadImage(imageUrl, holder);

    }

    // Page number of the given adapter position within its chapter, starting at 1
    private int getChapterPage(int position) {
        // Walks chapterBeans in order. i holds the last adapter position covered so far and num
        // holds the first position of the current chapter. Example with chapter sizes 5 and 3 and
        // position 6: after the first chapter i is 4, 6 lies past it, so num becomes 5. After the
        // second chapter i is 7, and 6 lies in 5..7, so page is 1 and the method returns 2.
        int page = 0;
        int i = -1;
        int num = 0;
        for (ChapterBean chapterBean : ReaderScrollHeaderActivity.chapterBeans) {
            i += chapterBean.getSize();
            // A match also requires ReaderState.chapters to be non-null. When it is null, or when
            // the position lies past every chapter, page stays 0 and the method returns 1.
            if (position <= i && position >= num && ReaderState.chapters != null) {
                page = position - num;
                // continue skips the update of num. Later chapters therefore still satisfy
                // position >= num and compute the same page again, so the result does not change.
                continue;
            }
            num = i + 1;
        }
        // Converts the zero-based offset within the chapter into the one-based number shown in
        // glide_number.
        return page + 1;
    }

    private void loadImage(final ImageUrl url, final BaseViewHolder holder) {
        // Captured once at bind time. Every callback below reports against this value, even if the
        // holder has since moved to another position.
        final int position = holder.getLayoutPosition();
        // Tags the item view with the bound ImageUrl. The asynchronous paths compare this tag by
        // reference before touching the holder, so a holder recycled for a different item ignores
        // the stale result. An equal but different object also fails the check.
        holder.itemView.setTag(R.id.reader_image_view, url);

        // Resets the view state shared by every path. BaseViewHolder.setGone with true shows a
        // view and with false removes it. The loading indicator is shown and the image view is
        // hidden until a listener reports success.
        holder.setGone(R.id.glide_load, true);
        // The number is counted within the page's chapter by getChapterPage, not across the whole
        // adapter.
        holder.setText(R.id.glide_number, getChapterPage(holder.getLayoutPosition()) + "");
        holder.setGone(R.id.reader_image_view, false);

        if (paused) {
            return;
        }

        // Branch order: in local mode, bytes the item already holds are decoded directly.
        // Otherwise a non-null getUrls selects a remote load, and a non-null getChapter selects a
        // database read. An item with neither starts no request and keeps the loading state.
        if (ReaderState.localMode && url.getBitmap() != null) {
            glideManager
                    .load(url.getBitmap())
                    .listener(new RequestListener<byte[], GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, byte[] model, Target<GlideDrawable> target, boolean isFirstResource) {
                            holder.setGone(R.id.glide_load, true);
                            holder.setText(R.id.glide_number, "");
                            holder.setBackgroundRes(R.id.glide_number, R.drawable.ic_clear_white_24dp);
                            // isLoadSuccess is one shared flag in the app settings. While many
                            // pages load, it holds whichever callback or early write ran last.
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);

                            // Only the callback for the last adapter position logs. It records its
                            // own outcome, then writes every entry gathered so far in
                            // chapterGroups, tagged with the comic title and source name. Pages
                            // whose callbacks arrive after this one are recorded but not included
                            // in that pass.
                            if (position == getData().size() - 1) {
                                ImageEntry entry = new ImageEntry(position, e.getMessage());
                                // containsEntry matches by position only. The first outcome
                                // recorded for a position is kept, and a later load of the same
                                // page, successful or not, adds nothing.
                                if (!containsEntry(entry))
                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                // The loop runs on every callback for the last position. Rebinding
                                // the last page logs the whole list again, even when no new entry
                                // was added.
                                for (ImageEntry group : ReaderScrollHeaderActivity.chapterGroups) {
                                    CommonUtils.logError("第" + group.getIndex() + "页：加载失败，" + group.getName(), ComicStore.selectedComic.getTitle() + "-" + CommonUtils.sourceName(sourceType));
                                }
                            } else {
                                // Other positions only record their outcome, with the exception
                                // message as the name. Logging waits for the last position.
                                ImageEntry entry = new ImageEntry(position, e.getMessage());
                                if (!containsEntry(entry))
                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, byte[] model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder.setGone(R.id.glide_load, false);
                            holder.setGone(R.id.reader_image_view, true);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);

                            // Success entries carry a fixed success text as their name, and their
                            // log line is built without the failure wording used in onException.
                            if (position == getData().size() - 1) {
                                ImageEntry entry = new ImageEntry(position, "加载成功");
                                if (!containsEntry(entry))
                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                for (ImageEntry group : ReaderScrollHeaderActivity.chapterGroups) {
                                    CommonUtils.logError("第" + group.getIndex() + "页：" + group.getName(), ComicStore.selectedComic.getTitle() + "-" + CommonUtils.sourceName(sourceType));
                                }
                            } else {
                                ImageEntry entry = new ImageEntry(position, "加载成功");
                                if (!containsEntry(entry))
                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                            }
                            return false;
                        }
                    })
                    .override(AppMain.screenWidth, AppMain.screenHeight)
                    .fitCenter()
                    .into((ImageView) holder.getView(R.id.reader_image_view));
            // Written as soon as the request starts, before either listener has run. The listeners
            // overwrite it later with the actual outcome.
            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
        } else {
            // The null check is on getUrls, but every request below uses getUrl, the item's single
            // current address.
            if (url.getUrls() != null) {
                // The sentinel address failed_place_img is loaded as a plain string model through
                // the same listener pattern, without any sourceType handling.
                if (url.getUrl().equals("failed_place_img")) {
                    glideManager.load(url.getUrl())
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    holder.setGone(R.id.glide_load, true);
                                    // In this path a failure replaces the page number with a
                                    // refresh prompt and leaves the background unchanged, instead
                                    // of showing the clear icon.
                                    holder.setText(R.id.glide_number, "请点击刷新");
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);

                                    if (position == getData().size() - 1) {
                                        ImageEntry entry = new ImageEntry(position, e.getMessage());
                                        if (!containsEntry(entry))
                                            ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                        for (ImageEntry group : ReaderScrollHeaderActivity.chapterGroups) {
                                            CommonUtils.logError("第" + group.getIndex() + "页：加载失败，" + group.getName(), ComicStore.selectedComic.getTitle() + "-" + CommonUtils.sourceName(sourceType));
                                        }
                                    } else {
                                        ImageEntry entry = new ImageEntry(position, e.getMessage());
                                        if (!containsEntry(entry))
                                            ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    holder.setGone(R.id.glide_load, false);
                                    holder.setGone(R.id.reader_image_view, true);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);

                                    if (position == getData().size() - 1) {
                                        ImageEntry entry = new ImageEntry(position, "加载成功");
                                        if (!containsEntry(entry))
                                            ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                        for (ImageEntry group : ReaderScrollHeaderActivity.chapterGroups) {
                                            CommonUtils.logError("第" + group.getIndex() + "页：" + group.getName(), ComicStore.selectedComic.getTitle() + "-" + CommonUtils.sourceName(sourceType));
                                        }
                                    } else {
                                        ImageEntry entry = new ImageEntry(position, "加载成功");
                                        if (!containsEntry(entry))
                                            ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                    }
                                    return false;
                                }
                            })
                            .override(AppMain.screenWidth, AppMain.screenHeight)
                            .fitCenter()
                            .into((ImageView) holder.getView(R.id.reader_image_view));
                } else {
                    // The groups differ only in how the request is built: a fixed or derived
                    // Referer header, cleanup of the address string, or a preliminary HTTP lookup.
                    // A sourceType with no case starts nothing, and the view stays in its loading
                    // state.
                    switch (sourceType) {
                        case 1:
                        case 10:
                            // GlideUrl with LazyHeaders sends the Referer header with the image
                            // request. Types 1 and 10 share one fixed Referer value.
                            GlideUrl glideUrl = new GlideUrl(url.getUrl(),
                                    new com.bumptech.glide.load.model.LazyHeaders.Builder().addHeader("Referer", "http://m.dmzj.com/").build());
                            glideManager
                                    .load(glideUrl)
                                    .fitCenter()
                                    .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            holder.setGone(R.id.glide_load, true);
                                            holder.setText(R.id.glide_number, "");
                                            holder.setBackgroundRes(R.id.glide_number, R.drawable.ic_clear_white_24dp);
                                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);

                                            if (position == getData().size() - 1) {
                                                ImageEntry entry = new ImageEntry(position, e.getMessage());
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                                for (ImageEntry group : ReaderScrollHeaderActivity.chapterGroups) {
                                                    CommonUtils.logError("第" + group.getIndex() + "页：加载失败，" + group.getName(), ComicStore.selectedComic.getTitle() + "-" + CommonUtils.sourceName(sourceType));
                                                }
                                            } else {
                                                ImageEntry entry = new ImageEntry(position, e.getMessage());
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                            }
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            holder.setGone(R.id.glide_load, false);
                                            holder.setGone(R.id.reader_image_view, true);
                                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);

                                            if (position == getData().size() - 1) {
                                                ImageEntry entry = new ImageEntry(position, "加载成功");
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                                for (ImageEntry group : ReaderScrollHeaderActivity.chapterGroups) {
                                                    CommonUtils.logError("第" + group.getIndex() + "页：" + group.getName(), ComicStore.selectedComic.getTitle() + "-" + CommonUtils.sourceName(sourceType));
                                                }
                                            } else {
                                                ImageEntry entry = new ImageEntry(position, "加载成功");
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                            }
                                            return false;
                                        }
                                    })
                                    .override(AppMain.screenWidth, AppMain.screenHeight)
                                    .into((ImageView) holder.getView(R.id.reader_image_view));
                            break;
                        case 2:
                        case 8:
                            // Reuses the glideUrl variable declared under case 1. A switch shares
                            // one scope, so the name is visible here, but it must be assigned
                            // before use. Types 2 and 8 send a different fixed Referer.
                            glideUrl = new GlideUrl(url.getUrl(),
                                    new com.bumptech.glide.load.model.LazyHeaders.Builder().addHeader("Referer", "http://m.57mh.com/").build());
                            glideManager
                                    .load(glideUrl)
                                    .fitCenter()
                                    .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            holder.setGone(R.id.glide_load, true);
                                            holder.setText(R.id.glide_number, "");
                                            holder.setBackgroundRes(R.id.glide_number, R.drawable.ic_clear_white_24dp);
                                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);

                                            if (position == getData().size() - 1) {
                                                ImageEntry entry = new ImageEntry(position, e.getMessage());
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                                for (ImageEntry group : ReaderScrollHeaderActivity.chapterGroups) {
                                                    CommonUtils.logError("第" + group.getIndex() + "页：加载失败，" + group.getName(), ComicStore.selectedComic.getTitle() + "-" + CommonUtils.sourceName(sourceType));
                                                }
                                            } else {
                                                ImageEntry entry = new ImageEntry(position, e.getMessage());
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                            }
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            holder.setGone(R.id.glide_load, false);
                                            holder.setGone(R.id.reader_image_view, true);
                                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);

                                            if (position == getData().size() - 1) {
                                                ImageEntry entry = new ImageEntry(position, "加载成功");
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                                for (ImageEntry group : ReaderScrollHeaderActivity.chapterGroups) {
                                                    CommonUtils.logError("第" + group.getIndex() + "页：" + group.getName(), ComicStore.selectedComic.getTitle() + "-" + CommonUtils.sourceName(sourceType));
                                                }
                                            } else {
                                                ImageEntry entry = new ImageEntry(position, "加载成功");
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                            }
                                            return false;
                                        }
                                    })
                                    .override(AppMain.screenWidth, AppMain.screenHeight)
                                    .into((ImageView) holder.getView(R.id.reader_image_view));
                            break;
                        case 3:
                        case 9:
                        case 11:
                        case 12:
                        case 14:
                        case 18:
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
                            // These types need no extra header, so the address string itself
                            // serves as the Glide model and cache key.
                            glideManager
                                    .load(url.getUrl())
                                    .fitCenter()
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            holder.setGone(R.id.glide_load, true);
                                            holder.setText(R.id.glide_number, "");
                                            holder.setBackgroundRes(R.id.glide_number, R.drawable.ic_clear_white_24dp);
                                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);

                                            if (position == getData().size() - 1) {
                                                ImageEntry entry = new ImageEntry(position, e.getMessage());
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                                for (ImageEntry group : ReaderScrollHeaderActivity.chapterGroups) {
                                                    CommonUtils.logError("第" + group.getIndex() + "页：加载失败，" + group.getName(), ComicStore.selectedComic.getTitle() + "-" + CommonUtils.sourceName(sourceType));
                                                }
                                            } else {
                                                ImageEntry entry = new ImageEntry(position, e.getMessage());
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                            }
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            holder.setGone(R.id.glide_load, false);
                                            holder.setGone(R.id.reader_image_view, true);
                                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);

                                            if (position == getData().size() - 1) {
                                                ImageEntry entry = new ImageEntry(position, "加载成功");
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                                for (ImageEntry group : ReaderScrollHeaderActivity.chapterGroups) {
                                                    CommonUtils.logError("第" + group.getIndex() + "页：" + group.getName(), ComicStore.selectedComic.getTitle() + "-" + CommonUtils.sourceName(sourceType));
                                                }
                                            } else {
                                                ImageEntry entry = new ImageEntry(position, "加载成功");
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                            }
                                            return false;
                                        }
                                    })
                                    .override(AppMain.screenWidth, AppMain.screenHeight)
                                    .into((ImageView) holder.getView(R.id.reader_image_view));
                            break;
                        case 4:
                            // Created on the first type 4 bind and reused for every later type 4
                            // page.
                            if (qqmhSource == null) {
                                qqmhSource = new Qqmh();
                            }
                            // The Referer is the helper's header followed by a page query built
                            // from the adapter position plus one. Position 0 sends ?p=1 and
                            // position 12 sends ?p=13. That count runs across the whole adapter,
                            // unlike the per-chapter number shown in glide_number.
                            glideUrl = new GlideUrl(url.getUrl(),
                                    new com.bumptech.glide.load.model.LazyHeaders.Builder().addHeader("Referer", qqmhSource.getQQHeader().concat("?p=".concat(String.valueOf(holder.getLayoutPosition() + 1)))).build());
                            glideManager
                                    .load(glideUrl)
                                    .fitCenter()
                                    .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            holder.setGone(R.id.glide_load, true);
                                            holder.setText(R.id.glide_number, "");
                                            holder.setBackgroundRes(R.id.glide_number, R.drawable.ic_clear_white_24dp);
                                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);

                                            if (position == getData().size() - 1) {
                                                ImageEntry entry = new ImageEntry(position, e.getMessage());
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                                for (ImageEntry group : ReaderScrollHeaderActivity.chapterGroups) {
                                                    CommonUtils.logError("第" + group.getIndex() + "页：加载失败，" + group.getName(), ComicStore.selectedComic.getTitle() + "-" + CommonUtils.sourceName(sourceType));
                                                }
                                            } else {
                                                ImageEntry entry = new ImageEntry(position, e.getMessage());
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                            }
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            holder.setGone(R.id.glide_load, false);
                                            holder.setGone(R.id.reader_image_view, true);
                                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);

                                            if (position == getData().size() - 1) {
                                                ImageEntry entry = new ImageEntry(position, "加载成功");
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                                for (ImageEntry group : ReaderScrollHeaderActivity.chapterGroups) {
                                                    CommonUtils.logError("第" + group.getIndex() + "页：" + group.getName(), ComicStore.selectedComic.getTitle() + "-" + CommonUtils.sourceName(sourceType));
                                                }
                                            } else {
                                                ImageEntry entry = new ImageEntry(position, "加载成功");
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                            }
                                            return false;
                                        }
                                    })
                                    .override(AppMain.screenWidth, AppMain.screenHeight)
                                    .into((ImageView) holder.getView(R.id.reader_image_view));
                            break;
                        case 5:
                            if (dmwSource == null) {
                                dmwSource = new Dmw();
                            }
                            // Here the Referer comes from the item's own header, so each page can
                            // carry a different value.
                            glideUrl = new GlideUrl(url.getUrl(),
                                    new com.bumptech.glide.load.model.LazyHeaders.Builder().addHeader("Referer", url.getHeader()).build());
                            glideManager
                                    .load(glideUrl)
                                    .fitCenter()
                                    .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            holder.setGone(R.id.glide_load, true);
                                            holder.setText(R.id.glide_number, "");
                                            holder.setBackgroundRes(R.id.glide_number, R.drawable.ic_clear_white_24dp);
                                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);

                                            if (position == getData().size() - 1) {
                                                ImageEntry entry = new ImageEntry(position, e.getMessage());
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                                for (ImageEntry group : ReaderScrollHeaderActivity.chapterGroups) {
                                                    CommonUtils.logError("第" + group.getIndex() + "页：加载失败，" + group.getName(), ComicStore.selectedComic.getTitle() + "-" + CommonUtils.sourceName(sourceType));
                                                }
                                            } else {
                                                ImageEntry entry = new ImageEntry(position, e.getMessage());
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                            }
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            holder.setGone(R.id.glide_load, false);
                                            holder.setGone(R.id.reader_image_view, true);
                                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);

                                            if (position == getData().size() - 1) {
                                                ImageEntry entry = new ImageEntry(position, "加载成功");
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                                for (ImageEntry group : ReaderScrollHeaderActivity.chapterGroups) {
                                                    CommonUtils.logError("第" + group.getIndex() + "页：" + group.getName(), ComicStore.selectedComic.getTitle() + "-" + CommonUtils.sourceName(sourceType));
                                                }
                                            } else {
                                                ImageEntry entry = new ImageEntry(position, "加载成功");
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                            }
                                            return false;
                                        }
                                    })
                                    .override(AppMain.screenWidth, AppMain.screenHeight)
                                    .into((ImageView) holder.getView(R.id.reader_image_view));
                            break;
                        case 6:
                        case 15:
                        case 16:
                        case 17:
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                            // Removes every backslash from the address, since the regex \\\\
                            // matches one literal backslash. For example, a\/b\/1.jpg becomes
                            // a/b/1.jpg.
                            String uu = url.getUrl().replaceAll("\\\\", "");
                            // Writes the cleaned address back into the item. Later binds of the
                            // same item load the cleaned form, and the replace finds nothing more
                            // to remove.
                            url.setUrl(uu);
                            glideManager
                                    .load(url.getUrl())
                                    .fitCenter()
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            holder.setGone(R.id.glide_load, true);
                                            holder.setText(R.id.glide_number, "");
                                            holder.setBackgroundRes(R.id.glide_number, R.drawable.ic_clear_white_24dp);
                                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);

                                            if (position == getData().size() - 1) {
                                                ImageEntry entry = new ImageEntry(position, e.getMessage());
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                                for (ImageEntry group : ReaderScrollHeaderActivity.chapterGroups) {
                                                    CommonUtils.logError("第" + group.getIndex() + "页：加载失败，" + group.getName(), ComicStore.selectedComic.getTitle() + "-" + CommonUtils.sourceName(sourceType));
                                                }
                                            } else {
                                                ImageEntry entry = new ImageEntry(position, e.getMessage());
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                            }
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            holder.setGone(R.id.glide_load, false);
                                            holder.setGone(R.id.reader_image_view, true);
                                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);

                                            if (position == getData().size() - 1) {
                                                ImageEntry entry = new ImageEntry(position, "加载成功");
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                                for (ImageEntry group : ReaderScrollHeaderActivity.chapterGroups) {
                                                    CommonUtils.logError("第" + group.getIndex() + "页：" + group.getName(), ComicStore.selectedComic.getTitle() + "-" + CommonUtils.sourceName(sourceType));
                                                }
                                            } else {
                                                ImageEntry entry = new ImageEntry(position, "加载成功");
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                            }
                                            return false;
                                        }
                                    })
                                    .override(AppMain.screenWidth, AppMain.screenHeight)
                                    .into((ImageView) holder.getView(R.id.reader_image_view));

                            break;
                        case 7:
                            // Type 7 needs the image address first. The helper builds a request
                            // from the item's URL, the response body is parsed into the real
                            // address, and only then does Glide start.
                            if (hhmhSource == null) {
                                hhmhSource = new Hhmh();
                            }

                            Request request = hhmhSource.getLazyRequest(url.getUrl());
                            // enqueue runs the call on OkHttp's dispatcher threads, so both
                            // callbacks run off the main thread and post their view work through
                            // mainHandler. loadImage returns before the response arrives.
                            AppMain.getCacheHttpClient().newCall(request).enqueue(new Callback() {
                                // A failed request shows the failed state, with no entry
                                // recorded for this position.
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // A failed call reaches the views only through the main-thread
                                    // post. No Glide request is started, so no listener records an
                                    // entry.
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Reference check against the tag set in loadImage. If
                                            // the holder now shows another item, this result is
                                            // dropped.
                                            if (holder.itemView.getTag(R.id.reader_image_view) != url) return;
                                            holder.setGone(R.id.glide_load, true);
                                            holder.setText(R.id.glide_number, "");
                                            holder.setBackgroundRes(R.id.glide_number, R.drawable.ic_clear_white_24dp);
                                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // Only a successful response is parsed. Reading the body with
                                    // string also closes it.
                                    if (response.isSuccessful()) {

                                        // Parsing runs on the OkHttp thread before the post. Only
                                        // the resulting address crosses to the main thread.
                                        final String address = hhmhSource.parseLazy(response.body().string(), "");
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Checked again on the main thread, since the holder
                                                // may have been rebound while the body was being
                                                // read and parsed.
                                                if (holder.itemView.getTag(R.id.reader_image_view) != url) return;
                                                // This is the only place a type 7 page reaches
                                                // Glide. A page of this type gets an entry in
                                                // chapterGroups only after its preliminary request
                                                // has succeeded.
                                                glideManager
                                                        .load(address)
                                                        .listener(new RequestListener<String, GlideDrawable>() {
                                                            @Override
                                                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                                holder.setGone(R.id.glide_load, true);
                                                                holder.setText(R.id.glide_number, "");
                                                                holder.setBackgroundRes(R.id.glide_number, R.drawable.ic_clear_white_24dp);
                                                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);

                                                                if (position == getData().size() - 1) {
                                                                    ImageEntry entry = new ImageEntry(position, e.getMessage());
                                                                    if (!containsEntry(entry))
                                                                        ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                                                    for (ImageEntry group : ReaderScrollHeaderActivity.chapterGroups) {
                                                                        CommonUtils.logError("第" + group.getIndex() + "页：加载失败，" + group.getName(), ComicStore.selectedComic.getTitle() + "-" + CommonUtils.sourceName(sourceType));
                                                                    }
                                                                } else {
                                                                    ImageEntry entry = new ImageEntry(position, e.getMessage());
                                                                    if (!containsEntry(entry))
                                                                        ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                                                }
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                                holder.setGone(R.id.glide_load, false);
                                                                holder.setGone(R.id.reader_image_view, true);
                                                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);

                                                                if (position == getData().size() - 1) {
                                                                    ImageEntry entry = new ImageEntry(position, "加载成功");
                                                                    if (!containsEntry(entry))
                                                                        ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                                                    for (ImageEntry group : ReaderScrollHeaderActivity.chapterGroups) {
                                                                        CommonUtils.logError("第" + group.getIndex() + "页：" + group.getName(), ComicStore.selectedComic.getTitle() + "-" + CommonUtils.sourceName(sourceType));
                                                                    }
                                                                } else {
                                                                    ImageEntry entry = new ImageEntry(position, "加载成功");
                                                                    if (!containsEntry(entry))
                                                                        ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                                                }
                                                                return false;
                                                            }
                                                        })
                                                        .override(AppMain.screenWidth, AppMain.screenHeight)
                                                        .fitCenter()
                                                        .into((ImageView) holder.getView(R.id.reader_image_view));
                                            }
                                        });
                                    } else {
                                        // An unsuccessful response only has its body closed. No
                                        // listener runs, nothing is recorded and the page stays in
                                        // its loading state.
                                        response.body().close();
                                    }
                                }
                            });
                            break;

                        case 13:
                            // Created on the first type 13 bind. Its header supplies the Referer
                            // for every page of this source.
                            if (fcamSource == null) {
                                fcamSource = new Fcam();
                            }
                            glideUrl = new GlideUrl(url.getUrl(),
                                    new com.bumptech.glide.load.model.LazyHeaders.Builder().addHeader("Referer", fcamSource.getFCHeader()).build());
                            glideManager
                                    .load(glideUrl)
                                    .fitCenter()
                                    .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            holder.setGone(R.id.glide_load, true);
                                            holder.setText(R.id.glide_number, "");
                                            holder.setBackgroundRes(R.id.glide_number, R.drawable.ic_clear_white_24dp);
                                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);

                                            if (position == getData().size() - 1) {
                                                ImageEntry entry = new ImageEntry(position, e.getMessage());
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                                for (ImageEntry group : ReaderScrollHeaderActivity.chapterGroups) {
                                                    CommonUtils.logError("第" + group.getIndex() + "页：加载失败，" + group.getName(), ComicStore.selectedComic.getTitle() + "-" + CommonUtils.sourceName(sourceType));
                                                }
                                            } else {
                                                ImageEntry entry = new ImageEntry(position, e.getMessage());
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                            }
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            holder.setGone(R.id.glide_load, false);
                                            holder.setGone(R.id.reader_image_view, true);
                                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);

                                            if (position == getData().size() - 1) {
                                                ImageEntry entry = new ImageEntry(position, "加载成功");
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                                for (ImageEntry group : ReaderScrollHeaderActivity.chapterGroups) {
                                                    CommonUtils.logError("第" + group.getIndex() + "页：" + group.getName(), ComicStore.selectedComic.getTitle() + "-" + CommonUtils.sourceName(sourceType));
                                                }
                                            } else {
                                                ImageEntry entry = new ImageEntry(position, "加载成功");
                                                if (!containsEntry(entry))
                                                    ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                            }
                                            return false;
                                        }
                                    })
                                    .override(AppMain.screenWidth, AppMain.screenHeight)
                                    .into((ImageView) holder.getView(R.id.reader_image_view));
                            break;
                    }
                }
            } else if (url.getChapter() != null) {
                // Database path, used when the item has no remote URLs but names a chapter. The
                // read and decompression run on a new thread per bind, and the Glide load is
                // posted back to the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The chapter id is parsed with Long.valueOf, so a non-numeric chapter
                        // string throws NumberFormatException on this thread and nothing is
                        // posted. getNum selects the page within that chapter.
                        byte[] bts = ComicStore.getDataHelper().getImageData(Long.valueOf(url.getChapter()), url.getNum());
                        // A null read skips decompression and leaves the item's bitmap as it was.
                        if (bts != null) {
                            try {
                                // The decompressed bytes are stored on the item. A later bind in
                                // local mode takes the first branch and decodes them without
                                // reading the database again.
                                url.setBitmap(BitmpUtils.decompress(bts));
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (DataFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // Posted after a null read and after a decompression error alike, so in
                        // those cases the view still reaches one of the listener outcomes.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Same reference check as the network path. A holder rebound while
                                // the worker ran ignores this result.
                                if (holder.itemView.getTag(R.id.reader_image_view) != url) return;
                                // A null bitmap becomes a null model for Glide, which reports
                                // failure through onException with a null exception. This listener
                                // therefore guards e before reading its message.
                                glideManager.load(url.getBitmap()).listener(new RequestListener<byte[], GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, byte[] model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        holder.setGone(R.id.glide_load, true);
                                        holder.setText(R.id.glide_number, "");
                                        holder.setBackgroundRes(R.id.glide_number, R.drawable.ic_clear_white_24dp);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);

                                        if (position == getData().size() - 1) {
                                            ImageEntry entry = new ImageEntry(position, e != null ? e.getMessage() : null);
                                            if (!containsEntry(entry))
                                                ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                            for (ImageEntry group : ReaderScrollHeaderActivity.chapterGroups) {
                                                CommonUtils.logError("第" + group.getIndex() + "页：加载失败，" + group.getName(), ComicStore.selectedComic.getTitle() + "-" + CommonUtils.sourceName(sourceType));
                                            }
                                        } else {
                                            ImageEntry entry = new ImageEntry(position, e != null ? e.getMessage() : null);
                                            if (!containsEntry(entry))
                                                ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, byte[] model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        holder.setGone(R.id.glide_load, false);
                                        holder.setGone(R.id.reader_image_view, true);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);

                                        if (position == getData().size() - 1) {
                                            ImageEntry entry = new ImageEntry(position, "加载成功");
                                            if (!containsEntry(entry))
                                                ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                            for (ImageEntry group : ReaderScrollHeaderActivity.chapterGroups) {
                                                CommonUtils.logError("第" + group.getIndex() + "页：" + group.getName(), ComicStore.selectedComic.getTitle() + "-" + CommonUtils.sourceName(sourceType));
                                            }
                                        } else {
                                            ImageEntry entry = new ImageEntry(position, "加载成功");
                                            if (!containsEntry(entry))
                                                ReaderScrollHeaderActivity.chapterGroups.add(entry);
                                        }
                                        return false;
                                    }
                                }).override(AppMain.screenWidth, AppMain.screenHeight)
                                        .fitCenter()
                                        .into((ImageView) holder.getView(R.id.reader_image_view));
                                // The same early write as in the local branch. It runs when the
                                // request starts, and the listeners overwrite it with the outcome.
                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                            }
                        });
                    }
                }).start();

            }
        }
    }

    /**
     * Linear scan of chapterGroups that compares only getIndex. Two entries for one position count
     * as the same, whatever their names. All callers run on the main thread, so the list gains at
     * most one entry per position.
     */
    private boolean containsEntry(ImageEntry entry) {
        boolean contains = false;
        for (ImageEntry groupEntry : ReaderScrollHeaderActivity.chapterGroups) {
            if (groupEntry.getIndex() == entry.getIndex()) {
                contains = true;
                break;
            }
        }
        return contains;
    }
}
