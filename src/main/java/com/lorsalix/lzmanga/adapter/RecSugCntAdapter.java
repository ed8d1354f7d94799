/*
 * Binds one suggestion section's topics into item_suggest_content rows. There are no header or
 * footer rows, so each adapter position is a direct index into items. The owner sets tag and
 * baseUrl before the list binds. Each bind then sets the title and, depending on tag, either hides
 * the cover or loads baseUrl plus the topic's cover name through Glide.
 */
package com.lorsalix.lzmanga.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.entity.SuggestContentBean;

/**
 * The topics of one suggestion section: cover (base URL + cover name) and title. The tag is the
 * section's style from RecSugAdapter: 0 and 1 show covers in two columns, 2 and 4 one wide row with
 * the title only, 3 covers in two columns again.
 */
public class RecSugCntAdapter extends BaseRecycleViewAdapter<SuggestContentBean.TopicsBean> {
    /**
     * Defaults to 0, which shows covers, if setTag is never called.
     */
    private int tag;
    /**
     * Prefixed to each topic's cover name by plain string concatenation, so it must be set before
     * any row with a cover is bound.
     */
    private String baseUrl;

    public RecSugCntAdapter(Context context) {
        super(context);
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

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
        return new ViewHolder(inflater.inflate(R.layout.item_suggest_content, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        SuggestContentBean.TopicsBean bean = items.get(position);
        viewHolder.tvTitle.setText(bean.getTitle());
        if (tag == 2 || tag == 4) {
            viewHolder.ivCover.setVisibility(View.GONE);
        } else {
            // VISIBLE is set again here because holders are reused; without it, a row first bound
            // while tag was 2 or 4 would keep its cover hidden after the tag changes.
            viewHolder.ivCover.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(baseUrl + bean.getCover()).centerCrop()
                    .placeholder(R.drawable.ic_default_novel_cover).error(R.drawable.ic_default_novel_cover).into(viewHolder.ivCover);
        }
    }

    class ViewHolder extends ItemViewHolder {
        ImageView ivCover;
        TextView tvTitle;

        ViewHolder(View itemView) {
            super(itemView);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
