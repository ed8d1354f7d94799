/*
 * Feeds a RecyclerView of collected comics, where each Comic with source -1 becomes an ad row and
 * every other Comic a detail row. getItemViewType picks the row kind from the source,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder either posts an AdEvent
 * carrying the ad view or fills title, cover, status icons, download progress and the selection
 * check. Edit mode, the sticky clear-selection flag and each Comic's selected state together
 * decide the check icon, and tapping the check reports to the check listener whether all non-ad
 * comics are selected. A background lookup refreshes the last-read chapter and posts the text back
 * through a main-thread Handler.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.lorsalix.lzmanga.bean.AdEvent;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.PreferenceStore;
import com.lorsalix.lzmanga.utils.ThreadUtils;
import com.lorsalix.lzmanga.view.CollectCirclePercentView;
import com.lorsalix.lzmanga.widget.ReaderState;
import com.velronor.widget.AdView;

import org.greenrobot.eventbus.EventBus;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Two holder types share one list, so holders are typed as the RecyclerView base class and cast in
 * onBindViewHolder after an instanceof check.
 */
public class BookCollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list, replaced as a whole by setComics; item count, view types and bindings all read
     * it by position.
     */
    private List<Comic> comics = new ArrayList<>();
    private Context context;
    private boolean loading = false;
    private boolean visible = true;
    private Activity activity;
    private int lastPosition = 0;
    /**
     * Read on each bind: true shows the check box on detail rows, false hides it and deselects the
     * bound comic.
     */
    private boolean editMode;
    /**
     * Sticky: while true, every detail row bound deselects its comic, until
     * setClearSelection(false) is called.
     */
    private boolean selectionCleared;
    /**
     * Carries UI updates from the executor task in onBindViewHolder back to the main thread, the
     * only thread allowed to touch views.
     */
    private Handler mainHandler;

    private BookCollectAdapter.OnItemCheckListener checkListener;
    private BookCollectAdapter.OnItemClickListener clickListener;
    private BookCollectAdapter.OnItemLongClickListener longClickListener;

    public BookCollectAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Stores the flag only; rows change on their next bind, so callers need to trigger a refresh
     * such as setComics or a notify call.
     */
    public void setEditMode(boolean mode) {
        this.editMode = mode;
    }

    /**
     * Keeps the caller's list itself rather than a copy and redraws every row; a null list makes
     * getItemCount throw.
     */
    public void setComics(List<Comic> list) {
        this.comics = list;
        notifyDataSetChanged();
    }

    public void setClearSelection(boolean clearSelection) {
        this.selectionCleared = clearSelection;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the normal ordinal gets the detail layout; any other view type, the ad ordinal
        // included, gets the ad layout.
        if (viewType == ITEM_TYPE.ITEM_TYPE_NORMAL.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_collect, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_helload, parent, false);
            return new AdViewHolder(view);
        }
    }

    /**
     * Logs the position of each recycled holder at error level; nothing is released here.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        Log.e("个子控件", "onViewRecycled: "+holder.getAdapterPosition() );
    }

    /**
     * View.setBackground, used for the check icon, needs API 16, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AdViewHolder) {
            final AdViewHolder adViewHolder = (AdViewHolder) holder;
           final   Comic comic = comics.get(position);
            // The ad row is handed off through the default EventBus with its AdView and the
            // comic's cid; the adapter loads nothing into the view itself.
            EventBus.getDefault().post(new AdEvent(adViewHolder.adView,comic.getCid()));
        } else {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final Comic comic = comics.get(position);
             // Source -1 renders a compact row: title, cover and the intro text when present, with
             // author, details, check box and status icons hidden.
             if(comic.getSource()==-1) {
                 viewHolder.tvTitle.setText(comic.getTitle());
                 Glide.with(context).load(comic.getCover()).centerCrop().error(R.drawable.ic_default_novel_cover).placeholder(R.drawable.ic_default_novel_cover).into(viewHolder.resultComicImage);
                 viewHolder.llCheck.setVisibility(View.GONE);
                 viewHolder.tvAuthor.setVisibility(View.GONE);
                 viewHolder.ll_book_detail.setVisibility(View.GONE);
                 viewHolder.imgComplete.setVisibility(View.GONE);
                 viewHolder.imgContinue.setVisibility(View.GONE);
                 if (!TextUtils.isEmpty(comic.getIntro())) {
                     viewHolder.tv_adx_desc.setVisibility(View.VISIBLE);
                     viewHolder.tv_adx_desc.setText(comic.getIntro());
                 } else {
                     viewHolder.tv_adx_desc.setVisibility(View.GONE);
                 }
             }else {
                 // Detail rows reset the intro view and show the details block, since the same
                 // holder may earlier have been bound to a source -1 comic.
                 viewHolder.ll_book_detail.setVisibility(View.VISIBLE);
                 viewHolder.tv_adx_desc.setVisibility(View.GONE);
                 if (comic.getTitle() != null) {
                     viewHolder.tvTitle.setText(comic.getTitle());
                 }

                 // The download overlay shows only while a download intent exists and the network
                 // is up; the per-title user flag selects a live percentage, the ready-down flag a
                 // waiting state.
                 if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comic.getTitle()) && ReaderState.downloadIntent != null && CommonUtils.isNetworkAvailable(AppMain.getInstance())) {
                     viewHolder.progressOut.setVisibility(View.VISIBLE);
                     ViewGroup.LayoutParams lp = viewHolder.progressOut.getLayoutParams();
                     // The overlay and its background get the same width and height that
                     // ViewHolder's constructor gives the cover image.
                     lp.width = AppMain.quarterWidth;
                     lp.height = AppMain.quarterHeight;
                     viewHolder.progressOut.setLayoutParams(lp);

                     ViewGroup.LayoutParams lpbac = viewHolder.progressBac.getLayoutParams();
                     lpbac.width = AppMain.quarterWidth;
                     lpbac.height = AppMain.quarterHeight;
                     viewHolder.progressBac.setLayoutParams(lpbac);

                     int needDown = PreferenceStore.getNeedDownSize(AppMain.getInstance(),comic.getTitle());
                     // Percent is finished chapters (completed plus failed, from ReaderState) over
                     // the stored count to download, floored: 9 completed plus 1 failed out of 40
                     // gives 0.25, then 25.0, then 25; a stored count of 0 or less gives 0.
                     float divide = needDown > 0 ? (float) (ReaderState.completedChapters.size()+ReaderState.failedChapters.size())/needDown : 0;
                     float bai = divide *100;
                     float cc = (float) Math.floor(bai);
                     viewHolder.circlePercentView.setPercent((int) cc);
                 } else if (PreferenceStore.isReadyDown(AppMain.getInstance(), comic.getTitle()) && ReaderState.downloadIntent != null && CommonUtils.isNetworkAvailable(AppMain.getInstance())) {
                     viewHolder.progressOut.setVisibility(View.VISIBLE);
                     ViewGroup.LayoutParams lp = viewHolder.progressOut.getLayoutParams();
                     lp.width = AppMain.quarterWidth;
                     lp.height = AppMain.quarterHeight;
                     viewHolder.progressOut.setLayoutParams(lp);

                     ViewGroup.LayoutParams lpbac = viewHolder.progressBac.getLayoutParams();
                     lpbac.width = AppMain.quarterWidth;
                     lpbac.height = AppMain.quarterHeight;
                     viewHolder.progressBac.setLayoutParams(lpbac);

                     // Titles marked ready to download get -1 instead of a computed percent.
                     viewHolder.circlePercentView.setPercent(-1);
                 } else {
                     // Otherwise both stored flags for this title are cleared, so binding writes
                     // preferences: losing the network or the download intent resets them.
                     viewHolder.progressOut.setVisibility(View.GONE);
                     PreferenceStore.putUserBoolean(AppMain.getInstance(), comic.getTitle(), false);
                     PreferenceStore.setReadyDown(AppMain.getInstance(), comic.getTitle(), false);
                 }
                 // Hidden first because holders are reused; shown again only for a non-null true
                 // upgrade flag.
                 viewHolder.imgUpdate.setVisibility(View.GONE);
                 if (comic.getUpgrade() != null) {
                     if (comic.getUpgrade()) {
                         viewHolder.imgUpdate.setVisibility(View.VISIBLE);
                     }
                 }
                 // A null finish flag leaves both status icons as they were; true shows the
                 // complete icon, false the continue icon.
                 if (comic.getFinish() != null) {
                     if (comic.getFinish()) {
                         viewHolder.imgComplete.setVisibility(View.VISIBLE);
                         viewHolder.imgContinue.setVisibility(View.GONE);
                     } else {
                         viewHolder.imgComplete.setVisibility(View.GONE);
                         viewHolder.imgContinue.setVisibility(View.VISIBLE);
                     }
                 }

                 if (comic.getAuthor() != null && !comic.getAuthor().isEmpty()) {
                     viewHolder.tvAuthor.setText(comic.getAuthor());
                 } else {
                     // A null or empty author falls back to a fixed placeholder text.
                     viewHolder.tvAuthor.setText("未知");
                 }
                 // Dates containing '-' are parsed with the pattern yyyy-MM-dd; any other value
                 // must be a decimal number, or Long.valueOf throws NumberFormatException.
                 if (comic.getUpdatedate() != null && !TextUtils.isEmpty(comic.getUpdatedate())) {
                     if (comic.getUpdatedate().contains("-")) {
                         viewHolder.tvUpdateTime.setText("更新时间：" + CommonUtils.formatDate(Long.valueOf(CommonUtils.parseDate(comic.getUpdatedate(), "yyyy-MM-dd"))));
                     } else {
                         viewHolder.tvUpdateTime.setText("更新时间：" + CommonUtils.formatDate(Long.valueOf(comic.getUpdatedate())));
                     }
                 } else {
                     viewHolder.tvUpdateTime.setText("");
                 }
                 // String.concat throws on a null getLast(), so every detail comic needs a
                 // non-null last value.
                 viewHolder.tvLast.setText("更至：".concat(comic.getLast()));
                 // The tag records which comic this holder currently shows, for the background
                 // task to check before writing.
                 viewHolder.tvUpdate.setTag(comic);
                 if (!TextUtils.isEmpty(comic.getLastReadChapter())) {
                     viewHolder.tvUpdate.setText("读至：" + comic.getLastReadChapter());
                 } else {
                     viewHolder.tvUpdate.setText("");
                 }

                 // Skipped when the comic has no update date. Otherwise it looks up the name of
                 // the comic's current chapter off the main thread, and if that name is non-empty
                 // and differs from the stored last-read chapter, or none is stored, saves it on
                 // the comic and shows it.
                 ThreadUtils.getExecutor().execute(new Runnable() {
                     @Override
                     public void run() {
                         if (comic.getUpdatedate() != null) {
                             final String lastChapter = ComicStore.getDataHelper().getChapterName(comic.getId(), comic.getChapter());
                             if (TextUtils.isEmpty(comic.getLastReadChapter()) || (!TextUtils.isEmpty(comic.getLastReadChapter()) && !comic.getLastReadChapter().equals(lastChapter))) {
                                 if (!TextUtils.isEmpty(lastChapter)) {
                                     comic.setLastReadChapter(lastChapter);
                                     mainHandler.post(new Runnable() {
                                         @Override
                                         public void run() {
                                             // Identity check against the tag: if the holder was
                                             // rebound to another comic before this runs, the text
                                             // is left alone.
                                             if (viewHolder.tvUpdate.getTag() == comic) {
                                                 viewHolder.tvUpdate.setText("读至：" + lastChapter);
                                             }
                                         }
                                     });
                                 }
                             }
                         }
                     }
                 });
                 // 部分来源的封面需要带 Referer 请求头才能加载
                 if (comic.getSource() == 1 || comic.getSource() == 10) {
                     LazyHeaders.Builder builder = new LazyHeaders.Builder();
                     builder.addHeader("Referer", "http://m.dmzj.com/");
                     GlideUrl url = new GlideUrl(comic.getCover(), builder.build());
                     Glide.with(context).load(url).centerCrop().error(R.drawable.ic_default_novel_cover).placeholder(R.drawable.ic_default_novel_cover).into(viewHolder.resultComicImage);
                 } else if (comic.getSource() == 13 || comic.getSource() == 21) {
                     LazyHeaders.Builder builder = new LazyHeaders.Builder();
                     builder.addHeader("Referer", comic.getCid());
                     GlideUrl url = new GlideUrl(comic.getCover(), builder.build());
                     Glide.with(context).load(url).centerCrop().error(R.drawable.ic_default_novel_cover).placeholder(R.drawable.ic_default_novel_cover).into(viewHolder.resultComicImage);
                 } else {
                     Glide.with(context).load(comic.getCover()).centerCrop().error(R.drawable.ic_default_novel_cover).placeholder(R.drawable.ic_default_novel_cover).into(viewHolder.resultComicImage);
                 }
                 // Leaving edit mode deselects each comic as it is bound, so a bound comic is
                 // never selected outside edit mode.
                 if (this.editMode) {
                     viewHolder.llCheck.setVisibility(View.VISIBLE);
                 } else {
                     viewHolder.llCheck.setVisibility(View.GONE);
                     comic.setSelected(false);
                 }
                 if (selectionCleared) {
                     comic.setSelected(false);
                 }
                 // The icon follows the selected state left after both resets above.
                 if (comic.isSelected()) {
                     viewHolder.ctCheck.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_checked));
                 } else {
                     viewHolder.ctCheck.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_unchecked));
                 }
                 // Toggles the comic's selection and its icon in place, without rebinding the row.
                 viewHolder.llCheck.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         comic.setSelected(!comic.isSelected());
                         if (comic.isSelected()) {
                             viewHolder.ctCheck.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_checked));
                         } else {
                             viewHolder.ctCheck.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_unchecked));
                         }
                         if (checkListener != null) {
                             // isAll is true only when every non-ad entry in comics is selected;
                             // the loop stops at the first unselected one.
                             boolean isAll = true;
                             for (int i = 0; i < comics.size(); ++i) {
                                 if (comics.get(i).getSource() != -1 && !comics.get(i).isSelected()) {
                                     isAll = false;
                                     break;
                                 }
                             }
                             // position is the value captured at bind time, not re-read from the
                             // holder.
                             checkListener.onItemCheck(position, comic, isAll);
                         }
                     }
                 });
                 // Listeners get only the bind-time position; getComic(position) maps it back to a
                 // Comic.
                 viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         if (clickListener != null) {
                             clickListener.onItemClick(position);
                         }
                     }
                 });
                 viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                     @Override
                     public boolean onLongClick(View v) {
                         if (longClickListener != null) {
                             longClickListener.onItemLongClick(position);
                         }
                         // Returning false leaves the long press unconsumed, so the normal click
                         // can still fire afterwards.
                         return false;
                     }
                 });
             }

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Source -1 marks an ad entry; the ordinal returned here must match the check in
        // onCreateViewHolder.
        Comic comic = comics.get(position);
        if (comic.getSource() == -1) {
            return ITEM_TYPE.ITEM_TYPE_AD.ordinal();
        } else {
            return ITEM_TYPE.ITEM_TYPE_NORMAL.ordinal();
        }
    }

    public Comic getComic(int position) {
        return this.comics.get(position);
    }

    @Override
    public int getItemCount() {
        return this.comics.size();
    }

    public void setOnItemCheckListener(OnItemCheckListener checkListener) {
        this.checkListener = checkListener;
    }


    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * 检测小说是否勾选
     */


    public interface OnItemCheckListener {
        void onItemCheck(int position, Comic comic, boolean isAll);
    }

    /**
     * 对某一个item进行点击操作
     */


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * 对某一个item操作进行长按
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    /**
     * View types are the constants' ordinals, NORMAL 0 and AD 1, so reordering them changes the
     * ints RecyclerView sees.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_NORMAL,
        ITEM_TYPE_AD,
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.result_comic_image)
        ImageView resultComicImage;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_author)
        TextView tvAuthor;
        @BindView(R.id.tv_last)
        TextView tvLast;
        @BindView(R.id.tv_update)
        TextView tvUpdate;
        @BindView(R.id.tv_update_time)
        TextView tvUpdateTime;
        @BindView(R.id.ct_check)
        ImageView ctCheck;
        @BindView(R.id.ll_check)
        LinearLayout llCheck;
        @BindView(R.id.img_complete)
        ImageView imgComplete;
        @BindView(R.id.img_continue)
        ImageView imgContinue;
        @BindView(R.id.update_img_tag)
        ImageView imgUpdate;
        @BindView(R.id.progress_circle)
        CollectCirclePercentView circlePercentView;
        @BindView(R.id.progress_bac)
        RelativeLayout progressBac;
        @BindView(R.id.progress_out)
        RelativeLayout progressOut;
        @BindView(R.id.ll_book_detail)
        LinearLayout ll_book_detail;
        @BindView(R.id.tv_adx_desc)
        TextView tv_adx_desc;

        ViewHolder(View view) {
            super(view);
            // Binding must come before the resize, because resultComicImage is null until
            // ButterKnife fills it.
            ButterKnife.bind(this, view);
            ViewGroup.LayoutParams layoutParams = resultComicImage.getLayoutParams();
            // Each cover takes AppMain.quarterWidth and quarterHeight, set once per holder rather
            // than on every bind.
            layoutParams.width = AppMain.quarterWidth;
            layoutParams.height = AppMain.quarterHeight;
            resultComicImage.setLayoutParams(layoutParams);
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.v_adView)
        AdView adView;

        AdViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
            // Ad rows take only the shared height; their width stays as the layout defines it.
            layoutParams.height =  AppMain.quarterHeight;
            adView.setLayoutParams(layoutParams);
        }
    }


}
