/*
 * Binds the result screen's title, list, loading and refresh widgets to ResultActivity fields by
 * ID. The return row gets a debounced listener that calls the activity's argument-free
 * onViewClicked(). unbind() nulls the fields, detaches that listener, and throws if it is called a
 * second time.
 */
package com.lorsalix.lzmanga.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.view.Kawaii_LoadingView;

public class ResultActivity_ViewBinding implements Unbinder {
    private ResultActivity target;

    /**
     * Only view given a listener, cached so unbind() can remove it, since the activity has no
     * field for it.
     */
    private View viewLinearReturn;

    @UiThread
    public ResultActivity_ViewBinding(ResultActivity target, View source) {
        this.target = target;

        View view;
        target.imgTitleLeft = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_title_left, "field 'imgTitleLeft'", ImageView.class);
        target.textViewTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'textViewTitle'", TextView.class);
        target.resultRecycleView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.result_recycle_view, "field 'resultRecycleView'", RecyclerView.class);
        target.pbLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.relative_pb_loading, "field 'pbLoading'", RelativeLayout.class);
        target.loadingView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.Kawaii_LoadingView, "field 'loadingView'", Kawaii_LoadingView.class);
        target.refresh = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
        // A missing linear_return ID makes Butter Knife throw IllegalStateException, leaving the
        // six fields above already assigned.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.linear_return, "method 'onViewClicked'");
        viewLinearReturn = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The handler takes no view argument because this is the only clickable view bound
                // here.
                target.onViewClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Clearing this.target first makes a second unbind() throw; the local keeps the activity
        // for the clears below.
        ResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgTitleLeft = null;
        target.textViewTitle = null;
        target.resultRecycleView = null;
        target.pbLoading = null;
        target.loadingView = null;
        target.refresh = null;

        // Removing the listener drops its captured reference to the activity before the cached
        // view is released.
        viewLinearReturn.setOnClickListener(null);
        viewLinearReturn = null;
    }
}
