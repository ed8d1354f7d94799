/*
 * Shows the user's shelf of saved comics as cards with cover, title, author, completion state,
 * last update and last-read chapter, plus a download progress overlay and an optional selection
 * checkbox. onBindViewHolder reads per-title flags from PreferenceStore and shared download state
 * from ReaderState to decide the overlay. It then starts a background lookup of the reading
 * chapter, whose result is posted back through the main-thread handler. The owner sets selectMode
 * and clearSelection to change how later binds treat each Comic's selected state, and checkbox
 * taps are reported through OnItemCheckListener.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.PreferenceStore;
import com.lorsalix.lzmanga.utils.ThreadUtils;
import com.lorsalix.lzmanga.view.CirclePercentView;
import com.lorsalix.lzmanga.widget.ReaderState;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class BookRackAdapter extends BaseRecycleViewAdapter<Comic> {

    private List<Comic> comics = new ArrayList<>();

    /**
     * When false, each bind hides the checkbox and clears the comic's selection, so leaving select
     * mode resets every item that gets rebound.
     */
    private boolean selectMode;
    /**
     * While true, each bind unselects its comic; it stays in effect until the owner sets it back
     * to false.
     */
    private boolean clearSelection;
    private Activity activity;
    /**
     * Bound to the main looper so the background chapter lookup can update views on the UI thread.
     */
    private Handler handler;

    public BookRackAdapter(Context context, Activity activity) {
        super(context);
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public void setItems(List<Comic> comics) {
        super.setItems(comics);
    }

    @Override
    public void appendItems(List<Comic> comics) {
        super.appendItems(comics);
    }

    public void setClearSelection(boolean clearSelection) {
        this.clearSelection = clearSelection;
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
        View view = inflater.inflate(R.layout.item_book_rack, parent, false);
        return new ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final Comic comic = items.get(position);
                        // Titles longer than six characters are cut to the first six plus an
                        // ellipsis, e.g. a ten-character title shows its first six characters and
                        // "...". A null title leaves the view's current text untouched.
                        if(comic.getTitle()!=null)
        {
            if(comic.getTitle().length()>6)
            {
                viewHolder.tvTitle.setText(comic.getTitle().substring(0,6
                        ).concat("..."));
            }
            else
            {
                viewHolder.tvTitle.setText(comic.getTitle());
            }
        }
        // Overlay with a live percentage. It is shown only when the title's user flag is set, a
        // download intent exists in ReaderState and downloads are currently allowed.
        if (PreferenceStore.getUserBoolean(AppMain.getInstance(), comic.getTitle())&& ReaderState.downloadIntent!=null && CommonUtils.isDownloadAllowed(AppMain.getInstance())) {
            viewHolder.progressOut.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = viewHolder.progressOut.getLayoutParams();
            layoutParams.width = AppMain.itemWidth;
            layoutParams.height = AppMain.itemHeight;
            viewHolder.progressOut.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParamsbac = viewHolder.progressBac.getLayoutParams();
            layoutParamsbac.width = AppMain.itemWidth;
            layoutParamsbac.height = AppMain.itemWidth;
            viewHolder.progressBac.setLayoutParams(layoutParamsbac);
            int needdownsize=PreferenceStore.getNeedDownSize(AppMain.getInstance(), comic.getTitle());
            // Finished and failed chapters count together against the stored total, e.g. 8
            // completed plus 2 failed of 40 needed gives floor(10 / 40 * 100) = 25. A stored total
            // of zero or less shows 0 instead of dividing.
            float down = (float) ReaderState.completedChapters.size()+ReaderState.failedChapters.size();
            int needsize = needdownsize > 0 ? (int) Math.floor((down/needdownsize)*100) : 0;
            viewHolder.circlePercentView.setPercent(needsize);
        } else{
            // Second case: the title is marked ready to download, under the same ReaderState and
            // permission checks. The overlay is shown with percent -1 rather than a computed
            // value.
            if(PreferenceStore.isReadyDown(AppMain.getInstance(), comic.getTitle())&& ReaderState.downloadIntent!=null && CommonUtils.isDownloadAllowed(AppMain.getInstance())){
                viewHolder.progressOut.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = viewHolder.progressOut.getLayoutParams();
                layoutParams.width = AppMain.itemWidth;
                layoutParams.height = AppMain.itemHeight;
                viewHolder.progressOut.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams layoutParamsbac = viewHolder.progressBac.getLayoutParams();
                layoutParamsbac.width = AppMain.itemWidth;
                layoutParamsbac.height = AppMain.itemWidth;
                viewHolder.progressBac.setLayoutParams(layoutParamsbac);
                viewHolder.circlePercentView.setPercent(-1);
            }else {
                // Neither case holds, so the overlay is hidden and both stored flags for this
                // title are reset to false. A later bind therefore shows no overlay until
                // something sets them again.
                viewHolder.progressOut.setVisibility(View.GONE);
                PreferenceStore.putUserBoolean(AppMain.getInstance(), comic.getTitle(), false);
                PreferenceStore.setReadyDown(AppMain.getInstance(), comic.getTitle(), false);
            }
        }
        // Reset first because the holder may be recycled from a comic that showed the badge. The
        // badge is shown only for an upgrade value of exactly true.
        viewHolder.imgUpdate.setVisibility(View.GONE);
        if (comic.getUpgrade() != null && comic.getUpgrade() == true) {
            viewHolder.imgUpdate.setVisibility(View.VISIBLE);
        }
        // A null finish value leaves both state icons as the recycled view had them.
        if (comic.getFinish() != null) {
            if (comic.getFinish() == true) {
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
            viewHolder.tvAuthor.setText("未知");
        }
        viewHolder.tvLast.setText("最近更新：".concat(comic.getLast()));
        // An empty last-read chapter clears tvUpdate here. The lookup below may fill it
        // in.
        viewHolder.tvUpdate.setTag(comic);
        if (!TextUtils.isEmpty(comic.getLastReadChapter())) {
            viewHolder.tvUpdate.setText("最近阅读：".concat(comic.getLastReadChapter()));
        } else {
            viewHolder.tvUpdate.setText("");
        }
        // Looks up the chapter name from the stored id and chapter off the UI thread. Only when
        // that name is non-empty and differs from the cached last-read chapter does it store the
        // name on the comic and post a UI update.
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final String chapterName = ComicStore.getDataHelper().getChapterName(comic.getId(), comic.getChapter());
                if (!TextUtils.isEmpty(chapterName) && (TextUtils.isEmpty(comic.getLastReadChapter()) || !chapterName.equals(comic.getLastReadChapter()))) {
                    comic.setLastReadChapter(chapterName);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the update if the holder was rebound to another comic while
                            // the lookup ran; the comparison is by identity.
                            if (viewHolder.tvUpdate.getTag() == comic) {
                                viewHolder.tvUpdate.setText("最近阅读：".concat(chapterName));
                            }
                        }
                    });
                }
            }
        });

        // Request headers depend on the source. Sources 1 and 10 send a fixed Referer, source 13
        // sends the comic's cid as Referer, and any other source loads the cover URL plainly.
        // Every case uses the same placeholder and error image.
        if(comic.getSource() == 1 || comic.getSource()== 10) {
            GlideUrl gilideUrl = new GlideUrl(comic.getCover(), new LazyHeaders.Builder()
                    .addHeader("Referer", "http://m.dmzj.com/")
                    .build());
            Glide.with(getContext()).load(gilideUrl).centerCrop().error(R.drawable.ic_default_novel_cover).placeholder(R.drawable.ic_default_novel_cover).into(viewHolder.resultComicImage);
        }else if(comic.getSource() == 13){
            GlideUrl gilideUrl = new GlideUrl(comic.getCover(), new LazyHeaders.Builder()
                    .addHeader("Referer", comic.getCid())
                    .build());
            Glide.with(getContext()).load(gilideUrl).centerCrop().error(R.drawable.ic_default_novel_cover).placeholder(R.drawable.ic_default_novel_cover).into(viewHolder.resultComicImage);
        }else{
            Glide.with(getContext()).load(comic.getCover()).centerCrop().error(R.drawable.ic_default_novel_cover).placeholder(R.drawable.ic_default_novel_cover).into(viewHolder.resultComicImage);
        }
        // Selection is normalised before drawing: outside select mode, and while clearSelection is
        // set, the comic ends up unselected, so the checkbox image below reflects that.
        if (selectMode) {
            viewHolder.ctCheck.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ctCheck.setVisibility(View.GONE);
            comic.setSelected(false);
        }
        if (clearSelection) {
            comic.setSelected(false);
        }
        if (comic.isSelected()) {
            viewHolder.ctCheck.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_checked));
        } else {
            viewHolder.ctCheck.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_check_no));
        }
        // A tap toggles this comic's selection and redraws the box in place without rebinding. It
        // then tells the listener, if one is set, whether every item is now selected; the scan
        // stops at the first unselected item.
        viewHolder.ctCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comic.setSelected(!comic.isSelected());
                if (comic.isSelected()) {
                    viewHolder.ctCheck.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_checked));
                } else {
                    viewHolder.ctCheck.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_check_no));
                }
                if (listener != null) {
                    boolean check = true;
                    for (int i = 0; i < items.size(); i++) {
                        if (!items.get(i).isSelected()) {
                            check = false;
                            break;
                        }
                    }
                    listener.onItemChecked(position, comic, check);
                }
            }
        });
    }

    class ViewHolder extends BaseRecycleViewAdapter<Comic>.ItemViewHolder {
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
        @BindView(R.id.ct_check)
        ImageView ctCheck;
        @BindView(R.id.img_complete)
        ImageView imgComplete;
        @BindView(R.id.img_continue)
        ImageView imgContinue;
        @BindView(R.id.update_img_tag)
        ImageView imgUpdate;
        @BindView(R.id.progress_circle)
        CirclePercentView circlePercentView;
        @BindView(R.id.progress_bac)
        RelativeLayout progressBac;
        @BindView(R.id.progress_out)
        RelativeLayout progressOut;
        /**
         * Besides binding the fields, sizes the cover image to the shared itemWidth by itemHeight,
         * once, when the holder is created.
         */
        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ViewGroup.LayoutParams layoutParams = resultComicImage.getLayoutParams();
            layoutParams.width=AppMain.itemWidth;
            layoutParams.height=AppMain.itemHeight;
            resultComicImage.setLayoutParams(layoutParams);
        }
    }

    private OnItemCheckListener listener;

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * isAll is true only when every item in the adapter is selected after the tap.
     */
    public interface OnItemCheckListener {
        void onItemChecked(int position, Comic comic, boolean isAll);
    }
}
