/*
 * Shows TopBean items as grid cells with a fixed-size image and a name, and reports taps through
 * TopItemClickListener by position only. onCreateViewHolder inflates the cell and its ViewHolder
 * binds the views. onBindViewHolder sizes the image, loads a local drawable through Glide and
 * attaches the click handler.
 */
package com.lorsalix.lzmanga.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.bean.TopBean;

/*
RecyclerView适配器
 */

public class TopAdapter extends BaseRecycleViewAdapter<TopBean> {

    /**
     * Used by Glide.with when loading each cell's image.
     */
    private Context context;
    private TopItemClickListener listener;

    public TopAdapter(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * No header or footer rows, so position indexes items directly.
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
        View view = inflater.inflate(R.layout.item_lib_gv, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        // The image view is set to AppMain.listWidth x listHeight. The same pair is passed to
        // override below, so Glide decodes the bitmap at the size it is shown.
        ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
        layoutParams.width = AppMain.listWidth;
        layoutParams.height = AppMain.listHeight;
        viewHolder.imageView.setLayoutParams(layoutParams);
        viewHolder.textView.setText(items.get(position).getName());

        // the icon holds a drawable resource id
        Glide.with(context).load(Integer.valueOf(items.get(position).getIcon())).asBitmap()
                .override(AppMain.listWidth, AppMain.listHeight).into(viewHolder.imageView);
        // The handler reports the position from this bind and reads listener at tap time, so the
        // listener must be set before the first tap.
        viewHolder.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position, view);
            }
        });
    }

    /**
     * Fields are assigned by ButterKnife.bind through TopAdapter$ViewHolder_ViewBinding.
     */
    class ViewHolder extends ItemViewHolder {
        @BindView(R.id.tv_gridview)
        TextView textView;
        @BindView(R.id.iv_gridview)
        ImageView imageView;
        @BindView(R.id.fl_click)
        FrameLayout frameLayout;


        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    public void setOnItemClickListener(TopItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Gets the tapped position and view only; the caller looks up the TopBean itself.
     */
    public interface TopItemClickListener {
        void onItemClick(int position, View view);
    }
}
