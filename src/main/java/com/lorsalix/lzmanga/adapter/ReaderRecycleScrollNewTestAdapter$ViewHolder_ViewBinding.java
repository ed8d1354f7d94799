/*
 * Copies the two image views of a reader row into the holder's fields and nulls them again on
 * unbind; the constructor must run on the UI thread, and the holder's fields stay set only between
 * construction and unbind.
 */
package com.lorsalix.lzmanga.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;

public class ReaderRecycleScrollNewTestAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ReaderRecycleScrollNewTestAdapter.ViewHolder target;

  @UiThread
  public ReaderRecycleScrollNewTestAdapter$ViewHolder_ViewBinding(
      ReaderRecycleScrollNewTestAdapter.ViewHolder target, View source) {
    this.target = target;

    target.readerImageView = Utils.findRequiredViewAsType(source, R.id.reader_image_view, "field 'readerImageView'", ImageView.class);
    target.glide_load = Utils.findRequiredViewAsType(source, R.id.glide_load, "field 'glide_load'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReaderRecycleScrollNewTestAdapter.ViewHolder target = this.target;
    // Target is cleared before the fields, so a second unbind finds it null and throws: each
    // binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.readerImageView = null;
    target.glide_load = null;
  }
}
