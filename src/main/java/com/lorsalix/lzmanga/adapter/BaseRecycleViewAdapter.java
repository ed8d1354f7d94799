/*
 * Base RecyclerView adapter that keeps a list of items between optional header and footer rows,
 * whose counts subclasses supply. Adapter positions are shifted by getHeaderCount when mapped to
 * the list, both in getItem and in the click callbacks, and getItemCount adds both extra rows.
 * Each list change and setLoadState calls notifyDataSetChanged, so RecyclerView rebinds the rows,
 * and bindFooter then sets the footer for the current load state. Click listeners are read at
 * click time, so they may be set before or after holders exist.
 */
package com.lorsalix.lzmanga.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsalix.lzmanga.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener
    {
        void onItemLongClick(View view, int position);
    }

    /**
     * Chooses the footer's look in bindFooter. It starts at 0, which matches no case, so the
     * footer views keep whatever state they already had.
     */
    private int                         loadState;
    private OnItemClickListener         clickListener;
    private OnItemLongClickListener     longClickListener;
    private Context                     context;
    /**
     * Public so subclasses can read it; index 0 of this list sits at adapter position
     * getHeaderCount().
     */
    public  List<T>                     items;
    public  LayoutInflater              inflater;


    public BaseRecycleViewAdapter(Context context)
    {
        this.context    = context;
        inflater        = LayoutInflater.from(context);
        items           = new ArrayList<>();
    }


    public Context getContext()
    {
        return context;
    }

    public void appendItems(List<T> newItems)
    {
        // A null list is ignored, with no refresh.
        if( newItems == null )
            return;
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void prependItems(List<T> newItems)
    {
        if( newItems == null )
            return;
        // Inserting at index 0 puts newItems ahead of the old ones and keeps their own order.
        items.addAll(0,newItems);
        notifyDataSetChanged();
    }

    public void setItems(List<T> newItems)
    {
        // Empties the list, then lets appendItems add the new items.
        items.clear();
        appendItems(newItems);
    }

    public void setLoadState(int loadState)
    {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    public T getItem(int index)
    {
        // Turns an adapter position into a list index: with one header, position 3 returns
        // items.get(2). Header and footer positions have no list entry.
        return items.get(index - getHeaderCount());
    }

    @Override
    public int getItemCount()
    {
        // For example, 10 items with one header and one footer give 12 rows, at positions 0 to 11.
        return items.size() + getFooterCount() + getHeaderCount();
    }

    public void clearItems()
    {
        items.clear();
        notifyDataSetChanged();
    }

    // 2 = header, 1 = footer, 0 = ordinary item
    @Override
    public int getItemViewType(int position)
    {
        // In the 12-row example, position 0 gives 2 and position 11 gives 1, but only while each
        // count is exactly 1. The header test runs first.
        if( position == 0 && getHeaderCount() == 1 )
        {
            return 2;
        }
        else if( getFooterCount() == 1 && position == getItemCount() - 1 )
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    public void bindFooter(RecyclerView.ViewHolder viewHolder, int position )
    {
        // The cast holds only if subclasses create a MyFooterViewHolder for view type 1.
        MyFooterViewHolder  holder  = (MyFooterViewHolder)viewHolder;

        // load states: 1 = loading, 2 = failed, 3 = nothing more, 4 = hidden
        switch(this.loadState)
        {
            case 1:
                holder.layoutSubviewRecycleviewLoadfooter.setVisibility(View.VISIBLE);
                holder.progressbarSubviewRecycleviewLoadfooter.setVisibility(View.VISIBLE);
                holder.textviewSubviewRecycleviewLoadfooter.setVisibility(View.VISIBLE);
                holder.textviewSubviewRecycleviewLoadfooter.setText("拼命加载中……");
                break;
            case 2:
                holder.layoutSubviewRecycleviewLoadfooter.setVisibility(View.VISIBLE);
                holder.progressbarSubviewRecycleviewLoadfooter.setVisibility(View.GONE);
                holder.textviewSubviewRecycleviewLoadfooter.setVisibility(View.VISIBLE);
                holder.textviewSubviewRecycleviewLoadfooter.setText("加载失败，请检查网络");
                break;
            case 3:
                holder.layoutSubviewRecycleviewLoadfooter.setVisibility(View.VISIBLE);
                holder.progressbarSubviewRecycleviewLoadfooter.setVisibility(View.GONE);
                holder.textviewSubviewRecycleviewLoadfooter.setVisibility(View.VISIBLE);
                holder.textviewSubviewRecycleviewLoadfooter.setText("没有更多数据了");
                break;
            case 4:
                holder.layoutSubviewRecycleviewLoadfooter.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }


    public void setOnItemClickListener(OnItemClickListener listener )
    {
        clickListener   = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener )
    {
        longClickListener   = listener;
    }





    abstract public int    getFooterCount();
    abstract public int    getHeaderCount();



    public class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public ItemViewHolder(View itemView)
        {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if( clickListener != null )
                    {
                        // Reports the list index, not the adapter position, so with one header the
                        // first item reports 0.
                        clickListener.onItemClick(v,getAdapterPosition() - getHeaderCount());
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    if( longClickListener != null )
                    {
                        longClickListener.onItemLongClick(v,getAdapterPosition() - getHeaderCount());
                    }
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
    }

    class MyFooterViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.progressbar_subview_recycleview_loadfooter)
        ProgressBar         progressbarSubviewRecycleviewLoadfooter;
        @BindView(R.id.textview_subview_recycleview_loadfooter)
        TextView            textviewSubviewRecycleviewLoadfooter;
        @BindView(R.id.layout_subview_recycleview_loadfooter)
        RelativeLayout      layoutSubviewRecycleviewLoadfooter;

        MyFooterViewHolder(View view)
        {
            super(view);
            // Finds the matching ViewBinding class and runs its constructor, which fills the three
            // fields above from view.
            ButterKnife.bind(this,view);
        }
    }

}
