/*
 * Shows reader pages in a RecyclerView, with one slot before the pages and one after them. Each
 * page holder is bound to the ImageUrl at its position minus one. The image is loaded by one of
 * several paths chosen by the number passed to setSource. It can come from stored bytes turned
 * into a URI on a worker thread, from a list of alternate URLs tried in order, from a single URL,
 * or from a lazy HTTP lookup through Dmw or Hhmh. Results from other threads are posted to the
 * main-thread handler and dropped if the holder has since been rebound. Single taps go to the
 * page-turn listener or the item listener depending on where they land.
 */
package com.lorsalix.lzmanga.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.source.Dmw;
import com.lorsalix.lzmanga.source.Fcam;
import com.lorsalix.lzmanga.source.Hhmh;
import com.lorsalix.lzmanga.utils.Utils;
import com.lorsalix.lzmanga.widget.Comm;
import com.lorsalix.lzmanga.widget.OnTapGestureListener;
import com.lorsalix.lzmanga.widget.PhotoDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ReaderRecycleAdapter extends BaseRecycleViewAdapter<ImageUrl> {
    private OnItemOnClickListener listener;
    private onTurnToPageClickListener pageClickListener;
    /**
     * While source is still -1 no switch case matches, so network pages stay empty until setSource
     * is called. The Comm.islocation path does not depend on it.
     */
    private int source = -1;
    /**
     * dmw and hhmh are created on the first page of source 5 or 7 and reused for later pages.
     */
    private Dmw dmw;
    private Hhmh hhmh;
    private Fcam fcam;
    /**
     * Overwritten on every bind, so it holds whichever page view was bound last.
     */
    private PhotoDraweeView photoDraweeView;
    /**
     * Bound to the main looper so that OkHttp callbacks and the worker thread can hand view
     * updates back to the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ReaderRecycleAdapter(Context context) {
        super(context);
    }

    public interface OnItemOnClickListener {
        void onItemClick(View view, int pos);
    }

    public interface onTurnToPageClickListener {
        void onTurnPageClick(float x, float y);
    }

    /**
     * View types 1 and 2 get a footer layout; every other type gets an image page. What type each
     * position reports is decided by getItemViewType in the base class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view types 1 and 2 show the loading footer, every other type an image page
        if (viewType != 1 && viewType != 2) {
            View contentView = inflater.inflate(R.layout.img_view, parent, false);
            return new ViewHolder(contentView);
        }
        View footerView = inflater.inflate(R.layout.load_footer, parent, false);
        return new MyFooterHolder(footerView);

    }

    /**
     * This value is subtracted from the adapter position in onBindViewHolder, so changing it
     * shifts which item each page shows.
     */
    @Override
    public int getHeaderCount() {
        return 1;
    }


    @Override
    public int getFooterCount() {
        return 1;
    }

    /**
     * Binds only image pages. Position 1 maps to items index 0, and position 0 and the last
     * position are left untouched.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, final int position) {
        // Positions 0 and getItemCount() - 1 are skipped, and every other holder is cast to
        // ViewHolder.
        if (position != 0 && position != getItemCount() - 1) {
            // For example, with three items, positions 1, 2 and 3 map to item indexes 0, 1 and 2.
            final int itemPosition = position - getHeaderCount();
            final ViewHolder holder = (ViewHolder) h;
            final PhotoDraweeView photoView = holder.readerImageView;
            photoDraweeView = holder.readerImageView;
            final ImageUrl url = items.get(itemPosition);
            // Recorded before any asynchronous load starts, so that late callbacks can compare by
            // identity and discard results meant for an earlier page.
            holder.boundUrl = url;
            photoView.setTapListenerListener(new OnTapGestureListener() {
                @Override
                public void onLongPress(float x, float y) {

                }

                @Override
                public void onSingleTap(float x, float y) {
                    if (pageClickListener != null) {
                        int mWidthPixels, mHeightPixels;
                        int orientation = getContext().getResources().getConfiguration().orientation;
                        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            mWidthPixels = AppMain.screenWidth / 3;
                            mHeightPixels = AppMain.screenHeight / 3;
                        } else {
                            mWidthPixels = AppMain.screenHeight / 3;
                            mHeightPixels = AppMain.screenWidth / 3;
                        }
                        if (x >= mWidthPixels && x <= 2 * mWidthPixels && y >= mHeightPixels && y <= 2 * mHeightPixels) {
                            if (listener != null) {
                                listener.onItemClick(photoView, itemPosition);
                            }
                        } else {
                            pageClickListener.onTurnPageClick(x, y);
                        }
                    } else {
                        if (listener != null) {
                            listener.onItemClick(photoView, itemPosition);
                        }
                    }
                }
            });
            // Decoding the bytes and writing them out as a URI happens off the main thread. Only
            // the Fresco load, resized to the screen size, is posted back.
            if (Comm.islocation) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Uri uri = Utils.bitmap2uri(getContext(), Utils.getBitmapFromByte(url.getBitmap()));
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The holder may have been recycled for another page while the
                                // worker ran. The identity check keeps a stale image from
                                // replacing the new one.
                                if (holder.boundUrl != url) return;
                                load(uri, photoView, null, AppMain.screenWidth, AppMain.screenHeight, new BaseControllerListener() {
                                });
                            }
                        });
                    }
                }).start();

            } else {
                // Sources not listed here, including the initial -1, leave the view with whatever
                // it already showed.
                switch (source) {
                    case 1:
                    case 8:
                    case 2:
                    case 6:
                    case 10:
                    case 15:
                        // try the alternate URLs in order and remember the one that loads
                        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                if (imageInfo != null) {
                                    url.setSuccess(true);
                                    photoView.update(url.getId());
                                }
                            }
                        };
                        // The controller builder comes from Utils.get with key 1. Source 13 below
                        // uses key 13 but otherwise follows the same steps.
                        PipelineDraweeControllerBuilder builder = Utils.get(1, getContext());
                        builder.setControllerListener(controllerListener);
                        String[] urls = url.getUrls();
                        ImageRequest[] imageRequests = new ImageRequest[urls.length];
                        // One request is built per alternate URL, in the same order.
                        // setFirstAvailableImageRequests then lets Fresco display the first of
                        // them that can supply an image.
                        for (int j = 0; j != urls.length; j++) {
                            final String urlString = urls[j];
                            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(urlString));
                            imageRequestBuilder.setRequestListener(new BaseRequestListener() {
                                @Override
                                public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
                                    // Whichever alternate URL succeeds is written back as the
                                    // page's main URL, so later reads of getUrl return the address
                                    // that worked.
                                    url.setUrl(urlString);
                                }
                            });
                            imageRequests[j] = imageRequestBuilder.build();
                        }
                        // Passing the old controller lets Fresco reuse it for a recycled view.
                        // Tap-to-retry allows a failed page to be reloaded by tapping.
                        builder.setOldController(photoView.getController()).setTapToRetryEnabled(true);
                        photoView.setController(builder.setFirstAvailableImageRequests(imageRequests).build());
                        break;
                    case 3:
                    case 9:
                    case 14:
                        // Sources 3, 9, 14, 12, 4 and 11 all load the single stored URL directly
                        // after passing it through Utils.toUtf8String.
                        photoView.setImageURI(Utils.toUtf8String(url.getUrl()));
                        break;
                    case 12:
                        photoView.setImageURI(Utils.toUtf8String(url.getUrl()));
                        break;
                    case 4:
                        photoView.setImageURI(Utils.toUtf8String(url.getUrl()));
                        break;
                    case 5: //动漫屋
                        if (dmw == null) dmw = new Dmw();
                        // The stored URL is not the image itself here. It is turned into a request
                        // whose response Dmw.parseLazy turns into the image address.
                        Request request = dmw.getLazyRequest(items.get(itemPosition).getUrl());
                        AppMain.getHttpClient()
                                .newCall(request)
                                .enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            // The body is read and parsed on the OkHttp callback
                                            // thread; only the setImageURI call is posted to the
                                            // main thread.
                                            final String parseLazy = dmw.parseLazy(response.body().string(), "");
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (holder.boundUrl != url) return;
                                                    photoView.setImageURI(Utils.toUtf8String(parseLazy));
                                                }
                                            });
                                        } else {
                                            // An unsuccessful response's body is closed so its
                                            // connection is released. The page stays blank.
                                            response.body().close();
                                        }
                                    }
                                });
                        break;
                    case 7: //汗汗漫画
                        if (hhmh == null) hhmh = new Hhmh();
                        // Same flow as source 5, but both the request and the parse go through
                        // Hhmh.
                        Request hhmhRequest = hhmh.getLazyRequest(items.get(itemPosition).getUrl());
                        AppMain.getHttpClient()
                                .newCall(hhmhRequest)
                                .enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            final String parseLazy = hhmh.parseLazy(response.body().string(), "");
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (holder.boundUrl != url) return;
                                                    photoView.setImageURI(Utils.toUtf8String(parseLazy));
                                                }
                                            });
                                        } else {
                                            response.body().close();
                                        }
                                    }
                                });
                        break;
                    case 13:
                        // try the alternate URLs in order and remember the one that loads
                        ControllerListener controllerListener1 = new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                if (imageInfo != null) {
                                    url.setSuccess(true);
                                    photoView.update(url.getId());
                                }
                            }
                        };
                        PipelineDraweeControllerBuilder builder1 = Utils.get(13, getContext());
                        builder1.setControllerListener(controllerListener1);
                        String[] urls1 = url.getUrls();
                        ImageRequest[] imageRequests1 = new ImageRequest[urls1.length];
                        for (int j = 0; j != urls1.length; j++) {
                            final String urlString = urls1[j];
                            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(urlString));
                            imageRequestBuilder.setRequestListener(new BaseRequestListener() {
                                @Override
                                public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
                                    url.setUrl(urlString);
                                }
                            });
                            imageRequests1[j] = imageRequestBuilder.build();
                        }
                        builder1.setOldController(photoView.getController()).setTapToRetryEnabled(true);
                        photoView.setController(builder1.setFirstAvailableImageRequests(imageRequests1).build());
                        break;
                    case 11:
                        photoView.setImageURI(Utils.toUtf8String(url.getUrl()));
                        break;
                }
            }
        }
    }

    /**
     * Receives centre-cell taps, or every tap when no page-turn listener is set.
     */
    public void setOnItemClickListener(OnItemOnClickListener listener) {
        this.listener = listener;
    }

    public void setPageClickListener(onTurnToPageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    /**
     * Only pages bound after this call use the new source; pages already on screen are not
     * reloaded.
     */
    public void setSource(final int s) {
        source = s;
    }

    /**
     * boundUrl is the page this holder was last bound to, and async callbacks check it before
     * touching the view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.reader_image_view)
        PhotoDraweeView readerImageView;
        ImageUrl boundUrl;

        ViewHolder(View itemView) {
            super(itemView);
            // The image view is found with findViewById here, while the footer holder below binds
            // through ButterKnife.
            readerImageView = (PhotoDraweeView) itemView.findViewById(R.id.reader_image_view);
        }
    }

    class MyFooterHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.linear_load_footer)
        LinearLayout linearLoadFooter;

        MyFooterHolder(View footerView) {
            super(footerView);
            ButterKnife.bind(this, footerView);
        }
    }

    /**
     * Builds a request resized to the given width and height, with progressive rendering and
     * auto-rotation, and sets it on the view while reusing its old controller. Any exception is
     * logged and swallowed, leaving the view as it was.
     */
    private static void load(Uri uri, SimpleDraweeView simpleDraweeView, BasePostprocessor postprocessor, int mWidthPixels, int mHeightPixels, BaseControllerListener controllerListener) {
        try {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setPostprocessor(postprocessor)
                    .setResizeOptions(new ResizeOptions(mWidthPixels, mHeightPixels))
                    .setProgressiveRenderingEnabled(true)
                    .setAutoRotateEnabled(true)
                    .build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setControllerListener(controllerListener)
                    .setOldController(simpleDraweeView.getController())
                    .setTapToRetryEnabled(true)
                    .setAutoPlayAnimations(true) //设置加载图片完成后是否可以进行动画
                    .build();
            simpleDraweeView.setController(controller);
        } catch (Exception e) {
            Log.e("DEVTAG", "run: " + e.getMessage());
        }
    }
}
