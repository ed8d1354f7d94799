/*
 * Fills a RecyclerView list of comics with cover, shortened title, finished badge and a cache
 * status. The status comes from per-title flags in PreferenceStore and from the shared download
 * counters in ReaderState. The caller sets checkMode and resetSelection, and they take effect as
 * rows are bound again. In check mode, tapping a row's check area toggles that Comic's selected
 * flag. It then tells the OnItemCheckListener whether every item is now selected.
 */
package com.lorsalix.lzmanga.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.PreferenceStore;
import com.lorsalix.lzmanga.view.CirclePercentView;
import com.lorsalix.lzmanga.widget.ReaderState;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class BookDowndapter extends BaseRecycleViewAdapter<Comic> {
    private List<Comic> comicList = new ArrayList<>();
    /**
     * Read only in onBindViewHolder, so a change shows only on rows bound after it. Turning it off
     * also clears each bound comic's selection.
     */
    private boolean checkMode;
    /**
     * While true, every bound comic loses its selection, even in check mode; it stays in effect
     * until set back to false.
     */
    private boolean resetSelection;
    private OnItemCheckListener listener;
    private Handler handler;
    private Activity activity;

    public BookDowndapter(Context context, Activity activity) {
        super(context);
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 设置是否为批量管理模式
     *
     * @param checkMode true：批量管理模式
     */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
    }

    /**
     * 具体的刷新数据方法
     */
    @Override
    public void setItems(List<Comic> downBooks) {
        super.setItems(downBooks);
    }

    /**
     * 具体的刷新数据方法
     */
    @Override
    public void appendItems(List<Comic> downBooks) {
        super.appendItems(downBooks);
    }

    public void setResetSelection(boolean resetSelection) {
        this.resetSelection = resetSelection;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached, because RecyclerView
        // adds the row itself.
        View root = inflater.inflate(R.layout.item_book_down, parent, false);
        return new ViewHolder(root);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // onCreateViewHolder only returns this ViewHolder type, so the cast holds.
        final ViewHolder viewHolder = (ViewHolder) holder;
        final Comic comic = items.get(position);

        if (comic.getTitle() != null) {
            // Titles longer than six characters are cut. For example, an 8-character title keeps
            // its first 6 characters plus "...". A null title leaves a recycled row's old text in
            // place.
            if (comic.getTitle().length() > 6) {
                viewHolder.tvTitle.setText(comic.getTitle().substring(0, 6).concat("..."));
            } else {
                viewHolder.tvTitle.setText(comic.getTitle());
            }
        }


        /*******************  缓存专用 ************************/
        if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comic.getTitle())
                && ReaderState.downloadIntent != null && CommonUtils.canDownload(AppMain.getInstance())) {

            // The active-download branch needs all three checks: the title's user boolean, a
            // non-null ReaderState.downloadIntent, and canDownload.
            viewHolder.progressOut.setVisibility(View.VISIBLE);

            // Overlay and background get the same span width and item height as the cover set in
            // ViewHolder, so they cover it exactly.
            ViewGroup.LayoutParams layoutParams = viewHolder.progressOut.getLayoutParams();
            layoutParams.width = AppMain.spanWidth;
            layoutParams.height = AppMain.wideItemWidth;
            viewHolder.progressOut.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams layoutParams1 = viewHolder.progressBac.getLayoutParams();
            layoutParams1.width = AppMain.spanWidth;
            layoutParams1.height = AppMain.wideItemWidth;
            viewHolder.progressBac.setLayoutParams(layoutParams1);

            // Number of chapters stored as needing download for this title; if it is zero or less,
            // the percent below is 0 and no division by zero happens.
            int total = PreferenceStore.getNeedDownSize(AppMain.getInstance(), comic.getTitle());

            // Completed plus failed chapters over total, floored to a whole percent. These counts
            // come from ReaderState's shared lists, not from this comic. Example: 3 completed, 1
            // failed, total 8 gives 4/8*100 = 50.
            double all_progress = total > 0 ? Math.floor((float) (ReaderState.completedChapters.size() + ReaderState.failedChapters.size()) / total * 100) : 0;

            viewHolder.circlePercentView.setPercent((int) all_progress);

            // Takes the integer part of the stored progress text, so "42.7" gives 42; this only
            // feeds the log line. Text that is not a number throws NumberFormatException.
            int result = comic.getProgress() == null ? 0 : new Double(Double.parseDouble(comic.getProgress())).intValue();
            Log.d("DEBUG_progress", String.format("刷新数据了 %d", result));

            viewHolder.tvDownState1.setText("正在");
            viewHolder.tvDownState2.setText("缓存中...");
            viewHolder.tvDownState1.setTextColor(getContext().getResources().getColor(R.color.wait_download));
            viewHolder.tvDownState2.setTextColor(getContext().getResources().getColor(R.color.wait_download));

        /*******************  排队等待缓存 ************************/
        } else if (PreferenceStore.isReadyDown(AppMain.getInstance(), comic.getTitle())
                && ReaderState.downloadIntent != null && CommonUtils.canDownload(AppMain.getInstance())) {

            // The queued branch has the same intent and canDownload conditions, but takes the
            // title's ready-to-download flag instead.
            viewHolder.progressOut.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams layoutParams = viewHolder.progressOut.getLayoutParams();
            layoutParams.width = AppMain.spanWidth;
            layoutParams.height = AppMain.wideItemWidth;
            viewHolder.progressOut.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams layoutParams1 = viewHolder.progressBac.getLayoutParams();
            layoutParams1.width = AppMain.spanWidth;
            layoutParams1.height = AppMain.wideItemWidth;
            viewHolder.progressBac.setLayoutParams(layoutParams1);

            // Queued items pass -1 instead of a real percent.
            viewHolder.circlePercentView.setPercent(-1);

            viewHolder.tvDownState1.setText("排队");
            viewHolder.tvDownState2.setText("等待中...");
            viewHolder.tvDownState1.setTextColor(getContext().getResources().getColor(R.color.wait_download));
            viewHolder.tvDownState2.setTextColor(getContext().getResources().getColor(R.color.wait_download));

        } else {

            // Reached when the title is neither active nor queued, or when there is no download
            // intent or downloading is not allowed. Both stored flags for the title are then reset
            // to false.
            viewHolder.progressOut.setVisibility(View.GONE);

            PreferenceStore.putUserBoolean(AppMain.getInstance(), comic.getTitle(), false);
            PreferenceStore.setReadyDown(AppMain.getInstance(), comic.getTitle(), false);

            if (comic.getProgress() != null) {

                // Exactly 100 with upgrade set to true shows the new-chapters state; a null
                // upgrade counts as false. Otherwise the stored text is shown with "%", so "75"
                // becomes "75%". Text that is not a number throws here.
                if (Float.valueOf(comic.getProgress()) == 100 && comic.getUpgrade() != null && comic.getUpgrade()) {
                    viewHolder.tvDownState1.setText("有新章节");
                    viewHolder.tvDownState2.setText("未缓存");
                    viewHolder.tvDownState1.setTextColor(getContext().getResources().getColor(R.color.new_download));
                    viewHolder.tvDownState2.setTextColor(getContext().getResources().getColor(R.color.new_download));
                } else {
                    viewHolder.tvDownState1.setText("成功缓存");
                    viewHolder.tvDownState2.setText(comic.getProgress().concat("%"));
                    viewHolder.tvDownState1.setTextColor(getContext().getResources().getColor(R.color.success_download));
                    viewHolder.tvDownState2.setTextColor(getContext().getResources().getColor(R.color.success_download));
                }

            } else {
                // A comic with no progress value is shown as cached at 0%.
                viewHolder.tvDownState1.setText("成功缓存");
                viewHolder.tvDownState2.setText("0%");
                viewHolder.tvDownState1.setTextColor(getContext().getResources().getColor(R.color.success_download));
                viewHolder.tvDownState2.setTextColor(getContext().getResources().getColor(R.color.success_download));
            }

        }

        // 是否完结处理
        if (comic.getFinish() != null) {
            // With a null finish value neither badge is changed, so a recycled row keeps its
            // earlier badge.
            if (comic.getFinish()) {
                viewHolder.imgComplete.setVisibility(View.VISIBLE);
                viewHolder.imgContinue.setVisibility(View.GONE);
            } else {
                viewHolder.imgComplete.setVisibility(View.GONE);
                viewHolder.imgContinue.setVisibility(View.VISIBLE);
            }
        }

        // 漫画来源处理
        if (comic.getSource() == 1 || comic.getSource() == 10) {
            // Sources 1 and 10 load the cover with a fixed Referer header, sources 13 and 21 use
            // the comic's cid as Referer, and all other sources load the plain URL. Every branch
            // uses the same placeholder and error drawable.
            GlideUrl glideUrlFromDmzj = new GlideUrl(comic.getCover(),
                    new LazyHeaders.Builder().addHeader("Referer", "http://m.dmzj.com/").build());
            Glide.with(getContext())
                    .load(glideUrlFromDmzj)
                    .centerCrop()
                    .error(R.drawable.ic_default_novel_cover)
                    .placeholder(R.drawable.ic_default_novel_cover)
                    .into(viewHolder.resultComicImage);
        } else if (comic.getSource() == 13 || comic.getSource() == 21) {
            GlideUrl glideUrlFromMH = new GlideUrl(comic.getCover(),
                    new LazyHeaders.Builder().addHeader("Referer", comic.getCid()).build());
            Glide.with(getContext())
                    .load(glideUrlFromMH)
                    .centerCrop()
                    .error(R.drawable.ic_default_novel_cover)
                    .placeholder(R.drawable.ic_default_novel_cover)
                    .into(viewHolder.resultComicImage);
        } else {
            Glide.with(getContext())
                    .load(comic.getCover())
                    .centerCrop()
                    .error(R.drawable.ic_default_novel_cover)
                    .placeholder(R.drawable.ic_default_novel_cover)
                    .into(viewHolder.resultComicImage);
        }

        // In check mode the check area replaces the two state texts. Outside it, the state texts
        // return and this comic's selection is dropped.
        if (checkMode) {
            viewHolder.llCheck.setVisibility(View.VISIBLE);
            viewHolder.tvDownState1.setVisibility(View.GONE);
            viewHolder.tvDownState2.setVisibility(View.GONE);
        } else {
            viewHolder.llCheck.setVisibility(View.GONE);
            viewHolder.tvDownState1.setVisibility(View.VISIBLE);
            viewHolder.tvDownState2.setVisibility(View.VISIBLE);
            comic.setSelected(false);
        }
        // Applied after check-mode handling, so it clears the selection in either mode.
        if (resetSelection) {
            comic.setSelected(false);
        }
        // The check drawable is set on every bind because recycled rows keep the previous row's
        // drawable.
        if (comic.isSelected()) {
            viewHolder.ctCheck.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_checked));
        } else {
            viewHolder.ctCheck.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_unchecked));
        }
        // The listener captures this bind's comic, holder and position, and a later rebind
        // replaces it.
        viewHolder.llCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag, then redraws the check at once without rebinding the row.
                comic.setSelected(!comic.isSelected());
                if (comic.isSelected()) {
                    viewHolder.ctCheck.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_checked));
                } else {
                    viewHolder.ctCheck.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_unchecked));
                }
                if (listener != null) {
                    // Stays true only if every item is selected: the first unselected item sets it
                    // false and ends the loop. An empty list leaves it true.
                    boolean unCheckedAll = true;
                    for (Comic book : items) {
                        if (!book.isSelected()) {
                            unCheckedAll = false;
                            break;
                        }
                    }
                    // Sends the position captured at bind time, which can be stale if items moved
                    // without a rebind.
                    listener.onCheckChanged(position, comic, unCheckedAll);
                }
            }
        });
    }

    /**
     * With no listener set, taps still toggle the selection but nothing is told.
     */
    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Its views are filled by ButterKnife in the constructor through the matching binding class.
     */
    class ViewHolder extends ItemViewHolder {
        @BindView(R.id.result_comic_image)
        ImageView resultComicImage;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.ct_check)
        ImageView ctCheck;
        @BindView(R.id.ll_check)
        LinearLayout llCheck;
        @BindView(R.id.img_complete)
        ImageView imgComplete;
        @BindView(R.id.img_continue)
        ImageView imgContinue;
        @BindView(R.id.progress_circle)
        CirclePercentView circlePercentView;
        @BindView(R.id.progress_bac)
        RelativeLayout progressBac;
        @BindView(R.id.progress_out)
        RelativeLayout progressOut;
        @BindView(R.id.tv_down_state_1)
        TextView tvDownState1;
        @BindView(R.id.tv_down_state_2)
        TextView tvDownState2;
        ViewHolder(View itemView) {
            super(itemView);
            // Must run before resultComicImage is used below, because the field is null until it
            // is bound.
            ButterKnife.bind(this, itemView);
            // The cover size is set once per holder from AppMain's span width and item height, not
            // on each bind.
            ViewGroup.LayoutParams layoutParams = resultComicImage.getLayoutParams();
            layoutParams.width = AppMain.spanWidth;
            layoutParams.height = AppMain.wideItemWidth;
            resultComicImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * No footer rows are counted for this list.
     */
    @Override
    public int getFooterCount() {
        return 0;
    }

    /**
     * No header rows are counted for this list.
     */
    @Override
    public int getHeaderCount() {
        return 0;
    }

    /**
     * Receives the tapped position, its comic, and a flag that is true only when every item is
     * selected.
     */
    public interface OnItemCheckListener {
        void onCheckChanged(int position, Comic itemCity, boolean unCheckedAll);
    }
}
