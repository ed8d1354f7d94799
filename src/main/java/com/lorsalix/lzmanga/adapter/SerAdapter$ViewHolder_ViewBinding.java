/*
 * Fills the three view fields of SerAdapter.ViewHolder from an inflated row and clears them again
 * in unbind. Every lookup happens in the constructor, so the row layout must contain each id used
 * here. A binding can be unbound only once.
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

public class SerAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields this binding fills. unbind sets it to null, which is how a second unbind
     * call is detected.
     */
    private SerAdapter.ViewHolder holder;

    @UiThread
    public SerAdapter$ViewHolder_ViewBinding(SerAdapter.ViewHolder holder, View source) {
        this.holder = holder;
        // findRequiredViewAsType finds the view by id and casts it. If the id is absent it throws,
        // and the message names the quoted field.
        holder.textView = Utils.findRequiredViewAsType(source, R.id.tv_recycler_view, "field 'textView'", TextView.class);
        holder.imageView = Utils.findRequiredViewAsType(source, R.id.iv_recycler_view, "field 'imageView'", ImageView.class);
        holder.frameLayout = Utils.findRequiredViewAsType(source, R.id.fl_click, "field 'frameLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SerAdapter.ViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The holder reference is cleared before the fields are, so a repeat call throws even
        // though the holder's fields are already null.
        this.holder = null;
        holder.textView = null;
        holder.imageView = null;
        holder.frameLayout = null;
    }
}
