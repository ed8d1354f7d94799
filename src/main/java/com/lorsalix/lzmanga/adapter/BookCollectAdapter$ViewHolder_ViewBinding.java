/*
 * Wires the sixteen view fields of BookCollectAdapter.ViewHolder to the views of one collection
 * row and later clears them. The constructor looks up each id in the inflated row and casts it to
 * the field's type. A missing id or a view of another class fails right away, with the quoted
 * field description used in the error. unbind may be called once: it drops the held target first,
 * then nulls every field so the holder stops referencing the row's views.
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
import com.lorsalix.lzmanga.view.CollectCirclePercentView;

public class BookCollectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BookCollectAdapter.ViewHolder target;

  @UiThread
  public BookCollectAdapter$ViewHolder_ViewBinding(BookCollectAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches the whole row view passed in as source, so the ids must be unique
    // within the item layout.
    target.resultComicImage = Utils.findRequiredViewAsType(source, R.id.result_comic_image, "field 'resultComicImage'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'", TextView.class);
    target.tvLast = Utils.findRequiredViewAsType(source, R.id.tv_last, "field 'tvLast'", TextView.class);
    target.tvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'tvUpdate'", TextView.class);
    target.tvUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_update_time, "field 'tvUpdateTime'", TextView.class);
    target.ctCheck = Utils.findRequiredViewAsType(source, R.id.ct_check, "field 'ctCheck'", ImageView.class);
    target.llCheck = Utils.findRequiredViewAsType(source, R.id.ll_check, "field 'llCheck'", LinearLayout.class);
    target.imgComplete = Utils.findRequiredViewAsType(source, R.id.img_complete, "field 'imgComplete'", ImageView.class);
    target.imgContinue = Utils.findRequiredViewAsType(source, R.id.img_continue, "field 'imgContinue'", ImageView.class);
    // imgUpdate and circlePercentView are bound to ids that differ from their field names, so
    // search by id, not by field name, when renaming views in the layout.
    target.imgUpdate = Utils.findRequiredViewAsType(source, R.id.update_img_tag, "field 'imgUpdate'", ImageView.class);
    target.circlePercentView = Utils.findRequiredViewAsType(source, R.id.progress_circle, "field 'circlePercentView'", CollectCirclePercentView.class);
    target.progressBac = Utils.findRequiredViewAsType(source, R.id.progress_bac, "field 'progressBac'", RelativeLayout.class);
    target.progressOut = Utils.findRequiredViewAsType(source, R.id.progress_out, "field 'progressOut'", RelativeLayout.class);
    target.ll_book_detail = Utils.findRequiredViewAsType(source, R.id.ll_book_detail, "field 'll_book_detail'", LinearLayout.class);
    target.tv_adx_desc = Utils.findRequiredViewAsType(source, R.id.tv_adx_desc, "field 'tv_adx_desc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookCollectAdapter.ViewHolder target = this.target;
    // Checking target first makes a repeated unbind fail loudly rather than silently nulling
    // fields of a holder already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields nulled here mirror the ones the constructor set, so a field added to one list
    // must be added to the other.
    target.resultComicImage = null;
    target.tvTitle = null;
    target.tvAuthor = null;
    target.tvLast = null;
    target.tvUpdate = null;
    target.tvUpdateTime = null;
    target.ctCheck = null;
    target.llCheck = null;
    target.imgComplete = null;
    target.imgContinue = null;
    target.imgUpdate = null;
    target.circlePercentView = null;
    target.progressBac = null;
    target.progressOut = null;
    target.ll_book_detail = null;
    target.tv_adx_desc = null;
  }
}
