/*
 * Binds FragmentBookRack's views. The constructor looks up every bound view under source, casts it
 * to the field's type and installs debounced click listeners; unbind nulls the fields and removes
 * each listener it set. Each clickable view is kept in a field of its own so that unbind can reach
 * it after the target reference is cleared. A lookup throws when a required id is absent or the
 * view has the wrong type, and the message names the field or method involved. unbind may be
 * called only once per binding.
 */
package com.lorsalix.lzmanga.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;

/**
 * Binds FragmentBookRack's @BindView fields and @OnClick methods under source: the empty
 * @OnClick() takes the fragment's root view itself, the other one the select-all, cancel and
 * delete buttons of the multi-select bar.
 */
public class FragmentBookRack_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second call is detected.
   */
  private FragmentBookRack target;

  private View sourceView;

  private View ctSelectAllView;

  private View tvCancelView;

  private View tvDetView;

  @UiThread
  public FragmentBookRack_ViewBinding(final FragmentBookRack target, View source) {
    this.target = target;

    View view;
    target.recycleViewRack = Utils.findRequiredViewAsType(source, R.id.recycle_view_rack, "field 'recycleViewRack'", RecyclerView.class);
    target.linerDet = Utils.findRequiredViewAsType(source, R.id.liner_det, "field 'linerDet'", LinearLayout.class);
    // ct_select_all is both a field and a click target, so it is looked up once as a plain View
    // and then cast, keeping the untyped reference for unbind.
    view = Utils.findRequiredView(source, R.id.ct_select_all, "field 'ctSelectAll' and method 'onViewClicked'");
    target.ctSelectAll = Utils.castView(view, R.id.ct_select_all, "field 'ctSelectAll'", CheckedTextView.class);
    ctSelectAllView = view;
    // A debouncing listener ignores a second click that arrives before the first has been handled,
    // so a double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.linearRoot = Utils.findRequiredViewAsType(source, R.id.linear_root, "field 'linearRoot'", LinearLayout.class);
    target.placeholder = Utils.findRequiredViewAsType(source, R.id.placeholder, "field 'placeholder'", RelativeLayout.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    // source itself is used without a lookup, so no id check can fail for this listener.
    view = source;
    sourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // tv_cancel and tv_det have no field, only a listener, so the error message names just the
    // method.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_det, "method 'onViewClicked'");
    tvDetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentBookRack target = this.target;
    // A second unbind throws here instead of failing on the listener views, which are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleViewRack = null;
    target.linerDet = null;
    target.ctSelectAll = null;
    target.linearRoot = null;
    target.placeholder = null;
    target.refresh = null;

    // Removing the listeners drops the anonymous classes, which capture target, so the views no
    // longer reference the fragment.
    sourceView.setOnClickListener(null);
    sourceView = null;
    ctSelectAllView.setOnClickListener(null);
    ctSelectAllView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvDetView.setOnClickListener(null);
    tvDetView = null;
  }
}
