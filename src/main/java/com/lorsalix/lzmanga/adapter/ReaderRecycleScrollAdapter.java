/*
 * Shows a chapter's page images in a RecyclerView, with one header row before the pages and one
 * footer row after them. onBindViewHolder skips both edge rows, sets a tap handler that splits
 * taps between side zones and the page-click listener, then calls loadImage, which chooses a
 * loading strategy from local mode or sourceId. Loads go through Glide, some with a Referer
 * header; one source first resolves the image address with an OkHttp request, then posts the Glide
 * load to the main thread. Each load shows progress, then hides it or shows an error icon, and
 * records the outcome in the "isLoadSuccess" setting.
 */
package com.lorsalix.lzmanga.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.Target;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.source.Dmw;
import com.lorsalix.lzmanga.source.Fcam;
import com.lorsalix.lzmanga.source.Hhmh;
import com.lorsalix.lzmanga.source.Qqmh;
import com.lorsalix.lzmanga.view.ZoomImageView;
import com.lorsalix.lzmanga.widget.ReaderState;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Items are ImageUrl entries; adapter position p maps to items index p - 1 because of the single
 * header row.
 */
public class ReaderRecycleScrollAdapter extends BaseRecycleViewAdapter<ImageUrl> {

    /**
     * Stays -1 until setSourceId is called; no case in loadImage matches -1, so remote pages bound
     * before then load no image.
     */
    private int sourceId = -1;
    /**
     * Source helpers are created on the first page that needs them and reused for every later page
     * of that source.
     */
    private Qqmh qqSource;
    private Hhmh lazyPageSource;
    private Fcam fcSource;
    private Dmw headerPageSource;

    /**
     * Bound to the main looper so that OkHttp callbacks, which arrive off the UI thread, can
     * change views and start Glide loads.
     */
    private Handler mainHandler;
    private Context context;

    public ReaderRecycleScrollAdapter(Context context) {
        super(context);
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Receives taps from the page's middle zone, or every tap when no side-tap listener is set,
     * with the page's index in items rather than its adapter position.
     */
    public interface OnPageClickListener {
        void onPageClick(View view, int position);
    }

    /**
     * Read at every bind, so a change affects only pages bound afterwards; pages already on screen
     * keep what they loaded.
     */
    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Exactly one leading row; onBindViewHolder assumes it sits at position 0 and offsets item
     * indexes by this count.
     */
    @Override
    public int getHeaderCount() {
        return 1;
    }

    /**
     * One trailing row at getItemCount() - 1, which onBindViewHolder also skips.
     */
    @Override
    public int getFooterCount() {
        return 1;
    }

    /**
     * Both listeners may be null; the tap handler checks each one at tap time before using it.
     */
    private OnPageClickListener pageClickListener;
    private OnSideTapListener sideTapListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types 1 and 2 get the load_footer layout and every other type gets a page holder;
        // onBindViewHolder casts each row it does not skip to ViewHolder, so only the skipped edge
        // rows may carry type 1 or 2.
        if (viewType == 1 || viewType == 2) {
            return new MyFooterHolder(inflater.inflate(R.layout.load_footer, parent, false));
        } else {
            View view = inflater.inflate(R.layout.img_scroll_view, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header at 0 and the footer at getItemCount() - 1 hold no page; returning here keeps
        // them out of the ViewHolder cast and the items lookup.
        if (position == 0 || position == getItemCount() - 1) return;
        // Example: adapter position 3 becomes items index 2. That index, not the adapter position,
        // goes to the click listener and to loadImage.
        final int posHeader = position - getHeaderCount();
        final ViewHolder pageHolder = (ViewHolder) holder;
        final ZoomImageView readerImageView = pageHolder.readerImageView;
        final ImageView glide_load = pageHolder.glide_load;
        final ImageUrl url = items.get(posHeader);
        // The listener is replaced on every bind, so a recycled view reports the page it now
        // shows.
        readerImageView.setOnViewTapListener(new ZoomImageView.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // With a side-tap listener set, the screen is split into thirds along the reading
                // axis: taps in the outer thirds go to onSideTap, taps in the middle third go to
                // onPageClick.
                if (sideTapListener != null) {
                    // The isHorizontal setting defaults to true when absent, which selects the
                    // left/right split along x.
                    if (AppMain.getInstance().getSettings().getBoolean("isHorizontal", true)) {
                        // Example: screenWidth 1080 gives unitWidth 360, so x 200 or 800 is a side
                        // tap and x 500 is a page click; x exactly 360 or 720 counts as middle
                        // because both tests are strict.
                        int unitWidth = AppMain.screenWidth / 3;
                        int unitHeight = AppMain.screenHeight / 3;
                        if (x < unitWidth || x > unitWidth * 2) {
                            sideTapListener.onSideTap(x, y);
                        } else {
                            if (pageClickListener != null) pageClickListener.onPageClick(readerImageView, posHeader);
                        }
                    } else {
                        // The vertical split compares y with a third of screenWidth: a screenWidth
                        // of 1080 gives 360, so y below 360 or above 720 is a side tap.
                        int unitWidth = AppMain.screenHeight / 3;
                        int unitHeight = AppMain.screenWidth / 3;
                        if (y < unitHeight || y > unitHeight * 2) {
                            sideTapListener.onSideTap(x, y);
                        } else {
                            if (pageClickListener != null) pageClickListener.onPageClick(readerImageView, posHeader);
                        }
                    }
                } else {
                    // With no side-tap listener, every tap counts as a page click.
                    if (pageClickListener != null) pageClickListener.onPageClick(readerImageView, posHeader);
                }
            }
        });
        loadImage(url, readerImageView, posHeader, glide_load);
    }

