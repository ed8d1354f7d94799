/*
 * Binds the widgets of a scrolling reader screen to ReaderScrollNewActivity: each view is found by
 * ID in the supplied root, cast and assigned to an activity field. Fourteen views get a debounced
 * listener that sends the clicked view to the activity's onViewClicked(View). The constructor must
 * run on the UI thread with a fully inflated source. unbind() clears the activity's fields and
 * strips every listener, and it may run only once per instance. Four clickable views have no
 * activity field and exist here only in the cache fields that unbind() needs.
 */
package com.lorsalix.lzmanga.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.view.BatteryView;

/**
 * Unbinder implementation, so callers can release the bindings without referring to this class
 * directly.
 */
public class ReaderScrollNewActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind(); a later unbind() sees that null and throws.
     */
    private ReaderScrollNewActivity target;

    /**
     * Cache of every view given a listener, kept so unbind() can detach the listeners; each is set
     * once in the constructor.
     */
    private View viewLinearBottom;
    private View viewLinearTop;
    private View viewLinearReturn;
    private View viewSeekBar;
    private View viewTvSourceFrom;
    private View viewTvClickRetry;
    private View viewTvBtnChapter;
    private View viewCtNight;
    private View viewCtCache;
    private View viewCtSetting;
    private View viewTvUpChapter;
    private View viewTvDownChapter;
    private View viewTvChangeSource;
    private View viewLinearViewpager;

    /**
     * Every ID below must be present in source with a compatible type, or Butter Knife throws
     * IllegalStateException using the description text. Fields assigned before the failure stay
     * set on the activity.
     */
    @UiThread
    public ReaderScrollNewActivity_ViewBinding(ReaderScrollNewActivity target, View source) {
        this.target = target;

        View view;
        // recyclePage is typed as the support RecyclerView, so any RecyclerView subclass in the
        // layout is accepted here.
        target.recyclePage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recyclePage, "field 'recyclePage'", RecyclerView.class);
        target.tvTotalPage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_total_page, "field 'tvTotalPage'", TextView.class);
        target.pbLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.linear_pb_loading, "field 'pbLoading'", LinearLayout.class);
        target.frameRoot = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.frame_root, "field 'frameRoot'", FrameLayout.class);
        // The untyped view is kept for the listener and the cache field, and a cast copy is stored
        // on the activity. The same order is repeated for each view that has both a field and a
        // listener.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.linear_bottom, "field 'linearBottom' and method 'onViewClicked'");
        target.linearBottom = butterknife.internal.Utils.castView(view, R.id.linear_bottom, "field 'linearBottom'", LinearLayout.class);
        viewLinearBottom = view;
        // The debouncing listener discards a click that comes before the prior accepted click's
        // reset has run on the main thread. It captures the target parameter, so it keeps the
        // activity referenced until it is removed.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // One handler serves all clickable views; it receives the clicked view as its only
                // way to distinguish them.
                target.onViewClicked(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.linear_top, "field 'linearTop' and method 'onViewClicked'");
        target.linearTop = butterknife.internal.Utils.castView(view, R.id.linear_top, "field 'linearTop'", LinearLayout.class);
        viewLinearTop = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The title image is looked up and cast only, with no listener.
        target.imgTitleLeft = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_title_left, "field 'imgTitleLeft'", ImageView.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.linear_return, "field 'linearReturn' and method 'onViewClicked'");
        target.linearReturn = butterknife.internal.Utils.castView(view, R.id.linear_return, "field 'linearReturn'", LinearLayout.class);
        viewLinearReturn = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.textViewTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'textViewTitle'", TextView.class);
        target.tvChapter = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_chapter, "field 'tvChapter'", TextView.class);
        // The SeekBar shares the common click handler; no progress-change listener is set by this
        // class.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.seek_bar, "field 'seekBar' and method 'onViewClicked'");
        target.seekBar = butterknife.internal.Utils.castView(view, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
        viewSeekBar = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These two are bound as untyped View, so the layout may use any widget for them.
        target.viewStatus = butterknife.internal.Utils.findRequiredView(source, R.id.view_status, "field 'viewStatus'");
        target.viewBottom = butterknife.internal.Utils.findRequiredView(source, R.id.view_bottom_status, "field 'viewBottom'");
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_source_from, "field 'tvSourceFrom' and method 'onViewClicked'");
        target.tvSourceFrom = butterknife.internal.Utils.castView(view, R.id.tv_source_from, "field 'tvSourceFrom'", TextView.class);
        viewTvSourceFrom = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_click_retry, "field 'tvClickRetry' and method 'onViewClicked'");
        target.tvClickRetry = butterknife.internal.Utils.castView(view, R.id.tv_click_retry, "field 'tvClickRetry'", TextView.class);
        viewTvClickRetry = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // CheckedTextView does not toggle its checked state on click by itself; this view and the
        // ct_ views below leave any state change to the handler.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_btn_chapter, "field 'tvBtnChapter' and method 'onViewClicked'");
        target.tvBtnChapter = butterknife.internal.Utils.castView(view, R.id.tv_btn_chapter, "field 'tvBtnChapter'", CheckedTextView.class);
        viewTvBtnChapter = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.ct_night, "field 'ctNight' and method 'onViewClicked'");
        target.ctNight = butterknife.internal.Utils.castView(view, R.id.ct_night, "field 'ctNight'", CheckedTextView.class);
        viewCtNight = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.ct_cache, "field 'ctCache' and method 'onViewClicked'");
        target.ctCache = butterknife.internal.Utils.castView(view, R.id.ct_cache, "field 'ctCache'", CheckedTextView.class);
        viewCtCache = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.ct_setting, "field 'ctSetting' and method 'onViewClicked'");
        target.ctSetting = butterknife.internal.Utils.castView(view, R.id.ct_setting, "field 'ctSetting'", CheckedTextView.class);
        viewCtSetting = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The status widgets are display-only here: they get no listener and so no cache entry.
        target.batteryView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.battery, "field 'batteryView'", BatteryView.class);
        target.battery_num = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'battery_num'", TextView.class);
        target.time = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'time'", TextView.class);
        target.network = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_network, "field 'network'", TextView.class);
        // Views from here on have a listener but no activity field. The description string
        // mentions only the method, and the cache field is the single reference that unbind()
        // uses.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_up_chapter, "method 'onViewClicked'");
        viewTvUpChapter = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_down_chapter, "method 'onViewClicked'");
        viewTvDownChapter = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_change_source, "method 'onViewClicked'");
        viewTvChangeSource = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // linear_viewpager is the last listener-only view; its cache field must be cleared in
        // unbind() like the others.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.linear_viewpager, "method 'onViewClicked'");
        viewLinearViewpager = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Clearing this.target first turns a second call into an IllegalStateException, while the
        // local still points at the activity for the field clears.
        ReaderScrollNewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Releasing each activity field drops its reference to the view tree; after this the
        // activity must not use these fields.
        target.recyclePage = null;
        target.tvTotalPage = null;
        target.pbLoading = null;
        target.frameRoot = null;
        target.linearBottom = null;
        target.linearTop = null;
        target.imgTitleLeft = null;
        target.linearReturn = null;
        target.textViewTitle = null;
        target.tvChapter = null;
        target.seekBar = null;
        target.viewStatus = null;
        target.viewBottom = null;
        target.tvSourceFrom = null;
        target.tvClickRetry = null;
        target.tvBtnChapter = null;
        target.ctNight = null;
        target.ctCache = null;
        target.ctSetting = null;
        target.batteryView = null;
        target.battery_num = null;
        target.time = null;
        target.network = null;

        // Listeners are removed before the cached views are cleared, since the listeners hold the
        // activity; the four listener-only views are reachable only through these fields.
        viewLinearBottom.setOnClickListener(null);
        viewLinearBottom = null;
        viewLinearTop.setOnClickListener(null);
        viewLinearTop = null;
        viewLinearReturn.setOnClickListener(null);
        viewLinearReturn = null;
        viewSeekBar.setOnClickListener(null);
        viewSeekBar = null;
        viewTvSourceFrom.setOnClickListener(null);
        viewTvSourceFrom = null;
        viewTvClickRetry.setOnClickListener(null);
        viewTvClickRetry = null;
        viewTvBtnChapter.setOnClickListener(null);
        viewTvBtnChapter = null;
        viewCtNight.setOnClickListener(null);
        viewCtNight = null;
        viewCtCache.setOnClickListener(null);
        viewCtCache = null;
        viewCtSetting.setOnClickListener(null);
        viewCtSetting = null;
        viewTvUpChapter.setOnClickListener(null);
        viewTvUpChapter = null;
        viewTvDownChapter.setOnClickListener(null);
        viewTvDownChapter = null;
        viewTvChangeSource.setOnClickListener(null);
        viewTvChangeSource = null;
        viewLinearViewpager.setOnClickListener(null);
        viewLinearViewpager = null;
    }
}
