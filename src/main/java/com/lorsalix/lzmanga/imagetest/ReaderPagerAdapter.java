/*
 * Feeds a ViewPager with one page view per entry of imageUrls, which holds a chapter's page list
 * padded at one or both ends with a marker entry whose URL is defaultUrl. instantiateItem inflates
 * or reuses a page view and skips marker pages. For every other page it either reads stored image
 * data on a worker thread first (local mode) or calls loadImage directly, and loadImage picks a
 * request style from sourceType and hands it to Glide, usually with a progress listener registered
 * in ImageDownloader. Load outcomes are recorded once per position in loadResults, the whole list
 * is logged when the entry just before the last one finishes, and each result also overwrites the
 * isLoadSuccess setting. Taps are split by screen thirds into center clicks and other taps, which
 * are reported through the two listener interfaces and read at tap time.
 */
package com.lorsalix.lzmanga.imagetest;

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
import android.widget.LinearLayout;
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
import com.lorsalix.lzmanga.utils.BitmpUtils;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.view.ZoomImageView;
import com.lorsalix.lzmanga.widget.ReaderState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.DataFormatException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The pager calls getCount, instantiateItem and destroyItem on the UI thread. Any work here that
 * may run on another thread (the local-mode reader, OkHttp callbacks, progress callbacks) sends
 * its view changes back through mainHandler or View.post.
 */
public class ReaderPagerAdapter extends PagerAdapter {

    /**
     * Pages the pager shows, in pager order: the current chapter's images plus the marker entries
     * that loadChapter adds at one or both ends. Every position passed to instantiateItem, the
     * Glide listeners and the tap callbacks indexes this list, so positions count any leading
     * marker.
     */
    private List<ImageUrl> imageUrls;
    /**
     * One ImageEntry per pager position, holding the first load outcome seen for it, either an
     * error message or the success text. loadChapter empties it; clearImages does not.
     */
    private List<ImageEntry> loadResults;
    /**
     * Marker URL for padding pages. It is compared with equals, so a real page whose URL were
     * exactly this string would also be treated as padding and never loaded.
     */
    private final String defaultUrl = "http://www.test.com";
    /**
     * Passed to Glide's thumbnail(), which loads a copy at this fraction of the target size
     * alongside the full image; on a 1080-pixel-wide view that is a thumbnail about 162 pixels
     * wide.
     */
    private float thumbnailScale = 0.15f;
    private Context context;
    /**
     * Pool of detached page views. instantiateItem takes the first one when the list is non-empty
     * and inflates a fresh layout otherwise.
     */
    private LinkedList<View> recycledViews = null;
    /**
     * Selects the request style in loadImage's switch. It stays -1 until setSourceType is called,
     * which matches no case, so online pages request nothing until then.
     */
    private int sourceType = -1;
    /**
     * Coordinates of the last touch-down and touch-up on any page's loading layout. These are
     * single fields shared by all pages, so an up event is compared with whichever down event came
     * last.
     */
    private float downX, downY, upX, upY;
    private Dmw dmwSource;
    /**
     * Created on first use by the case-7 path and then reused for later pages; it both builds the
     * first request and parses that request's response.
     */
    private Hhmh lazySource;
    private Fcam fcamSource;
    /**
     * Receives taps outside the middle third. When it is null, the image tap handler sends every
     * tap to centerClickListener instead.
     */
    private OnTapListener tapListener;
    /**
     * Receives taps in the middle third, together with the tapped image view and the pager
     * position. Each call site checks it for null and drops the tap if it is unset.
     */
    private OnCenterClickListener centerClickListener;
    private ProgressDialog progressDialog;
    /**
     * When true, loadImage returns at once, so pages instantiated meanwhile stay without an image;
     * clearing the flag does not retry them.
     */
    private boolean paused;
    /**
     * Bound to the main looper so the local-mode reader thread and OkHttp callbacks can run their
     * view updates on the UI thread.
     */
    private Handler mainHandler;
    /**
     * Highest percentage shown so far by any progress listener. Lower updates are ignored until a
     * 100 update resets it to 0. It is one field for all pages, so downloads running at the same
     * time compare against the same maximum.
     */
    private int maxProgress = 0;
    private int currentPosition = -1;
    private Qqmh qqSource;

