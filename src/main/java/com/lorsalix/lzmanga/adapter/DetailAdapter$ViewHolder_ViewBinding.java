/*
 * Binds the CheckedTextView of a DetailAdapter row. The constructor looks up R.id.item_check in
 * the row view and stores it in the holder's checkTv. unbind nulls that field and the target, and
 * a repeated unbind throws IllegalStateException.
 */
package com.lorsalix.lzmanga.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;

public class DetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DetailAdapter.ViewHolder target;

  @UiThread
  public DetailAdapter$ViewHolder_ViewBinding(DetailAdapter.ViewHolder target, View source) {
    this.target = target;

    target.checkTv = Utils.findRequiredViewAsType(source, R.id.item_check, "field 'checkTv'", CheckedTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkTv = null;
  }
}
