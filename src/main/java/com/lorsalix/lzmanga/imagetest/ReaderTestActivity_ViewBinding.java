/*
 * Binds views from a reader layout to fields of ReaderTestActivity and routes clicks on fifteen of
 * them to the activity's onViewClicked. Each view is looked up by ID under a root view and cast to
 * its field's type. A clickable view is also stored untyped in this binder and given a debouncing
 * listener. unbind is expected once per binding: it empties the activity's view fields and removes
 * every listener set here, and a repeat call throws IllegalStateException.
 */
package com.lorsalix.lzmanga.imagetest;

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
import com.lorsalix.lzmanga.widget.SensitiveViewPager;

public class ReaderTestActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the bound views. It becomes null in unbind, which is how a second unbind is
   * recognised.
   */
  private ReaderTestActivity target;

  /**
   * Untyped references kept so unbind can detach each click listener. Some of them, from
   * upChapterView onward, have no counterpart field on the activity.
   */
  private View shareView;
  private View bottomView;
  private View topView;
  private View returnView;
  private View seekBarView;
  private View sourceFromView;
  private View clickRetryView;
  private View chapterButtonView;
  private View nightView;
  private View cacheView;
  private View settingView;
  private View upChapterView;
  private View downChapterView;
  private View changeSourceView;
  /**
   * Container view with the linear_viewpager ID. It is click-only and distinct from the pager
   * field bound from view_pager.
   */
  private View viewPagerView;

  /**
   * Must be called on the UI thread. Any required ID missing from source, or bound to a view of
   * the wrong class, throws, and the quoted description identifies the field or method in that
   * error.
   */
  @UiThread
  public ReaderTestActivity_ViewBinding(ReaderTestActivity target, View source) {
    this.target = target;

    View view;
    // The untyped lookup comes first because the same View is reused for the cast field, the
    // listener and the reference stored for unbind.
    view = Utils.findRequiredView(source, R.id.linear_share, "field 'linearShare' and method 'onViewClicked'");
    target.linearShare = Utils.castView(view, R.id.linear_share, "field 'linearShare'", LinearLayout.class);
    shareView = view;
    // A debounced listener ignores a click that comes before it has re-enabled itself, which keeps
    // rapid taps from invoking the handler repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Forwards the clicked view, so a single onViewClicked must branch on that argument for
        // every bound view. The listener captures the constructor parameter rather than the field,
        // so unbind must remove it to stop it reaching the activity.
        target.onViewClicked(p0);
      }
    });
    // The pager is cast to SensitiveViewPager. A plain pager under this ID would make construction
    // throw.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", SensitiveViewPager.class);
    target.tvTotalPage = Utils.findRequiredViewAsType(source, R.id.tv_total_page, "field 'tvTotalPage'", TextView.class);
    // The loading indicator here comes from linear_read_pb_loading, not the ID other reader
    // bindings use for pbLoading.
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.linear_read_pb_loading, "field 'pbLoading'", LinearLayout.class);
    target.frameRoot = Utils.findRequiredViewAsType(source, R.id.frame_root, "field 'frameRoot'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.linear_bottom, "field 'linearBottom' and method 'onViewClicked'");
    target.linearBottom = Utils.castView(view, R.id.linear_bottom, "field 'linearBottom'", LinearLayout.class);
    bottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_top, "field 'linearTop' and method 'onViewClicked'");
    target.linearTop = Utils.castView(view, R.id.linear_top, "field 'linearTop'", LinearLayout.class);
    topView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // bottomLinear is bound without a listener; only linearBottom, bound just above, reacts to
    // clicks.
    target.bottomLinear = Utils.findRequiredViewAsType(source, R.id.bottom_linear, "field 'bottomLinear'", LinearLayout.class);
    target.imgTitleLeft = Utils.findRequiredViewAsType(source, R.id.img_title_left, "field 'imgTitleLeft'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.linear_return, "field 'linearReturn' and method 'onViewClicked'");
    target.linearReturn = Utils.castView(view, R.id.linear_return, "field 'linearReturn'", LinearLayout.class);
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'textViewTitle'", TextView.class);
    target.tvChapter = Utils.findRequiredViewAsType(source, R.id.tv_chapter, "field 'tvChapter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.seek_bar, "field 'seekBar' and method 'onViewClicked'");
    // The seek bar receives a click listener only. Progress changes are not wired by this binder.
    target.seekBar = Utils.castView(view, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    seekBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Both status views stay plain View with no cast, so any widget class under these IDs is
    // accepted.
    target.viewStatus = Utils.findRequiredView(source, R.id.view_status, "field 'viewStatus'");
    target.viewBottom = Utils.findRequiredView(source, R.id.view_bottom_status, "field 'viewBottom'");
    view = Utils.findRequiredView(source, R.id.tv_source_from, "field 'tvSourceFrom' and method 'onViewClicked'");
    target.tvSourceFrom = Utils.castView(view, R.id.tv_source_from, "field 'tvSourceFrom'", TextView.class);
    sourceFromView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_click_retry, "field 'tvClickRetry' and method 'onViewClicked'");
    target.tvClickRetry = Utils.castView(view, R.id.tv_click_retry, "field 'tvClickRetry'", TextView.class);
    clickRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_chapter, "field 'tvBtnChapter' and method 'onViewClicked'");
    target.tvBtnChapter = Utils.castView(view, R.id.tv_btn_chapter, "field 'tvBtnChapter'", CheckedTextView.class);
    chapterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ct_night, "field 'ctNight' and method 'onViewClicked'");
    target.ctNight = Utils.castView(view, R.id.ct_night, "field 'ctNight'", CheckedTextView.class);
    nightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ct_cache, "field 'ctCache' and method 'onViewClicked'");
    target.ctCache = Utils.castView(view, R.id.ct_cache, "field 'ctCache'", CheckedTextView.class);
    cacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ct_setting, "field 'ctSetting' and method 'onViewClicked'");
    target.ctSetting = Utils.castView(view, R.id.ct_setting, "field 'ctSetting'", CheckedTextView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.batteryView = Utils.findRequiredViewAsType(source, R.id.battery, "field 'batteryView'", BatteryView.class);
    target.battery_num = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'battery_num'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'time'", TextView.class);
    target.network = Utils.findRequiredViewAsType(source, R.id.tv_network, "field 'network'", TextView.class);
    // Click-only view: no activity field is set, and the description mentions just the handler
    // method for the not-found error.
    view = Utils.findRequiredView(source, R.id.tv_up_chapter, "method 'onViewClicked'");
    upChapterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_down_chapter, "method 'onViewClicked'");
    downChapterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_source, "method 'onViewClicked'");
    changeSourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_viewpager, "method 'onViewClicked'");
    viewPagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local before being nulled, so the clearing below still reaches the
    // activity.
    ReaderTestActivity target = this.target;
    // Null means the bindings were already cleared. Throwing here prevents dereferencing view
    // references that the first unbind set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field the constructor set on the activity is nulled, including viewPager and
    // bottomLinear. This lets the old layout be collected while the activity lives on.
    target.linearShare = null;
    target.viewPager = null;
    target.tvTotalPage = null;
    target.pbLoading = null;
    target.frameRoot = null;
    target.linearBottom = null;
    target.linearTop = null;
    target.bottomLinear = null;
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

    // Each stored view has its listener removed before the binder's reference is dropped. This
    // covers the four click-only views, so no surviving view can call onViewClicked afterwards.
    shareView.setOnClickListener(null);
    shareView = null;
    bottomView.setOnClickListener(null);
    bottomView = null;
    topView.setOnClickListener(null);
    topView = null;
    returnView.setOnClickListener(null);
    returnView = null;
    seekBarView.setOnClickListener(null);
    seekBarView = null;
    sourceFromView.setOnClickListener(null);
    sourceFromView = null;
    clickRetryView.setOnClickListener(null);
    clickRetryView = null;
    chapterButtonView.setOnClickListener(null);
    chapterButtonView = null;
    nightView.setOnClickListener(null);
    nightView = null;
    cacheView.setOnClickListener(null);
    cacheView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    upChapterView.setOnClickListener(null);
    upChapterView = null;
    downChapterView.setOnClickListener(null);
    downChapterView = null;
    changeSourceView.setOnClickListener(null);
    changeSourceView = null;
    viewPagerView.setOnClickListener(null);
    viewPagerView = null;
  }
}
