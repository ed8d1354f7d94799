/*
 * Binds the scrolling reader layout to ReaderScrollHeaderActivity. The constructor finds each view
 * by id under the given root, checks its class, assigns it to one of twenty-six activity fields,
 * and hooks sixteen views to the activity's one onViewClicked(View) handler through debouncing
 * listeners. The binding keeps its own reference to each of those sixteen views, so unbind() can
 * detach their listeners after nulling the activity's fields. unbind() is valid once; afterwards
 * the activity's bound fields and this binding's View fields are all null.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.view.BatteryView;
import com.lorsalix.lzmanga.widget.ZoomRecyclerView;

public class ReaderScrollHeaderActivity_ViewBinding implements Unbinder {
  /**
   * Set to null at the start of unbind(); a null here marks a binding that has already been
   * cleared.
   */
  private ReaderScrollHeaderActivity target;

  /**
   * Holds the linear_share view only so its listener can be removed in unbind(); every View field
   * below serves the same purpose.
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

  /**
   * tv_up_chapter, tv_down_chapter, tv_change_source, linear_recycle and linear_recommend have no
   * activity field, so these five binding fields are the only handles on them here.
   */
  private View viewTvUpChapter;

  private View viewTvDownChapter;

  private View viewTvChangeSource;

  private View viewLinearRecycle;

  private View viewLinearRecommend;

  @UiThread
  public ReaderScrollHeaderActivity_ViewBinding(ReaderScrollHeaderActivity target, View source) {
    this.target = target;

    View view;
    // linear_share is looked up once, cast to LinearLayout for linearShare, and the same instance
    // gets the listener. A view of another class at that id fails the cast with an error naming
    // 'linearShare'.
    view = Utils.findRequiredView(source, R.id.linear_share, "field 'linearShare' and method 'onViewClicked'");
    target.linearShare = Utils.castView(view, R.id.linear_share, "field 'linearShare'", LinearLayout.class);
    viewLinearShare = view;
    // A second tap that lands before the first debounced click has been handled is ignored. A
    // quick double tap on linear_share therefore yields one onViewClicked call, with v being that
    // view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The class check is against ZoomRecyclerView, so the view at recyclePage must be that widget
    // or a subclass; a plain RecyclerView there fails binding.
    target.recyclePage = Utils.findRequiredViewAsType(source, R.id.recyclePage, "field 'recyclePage'", ZoomRecyclerView.class);
    target.tvTotalPage = Utils.findRequiredViewAsType(source, R.id.tv_total_page, "field 'tvTotalPage'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.linear_pb_loading, "field 'pbLoading'", LinearLayout.class);
    target.frameRoot = Utils.findRequiredViewAsType(source, R.id.frame_root, "field 'frameRoot'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.linear_bottom, "field 'linearBottom' and method 'onViewClicked'");
    target.linearBottom = Utils.castView(view, R.id.linear_bottom, "field 'linearBottom'", LinearLayout.class);
    viewLinearBottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_top, "field 'linearTop' and method 'onViewClicked'");
    target.linearTop = Utils.castView(view, R.id.linear_top, "field 'linearTop'", LinearLayout.class);
    viewLinearTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imgTitleLeft = Utils.findRequiredViewAsType(source, R.id.img_title_left, "field 'imgTitleLeft'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.linear_return, "field 'linearReturn' and method 'onViewClicked'");
    target.linearReturn = Utils.castView(view, R.id.linear_return, "field 'linearReturn'", LinearLayout.class);
    viewLinearReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'textViewTitle'", TextView.class);
    target.tvChapter = Utils.findRequiredViewAsType(source, R.id.tv_chapter, "field 'tvChapter'", TextView.class);
    // The SeekBar is registered for clicks as well; only clicks reach onViewClicked, and no
    // progress listener is attached here.
    view = Utils.findRequiredView(source, R.id.seek_bar, "field 'seekBar' and method 'onViewClicked'");
    target.seekBar = Utils.castView(view, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    viewSeekBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // viewStatus and viewBottom are taken as plain View, so no class check applies to them.
    target.viewStatus = Utils.findRequiredView(source, R.id.view_status, "field 'viewStatus'");
    target.viewBottom = Utils.findRequiredView(source, R.id.view_bottom_status, "field 'viewBottom'");
    // tv_source_from is both a field and a click target here, so it also gets a binding field that
    // unbind() uses to detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_source_from, "field 'tvSourceFrom' and method 'onViewClicked'");
    target.tvSourceFrom = Utils.castView(view, R.id.tv_source_from, "field 'tvSourceFrom'", TextView.class);
    viewTvSourceFrom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_click_retry, "field 'tvClickRetry' and method 'onViewClicked'");
    target.tvClickRetry = Utils.castView(view, R.id.tv_click_retry, "field 'tvClickRetry'", TextView.class);
    viewTvClickRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_chapter, "field 'tvBtnChapter' and method 'onViewClicked'");
    target.tvBtnChapter = Utils.castView(view, R.id.tv_btn_chapter, "field 'tvBtnChapter'", CheckedTextView.class);
    viewTvBtnChapter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ct_night, "field 'ctNight' and method 'onViewClicked'");
    target.ctNight = Utils.castView(view, R.id.ct_night, "field 'ctNight'", CheckedTextView.class);
    viewCtNight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ct_cache, "field 'ctCache' and method 'onViewClicked'");
    target.ctCache = Utils.castView(view, R.id.ct_cache, "field 'ctCache'", CheckedTextView.class);
    viewCtCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ct_setting, "field 'ctSetting' and method 'onViewClicked'");
    target.ctSetting = Utils.castView(view, R.id.ct_setting, "field 'ctSetting'", CheckedTextView.class);
    viewCtSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.batteryView = Utils.findRequiredViewAsType(source, R.id.battery, "field 'batteryView'", BatteryView.class);
    target.battery_num = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'battery_num'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'time'", TextView.class);
    target.network = Utils.findRequiredViewAsType(source, R.id.tv_network, "field 'network'", TextView.class);
    // maskView and ivRecommend are field-only: they must exist in the layout but receive no
    // listener, so unbind() only nulls them.
    target.maskView = Utils.findRequiredView(source, R.id.reader_mask, "field 'maskView'");
    target.ivRecommend = Utils.findRequiredViewAsType(source, R.id.iv_recommend, "field 'ivRecommend'", ImageView.class);
    // From here on, views are bound for clicks only. The description names only 'onViewClicked',
    // and a missing id still fails construction.
    view = Utils.findRequiredView(source, R.id.tv_up_chapter, "method 'onViewClicked'");
    viewTvUpChapter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_down_chapter, "method 'onViewClicked'");
    viewTvDownChapter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_source, "method 'onViewClicked'");
    viewTvChangeSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_recycle, "method 'onViewClicked'");
    viewLinearRecycle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_recommend, "method 'onViewClicked'");
    viewLinearRecommend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All sixteen listeners end in this same call, so onViewClicked has to distinguish its
        // sources by v.
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local and checked before anything is cleared. A second unbind()
    // therefore throws IllegalStateException("Bindings already cleared.") and changes nothing.
    ReaderScrollHeaderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these assignments run, activity code that touches linearShare, recyclePage or any other
    // bound field sees null.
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

    // Detaching each listener releases the anonymous listener, which holds the activity captured
    // when the binding was built. The binding then drops its own view reference; the order matters
    // because that field is the only handle on the view here.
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
