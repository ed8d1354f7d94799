package com.lorsalix.lzmanga.act;

import android.support.v7.widget.LinearLayoutManager;

/**
 * The continuous reader scrolling sideways (setting isVerScroll false): the same screen as
 * ReaderScrollHeaderActivity, with the page list laid out horizontally.
 */
public class ReaderScrollHeaderHorActivity extends ReaderScrollHeaderActivity {

    @Override
    protected void initViews() {
        super.initViews();
        ((LinearLayoutManager) recyclePage.getLayoutManager()).setOrientation(LinearLayoutManager.HORIZONTAL);
    }
}
