/*
 * Shows browsing-history Comic entries with title, author, collect count and time, followed by one
 * loading-footer row. getFooterCount declares that single footer. onCreateViewHolder inflates the
 * footer layout for view type 1. onBindViewHolder sends the last adapter position to bindFooter
 * before it reads from items.
 */
package com.lorsalix.lzmanga.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.entity.Comic;

public class HistoryAdapter extends BaseRecycleViewAdapter<Comic> {
    private Handler handler = new Handler(Looper.getMainLooper());
    private RecyclerView recyclerView;

    public HistoryAdapter(Context context, RecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 1 is the loading footer
        if (viewType == 1) {
            // The footer uses a separate layout and holder type, so onBindViewHolder must not cast
            // it to ViewHolder.
            return new MyFooterViewHolder(inflater.inflate(R.layout.subview_recycleview_loadfooter, parent, false));
        }
        View view = inflater.inflate(R.layout.item_history_browse, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The last position is the footer slot. Returning here keeps it from being cast to
        // ViewHolder or used to index items.
        if (position == getItemCount() - 1) {
            bindFooter(holder, position);
            return;
        }

        ViewHolder viewHolder = (ViewHolder) holder;
        Comic collection = items.get(position);
        viewHolder.tvTitle.setText(collection.getTitle());
        viewHolder.tvAuthor.setText(collection.getAuthor());
        // The collect count is hidden when it is null or "0" and shown otherwise. For example,
        // "12" shows "12". VISIBLE is set again in the shown branch because a recycled holder may
        // have been hidden.
        if (collection.getCollect() == null){
            viewHolder.tvCollect.setVisibility(View.GONE);

        }else {
            if (collection.getCollect().equals("0")){
                viewHolder.tvCollect.setVisibility(View.GONE);
            }else{
                viewHolder.tvCollect.setVisibility(View.VISIBLE);
                viewHolder.tvCollect.setText(collection.getCollect());
            }

        }
        viewHolder.tvTime.setText(collection.getTime());
    }

    @Override
    public int getFooterCount() {
        // Reports one footer row, which the bind logic above expects at the last position.
        return 1;
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    class ViewHolder extends ItemViewHolder{

        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_author)
        TextView tvAuthor;
        @BindView(R.id.tv_collcet)
        TextView tvCollect;
        @BindView(R.id.tv_time)
        TextView tvTime;

        ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this,itemView);
        }
    }

}
