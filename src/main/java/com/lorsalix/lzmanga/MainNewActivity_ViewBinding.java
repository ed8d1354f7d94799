/*
 * Connects a MainNewActivity to its view tree. Eleven views are looked up by id into the
 * activity's fields, and three buttons send clicks to onViewClicked through debouncing listeners.
 * unbind clears those fields and listeners, and a second call throws.
 */
package com.lorsalix.lzmanga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.widget.NoScrollViewPager;

public class MainNewActivity_ViewBinding implements Unbinder {
  private MainNewActivity target;

  private View btnBookrackView;

  private View btnLibView;

  private View btnMineView;

  @UiThread
  public MainNewActivity_ViewBinding(final MainNewActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup throws if the id is absent, naming the quoted field in the message.
    target.tvBookrack = Utils.findRequiredViewAsType(source, R.id.tv_bookrack, "field 'tvBookrack'", TextView.class);
    target.ivBookrack = Utils.findRequiredViewAsType(source, R.id.iv_bookrack, "field 'ivBookrack'", ImageView.class);
    target.tvLib = Utils.findRequiredViewAsType(source, R.id.tv_lib, "field 'tvLib'", TextView.class);
    target.ivLib = Utils.findRequiredViewAsType(source, R.id.iv_lib, "field 'ivLib'", ImageView.class);
    target.tvMine = Utils.findRequiredViewAsType(source, R.id.tv_mine, "field 'tvMine'", TextView.class);
    target.ivMine = Utils.findRequiredViewAsType(source, R.id.iv_mine, "field 'ivMine'", ImageView.class);
    // Each clickable view is also kept in a binding field, because unbind nulls the activity's
    // field before it removes the listener.
    view = Utils.findRequiredView(source, R.id.btn_bookrack, "field 'btnBookrack' and method 'onViewClicked'");
    target.btnBookrack = Utils.castView(view, R.id.btn_bookrack, "field 'btnBookrack'", LinearLayout.class);
    btnBookrackView = view;
    // Taps that arrive before the previous click has been handled are dropped; onViewClicked tells
    // the three buttons apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_lib, "field 'btnLib' and method 'onViewClicked'");
    target.btnLib = Utils.castView(view, R.id.btn_lib, "field 'btnLib'", LinearLayout.class);
    btnLibView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_mine, "field 'btnMine' and method 'onViewClicked'");
    target.btnMine = Utils.castView(view, R.id.btn_mine, "field 'btnMine'", LinearLayout.class);
    btnMineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewPagerMain = Utils.findRequiredViewAsType(source, R.id.view_pager_main, "field 'viewPagerMain'", NoScrollViewPager.class);
    // The view with this id must be a FrameLayout here, or the typed lookup throws.
    target.linearRoot = Utils.findRequiredViewAsType(source, R.id.linear_root, "field 'linearRoot'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Capturing and then clearing target makes a repeated unbind fail immediately.
    MainNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBookrack = null;
    target.ivBookrack = null;
    target.tvLib = null;
    target.ivLib = null;
    target.tvMine = null;
    target.ivMine = null;
    target.btnBookrack = null;
    target.btnLib = null;
    target.btnMine = null;
    target.viewPagerMain = null;
    target.linearRoot = null;

    // Detaching the listeners drops their captured reference to the activity.
    btnBookrackView.setOnClickListener(null);
    btnBookrackView = null;
    btnLibView.setOnClickListener(null);
    btnLibView = null;
    btnMineView.setOnClickListener(null);
    btnMineView = null;
  }
}
