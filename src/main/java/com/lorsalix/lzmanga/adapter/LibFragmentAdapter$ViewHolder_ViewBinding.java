/*
 * Binds the cover image and three text views of a LibFragmentAdapter row. The constructor finds
 * each view by id in the row view and assigns it to the holder. unbind nulls those four fields and
 * the target, so a second call throws IllegalStateException.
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

public class LibFragmentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LibFragmentAdapter.ViewHolder target;

  @UiThread
  public LibFragmentAdapter$ViewHolder_ViewBinding(LibFragmentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The lookup fails for a missing or wrongly typed view. The field name in the third argument
    // appears in that failure message.
    target.imgLibFragment = Utils.findRequiredViewAsType(source, R.id.img_lib_fragment, "field 'imgLibFragment'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LibFragmentAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLibFragment = null;
    target.tvName = null;
    target.tvNum = null;
    target.tvType = null;
  }
}
