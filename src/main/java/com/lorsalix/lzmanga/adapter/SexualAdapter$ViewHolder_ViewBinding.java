/*
 * Fills the four view fields of SexualAdapter.ViewHolder, two texts, an image and a click frame,
 * from an inflated row, and releases them in unbind. All lookups run in the constructor, so the
 * row layout must contain every id used below.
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

public class SexualAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Target holder. unbind sets it to null, and a later unbind sees null and throws
     * IllegalStateException.
     */
    private SexualAdapter.ViewHolder holder;

    @UiThread
    public SexualAdapter$ViewHolder_ViewBinding(SexualAdapter.ViewHolder holder, View source) {
        this.holder = holder;
        // findRequiredViewAsType finds the view by id and casts it to the given class. If the id
        // is missing it throws, and the message quotes the field.
        holder.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
        holder.intro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'intro'", TextView.class);
        holder.imageView = Utils.findRequiredViewAsType(source, R.id.iv_recycler_view, "field 'imageView'", ImageView.class);
        holder.frameLayout = Utils.findRequiredViewAsType(source, R.id.fl_click, "field 'frameLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SexualAdapter.ViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared first, so a second call fails on the null check instead of
        // touching the holder again.
        this.holder = null;
        holder.title = null;
        holder.intro = null;
        holder.imageView = null;
        holder.frameLayout = null;
    }
}
