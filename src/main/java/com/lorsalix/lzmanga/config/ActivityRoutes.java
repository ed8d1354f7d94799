package com.lorsalix.lzmanga.config;

import com.lorsalix.lzmanga.act.ReaderNewActivity;
import com.lorsalix.lzmanga.act.ReaderNewVerticalActivity;
import com.lorsalix.lzmanga.act.ReaderScrollHeaderActivity;
import com.lorsalix.lzmanga.act.ReaderScrollHeaderHorActivity;

/**
 * The reader screen for each reading mode, as the settings isScrollV / isVerScroll / isHorizontal
 * choose it. The shelf and the resume at launch open these with extras cid and source.
 */
public class ActivityRoutes {
    public static final Class<?> readerScrollHeaderActivity = ReaderScrollHeaderActivity.class;
    public static final Class<?> readerScrollHeaderHorActivity = ReaderScrollHeaderHorActivity.class;
    public static final Class<?> readerActivity = ReaderNewActivity.class;
    public static final Class<?> readerVerticalActivity = ReaderNewVerticalActivity.class;
}