    /**
     * Starts the asynchronous load of one page into zoomImageView and uses imageView as its status
     * indicator: progress while loading, hidden on success, error icon on failure. position is the
     * items index and is read only to build the Referer for source id 4.
     */
    private void loadImage(final ImageUrl url, final ZoomImageView zoomImageView,
            int position, final ImageView imageView) {
        // Tagging the view with the page it is now bound to lets asynchronous callbacks see
        // whether the holder was recycled for another page; the lazy path compares this tag by
        // reference before touching any view.
        zoomImageView.setTag(R.id.reader_image_view, url);
        // Local mode takes precedence over sourceId: the page is loaded from the byte array held
        // in the ImageUrl instead of from a network address.
        if (ReaderState.localMode) {
            imageView.setImageResource(R.drawable.reader_progress);
            imageView.setVisibility(View.VISIBLE);
            // Both callbacks return false, so Glide still applies the result to the target itself;
            // the listener only updates the indicator and the isLoadSuccess flag, which whichever
            // load finishes last overwrites. override caps decoding at the screen dimensions.
            Glide.with(context).load(url.getBitmap())
                    .listener(new com.bumptech.glide.request.RequestListener<byte[], com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, byte[] model,
                                Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                            imageView.setImageResource(R.drawable.ic_clear_white_24dp);
                            imageView.setVisibility(View.VISIBLE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                byte[] model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache,
                                boolean isFirstResource) {
                            imageView.setVisibility(View.GONE);
                            AppMain.getInstance().getSettings()
                                    .putBoolean("isLoadSuccess", true);
                            return false;
                        }
                    })
                    .override(AppMain.screenWidth, AppMain.screenHeight).fitCenter()
                    .into(zoomImageView);
        } else {
            // Each case chooses how the URL is requested; any id without a case leaves the view
            // with only its tag set, showing neither an image nor a progress indicator.
            switch (sourceId) {
                case 1:
                case 10:
                    imageView.setImageResource(R.drawable.reader_progress);
                    imageView.setVisibility(View.VISIBLE);
                    // The Referer is attached through a GlideUrl with LazyHeaders, because a plain
                    // String model carries no custom request headers.
                    GlideUrl dUrl = new GlideUrl(url.getUrl(), new com.bumptech.glide.load.model.LazyHeaders.Builder()
                            .addHeader("Referer", "http://m.dmzj.com/").build());
                    Glide.with(context)
                            .load(dUrl).fitCenter().listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {

                        @Override
                        public boolean onException(Exception e, GlideUrl model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                boolean isFirstResource) {
                            imageView.setImageResource(R.drawable.ic_clear_white_24dp);
                            imageView.setVisibility(View.VISIBLE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl model,
                                Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                boolean isFromMemoryCache, boolean isFirstResource) {
                            imageView.setVisibility(View.GONE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                            return false;
                        }
                    }).override(AppMain.screenWidth, AppMain.screenHeight).into(zoomImageView);
                    break;
                case 2:
                case 8:
                    imageView.setImageResource(R.drawable.reader_progress);
                    imageView.setVisibility(View.VISIBLE);
                    // Same steps as ids 1 and 10, with a different fixed Referer.
                    GlideUrl mhUrl = new GlideUrl(url.getUrl(), new com.bumptech.glide.load.model.LazyHeaders.Builder()
                            .addHeader("Referer", "http://m.57mh.com/").build());
                    Glide.with(context)
                            .load(mhUrl).fitCenter().listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {

                        @Override
                        public boolean onException(Exception e, GlideUrl model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                boolean isFirstResource) {
                            imageView.setImageResource(R.drawable.ic_clear_white_24dp);
                            imageView.setVisibility(View.VISIBLE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl model,
                                Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                boolean isFromMemoryCache, boolean isFirstResource) {
                            imageView.setVisibility(View.GONE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                            return false;
                        }
                    }).override(AppMain.screenWidth, AppMain.screenHeight).into(zoomImageView);
                    break;
                // The Qqmh instance supplies the base Referer, and the page number is appended to
                // it as a query.
                case 4: if (qqSource == null) qqSource = new Qqmh();
                    imageView.setImageResource(R.drawable.reader_progress);
                    imageView.setVisibility(View.VISIBLE);
                    // Example: items index 0 yields the header followed by "?p=1", and index 4
                    // yields "?p=5"; the page number sent is one-based.
                    GlideUrl qqUrl = new GlideUrl(url.getUrl(), new com.bumptech.glide.load.model.LazyHeaders.Builder()
                            .addHeader("Referer", qqSource.getQQHeader().concat("?p=".concat(String.valueOf(position + 1)))).build());
                    Glide.with(context)
                            .load(qqUrl).fitCenter().listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {

                        @Override
                        public boolean onException(Exception e, GlideUrl model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                boolean isFirstResource) {
                            imageView.setImageResource(R.drawable.ic_clear_white_24dp);
                            imageView.setVisibility(View.VISIBLE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl model,
                                Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                boolean isFromMemoryCache, boolean isFirstResource) {
                            imageView.setVisibility(View.GONE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                            return false;
                        }
                    }).override(AppMain.screenWidth, AppMain.screenHeight).into(zoomImageView);
                    break;
                case 3: case 9:
                case 11: case 12: case 14:
                    imageView.setImageResource(R.drawable.reader_progress);
                    imageView.setVisibility(View.VISIBLE);
                    // These ids load the stored URL unchanged, with no extra headers.
                    Glide.with(context).load(url.getUrl()).fitCenter()
                            .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {

                        @Override
                        public boolean onException(Exception e, String model, final Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                boolean isFirstResource) {
                            imageView.setImageResource(R.drawable.ic_clear_white_24dp);
                            imageView.setVisibility(View.VISIBLE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                                Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                boolean isFromMemoryCache, boolean isFirstResource) {
                            imageView.setVisibility(View.GONE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                            return false;
                        }
                    }).override(AppMain.screenWidth, AppMain.screenHeight).into(zoomImageView);
                    break;
                case 6: case 15:
                    imageView.setImageResource(R.drawable.reader_progress);
                    imageView.setVisibility(View.VISIBLE);
                    // Removes every backslash from the URL and writes the result back into the
                    // item, so later binds and other holders of this ImageUrl see the cleaned
                    // form; the regex "\\\\" matches one literal backslash, so a\/b becomes a/b.
                    url.setUrl(url.getUrl().replaceAll("\\\\", ""));
                    Glide.with(context).load(url.getUrl()).fitCenter()
                            .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model,
                                        Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                    imageView.setImageResource(R.drawable.ic_clear_white_24dp);
                                    imageView.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                                        Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache,
                                        boolean isFirstResource) {
                                    imageView.setVisibility(View.GONE);
                                    AppMain.getInstance().getSettings()
                                            .putBoolean("isLoadSuccess", true);
                                    return false;
                                }
                            }).override(AppMain.screenWidth, AppMain.screenHeight)
                            .into(zoomImageView);
                    break;
                // Here the stored URL names a page that must be fetched and parsed to find the
                // image address, so loading takes two steps: an OkHttp request first, then a Glide
                // load.
                case 7: // lazy loading
                    if (lazyPageSource == null) lazyPageSource = new Hhmh();
                    imageView.setImageResource(R.drawable.reader_progress);
                    imageView.setVisibility(View.VISIBLE);
                    // Hhmh builds the request from the page URL, and it is sent through the app's
                    // caching client; enqueue runs it off the UI thread and delivers the callbacks
                    // on an OkHttp worker thread.
                    Request lazyRequest = lazyPageSource.getLazyRequest(url.getUrl());
                    AppMain.getCacheHttpClient().newCall(lazyRequest).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Network errors go through postLazyFailure, so the indicator changes
                            // on the main thread and only if the view still shows this page.
                            postLazyFailure(url, zoomImageView, imageView);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                // The body is read and parsed on the worker thread; parseLazy is
                                // passed an empty string as its second argument here.
                                final String address = lazyPageSource.parseLazy(response.body().string(), "");
                                // Glide.with and into must run on the main thread, hence the post.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // By the time this runs the holder may have been rebound;
                                        // if the tag is not this same ImageUrl object, the address
                                        // belongs to a page that is no longer shown and the load
                                        // is dropped.
                                        if (zoomImageView.getTag(R.id.reader_image_view) != url) return;
                                        Glide.with(context).load(address)
                                                .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                                    @Override
                                                    public boolean onException(Exception e, String model,
                                                            Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                                            boolean isFirstResource) {
                                                        imageView.setImageResource(
                                                                R.drawable.ic_clear_white_24dp);
                                                        imageView.setVisibility(View.VISIBLE);
                                                        AppMain.getInstance().getSettings()
                                                                .putBoolean("isLoadSuccess", false);
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                                            String model,
                                                            Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                                            boolean isFromMemoryCache,
                                                            boolean isFirstResource) {
                                                        imageView.setVisibility(View.GONE);
                                                        AppMain.getInstance().getSettings()
                                                                .putBoolean("isLoadSuccess", true);
                                                        return false;
                                                    }
                                                })
                                                .override(AppMain.screenWidth, AppMain.screenHeight)
                                                .fitCenter()
                                                .into(zoomImageView);
                                    }
                                });
                            } else {
                                // An unsuccessful response is closed without being read, which
                                // releases its connection, and is then reported like a network
                                // failure.
                                response.body().close();
                                postLazyFailure(url, zoomImageView, imageView);
                            }
                        }
                    });
                    break;
                // Ids 24 through 33 use the same plain URL load as ids 3, 9, 11, 12 and 14.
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
                    imageView.setImageResource(R.drawable.reader_progress);
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(context).load(url.getUrl()).fitCenter()
                            .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {

                        @Override
                        public boolean onException(Exception e, String model, final Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                boolean isFirstResource) {
                            imageView.setImageResource(R.drawable.ic_clear_white_24dp);
                            imageView.setVisibility(View.VISIBLE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                                Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                boolean isFromMemoryCache, boolean isFirstResource) {
                            imageView.setVisibility(View.GONE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                            return false;
                        }
                    }).override(AppMain.screenWidth, AppMain.screenHeight).into(zoomImageView);
                    break;
                case 13:
                    // The Fcam instance, created once, supplies one fixed Referer used for every
                    // page.
                    if (fcSource == null) fcSource = new Fcam();
                    imageView.setImageResource(R.drawable.reader_progress);
                    imageView.setVisibility(View.VISIBLE);
                    GlideUrl fcUrl = new GlideUrl(url.getUrl(), new com.bumptech.glide.load.model.LazyHeaders.Builder()
                            .addHeader("Referer", fcSource.getFCHeader()).build());
                    Glide.with(context).load(fcUrl).fitCenter()
                            .listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {

                        @Override
                        public boolean onException(Exception e, GlideUrl model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                boolean isFirstResource) {
                            imageView.setImageResource(R.drawable.ic_clear_white_24dp);
                            imageView.setVisibility(View.VISIBLE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl model,
                                Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                boolean isFromMemoryCache, boolean isFirstResource) {
                            imageView.setVisibility(View.GONE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                            return false;
                        }
                    }).override(AppMain.screenWidth, AppMain.screenHeight).into(zoomImageView);
                    break;
                case 5:
                    // In this case the Referer comes from each ImageUrl's own header value rather
                    // than a fixed or computed one.
                    if (headerPageSource == null) headerPageSource = new Dmw();
                    imageView.setImageResource(R.drawable.reader_progress);
                    imageView.setVisibility(View.VISIBLE);
                    GlideUrl handoUrl = new GlideUrl(url.getUrl(), new com.bumptech.glide.load.model.LazyHeaders.Builder().addHeader(
                            "Referer", url.getHeader()).build());
                    Glide.with(context).load(handoUrl).fitCenter()
                            .listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, GlideUrl model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                boolean isFirstResource) {
                            imageView.setImageResource(R.drawable.ic_clear_white_24dp);
                            imageView.setVisibility(View.VISIBLE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl model,
                                Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache,
                                boolean isFirstResource) {
                            imageView.setVisibility(View.GONE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                            return false;
                        }
                    }).override(AppMain.screenWidth, AppMain.screenHeight).into(zoomImageView);
                    break;
            }
        }

    }

    /**
     * Posts the failure display to the main thread; the tag check drops it if the view has since
     * been rebound, so a late failure cannot mark a newer page as failed.
     */
    private void postLazyFailure(final ImageUrl url, final ZoomImageView zoomImageView, final ImageView imageView) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (zoomImageView.getTag(R.id.reader_image_view) != url) return;
                imageView.setImageResource(R.drawable.ic_clear_white_24dp);
                imageView.setVisibility(View.VISIBLE);
                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
            }
        });
    }

    /**
     * May be null to stop page-click callbacks; the tap handler reads this field when a tap
     * happens, so a change also reaches pages already bound.
     */
    public void setPageClickListener(OnPageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    /**
     * Holder for one page row: the zoomable page image and the status image that shows progress or
     * the error icon.
     */
    class ViewHolder extends ItemViewHolder {

        @BindView(R.id.reader_image_view) ZoomImageView readerImageView;
        @BindView(R.id.glide_load) ImageView glide_load;

        /**
         * Both views are looked up directly by id in the constructor.
         */
        ViewHolder(View view) {
            super(view);
            readerImageView = (ZoomImageView) view.findViewById(R.id.reader_image_view);
            glide_load = (ImageView) view.findViewById(R.id.glide_load);
        }
    }

    /**
     * Holder for the header and footer rows, whose single view is bound in the constructor.
     */
    class MyFooterHolder extends ItemViewHolder {

        @BindView(R.id.linear_load_footer) LinearLayout linearLoadFooter;

        MyFooterHolder(View view) {
            super(view);
            // Fills linearLoadFooter through the matching ViewBinding class, which throws if the
            // layout lacks the view.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives taps that land in the outer thirds of the reading axis, with the tap's view
     * coordinates.
     */
    public interface OnSideTapListener {
        void onSideTap(float x, float y);
    }
}
