/*
 * Connects the four view fields of a SearchResultAdapter view holder to child views of a search
 * result row by resource id, throwing through findRequiredViewAsType when a view is absent or of
 * another type. unbind nulls those fields and target, so calling it twice throws
 * IllegalStateException.
 */
package com.lorsalix.lzmanga.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;

public class SearchResultAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind, and a null value marks the bindings as cleared.
     */
    private SearchResultAdapter.ViewHolder target;

    @UiThread
    public SearchResultAdapter$ViewHolder_ViewBinding(SearchResultAdapter.ViewHolder target, View source) {
        this.target = target;

        // The RelativeLayout found here is the row that SearchResultAdapter attaches its click
        // listener to.
        target.search_item = Utils.findRequiredViewAsType(source, R.id.item_search, "field 'search_item'", RelativeLayout.class);
        target.searchImg = Utils.findRequiredViewAsType(source, R.id.search_icon, "field 'searchImg'", ImageView.class);
        target.nameText = Utils.findRequiredViewAsType(source, R.id.book_name, "field 'nameText'", TextView.class);
        target.authorText = Utils.findRequiredViewAsType(source, R.id.book_author, "field 'authorText'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SearchResultAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.search_item = null;
        target.searchImg = null;
        target.nameText = null;
        target.authorText = null;
    }
}
