/*
 * Connects FragmentLib's recycleLib field to the RecyclerView with id recycle_lib in the
 * fragment's root view, and clears it again on unbind.
 */
package com.lorsalix.lzmanga.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;

public class FragmentLib_ViewBinding implements Unbinder {
  private FragmentLib target;

  @UiThread
  public FragmentLib_ViewBinding(FragmentLib target, View source) {
    this.target = target;

    // Throws if the view is missing or of another type, so a bound fragment never holds a null
    // recycleLib.
    target.recycleLib = Utils.findRequiredViewAsType(source, R.id.recycle_lib, "field 'recycleLib'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentLib target = this.target;
    // A second unbind throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleLib = null;
  }
}
