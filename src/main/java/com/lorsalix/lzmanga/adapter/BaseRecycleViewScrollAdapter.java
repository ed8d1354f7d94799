/*
 * Declares only a footer view holder whose three fields ButterKnife fills; the abstract adapter
 * adds no members of its own.
 */
package com.lorsalix.lzmanga.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsalix.lzmanga.R;

public abstract class BaseRecycleViewScrollAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    class MyFooterViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.progressbar_subview_recycleview_loadfooter)
        ProgressBar         progressbarSubviewRecycleviewLoadfooter;
        @BindView(R.id.textview_subview_recycleview_loadfooter)
        TextView            textviewSubviewRecycleviewLoadfooter;
        @BindView(R.id.layout_subview_recycleview_loadfooter)
        RelativeLayout      layoutSubviewRecycleviewLoadfooter;

        protected MyFooterViewHolder(View view)
        {
            super(view);
            // Runs the matching ViewBinding constructor, so all three footer views must exist in
            // view with the right classes or this throws.
            ButterKnife.bind(this,view);
        }

    }
}