    /**
     * Needs an Activity as context, because instantiateItem casts it to Activity to get the layout
     * inflater; every Glide request is also started with it.
     */
    public ReaderPagerAdapter(Context context) {
        imageUrls = new ArrayList<>();
        loadResults = new ArrayList<>();
        this.context = context;
        recycledViews = new LinkedList<>();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Read by loadImage each time a page loads, so a change affects pages loaded afterwards, not
     * images already requested.
     */
    public void setSourceType(int type) {
        sourceType = type;
    }

    /**
     * Empties the page list and lets the pager drop every page, since getItemPosition reports
     * POSITION_NONE. loadResults is left as it was.
     */
    public void clearImages() {
        imageUrls.clear();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the page list from chapters.getNowlist() with marker entries around it, and clears
     * the recorded outcomes. For a chapter of five images, FIRST_CHAPT gives six entries with
     * images at 0 to 4, LAST_CHAPT gives six with images at 1 to 5, and any other type gives seven
     * with images at 1 to 5.
     */
    public void loadChapter(PreloadChaptersBase chapters, int type) {
        imageUrls.clear();
        loadResults.clear();
        // A single marker object is created; in the both-ends case it is added twice, so both
        // padding entries are the same instance.
        ImageUrl imageUrl = new ImageUrl();
        imageUrl.setUrl(defaultUrl);

        // Pad the chapter with placeholder pages: after it (-99), before it (-97) or on both sides
        if (type == Constant.FIRST_CHAPT) {
            // Marker after the chapter only, so position 0 is the chapter's first image.
            imageUrls.addAll(chapters.getNowlist());
            imageUrls.add(imageUrl);
        } else if (type == Constant.LAST_CHAPT) {
            // Marker before the chapter only, so every image sits one position later than its
            // index in the chapter list and the last entry is an image.
            imageUrls.add(imageUrl);
            imageUrls.addAll(chapters.getNowlist());
        } else {
            // Markers on both ends, so the images occupy positions 1 to size-2.
            imageUrls.add(imageUrl);
            imageUrls.addAll(chapters.getNowlist());
            imageUrls.add(imageUrl);
        }

        // Because getItemPosition returns POSITION_NONE, this makes the pager destroy and
        // re-create every live page, so the new list is drawn from scratch.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts the marker entries too, so a one-image chapter loaded as a middle chapter gives
        // three pages.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every object as gone makes each notifyDataSetChanged rebuild all pages,
        // instead of keeping views bound to old list entries.
        return POSITION_NONE;
    }

    /**
     * Builds or reuses a page view, starts its image load unless the entry is a marker, wires the
     * two tap handlers and adds the view to the container. position indexes imageUrls, so it must
     * be below getCount(). The handlers and callbacks below capture position and the holder's
     * views as they are at this moment.
     */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        View pageView = null;
        ViewHolder viewHolder = null;
        // No pooled view is available, so a new page layout is inflated and its child views are
        // looked up once.
        if (recycledViews.size() == 0) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, because container.addView attaches it at the end of this
            // method.
            pageView = ((Activity)context).getLayoutInflater().inflate(R.layout.glide_view, null);
            viewHolder.zoomImage = (ZoomImageView) pageView.findViewById(R.id.reader_image_view);
            viewHolder.loadingIcon = (ImageView) pageView.findViewById(R.id.glide_load);
            viewHolder.loadingLayout = (LinearLayout) pageView.findViewById(R.id.glide_linear);
            viewHolder.progressText = (TextView) pageView.findViewById(R.id.progress);
            // The holder is stored in the view's tag so a reused view can skip the lookups.
            pageView.setTag(viewHolder);
        } else {
            // A pooled view brings its holder from the tag; its tap listeners are replaced by the
            // code below.
            pageView = recycledViews.removeFirst();
            viewHolder = (ViewHolder) pageView.getTag();
        }
        // Copied into final locals so the anonymous callbacks below can capture them.
        final ZoomImageView zoomImage = viewHolder.zoomImage;
        final ImageView loadingIcon = viewHolder.loadingIcon;
        final LinearLayout loadingLayout = viewHolder.loadingLayout;
        final TextView progressText = viewHolder.progressText;
        // Padding pages, whose URL is defaultUrl, never get an image load, whichever padding
        // layout loadChapter used. Views for them only receive the tap handlers below.
        if (!defaultUrl.equals(imageUrls.get(position).getUrl())) {
            // In local mode, an image without stored data is first read from the database on a
            // worker thread. A page whose data is already present, or any page when not in local
            // mode, loads straight away in the else branch.
            if (imageUrls.get(position).getBitmap() == null && ReaderState.localMode) {
                // The entry object itself is captured, not just the index, so the later check can
                // tell whether the list still holds this same object at this position.
                final ImageUrl page = imageUrls.get(position);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // With no chapter id there is nothing to look up, so the thread ends
                            // without posting a load.
                            if (imageUrls == null || page == null
                                    || page.getChapter() == null) {
                                return;
                            }
                            // The chapter string is parsed as a long and used with the page number
                            // as the lookup key; a null result leaves the entry unchanged.
                            byte[] bytes = ComicStore.getDataHelper().getImageData(Long.valueOf(page.getChapter()), page.getNum());
                            // The page is taken before the thread starts because loadChapter can
                            // clear and refill the list on the UI thread while this thread is reading.
                            if (bytes != null) {
                                // Stores the decompressed data on the shared entry, so a later
                                // instantiation of this position skips the database read.
                                page.setBitmap(BitmpUtils.decompress(bytes));

                            }
                        } catch (IOException e) {
                            // Read and decompression failures are only printed; execution still
                            // falls through to the post below.
                            e.printStackTrace();
                        } catch (DataFormatException e) {
                            e.printStackTrace();
                        }
                        // Posted whether or not data was found, so loadImage runs on the UI thread
                        // for every page that got past the guard.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The list is checked again because it may have shrunk or been
                                // refilled between the post and its run.
                                if (imageUrls.size() > position && imageUrls.get(position) == page) {
                                    // Runs only when the same entry object is still at this
                                    // position.
                                    loadImage(imageUrls.get(position), zoomImage, position, loadingIcon, loadingLayout, progressText);
                                }
                            }
                        });

                    }
                }).start();
            } else {
                // Online mode, or local data already in memory: loadImage runs at once on the UI
                // thread.
                loadImage(imageUrls.get(position), zoomImage, position,loadingIcon, loadingLayout, progressText);
            }
        }

        // Tap handling for the loading overlay. A tap counts only when the finger moved less than
        // 10 pixels along the reading axis between down and up; it is then routed by which third
        // of the screen the up point falls in.
        viewHolder.loadingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Only the start point is stored; nothing is dispatched until the finger
                    // lifts.
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    // The up point decides the zone; the down point is used only for the movement
                    // threshold.
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        upY = event.getY();

                        // The isHorizontal setting, read as true when it is absent, decides
                        // whether the screen width or the screen height is split into thirds.
                        if (AppMain.getInstance().getSettings().getBoolean("isHorizontal", true)) {
                            // Thirds of the screen width. On a 1080-pixel-wide screen w is 360, so
                            // an up point with x from 360 to 720 is a center click, while x of 100
                            // or 900 goes to tapListener.
                            int w = AppMain.screenWidth / 3;
                            int h = AppMain.screenHeight / 3;
                            // Only horizontal travel is checked here, so a vertical swipe with
                            // little sideways movement still counts as a tap.
                            if (Math.abs(upX - downX) < 10) {
                                if (upX >= w && upX <= w * 2) {
                                    if (centerClickListener != null) {
                                        centerClickListener.onPageClick(zoomImage, position);
                                    }
                                } else {
                                    // Left or right third: handed to tapListener with the up
                                    // coordinates.
                                    tapListener.onTap(upX, upY);
                                }
                            }
                        } else {
                            // Vertical reading applies the same split to height. On a
                            // 1920-pixel-tall screen h is 640, so y from 640 to 1280 is a center
                            // click.
                            int h = AppMain.screenHeight / 3;
                            int w = AppMain.screenWidth / 3;
                            // In this mode only vertical travel must stay under 10 pixels.
                            if (Math.abs(upY - downY) < 10) {
                                if (upY >= h && upY <= h * 2) {
                                    if (centerClickListener != null) {
                                        centerClickListener.onPageClick(zoomImage, position);
                                    }
                                } else {
                                    tapListener.onTap(upX, upY);
                                }
                            }
                        }

                        break;
                }
                // Consuming every event, ACTION_DOWN included, keeps the layout receiving the
                // matching ACTION_UP.
                return true;
            }
        });

        // Tap handling for the image itself. ZoomImageView reports a finished tap, so no movement
        // threshold is applied; the same thirds split chooses between the two listeners.
        viewHolder.zoomImage.setOnViewTapListener(new ZoomImageView.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Without a tapListener the zone check is skipped and every tap goes to
                // centerClickListener.
                if (tapListener != null) {
                    if (AppMain.getInstance().getSettings().getBoolean("isHorizontal", true)) {
                        int w = AppMain.screenWidth / 3;
                        int h = AppMain.screenHeight / 3;
                        // Both bounds are inclusive, so an x exactly equal to w or 2w counts as
                        // the center.
                        if (x >= w && x <= w * 2) {
                            if (centerClickListener != null) {
                                centerClickListener.onPageClick(zoomImage, position);
                            }
                        } else {
                            tapListener.onTap(x, y);
                        }
                    } else {
                        int h = AppMain.screenHeight / 3;
                        int w = AppMain.screenWidth / 3;
                        // Vertical reading splits by y instead of x.
                        if (y >= h && y <= h * 2) {
                            if (centerClickListener != null) {
                                centerClickListener.onPageClick(zoomImage, position);
                            }
                        } else {
                            tapListener.onTap(x, y);
                        }
                    }
                } else {
                    if (centerClickListener != null) {
                        centerClickListener.onPageClick(zoomImage, position);
                    }
                }
            }
        });
        // The view is added to the container and returned as the page key that isViewFromObject
        // compares against.
        container.addView(pageView);
        return pageView;
    }

    /**
     * Called by the pager when a page leaves its kept range, and for every page after
     * notifyDataSetChanged. object is the view returned by instantiateItem and is cast to
     * FrameLayout here.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        FrameLayout frameLayout = (FrameLayout) object;
        // A null object leaves the container untouched.
        if(frameLayout ==null){
            return;
        }
        View view = frameLayout.getChildAt(0);
        // Only the frame's first child, and only when it is an ImageView, is handed to
        // Glide.clear before the page is removed.
        if (view instanceof ImageView) {
            Glide.clear(view);
        }
        container.removeView((View) object);
    }

    /**
     * Per-view cache of the four child views found in instantiateItem, stored as the page view's
     * tag.
     */
    public class ViewHolder {
        private ZoomImageView zoomImage = null;
        private ImageView loadingIcon = null;
        private LinearLayout loadingLayout = null;
        private TextView progressText = null;
    }

    /**
     * Starts the image request for one non-marker page and updates its overlay: the progress icon
     * while loading, the failure icon on error, and the overlay hidden on success. Most branches
     * report through Glide RequestListeners that write isLoadSuccess and record the outcome for
     * position in loadResults.
     */
    private void loadImage(final ImageUrl imageUrl, final ZoomImageView zoomImage, final int position, final ImageView loadingIcon, final LinearLayout loadingLayout, final TextView progressText) {

        // The load is dropped, not queued; nothing remembers that this page still needs loading.
        if (paused) return;

        // Local mode decodes the in-memory data stored on the entry. No progress listener is
        // registered on this path, so the percentage text is not updated.
        if (ReaderState.localMode) {

            // Shows the progress icon before the request, so the overlay stays visible until a
            // listener hides it.
            loadingIcon.setImageResource(R.drawable.reader_progress);
            loadingLayout.setVisibility(View.VISIBLE);

            // Loads the entry's byte data, scaled to fit within the screen size given to override.
            // The model type is byte[], which matches the listener's generic type.
            Glide
                    .with(context)
                    .load(imageUrl.getBitmap())
                    .listener(new com.bumptech.glide.request.RequestListener<byte[], com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        // Unlike the online listeners, this one handles a null exception and
                        // records a null message.
                        @Override
                        public boolean onException(Exception e, byte[] model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {

                            loadingIcon.setImageResource(R.drawable.ic_clear_white_24dp);
                            loadingLayout.setVisibility(View.VISIBLE);
                            // Every listener writes this same key, so the setting holds only the
                            // latest outcome of any page.
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);

                            // size()-2 is the entry just before the last one. With a five-image
                            // middle chapter (seven entries) that is position 5, the final image,
                            // so finishing it logs the outcome of every position recorded so far.
                            if (position == imageUrls.size() - 2) {
                                ImageEntry entry = new ImageEntry(position, e != null ? e.getMessage() : null);
                                // An outcome is added only if its position has none yet, so
                                // repeated loads of a page keep its first result.
                                if (!hasLoadResult(entry)) loadResults.add(entry);
                                for (ImageEntry l : loadResults) {
                                    CommonUtils.log("第" + l.getPosition() + "页：加载失败，" + l.getMessage());
                                }
                            } else {
                                ImageEntry entry = new ImageEntry(position, e != null ? e.getMessage() : null);
                                if (!hasLoadResult(entry)) loadResults.add(entry);
                            }

                            // Returning false lets Glide go on to update the target as usual.
                            return false;
                        }

                        // Success path: hide the overlay, record success, and log the whole list
                        // when the entry before the last one finishes.
                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, byte[] model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {


                            loadingLayout.setVisibility(View.GONE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);

                            if (position == imageUrls.size() - 2) {
                                ImageEntry entry = new ImageEntry(position, "加载成功");
                                if (!hasLoadResult(entry)) loadResults.add(entry);
                                for (ImageEntry l : loadResults) {
                                    CommonUtils.log("第" + l.getPosition() + "页：" + l.getMessage());
                                }
                            } else {
                                ImageEntry entry = new ImageEntry(position, "加载成功");
                                if (!hasLoadResult(entry)) loadResults.add(entry);
                            }
                            return false;
                        }
                    })
                    .override(AppMain.screenWidth, AppMain.screenHeight)
                    .fitCenter()
                    .into(zoomImage);
        } else {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("加载中");

            if (imageUrl.getUrl().equals(defaultUrl)) {

                GlideUrl url1 = new GlideUrl(imageUrl.getUrl(),
                        new com.bumptech.glide.load.model.LazyHeaders.Builder()
                                .build()
                );

                // The progress listener is registered under url1.toStringUrl(), the same key
                // createTarget removes once the image is ready.
                trackProgress(url1, progressText);

                Glide
                        .with(context)
                        .load(imageUrl.getUrl())
                        .fitCenter()
                        .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                loadingIcon.setImageResource(R.drawable.ic_clear_white_24dp);
                                loadingLayout.setVisibility(View.VISIBLE);
                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                loadingLayout.setVisibility(View.GONE);
                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                return false;
                            }
                        })
                        .thumbnail(thumbnailScale)
                        .into(createTarget(zoomImage, progressText, url1));

            } else {
                // sourceType chooses how each source's image is requested. 1/10 and 2/8 use a
                // fixed Referer each, and 3, 9, 11, 12, 14, 18 and 24-33 send no headers. 6, 15-17
                // and 19-23 first strip backslashes from the URL, 5 uses a per-image Referer, 13
                // takes its Referer from fcamSource, and 4 builds one from the page position. 7
                // first makes a separate request. Any other value, including the initial -1, requests nothing and leaves
                // the loading layout as it was.
                switch (sourceType) {
                    // Cases 1 and 10 share one fixed Referer. The header is attached through
                    // GlideUrl so it is sent with the request Glide makes.
                    case 1:
                    case 10: {
                        loadingIcon.setImageResource(R.drawable.reader_progress);
                        loadingLayout.setVisibility(View.VISIBLE);
                        String referer = "http://m.dmzj.com/";

                        // The image is loaded through this GlideUrl, so its header travels with
                        // the request, and its string form keys the progress listener.
                        GlideUrl url2 = new GlideUrl(imageUrl.getUrl(),
                                new com.bumptech.glide.load.model.LazyHeaders.Builder()
                                        .addHeader("Referer", referer)
                                        .build()
                        );

                        // Registered under the URL string before the request starts. createTarget
                        // removes it once the image is ready; after a failure it stays registered.
                        trackProgress(url2, progressText);

                        // The model is the GlideUrl itself, so the listener's generic type is
                        // GlideUrl rather than String.
                        Glide
                                .with(context)
                                .load(url2)
                                .fitCenter()
                                .listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, GlideUrl model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                        loadingIcon.setImageResource(R.drawable.ic_clear_white_24dp);
                                        loadingLayout.setVisibility(View.VISIBLE);
                                        // Only this branch also hides the percentage text on
                                        // failure, posting the change to the view's thread.
                                        progressText.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (progressText.getVisibility() == View.VISIBLE) {
                                                    progressText.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);

                                        // On failure the recorded message comes from
                                        // e.getMessage(). When the entry before the last one
                                        // fails, the log of all recorded outcomes marks failures
                                        // in its text.
                                        if (position == imageUrls.size() - 2) {
                                            ImageEntry entry = new ImageEntry(position, e.getMessage());
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                            for (ImageEntry l : loadResults) {
                                                CommonUtils.log("第" + l.getPosition() + "页：加载失败，" + l.getMessage());
                                            }
                                        } else {
                                            ImageEntry entry = new ImageEntry(position, e.getMessage());
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        loadingLayout.setVisibility(View.GONE);
                                        // The percentage text is hidden on success here as well as
                                        // in createTarget's onResourceReady, so it ends up hidden
                                        // whichever runs first.
                                        progressText.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (progressText.getVisibility() == View.VISIBLE) {
                                                    progressText.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);

                                        if (position == imageUrls.size() - 2) {
                                            ImageEntry entry = new ImageEntry(position, "加载成功");
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                            for (ImageEntry l : loadResults) {
                                                CommonUtils.log("第" + l.getPosition() + "页：" + l.getMessage());
                                            }
                                        } else {
                                            ImageEntry entry = new ImageEntry(position, "加载成功");
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                        }

                                        return false;
                                    }
                                })
                                .thumbnail(thumbnailScale)
                                .into(createTarget(zoomImage, progressText, url2));

                        break;
                    }
                    // Cases 2 and 8 follow the same GlideUrl-with-Referer pattern as 1 and 10 with
                    // a different fixed Referer, but their failure path does not touch the
                    // percentage text.
                    case 2:
                    case 8:
                    {
                        loadingIcon.setImageResource(R.drawable.reader_progress);
                        loadingLayout.setVisibility(View.VISIBLE);
                        String referer = "http://m.57mh.com/";

                        // Passed to load() directly, unlike the header-less cases, so that the
                        // Referer reaches the server.
                        GlideUrl url3 = new GlideUrl(imageUrl.getUrl(),
                                new com.bumptech.glide.load.model.LazyHeaders.Builder()
                                        .addHeader("Referer", referer)
                                        .build()
                        );

                        trackProgress(url3, progressText);

                        Glide
                                .with(context)
                                .load(url3)
                                .fitCenter()
                                .listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, GlideUrl model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                        loadingIcon.setImageResource(R.drawable.ic_clear_white_24dp);
                                        loadingLayout.setVisibility(View.VISIBLE);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);

                                        if (position == imageUrls.size() - 2) {
                                            ImageEntry entry = new ImageEntry(position, e.getMessage());
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                            for (ImageEntry l : loadResults) {
                                                CommonUtils.log("第" + l.getPosition() + "页：加载失败，" + l.getMessage());
                                            }
                                        } else {
                                            ImageEntry entry = new ImageEntry(position, e.getMessage());
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        loadingLayout.setVisibility(View.GONE);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                        if (position == imageUrls.size() - 2) {
                                            ImageEntry entry = new ImageEntry(position, "加载成功");
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                            for (ImageEntry l : loadResults) {
                                                CommonUtils.log("第" + l.getPosition() + "页：" + l.getMessage());
                                            }
                                        } else {
                                            ImageEntry entry = new ImageEntry(position, "加载成功");
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                        }
                                        return false;
                                    }
                                })
                                .thumbnail(thumbnailScale)
                                .into(createTarget(zoomImage, progressText, url3));

                        break;
                    }
                    // Header-less sources: url5 is built only to supply the progress listener's
                    // key and the key createTarget removes, while Glide itself loads the plain URL
                    // string.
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
                    {

                        loadingIcon.setImageResource(R.drawable.reader_progress);
                        loadingLayout.setVisibility(View.VISIBLE);

                        GlideUrl url5 = new GlideUrl(imageUrl.getUrl(),
                                new com.bumptech.glide.load.model.LazyHeaders.Builder().build()
                        );

                        trackProgress(url5, progressText);

                        // Loading the string rather than url5 means this code attaches no custom
                        // headers.
                        Glide
                                .with(context)
                                .load(imageUrl.getUrl())
                                .fitCenter()
                                .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                        loadingIcon.setImageResource(R.drawable.ic_clear_white_24dp);
                                        loadingLayout.setVisibility(View.VISIBLE);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);

                                        if (position == imageUrls.size() - 2) {
                                            ImageEntry entry = new ImageEntry(position, e.getMessage());
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                            for (ImageEntry l : loadResults) {
                                                CommonUtils.log("第" + l.getPosition() + "页：加载失败，" + l.getMessage());
                                            }
                                        } else {
                                            ImageEntry entry = new ImageEntry(position, e.getMessage());
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        loadingLayout.setVisibility(View.GONE);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                        if (position == imageUrls.size() - 2) {
                                            ImageEntry entry = new ImageEntry(position, "加载成功");
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                            for (ImageEntry l : loadResults) {
                                                CommonUtils.log("第" + l.getPosition() + "页：" + l.getMessage());
                                            }
                                        } else {
                                            ImageEntry entry = new ImageEntry(position, "加载成功");
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                        }
                                        return false;
                                    }
                                })
                                .thumbnail(thumbnailScale)
                                .into(createTarget(zoomImage, progressText, url5));

                        break;
                    }
                    // These cases remove every backslash from the URL before requesting it; the
                    // replaceAll pattern matches one literal backslash.
                    case 6:
                    case 15:
                    case 16:
                    case 17:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23: {

                        loadingIcon.setImageResource(R.drawable.reader_progress);
                        loadingLayout.setVisibility(View.VISIBLE);
                        //替换有转义字符
                        imageUrl.setUrl(imageUrl.getUrl().replaceAll("\\\\", ""));

                        GlideUrl url6 = new GlideUrl(imageUrl.getUrl(),
                                new com.bumptech.glide.load.model.LazyHeaders.Builder().build()
                        );

                        trackProgress(url6, progressText);

                        Glide
                                .with(context)
                                .load(imageUrl.getUrl())
                                .fitCenter()
                                .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                        loadingIcon.setImageResource(R.drawable.ic_clear_white_24dp);
                                        loadingLayout.setVisibility(View.VISIBLE);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                        if (position == imageUrls.size() - 2) {
                                            ImageEntry entry = new ImageEntry(position, e.getMessage());
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                            for (ImageEntry l : loadResults) {
                                                CommonUtils.log("第" + l.getPosition() + "页：加载失败，" + l.getMessage());
                                            }
                                        } else {
                                            ImageEntry entry = new ImageEntry(position, e.getMessage());
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        loadingLayout.setVisibility(View.GONE);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                        if (position == imageUrls.size() - 2) {
                                            ImageEntry entry = new ImageEntry(position, "加载成功");
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                            for (ImageEntry l : loadResults) {
                                                CommonUtils.log("第" + l.getPosition() + "页：" + l.getMessage());
                                            }
                                        } else {
                                            ImageEntry entry = new ImageEntry(position, "加载成功");
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                        }
                                        return false;
                                    }
                                })
                                .thumbnail(thumbnailScale)
                                .into(createTarget(zoomImage, progressText, url6));

                        break;
                    }
                    // Case 5 takes the Referer from the entry's own header field, so each image
                    // can carry a different one.
                    case 5: {
                        if (dmwSource == null) {
                            dmwSource = new Dmw();
                        }

                        loadingIcon.setImageResource(R.drawable.reader_progress);
                        loadingLayout.setVisibility(View.VISIBLE);

                        GlideUrl url7 = new GlideUrl(imageUrl.getUrl(),
                                new com.bumptech.glide.load.model.LazyHeaders.Builder()
                                        .addHeader("Referer", imageUrl.getHeader())
                                        .build()
                        );

                        trackProgress(url7, progressText);

                        Glide
                                .with(context)
                                .load(url7)
                                .fitCenter()
                                .listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, GlideUrl model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                        loadingIcon.setImageResource(R.drawable.ic_clear_white_24dp);
                                        loadingLayout.setVisibility(View.VISIBLE);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);

                                        if (position == imageUrls.size() - 2) {
                                            ImageEntry entry = new ImageEntry(position, e.getMessage());
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                            for (ImageEntry l : loadResults) {
                                                CommonUtils.log("第" + l.getPosition() + "页：加载失败，" + l.getMessage());
                                            }
                                        } else {
                                            ImageEntry entry = new ImageEntry(position, e.getMessage());
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        loadingLayout.setVisibility(View.GONE);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);
                                        if (position == imageUrls.size() - 2) {
                                            ImageEntry entry = new ImageEntry(position, "加载成功");
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                            for (ImageEntry l : loadResults) {
                                                CommonUtils.log("第" + l.getPosition() + "页：" + l.getMessage());
                                            }
                                        } else {
                                            ImageEntry entry = new ImageEntry(position, "加载成功");
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                        }
                                        return false;
                                    }
                                })
                                .thumbnail(thumbnailScale)
                                .into(createTarget(zoomImage, progressText, url7));

                        break;
                    }
                    // Case 7 resolves the image address in two steps. An OkHttp request built by
                    // lazySource fetches a page, parseLazy turns that page's body into the real
                    // image address, and only then is Glide started on the UI thread.
                    case 7: {

                        if (lazySource == null) {
                            lazySource = new Hhmh();
                        }

                        loadingIcon.setImageResource(R.drawable.reader_progress);
                        loadingLayout.setVisibility(View.VISIBLE);

                        // The image request starts only after this first request succeeds and its
                        // body has been parsed. On a non-2xx response nothing further happens, and
                        // the page keeps showing the progress icon; a network failure shows the
                        // failure icon.
                        Request request = lazySource.getLazyRequest(imageUrl.getUrl());
                        // enqueue runs the call on OkHttp's dispatcher threads, so both callbacks
                        // post their view work through mainHandler.
                        AppMain.getHttpClient()
                                .newCall(request)
                                .enqueue(new Callback() {
                                    // Network failure shows the failure icon and writes
                                    // isLoadSuccess false, but records nothing in loadResults.
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingIcon.setImageResource(R.drawable.ic_clear_white_24dp);
                                                loadingLayout.setVisibility(View.VISIBLE);
                                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        // The body is closed so the connection is released even
                                        // though nothing is read from it.
                                        if (!response.isSuccessful()) {
                                            response.body().close();
                                            return;
                                        }
                                        // The whole body is read as a string on the callback
                                        // thread and parsed with an empty second argument. This
                                        // happens before the post, so no network reading runs on
                                        // the UI thread.
                                        final String address = lazySource.parseLazy(response.body().string(), "");

                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {

                                                if (lazySource == null) {
                                                    lazySource = new Hhmh();
                                                }

                                                // The address from parseLazy keys the progress
                                                // listener, and Glide loads the same address string.
                                                GlideUrl url8 = new GlideUrl(address,
                                                        new com.bumptech.glide.load.model.LazyHeaders.Builder()
                                                                .build()
                                                );

                                                trackProgress(url8, progressText);

                                                Glide
                                                        .with(context)
                                                        .load(address)
                                                        .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                                            @Override
                                                            public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                                                loadingIcon.setImageResource(R.drawable.ic_clear_white_24dp);
                                                                loadingLayout.setVisibility(View.VISIBLE);
                                                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);

                                                                if (position == imageUrls.size() - 2) {
                                                                    ImageEntry entry = new ImageEntry(position, e.getMessage());
                                                                    if (!hasLoadResult(entry))
                                                                        loadResults.add(entry);
                                                                    for (ImageEntry l : loadResults) {
                                                                        CommonUtils.log("第" + l.getPosition() + "页：加载失败，" + l.getMessage());
                                                                    }
                                                                } else {
                                                                    ImageEntry entry = new ImageEntry(position, e.getMessage());
                                                                    if (!hasLoadResult(entry))
                                                                        loadResults.add(entry);
                                                                }

                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                                loadingLayout.setVisibility(View.GONE);
                                                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);

                                                                if (position == imageUrls.size() - 2) {
                                                                    ImageEntry entry = new ImageEntry(position, "加载成功");
                                                                    if (!hasLoadResult(entry))
                                                                        loadResults.add(entry);
                                                                    for (ImageEntry l : loadResults) {
                                                                        CommonUtils.log("第" + l.getPosition() + "页：" + l.getMessage());
                                                                    }
                                                                } else {
                                                                    ImageEntry entry = new ImageEntry(position, "加载成功");
                                                                    if (!hasLoadResult(entry))
                                                                        loadResults.add(entry);
                                                                }
                                                                return false;
                                                            }
                                                        })
                                                        .fitCenter()
                                                        .thumbnail(thumbnailScale)
                                                        .into(createTarget(zoomImage, progressText, url8));
                                            }
                                        });
                                    }
                                });

                        break;
                    }
                    // Case 13 takes its Referer from fcamSource, which is created on first use and
                    // reused for later pages.
                    case 13: {
                        if (fcamSource == null) {
                            fcamSource = new Fcam();
                        }
                        loadingIcon.setImageResource(R.drawable.reader_progress);
                        loadingLayout.setVisibility(View.VISIBLE);

                        String rf = fcamSource.getFCHeader();

                        GlideUrl url9 = new GlideUrl(imageUrl.getUrl(),
                                new com.bumptech.glide.load.model.LazyHeaders.Builder()
                                        .addHeader("Referer", rf)
                                        .build()
                        );

                        trackProgress(url9, progressText);

                        Glide
                                .with(context)
                                .load(url9)
                                .fitCenter()
                                .listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, GlideUrl model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                        loadingIcon.setImageResource(R.drawable.ic_clear_white_24dp);
                                        loadingLayout.setVisibility(View.VISIBLE);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);

                                        if (position == imageUrls.size() - 2) {
                                            ImageEntry entry = new ImageEntry(position, e.getMessage());
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                            for (ImageEntry l : loadResults) {
                                                CommonUtils.log("第" + l.getPosition() + "页：加载失败，" + l.getMessage());
                                            }
                                        } else {
                                            ImageEntry entry = new ImageEntry(position, e.getMessage());
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        loadingLayout.setVisibility(View.GONE);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);

                                        if (position == imageUrls.size() - 2) {
                                            ImageEntry entry = new ImageEntry(position, "加载成功");
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                            for (ImageEntry l : loadResults) {
                                                CommonUtils.log("第" + l.getPosition() + "页：" + l.getMessage());
                                            }
                                        } else {
                                            ImageEntry entry = new ImageEntry(position, "加载成功");
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                        }
                                        return false;
                                    }
                                })
                                .thumbnail(thumbnailScale)
                                .into(createTarget(zoomImage, progressText, url9));

                        break;
                    }
                    // Case 4 builds its Referer from qqSource's header plus a page query derived
                    // from the pager position.
                    case 4: {
                        if (qqSource == null) {
                            qqSource = new Qqmh();
                        }

                        loadingIcon.setImageResource(R.drawable.reader_progress);
                        loadingLayout.setVisibility(View.VISIBLE);

                        // position+1 makes the page number one-based, so position 3 sends ?p=4.
                        // Positions count a leading marker, so when the chapter has one in front,
                        // its first image sits at position 1 and sends ?p=2.
                        String referer = qqSource.getQQHeader() + "?p=" + String.valueOf(position + 1);

                        GlideUrl url10 = new GlideUrl(imageUrl.getUrl(),
                                new com.bumptech.glide.load.model.LazyHeaders.Builder()
                                        .addHeader("Referer", referer)
                                        .build()
                        );

                        trackProgress(url10, progressText);

                        Glide
                                .with(context)
                                .load(url10)
                                .fitCenter()
                                .listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, GlideUrl model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                        loadingIcon.setImageResource(R.drawable.ic_clear_white_24dp);
                                        loadingLayout.setVisibility(View.VISIBLE);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", false);

                                        if (position == imageUrls.size() - 2) {
                                            ImageEntry entry = new ImageEntry(position, e.getMessage());
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                            for (ImageEntry l : loadResults) {
                                                CommonUtils.log("第" + l.getPosition() + "页：加载失败，" + l.getMessage());
                                            }
                                        } else {
                                            ImageEntry entry = new ImageEntry(position, e.getMessage());
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        loadingLayout.setVisibility(View.GONE);
                                        AppMain.getInstance().getSettings().putBoolean("isLoadSuccess", true);

                                        if (position == imageUrls.size() - 2) {
                                            ImageEntry entry = new ImageEntry(position, "加载成功");
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                            for (ImageEntry l : loadResults) {
                                                CommonUtils.log("第" + l.getPosition() + "页：" + l.getMessage());
                                            }
                                        } else {
                                            ImageEntry entry = new ImageEntry(position, "加载成功");
                                            if (!hasLoadResult(entry)) loadResults.add(entry);
                                        }
                                        return false;
                                    }
                                })
                                .thumbnail(thumbnailScale)
                                .into(createTarget(zoomImage, progressText, url10));

                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Wraps the zoom view in a Glide drawable target that shows the percentage text when a
     * drawable is set through setDrawable and hides it once the image arrives. url is used only to
     * unregister the progress listener that trackProgress added under the same string.
     */
    private GlideDrawableImageViewTarget createTarget(ZoomImageView zoomImage, final TextView progressText, final GlideUrl url) {
        return new GlideDrawableImageViewTarget(zoomImage) {

            // Each drawable set through this method first reaches the view, then a posted change
            // makes the percentage text visible if it was gone.
            @Override
            public void setDrawable(Drawable placeholder) {
                super.setDrawable(placeholder);
                progressText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressText.getVisibility() == View.GONE) {
                            progressText.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                // The image is handed to the view first, then the percentage text is hidden.
                super.onResourceReady(resource, glideAnimation);
                progressText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressText.getVisibility() == View.VISIBLE) {
                            progressText.setVisibility(View.GONE);
                        }
                    }
                });

                // Unregisters the progress listener so ImageDownloader stops updating this page's
                // text. The key matches the one trackProgress used because both come from
                // toStringUrl() of the same GlideUrl.
                ImageDownloader.removeProgressListener(url.toStringUrl());
            }
        };
    }

    /**
     * Registers a listener that mirrors download progress into the page's percentage text, keyed
     * by the URL's string form. Updates are posted to the view, so the listener may be called from
     * any thread.
     */
    private void trackProgress(final GlideUrl url, final TextView progressText) {
        ImageDownloader.addProgressListener(url.toStringUrl(), new ProgressListener() {
            @Override
            public void onProgress(final int progress) {
                progressText.post(new Runnable() {
                    @Override
                    public void run() {
                        // A 100 update resets the shared maximum so the next download starts
                        // counting from 0, then hides the text.
                        if (progress == 100) {
                            maxProgress = 0;
                            progressText.setText(progress + "%");
                            if (progressText.getVisibility() == View.VISIBLE) {
                                progressText.setVisibility(View.GONE);
                            }
                        } else {
                            // Only rising values are shown: updates of 10, 40 and then 30 display
                            // 10% and 40% and keep 40%. The text is shown again here if something
                            // hid it.
                            if (maxProgress < progress) {
                                maxProgress = progress;
                                if (progressText.getVisibility() == View.GONE) {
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

    /**
     * Receives the coordinates of taps outside the middle third of the reading axis.
     */
    public interface OnTapListener {
        void onTap(float x, float y);
    }

    /**
     * Receives the page's zoom view and its pager position, which counts any leading marker.
     */
    public interface OnCenterClickListener {
        void onPageClick(View v, int position);
    }

    /**
     * Read when a tap happens, so it can be set or replaced after pages already exist.
     */
    public void setOnTapListener(OnTapListener listener) {
        this.tapListener = listener;
    }

    public void setOnCenterClickListener(OnCenterClickListener listener) {
        this.centerClickListener = listener;
    }

    /**
     * Takes effect on the next loadImage call; requests already started are not cancelled.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Linear scan matching on position alone, so a second entry for the same page is rejected
     * whatever its message; with n recorded pages, each check costs up to n comparisons.
     */
    private boolean hasLoadResult(ImageEntry entry) {
        for (ImageEntry l : loadResults) {
            if (l.getPosition() == entry.getPosition()) return true;
        }
        return false;
    }
}
