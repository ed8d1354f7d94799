/*
 * Finds the page holder's PhotoDraweeView by id inside the given view and stores it on the holder;
 * unbind later drops both that field and the stored holder.
 */
package com.lorsalix.lzmanga.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.widget.PhotoDraweeView;

public class ReaderRecycleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ReaderRecycleAdapter.ViewHolder target;

  @UiThread
  public ReaderRecycleAdapter$ViewHolder_ViewBinding(ReaderRecycleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a PhotoDraweeView.
    target.readerImageView = Utils.findRequiredViewAsType(source, R.id.reader_image_view, "field 'readerImageView'", PhotoDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReaderRecycleAdapter.ViewHolder target = this.target;
    // The first unbind nulls target, so a second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.readerImageView = null;
  }
}
