/*
 * Supplies the pages of a pager, one per image of a chapter, with placeholder entries added at the
 * chapter's edges, and loads each page's picture with Glide. setChapter fills the shared imageUrls
 * list and notifyDataSetChanged rebuilds every page. instantiateItem builds or reuses a page view.
 * It then loads the image at once, or in local mode first reads the stored file on a worker thread
 * and hands the bytes back through the main-thread handler. loadImage picks request headers by
 * sourceType, and bindProgress and createTarget register and remove a per-URL progress listener.
 * Taps in the middle band go to PageClickListener and the rest to TapListener.
 */
package com.lorsalix.lzmanga.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.constant.Constant;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.download.ImageDownloader;
import com.lorsalix.lzmanga.download.ProgressListener;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.preload.PreloadChaptersBase;
import com.lorsalix.lzmanga.source.Dmw;
import com.lorsalix.lzmanga.source.Fcam;
import com.lorsalix.lzmanga.source.Hhmh;
import com.lorsalix.lzmanga.source.Qqmh;
import com.lorsalix.lzmanga.source.Xxmh;
import com.lorsalix.lzmanga.utils.BitmapUtils;
import com.lorsalix.lzmanga.view.ZoomImageView;
import com.lorsalix.lzmanga.widget.ReaderState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * sourceType is read each time a page loads rather than when the chapter is set, so setSourceType
 * should come before setChapter for the first pages to use the right headers.
 */
