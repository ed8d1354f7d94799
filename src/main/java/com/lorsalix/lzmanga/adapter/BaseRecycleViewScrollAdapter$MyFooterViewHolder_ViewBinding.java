/*
 * Binds the three view fields of a BaseRecycleViewScrollAdapter footer holder to views found in a
 * footer layout, and clears them in unbind. That is valid once per instance, after the
 * constructor.
 */
package com.lorsalix.lzmanga.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;

public class BaseRecycleViewScrollAdapter$MyFooterViewHolder_ViewBinding implements Unbinder
{
   private BaseRecycleViewScrollAdapter.MyFooterViewHolder target;

   @UiThread
   public BaseRecycleViewScrollAdapter$MyFooterViewHolder_ViewBinding(BaseRecycleViewScrollAdapter.MyFooterViewHolder target, View source)
   {
      // Held until unbind so the holder's fields can be cleared; a null value marks the binding as
      // used up.
      this.target = target;

      // A missing id or a view of another class makes the lookup throw, and the error names the
      // quoted field.
      target.progressbarSubviewRecycleviewLoadfooter = Utils.findRequiredViewAsType(source, R.id.progressbar_subview_recycleview_loadfooter, "field 'progressbarSubviewRecycleviewLoadfooter'", ProgressBar.class);
      target.textviewSubviewRecycleviewLoadfooter = Utils.findRequiredViewAsType(source, R.id.textview_subview_recycleview_loadfooter, "field 'textviewSubviewRecycleviewLoadfooter'", TextView.class);
      target.layoutSubviewRecycleviewLoadfooter = Utils.findRequiredViewAsType(source, R.id.layout_subview_recycleview_loadfooter, "field 'layoutSubviewRecycleviewLoadfooter'", RelativeLayout.class);
   }

   @CallSuper
   @Override
   public void unbind()
   {
      BaseRecycleViewScrollAdapter.MyFooterViewHolder target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Cleared before the fields, so a repeated call is caught by the check above.
      this.target = null;

      target.progressbarSubviewRecycleviewLoadfooter = null;
      target.textviewSubviewRecycleviewLoadfooter = null;
      target.layoutSubviewRecycleviewLoadfooter = null;
   }
}
