package com.lorsalix.lzmanga.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;

/**
 * Links recycleLib to R.id.recycle_lib. findRequiredViewAsType throws if the id is missing or the
 * view has another type.
 */
public class FragmentLibNew_ViewBinding implements Unbinder {
  private FragmentLibNew target;

  @UiThread
  public FragmentLibNew_ViewBinding(FragmentLibNew target, View source) {
    this.target = target;

    target.recycleLib = Utils.findRequiredViewAsType(source, R.id.recycle_lib, "field 'recycleLib'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentLibNew target = this.target;
    // Unbind works only once: a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleLib = null;
  }
}
