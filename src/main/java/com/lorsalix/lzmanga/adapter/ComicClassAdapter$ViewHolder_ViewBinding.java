/*
 * Connects a ComicClassAdapter.ViewHolder to the five child views of one row by resource id, and
 * unbind clears those holder fields. A second unbind fails because the target has already been
 * cleared.
 */
package com.lorsalix.lzmanga.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;

public class ComicClassAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ComicClassAdapter.ViewHolder target;

  @UiThread
  public ComicClassAdapter$ViewHolder_ViewBinding(ComicClassAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each view is required, so a row layout missing one of these ids fails on construction with a
    // message naming the field.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'", TextView.class);
    target.tvZone = Utils.findRequiredViewAsType(source, R.id.tv_zone, "field 'tvZone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComicClassAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before its fields are cleared, so only the first unbind call gets past
    // the check above.
    this.target = null;

    target.img = null;
    target.tvName = null;
    target.tvState = null;
    target.tvAuthor = null;
    target.tvZone = null;
  }
}
