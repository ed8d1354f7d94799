/*
 * Fills the name, URL and check-mark fields of SourceAdapter.ViewHolder from an inflated row, and
 * clears them in unbind. The constructor resolves every id at once, so the row layout must contain
 * all three.
 */
package com.lorsalix.lzmanga.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;

public class SourceAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Target holder; it becomes null after unbind, so a repeated unbind throws.
     */
    private SourceAdapter.ViewHolder holder;

    @UiThread
    public SourceAdapter$ViewHolder_ViewBinding(SourceAdapter.ViewHolder holder, View source) {
        this.holder = holder;
        holder.tvSourceName = Utils.findRequiredViewAsType(source, R.id.tv_source_name, "field 'tvSourceName'", TextView.class);
        holder.tvUrl = Utils.findRequiredViewAsType(source, R.id.tv_url, "field 'tvUrl'", TextView.class);
        // The check-mark field is looked up as an ImageView. The layout view with this id must be
        // an ImageView or a subclass, or the cast check throws.
        holder.ctCheck = Utils.findRequiredViewAsType(source, R.id.ct_check, "field 'ctCheck'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SourceAdapter.ViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The holder is cleared before its fields so the null check above catches any second call.
        this.holder = null;
        holder.tvSourceName = null;
        holder.tvUrl = null;
        holder.ctCheck = null;
    }
}
