/*
 * Fills a page holder's zoomable image field and status image field from its row's layout, then
 * nulls both on unbind. A lookup throws, naming the field, if the layout lacks the view, and
 * unbind may run only once.
 */
package com.lorsalix.lzmanga.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.view.ZoomImageView;

public class ReaderRecycleScrollAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ReaderRecycleScrollAdapter.ViewHolder target;

  @UiThread
  public ReaderRecycleScrollAdapter$ViewHolder_ViewBinding(ReaderRecycleScrollAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup also checks the view's class, so a layout that puts a different view type under
    // either id fails here rather than at first use.
    target.readerImageView = Utils.findRequiredViewAsType(source, R.id.reader_image_view, "field 'readerImageView'", ZoomImageView.class);
    target.glide_load = Utils.findRequiredViewAsType(source, R.id.glide_load, "field 'glide_load'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReaderRecycleScrollAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.readerImageView = null;
    target.glide_load = null;
  }
}
