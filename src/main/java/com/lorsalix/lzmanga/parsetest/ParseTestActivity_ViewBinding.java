/*
 * Binds the views of a ParseTestActivity layout into its fields by id, checking each view's type,
 * and makes a click on the return row call onViewClicked. The return row is stored in the
 * linearReturn field and also kept here as linearReturnView. That way unbind can detach its
 * listener after it has nulled every bound field. unbind may run only once, because a second call
 * finds target null and throws IllegalStateException.
 */
package com.lorsalix.lzmanga.parsetest;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;

public class ParseTestActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind.
   */
  private ParseTestActivity target;

  /**
   * The same view as target.linearReturn, held separately because unbind clears that field before
   * it removes the listener.
   */
  private View linearReturnView;

  @UiThread
  public ParseTestActivity_ViewBinding(final ParseTestActivity target, View source) {
    this.target = target;

    View view;
    target.imgComplete = Utils.findRequiredViewAsType(source, R.id.img_complete, "field 'imgComplete'", ImageView.class);
    target.imgContinue = Utils.findRequiredViewAsType(source, R.id.img_continue, "field 'imgContinue'", ImageView.class);
    target.linearRoot = Utils.findRequiredViewAsType(source, R.id.linear_root, "field 'linearRoot'", LinearLayout.class);
    target.imgTitleLeft = Utils.findRequiredViewAsType(source, R.id.img_title_left, "field 'imgTitleLeft'", ImageView.class);
    // This view is both a field and a click source, so it is found once and cast separately. The
    // description names both uses for the error that a missing id raises.
    view = Utils.findRequiredView(source, R.id.linear_return, "field 'linearReturn' and method 'onViewClicked'");
    // castView fails if the view under this id is not a LinearLayout.
    target.linearReturn = Utils.castView(view, R.id.linear_return, "field 'linearReturn'", LinearLayout.class);
    linearReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'textViewTitle'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.linear_pb_loading, "field 'pbLoading'", LinearLayout.class);
    target.itemHeaderComicImage = Utils.findRequiredViewAsType(source, R.id.item_header_comic_image, "field 'itemHeaderComicImage'", ImageView.class);
    // The listView field is bound to the recycle_img_test id, and it must be a ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.recycle_img_test, "field 'listView'", ListView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'tvUpdate'", TextView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvUpdateChapter = Utils.findRequiredViewAsType(source, R.id.tv_update_chapter, "field 'tvUpdateChapter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParseTestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call fails at the check above.
    this.target = null;

    target.imgComplete = null;
    target.imgContinue = null;
    target.linearRoot = null;
    target.imgTitleLeft = null;
    target.linearReturn = null;
    target.textViewTitle = null;
    target.pbLoading = null;
    target.itemHeaderComicImage = null;
    target.listView = null;
    target.tvTitle = null;
    target.tvUpdate = null;
    target.tvAuthor = null;
    target.tvStatus = null;
    target.tvUpdateChapter = null;

    // Removing the listener drops the anonymous click handler's hold on the activity.
    linearReturnView.setOnClickListener(null);
    linearReturnView = null;
  }
}
