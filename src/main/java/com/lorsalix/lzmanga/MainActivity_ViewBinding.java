/*
 * Connects a MainActivity to its inflated view tree with Butter Knife. The constructor looks up
 * each required view by resource id and stores it in the activity's fields. It also routes clicks
 * on six views to the activity's single onViewClicked. unbind reverses this by nulling the fields
 * and detaching the listeners, and it may run only once. The binding keeps its own references to
 * the clickable views so it can still remove their listeners after the activity's fields are
 * cleared.
 */
package com.lorsalix.lzmanga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.widget.NoScrollViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the binding as already released.
   */
  private MainActivity target;

  private View btnBookrackView;

  private View btnRecommendView;

  private View btnLibView;

  private View linearMenuView;

  private View linearSearchView;

  /**
   * The share view has no activity field, so this is its only reference, the one unbind uses to
   * detach its listener.
   */
  private View linearShareView;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    // Each lookup throws if source lacks the id, naming the quoted field or method in the message,
    // so the layout must contain every id bound here.
    this.target = target;

    View view;
    target.imgSearch = Utils.findRequiredViewAsType(source, R.id.img_search, "field 'imgSearch'", ImageView.class);
    target.tvBookrack = Utils.findRequiredViewAsType(source, R.id.tv_bookrack, "field 'tvBookrack'", TextView.class);
    target.viewBookrack = Utils.findRequiredView(source, R.id.view_bookrack, "field 'viewBookrack'");
    // Looked up once as a plain View so that the same object can be cast for the field, remembered
    // for unbind, and given the listener.
    view = Utils.findRequiredView(source, R.id.btn_bookrack, "field 'btnBookrack' and method 'onViewClicked'");
    target.btnBookrack = Utils.castView(view, R.id.btn_bookrack, "field 'btnBookrack'", RelativeLayout.class);
    btnBookrackView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has finished on
    // the main thread, so a quick double tap reaches onViewClicked once. All six views share that
    // method, which receives the tapped view to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvRecommend = Utils.findRequiredViewAsType(source, R.id.tv_recommend, "field 'tvRecommend'", TextView.class);
    target.viewRecommend = Utils.findRequiredView(source, R.id.view_recommend, "field 'viewRecommend'");
    view = Utils.findRequiredView(source, R.id.btn_recommend, "field 'btnRecommend' and method 'onViewClicked'");
    target.btnRecommend = Utils.castView(view, R.id.btn_recommend, "field 'btnRecommend'", RelativeLayout.class);
    btnRecommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvLib = Utils.findRequiredViewAsType(source, R.id.tv_lib, "field 'tvLib'", TextView.class);
    target.viewLib = Utils.findRequiredView(source, R.id.view_lib, "field 'viewLib'");
    view = Utils.findRequiredView(source, R.id.btn_lib, "field 'btnLib' and method 'onViewClicked'");
    target.btnLib = Utils.castView(view, R.id.btn_lib, "field 'btnLib'", RelativeLayout.class);
    btnLibView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.linearRank = Utils.findRequiredViewAsType(source, R.id.linear_rank, "field 'linearRank'", LinearLayout.class);
    target.viewPagerMain = Utils.findRequiredViewAsType(source, R.id.view_pager_main, "field 'viewPagerMain'", NoScrollViewPager.class);
    target.linearRoot = Utils.findRequiredViewAsType(source, R.id.linear_root, "field 'linearRoot'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.linear_menu, "field 'LinearMenu' and method 'onViewClicked'");
    target.LinearMenu = Utils.castView(view, R.id.linear_menu, "field 'LinearMenu'", LinearLayout.class);
    linearMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_search, "field 'LinearSearch' and method 'onViewClicked'");
    target.LinearSearch = Utils.castView(view, R.id.linear_search, "field 'LinearSearch'", LinearLayout.class);
    linearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound for clicks only; no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.linear_share, "method 'onViewClicked'");
    linearShareView = view;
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
    // Copying target to a local and clearing the field first makes a second unbind throw instead
    // of clearing twice.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgSearch = null;
    target.tvBookrack = null;
    target.viewBookrack = null;
    target.btnBookrack = null;
    target.tvRecommend = null;
    target.viewRecommend = null;
    target.btnRecommend = null;
    target.tvLib = null;
    target.viewLib = null;
    target.btnLib = null;
    target.linearRank = null;
    target.viewPagerMain = null;
    target.linearRoot = null;
    target.LinearMenu = null;
    target.LinearSearch = null;

    // Removing the listeners releases the anonymous classes' captured reference to the activity,
    // so these views stop calling back into it.
    btnBookrackView.setOnClickListener(null);
    btnBookrackView = null;
    btnRecommendView.setOnClickListener(null);
    btnRecommendView = null;
    btnLibView.setOnClickListener(null);
    btnLibView = null;
    linearMenuView.setOnClickListener(null);
    linearMenuView = null;
    linearSearchView.setOnClickListener(null);
    linearSearchView = null;
    linearShareView.setOnClickListener(null);
    linearShareView = null;
  }
}
