/*
 * Lists library entries (Lib) as rows with a cover, name, author, type and a status badge,
 * followed by one loading footer row. Binding routes the last position to the base class's footer
 * binding and every other position to a Lib row. In a Lib row, a cover whose URL contains "dmzj"
 * is requested with a Referer header. The raw state text is mapped to a short label and to a badge
 * background.
 */
package com.lorsalix.lzmanga.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.entity.Lib;

public class ComicClassAdapter extends BaseRecycleViewAdapter<Lib> {

    public ComicClassAdapter(Context context) {
        super(context);
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    @Override
    public int getFooterCount() {
        // Exactly one footer row, always counted at the end of the list.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is inflated as the loading footer; any other type as a comic row.
        if (viewType == 1) {
            return new MyFooterViewHolder(inflater.inflate(R.layout.subview_recycleview_loadfooter, parent, false));
        }
        View view = inflater.inflate(R.layout.item_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The final adapter position belongs to the footer, so binding stops here before casting
        // to a row holder.
        if (position == getItemCount() - 1) {
            bindFooter(holder, position);
            return;
        }
        final ViewHolder viewHolder = (ViewHolder) holder;
        final Lib lib = items.get(position);
        Log.e("libbookl","name"+lib.getName()+"-----url: "+lib.getCover_url());
        if(lib.getCover_url().contains("dmzj")) {
            GlideUrl gilideUrl = new GlideUrl(lib.getCover_url(), new LazyHeaders.Builder()
                    .addHeader("Referer", "http://m.dmzj.com/")
                    .build());
            Glide.with(getContext()).load(gilideUrl).centerCrop().error(R.drawable.ic_default_novel_cover).placeholder(R.drawable.ic_default_novel_cover).into(viewHolder.img);
        }else{
            Glide.with(getContext()).load(lib.getCover_url()).centerCrop().error(R.drawable.ic_default_novel_cover).placeholder(R.drawable.ic_default_novel_cover).into(viewHolder.img);
        }
        viewHolder.tvName.setText(lib.getName());
        viewHolder.tvAuthor.setText(lib.getAuthor());
        viewHolder.tvState.setText(getStateLabel(lib.getState()));
        if(isOngoing(lib.getState()))
            viewHolder.tvState.setBackground(getContext().getResources().getDrawable(R.drawable.status_ser));
        else
            viewHolder.tvState.setBackground(getContext().getResources().getDrawable(R.drawable.status_finish));
        viewHolder.tvZone.setText(lib.getType());
    }
    /**
     * Maps both ongoing spellings to one label and both finished spellings to another. Any other
     * state text, including an empty string, yields a third fallback label.
     */
    private String getStateLabel(String state){
    	String name="";
    	switch(state) {
    	case("连载中"):
    	case("连载"):
    		name="连载";
    		break;
    	case("完结"):
    	case("已完结"):
    		name="完本";
    		break;
    	default:
    		name="其他";
    		break;
    	}
    	return name;
    }
    /**
     * True only for the two ongoing spellings, so a state that maps to the fallback label is drawn
     * with the finished badge background.
     */
    private boolean isOngoing(String state){
    	boolean s=false;
    	switch(state) {
    	case("连载中"):
    	case("连载"):
    		s=true;
    		break;
    	case("完结"):
    	case("已完结"):
    		s=false;
    		break;
    	default:
    		s=false;
    		break;
    	}
    	return s;
    }
    class ViewHolder extends BaseRecycleViewAdapter<Lib>.ItemViewHolder {
        @BindView(R.id.img)
        ImageView img;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_state)
        TextView tvState;
        @BindView(R.id.tv_author)
        TextView tvAuthor;
        @BindView(R.id.tv_zone)
        TextView tvZone;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
