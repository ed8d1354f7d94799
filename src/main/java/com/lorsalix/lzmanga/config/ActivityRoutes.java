package com.lorsalix.lzmanga.config;

import com.lorsalix.lzmanga.imagetest.ReaderScrollHeaderTestActivity;
import com.lorsalix.lzmanga.imagetest.ReaderTestActivity;

/**
 * The reader screen for each reading mode, as the settings isScrollV / isVerScroll / isHorizontal
 * choose it. The shelf and the resume at launch open these with extras cid and source.
 * Meanwhile the scroll modes go to the present scroll-header reader and the paged modes to the
 * present paged reader, until the reading issue brings ReaderScrollHeaderActivity,
 * ReaderScrollHeaderHorActivity, ReaderNewActivity and ReaderNewVerticalActivity.
 */
public class ActivityRoutes {
    public static final Class<?> readerScrollHeaderActivity = ReaderScrollHeaderTestActivity.class;
    public static final Class<?> readerScrollHeaderHorActivity = ReaderScrollHeaderTestActivity.class;
    public static final Class<?> readerActivity = ReaderTestActivity.class;
    public static final Class<?> readerVerticalActivity = ReaderTestActivity.class;
}
