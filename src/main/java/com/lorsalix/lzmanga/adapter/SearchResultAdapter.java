/*
 * Keeps search suggestions in libs, which setLibs replaces and appendLibs extends, each redrawing
 * the whole list through notifyDataSetChanged. Binding finds the keyword in a name ignoring case,
 * paints that stretch red at 1.2 times size, shows the author and routes row clicks to the
 * listener. setKeyword must be called before the first bind, because binding reads the keyword's
 * length, and setOnItemClickListener must be called before the first tap.
 */
package com.lorsalix.lzmanga.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.entity.Lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Search suggestion list of Lib entries, with the keyword highlighted. Entries live in libs, not
 * the base class list, and getItemCount counts only libs.
 */
public class SearchResultAdapter extends BaseRecycleViewAdapter<Lib>{
    private int selectedPosition = -1;
    private Context context;
    private ItemClickListener itemClickListener;
    private List<Lib> libs = new ArrayList<>();
    private String keyword;

    private RecyclerView recyclerView;

    public SearchResultAdapter(Context context,RecyclerView recyclerView){
        super(context);
        this.context=context;
        this.recyclerView=recyclerView;
    }

    /**
     * A null list adds nothing and sends no change notification.
     */
    public void appendLibs(List<Lib> items) {
        if (items == null) {
            return;
        }
        libs.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * setLibs(null) empties libs but does not notify the RecyclerView, since appendLibs returns
     * early on null.
     */
    public void setLibs(List<Lib> items) {
        libs.clear();
        appendLibs(items);
    }

    @Override
    public int getItemCount() {
        return libs.size();
    }

    public void setKeyword(String keyword){
        this.keyword=keyword;
    }

    @Override
    public int getFooterCount() {
        return 0;
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
           View v=inflater.inflate(R.layout.item_search_result,parent,false);
                return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder=(ViewHolder) holder;
            // The upper-cased name is searched first and the lower-cased one is the fallback, for
            // letters whose case mappings differ; e.g. the name "One Piece" and the keyword
            // "piece" give start 4.
            int start=libs.get(position).getName().toUpperCase().indexOf(keyword.toUpperCase());
            if (start==-1){
                start=libs.get(position).getName().toLowerCase().indexOf(keyword.toLowerCase());
            }
            // end holds the keyword length, not an end index, so for start 4 and "piece" the spans
            // cover 4 to 9.
            int end=keyword.length();
            SpannableString spannableString=new SpannableString(libs.get(position).getName());
            ForegroundColorSpan colorSpan=new ForegroundColorSpan(Color.RED);
            RelativeSizeSpan sizeSpan=new RelativeSizeSpan(1.2f);
            // highlight the keyword only where the name contains it
            if (start != -1) {
                spannableString.setSpan(colorSpan,start,start+end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(sizeSpan,start,start+end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            viewHolder.nameText.setText(spannableString);
            if (TextUtils.isEmpty(libs.get(position).getAuthor())) {
                viewHolder.authorText.setText("");
            } else {
                viewHolder.authorText.setText(libs.get(position).getAuthor());
            }
            // A new listener is attached on every bind. It captures position, so the Lib passed on
            // a click is whatever libs holds at that index when the row is tapped.
            viewHolder.search_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, libs.get(position));
            }
        });
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    class ViewHolder extends ItemViewHolder {
        @BindView(R.id.item_search)
        RelativeLayout search_item;
        @BindView(R.id.search_icon)
        ImageView searchImg;
        @BindView(R.id.book_name)
        TextView nameText;
        @BindView(R.id.book_author)
        TextView authorText;
        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives the tapped row view and the Lib at its bound position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, Lib lib);
    }
}
