/*
 * Shows SexualBean items as rows with a cover image, a title and an intro, and reports taps
 * through SexualItemClickListener. onCreateViewHolder inflates the row and the ViewHolder binds
 * the views with ButterKnife. onBindViewHolder then chooses a Glide load path from the icon
 * string, fills both texts and attaches a click handler. The image keeps its layout size from the
 * row XML; only the size Glide decodes to is set here.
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
import com.lorsalix.lzmanga.bean.SexualBean;
import com.lorsalix.lzmanga.transform.RoundedCornersTransformation;
import com.lorsalix.lzmanga.utils.CommonUtils;

/*
RecyclerView适配器
 */

public class SexualAdapter extends BaseRecycleViewAdapter<SexualBean> {

    /**
     * Used by Glide.with for each image load.
     */
    private Context context;
    private SexualItemClickListener listener;

    public SexualAdapter(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * No header or footer rows, so position from onBindViewHolder indexes items directly.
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
        // Inflated without attaching; RecyclerView adds the row, and parent only supplies layout
        // params.
        View view = inflater.inflate(R.layout.item_recyclerview_sexual_like, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Same three-way split as in SerAdapter. A URL accepted by CommonUtils.isValidUrl goes
        // through the inner marker check. An icon containing the else-if marker loads unchanged.
        // Anything else has a prefix stripped and gets a Referer header.
        if(CommonUtils.isValidUrl(items.get(position).getIcon())) {
            // Only icons containing this marker are wrapped in a GlideUrl carrying a fixed Referer
            // header.
            if(items.get(position).getIcon().contains("dmzj")) {//用Glide来加载图片
                GlideUrl glideUrl = new GlideUrl(items.get(position).getIcon(), new LazyHeaders.Builder()
                        .addHeader("Referer", "http://m.dmzj.com/")
                        .build());

                // Loads chain the CenterCrop transform with 4-unit rounded corners, use the default
                // cover for placeholder and error, and ask for AppMain.halfWidth x halfHeight.
                Glide.with(context).load(glideUrl)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CenterCrop(context), new RoundedCornersTransformation(context, 4)})
                        .placeholder(R.drawable.ic_default_novel_cover)
                        .error(R.drawable.ic_default_novel_cover)
                        .override(AppMain.halfWidth, AppMain.halfHeight)
                        .into(viewHolder.imageView);
            }else {//不是的话直接用地址
                Glide.with(context).load(items.get(position).getIcon())
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CenterCrop(context), new RoundedCornersTransformation(context, 4)})
                        .placeholder(R.drawable.ic_default_novel_cover)
                        .error(R.drawable.ic_default_novel_cover)
                        .override(AppMain.halfWidth, AppMain.halfHeight)
                        .into(viewHolder.imageView);
            }
        }else if (items.get(position).getIcon().contains("mhimg.acg.gd:")){//为 mhimg.acg.gd
            // This branch alone asks Glide for AppMain.gridCellWidth x gridCellWidthPadded instead
            // of halfWidth x halfHeight, so these images decode at the grid cell size.
            Glide.with(context).load(items.get(position).getIcon())
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CenterCrop(context), new RoundedCornersTransformation(context, 4)})
                    .placeholder(R.drawable.ic_default_novel_cover)
                    .error(R.drawable.ic_default_novel_cover)
                    .override(AppMain.gridCellWidth, AppMain.gridCellWidthPadded)
                    .into(viewHolder.imageView);
        } else {//ccimg1.61mh.com
            // Rewrites the item's icon in place by removing the prefix named here. A second bind
            // of the same item finds no prefix, so replace leaves it as it is.
            items.get(position).setIcon(items.get(position).getIcon().replace("http://ccimg1.61mh.com/sinmh",""));
            GlideUrl glideUrl = new GlideUrl(items.get(position).getIcon(), new LazyHeaders.Builder()
                    .addHeader("Referer", "http://m.dmzj.com/")
                    .build());

            Glide.with(context).load(glideUrl)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CenterCrop(context), new RoundedCornersTransformation(context, 4)})
                    .placeholder(R.drawable.ic_default_novel_cover)
                    .error(R.drawable.ic_default_novel_cover)
                    .override(AppMain.halfWidth, AppMain.halfHeight).into(viewHolder.imageView);
        }

        // The title and intro are set after the load is queued, so both texts appear before the
        // image arrives.
        viewHolder.title.setText(items.get(position).getName());
        viewHolder.intro.setText(items.get(position).getIntro());



        Log.e("NODATAWHY", "name: " + items.get(position).getName());
        Log.e("NODATAWHY", "icon: " + items.get(position).getIcon());
        Log.e("NODATAWHY", "position: " + position);

        // The handler holds the position from this bind and looks up the name at tap time.
        // listener is read when tapped, so setOnItemClickListener only has to run before the first
        // tap.
        viewHolder.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position, view,items.get(position).getName());
            }
        });
    }

    /**
     * Fields are assigned by ButterKnife.bind through SexualAdapter$ViewHolder_ViewBinding.
     */
    class ViewHolder extends ItemViewHolder {
        @BindView(R.id.tv_title)
        TextView title;
        @BindView(R.id.tv_intro)
        TextView intro;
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
     * Replaces the listener used by every row's handler, including rows already bound.
     */
    public void setOnItemClickListener(SexualItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * name is the name of the tapped item.
     */
    public interface SexualItemClickListener{
        void onItemClick(int position, View view, String name);
    }
}
