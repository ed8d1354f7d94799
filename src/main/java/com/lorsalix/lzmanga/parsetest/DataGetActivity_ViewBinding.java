/*
 * Binds the views of a DataGetActivity layout into its fields and routes clicks on the return row
 * to its onViewClicked method. The constructor looks up each view by id and fails if one is
 * missing or has the wrong type. unbind then clears those fields and the click listener, and it
 * may run only once.
 */
package com.lorsalix.lzmanga.parsetest;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;

public class DataGetActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Null afterwards, which is how a second unbind is
   * detected.
   */
  private DataGetActivity target;

  /**
   * Kept only so unbind can remove the click listener that the constructor set.
   */
  private View linearReturnView;

  @UiThread
  public DataGetActivity_ViewBinding(final DataGetActivity target, View source) {
    this.target = target;

    View view;
    target.imgTitleLeft = Utils.findRequiredViewAsType(source, R.id.img_title_left, "field 'imgTitleLeft'", ImageView.class);
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'textViewTitle'", TextView.class);
    target.resultRecycleView = Utils.findRequiredViewAsType(source, R.id.result_recycle_view, "field 'resultRecycleView'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.linear_return, "method 'onViewClicked'");
    linearReturnView = view;
    // The debouncing listener filters out repeated rapid clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DataGetActivity target = this.target;
    // A second call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgTitleLeft = null;
    target.textViewTitle = null;
    target.resultRecycleView = null;
    target.refresh = null;

    linearReturnView.setOnClickListener(null);
    linearReturnView = null;
  }
}
