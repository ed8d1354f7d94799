/*
 * Shows a list of strings as single-choice rows of checked text views, with the first row selected
 * at the start. onBindViewHolder sets each row's text and check state from selectedPosition and
 * installs a click handler. A click on another row unchecks the remembered checkedView, checks the
 * clicked row, stores its position and reports it to the listener given to setSelectListener. The
 * selection changes only while a listener is set.
 */
package com.lorsalix.lzmanga.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsalix.lzmanga.R;

public class TypeDetailAdapter extends BaseRecycleViewAdapter<String> {

    /**
     * The row view last checked, kept so that a click can uncheck it directly without rebinding
     * the list.
     */
    private CheckedTextView checkedView;
    /**
     * Starts at 0, so the first row shows as checked before any click.
     */
    private int selectedPosition = 0;

    private OnSelectListener selectListener;

    public TypeDetailAdapter(Context context) {
        super(context);
    }

    /**
     * Returning 0 here and in getFooterCount reports that the list has no header or footer rows,
     * only item rows.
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(inflater.inflate(R.layout.item_history, viewGroup, false));
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tvHistory.setText(items.get(position));
        // Every bind rewrites the check state, because a recycled holder may still carry the state
        // of the row it showed before.
        if (position == selectedPosition) {
            viewHolder.tvHistory.setChecked(true);
            checkedView = viewHolder.tvHistory;
        } else {
            viewHolder.tvHistory.setChecked(false);
        }
        // The handler captures the position passed to this bind and is replaced on each rebind.
        viewHolder.tvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks do nothing, not even move the check mark.
                if (selectListener == null) return;
                // A click on the row that is already selected is ignored, so the listener is not
                // told twice.
                if (selectedPosition != position) {
                    if (checkedView != null) checkedView.setChecked(false);
                    viewHolder.tvHistory.setChecked(true);
                    selectedPosition = position;
                    checkedView = viewHolder.tvHistory;
                    selectListener.onItemSelected(position);
                }
            }
        });
    }

    class ViewHolder extends BaseRecycleViewAdapter<String>.ItemViewHolder {

        @BindView(R.id.tv_history)
        CheckedTextView tvHistory;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnSelectListener {
        void onItemSelected(int position);
    }
}
