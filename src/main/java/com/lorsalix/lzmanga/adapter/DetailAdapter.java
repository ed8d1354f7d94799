/*
 * Lists a comic's Chapter items as checkable rows and tracks a single selected chapter.
 * selectedPosition decides which row is drawn checked in the primary colour. Other rows get a left
 * icon and text colour that depend on chapter.isComplete(). A click moves the check to the tapped
 * row and records its title as the last-read chapter on ComicStore.foundComic. It then passes the
 * position to the chapter listener. Clicks do nothing until setOnChapterClickListener has supplied
 * a listener.
 */
package com.lorsalix.lzmanga.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.Chapter;

public class DetailAdapter extends BaseRecycleViewAdapter<Chapter> {

    /**
     * selectedTv is the view currently drawn checked. Keeping it lets a click uncheck the old row
     * without rebinding. It is set both in bind and in click.
     */
    private CheckedTextView selectedTv;
    private OnChapterClickListener chapterClickListener;
    /**
     * -1 matches no position, so no row is selected until setSelectedPosition or a click sets one.
     */
    private int selectedPosition = -1;

    /**
     * Only stores the index. The row changes on screen only when the adapter next binds it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public DetailAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_deatil, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final Chapter chapter = items.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.checkTv.setText(chapter.getTitle());
        if (position == selectedPosition) {
            // The bound selected row's view is kept so that a later click on another row can
            // uncheck it.
            selectedTv = viewHolder.checkTv;
            viewHolder.checkTv.setChecked(true);
            viewHolder.checkTv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));//选中
        } else {

            if (chapter.isComplete()) {
                Drawable nav_up = getContext().getResources().getDrawable(R.drawable.check_ico_select);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds
                // are set to the drawable's minimum size first.
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                viewHolder.checkTv.setCompoundDrawables( nav_up, null, null, null);
                viewHolder.checkTv.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            } else {

                Drawable nav_up = getContext().getResources().getDrawable(R.drawable.check_ico_nor_down_select);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                viewHolder.checkTv.setCompoundDrawables( nav_up, null, null, null);
                viewHolder.checkTv.setTextColor(ContextCompat.getColor(getContext(), R.color.btn_color));

            }

            // The holder may have been the selected row before it was recycled, so the check is
            // cleared explicitly.
            viewHolder.checkTv.setChecked(false);

        }

        viewHolder.checkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (chapterClickListener == null)
                    return;

                // Tapping the already selected row skips the swap, but it still records the title
                // and notifies the listener.
                if (selectedPosition != position){
                    // selectedTv is null when no selected row has been bound or clicked yet, for
                    // example when the selected position set by setSelectedPosition has not been
                    // bound.
                    if (selectedTv != null){
                        selectedTv.setChecked(false);
                    }
                    viewHolder.checkTv.setChecked(true);
                    selectedPosition = position;
                    selectedTv = viewHolder.checkTv;
                }
                // TextUtils.isEmpty is true for both null and "", so a chapter without a title
                // leaves the last-read chapter unchanged.
                if (!TextUtils.isEmpty(chapter.getTitle())) {
                    ComicStore.foundComic.setLastReadChapter(chapter.getTitle());
                }
                chapterClickListener.onChapterClick(position);

            }
        });

    }

    public void setOnChapterClickListener(OnChapterClickListener listener){
        chapterClickListener = listener;
    }

    @Override
    public int getFooterCount() {
        return 0;
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    class ViewHolder extends BaseRecycleViewAdapter.ItemViewHolder{

        @BindView(R.id.item_check)
        CheckedTextView checkTv;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public interface OnChapterClickListener {
        void onChapterClick(int position);
    }

}
