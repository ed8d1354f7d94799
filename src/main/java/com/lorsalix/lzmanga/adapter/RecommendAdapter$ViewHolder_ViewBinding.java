/*
 * Fills the six view fields of a recommendation row from its layout by id and type, and nulls them
 * all again on unbind; the target is held only between these two calls.
 */
package com.lorsalix.lzmanga.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;

public class RecommendAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecommendAdapter.ViewHolder target;

  /**
   * findRequiredViewAsType fails when an id is missing from source or the view has another type,
   * so the layout must contain all six views with these types.
   */
  @UiThread
  public RecommendAdapter$ViewHolder_ViewBinding(RecommendAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvTitle'", TextView.class);
    target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tvIntro'", TextView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_recycler_view, "field 'imageView'", ImageView.class);
    target.lastRank = Utils.findRequiredViewAsType(source, R.id.iv_last_rank, "field 'lastRank'", ImageView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.fl_click, "field 'frameLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendAdapter.ViewHolder target = this.target;
    // Clearing target before the fields makes a repeated unbind throw here instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvIntro = null;
    target.tvAuthor = null;
    target.imageView = null;
    target.lastRank = null;
    target.frameLayout = null;
  }
}
