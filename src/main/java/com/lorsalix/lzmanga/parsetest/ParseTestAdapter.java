/*
 * Shows a list of strings in a RecyclerView, one TextView row per string. setItems and appendItems
 * fill ownItems and redraw the whole list. onCreateViewHolder inflates a row, and onBindViewHolder
 * writes the string into it. It also sets a click handler that passes the row's position to an
 * OnItemClickListener, if one is set.
 */
package com.lorsalix.lzmanga.parsetest;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.adapter.BaseRecycleViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own list in ownItems and reports no headers or footers, so adapter positions map
 * straight to indices in ownItems.
 */
public class ParseTestAdapter extends BaseRecycleViewAdapter<String> {
    /**
     * Stays null unless something assigns it, and clicks are then ignored.
     */
    private OnItemClickListener listener;
    private List<String> ownItems = new ArrayList<>();

    @Override
    public void appendItems(List<String> items) {
        // A null list adds nothing and also skips the redraw.
        if (items == null) {
            return;
        }
        ownItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<String> items) {
        // Clearing first makes setItems replace the contents rather than add to them; the append
        // does the notify.
        ownItems.clear();
        appendItems(items);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false leaves attaching the row to the RecyclerView,
            // while parent still supplies the layout params.
            View view = inflater.inflate(R.layout.item_parse_test, parent, false);
            return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        String s = ownItems.get(position);
        ViewHolder itemViewHolder = (ViewHolder) holder;
        itemViewHolder.textView.setText(s);
        itemViewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // This is the position captured when the row was bound. Each list change calls
                // notifyDataSetChanged, which rebinds the rows, so the value tracks ownItems.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    @Override
    public int getFooterCount() {
        return 0;
    }

    /**
     * Being protected, it can only be created from this package or a subclass.
     */
    protected ParseTestAdapter() {
        super(null);
    }

    class ViewHolder extends BaseRecycleViewAdapter<String>.ItemViewHolder {
        @BindView(R.id.item_parse_source)
        TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills textView through ParseTestAdapter$ViewHolder_ViewBinding; the base constructor
            // has to run first.
            ButterKnife.bind(this, itemView);
        }
    }

}
