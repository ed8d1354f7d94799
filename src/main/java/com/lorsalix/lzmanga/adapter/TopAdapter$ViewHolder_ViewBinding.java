/*
 * Fills the text, image and click-frame fields of TopAdapter.ViewHolder from an inflated grid item
 * and clears them in unbind. The lookups all happen in the constructor, so the item layout must
 * contain each of the three ids.
 */
package com.lorsalix.lzmanga.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;

public class TopAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Target holder; null after unbind, which is how a second unbind is caught.
     */
    private TopAdapter.ViewHolder holder;

    @UiThread
    public TopAdapter$ViewHolder_ViewBinding(TopAdapter.ViewHolder holder, View source) {
        this.holder = holder;
        // findRequiredViewAsType finds the view by id and casts it. If the id is missing it
        // throws, and the message quotes the field.
        holder.textView = Utils.findRequiredViewAsType(source, R.id.tv_gridview, "field 'textView'", TextView.class);
        holder.imageView = Utils.findRequiredViewAsType(source, R.id.iv_gridview, "field 'imageView'", ImageView.class);
        holder.frameLayout = Utils.findRequiredViewAsType(source, R.id.fl_click, "field 'frameLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopAdapter.ViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the reference first makes any repeat call hit the null check.
        this.holder = null;
        holder.textView = null;
        holder.imageView = null;
        holder.frameLayout = null;
    }
}
