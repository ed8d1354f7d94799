/*
 * Pages through caller-supplied PhotoDraweeView objects, using each one directly as the page and
 * as its key instead of inflating views. instantiateItem moves the given view into the pager and
 * routes single taps. When a page-turn listener is set, a tap in the middle third of the screen
 * both ways goes to the item listener and any other tap turns the page. With no page-turn
 * listener, every tap goes to the item listener. setData replaces the list and refreshes, and a
 * static helper loads a resized, progressive, auto-rotating image into a drawee.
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

public class ReaderBannerAdapter extends PagerAdapter {

    /**
     * Each element is the page view itself, and its index is its pager position.
     */
    public List<PhotoDraweeView> datas;
    private Context context;
    private OnItemOnClickListener listener;
    private onTurnToPageClickListener pageClickListener;
    /**
     * Overwritten on every instantiateItem call, so it only ever points at the most recently bound
     * page.
     */
    private PhotoDraweeView img;
    private Fcam fcam;
    private Dmw dmw;
    private Hhmh hhmh;

    private ImageUrl imageUrl;

    private int source = -1;
    private int mChildCount = 0;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    private Handler handler;
    public List<Map<String, Object>> data;

    public interface OnItemOnClickListener {
        void onItemClick(View view, int position);
    }

    public interface onTurnToPageClickListener {
        void onTurnPageClick(float x, float y);
    }

    public ReaderBannerAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
        datas = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 刷新适配器
     *
     * @param data
     */
    public void setData(List<PhotoDraweeView> data) {
        // Elements are copied into the adapter's own list, so later edits to the caller's list
        // only reach the pager through another setData.
        datas.clear();
        addData(data);
    }

    /**
     * 添加一组数据，并刷新适配器
     *
     * @param taskData
     */
    private void addData(List<PhotoDraweeView> taskData) {
        // A null list adds nothing, but the refresh still runs because setData cleared the list.
        if (taskData != null) {
            datas.addAll(taskData);
        }
        notifyDataSetChanged();
    }


    /**
     * Empties the pager, and destroyItem removes the old pages by key.
     */
    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The pager may destroy a position that no longer exists after clearData or a shorter
        // setData, so the page is removed through its key object rather than looked up by position.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return datas.size();
    }


    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        img = datas.get(position);
        // The local copy is what the tap listener captures, so taps report this page even after
        // img moves on to another position.
        final PhotoDraweeView page = img;
        ViewGroup parent = (ViewGroup) img.getParent();
        if (parent != null) {
            // A view that already has a parent cannot be added to the container. This detaches it
            // from its old parent, leaving the parent's other children in place.
            parent.removeView(img);//必须删除，否则报already has a parent的错误
        }
        container.addView(img);
        img.setTapListenerListener(new OnTapGestureListener() {
            @Override
            public void onSingleTap(float x, float y) {
                if (pageClickListener != null) {
                    int width = 0;
                    int height = 0;
                    // Splits the screen into a three-by-three grid, and in landscape the two
                    // screen values are used the other way round. For example, with screenWidth
                    // 1080 and screenHeight 1920 in portrait, the thirds are 360 and 640. A tap at
                    // (500, 900) lies within 360..720 and 640..1280, so it goes to the item
                    // listener, while a tap at (100, 900) turns the page. The borders count as the
                    // middle.
                    if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        width = AppMain.screenWidth / 3;
                        height = AppMain.screenHeight / 3;
                    } else {
                        width = AppMain.screenHeight / 3;
                        height = AppMain.screenWidth / 3;
                    }


                    if (x >= width && x <= width * 2 && y >= height && y <= height * 2) {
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

            @Override
            public void onLongPress(float x, float y) {

            }
        });
        // The view serves as its own key, matching the identity check in isViewFromObject and the
        // cast in destroyItem.
        return img;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The resize options ask the pipeline to downscale to the given preview size before the
     * postprocessor runs. The old controller is passed in so Fresco can reuse it. If building
     * fails, the message is logged under the READER tag and the view keeps its previous
     * controller.
     */
    private static void load(Uri uri,
                             SimpleDraweeView targetImageView,
                             BasePostprocessor postprocessor,
                             int mPreviewImageWidth,
                             int mPreviewImageHeight,
                             BaseControllerListener controllerListener) {
        try {
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setPostprocessor(postprocessor)
                    .setResizeOptions(new ResizeOptions(mPreviewImageWidth, mPreviewImageHeight))
                    .setProgressiveRenderingEnabled(true)//设置是否支持JPEG图像的渐进式显示
                    .setAutoRotateEnabled(true)//根据图像的方向信息自动旋转
                    .build();

            PipelineDraweeController controller = (PipelineDraweeController)
                    Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setControllerListener(controllerListener)
                            .setOldController(targetImageView.getController())
                            .setTapToRetryEnabled(true)
                            .setAutoPlayAnimations(true)//自动播放gif动画
                            .build();
            targetImageView.setController(controller);
        } catch (Exception e) {
            Log.e("READER", "run: " + e.getMessage());
        }

    }

    public void setOnItemClickListener(ReaderBannerAdapter.OnItemOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Setting this listener switches taps from always opening the item to the grid split shown in
     * instantiateItem.
     */
    public void setPageClickListener(onTurnToPageClickListener listener) {
        this.pageClickListener = listener;
    }

    public void setSource(int source) {
        this.source = source;
    }

}
