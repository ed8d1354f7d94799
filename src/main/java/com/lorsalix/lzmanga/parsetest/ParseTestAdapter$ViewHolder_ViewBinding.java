/*
 * Gives a ParseTestAdapter.ViewHolder its textView from the item_parse_source view when
 * constructed, and clears it again in unbind. ButterKnife.bind in that holder creates this
 * binding. Once unbind has run, calling it again throws.
 */
package com.lorsalix.lzmanga.parsetest;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;

public class ParseTestAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ParseTestAdapter.ViewHolder target;

  @UiThread
  public ParseTestAdapter$ViewHolder_ViewBinding(ParseTestAdapter.ViewHolder target, View source) {
    this.target = target;

    // If the view is missing or is not a TextView, findRequiredViewAsType throws, and the quoted
    // field name goes into its message.
    target.textView = Utils.findRequiredViewAsType(source, R.id.item_parse_source, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParseTestAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the field, so any later unbind call hits the check above and
    // fails.
    this.target = null;

    target.textView = null;
  }
}
