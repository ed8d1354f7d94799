/*
 * Shows MaybeLikeBean items as rows with a cover image and a name, and reports row taps through
 * SerItemClickListener. onCreateViewHolder inflates a row and its ViewHolder binds the views with
 * ButterKnife. onBindViewHolder then sizes the image from AppMain's grid values, picks one of
 * three Glide load paths from the icon string, sets the name and attaches a click handler. The
 * items list and inflater come from BaseRecycleViewAdapter.
 */
package com.lorsalix.lzmanga.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.bean.MaybeLikeBean;
import com.lorsalix.lzmanga.transform.RoundedCornersTransformation;
import com.lorsalix.lzmanga.utils.CommonUtils;

/*
RecyclerView适配器
 */

public class SerAdapter extends BaseRecycleViewAdapter<MaybeLikeBean> {

    /**
     * Kept for Glide.with on every image load; the same context is also handed to the superclass.
     */
    private Context context;
    private SerItemClickListener listener;


    public SerAdapter(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Called when a row is tapped. name is the name of the item at that position.
     */
    public interface SerItemClickListener {
        void onItemClick(int position, View view, String name);
    }

    /**
     * Zero header and footer rows are reported, and onBindViewHolder uses position directly as an
     * index into items.
     */
    @Override
    public int getHeaderCount() {
        return 0;
    }

    @Override
    public int getFooterCount() {
        return 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the root gets proper layout params.
        View view = inflater.inflate(R.layout.item_recyclerview_ser, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        // The image's height is set to AppMain.gridCellWidthPadded and its width to MATCH_PARENT
        // on every bind, before loading. A recycled row therefore keeps the same image height, and
        // the placeholder fills that space too.
        ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
        layoutParams.height = AppMain.gridCellWidthPadded;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        viewHolder.imageView.setLayoutParams(layoutParams);


        // There are three load paths. If CommonUtils.isValidUrl accepts the icon, the inner check
        // decides whether a header is added. Otherwise an icon containing the marker tested on the
        // else-if line loads as is. Anything else is rewritten and loaded with a Referer header.
        if(CommonUtils.isValidUrl(items.get(position).getIcon())) {
            // Only icons that contain this marker are wrapped in a GlideUrl carrying a fixed
            // Referer header; other accepted URLs load from the plain string.
            if(items.get(position).getIcon().contains("dmzj")) {//有些不是加载dmzj的图片连接
                GlideUrl glideUrl = new GlideUrl(items.get(position).getIcon(), new LazyHeaders.Builder()
                        .addHeader("Referer", "http://m.dmzj.com/")
                        .build());

                // Every branch chains the CenterCrop transform and then 4-unit rounded corners,
                // passes the default cover as both placeholder and error, and asks for
                // gridCellWidth x gridCellWidthPadded.
                Glide.with(context).load(glideUrl)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CenterCrop(context), new RoundedCornersTransformation(context, 4)})
                        .placeholder(R.drawable.ic_default_novel_cover)
                        .error(R.drawable.ic_default_novel_cover)
                        .override(AppMain.gridCellWidth,AppMain.gridCellWidthPadded)
                        .into(viewHolder.imageView);
            }else {//不是的话直接用地址
                Glide.with(context).load(items.get(position).getIcon())
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CenterCrop(context), new RoundedCornersTransformation(context, 4)})
                        .placeholder(R.drawable.ic_default_novel_cover)
                        .error(R.drawable.ic_default_novel_cover)
                        .override(AppMain.gridCellWidth, AppMain.gridCellWidthPadded)
                        .into(viewHolder.imageView);
            }

        }else if (items.get(position).getIcon().contains("mhimg.acg.gd:")){//为 mhimg.acg.gd
            Glide.with(context).load(items.get(position).getIcon())
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CenterCrop(context), new RoundedCornersTransformation(context, 4)})
                    .placeholder(R.drawable.ic_default_novel_cover)
                    .error(R.drawable.ic_default_novel_cover)
                    .override(AppMain.gridCellWidth, AppMain.gridCellWidthPadded)
                    .into(viewHolder.imageView);
        } else {//ccimg1.61mh.com
            // Removes the prefix named here and writes the shorter string back into the item, so
            // the log lines below and later binds see the rewritten icon. replace leaves the
            // string unchanged when the prefix is absent, so binding the same row again strips
            // nothing more.
            items.get(position).setIcon(items.get(position).getIcon().replace("http://ccimg1.61mh.com/sinmh",""));
            GlideUrl glideUrl = new GlideUrl(items.get(position).getIcon(), new LazyHeaders.Builder()
                    .addHeader("Referer", "http://m.dmzj.com/")
                    .build());

            Glide.with(context).load(glideUrl)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CenterCrop(context), new RoundedCornersTransformation(context, 4)})
                    .placeholder(R.drawable.ic_default_novel_cover)
                    .error(R.drawable.ic_default_novel_cover)
                    .override(AppMain.gridCellWidth, AppMain.gridCellWidthPadded).into(viewHolder.imageView);
        }

        // The name is set after the image request is queued. The text shows at once while Glide
        // loads the image later.
        viewHolder.textView.setText(items.get(position).getName());


        Log.e("NODATAWHY", "name: " + items.get(position).getName());
        Log.e("NODATAWHY", "icon: " + items.get(position).getIcon());
        Log.e("NODATAWHY", "position: " + position);

        // The handler keeps the position from this bind and reads the item's name only when the
        // row is tapped. listener is also read at tap time, so it must be set before the first
        // tap, not before binding.
        viewHolder.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position, view,items.get(position).getName());
            }
        });
    }

    /**
     * Row views are assigned by ButterKnife.bind in the constructor through
     * SerAdapter$ViewHolder_ViewBinding.
     */
    class ViewHolder extends ItemViewHolder {
        @BindView(R.id.tv_recycler_view)
        TextView textView;
        @BindView(R.id.iv_recycler_view)
        ImageView imageView;
        @BindView(R.id.fl_click)
        FrameLayout frameLayout;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Replaces any earlier listener. Handlers already attached see the new one because they read
     * the field when tapped.
     */
    public void setOnItemClickListener(SerItemClickListener listener) {
        this.listener = listener;
    }
}
