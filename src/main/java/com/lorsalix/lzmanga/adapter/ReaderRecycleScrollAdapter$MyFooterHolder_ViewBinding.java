/*
 * Connects a footer holder's linearLoadFooter field to the linear_load_footer view in its row and
 * clears that field again on unbind. The constructor must run on the UI thread, and unbind may be
 * called only once.
 */
package com.lorsalix.lzmanga.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;

public class ReaderRecycleScrollAdapter$MyFooterHolder_ViewBinding implements Unbinder {
  private ReaderRecycleScrollAdapter.MyFooterHolder target;

  @UiThread
  public ReaderRecycleScrollAdapter$MyFooterHolder_ViewBinding(ReaderRecycleScrollAdapter.MyFooterHolder target,
      View source) {
    this.target = target;

    target.linearLoadFooter = Utils.findRequiredViewAsType(source, R.id.linear_load_footer, "field 'linearLoadFooter'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReaderRecycleScrollAdapter.MyFooterHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLoadFooter = null;
  }
}
