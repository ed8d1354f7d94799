/*
 * Binds the reader screen's layout to ReaderActivity. The constructor finds each view by resource
 * id under a given root, stores it in a field of the activity, and sends clicks from thirteen
 * views to the activity's single onViewClicked(View) method. Each view that gets a listener is
 * also kept in a private field of this binding, so that unbind() can detach those listeners after
 * nulling the activity's view fields. Construction belongs on the UI thread, and unbind() may run
 * only once per binding.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.view.BatteryView;

public class ReaderActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind() sets this to null, and that null is how a
   * repeated unbind() is detected.
   */
  private ReaderActivity target;

  /**
   * Kept only so unbind() can remove this view's click listener; each View field below has the
   * same purpose.
   */
  private View viewLinearBottom;

  private View viewLinearTop;

  private View viewLinearReturn;

  private View viewSeekBar;

  private View viewTvClickRetry;

  private View viewTvBtnChapter;

  private View viewCtNight;

  private View viewCtCache;

  private View viewCtSetting;

  private View viewTvUpChapter;

  private View viewTvDownChapter;

  private View viewTvChangeSource;

  /**
   * The views for tv_up_chapter, tv_down_chapter, tv_change_source and linear_viewpager have no
   * field in the activity, so the binding's four fields are its only handles on them.
   */
  private View viewLinearViewpager;

  /**
   * Every lookup here is required. If an id is absent from source, or the view found is not of the
   * requested class, the library throws an exception whose message carries the quoted field and
   * method text. A layout that drops one of these ids therefore fails at construction instead of
   * leaving a null field.
   */
  @UiThread
  public ReaderActivity_ViewBinding(ReaderActivity target, View source) {
    this.target = target;

    // Scratch reference reused for each view that needs a listener, whether or not it also fills
    // an activity field.
    View view;
    target.recyclePage = Utils.findRequiredViewAsType(source, R.id.recyclePage, "field 'recyclePage'", RecyclerView.class);
    target.tvTotalPage = Utils.findRequiredViewAsType(source, R.id.tv_total_page, "field 'tvTotalPage'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.linear_pb_loading, "field 'pbLoading'", LinearLayout.class);
    target.frameRoot = Utils.findRequiredViewAsType(source, R.id.frame_root, "field 'frameRoot'", FrameLayout.class);
    // A view that is both a field and a click target is found once as a plain View and then cast
    // to the field's type. The same instance therefore carries the listener and is stored in the
    // activity.
    view = Utils.findRequiredView(source, R.id.linear_bottom, "field 'linearBottom' and method 'onViewClicked'");
    target.linearBottom = Utils.castView(view, R.id.linear_bottom, "field 'linearBottom'", LinearLayout.class);
    viewLinearBottom = view;
    // The debouncing listener drops a click that arrives while another debounced click is still
    // being handled, so a quick double tap reaches onViewClicked once. v is the tapped view
    // itself, here the linear_bottom LinearLayout.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All thirteen listeners call this same method, so the activity has to tell the views
        // apart from v.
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
    // The SeekBar is registered for plain clicks only; no progress listener is attached in this
    // binding.
    view = Utils.findRequiredView(source, R.id.seek_bar, "field 'seekBar' and method 'onViewClicked'");
    target.seekBar = Utils.castView(view, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    viewSeekBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as plain View with no cast, so any view class at these two ids is accepted.
    target.viewStatus = Utils.findRequiredView(source, R.id.view_status, "field 'viewStatus'");
    target.viewBottom = Utils.findRequiredView(source, R.id.view_bottom_status, "field 'viewBottom'");
    target.tvSourceFrom = Utils.findRequiredViewAsType(source, R.id.tv_source_from, "field 'tvSourceFrom'", TextView.class);
    target.bottomLinear = Utils.findRequiredViewAsType(source, R.id.bottom_linear, "field 'bottomLinear'", LinearLayout.class);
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
    // The lookup only checks that the view at R.id.battery is an instance of BatteryView.
    target.batteryView = Utils.findRequiredViewAsType(source, R.id.battery, "field 'batteryView'", BatteryView.class);
    target.battery_num = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'battery_num'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'time'", TextView.class);
    target.network = Utils.findRequiredViewAsType(source, R.id.tv_network, "field 'network'", TextView.class);
    // Listener-only binding: the description names just the method, and no activity field is set,
    // but a missing id still fails construction.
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
    view = Utils.findRequiredView(source, R.id.linear_viewpager, "method 'onViewClicked'");
    viewLinearViewpager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and nulling the field before any other work means a second
    // unbind() meets null at the check and throws IllegalStateException, without clearing anything
    // twice.
    ReaderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's view fields are null, so activity code that runs after
    // unbind() must not dereference them.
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

    // Removing each listener drops the anonymous listener object, which holds the activity
    // captured in the constructor. Each listener is removed before its field is nulled, because
    // the field is the binding's only handle on that view.
    viewLinearBottom.setOnClickListener(null);
    viewLinearBottom = null;
    viewLinearTop.setOnClickListener(null);
    viewLinearTop = null;
    viewLinearReturn.setOnClickListener(null);
    viewLinearReturn = null;
    viewSeekBar.setOnClickListener(null);
    viewSeekBar = null;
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