public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Marks the padding pages that setChapter puts around a chapter's images. instantiateItem
     * compares each entry's URL against it and skips loading for a match.
     */
    private static final String placeholderUrl = "http://www.test.com";

    /**
     * Source helpers built lazily by the loadImage case that needs them, then kept for later pages
     * of this adapter.
     */
    private Hhmh hhmhSource;
    private Qqmh qqmhSource;
    private Dmw dmwSource;
    private Xxmh xxmhSource;
    private Fcam fcamSource;

    private Context context;
    /**
     * Passed to Glide's thumbnail, so a copy at 15% of the target size is requested alongside the
     * full image and can show first.
     */
    private float sizeMultiplier = 0.15f;
    private int selectedIndex = -1;
    /**
     * One entry per page position, placeholders included. The local-mode worker thread reads it
     * too, which is why that thread re-checks the index before use.
     */
    private List<ImageUrl> imageUrls;
    /**
     * Bound to the main looper so work posted from the disk thread or from OkHttp callbacks runs
     * where views and Glide can be touched.
     */
    private Handler mainHandler;
    /**
     * Gets taps that fall outside the middle band of the screen. The container touch handler calls
     * it without a null check, so it should be set before pages are touched.
     */
    private TapListener tapListener;
    private PageClickListener pageClickListener;
    /**
     * Page views kept for reuse. instantiateItem takes the first one before it inflates a new
     * layout, and each view carries its PageHolder as its tag.
     */
    private LinkedList<View> recycledViews = null;
    /**
     * Touch coordinates shared by every page's touch listener. They rely on one gesture at a time,
     * with ACTION_DOWN writing the start before ACTION_UP reads it.
     */
    private float touchDownX, touchDownY, touchUpX, touchUpY;
    /**
     * Selects the header rule in loadImage. At the default of -1, or any value with no case, the
     * switch matches nothing and network pages get no image request.
     */
    private int sourceType = -1;
    /**
     * When true, loadImage returns at once, so pages instantiated meanwhile stay empty until they
     * are recreated.
     */
    private boolean loadDisabled;
    /**
     * Highest percentage shown so far, shared by all progress listeners. It resets to 0 when any
     * listener reports 100.
     */
    private int lastProgress = 0;
    private ProgressDialog progressDialog;

    /**
     * The context must be an Activity, because instantiateItem casts it to one to get the layout
     * inflater.
     */
    public ImagePagerAdapter(Context context) {
        imageUrls = new ArrayList<>();
        this.context = context;
        recycledViews = new LinkedList<>();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Changing it affects only pages loaded afterwards. Pages already on screen keep their request
     * until the data set changes and getItemPosition forces them to be rebuilt.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Empties the list and notifies the pager. Since getItemPosition returns POSITION_NONE, every
     * existing page is destroyed.
     */
    public void clearImages() {
        imageUrls.clear();
        notifyDataSetChanged();
    }

    // Placeholder pages are added before and/or after the chapter's images depending on type.
    public void setChapter(final PreloadChaptersBase preloadChapter, int type) {
        // The list is rebuilt from scratch each time, so earlier entries, placeholders included,
        // do not carry over.
        imageUrls.clear();
        // One placeholder object is shared, and in the middle case the same instance is added at
        // both ends. For example, a middle chapter of 10 images gives 12 entries, with
        // placeholders at 0 and 11 and images at 1 to 10.
        ImageUrl imageUrl = new ImageUrl();
        imageUrl.setUrl(placeholderUrl);
        // A FIRST_CHAPT list ends in a placeholder but has none in front. LAST_CHAPT is the mirror
        // case, with a single placeholder at position 0.
        if(type == Constant.FIRST_CHAPT){
            imageUrls.addAll(preloadChapter.getNowlist());
            imageUrls.add(imageUrl);
        }else if(type == Constant.LAST_CHAPT){
            imageUrls.add(imageUrl);
            imageUrls.addAll(preloadChapter.getNowlist());
        }else{
            imageUrls.add(imageUrl);
            imageUrls.addAll(preloadChapter.getNowlist());
            imageUrls.add(imageUrl);
        }
        // Triggers getCount and getItemPosition. POSITION_NONE makes the pager rebuild every
        // visible page for the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity is the whole
        // test.
        return view == object;
    }

    /**
     * Each call returns the root view as its key, after attaching it to the container and starting
     * the load for the entry at this position. The touch and tap listeners are reattached on every
     * call, so a reused view picks up its new position.
     */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final View view;
        final PageHolder pageHolder;
        final ZoomImageView imageView;
        final ImageView loadImageView;
        final FrameLayout linearLayout;
        final TextView progressTextView;
        final TextView hintTextView;

        // Inflates a fresh page and caches its child views in a PageHolder tag, so a reused page
        // skips the findViewById lookups.
        if (recycledViews.size() == 0) {
            pageHolder = new PageHolder();
            // The layout is inflated without a parent. container.addView further down is what
            // attaches it to the pager.
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.glide_view, null);
            pageHolder.imageView = (ZoomImageView) view.findViewById(R.id.reader_image_view);
            pageHolder.loadingIcon = (ImageView) view.findViewById(R.id.glide_load);
            pageHolder.container = (FrameLayout) view.findViewById(R.id.glide_linear);
            pageHolder.progressText = (TextView) view.findViewById(R.id.progress);
            pageHolder.hintText = (TextView) view.findViewById(R.id.glide_hint);
            view.setTag(pageHolder);
        } else {
            // A reused page still has the holder it got when it was inflated, and its child views
            // are rebound below.
            view = recycledViews.removeFirst();
            pageHolder = (PageHolder) view.getTag();
        }

        imageView = pageHolder.imageView;
        loadImageView = pageHolder.loadingIcon;
        linearLayout = pageHolder.container;
        progressTextView = pageHolder.progressText;
        hintTextView = pageHolder.hintText;

        // Positions holding the placeholder entry added by setChapter are never loaded.
        if(!placeholderUrl.equals(imageUrls.get(position).getUrl())){
            // Entries with a decoded file, or any entry outside local mode, load straight away. In
            // local mode, an entry without a file goes to a worker thread that reads the stored
            // page first.
            if(imageUrls.get(position).getFile() != null || !ReaderState.localMode){
                loadImage(imageUrls.get(position), imageView, position, loadImageView, linearLayout, progressTextView, hintTextView);
            }else if(imageUrls.get(position).getFile() == null && ReaderState.localMode){
                // Read the stored page from disk off the main thread, then load it on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The worker can run after the list was cleared or rebuilt, so each access
                        // here is re-checked instead of trusting the position captured at
                        // creation.
                        if(imageUrls == null){
                            return;
                        }
                        final ImageUrl entry;
                        try {
                            // Catches the case where the list shrank after the page was created.
                            // For example, when clearImages ran before this thread started,
                            // get(position) throws and the thread stops without posting.
                            entry = imageUrls.get(position);
                        } catch (IndexOutOfBoundsException e) {
                            return;
                        }
                        if(entry == null || entry.getChapter() == null){
                            return;
                        }
                        // The stored path comes from the entry's chapter id and page number
                        // through the database helper. Entries without a chapter were already
                        // rejected above.
                        String path = ComicStore.getDataHelper().getImagePath(Long.valueOf(entry.getChapter()),entry.getNum());
                        File file = new File(path);
                        // When the file is missing, no bytes are set but the load is still posted,
                        // so the page goes through loadImage with whatever bytes the entry already
                        // holds.
                        if (file.exists() && imageUrls.size() > position) {
                            try {
                                // The decoded bitmap is turned back into a byte array on the
                                // entry. loadImage in local mode hands exactly these bytes to
                                // Glide.
                                entry.setBitmap(BitmapUtils.toByteArray(BitmapUtils.decodeFile(file)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The Glide request starts on the main thread through the handler, because
                        // Glide's into requires the main thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The list is checked again on the main thread, since it can
                                // change between the worker's post and this run.
                                if(imageUrls.size() > position) {
                                    loadImage(imageUrls.get(position), imageView, position, loadImageView, linearLayout, progressTextView, hintTextView);
                                }
                            }
                        });
                    }
                }).start();
            }
        }

        // Taps on the overlay container are found by hand. The down point is stored, and on up a
        // gesture counts as a tap only if it moved less than 10 pixels along the reading axis.
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpX = event.getX();
                        touchUpY = event.getY();
                        // The isHorizontal setting defaults to true. In that mode the test runs on
                        // X: with screenWidth 1080, unitWidth is 360 and the middle band is x 360
                        // to 720.
                        if (AppMain.getInstance().getSettings().getBoolean("isHorizontal", true)) {
                            int unitWidth = AppMain.screenWidth / 3;
                            int unitHeight = AppMain.screenHeight / 3;
                            // A move of 10 pixels or more is treated as a swipe and produces no
                            // callback, leaving the pager to turn the page.
                            if (Math.abs(touchUpX - touchDownX) < 10) {
                                if (touchUpX >= unitWidth && touchUpX <= unitWidth * 2) {
                                    if (pageClickListener != null) {
                                        pageClickListener.onPageClick(imageView, position);
                                    }
                                } else {
                                    // Taps in the left or right third pass their raw coordinates
                                    // on, for the listener to decide what that side means.
                                    tapListener.onViewTap(touchUpX, touchUpY);
                                }
                            }
                        } else {
                            // In vertical reading the tap test runs on Y, and the middle band is
                            // taken from unitHeight.
                            int unitWidth = AppMain.screenWidth / 3;
                            int unitHeight = AppMain.screenHeight / 3;
                            // Mirrors the horizontal test with Y. With screenHeight 1920,
                            // unitHeight is 640, so an up point at y 700 that moved under 10
                            // pixels counts as a middle tap.
                            if (Math.abs(touchUpY - touchDownY) < 10) {
                                if (touchUpY >= unitHeight && touchUpY <= unitHeight * 2) {
                                    if (pageClickListener != null) {
                                        pageClickListener.onPageClick(imageView, position);
                                    }
                                } else {
                                    tapListener.onViewTap(touchUpX, touchUpY);
                                }
                            }
                        }
                        break;
                }
                // Returning true for every event, including ACTION_DOWN, keeps this view receiving
                // the rest of the gesture, so ACTION_UP reaches this handler.
                return true;
            }
        });

        // Taps on the zoomable image use the same thirds split, but with no movement check, since
        // ZoomImageView already reports only taps.
        pageHolder.imageView.setOnViewTapListener(new ZoomImageView.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // With no TapListener set, every tap on the image counts as a page click, whatever
                // its position.
                if (tapListener != null) {
                    int unitWidth = AppMain.screenWidth / 3;
                    int unitHeight = AppMain.screenHeight / 3;
                    if (AppMain.getInstance().getSettings().getBoolean("isHorizontal", true)) {
                        // When isScrHorizontal is set, the band on x uses the height thirds. For
                        // example, with screenHeight 1920 a tap at x 700 lies in 640 to 1280 and
                        // is a page click.
                        if (AppMain.getInstance().getSettings().getBoolean("isScrHorizontal", false)) {
                            if (x >= unitHeight && x <= unitHeight * 2) {
                                if (pageClickListener != null) {
                                    pageClickListener.onPageClick(imageView, position);
                                }
                            } else {
                                tapListener.onViewTap(x, y);
                            }
                        } else {
                            // The plain horizontal case splits x by width thirds. With screenWidth
                            // 1080, a tap at x 200 is below 360 and goes to TapListener.
                            if (x >= unitWidth && x <= unitWidth * 2) {
                                if (pageClickListener != null) {
                                    pageClickListener.onPageClick(imageView, position);
                                }
                            } else {
                                tapListener.onViewTap(x, y);
                            }
                        }
                    } else {
                        // In vertical reading the test runs on y. With isScrHorizontal it uses the
                        // width thirds, and otherwise the height thirds.
                        if (AppMain.getInstance().getSettings().getBoolean("isScrHorizontal", false)) {
                            if (y >= unitWidth && y <= unitWidth * 2) {
                                if (pageClickListener != null) {
                                    pageClickListener.onPageClick(imageView, position);
                                }
                            } else {
                                tapListener.onViewTap(x, y);
                            }
                        } else {
                            if (y >= unitHeight && y <= unitHeight * 2) {
                                if (pageClickListener != null) {
                                    pageClickListener.onPageClick(imageView, position);
                                }
                            } else {
                                tapListener.onViewTap(x, y);
                            }
                        }
                    }
                } else {
                    if (pageClickListener != null) {
                        pageClickListener.onPageClick(imageView, position);
                    }
                }
            }
        });

        // The view is added before it is returned. The returned object is both the pager's key and
        // the view that destroyItem removes.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the root view returned by instantiateItem, cast to FrameLayout so its
        // first child can be inspected.
        FrameLayout linearLayout = (FrameLayout) object;
        if (linearLayout == null) {
            return;
        }
        View view = linearLayout.getChildAt(0);
        if (view instanceof ImageView) {
            // Glide.clear cancels any request still pending for that view and releases its
            // resource, so a late result cannot land in a page that is gone.
            Glide.clear(view);
        }
        // Only the view is removed. The holder stays attached as its tag.
        container.removeView((View) object);
    }

    /**
     * Starts the image request for one page and wires its result into the page's overlay: the
     * container shows on failure and hides on success. The outcome is also stored as isLoadSuccess
     * in the settings, a single flag that the page finishing last overwrites.
     */
    private void loadImage(final ImageUrl imageUrl, final ZoomImageView imageView, final int position, final ImageView loadImage, final FrameLayout linearLayout, final TextView progressText, final TextView hintText) {
        if (loadDisabled) return;
        // Local mode loads the bytes prepared by the disk thread. They are resized to the screen
        // size and fitted to the center, with no progress listener, since nothing is downloaded.
        if (ReaderState.localMode){
            loadImage.setImageResource(R.drawable.reader_progress);
            Glide.with(context)
                    .load(imageUrl.getBitmap())
                    .listener(new com.bumptech.glide.request.RequestListener<byte[], com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, byte[] bytes, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                            loadImage.setImageResource(R.drawable.ic_clear_white_24dp);
                            linearLayout.setVisibility(View.VISIBLE);
                            // Returning false from either callback lets Glide go on to its normal
                            // handling, placing the error drawable or the resource into the
                            // target.
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, byte[] bytes, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            linearLayout.setVisibility(View.GONE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                            return false;
                        }
                    })
                    .override(AppMain.screenWidth, AppMain.screenHeight).fitCenter()
                    .into(imageView);
        }else {
            // A new progress dialog is created on every network load. Its style and message are
            // set here.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("加载中");

            if(imageUrl.getUrl().equals(placeholderUrl)){
                // This GlideUrl is built only as the key for the progress listener, while the
                // request itself loads the plain URL string.
                GlideUrl glideUrl = new GlideUrl(imageUrl.getUrl(),
                        new com.bumptech.glide.load.model.LazyHeaders.Builder().build());
                bindProgress(glideUrl, progressText);
                Glide.with(context).load(imageUrl.getUrl()).fitCenter().listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                        loadImage.setImageResource(R.drawable.ic_clear_white_24dp);
                        linearLayout.setVisibility(View.VISIBLE);
                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String s, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        linearLayout.setVisibility(View.GONE);
                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                        return false;
                    }
                })
                        .thumbnail(sizeMultiplier)
                        .into(createTarget(imageView, progressText, glideUrl));
            }else {
                // Each case group differs only in how the Referer header is built, or whether one
                // is sent. Cases sharing a rule are stacked on one body.
                switch (sourceType) {
                    case 1:
                    case 10:
                        loadImage.setImageResource(R.drawable.reader_progress);
                        // The header rides on the GlideUrl, so Glide sends it with the request.
                        // toStringUrl on the same object is the key for bindProgress and for
                        // removal in createTarget.
                        final GlideUrl glideUrl = new GlideUrl(imageUrl.getUrl(),
                                new com.bumptech.glide.load.model.LazyHeaders.Builder()
                                        .addHeader("Referer", "http://m.dmzj.com/")
                                        .build());
                        bindProgress(glideUrl, progressText);
                        Glide.with(context).load(glideUrl).fitCenter().listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, GlideUrl glideUrl, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                loadImage.setImageResource(R.drawable.ic_clear_white_24dp);
                                linearLayout.setVisibility(View.VISIBLE);
                                // Hiding the progress text is posted to the view's queue, so it
                                // runs after any progress update already queued for this page.
                                progressText.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressText.getVisibility() == View.VISIBLE){
                                            progressText.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                // On failure the error icon replaces the spinner and the container
                                // is shown again, so the page shows the error state.
                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl glideUrl, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                linearLayout.setVisibility(View.GONE);
                                progressText.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressText.getVisibility() == View.VISIBLE){
                                            progressText.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                return false;
                            }
                        })
                                .thumbnail(sizeMultiplier)
                                .into(createTarget(imageView, progressText, glideUrl));
                        break;
                    case 2:
                    case 8:
                        loadImage.setImageResource(R.drawable.reader_progress);
                        // Same flow as the cases above, with a different fixed Referer value and
                        // no extra handling of the progress text in the callbacks.
                        final GlideUrl glideUrl2 = new GlideUrl(imageUrl.getUrl(),
                                new com.bumptech.glide.load.model.LazyHeaders.Builder()
                                        .addHeader("Referer", "http://m.57mh.com/")
                                        .build());
                        bindProgress(glideUrl2, progressText);
                        Glide.with(context).load(glideUrl2).fitCenter().listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, GlideUrl glideUrl, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                loadImage.setImageResource(R.drawable.ic_clear_white_24dp);
                                linearLayout.setVisibility(View.VISIBLE);
                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl glideUrl, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                linearLayout.setVisibility(View.GONE);
                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                return false;
                            }
                        })
                                .thumbnail(sizeMultiplier)
                                .into(createTarget(imageView, progressText, glideUrl2));
                        break;
                    case 3:
                    case 9:
                    case 12:
                    case 24:
                    case 14:
                    case 26:
                    case 33:
                    case 29:
                        loadImage.setImageResource(R.drawable.reader_progress);
                        // This group sends no headers. The GlideUrl serves only as the progress
                        // key, and the request loads the raw string.
                        final GlideUrl glideUrl3 = new GlideUrl(imageUrl.getUrl(),
                                new com.bumptech.glide.load.model.LazyHeaders.Builder().build());
                        bindProgress(glideUrl3, progressText);
                        Glide.with(context).load(imageUrl.getUrl()).fitCenter().listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String s, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                loadImage.setImageResource(R.drawable.ic_clear_white_24dp);
                                linearLayout.setVisibility(View.VISIBLE);
                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String s, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                linearLayout.setVisibility(View.GONE);
                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                return false;
                            }
                        })
                                .thumbnail(sizeMultiplier)
                                .into(createTarget(imageView, progressText, glideUrl3));
                        break;
                    case 4:
                        // The Qqmh helper is created on first use and supplies the base of this
                        // source's Referer.
                        if (qqmhSource == null) {
                            qqmhSource = new Qqmh();
                        }
                        loadImage.setImageResource(R.drawable.reader_progress);
                        final GlideUrl glideUrl4 = new GlideUrl(imageUrl.getUrl(),
                                new com.bumptech.glide.load.model.LazyHeaders.Builder()
                                        .addHeader("Referer", qqmhSource.getQQHeader().concat("?p=".concat(String.valueOf(position + 1))))
                                        .build());
                        bindProgress(glideUrl4, progressText);
                        Glide.with(context).load(glideUrl4).fitCenter().listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, GlideUrl glideUrl, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                loadImage.setImageResource(R.drawable.ic_clear_white_24dp);
                                linearLayout.setVisibility(View.VISIBLE);
                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl glideUrl, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                linearLayout.setVisibility(View.GONE);
                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                return false;
                            }
                        })
                                .thumbnail(sizeMultiplier)
                                .into(createTarget(imageView, progressText, glideUrl4));
                        break;
                    case 5:
                        if (dmwSource == null) {
                            dmwSource = new Dmw();
                        }
                        loadImage.setImageResource(R.drawable.reader_progress);
                        final GlideUrl glideUrl5 = new GlideUrl(imageUrl.getUrl(),
                                new com.bumptech.glide.load.model.LazyHeaders.Builder()
                                        .addHeader("Referer", imageUrl.getHeader())
                                        .build());
                        bindProgress(glideUrl5, progressText);
                        Glide.with(context).load(glideUrl5).fitCenter().listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, GlideUrl glideUrl, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                loadImage.setImageResource(R.drawable.ic_clear_white_24dp);
                                linearLayout.setVisibility(View.VISIBLE);
                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl glideUrl, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                linearLayout.setVisibility(View.GONE);
                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                return false;
                            }
                        })
                                .thumbnail(sizeMultiplier)
                                .into(createTarget(imageView, progressText, glideUrl5));
                        break;
                    case 20:
                    case 22:
                    case 16:
                    case 6:
                    case 15:
                    case 17:
                    case 19:
                        loadImage.setImageResource(R.drawable.reader_progress);
                        // Every backslash is stripped from the URL, so "a\/b.jpg" becomes
                        // "a/b.jpg". The cleaned URL is written back into the entry, so a later
                        // reload of this page reuses it.
                        imageUrl.setUrl(imageUrl.getUrl().replaceAll("\\\\", ""));
                        final GlideUrl glideUrl6 = new GlideUrl(imageUrl.getUrl(),
                                new com.bumptech.glide.load.model.LazyHeaders.Builder().build());
                        bindProgress(glideUrl6, progressText);
                        Glide.with(context).load(glideUrl6).fitCenter().listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, GlideUrl glideUrl, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                loadImage.setImageResource(R.drawable.ic_clear_white_24dp);
                                linearLayout.setVisibility(View.VISIBLE);
                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl glideUrl, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                linearLayout.setVisibility(View.GONE);
                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                return false;
                            }
                        })
                                .thumbnail(sizeMultiplier)
                                .into(createTarget(imageView, progressText, glideUrl6));
                        break;
                    case 7:
                        // This source needs two steps: fetch a page with OkHttp, pull the real
                        // image address from it with parseLazy, then load that address with Glide.
                        if (hhmhSource == null) {
                            hhmhSource = new Hhmh();
                        }
                        loadImage.setImageResource(R.drawable.reader_progress);
                        // This source needs an extra page request before the image can be loaded.
                        // A failed call shows the error icon. A non-successful response does
                        // nothing, and the page keeps its progress icon with no retry.
                        Request hhmhLazyRequest = hhmhSource.getLazyRequest(imageUrl.getUrl());
                        // enqueue runs the callbacks on an OkHttp worker thread. Every view change
                        // and Glide call is therefore posted to mainHandler.
                        AppMain.getCacheHttpClient().newCall(hhmhLazyRequest).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadImage.setImageResource(R.drawable.ic_clear_white_24dp);
                                        linearLayout.setVisibility(View.VISIBLE);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    // Reading the body as a string also closes it. The parse runs
                                    // on the worker thread, so only the resulting address crosses
                                    // to the main thread.
                                    String html = response.body().string();
                                    final String address = hhmhSource.parseLazy(html, "");
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (hhmhSource == null) {
                                                hhmhSource = new Hhmh();
                                            }
                                            final GlideUrl glideUrl = new GlideUrl(address,
                                                    new com.bumptech.glide.load.model.LazyHeaders.Builder().build());
                                            bindProgress(glideUrl, progressText);
                                            // The image is loaded by the parsed address string.
                                            // The GlideUrl built just above serves only as the key
                                            // that links bindProgress and createTarget.
                                            Glide.with(context).load(address).listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                                @Override
                                                public boolean onException(Exception e, String s, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                                    loadImage.setImageResource(R.drawable.ic_clear_white_24dp);
                                                    linearLayout.setVisibility(View.VISIBLE);
                                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String s, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                    linearLayout.setVisibility(View.GONE);
                                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                                    return false;
                                                }
                                            }).fitCenter().thumbnail(sizeMultiplier).into(createTarget(imageView, progressText, glideUrl));
                                        }
                                    });
                                } else {
                                    // The body of a non-successful response is closed to release
                                    // the connection.
                                    response.body().close();
                                }
                            }
                        });
                        break;
                    case 21:
                        // URLs containing "readingbox" get a Referer from the entry's header. All
                        // others have their backslashes stripped and are sent without headers,
                        // like the group at 516.
                        if (imageUrl.getUrl().contains("readingbox")) {
                            if (xxmhSource == null) {
                                xxmhSource = new Xxmh();
                            }
                            loadImage.setImageResource(R.drawable.reader_progress);
                            final GlideUrl glideUrl7 = new GlideUrl(imageUrl.getUrl(),
                                    new com.bumptech.glide.load.model.LazyHeaders.Builder()
                                            .addHeader("Referer", imageUrl.getHeader())
                                            .build());
                            bindProgress(glideUrl7, progressText);
                            Glide.with(context).load(glideUrl7).fitCenter().listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, GlideUrl glideUrl, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                    loadImage.setImageResource(R.drawable.ic_clear_white_24dp);
                                    linearLayout.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl glideUrl, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    linearLayout.setVisibility(View.GONE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                    return false;
                                }
                            })
                                    .thumbnail(sizeMultiplier)
                                    .into(createTarget(imageView, progressText, glideUrl7));
                        } else {
                            loadImage.setImageResource(R.drawable.reader_progress);
                            imageUrl.setUrl(imageUrl.getUrl().replaceAll("\\\\", ""));
                            final GlideUrl glideUrl8 = new GlideUrl(imageUrl.getUrl(),
                                    new com.bumptech.glide.load.model.LazyHeaders.Builder().build());
                            bindProgress(glideUrl8, progressText);
                            Glide.with(context).load(glideUrl8).fitCenter().listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, GlideUrl glideUrl, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                    loadImage.setImageResource(R.drawable.ic_clear_white_24dp);
                                    linearLayout.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl glideUrl, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    linearLayout.setVisibility(View.GONE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                    return false;
                                }
                            })
                                    .thumbnail(sizeMultiplier)
                                    .into(createTarget(imageView, progressText, glideUrl8));
                        }
                        break;
                    case 25:
                    case 27:
                    case 28:
                    case 30:
                    case 31:
                    case 32:
                    case 11:
                    case 18:
                        loadImage.setImageResource(R.drawable.reader_progress);
                        final GlideUrl glideUrl9 = new GlideUrl(imageUrl.getUrl(),
                                new com.bumptech.glide.load.model.LazyHeaders.Builder()
                                        .addHeader("Referer", imageUrl.getUrl())
                                        .build());
                        bindProgress(glideUrl9, progressText);
                        Glide.with(context).load(glideUrl9).fitCenter().listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, GlideUrl glideUrl, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                loadImage.setImageResource(R.drawable.ic_clear_white_24dp);
                                linearLayout.setVisibility(View.VISIBLE);
                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl glideUrl, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                linearLayout.setVisibility(View.GONE);
                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                return false;
                            }
                        })
                                .thumbnail(sizeMultiplier)
                                .into(createTarget(imageView, progressText, glideUrl9));
                        break;
                    case 13:
                        // The Fcam helper is created on first use and supplies a fixed Referer for
                        // this source.
                        if (fcamSource == null) {
                            fcamSource = new Fcam();
                        }
                        loadImage.setImageResource(R.drawable.reader_progress);
                        final GlideUrl glideUrl10 = new GlideUrl(imageUrl.getUrl(),
                                new com.bumptech.glide.load.model.LazyHeaders.Builder()
                                        .addHeader("Referer", fcamSource.getFCHeader())
                                        .build());
                        bindProgress(glideUrl10, progressText);
                        Glide.with(context).load(glideUrl10).fitCenter().listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, GlideUrl glideUrl, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                loadImage.setImageResource(R.drawable.ic_clear_white_24dp);
                                linearLayout.setVisibility(View.VISIBLE);
                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl glideUrl, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                linearLayout.setVisibility(View.GONE);
                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                return false;
                            }
                        })
                                .thumbnail(sizeMultiplier)
                                .into(createTarget(imageView, progressText, glideUrl10));
                        break;
                }
            }
        }
    }

    /**
     * Wraps the page's ZoomImageView in a Glide target that also drives the page's progress text.
     * The GlideUrl is used only for the key when the listener is removed.
     */
    private GlideDrawableImageViewTarget createTarget(final ZoomImageView imageView, final TextView progressText, final GlideUrl glideUrl){
        return new GlideDrawableImageViewTarget(imageView){
            @Override
            public void setDrawable(Drawable errorDrawable) {
                // The drawable is still applied through the parent class. Afterwards the progress
                // text is made visible again.
                super.setDrawable(errorDrawable);
                progressText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressText.getVisibility() == View.GONE){
                            progressText.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                // On success the parent class sets the image. The progress text is then hidden on
                // the view's queue.
                super.onResourceReady(resource, transition);
                progressText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressText.getVisibility() == View.VISIBLE){
                            progressText.setVisibility(View.GONE);
                        }
                    }
                });
                // The progress listener is dropped once the image is ready, under the same string
                // key that bindProgress registered. A failed load leaves the listener registered.
                ImageDownloader.removeListener(glideUrl.toStringUrl());
            }
            };
    }

    /**
     * Registers a progress listener under glideUrl.toStringUrl(). createTarget removes it under the
     * same key, so both must be built from the same URL.
     */
    private void bindProgress(final GlideUrl glideUrl, final TextView progressText){
        // Progress can be reported off the main thread, so every text change is posted to the
        // TextView.
        ImageDownloader.addListener(glideUrl.toStringUrl(), new ProgressListener() {
            @Override
            public void onProgress(final int progress) {
                progressText.post(new Runnable() {
                    @Override
                    public void run() {
                        // At 100 the shared lastProgress resets to 0 and the text hides. A value
                        // of 100 is always applied, with no comparison against lastProgress.
                        if (progress == 100){
                            lastProgress = 0;
                            progressText.setText(progress + "%");
                            if (progressText.getVisibility() == View.VISIBLE){
                                progressText.setVisibility(View.GONE);
                            }
                        } else {
                            // Only values above the shared maximum are shown. For example, after
                            // 30 on any page, a report of 20 is dropped until some listener
                            // reaches 100 and resets the counter.
                            if (lastProgress < progress){
                                lastProgress = progress;
                                if (progressText.getVisibility() == View.GONE){
                                    progressText.setVisibility(View.VISIBLE);
                                }
                                progressText.setText(progress + "%");
                            }
                        }
                    }
                });
            }
        });
    }

    public void setTapListener(TapListener tapListener) {
        this.tapListener = tapListener;
    }

    public void setPageClickListener(PageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    /**
     * Affects only calls to loadImage made from now on. Requests already started run to
     * completion.
     */
    public void setLoadDisabled(boolean loadDisabled) {
        this.loadDisabled = loadDisabled;
    }

    /**
     * Cached child views of one page layout, stored as the root view's tag by instantiateItem.
     */
    public class PageHolder {

        private ZoomImageView imageView = null;
        private ImageView loadingIcon = null;
        private FrameLayout container = null;
        private TextView progressText = null;
        private TextView hintText = null;

    }

    /**
     * Receives the screen coordinates of taps that fall outside the middle band.
     */
    public interface TapListener {
        void onViewTap(float x, float y);
    }

    /**
     * Receives the page's image view and position for taps in the middle band. From the image's
     * tap handler, it also receives every tap when no TapListener is set.
     */
    public interface PageClickListener {
        void onPageClick(View view, int pager);
    }

    // Forces the pager to recreate every page when the data set changes.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
