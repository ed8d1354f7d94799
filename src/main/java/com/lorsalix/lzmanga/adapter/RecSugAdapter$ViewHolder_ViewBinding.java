/*
 * Connects a RecSugAdapter.ViewHolder to views found by id under a source view, and later clears
 * those links again.
 */
package com.lorsalix.lzmanga.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;

public class RecSugAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecSugAdapter.ViewHolder target;

  @UiThread
  public RecSugAdapter$ViewHolder_ViewBinding(RecSugAdapter.ViewHolder target, View source) {
    this.target = target;

    // Butter Knife's required lookups throw IllegalStateException, using the quoted field
    // description, when an id is absent from the inflated item layout.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.recycleContent = Utils.findRequiredViewAsType(source, R.id.recycle_content, "field 'recycleContent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecSugAdapter.ViewHolder target = this.target;
    // A second unbind call fails here rather than silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view = null;
    target.tvType = null;
    target.recycleContent = null;
  }
}
