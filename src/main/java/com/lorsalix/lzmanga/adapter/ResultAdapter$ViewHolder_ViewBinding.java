/*
 * Connects the eight view fields of a ResultAdapter view holder to child views of an item row, and
 * disconnects them again. The constructor finds each child by resource id with
 * findRequiredViewAsType, which throws when the view is absent or of another type, so the layout
 * ids and these lookups must match. unbind nulls the same fields, and because it also nulls
 * target, a second call throws IllegalStateException.
 */
package com.lorsalix.lzmanga.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;

public class ResultAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and unbind uses a null value here to tell that the
     * bindings were already cleared.
     */
    private ResultAdapter.ViewHolder target;

    @UiThread
    public ResultAdapter$ViewHolder_ViewBinding(ResultAdapter.ViewHolder target, View source) {
        this.target = target;

        target.result_linear = Utils.findRequiredViewAsType(source, R.id.result_linear, "field 'result_linear'", LinearLayout.class);
        target.resultComicImage = Utils.findRequiredViewAsType(source, R.id.result_comic_image, "field 'resultComicImage'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'", TextView.class);
        target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tvIntro'", TextView.class);
        target.tvSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tvSource'", TextView.class);
        target.tvSourceSet = Utils.findRequiredViewAsType(source, R.id.tv_source_set, "field 'tvSourceSet'", TextView.class);
        target.tvHidden = Utils.findRequiredViewAsType(source, R.id.tv_hidden, "field 'tvHidden'", TextView.class);
    }

    /**
     * Drops the holder's references to the row's views so they are no longer reachable through it.
     */
    @CallSuper
    @Override
    public void unbind() {
        ResultAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.result_linear = null;
        target.resultComicImage = null;
        target.tvTitle = null;
        target.tvAuthor = null;
        target.tvIntro = null;
        target.tvSource = null;
        target.tvSourceSet = null;
        target.tvHidden = null;
    }
}
