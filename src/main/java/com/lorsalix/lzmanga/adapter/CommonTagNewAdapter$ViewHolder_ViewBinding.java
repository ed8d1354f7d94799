/*
 * Binds the tab label of a CommonTagNewAdapter row. The constructor finds R.id.item_tab in the row
 * view and stores it in the holder's tv_tab. unbind clears that field and drops the holder
 * reference, so a second unbind finds target null and throws IllegalStateException.
 */
package com.lorsalix.lzmanga.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;

public class CommonTagNewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommonTagNewAdapter.ViewHolder target;

  @UiThread
  public CommonTagNewAdapter$ViewHolder_ViewBinding(CommonTagNewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tv_tab = Utils.findRequiredViewAsType(source, R.id.item_tab, "field 'tv_tab'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonTagNewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_tab = null;
  }
}
