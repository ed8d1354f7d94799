/*
 * Shows a list of recommendation sections, each with a title and a nested grid of topics fetched
 * over the network. For every bound section, onBindViewHolder builds a fresh RecSugCntAdapter and
 * a grid layout chosen by position, then requests that section's topics JSON with OkHttp. The
 * parsed topics reach the nested adapter on the UI thread. Tapping a topic opens ResultActivity
 * with the topic title as the search keyword.
 */
package com.lorsalix.lzmanga.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.lorsalix.lzmanga.FullyGridLayoutManager;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.act.ResultActivity;
import com.lorsalix.lzmanga.constant.Constant;
import com.lorsalix.lzmanga.entity.SuggestBean;
import com.lorsalix.lzmanga.entity.SuggestContentBean;
import com.lorsalix.lzmanga.utils.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RecSugAdapter extends BaseRecycleViewAdapter<SuggestBean.SuggestionsBean> {


    public RecSugAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * With zero headers and footers, onBindViewHolder can use the adapter position directly as an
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
        View view = inflater.inflate(R.layout.item_suggest_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RecSugAdapter.ViewHolder viewHolder = (RecSugAdapter.ViewHolder) holder;

        SuggestBean.SuggestionsBean bean = items.get(position);

        // The section path, after conversion by Utils.toUtf8String, replaces the {0} placeholder
        // in the topics.json template.
        String sugUrl = Constant.RECOMMEND_CONTENT_BASE_URL
                .replace("{0}", Utils.toUtf8String(bean.getPath()));
        viewHolder.tvType.setText(bean.getTitle());

        final RecSugCntAdapter contentAdapter = new RecSugCntAdapter(getContext());
        // Default single-span manager. Every non-negative position falls into one of the branches
        // below, so this default is always replaced.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(getContext(), 1);

        // Positions 0 and 1 get fixed layouts, and from position 2 on the style cycles with period
        // three. For example, position 7 gives (7-2)%3 = 2, so tag 4 and one column, while
        // positions 3, 6 and 9 get tag 3 and two columns.
        if (position == 0) {
            contentAdapter.setTag(0);
            // A span count of two with horizontal orientation lays the first section out in two
            // rows that scroll sideways.
            layoutManager = new FullyGridLayoutManager(getContext(), 2);
            layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        } else if (position == 1) {
            contentAdapter.setTag(1);
            layoutManager = new FullyGridLayoutManager(getContext(), 2);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        } else if ((position - 2) % 3 == 0) {
            contentAdapter.setTag(2);
            layoutManager = new FullyGridLayoutManager(getContext(), 1);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        } else if ((position - 2) % 3 == 1) {
            contentAdapter.setTag(3);
            layoutManager = new FullyGridLayoutManager(getContext(), 2);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        } else if ((position - 2) % 3 == 2) {
            contentAdapter.setTag(4);
            layoutManager = new FullyGridLayoutManager(getContext(), 1);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        }

        viewHolder.recycleContent.setLayoutManager(layoutManager);

        // The cover image base uses the same path substitution, and the nested adapter receives it
        // through setBaseUrl.
        String imgBaseUrl = Constant.RECOMMEND_CONTENT_IMG_BASE_URL
                .replace("{0}", Utils.toUtf8String(bean.getPath()));
        contentAdapter.setBaseUrl(imgBaseUrl);
        viewHolder.recycleContent.setAdapter(contentAdapter);

        Request.Builder builder = new Request.Builder().url(sugUrl);
        // Every bind starts a new asynchronous request for its section, so the request runs off
        // the main thread.
        AppMain.getHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On success, body().string() reads the whole body. Otherwise the response is
                // closed here so its connection is released.
                if (response.isSuccessful() && response.body() != null) {
                    String json = response.body().string();
                    final SuggestContentBean bean = JSON.parseObject(json, SuggestContentBean.class);
                    // OkHttp calls back on a background thread, so the topics are posted to the
                    // nested RecyclerView and applied to its adapter on the UI thread.
                    viewHolder.recycleContent.post(new Runnable() {
                        @Override
                        public void run() {
                            contentAdapter.setItems(bean.getTopics());
                        }
                    });
                } else {
                    response.close();
                }
            }
        });

        contentAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // This position is within the nested topic list, not the outer section list. The
                // clicked topic's title becomes the "keyword" extra.
                SuggestContentBean.TopicsBean bean = (SuggestContentBean.TopicsBean) contentAdapter.getItem(position);
                Intent intent = new Intent(getContext(), ResultActivity.class);
                intent.putExtra("keyword", bean.getTitle());
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Holds the title text, the nested topic list and a plain view, all bound by ButterKnife.bind
     * in the constructor.
     */
    class ViewHolder extends BaseRecycleViewAdapter<SuggestBean.SuggestionsBean>.ItemViewHolder {

        @BindView(R.id.view)
        View view;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.recycle_content)
        RecyclerView recycleContent;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
