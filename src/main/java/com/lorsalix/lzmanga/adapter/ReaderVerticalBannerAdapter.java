/*
 * Pages a list of prebuilt PhotoDraweeView objects in a ViewPager; the number of pages is always
 * the size of datas. setData or clearData replaces the list and notifies the pager.
 * instantiateItem then moves the requested view into the container and installs tap handling. That
 * handling splits the view into a 3×3 grid, sending centre taps to the item listener and other
 * taps to the page-turn listener. destroyItem removes the view again. Each view is its own key
 * object, which is why isViewFromObject compares them by identity.
 */
package com.lorsalix.lzmanga.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.source.Dmw;
import com.lorsalix.lzmanga.source.Fcam;
import com.lorsalix.lzmanga.source.Hhmh;
import com.lorsalix.lzmanga.widget.OnTapGestureListener;
import com.lorsalix.lzmanga.widget.PhotoDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReaderVerticalBannerAdapter extends PagerAdapter {
    private OnItemOnClickListener listener;
    private onTurnToPageClickListener pageClickListener;
    private int source = -1;
    private Dmw dmw;
    private Hhmh hhmh;
    private Fcam fcam;
    private Handler handler;
    private ImageUrl imageUrl;
    public List<Map<String, Object>> data;
    private Context context;
    /**
     * Overwritten on every instantiateItem call, so it holds the page created last.
     */
    private PhotoDraweeView img;
    /**
     * Page views in display order. A view in this list may still be attached to an earlier
     * container.
     */
    public List<PhotoDraweeView> datas;
    private int mChildCount = 0;

    public ReaderVerticalBannerAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
        datas = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A view can have only one parent, so it is detached before being added; otherwise addView
        // throws IllegalStateException. Only this view is removed from that old parent.
        img = datas.get(position);
        // A local final copy is used because the img field changes on later calls, and the tap
        // listener must report its own page.
        final PhotoDraweeView page = img;
        ViewGroup parent = (ViewGroup) img.getParent();
        if (parent != null) {
            parent.removeView(img);
        }
        container.addView(img);
        img.setTapListenerListener(new OnTapGestureListener() {
            @Override
            public void onLongPress(float x, float y) {

            }

            @Override
            public void onSingleTap(float x, float y) {
                if (pageClickListener != null) {
                    int mWidthPixels, mHeightPixels;
                    int orientation = context.getResources().getConfiguration().orientation;
                    if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        mWidthPixels = AppMain.screenWidth / 3;
                        mHeightPixels = AppMain.screenHeight / 3;
                    } else {
                        mWidthPixels = AppMain.screenHeight / 3;
                        mHeightPixels = AppMain.screenWidth / 3;
                    }
                    if (x >= mWidthPixels && x <= 2 * mWidthPixels && y >= mHeightPixels && y <= 2 * mHeightPixels) {
                        if (listener != null) {
                            listener.onItemClick(page, position);
                        }
                    } else {
                        pageClickListener.onTurnPageClick(x, y);
                    }
                } else {
                    if (listener != null) {
                        listener.onItemClick(page, position);
                    }
                }
            }
        });
        return img;
    }

    /**
     * After clearing, getCount returns 0 and the pager is told to refresh.
     */
    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the pages with a copy of the given list's contents. A null list leaves the pager
     * empty.
     */
    public void setData(List<PhotoDraweeView> data) {
        datas.clear();
        addData(data);
    }

    /**
     * A null list is ignored, but the pager is still notified.
     */
    private void addData(List<PhotoDraweeView> data) {
        if (data != null) {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    public interface OnItemOnClickListener {
        void onItemClick(View view, int pos);
    }

    public interface onTurnToPageClickListener {
        void onTurnPageClick(float x, float y);
    }

    public void setOnItemClickListener(OnItemOnClickListener listener) {
        this.listener = listener;
    }

    public void setPageClickListener(onTurnToPageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    public void setSource(final int s) {
        source = s;
    }

    /**
     * Builds a request resized to the given size, with progressive rendering and auto-rotation,
     * reusing the view's old controller. Any exception is logged and swallowed.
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

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The list may have shrunk since this page was created, for example after clearData, so the
        // page is removed through its key object rather than looked up by position.
        container.removeView((View) object);
    }
}
