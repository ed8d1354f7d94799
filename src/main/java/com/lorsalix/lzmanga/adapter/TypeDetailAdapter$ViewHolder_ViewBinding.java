/*
 * Wires the holder's checked text view to the row layout and clears it again; the constructor must
 * run before the field is used, and unbind may run only once per binding.
 */
package com.lorsalix.lzmanga.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;

import butterknife.Unbinder;

import com.lorsalix.lzmanga.R;

public class TypeDetailAdapter$ViewHolder_ViewBinding implements Unbinder {

	private TypeDetailAdapter.ViewHolder target;

	@UiThread
	public TypeDetailAdapter$ViewHolder_ViewBinding(TypeDetailAdapter.ViewHolder viewHolder, View view) {
		this.target = viewHolder;
		// Looks up R.id.tv_history in the row and casts it; if the view is missing, ButterKnife
		// throws, quoting the field description.
		viewHolder.tvHistory = butterknife.internal.Utils.findRequiredViewAsType(view , R.id.tv_history , "field \'tvHistory\'" , CheckedTextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		TypeDetailAdapter.ViewHolder viewHolder = this.target;
		// A null target means unbind already ran, so a second call throws instead of passing
		// silently.
		if(viewHolder == null) {
			throw new IllegalStateException("Bindings already cleared.");
		} else {
			this.target = null;
			viewHolder.tvHistory = null;
		}
	}
}
