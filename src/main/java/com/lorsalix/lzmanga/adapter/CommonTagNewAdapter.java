/*
 * Shows TabBean tags as text rows and keeps a selection rule on click. Index 0 acts as an "all"
 * tag that excludes the others, any other tags may be checked together, and the last checked tag
 * cannot be unchecked. Each click changes the check flags in the shared items list. It then
 * redraws either the clicked row or the whole list, and reports the new checked count and the full
 * list to the listener. setOnTabClickListener must be called before rows can be clicked, because
 * the click handler calls the listener directly.
 */
package com.lorsalix.lzmanga.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.bean.TabBean;

import java.util.List;

public class CommonTagNewAdapter extends BaseRecycleViewAdapter<TabBean> {

    private Context context;
    private OnTabClickListener listener;
    public CommonTagNewAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_lib_pop_tag,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_tab.setText(items.get(position).getName());
        // Holders are recycled, so the unchecked branch must clear the background, or a row could
        // keep the highlight from the tag it showed before.
        if(items.get(position).getCheck()){
            viewHolder.tv_tab.setBackground(context.getResources().getDrawable(R.drawable.btn_select_tab));
        }else{
            viewHolder.tv_tab.setBackground(null);
        }
        viewHolder.tv_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This count, taken before anything changes, is what stops the only checked tag
                // from being unchecked.
                int beforeCheckTabCount = 0;

                for (TabBean tabBean : items) {
                    if (tabBean.getCheck()) {
                        beforeCheckTabCount++;
                    }
                }

                if (items.get(position).getCheck()) {
                    // If this is the only checked tag (count 1), nothing changes, but the listener
                    // is still called below with a count of 1.
                    if ( beforeCheckTabCount != 1) {
                        items.get(position).setCheck(false);
                        viewHolder.tv_tab.setBackground(null);
                    }
                } else {
                    /*
                    点击了全部模块
                     */
                    if (position == 0) {
                        // Choosing "all" unchecks every other tag. Many rows can change, so the
                        // whole list is refreshed rather than only the clicked row.
                        for (int i = 0; i < items.size(); i++) {
                            if (i != 0) {
                                items.get(i).setCheck(false);
                            }
                        }
                        items.get(0).setCheck(true);
                        notifyDataSetChanged();
                        /*
                        点击了某个tab，同时全部模块被选中
                         */
                    } else if (items.get(0).getCheck()) {
                        // "All" was checked and another tag was tapped. Row 0 is not the clicked
                        // row, so a full refresh is needed to clear its highlight.
                        items.get(0).setCheck(false);
                        items.get(position).setCheck(true);
                        notifyDataSetChanged();//刷新一次 全部模块
                    /*
                    点击了某个tab，全部模块不在选中状态
                     */
                    } else {
                        // Only the clicked row changes here, so its background is set directly
                        // without a refresh.
                        items.get(position).setCheck(true);
                        viewHolder.tv_tab.setBackground(context.getResources().getDrawable(R.drawable.btn_select_tab));
                    }
                }
                // This is the count after the click. For example, with tags 1 and 2 checked,
                // tapping tag 3 gives 3. Tapping tag 2 gives 1.
                int afterCheckTabCount = 0;
                for (TabBean tabBean : items) {
                    if (tabBean.getCheck()) {
                        afterCheckTabCount++;
                    }
                }

                // The third argument passes the checked count, not a position, even though the
                // interface names it checkPosition.
                listener.onTabClick(position, items.get(position).getName(), afterCheckTabCount, items);
            }
        });


    }

    public void setOnTabClickListener(OnTabClickListener listener){
        this.listener = listener;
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

        @BindView(R.id.item_tab)
        TextView tv_tab;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * tabBeans is the adapter's own items list, so changes the receiver makes to it show up on the
     * adapter's next bind.
     */
    public interface OnTabClickListener{
        void onTabClick(int position,String name,int checkPosition ,List<TabBean> tabBeans);
    }

}
