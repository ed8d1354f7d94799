/*
 * Binds the two image views of a reader row holder by resource id and clears them again. The
 * constructor fills the holder's fields from the inflated row, and unbind may run only once per
 * binding.
 */
package com.lorsalix.lzmanga.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;

public class ReaderRecycleScrollNewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ReaderRecycleScrollNewAdapter.ViewHolder target;

  @UiThread
  public ReaderRecycleScrollNewAdapter$ViewHolder_ViewBinding(ReaderRecycleScrollNewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.readerImageView = Utils.findRequiredViewAsType(source, R.id.reader_image_view, "field 'readerImageView'", ImageView.class);
    target.glide_load = Utils.findRequiredViewAsType(source, R.id.glide_load, "field 'glide_load'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReaderRecycleScrollNewAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so the same binding must not be
    // released twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.readerImageView = null;
    target.glide_load = null;
  }
}
