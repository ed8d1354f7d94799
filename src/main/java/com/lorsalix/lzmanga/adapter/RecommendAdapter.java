/*
 * Binds a list of fan-recommended comics to cards. Each row gets a fixed-size cover loaded by
 * Glide from a fixed address plus the item's cover name, the title, author and reason text, a
 * marker for rank 5, and a click that passes position, view and title to the registered listener.
 * Rows come from the base class's items list, and this adapter reports no headers or footers.
 */
package com.lorsalix.lzmanga.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.bean.FansRecommendBean;

public class RecommendAdapter extends BaseRecycleViewAdapter<FansRecommendBean> {

    private Context context;
    /**
     * Null until setItemClickListener is called; onClick uses it without a check, so it must be
     * set before any row is tapped.
     */
    private OnRecommendClickListener itemClickListener;

    public RecommendAdapter(Context context){
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_recyclerview_recommend,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder)holder;
        // Sizing the view to the thumbnail before loading keeps every card the same size as the
        // decode size that override requests below.
        ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
        params.height = AppMain.thumbHeight;
        params.width = AppMain.thumbWidth;
        viewHolder.imageView.setLayoutParams(params);

        Glide.with(context).load("http://static.example/product/ComicHome/res/FansRecommend/cover/" +
                items.get(position).getCover()).centerCrop().placeholder(R.drawable.ic_default_novel_cover)
                .error(R.drawable.ic_default_novel_cover).
                        override(AppMain.thumbWidth,AppMain.thumbHeight).into(viewHolder.imageView);
        viewHolder.tvTitle.setText(items.get(position).getTitle());
        viewHolder.tvAuthor.setText(items.get(position).getAuthor());
        viewHolder.tvIntro.setText(items.get(position).getReason());
        // Only a rank of exactly 5 shows the marker; INVISIBLE rather than GONE keeps its space,
        // and setting both cases resets recycled rows.
        if (Integer.valueOf(items.get(position).getRank()) == 5) {
            viewHolder.lastRank.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lastRank.setVisibility(View.INVISIBLE);
        }
        viewHolder.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is fixed when the row is bound, so the click reports that index and the
                // title at it.
                itemClickListener.onItemClick(position, v,items.get(position).getTitle());
            }
        });
    }

    public void setItemClickListener (OnRecommendClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    @Override
    public int getFooterCount() {
        return 0;
    }

    public interface OnRecommendClickListener {
        void onItemClick(int position, View v, String title);
    }

    /**
     * Binds its six fields through ButterKnife in the constructor, using the same ids the binding
     * class looks up.
     */
    class ViewHolder extends ItemViewHolder {

        @BindView(R.id.tv_name)
        TextView tvTitle;
        @BindView(R.id.tv_intro)
        TextView tvIntro;
        @BindView(R.id.tv_author)
        TextView tvAuthor;
        @BindView(R.id.iv_recycler_view)
        ImageView imageView;
        @BindView(R.id.iv_last_rank)
        ImageView lastRank;
        @BindView(R.id.fl_click)
        RelativeLayout frameLayout;

        ViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
