/*
 * Connects a BookRackAdapter.ViewHolder to the views of one inflated row. The constructor looks up
 * each child by resource id and stores it in the matching holder field, cast to the expected
 * widget type. unbind later clears those fields again. A binding can be unbound only once: a
 * second unbind call fails because the target reference has already been set to null.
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
import com.lorsalix.lzmanga.view.CirclePercentView;

public class BookRackAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here. It becomes null after unbind, which is how a repeated
   * unbind is detected.
   */
  private BookRackAdapter.ViewHolder target;

  @UiThread
  public BookRackAdapter$ViewHolder_ViewBinding(BookRackAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, and the description string names the field, so a row layout lacking
    // the id fails with a message pointing at that field.
    target.resultComicImage = Utils.findRequiredViewAsType(source, R.id.result_comic_image, "field 'resultComicImage'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'", TextView.class);
    target.tvLast = Utils.findRequiredViewAsType(source, R.id.tv_last, "field 'tvLast'", TextView.class);
    target.tvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'tvUpdate'", TextView.class);
    target.ctCheck = Utils.findRequiredViewAsType(source, R.id.ct_check, "field 'ctCheck'", ImageView.class);
    target.imgComplete = Utils.findRequiredViewAsType(source, R.id.img_complete, "field 'imgComplete'", ImageView.class);
    target.imgContinue = Utils.findRequiredViewAsType(source, R.id.img_continue, "field 'imgContinue'", ImageView.class);
    // The field imgUpdate is bound to the id update_img_tag, so the names differ here.
    target.imgUpdate = Utils.findRequiredViewAsType(source, R.id.update_img_tag, "field 'imgUpdate'", ImageView.class);
    target.circlePercentView = Utils.findRequiredViewAsType(source, R.id.progress_circle, "field 'circlePercentView'", CirclePercentView.class);
    target.progressBac = Utils.findRequiredViewAsType(source, R.id.progress_bac, "field 'progressBac'", RelativeLayout.class);
    target.progressOut = Utils.findRequiredViewAsType(source, R.id.progress_out, "field 'progressOut'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookRackAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call takes the exception path above.
    this.target = null;

    target.resultComicImage = null;
    target.tvTitle = null;
    target.tvAuthor = null;
    target.tvLast = null;
    target.tvUpdate = null;
    target.ctCheck = null;
    target.imgComplete = null;
    target.imgContinue = null;
    target.imgUpdate = null;
    target.circlePercentView = null;
    target.progressBac = null;
    target.progressOut = null;
  }
}
