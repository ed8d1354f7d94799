/*
 * Finds the footer holder's LinearLayout by id inside the given view and stores it on the holder;
 * unbind later drops both that field and the stored holder.
 */
package com.lorsalix.lzmanga.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;

public class ReaderRecycleAdapter$MyFooterHolder_ViewBinding implements Unbinder {
  private ReaderRecycleAdapter.MyFooterHolder target;

  @UiThread
  public ReaderRecycleAdapter$MyFooterHolder_ViewBinding(ReaderRecycleAdapter.MyFooterHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a LinearLayout, so a
    // layout without it fails at bind time.
    target.linearLoadFooter = Utils.findRequiredViewAsType(source, R.id.linear_load_footer, "field 'linearLoadFooter'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReaderRecycleAdapter.MyFooterHolder target = this.target;
    // The first unbind nulls target, so a second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLoadFooter = null;
  }
}
