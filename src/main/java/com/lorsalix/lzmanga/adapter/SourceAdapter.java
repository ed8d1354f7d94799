/*
 * Lists sources as rows showing a name and a URL, and confirms a switch before telling
 * SourceSelectListener. Each item is a numeric id in string form, which CommonUtils turns into the
 * displayed name and URL. Tapping the selected row only shows a toast. Tapping another row opens a
 * confirm dialog if the network is available, or shows a no-network toast if not. Only the
 * dialog's confirm button calls onSourceSelected.
 */
package com.lorsalix.lzmanga.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.utils.Analytics;
import com.lorsalix.lzmanga.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SourceAdapter extends BaseRecycleViewAdapter<String> {

    /**
     * Position of the current source. -1 matches no row, so until setSelectedPosition runs every
     * tap goes to the dialog path.
     */
    private int selectedPosition = -1;
    private List<CheckedTextView> checkedViews = new ArrayList<>();
    /**
     * Called only from the dialog's confirm button; it must be set before the user can confirm.
     */
    private SourceSelectListener listener;

    public SourceAdapter(Context context) {
        super(context);
    }


    /**
     * Changes how taps are handled at tap time without rebinding, because each click handler reads
     * this field when tapped. Row visuals are not updated here.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * No header or footer rows, so position is a direct index into items.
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
        View view = inflater.inflate(R.layout.item_source_new, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder vh = (ViewHolder) viewHolder;
        // The item must parse as an integer. Integer.valueOf throws NumberFormatException on a
        // non-numeric string, for example "abc", while "3" yields 3.
        String sourceId = items.get(position);

        vh.tvSourceName.setText(CommonUtils.getSourceName(Integer.valueOf(sourceId).intValue()));
        vh.tvUrl.setText(CommonUtils.getSourceUrl(Integer.valueOf(sourceId).intValue()));
        // The handler compares the position from this bind with selectedPosition as it is at tap
        // time.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(position==selectedPosition) {
                    CommonUtils.showToast(AppMain.getInstance(), "已选择该书源");
                }else {
                    if(CommonUtils.isNetworkAvailable(AppMain.getInstance())){
                        // Inflated with a null parent because the dialog supplies its own
                        // container through setView.
                        View view = inflater.inflate(R.layout.dialog_change_soucre,null);
                        final Dialog dialog = new AlertDialog.Builder(getContext()).setView(view).create();
                        // Touching outside does not close the dialog, so it ends only through the
                        // cancel or confirm buttons (or the back key, which this code does not
                        // disable).
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Analytics.onEvent(AppMain.getInstance(), "SourceAct_change_source_cancel");
                                dialog.dismiss();
                            }
                        });
                        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog closes before the listener runs, so the listener can
                                // start new UI without the dialog still showing.
                                dialog.dismiss();
                                Analytics.onEvent(AppMain.getInstance(), "SourceAct_change_source_sure");
                                listener.onSourceSelected(position);
                            }
                        });
                    }else {
                        CommonUtils.showToast(AppMain.getInstance(), getContext().getString(R.string.noNetWork));
                    }
                }
            }
        });
    }

    /**
     * Receives the index of the row the user confirmed; the adapter does not change
     * selectedPosition on its own.
     */
    public interface SourceSelectListener {
        void onSourceSelected(int position);
    }

    /**
     * Fields are assigned by ButterKnife.bind through SourceAdapter$ViewHolder_ViewBinding.
     */
    class ViewHolder extends ItemViewHolder {
        @BindView(R.id.tv_source_name)
        TextView tvSourceName;
        @BindView(R.id.tv_url)
        TextView tvUrl;
        @BindView(R.id.ct_check)
        ImageView ctCheck;


        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Replaces the listener. Open dialogs use the new one because the confirm handler reads the
     * field when tapped.
     */
    public void setOnSourceSelectListener(SourceSelectListener listener) {
        this.listener = listener;
    }
}
