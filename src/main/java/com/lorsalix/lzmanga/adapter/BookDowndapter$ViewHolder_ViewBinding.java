/*
 * Finds each view of a download-list row by its resource id and stores it in the matching field of
 * a BookDowndapter.ViewHolder, and clears those fields again on unbind. The constructor and unbind
 * cover the same eleven fields, so a field added to one must also be added to the other.
 */
package com.lorsalix.lzmanga.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.view.CirclePercentView;

public class BookDowndapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; once it is null, the bindings count as released.
   */
  private BookDowndapter.ViewHolder target;

  @UiThread
  public BookDowndapter$ViewHolder_ViewBinding(BookDowndapter.ViewHolder target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if source has no view with this id or the view is not of
    // the given class. The quoted field name appears in that error message.
    target.resultComicImage = Utils.findRequiredViewAsType(source, R.id.result_comic_image, "field 'resultComicImage'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ctCheck = Utils.findRequiredViewAsType(source, R.id.ct_check, "field 'ctCheck'", ImageView.class);
    target.llCheck = Utils.findRequiredViewAsType(source, R.id.ll_check, "field 'llCheck'", LinearLayout.class);
    target.imgComplete = Utils.findRequiredViewAsType(source, R.id.img_complete, "field 'imgComplete'", ImageView.class);
    target.imgContinue = Utils.findRequiredViewAsType(source, R.id.img_continue, "field 'imgContinue'", ImageView.class);
    target.circlePercentView = Utils.findRequiredViewAsType(source, R.id.progress_circle, "field 'circlePercentView'", CirclePercentView.class);
    target.progressBac = Utils.findRequiredViewAsType(source, R.id.progress_bac, "field 'progressBac'", RelativeLayout.class);
    target.progressOut = Utils.findRequiredViewAsType(source, R.id.progress_out, "field 'progressOut'", RelativeLayout.class);
    target.tvDownState1 = Utils.findRequiredViewAsType(source, R.id.tv_down_state_1, "field 'tvDownState1'", TextView.class);
    target.tvDownState2 = Utils.findRequiredViewAsType(source, R.id.tv_down_state_2, "field 'tvDownState2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookDowndapter.ViewHolder target = this.target;
    // Bindings can be released only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding stops referring to the holder.
    this.target = null;

    target.resultComicImage = null;
    target.tvTitle = null;
    target.ctCheck = null;
    target.llCheck = null;
    target.imgComplete = null;
    target.imgContinue = null;
    target.circlePercentView = null;
    target.progressBac = null;
    target.progressOut = null;
    target.tvDownState1 = null;
    target.tvDownState2 = null;
  }
}
