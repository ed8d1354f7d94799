/*
 * Shows a list of TabBean tabs as text chips, and the checked tab gets a highlight background.
 * Tapping a tab changes the check flags in place across the whole list and redraws every row. It
 * then reports the tapped tab and the new number of checked tabs to the OnTabSelectListener.
 */
package com.lorsalix.lzmanga.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.bean.TabBean;

import java.util.List;

public class CommonAdapter extends BaseRecycleViewAdapter<TabBean> {

    /**
     * Kept for loading the highlight drawable during binding.
     */
    private Context context;

    public CommonAdapter(Context context) {
        super(context);
        this.context = context;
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
        View view = inflater.inflate(R.layout.item_lib_pop, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_tab.setText(items.get(position).getName());
        if (items.get(position).getCheck()) {
            viewHolder.tv_tab.setBackground(context.getResources().getDrawable(R.drawable.btn_select_tab));
        } else {
            viewHolder.tv_tab.setBackground(null);
        }
        viewHolder.tv_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the checked tabs before changing anything, so the branch below knows
                // whether the tapped tab is the last checked one.
                int i = 0;
                int check = 0;
                for (TabBean libTab : items
                        ) {
                    if (libTab.getCheck()) {
                        check += 1;
                    }
                }
                // A checked tab is unchecked only if another tab is also checked, so the last
                // checked tab cannot be cleared. An unchecked tab becomes the only checked one,
                // e.g. tapping tab 2 of four checks tab 2 and unchecks 0, 1 and 3.
                if (items.get(position).getCheck()) {
                    if (check != 1) {
                        items.get(position).setCheck(false);
                    }
                } else {
                    for (i = 0; i < items.size(); i++) {
                        if (i == position)
                            items.get(i).setCheck(true);
                        else
                            items.get(i).setCheck(false);
                    }
                }
                notifyDataSetChanged();
                // Recounts after the change: 1 after selecting a new tab, unchanged after tapping
                // the sole checked tab.
                int checks = 0;
                for (TabBean libTab : items
                        ) {
                    if (libTab.getCheck()) {
                        checks += 1;
                    }
                }
                // The listener is called without a null check, so setOnTabSelectListener must run
                // before any tab can be tapped.
                listener.onTabSelected(position, items.get(position).getName(), checks, items);
            }
        });
    }

    class ViewHolder extends BaseRecycleViewAdapter<TabBean>.ItemViewHolder {
        @BindView(R.id.item_tab)
        TextView tv_tab;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private OnTabSelectListener listener;

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectListener {
        void onTabSelected(int pos, String tabName, int indexCount, List<TabBean> items);
    }
}
