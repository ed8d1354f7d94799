/*
 * Connects a CommonAdapter.ViewHolder to its single tab text view, looked up by the item_tab id;
 * unbind clears that field again. Only the first unbind call succeeds; a second one throws.
 */
package com.lorsalix.lzmanga.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;

public class CommonAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommonAdapter.ViewHolder target;

  @UiThread
  public CommonAdapter$ViewHolder_ViewBinding(CommonAdapter.ViewHolder target, View source) {
    this.target = target;

    // Required lookup: a layout without item_tab fails with a message naming tv_tab.
    target.tv_tab = Utils.findRequiredViewAsType(source, R.id.item_tab, "field 'tv_tab'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_tab = null;
  }
}
