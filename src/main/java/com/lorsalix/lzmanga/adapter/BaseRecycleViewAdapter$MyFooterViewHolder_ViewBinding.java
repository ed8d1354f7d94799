/*
 * Fills the three view fields of a BaseRecycleViewAdapter footer holder from a footer layout, and
 * clears them again later. The constructor runs when ButterKnife binds the holder, and unbind may
 * follow it only once per instance.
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

public class BaseRecycleViewAdapter$MyFooterViewHolder_ViewBinding implements Unbinder
{
   private BaseRecycleViewAdapter.MyFooterViewHolder target;

   @UiThread
   public BaseRecycleViewAdapter$MyFooterViewHolder_ViewBinding(BaseRecycleViewAdapter.MyFooterViewHolder target, View source)
   {
      // Kept so unbind can reach the holder, then set to null there to mark the binding as used.
      this.target = target;

      // Each lookup throws if the id is absent from source or the view has another class, and the
      // quoted field name appears in that error.
      target.progressbarSubviewRecycleviewLoadfooter = Utils.findRequiredViewAsType(source, R.id.progressbar_subview_recycleview_loadfooter, "field 'progressbarSubviewRecycleviewLoadfooter'", ProgressBar.class);
      target.textviewSubviewRecycleviewLoadfooter = Utils.findRequiredViewAsType(source, R.id.textview_subview_recycleview_loadfooter, "field 'textviewSubviewRecycleviewLoadfooter'", TextView.class);
      target.layoutSubviewRecycleviewLoadfooter = Utils.findRequiredViewAsType(source, R.id.layout_subview_recycleview_loadfooter, "field 'layoutSubviewRecycleviewLoadfooter'", RelativeLayout.class);
   }

   @CallSuper
   @Override
   public void unbind()
   {
      BaseRecycleViewAdapter.MyFooterViewHolder target = this.target;
      // A second unbind call fails here, because the first one already cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.progressbarSubviewRecycleviewLoadfooter = null;
      target.textviewSubviewRecycleviewLoadfooter = null;
      target.layoutSubviewRecycleviewLoadfooter = null;
   }
}
