/*
 * Fills a grid of suggested comics (MaybeLikeBean) with a cover and a name per cell. Each bind
 * sets the image to full width and AppMain.gridCellWidthPadded high. It then picks one of four
 * Glide loads from the icon string, based on whether CommonUtils.isValidUrl accepts it and which
 * host text it contains. Two of the branches wrap the URL in a GlideUrl that sends a Referer
 * header. Tapping a cell passes its position, view and name to the listener, which
 * setOnItemClickListener must set before any tap.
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.bean.MaybeLikeBean;
import com.lorsalix.lzmanga.transform.RoundedCornersTransformation;
import com.lorsalix.lzmanga.utils.CommonUtils;

/**
 * Describe: 猜你想看
 */

public class MaybeLikeAdapter extends BaseRecycleViewAdapter<MaybeLikeBean> {

    private OnItemClickListener listener;
    /**
     * This kept context is the one Glide and the transformations use on each bind.
     */
    private Context context;

    public MaybeLikeAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recyclerview_maybe_like, parent, false);
        return new ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // The size is applied on every bind, so every cell, recycled or new, gets the same image
        // height.
        ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
        params.height = (AppMain.gridCellWidthPadded);
        params.width = (android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        viewHolder.imageView.setLayoutParams(params);

        //加载图片
        if (CommonUtils.isValidUrl(items.get(position).getIcon())){

            if (items.get(position).getIcon().contains("dmzj")){
                GlideUrl glideUrl=new GlideUrl(items.get(position).getIcon(),new LazyHeaders.Builder().addHeader("Referer", "http://m.dmzj.com/").build());
                // Every branch uses the same pipeline: CenterCrop, then rounded corners of 4, the
                // default cover for placeholder and error, and size gridCellWidth by gridCellWidthPadded.
                Glide.with(context).load(glideUrl).transform(new BitmapTransformation[]{new CenterCrop(context), new RoundedCornersTransformation(context, 4)}).placeholder(R.drawable.ic_default_novel_cover).error(R.drawable.ic_default_novel_cover).override(AppMain.gridCellWidth, AppMain.gridCellWidthPadded).into(viewHolder.imageView);

            }else {
                Glide.with(context).load(items.get(position).getIcon()).transform(new BitmapTransformation[]{new CenterCrop(context), new RoundedCornersTransformation(context, 4)}).placeholder(R.drawable.ic_default_novel_cover).error(R.drawable.ic_default_novel_cover).override(AppMain.gridCellWidth, AppMain.gridCellWidthPadded).into(viewHolder.imageView);

            }
        }else{
            // Icons that isValidUrl rejects but that contain "mhimg.acg.gd:" still load directly
            // as a string.
            if (items.get(position).getIcon().contains("mhimg.acg.gd:")){
                Glide.with(context).load(items.get(position).getIcon()).transform(new BitmapTransformation[]{new CenterCrop(context), new RoundedCornersTransformation(context, 4)}).placeholder(R.drawable.ic_default_novel_cover).error(R.drawable.ic_default_novel_cover).override(AppMain.gridCellWidth, AppMain.gridCellWidthPadded).into(viewHolder.imageView);
            }else{
                items.get(position).setIcon(items.get(position).getIcon().replace("http://ccimg1.61mh.com/sinmh",""));
                GlideUrl glideUrl=new GlideUrl(items.get(position).getIcon(),new LazyHeaders.Builder().addHeader("Referer", "http://m.dmzj.com/").build());
                Glide.with(context).load(glideUrl).transform(new BitmapTransformation[]{new CenterCrop(context), new RoundedCornersTransformation(context, 4)}).placeholder(R.drawable.ic_default_novel_cover).error(R.drawable.ic_default_novel_cover).override(AppMain.gridCellWidth, AppMain.gridCellWidthPadded).into(viewHolder.imageView);
            }
        }

        viewHolder.textView.setText(items.get(position).getName());
        Log.e("NODATAWHY", "name: "+items.get(position).getName() );
        Log.e("NODATAWHY", "icon: "+items.get(position).getIcon() );
        Log.e("NODATAWHY", "position: "+position );


        // The position is taken from this bind, but the listener is read when the tap happens, so
        // it can be set after binding.
        viewHolder.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position,v,items.get(position).getName());
            }
        });
    }

    /**
     * There is no default listener, so a tap before this call reaches a null listener.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view, String name);
    }

    class ViewHolder extends BaseRecycleViewAdapter.ItemViewHolder{
        @BindView(R.id.tv_recycler_view)
        TextView textView;
        @BindView(R.id.iv_recycler_view)
        ImageView imageView;
        @BindView(R.id.fl_click)
        FrameLayout frameLayout;
        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }


    /**
     * No header or footer rows are declared, so this adapter adds no extra positions around items.
     */
    @Override
    public int getFooterCount() {
        return 0;
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }
}
