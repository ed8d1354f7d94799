/*
 * Binds the text, image and click frame of a MaybeLikeAdapter cell. The constructor looks up each
 * view by id in the cell view and stores it on the holder. unbind nulls the three fields and the
 * target, and a repeated call throws IllegalStateException.
 */
package com.lorsalix.lzmanga.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;

public class MaybeLikeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MaybeLikeAdapter.ViewHolder target;

  @UiThread
  public MaybeLikeAdapter$ViewHolder_ViewBinding(MaybeLikeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails for a missing or wrongly typed view and names the listed field
    // in its message.
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_recycler_view, "field 'textView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_recycler_view, "field 'imageView'", ImageView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.fl_click, "field 'frameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaybeLikeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.imageView = null;
    target.frameLayout = null;
  }
}
