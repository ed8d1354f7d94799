/*
 * Binds and releases the single ad view of BookCollectAdapter.AdViewHolder. The constructor looks
 * up R.id.v_adView in the row view and stores it in the holder's adView field, and unbind nulls
 * that field and the held target.
 */
package com.lorsalix.lzmanga.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;
import com.velronor.widget.AdView;

public class BookCollectAdapter$AdViewHolder_ViewBinding implements Unbinder {
  private BookCollectAdapter.AdViewHolder target;

  @UiThread
  public BookCollectAdapter$AdViewHolder_ViewBinding(BookCollectAdapter.AdViewHolder target,
      View source) {
    this.target = target;

    target.adView = Utils.findRequiredViewAsType(source, R.id.v_adView, "field 'adView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookCollectAdapter.AdViewHolder target = this.target;
    // Because target is nulled on the first call, a second unbind call throws instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adView = null;
  }
}
