/*
 * Binds the reader screen's widgets to the activity: each widget is looked up by resource ID under
 * the given root view, cast to its declared type and stored in a field of the activity. Clickable
 * widgets get a debounced listener that forwards the click to the activity's one
 * onViewClicked(View) handler. The constructor does all of this in one pass and must run on the UI
 * thread after the layout exists. unbind() undoes it by nulling the activity's fields and
 * detaching every listener. Each view that has a listener is also cached here, because five of
 * them are never stored on the activity and unbind() can reach them only through this class.
 */
package com.lorsalix.lzmanga.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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
import com.lorsalix.lzmanga.widget.ZoomRecyclerView;

/**
 * Implementing Butter Knife's Unbinder lets the holder release these bindings through that
 * interface without knowing this concrete class.
 */
public class ReaderScrollHeaderHorActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind() sets it to null, and that null is what makes a second
     * unbind() throw.
     */
    private ReaderScrollHeaderHorActivity target;

    /**
     * Every view that receives a click listener is kept in one of these fields; each is written
     * once in the constructor and cleared in unbind() after its listener is removed.
     */
    private View viewLinearShare;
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
    private View viewLinearRecycle;
    private View viewLinearRecommend;

    /**
     * source must contain every ID used below. A missing ID, or a view that is not of the expected
     * type, makes Butter Knife throw IllegalStateException with a message built from the
     * description string. Fields are assigned in order, so the activity can be left partly bound
     * when that happens.
     */
    @UiThread
    public ReaderScrollHeaderHorActivity_ViewBinding(ReaderScrollHeaderHorActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView and castView are used as a pair when the same view also needs a
        // listener: the untyped View is kept for the listener and the cache field, and the cast
        // copy goes to the activity.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.linear_share, "field 'linearShare' and method 'onViewClicked'");
        target.linearShare = butterknife.internal.Utils.castView(view, R.id.linear_share, "field 'linearShare'", LinearLayout.class);
        viewLinearShare = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous accepted
        // click's reset has run on the main thread. The listener captures the constructor's target
        // parameter rather than this.target, so it keeps reaching the activity until unbind()
        // removes it.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All bound clicks reach the same handler, and the clicked view is the only
                // argument that tells the sources apart.
                target.onViewClicked(v);
            }
        });
        // findRequiredViewAsType looks up and casts in one call; it is used for views that get no
        // listener. Here the layout must supply the project's ZoomRecyclerView or a subclass.
        target.recyclePage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recyclePage, "field 'recyclePage'", ZoomRecyclerView.class);
        target.tvTotalPage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_total_page, "field 'tvTotalPage'", TextView.class);
        // The ID linear_pb_loading must resolve to a LinearLayout or a subclass, otherwise the
        // cast check throws.
        target.pbLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.linear_pb_loading, "field 'pbLoading'", LinearLayout.class);
        target.frameRoot = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.frame_root, "field 'frameRoot'", FrameLayout.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.linear_bottom, "field 'linearBottom' and method 'onViewClicked'");
        target.linearBottom = butterknife.internal.Utils.castView(view, R.id.linear_bottom, "field 'linearBottom'", LinearLayout.class);
        viewLinearBottom = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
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
        // Only a click listener is attached to the SeekBar here; it goes to the same handler as
        // the buttons, and no progress-change listener is set by this class.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.seek_bar, "field 'seekBar' and method 'onViewClicked'");
        target.seekBar = butterknife.internal.Utils.castView(view, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
        viewSeekBar = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // viewStatus and viewBottom are bound as plain View with no cast, so any widget type in
        // the layout is accepted for them.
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
        // CheckedTextView does not flip its checked state by itself when clicked, so any change to
        // the checked state of this view and of the three ct_ views below is up to the handler.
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
        // The battery, time and network widgets are only looked up and cast; they get no listener
        // and so have no cache field.
        target.batteryView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.battery, "field 'batteryView'", BatteryView.class);
        target.battery_num = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'battery_num'", TextView.class);
        target.time = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'time'", TextView.class);
        target.network = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_network, "field 'network'", TextView.class);
        // maskView is another uncast View, so any widget type is accepted for it.
        target.maskView = butterknife.internal.Utils.findRequiredView(source, R.id.reader_mask, "field 'maskView'");
        target.ivRecommend = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_recommend, "field 'ivRecommend'", ImageView.class);
        // From here on, views are looked up only for their listener. The description names just
        // the method, the activity has no field for these views, and the cache field is the only
        // reference that unbind() can use.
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
        view = butterknife.internal.Utils.findRequiredView(source, R.id.linear_recycle, "method 'onViewClicked'");
        viewLinearRecycle = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.linear_recommend, "method 'onViewClicked'");
        viewLinearRecommend = view;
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
        // The activity is copied to a local and this.target is cleared before any other work. A
        // repeated call therefore fails fast, while the local keeps the activity available for the
        // clears below.
        ReaderScrollHeaderHorActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's view fields drops its references into the view tree; code in the
        // activity must not use these fields after unbind().
        target.linearShare = null;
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
        target.maskView = null;
        target.ivRecommend = null;

        // Each listener is removed before its cache field is cleared, because the anonymous
        // listener holds the activity and the view would otherwise keep it reachable. The five
        // listener-only views have no other path back to them.
        viewLinearShare.setOnClickListener(null);
        viewLinearShare = null;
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
        viewLinearRecycle.setOnClickListener(null);
        viewLinearRecycle = null;
        viewLinearRecommend.setOnClickListener(null);
        viewLinearRecommend = null;
    }
}
