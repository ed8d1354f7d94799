/*
 * Shows one zoomable image page per ImageUrl entry in a ViewPager, inflating one img_view layout
 * per entry up front and reusing it for the same position. instantiateItem sends the page's taps
 * and clicks to the optional item listener, then fills the image in one of three ways. When
 * Comm.imageUrls has entries it decodes the entry's stored bytes on a worker thread. Otherwise,
 * source codes 1, 2, 8, 10 and 15 build a Fresco controller over the entry's candidate URLs, and
 * codes 5 and 7 fetch a page over OkHttp and parse the image address from it. setSource has to run
 * before pages are built, because the default -1 matches no case and the page stays empty.
 */
package com.lorsalix.lzmanga.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.source.Dmw;
import com.lorsalix.lzmanga.source.Hhmh;
import com.lorsalix.lzmanga.utils.Utils;
import com.lorsalix.lzmanga.widget.Comm;
import com.lorsalix.lzmanga.widget.OnTapGestureListener;
import com.lorsalix.lzmanga.widget.PhotoDraweeView;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ImgPageAdapter extends PagerAdapter {

    private Context context;
    private List<ImageUrl> datas;
    /**
     * Holds one inflated page per data position, and instantiateItem indexes it with the same
     * position as datas, so it must never be shorter than datas.
     */
    private List<View> views;
    private Dmw dmw;
    private Hhmh hhmh;
    /**
     * Chooses the loading path in instantiateItem, and -1 matches no case of the switch.
     */
    private int source=-1;
    private OnItemOnClickListener listener;
    public interface OnItemOnClickListener{
        void onItemClick(View view,int position);
    }
    public ImgPageAdapter(Context context, List<ImageUrl> list) {
        this.datas=list;
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        views=new ArrayList<>();
        // Each view is inflated without a parent so the pager container can adopt it later in
        // instantiateItem.
        for (int i = 0; i < datas.size(); i++) {
            views.add(inflater.inflate(R.layout.img_view, null));
        }
    }


    /**
     * datas is the same list object the caller passed in, so this also empties the caller's list,
     * while the inflated views are kept for reuse.
     */
    public void clearDatas() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            // Removes the key object if the container still holds it, then removes the position's
            // view too. Removing a view that is not a child leaves the container unchanged, so the
            // second call is harmless when both refer to the same view.
            int len=container.getChildCount();
            for (int i = 0; i < len; i++) {
                View view = container.getChildAt(i);
                if (view == object) {
                    container.removeView(view);
                    break;
                }
            }
        }
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final View view  ;
        final PhotoDraweeView photoDraweeView ;

            // Throws IndexOutOfBoundsException if datas grew without going through setDatas, since
            // views would then be shorter.
            view = views.get(position);
         photoDraweeView = (PhotoDraweeView) view.findViewById(R.id.reader_image_view);
    final     ImageUrl url = datas.get(position);

        // The listeners are set again on every bind, so a reused view never reports an old
        // position. A single tap reports the whole page view, and a click reports the drawee
        // itself.
        photoDraweeView.setTapListenerListener(new OnTapGestureListener() {
            @Override
            public void onSingleTap(float x, float y) {
                if (ImgPageAdapter.this.listener != null) {
                    listener.onItemClick(view, position);
                }
            }

            @Override
            public void onLongPress(float x, float y) {

            }
        });
        photoDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ImgPageAdapter.this.listener != null) {
                    listener.onItemClick(photoDraweeView, position);
                }
            }
        });
        // Stored bytes are decoded and turned into a Uri off the main thread. The result is then
        // posted back, because the view may only be touched on the UI thread.
        if(Comm.imageUrls.size()!=0){
            new Thread(new Runnable() {
                @Override
                public void run() {

                    Bitmap bitmap = Utils.getBitmapFromByte(url.getBitmap());
                    final Uri uri   = Utils.bitmap2uri(context,bitmap);
                    photoDraweeView.post(new Runnable() {
                        @Override
                        public void run() {
                            photoDraweeView.setImageURI(uri);
                        }
                    });
                }
            }).start();
        }else {
            // Any source code not listed below falls through, and nothing is loaded.
            switch (source) {
                case 1:
                case 2:
                case 8:
                case 10:
                case 15:
                    PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder =
                            Utils.get(1, context);
                    // The entry is flagged successful and the view updated with its id only when
                    // Fresco reports a final image with non-null info.
                    pipelineDraweeControllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            if (imageInfo != null) {
                                url.setSuccess(true);
                                photoDraweeView.update(url.getId());
                            }
                        }
                    });
                    // Builds one request per candidate URL, for example two URLs give an array of
                    // two requests. Each request's success listener writes its own URL back into
                    // the entry, so the entry ends up holding the address that actually loaded.
                    String[] urls = url.getUrls();
                    ImageRequest[] array = new ImageRequest[urls.length];
                    for (int i = 0; i != urls.length; i++) {
                        final String requestUrl = urls[i];
                        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(requestUrl));
                        builder.setRequestListener(new BaseRequestListener() {
                            @Override
                            public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
                                url.setUrl(requestUrl);
                            }
                        });
                        array[i] = builder.build();
                    }
                    // Passing the old controller lets Fresco reuse it for a view that was bound
                    // before, and tap-to-retry lets the user reload after a failure.
                    pipelineDraweeControllerBuilder.setOldController(photoDraweeView.getController())
                            .setTapToRetryEnabled(true);
                    // Fresco shows the first request in the array that can supply an image, so the
                    // array order sets which URL is preferred.
                    pipelineDraweeControllerBuilder.setFirstAvailableImageRequests(array);
                    photoDraweeView.setController(pipelineDraweeControllerBuilder.build());
                    break;
                case 5:
                    // Created lazily on the first page that needs it and kept for later pages.
                    if (dmw == null)
                        dmw = new Dmw();
                    Request request = dmw.getLazyRequest(datas.get(position).getUrl());

                    // The callback runs on an OkHttp thread, and a network failure is ignored, so
                    // the page simply stays blank.
                    AppMain.getHttpClient().newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // string() reads and closes a successful body. Only an unsuccessful
                            // response needs the explicit close in the else branch.
                            if (response.isSuccessful()) {
                                final String urlPost = dmw.parseLazy(response.body().string(), "");
                                // A zero delay still moves setImageURI onto the view's UI thread.
                                photoDraweeView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        photoDraweeView.setImageURI(urlPost);
                                    }
                                }, 0);
                            } else {
                                response.close();
                            }
                        }
                    });
                    break;
                case 7:

                    // Mirrors case 5 with the Hhmh parser: it is created lazily, the failure is
                    // ignored and the result is posted to the UI thread.
                    if (hhmh == null)
                        hhmh = new Hhmh();
                    Request request1 = hhmh.getLazyRequest(datas.get(position).getUrl());

                    AppMain.getHttpClient().newCall(request1).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                final String urlPost = hhmh.parseLazy(response.body().string(), "");
                                photoDraweeView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        photoDraweeView.setImageURI(urlPost);
                                    }
                                }, 0);
                            } else {
                                response.close();
                            }
                        }
                    });
                    break;
            }
        }
        // The view is both added and returned as the key, which is what the identity test in
        // isViewFromObject expects.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Only grows the view list. For example, with 3 views and a new list of 5, positions 3 and 4
     * are inflated, and a shorter list leaves the extra views unused. The list reference is kept,
     * not copied.
     */
    public void setDatas(List<ImageUrl> datas) {
        int curSize=views.size();
        if(datas.size()>curSize){
            for(int i=curSize;i<datas.size();i++){
                View view = LayoutInflater.from(context).inflate(R.layout.img_view, null);
                views.add(view);
            }
        }
        this.datas=datas;
        notifyDataSetChanged();
    }



    public void setOnItemClickListener(OnItemOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect only for pages instantiated afterwards, since no refresh is triggered here.
     */
    public void setSource(int source){
        this.source=source;
    }

}
