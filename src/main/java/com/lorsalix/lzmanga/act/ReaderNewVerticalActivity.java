package com.lorsalix.lzmanga.act;

import com.lorsalix.lzmanga.R;

/**
 * The paged reader turning pages vertically (setting isHorizontal false): the same screen as
 * ReaderNewActivity, on a layout whose view_pager is a CustomVerticalViewpagerNew.
 */
public class ReaderNewVerticalActivity extends ReaderNewActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_reader_new_vertical;
    }
}
